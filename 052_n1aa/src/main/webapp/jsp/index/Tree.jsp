<%-- Tree (TreeViewBean) --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.admin.n1aa.index.TreeViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.n1aa.resources.Resources", "n1aa", null, null, null); %>
<html><head><title>Tree</title></head><body><jato:form name="Tree" method="post">
<cc:clientsidetree name="Tree" bundleID="n1aa" targetFrame="contentFrame" />
</jato:form></body></html>
</jato:useViewBean>
