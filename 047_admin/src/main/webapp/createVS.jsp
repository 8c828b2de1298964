<%@ page contentType="text/html; charset=UTF-8" import="java.util.Iterator, com.sun.web.admin.beans.AdminConfig, com.sun.web.admin.util.HtmlUtil, com.sun.web.admin.util.XmlNode" %>
<%-- A new virtual server in a class (CLASS_NAME); posts to createvs. --%>
<%  String inst = request.getParameter("INSTANCE_NAME");
    XmlNode server = AdminConfig.getInstance(System.getProperty("com.sun.web.installRoot"), inst).findConfig("SERVER"); %>
<html>
<head><title>New Virtual Server</title></head>
<body>
<form method="POST" action="createvs">
<input type="hidden" name="INSTANCE_NAME" value="<%= HtmlUtil.htmlEscape(inst) %>">
<input type="hidden" name="CLASS_NAME" value="<%= HtmlUtil.htmlEscape(request.getParameter("CLASS_NAME")) %>">
Id: <input type="text" name="id"><br>
Document root: <input type="text" name="docroot"><br>
URL hosts: <input type="text" name="urlhosts"><br>
Listen sockets:
<% for (Iterator it = server.iterate("LS"); it.hasNext();) { String ls = ((XmlNode) it.next()).getString("id", ""); %>
<input type="checkbox" name="connections" value="<%= HtmlUtil.htmlEscape(ls) %>"> <%= HtmlUtil.htmlEscape(ls) %>
<% } %><br>
<input type="radio" name="aclop" value="useacl" checked> ACL file
<select name="aclid">
<% for (Iterator it = server.iterate("ACLFILE"); it.hasNext();) { String acl = ((XmlNode) it.next()).getString("id", ""); %>
<option value="<%= HtmlUtil.htmlEscape(acl) %>"><%= HtmlUtil.htmlEscape(acl) %></option>
<% } %>
</select><br>
<input type="radio" name="aclop" value="addacl"> New ACL file (path): <input type="text" name="aclfile"><br>
<input type="submit" value="Create">
</form>
</body>
</html>
