<%-- PasswordPolicy: the page of PasswordPolicyViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.PasswordPolicyViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>PasswordPolicy</title></head><body>
<jato:form name="Form" method="post">
  <cc:text name="NameText" bundleID="dccBundle" />
  <cc:text name="DNText" bundleID="dccBundle" />
  <cc:label name="Label0" bundleID="dccBundle" />
  <cc:textfield name="Value0" bundleID="dccBundle" />
  <cc:label name="Label1" bundleID="dccBundle" />
  <cc:textfield name="Value1" bundleID="dccBundle" />
  <cc:label name="Label2" bundleID="dccBundle" />
  <cc:textfield name="Value2" bundleID="dccBundle" />
  <cc:label name="Label3" bundleID="dccBundle" />
  <cc:textfield name="Value3" bundleID="dccBundle" />
  <cc:label name="Label4" bundleID="dccBundle" />
  <cc:textfield name="Value4" bundleID="dccBundle" />
  <cc:label name="Label5" bundleID="dccBundle" />
  <cc:textfield name="Value5" bundleID="dccBundle" />
  <cc:label name="Label6" bundleID="dccBundle" />
  <cc:textfield name="Value6" bundleID="dccBundle" />
  <cc:label name="Label7" bundleID="dccBundle" />
  <cc:textfield name="Value7" bundleID="dccBundle" />
  <cc:label name="Label8" bundleID="dccBundle" />
  <cc:textfield name="Value8" bundleID="dccBundle" />
  <cc:label name="Label9" bundleID="dccBundle" />
  <cc:textfield name="Value9" bundleID="dccBundle" />
  <cc:label name="Label10" bundleID="dccBundle" />
  <cc:textfield name="Value10" bundleID="dccBundle" />
  <cc:label name="Label11" bundleID="dccBundle" />
  <cc:textfield name="Value11" bundleID="dccBundle" />
  <cc:label name="Label12" bundleID="dccBundle" />
  <cc:textfield name="Value12" bundleID="dccBundle" />
  <cc:label name="Label13" bundleID="dccBundle" />
  <cc:textfield name="Value13" bundleID="dccBundle" />
  <cc:label name="Label14" bundleID="dccBundle" />
  <cc:textfield name="Value14" bundleID="dccBundle" />
  <cc:label name="Label15" bundleID="dccBundle" />
  <cc:textfield name="Value15" bundleID="dccBundle" />
  <cc:label name="Label16" bundleID="dccBundle" />
  <cc:textfield name="Value16" bundleID="dccBundle" />
  <cc:button name="SaveButton" bundleID="dccBundle" />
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
