<%-- The exception page: an error the application could not handle, with its trace. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.common.ExceptionViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.common.resources.Resources", "changemgr", null, null, null); %>
<html><head><title>Application Error</title></head><body>
<h1><cc:text name="Summary" bundleID="changemgr" /></h1>
<p><cc:text name="Detail" bundleID="changemgr" /></p>
<p><cc:text name="Report" bundleID="changemgr" /></p>
<pre><jato:text name="StackTrace" /></pre>
</body></html>
</jato:useViewBean>
