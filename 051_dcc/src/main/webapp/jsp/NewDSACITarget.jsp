<%-- NewDSACITarget: the wizard page's children (a pagelet of the new-ACI wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="TargetLabel" bundleID="dccBundle" />
  <cc:label name="OptionsLabel" bundleID="dccBundle" />
  <cc:label name="FilterLabel" bundleID="dccBundle" />
  <cc:dropdownmenu name="TargetCombo" bundleID="dccBundle" />
  <cc:textfield name="TargetDN" bundleID="dccBundle" />
  <cc:textfield name="TargetFilter" bundleID="dccBundle" />
  <cc:button name="BrowseButton" bundleID="dccBundle" />
  <jato:hidden name="InstanceID" />
  <jato:hidden name="BrowseHrefName" />
</jato:pagelet>
