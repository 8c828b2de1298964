<%-- Login: the page of LoginViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.LoginViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>Login</title></head><body>
<jato:form name="Form" method="post">
  <cc:primarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:alertinline name="Alert" bundleID="dccBundle" />
  <cc:button name="LoginButton" bundleID="dccBundle" />
  <cc:label name="Label1" bundleID="dccBundle" />
  <cc:label name="Label2" bundleID="dccBundle" />
  <cc:textfield name="UIDTextField" bundleID="dccBundle" />
  <cc:password name="Password" bundleID="dccBundle" />
  <cc:checkbox name="CheckBox" bundleID="dccBundle" />
</jato:form>
</body></html>
</jato:useViewBean>
