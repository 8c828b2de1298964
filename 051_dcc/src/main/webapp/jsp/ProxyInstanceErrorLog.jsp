<%-- ProxyInstanceErrorLog: the page of ProxyInstanceErrorLogViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.ProxyInstanceErrorLogViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>ProxyInstanceErrorLog</title></head><body>
<jato:form name="Form" method="post">
  <cc:alertinline name="Alert" bundleID="dccBundle" />
  <cc:href name="RotationLogLauncherHref" bundleID="dccBundle" />
  <cc:href name="HrefToCustomize" bundleID="dccBundle" />
  <cc:text name="HrefToCustomizeText" bundleID="dccBundle" />
  <cc:button name="Refresh" bundleID="dccBundle" />
  <cc:button name="RotateButton" bundleID="dccBundle" />
  <cc:href name="HrefConfigure" bundleID="dccBundle" />
  <cc:text name="HrefConfigureText" bundleID="dccBundle" />
  <cc:label name="CustomizeLabel" bundleID="dccBundle" />
  <cc:label name="TimeLabel" bundleID="dccBundle" />
  <cc:radiobutton name="TimeRadio" bundleID="dccBundle" />
  <cc:textfield name="LastLinesTextfield" bundleID="dccBundle" />
  <cc:text name="LastLinesText" bundleID="dccBundle" />
  <cc:textfield name="TimeTextfield" bundleID="dccBundle" />
  <cc:dropdownmenu name="TimeCombo" bundleID="dccBundle" />
  <cc:datetimewindow name="FromDateWindow" bundleID="dccBundle" />
  <cc:datetimewindow name="ToDateWindow" bundleID="dccBundle" />
  <cc:label name="FromLabel" bundleID="dccBundle" />
  <cc:label name="ToLabel" bundleID="dccBundle" />
  <cc:dropdownmenu name="FromHourCombo" bundleID="dccBundle" />
  <cc:dropdownmenu name="ToHourCombo" bundleID="dccBundle" />
  <cc:dropdownmenu name="FromMinuteCombo" bundleID="dccBundle" />
  <cc:dropdownmenu name="ToMinuteCombo" bundleID="dccBundle" />
  <cc:dropdownmenu name="FromSecondCombo" bundleID="dccBundle" />
  <cc:dropdownmenu name="ToSecondCombo" bundleID="dccBundle" />
  <cc:text name="HourText" bundleID="dccBundle" />
  <cc:label name="FilterLabel" bundleID="dccBundle" />
  <cc:label name="InterleavingLabel" bundleID="dccBundle" />
  <cc:checkbox name="InterleavingCheckBox" bundleID="dccBundle" />
  <cc:text name="FilterText" bundleID="dccBundle" />
  <cc:textfield name="FilterTextfield" bundleID="dccBundle" />
  <jato:hidden name="NodeCollapseStatus" />
  <jato:hidden name="CannotRotateHidden" />
  <jato:hidden name="ConfirmRotateHidden" />
  <cc:alertinline name="Info" bundleID="dccBundle" />
  <cc:primarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:breadcrumbs name="BreadCrumb" bundleID="dccBundle" />
  <cc:href name="CallerHref" bundleID="dccBundle" />
  <cc:tabs name="Tabs" bundleID="dccBundle" />
  <cc:href name="RefreshHref" bundleID="dccBundle" />
  <cc:href name="SimpleReloadHref" bundleID="dccBundle" />
  <cc:label name="Label" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:href name="StartLauncherHref" bundleID="dccBundle" />
  <cc:href name="JMXErrorHref" bundleID="dccBundle"><%= com.sun.web.ui.common.CCI18N.getResourceBundle(pageContext, "dccBundle").getString("general.jmxerrorlinkopener.alt") %></cc:href>
  <cc:pagetitle name="PageTitleNotAccessible" bundleID="dccBundle" />
  <cc:href name="EnableAccessLauncherHref" bundleID="dccBundle" />
  <jato:hidden name="EnableAccessConfirmationHidden" />
  <cc:actiontable name="Table" bundleID="dccBundle" />
  <cc:dropdownmenu name="ActionMenu" bundleID="dccBundle" />
  <cc:dropdownmenu name="FilterMenu" bundleID="dccBundle" />
  <cc:href name="ActionMenuHref" bundleID="dccBundle" />
  <cc:href name="FilterMenuHref" bundleID="dccBundle" />
</jato:form>
</body></html>
</jato:useViewBean>
