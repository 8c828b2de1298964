<%-- DSServerCertificates: the page of DSServerCertificatesViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.DSServerCertificatesViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>DSServerCertificates</title></head><body>
<jato:form name="Form" method="post">
  <jato:tiledView name="CertificatesTiledView">
  </jato:tiledView>
  <cc:propertysheet name="PropertySheet" bundleID="dccBundle" />
  <jato:hidden name="ConfirmationMessage" />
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
  <cc:href name="JMXErrorHref" bundleID="dccBundle"><%= com.sun.web.ui.common.CCI18N.getResourceBundle(pageContext, "dccBundle").getString("general.jmxerrorlinkopener.alt") %></cc:href>
  <cc:pagetitle name="PageTitleNotAccessible" bundleID="dccBundle" />
  <cc:href name="EnableAccessLauncherHref" bundleID="dccBundle" />
  <jato:hidden name="EnableAccessConfirmationHidden" />
  <dcc:wizardlauncher name="ActionMenu" bundleID="dccBundle" />
  <cc:dropdownmenu name="FilterMenu" bundleID="dccBundle" />
  <cc:href name="ActionMenuHref" bundleID="dccBundle" />
  <cc:href name="FilterMenuHref" bundleID="dccBundle" />
</jato:form>
</body></html>
</jato:useViewBean>
