<%-- CopyProxyServerConfigurationWizardServers: the wizard page's children (a pagelet of the copy proxy server configuration wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="Page1LabelSource" bundleID="dccBundle" />
  <cc:dropdownmenu name="Page1ComboboxSource" bundleID="dccBundle" />
  <cc:label name="Page1LabelDestination" bundleID="dccBundle" />
  <cc:radiobutton name="Page1Radio" bundleID="dccBundle" />
  <cc:dropdownmenu name="Page1ComboBoxGroup" bundleID="dccBundle" />
  <dcc:tripleaddremove name="Page1AddRemove" bundleID="dccBundle" />
</jato:pagelet>
