<%@ page contentType="text/html; charset=UTF-8" import="com.sun.web.admin.beans.AdminConfig, com.sun.web.admin.beans.XmlNodeWrapper, com.sun.web.admin.util.HtmlUtil, com.sun.web.admin.util.XmlNode" %>
<%-- The proxy cache's capacity, 125 MB times a power of two; posts to cache. --%>
<%  String inst = request.getParameter("INSTANCE_NAME");
    XmlNode cache = new XmlNodeWrapper(AdminConfig.getInstance(System.getProperty("com.sun.web.installRoot"), inst)).getCacheNode();
    String current = cache == null ? "" : cache.getString("cachecapacity", ""); %>
<html>
<head><title>Cache Capacity</title></head>
<body>
<form method="POST" action="cache">
<input type="hidden" name="INSTANCE_NAME" value="<%= HtmlUtil.htmlEscape(inst) %>">
<input type="hidden" name="referer" value="cacheCapacity.jsp">
Capacity: <select name="cachecapacity">
<% for (int n = 0; n <= 10; n++) { String mb = String.valueOf((1 << n) * 125); %>
<option value="<%= n %>" <%= mb.equals(current) ? "selected" : "" %>><%= mb %> MB</option>
<% } %>
</select><br>
<input type="submit" value="Save">
</form>
</body>
</html>
