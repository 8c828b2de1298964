<%-- CopyDirectoryServerConfigurationWizardSummary: the wizard page's children (a pagelet of the copy directory server configuration wizard: the summary). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:alertinline name="Alert" bundleID="dccBundle" />
  <cc:label name="SourceLabel" bundleID="dccBundle" />
  <cc:text name="SourceText" bundleID="dccBundle" />
  <cc:label name="DestinationLabel" bundleID="dccBundle" />
  <cc:text name="DestinationText" bundleID="dccBundle" escape="false" />
  <cc:label name="SettingsLabel" bundleID="dccBundle" />
  <cc:text name="SettingsText" bundleID="dccBundle" escape="false" />
</jato:pagelet>
