<%@ page contentType="text/html; charset=UTF-8" import="java.util.Iterator, com.sun.web.admin.beans.AdminConfig, com.sun.web.admin.beans.XmlNodeWrapper, com.sun.web.admin.util.HtmlUtil, com.sun.web.admin.util.XmlNode" %>
<%-- A proxy cache partition (partitionname) or a new one; posts to cache. --%>
<%  String inst = request.getParameter("INSTANCE_NAME");
    String name = request.getParameter("partitionname");
    XmlNode cache = new XmlNodeWrapper(AdminConfig.getInstance(System.getProperty("com.sun.web.installRoot"), inst)).getCacheNode();
    XmlNode part = null;
    for (Iterator it = cache == null ? null : cache.iterate("PARTITION"); it != null && it.hasNext();) {
        XmlNode p = (XmlNode) it.next();
        if (p.getString("partitionname", "").equals(name)) part = p;
    }
    String[][] fields = { { "partitiondir", "Folder" }, { "maxsize", "Maximum size" }, { "minspace", "Minimum free space" } }; %>
<html>
<head><title>Cache Partition</title></head>
<body>
<form method="POST" action="cache">
<input type="hidden" name="INSTANCE_NAME" value="<%= HtmlUtil.htmlEscape(inst) %>">
<input type="hidden" name="referer" value="cachePartitionConfig.jsp">
<input type="hidden" name="hiddenPartitionName" value="<%= part == null ? "" : HtmlUtil.htmlEscape(name) %>">
Name: <input type="text" name="partitionname" value="<%= part == null ? "" : HtmlUtil.htmlEscape(name) %>"><br>
<% for (String[] f : fields) { %>
<%= f[1] %>: <input type="text" name="<%= f[0] %>" value="<%= part == null ? "" : HtmlUtil.htmlEscape(part.getString(f[0], "")) %>"><br>
<% } %>
<% if (part != null) { %><input type="checkbox" name="deleteoption"> Delete this partition<br><% } %>
<input type="submit" value="Save">
</form>
</body>
</html>
