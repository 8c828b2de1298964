<%@ page contentType="text/html; charset=UTF-8" import="java.util.Arrays, java.util.Iterator, com.sun.web.admin.beans.AdminConfig, com.sun.web.admin.util.HtmlUtil, com.sun.web.admin.util.XmlNode" %>
<%-- The virtual servers of a class (CLASS_NAME): state, listen sockets and URL hosts of each, edited
     or deleted; posts to editvs. --%>
<%  String inst = request.getParameter("INSTANCE_NAME");
    String cls = request.getParameter("CLASS_NAME");
    XmlNode server = AdminConfig.getInstance(System.getProperty("com.sun.web.installRoot"), inst).findConfig("SERVER");
    XmlNode vsclass = null;
    for (Iterator it = server.iterate("VSCLASS"); it.hasNext();) {
        XmlNode c = (XmlNode) it.next();
        if (c.getString("id", "").equals(cls)) vsclass = c;
    } %>
<html>
<head><title>Edit Virtual Servers</title></head>
<body>
<form method="POST" action="editvs">
<input type="hidden" name="INSTANCE_NAME" value="<%= HtmlUtil.htmlEscape(inst) %>">
<input type="hidden" name="covs" value="<%= HtmlUtil.htmlEscape(cls) %>">
<table border="1">
<tr><th>Virtual server</th><th>Change</th><th>State</th><th>Listen sockets</th><th>URL hosts</th></tr>
<% for (Iterator it = vsclass == null ? null : vsclass.iterate("VS"); it != null && it.hasNext();) {
       XmlNode vs = (XmlNode) it.next();
       String id = vs.getString("id", "");
       String state = vs.getString("state", "on");
       java.util.List conns = Arrays.asList(vs.getString("connections", "").trim().split("\\s+")); %>
<tr><td><%= HtmlUtil.htmlEscape(id) %><input type="hidden" name="id" value="<%= HtmlUtil.htmlEscape(id) %>"></td>
<td><select name="Option"><option value="none">none</option><option value="edit">edit</option><option value="delete">delete</option></select></td>
<td><select name="state"><option value="on" <%= state.equals("on") ? "selected" : "" %>>on</option><option value="off" <%= state.equals("off") ? "selected" : "" %>>off</option></select></td>
<td><% for (Iterator ls = server.iterate("LS"); ls.hasNext();) { String lsid = ((XmlNode) ls.next()).getString("id", ""); %>
<input type="checkbox" name="connections" value="<%= HtmlUtil.htmlEscape(lsid + "+" + id) %>" <%= conns.contains(lsid) ? "checked" : "" %>> <%= HtmlUtil.htmlEscape(lsid) %>
<% } %></td>
<td><input type="text" name="urlhosts" value="<%= HtmlUtil.htmlEscape(vs.getString("urlhosts", "")) %>"></td></tr>
<% } %>
</table>
<input type="submit" value="Save">
</form>
</body>
</html>
