<%@ page contentType="text/html; charset=UTF-8" import="java.io.File, java.util.ArrayList, java.util.Arrays, java.util.Iterator, java.util.List, com.sun.web.admin.beans.AdminConfig, com.sun.web.admin.beans.XmlNodeWrapper, com.sun.web.admin.util.HtmlUtil, com.sun.web.admin.util.XmlNode" %>
<%-- The proxy cache's sections (folders s<dimension>.<n>) in each partition, each movable to another
     partition; posts to cache. --%>
<%  String inst = request.getParameter("INSTANCE_NAME");
    XmlNode cache = new XmlNodeWrapper(AdminConfig.getInstance(System.getProperty("com.sun.web.installRoot"), inst)).getCacheNode();
    String dim = cache == null ? "0" : cache.getString("dimension", "0");
    List<XmlNode> parts = new ArrayList<XmlNode>();
    for (Iterator it = cache == null ? null : cache.iterate("PARTITION"); it != null && it.hasNext();) parts.add((XmlNode) it.next()); %>
<html>
<head><title>Cache Sections</title></head>
<body>
<form method="POST" action="cache">
<input type="hidden" name="INSTANCE_NAME" value="<%= HtmlUtil.htmlEscape(inst) %>">
<input type="hidden" name="referer" value="cacheSectionTable.jsp">
<input type="hidden" name="dim" value="<%= HtmlUtil.htmlEscape(dim) %>">
<table border="1">
<tr><th>Section</th><th>Partition</th><th>Move to</th></tr>
<% for (int i = 0; i < parts.size(); i++) {
       String from = parts.get(i).getString("partitionname", "");
       String[] sections = new File(parts.get(i).getString("partitiondir", "")).list();
       if (sections == null) sections = new String[0];
       Arrays.sort(sections);
       for (String s : sections) {
           if (!s.startsWith("s" + dim + ".")) continue; %>
<tr><td><%= HtmlUtil.htmlEscape(s) %></td><td><%= HtmlUtil.htmlEscape(from) %>
<input type="hidden" name="<%= HtmlUtil.htmlEscape(s) %>-source<%= i %>" value="<%= HtmlUtil.htmlEscape(from) %>"></td>
<td><select name="<%= HtmlUtil.htmlEscape(s) %>-dest<%= i %>">
<% for (XmlNode p : parts) { String to = p.getString("partitionname", ""); %>
<option value="<%= HtmlUtil.htmlEscape(to) %>" <%= to.equals(from) ? "selected" : "" %>><%= HtmlUtil.htmlEscape(to) %></option>
<% } %>
</select></td></tr>
<% } } %>
</table>
<input type="submit" value="Save">
</form>
</body>
</html>
