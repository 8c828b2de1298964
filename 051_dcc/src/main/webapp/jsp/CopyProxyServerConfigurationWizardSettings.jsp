<%-- CopyProxyServerConfigurationWizardSettings: the wizard page's children (a pagelet of the copy proxy server configuration wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="SettingsLabel" bundleID="dccBundle" />
  <cc:checkbox name="ConnectionHandlersCheckbox" bundleID="dccBundle" />
  <cc:checkbox name="ConnectionPoliciesCheckbox" bundleID="dccBundle" />
  <cc:checkbox name="DataViewsCheckbox" bundleID="dccBundle" />
  <cc:checkbox name="DataSourcePoolsCheckbox" bundleID="dccBundle" />
  <cc:checkbox name="DataSourcesCheckbox" bundleID="dccBundle" />
  <cc:checkbox name="LogSettingsCheckbox" bundleID="dccBundle" />
  <cc:checkbox name="AlertSettingsCheckbox" bundleID="dccBundle" />
  <cc:checkbox name="CaCertificatesAndRclsCheckbox" bundleID="dccBundle" />
</jato:pagelet>
