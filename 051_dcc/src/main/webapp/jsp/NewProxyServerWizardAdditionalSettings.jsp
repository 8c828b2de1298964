<%-- NewProxyServerWizardAdditionalSettings: the wizard page's children (a pagelet of the new proxy server wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="Page2LabelSettings" bundleID="dccBundle" />
  <cc:radiobutton name="Page2RadioButtonSettings1" bundleID="dccBundle" />
  <cc:radiobutton name="Page2RadioButtonSettings2" bundleID="dccBundle" />
  <cc:dropdownmenu name="Page2ComboboxServer" bundleID="dccBundle" />
  <cc:checkbox name="ConnectionHandlersCheckbox" bundleID="dccBundle" />
  <cc:checkbox name="ConnectionPoliciesCheckbox" bundleID="dccBundle" />
  <cc:checkbox name="DataViewsCheckbox" bundleID="dccBundle" />
  <cc:checkbox name="DataSourcePoolsCheckbox" bundleID="dccBundle" />
  <cc:checkbox name="DataSourcesCheckbox" bundleID="dccBundle" />
  <cc:checkbox name="LogSettingsCheckbox" bundleID="dccBundle" />
  <cc:checkbox name="AlertSettingsCheckbox" bundleID="dccBundle" />
  <cc:checkbox name="CaCertificatesAndRclsCheckbox" bundleID="dccBundle" />
  <cc:label name="Page2LabelServerGroup" bundleID="dccBundle" />
  <cc:checkbox name="Page2CheckboxAddServerToGroup" bundleID="dccBundle" />
  <cc:dropdownmenu name="Page2ComboboxServerGroups" bundleID="dccBundle" />
</jato:pagelet>
