<%-- CopyDirectoryServerConfigurationWizardSettings: the wizard page's children (a pagelet of the copy directory server configuration wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="SettingsLabel" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxSchema" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxSchemaOCsAndAttrs" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxSchemaEnabling" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxLogs" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxErrorLogs" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxAccessLogs" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxAuditLogs" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxPasswordPolicy" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxPasswordChange" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxPasswordExpiration" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxPasswordContent" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxAccountLockout" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxLdapClientControl" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxSizeLimit" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxTimeLimit" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxLookthroughLimit" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxIdleTimeout" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxDefaultModdn" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxDsmlClientControl" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxDSMLBufferSize" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxDSMLRequestSize" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxDSMLResponseSize" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxDSMLInitialOps" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxDSMLConcurrentOps" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxCache" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxDatabaseCache" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxInitializeCache" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxResourceUsage" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxFileDescriptors" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxThreads" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxPSearches" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxEntryModificationTracking" bundleID="dccBundle" />
</jato:pagelet>
