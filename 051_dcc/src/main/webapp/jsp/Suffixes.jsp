<%-- Suffixes: the page of SuffixesViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.SuffixesViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>Suffixes</title></head><body>
<jato:form name="Form" method="post">
  <cc:href name="ViewTopologyLauncherHref" bundleID="dccBundle" />
  <cc:href name="DeleteLauncherHref" bundleID="dccBundle" />
  <cc:href name="ImportLauncherHref" bundleID="dccBundle" />
  <cc:href name="ExportLauncherHref" bundleID="dccBundle" />
  <cc:href name="InitializeLauncherHref" bundleID="dccBundle" />
  <cc:href name="EnableReplicationLauncherHref" bundleID="dccBundle" />
  <cc:href name="ConnectReplicasLauncherHref" bundleID="dccBundle" />
  <cc:href name="DisableReplicationLauncherHref" bundleID="dccBundle" />
  <cc:href name="PromoteDemoteLauncherHref" bundleID="dccBundle" />
  <cc:href name="ReindexLauncherHref" bundleID="dccBundle" />
  <cc:href name="PreferencesHref" bundleID="dccBundle" />
  <jato:containerView name="PreferencesView">
    <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
    <cc:text name="ThresoldText" bundleID="dccBundle" />
    <cc:textfield name="ThresoldTextfield" bundleID="dccBundle" />
    <cc:text name="ThresoldText2" bundleID="dccBundle" />
    <cc:text name="ThresoldText3" bundleID="dccBundle" />
    <cc:image name="Image" bundleID="dccBundle" />
    <cc:text name="ParentForm" bundleID="dccBundle" />
    <cc:text name="ParentLink" bundleID="dccBundle" />
    <cc:text name="ErrorMessage" bundleID="dccBundle" />
    <cc:text name="TextFieldName" bundleID="dccBundle" />
  </jato:containerView>
  <jato:hidden name="ErrorLinkHidden" />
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
