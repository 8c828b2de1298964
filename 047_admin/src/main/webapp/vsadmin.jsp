<%@ page contentType="text/html; charset=UTF-8" import="java.util.Iterator, com.sun.web.admin.beans.AdminConfig, com.sun.web.admin.beans.VSInfoBean, com.sun.web.admin.util.HtmlUtil, com.sun.web.admin.util.XmlNode" %>
<%-- A virtual server's (vsid) state, document root, logs, MIME types and CGI settings; posts to vsadmin. --%>
<%  String inst = request.getParameter("INSTANCE_NAME");
    String cls = request.getParameter("CLASS_NAME") != null ? request.getParameter("CLASS_NAME") : request.getParameter("classname");
    String sRoot = System.getProperty("com.sun.web.installRoot");
    VSInfoBean vs = new VSInfoBean();
    vs.init(sRoot, inst, request.getParameter("vsid"));
    XmlNode server = AdminConfig.getInstance(sRoot, inst).findConfig("SERVER");
    String[][] fields = { { "docroot", vs.getDocroot(), "Document root" }, { "accesslog", vs.getAccesslog(), "Access log" },
        { "errorlog", vs.getErrorlog(), "Error log" }, { "user", vs.getUser(), "CGI user" }, { "group", vs.getGroup(), "CGI group" },
        { "chroot", vs.getChroot(), "CGI chroot" }, { "dir", vs.getDir(), "CGI directory" }, { "nice", vs.getNice(), "CGI nice" } }; %>
<html>
<head><title>Virtual Server <%= HtmlUtil.htmlEscape(request.getParameter("vsid")) %></title></head>
<body>
<form method="POST" action="vsadmin">
<input type="hidden" name="INSTANCE_NAME" value="<%= HtmlUtil.htmlEscape(inst) %>">
<input type="hidden" name="CLASS_NAME" value="<%= HtmlUtil.htmlEscape(cls) %>">
<input type="hidden" name="vsid" value="<%= HtmlUtil.htmlEscape(request.getParameter("vsid")) %>">
State: <select name="state"><option value="on">on</option><option value="off" <%= "off".equals(vs.getState()) ? "selected" : "" %>>off</option></select><br>
MIME types: <select name="mime">
<% for (Iterator it = server.iterate("MIME"); it.hasNext();) { String id = ((XmlNode) it.next()).getString("id", ""); %>
<option value="<%= HtmlUtil.htmlEscape(id) %>" <%= id.equals(vs.getMime()) ? "selected" : "" %>><%= HtmlUtil.htmlEscape(id) %></option>
<% } %>
</select><br>
<% for (String[] f : fields) { %>
<%= f[2] %>: <input type="text" name="<%= f[0] %>" value="<%= HtmlUtil.htmlEscape(f[1]) %>"><br>
<% } %>
<input type="submit" value="Save">
</form>
</body>
</html>
