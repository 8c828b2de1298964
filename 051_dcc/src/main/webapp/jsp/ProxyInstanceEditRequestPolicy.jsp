<%-- ProxyInstanceEditRequestPolicy: the page of ProxyInstanceEditRequestPolicyViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.ProxyInstanceEditRequestPolicyViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>ProxyInstanceEditRequestPolicy</title></head><body>
<jato:form name="Form" method="post">
  <jato:hidden name="PolicyIdHidden" />
  <jato:hidden name="ConfigElementId" />
  <cc:propertysheet name="PropertySheet" bundleID="dccBundle" />
  <jato:hidden name="ConfirmationMessage" />
  <cc:selectablelist name="HidingRulesList" bundleID="dccBundle" />
  <cc:href name="AddHidingRuleLauncher" bundleID="dccBundle" />
  <cc:button name="EditHidingRuleButton" bundleID="dccBundle" />
  <cc:selectablelist name="ProhibitedSubtreesList" bundleID="dccBundle" />
  <cc:href name="AddSubtreeHidingLauncher" bundleID="dccBundle" />
  <cc:button name="EditSubtreeHidingButton" bundleID="dccBundle" />
  <cc:href name="ConfirmHref" bundleID="dccBundle" />
  <cc:alertinline name="Info" bundleID="dccBundle" />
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
