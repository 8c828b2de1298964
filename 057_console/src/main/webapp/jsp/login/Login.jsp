<%-- The console's login page: user name and password. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.console.login.LoginViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.console.resources.Resources", "console", null, null, null); %>
<html><head><title>Log In</title></head><body>
<jato:form name="loginForm" method="post">
<cc:alertinline name="Alert" bundleID="console" />
<p><cc:text name="userPrompt" bundleID="console" /></p>
<p><label for="username">User Name:</label> <jato:textField name="username" /></p>
<p><label for="password">Password:</label> <input type="password" id="password" name="Login.password" value="" /></p>
<p><jato:button name="Submit" /></p>
<p><cc:text name="HelpText" bundleID="console" /></p>
<p><cc:text name="copyRight" bundleID="console" /></p>
</jato:form>
</body></html>
</jato:useViewBean>
