<%@ page contentType="text/html; charset=UTF-8" import="java.util.Iterator, java.net.URLEncoder, com.sun.web.admin.beans.AdminConfig, com.sun.web.admin.beans.XmlNodeWrapper, com.sun.web.admin.util.HtmlUtil, com.sun.web.admin.util.XmlNode" %>
<%-- The proxy cache's partitions, each opening its settings (cachePartitionConfig.jsp). --%>
<%  String inst = request.getParameter("INSTANCE_NAME");
    XmlNode cache = new XmlNodeWrapper(AdminConfig.getInstance(System.getProperty("com.sun.web.installRoot"), inst)).getCacheNode();
    String q = "INSTANCE_NAME=" + URLEncoder.encode(inst == null ? "" : inst, "UTF-8"); %>
<html>
<head><title>Cache Partitions</title></head>
<body>
<table border="1">
<tr><th>Partition</th><th>Folder</th><th>Maximum size</th><th>Minimum free space</th></tr>
<% for (Iterator it = cache == null ? null : cache.iterate("PARTITION"); it != null && it.hasNext();) {
       XmlNode p = (XmlNode) it.next();
       String name = p.getString("partitionname", ""); %>
<tr><td><a href="cachePartitionConfig.jsp?<%= q %>&partitionname=<%= URLEncoder.encode(name, "UTF-8") %>"><%= HtmlUtil.htmlEscape(name) %></a></td>
<td><%= HtmlUtil.htmlEscape(p.getString("partitiondir", "")) %></td>
<td><%= HtmlUtil.htmlEscape(p.getString("maxsize", "")) %></td>
<td><%= HtmlUtil.htmlEscape(p.getString("minspace", "")) %></td></tr>
<% } %>
</table>
<a href="cachePartitionConfig.jsp?<%= q %>">New partition</a>
</body>
</html>
