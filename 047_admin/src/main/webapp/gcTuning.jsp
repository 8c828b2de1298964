<%@ page contentType="text/html; charset=UTF-8" import="com.sun.web.admin.beans.AdminConfig, com.sun.web.admin.beans.XmlNodeWrapper, com.sun.web.admin.util.HtmlUtil, com.sun.web.admin.util.XmlNode" %>
<%-- The margins of the cache garbage collection; posts to gc. --%>
<%  String inst = request.getParameter("INSTANCE_NAME");
    XmlNode gc = new XmlNodeWrapper(AdminConfig.getInstance(System.getProperty("com.sun.web.installRoot"), inst)).getGCNode();
    String[] names = { "gchimargin", "gclomargin", "gcextramargin", "gcleavefsfull" }; %>
<html>
<head><title>Garbage Collection Tuning</title></head>
<body>
<form method="POST" action="gc">
<input type="hidden" name="INSTANCE_NAME" value="<%= HtmlUtil.htmlEscape(inst) %>">
<input type="hidden" name="referer" value="gcTuning.jsp">
<% for (String n : names) { %>
<%= n %>: <input type="text" name="<%= n %>" value="<%= gc == null ? "" : HtmlUtil.htmlEscape(gc.getString(n, "")) %>"><br>
<% } %>
<input type="submit" value="Save">
</form>
</body>
</html>
