<%@ page contentType="text/html; charset=UTF-8" import="java.util.Iterator, com.sun.web.admin.beans.AdminConfig, com.sun.web.admin.util.HtmlUtil, com.sun.web.admin.util.XmlNode" %>
<%-- The user database that each virtual server of a class (CLASS_NAME) checks its ACLs against; posts to aclinput. --%>
<%  String inst = request.getParameter("INSTANCE_NAME");
    String cls = request.getParameter("CLASS_NAME");
    XmlNode server = AdminConfig.getInstance(System.getProperty("com.sun.web.installRoot"), inst).findConfig("SERVER"); %>
<html>
<head><title>ACL User Databases</title></head>
<body>
<form method="POST" action="aclinput">
<input type="hidden" name="INSTANCE_NAME" value="<%= HtmlUtil.htmlEscape(inst) %>">
<input type="hidden" name="CLASS_NAME" value="<%= HtmlUtil.htmlEscape(cls) %>">
<table border="1">
<tr><th>Virtual server</th><th>Change</th><th>User database</th><th>Database</th><th>Base DN</th></tr>
<% for (Iterator c = server.iterate("VSCLASS"); c.hasNext();) {
       XmlNode vsclass = (XmlNode) c.next();
       if (!vsclass.getString("id", "").equals(cls)) continue;
       for (Iterator it = vsclass.iterate("VS"); it.hasNext();) {
           XmlNode vs = (XmlNode) it.next();
           String id = vs.getString("id", "");
           XmlNode db = vs.findConfig("USERDB");
           if (db == null) db = new XmlNode(); %>
<tr><td><%= HtmlUtil.htmlEscape(id) %><input type="hidden" name="id" value="<%= HtmlUtil.htmlEscape(id) %>"></td>
<td><select name="option"><option value="none">none</option><option value="edit">edit</option></select></td>
<td><input type="text" name="dbid" value="<%= HtmlUtil.htmlEscape(db.getString("id", "")) %>"></td>
<td><input type="text" name="database" value="<%= HtmlUtil.htmlEscape(db.getString("database", "")) %>"></td>
<td><input type="text" name="basedn" value="<%= HtmlUtil.htmlEscape(db.getString("basedn", "")) %>"></td></tr>
<% } } %>
</table>
<input type="submit" value="Save">
</form>
</body>
</html>
