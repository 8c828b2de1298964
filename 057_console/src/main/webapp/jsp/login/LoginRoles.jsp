<%-- The console's role page: the role the logged-in user takes, with its password. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.console.login.LoginRolesViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.console.resources.Resources", "console", null, null, null); %>
<html><head><title>Log In</title></head><body>
<jato:form name="loginRolesForm" method="post">
<cc:alertinline name="Alert" bundleID="console" />
<p><cc:text name="rolePrompt" bundleID="console" /> <jato:text name="username" /></p>
<p><cc:dropdownmenu name="rolename" bundleID="console" /></p>
<p><cc:text name="rpassPrompt" bundleID="console" /> <input type="password" name="LoginRoles.rolepswd" value="" /></p>
<p><jato:button name="Submit" /></p>
</jato:form>
</body></html>
</jato:useViewBean>
