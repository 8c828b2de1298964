<%@ page contentType="text/html; charset=UTF-8" import="com.sun.web.admin.beans.AdminConfig, com.sun.web.admin.beans.VSClasses, com.sun.web.admin.util.HtmlUtil, com.sun.web.admin.util.XmlNode" %>
<%-- Quality of service: the server's limits and those of each class; posts to classqos. --%>
<%  String inst = request.getParameter("INSTANCE_NAME");
    String sRoot = System.getProperty("com.sun.web.installRoot");
    VSClasses classes = new VSClasses();
    classes.init(sRoot, inst);
    String[] ids = classes.getClasses(), bps = classes.getQOSBps(), bw = classes.getQOSBw(),
        maxconn = classes.getQOSMaxconn(), cnx = classes.getQOSCnx();
    XmlNode server = AdminConfig.getInstance(sRoot, inst).findConfig("SERVER");
    XmlNode qos = server.findConfig("QOSPARAMS");
    if (qos == null) qos = new XmlNode(); %>
<%! static String onOff(String name, String value) {
        return "<select name=\"" + name + "\"><option value=\"off\">off</option><option value=\"on\""
            + ("on".equals(value) ? " selected" : "") + ">on</option></select>";
    } %>
<html>
<head><title>Quality of Service</title></head>
<body>
<form method="POST" action="classqos">
<input type="hidden" name="INSTANCE_NAME" value="<%= HtmlUtil.htmlEscape(inst) %>">
<input type="checkbox" name="enable" <%= "on".equals(server.getString("qosactive", "")) ? "checked" : "" %>> Enabled<br>
Metrics interval (s): <input type="text" name="interval" value="<%= HtmlUtil.htmlEscape(server.getString("qosmetricsinterval", "")) %>"><br>
Recompute interval (ms): <input type="text" name="rinterval" value="<%= HtmlUtil.htmlEscape(server.getString("qosrecomputeinterval", "")) %>"><br>
Server: maximum bytes/s <input type="text" name="s_bps" value="<%= HtmlUtil.htmlEscape(qos.getString("maxbps", "")) %>">
enforce <%= onOff("s_bw", qos.getString("enforcebandwidth", "off")) %>
maximum connections <input type="text" name="s_maxconn" value="<%= HtmlUtil.htmlEscape(qos.getString("maxconn", "")) %>">
enforce <%= onOff("s_cnx", qos.getString("enforceconnections", "off")) %><br>
<table border="1">
<tr><th>Class</th><th>Change</th><th>Maximum bytes/s</th><th>Enforce</th><th>Maximum connections</th><th>Enforce</th></tr>
<% for (int i = 0; i < ids.length; i++) { %>
<tr><td><%= HtmlUtil.htmlEscape(ids[i]) %><input type="hidden" name="id" value="<%= HtmlUtil.htmlEscape(ids[i]) %>"></td>
<td><select name="Option"><option value="none">none</option><option value="edit">edit</option><option value="delete">delete</option></select></td>
<td><input type="text" name="bps" value="<%= HtmlUtil.htmlEscape(bps[i]) %>"></td><td><%= onOff("bw", bw[i]) %></td>
<td><input type="text" name="maxconn" value="<%= HtmlUtil.htmlEscape(maxconn[i]) %>"></td><td><%= onOff("cnx", cnx[i]) %></td></tr>
<% } %>
</table>
<input type="submit" value="Save">
</form>
</body>
</html>
