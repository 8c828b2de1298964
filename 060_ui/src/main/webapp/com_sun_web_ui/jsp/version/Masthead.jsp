<%-- The version window's masthead frame: the product name image and version number the request names. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<jato:useViewBean className="com.sun.web.ui.servlet.version.MastheadViewBean">
<html><head><title>Version</title></head><body>
<% String src = request.getParameter("productNameSrc"); String number = request.getParameter("versionNumber"); %>
<% if (src != null) { %><img src="<%= request.getContextPath() + com.meltatra.jato.util.HtmlUtil.escape(src) %>" alt="" /><% } %>
<% if (number != null) { %><div class="VrsHdrTxt"><%= com.meltatra.jato.util.HtmlUtil.escape(number) %></div><% } %>
</body></html>
</jato:useViewBean>
