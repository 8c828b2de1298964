<%-- ConsoleSettings: the page of ConsoleSettingsViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.ConsoleSettingsViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>ConsoleSettings</title></head><body>
<jato:form name="Form" method="post">
  <cc:label name="ADSPortLabel" bundleID="dccBundle" />
  <cc:label name="ADSSecurePortLabel" bundleID="dccBundle" />
  <cc:label name="ADSPathLabel" bundleID="dccBundle" />
  <cc:textfield name="ADSPortText" bundleID="dccBundle" />
  <cc:textfield name="ADSSecurePortText" bundleID="dccBundle" />
  <cc:textfield name="ADSPathText" bundleID="dccBundle" />
  <cc:primarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:tabs name="Tabs" bundleID="dccBundle" />
  <cc:href name="RefreshHref" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:href name="SimpleReloadHref" bundleID="dccBundle" />
  <cc:alertinline name="Alert" bundleID="dccBundle" />
</jato:form>
</body></html>
</jato:useViewBean>
