<%-- Remove Application Server (RemoveASViewBean) --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.admin.n1aa.deployment.RemoveASViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.n1aa.resources.Resources", "n1aa", null, null, null); %>
<html><head><title>Remove Application Server</title></head><body><jato:form name="RemoveAS" method="post">
<h1><cc:text name="Title" bundleID="n1aa" /></h1>
<cc:alertinline name="Alert" bundleID="n1aa" />
<cc:dropdownmenu name="ResourceGroup" bundleID="n1aa" />
<cc:button name="RemoveButton" bundleID="n1aa" />
</jato:form></body></html>
</jato:useViewBean>
