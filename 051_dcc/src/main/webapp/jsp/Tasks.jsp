<%-- Tasks: the page of TasksViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.TasksViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>Tasks</title></head><body>
<jato:form name="Form" method="post">
  <cc:text name="Title" bundleID="dccBundle" />
  <cc:href name="ViewTopologyLauncherHref" bundleID="dccBundle" />
  <cc:href name="DSHref" bundleID="dccBundle" />
  <cc:href name="SuffixesHref" bundleID="dccBundle" />
  <cc:href name="ProxyHref" bundleID="dccBundle" />
  <cc:href name="ViewDSLogs" bundleID="dccBundle" />
  <cc:href name="ViewDSLogsHref" bundleID="dccBundle" />
  <cc:href name="ViewProxyLogs" bundleID="dccBundle" />
  <cc:href name="ViewProxyLogsHref" bundleID="dccBundle" />
  <cc:href name="Search" bundleID="dccBundle" />
  <cc:href name="SearchHref" bundleID="dccBundle" />
  <cc:href name="Browse" bundleID="dccBundle" />
  <cc:href name="BrowseHref" bundleID="dccBundle" />
  <cc:href name="NewEntryCreatedHref" bundleID="dccBundle" />
  <jato:hidden name="SelectedID" />
  <jato:hidden name="NewEntryDN" />
  <cc:wizardwindow name="NewDSServer" bundleID="dccBundle" />
  <cc:wizardwindow name="NewProxyServer" bundleID="dccBundle" />
  <cc:wizardwindow name="NewSuffix" bundleID="dccBundle" />
  <cc:wizardwindow name="NewEntry" bundleID="dccBundle" />
  <cc:wizardwindow name="CopyDSServerConfiguration" bundleID="dccBundle" />
  <cc:wizardwindow name="CopyProxyConfiguration" bundleID="dccBundle" />
  <cc:wizardwindow name="CopySuffixConfiguration" bundleID="dccBundle" />
  <cc:primarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:tabs name="Tabs" bundleID="dccBundle" />
  <cc:href name="RefreshHref" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:href name="SimpleReloadHref" bundleID="dccBundle" />
  <cc:alertinline name="Alert" bundleID="dccBundle" />
</jato:form>
</body></html>
</jato:useViewBean>
