<%-- IndexesNotRunning: the page of IndexesViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.IndexesViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>IndexesNotRunning</title></head><body>
<jato:form name="Form" method="post">
  <jato:tiledView name="SystemIndexesTiledView">
  </jato:tiledView>
  <jato:tiledView name="UserIndexesTiledView">
  </jato:tiledView>
  <cc:alertinline name="ErrorMessage" bundleID="dccBundle" />
  <jato:hidden name="ErrorNoIndexTypeChecked" />
  <jato:hidden name="MinAllIdThresold" />
  <jato:hidden name="MaxAllIdThresold" />
  <jato:hidden name="InvalidAllIdThresoldEquality" />
  <jato:hidden name="InvalidAllIdThresoldPresence" />
  <jato:hidden name="InvalidAllIdThresoldSubstring" />
  <jato:hidden name="InvalidOID" />
  <jato:hidden name="ConfirmSystemAllIdThresoldModified" />
  <jato:hidden name="ConfirmAllIdThresoldModified" />
  <jato:hidden name="ConfirmIndexModified" />
  <jato:hidden name="ConfirmDeleteIndexes" />
  <cc:href name="DeleteIndexesLauncherHref" bundleID="dccBundle" />
  <cc:href name="AddIndexesLauncherHref" bundleID="dccBundle" />
  <cc:alertinline name="Info" bundleID="dccBundle" />
  <cc:href name="ConfirmHref" bundleID="dccBundle" />
  <cc:href name="Caller2Href" bundleID="dccBundle" />
  <cc:propertysheet name="PropertySheet" bundleID="dccBundle" />
  <jato:hidden name="ReplicaIDHidden" />
  <jato:hidden name="ReplicaDisplayHidden" />
  <jato:hidden name="PageNameHidden" />
  <jato:hidden name="IsEnabledHidden" />
  <jato:hidden name="IsReplicatedHidden" />
  <jato:hidden name="AreSuppliersEmpty" />
  <jato:hidden name="HasIncomingAgreements" />
  <jato:hidden name="IsInitializing" />
  <jato:hidden name="IsSupplierHidden" />
  <cc:href name="SuffixActionMenuHref" bundleID="dccBundle" />
  <dcc:wizardlauncher name="SuffixActionMenu" bundleID="dccBundle" />
  <cc:href name="DeleteLauncherHref" bundleID="dccBundle" />
  <cc:href name="ImportLauncherHref" bundleID="dccBundle" />
  <cc:href name="ExportLauncherHref" bundleID="dccBundle" />
  <cc:href name="InitializeLauncherHref" bundleID="dccBundle" />
  <cc:href name="EnableReplicationLauncherHref" bundleID="dccBundle" />
  <cc:href name="DisableReplicationLauncherHref" bundleID="dccBundle" />
  <cc:href name="PromoteDemoteLauncherHref" bundleID="dccBundle" />
  <cc:href name="EnableLauncherHref" bundleID="dccBundle" />
  <cc:href name="DisableLauncherHref" bundleID="dccBundle" />
  <cc:href name="ReindexLauncherHref" bundleID="dccBundle" />
  <cc:alertinline name="Alert" bundleID="dccBundle" />
  <cc:primarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:breadcrumbs name="BreadCrumb" bundleID="dccBundle" />
  <cc:href name="CallerHref" bundleID="dccBundle" />
  <cc:tabs name="Tabs" bundleID="dccBundle" />
  <cc:href name="RefreshHref" bundleID="dccBundle" />
  <cc:href name="SimpleReloadHref" bundleID="dccBundle" />
  <cc:label name="Label" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:href name="StartLauncherHref" bundleID="dccBundle" />
  <cc:href name="JMXErrorHref" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitleNotAccessible" bundleID="dccBundle" />
  <cc:href name="EnableAccessLauncherHref" bundleID="dccBundle" />
  <jato:hidden name="EnableAccessConfirmationHidden" />
  <cc:dropdownmenu name="ActionMenu" bundleID="dccBundle" />
  <cc:dropdownmenu name="FilterMenu" bundleID="dccBundle" />
  <cc:href name="ActionMenuHref" bundleID="dccBundle" />
  <cc:href name="FilterMenuHref" bundleID="dccBundle" />
</jato:form>
</body></html>
</jato:useViewBean>
