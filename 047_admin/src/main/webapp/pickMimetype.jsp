<%@ page contentType="text/html; charset=UTF-8" import="java.util.Iterator, com.sun.web.admin.beans.AdminConfig, com.sun.web.admin.util.HtmlUtil, com.sun.web.admin.util.XmlNode" %>
<%-- The MIME types file of each virtual server of a class (CLASS_NAME); posts to editmimetypes. --%>
<%  String inst = request.getParameter("INSTANCE_NAME");
    String cls = request.getParameter("CLASS_NAME");
    XmlNode server = AdminConfig.getInstance(System.getProperty("com.sun.web.installRoot"), inst).findConfig("SERVER"); %>
<html>
<head><title>MIME Types of the Virtual Servers</title></head>
<body>
<form method="POST" action="editmimetypes">
<input type="hidden" name="INSTANCE_NAME" value="<%= HtmlUtil.htmlEscape(inst) %>">
<input type="hidden" name="covs" value="<%= HtmlUtil.htmlEscape(cls) %>">
<table border="1">
<tr><th>Virtual server</th><th>MIME types file</th></tr>
<% for (Iterator c = server.iterate("VSCLASS"); c.hasNext();) {
       XmlNode vsclass = (XmlNode) c.next();
       if (!vsclass.getString("id", "").equals(cls)) continue;
       for (Iterator it = vsclass.iterate("VS"); it.hasNext();) {
           XmlNode vs = (XmlNode) it.next(); %>
<tr><td><%= HtmlUtil.htmlEscape(vs.getString("id", "")) %><input type="hidden" name="id" value="<%= HtmlUtil.htmlEscape(vs.getString("id", "")) %>"></td>
<td><select name="mime">
<% for (Iterator m = server.iterate("MIME"); m.hasNext();) { XmlNode mime = (XmlNode) m.next(); %>
<option value="<%= HtmlUtil.htmlEscape(mime.getString("file", "")) %>" <%= mime.getString("id", "").equals(vs.getString("mime", "")) ? "selected" : "" %>><%= HtmlUtil.htmlEscape(mime.getString("file", "")) %></option>
<% } %>
</select></td></tr>
<% } } %>
</table>
<input type="submit" value="Save">
</form>
</body>
</html>
