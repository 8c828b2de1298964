<%-- ProxyServers: the page of ProxyServersViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.ProxyServersViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>ProxyServers</title></head><body>
<jato:form name="Form" method="post">
  <cc:href name="StartLauncherHref" bundleID="dccBundle" />
  <cc:href name="StopLauncherHref" bundleID="dccBundle" />
  <cc:href name="RestartLauncherHref" bundleID="dccBundle" />
  <cc:href name="DeleteLauncherHref" bundleID="dccBundle" />
  <cc:href name="UnregisterLauncherHref" bundleID="dccBundle" />
  <jato:hidden name="ErrorLinkHidden" />
  <cc:href name="NewBackupLauncherHref" bundleID="dccBundle" />
  <cc:href name="RestoreLauncherHref" bundleID="dccBundle" />
  <cc:primarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:tabs name="Tabs" bundleID="dccBundle" />
  <cc:href name="RefreshHref" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:href name="SimpleReloadHref" bundleID="dccBundle" />
  <cc:actiontable name="Table" bundleID="dccBundle" />
  <dcc:wizardlauncher name="ActionMenu" bundleID="dccBundle" />
  <cc:dropdownmenu name="FilterMenu" bundleID="dccBundle" />
  <cc:href name="ActionMenuHref" bundleID="dccBundle" />
  <cc:href name="FilterMenuHref" bundleID="dccBundle" />
  <cc:alertinline name="Alert" bundleID="dccBundle" />
</jato:form>
</body></html>
</jato:useViewBean>
