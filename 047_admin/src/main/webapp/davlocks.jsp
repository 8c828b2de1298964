<%@ page contentType="text/html; charset=UTF-8" import="com.sun.web.admin.beans.DAVLockInfo, com.sun.web.admin.util.DavUtil, com.sun.web.admin.util.HtmlUtil" %>
<%-- The WebDAV locks of a virtual server (VS_ID): a lock database (selectedDB) and collection are
     chosen and listed, and chosen locks expired; posts to davlocks. --%>
<%  String inst = request.getParameter("INSTANCE_NAME");
    String cls = request.getParameter("CLASS_NAME");
    String vsid = request.getParameter("VS_ID");
    String db = request.getParameter("selectedDB");
    String uri = request.getParameter("selectedURI");
    String[] dbs = DavUtil.getLockDBs(vsid, System.getProperty("com.sun.web.installRoot"), inst, cls);
    DAVLockInfo[] locks = null;
    String unread = null;
    if (db != null) {
        try {
            locks = DavUtil.getLockInfo(db, uri);
        } catch (UnsatisfiedLinkError e) {
            unread = "The locks cannot be read: this build has no reader of the lock database.";
        }
    } %>
<html>
<head><title>WebDAV Locks</title></head>
<body>
<form method="POST" action="davlocks">
<input type="hidden" name="INSTANCE_NAME" value="<%= HtmlUtil.htmlEscape(inst) %>">
<input type="hidden" name="CLASS_NAME" value="<%= HtmlUtil.htmlEscape(cls) %>">
<input type="hidden" name="VS_ID" value="<%= HtmlUtil.htmlEscape(vsid) %>">
Lock database: <select name="selectedDB">
<% for (String d : dbs) { %><option value="<%= HtmlUtil.htmlEscape(d) %>" <%= d.equals(db) ? "selected" : "" %>><%= HtmlUtil.htmlEscape(d) %></option><% } %>
</select>
Collection URI: <input type="text" name="collectionUri" value="<%= HtmlUtil.htmlEscape(uri) %>">
<input type="submit" name="listbtn" value="List"><br>
<% if (unread != null) { %><%= unread %><br><% } %>
<table border="1">
<tr><th>Expire</th><th>URL</th><th>Owner</th><th>Timeout</th></tr>
<% for (int i = 0; locks != null && i < locks.length; i++) { %>
<tr><td><input type="checkbox" name="expirelock" value="<%= i %>"></td>
<td><%= HtmlUtil.htmlEscape(locks[i].getURL()) %><input type="hidden" name="url" value="<%= HtmlUtil.htmlEscape(locks[i].getURL()) %>"></td>
<td><%= HtmlUtil.htmlEscape(locks[i].getOwner()) %><input type="hidden" name="owner" value="<%= HtmlUtil.htmlEscape(locks[i].getOwner()) %>"></td>
<td><%= HtmlUtil.htmlEscape(locks[i].getTimeout()) %><input type="hidden" name="timeout" value="<%= HtmlUtil.htmlEscape(locks[i].getTimeout()) %>">
<input type="hidden" name="locktoken" value="<%= HtmlUtil.htmlEscape(locks[i].getLockToken()) %>"></td></tr>
<% } %>
</table>
<input type="submit" value="Expire the chosen locks">
</form>
</body>
</html>
