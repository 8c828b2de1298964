<%-- CopySuffixConfigurationWizardPage3: the wizard page's children (a pagelet of the copy-suffix-configuration wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="Page3Label0" bundleID="dccBundle" />
  <cc:text name="Page3Text0" bundleID="dccBundle" />
  <cc:label name="Page3Label1" bundleID="dccBundle" />
  <cc:text name="Page3Text1" bundleID="dccBundle" />
  <cc:label name="Page3Label2" bundleID="dccBundle" />
  <cc:text name="Page3Text2" bundleID="dccBundle" escape="false" />
  <cc:label name="Page3Label3" bundleID="dccBundle" />
  <cc:text name="Page3Text3" bundleID="dccBundle" escape="false" />
  <cc:alertinline name="SummaryAlert" bundleID="dccBundle" />
</jato:pagelet>
