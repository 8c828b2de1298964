<%-- NewSuffixDataPage: the wizard page's children (a pagelet of the new-suffix wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:radiobutton name="DataRadio1" bundleID="dccBundle" />
  <cc:radiobutton name="DataRadio2" bundleID="dccBundle" />
  <cc:radiobutton name="DataRadio3" bundleID="dccBundle" />
  <cc:radiobutton name="DataRadio4" bundleID="dccBundle" />
  <cc:textfield name="ImportLDIF" bundleID="dccBundle" />
  <cc:text name="ImportLDIFHelpText" bundleID="dccBundle" />
  <jato:hidden name="IsExtending" />
</jato:pagelet>
