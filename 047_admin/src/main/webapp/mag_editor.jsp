<%@ page contentType="text/html; charset=UTF-8" import="com.sun.web.admin.beans.MagObj, com.sun.web.admin.util.HtmlUtil" %>
<%-- The magnus.conf settings of one kind (magnus: cgi, perf, keepalive or defaultLang), each posted
     with its name and type (1: a number); posts to magnus. --%>
<%  String inst = request.getParameter("INSTANCE_NAME");
    String kind = request.getParameter("magnus");
    String[] names = {};
    if ("cgi".equals(kind)) names = new String[] { "MinCGIStubs", "MaxCGIStubs", "CGIStubIdleTimeout", "CGIExpirationTimeout" };
    else if ("perf".equals(kind)) names = new String[] { "User", "MaxRqHeaders", "AcceptTimeout", "ChunkedRequestTimeout",
        "ConnQueueSize", "RqThrottle", "RqThrottleMin", "StackSize" };
    else if ("keepalive".equals(kind)) names = new String[] { "MaxKeepAliveConnections" };
    else if ("defaultLang".equals(kind)) names = new String[] { "DefaultLanguage" };
    MagObj mag = new MagObj();
    mag.init(System.getProperty("com.sun.web.installRoot"), inst); %>
<html>
<head><title>Magnus Settings</title></head>
<body>
<form method="POST" action="magnus">
<input type="hidden" name="INSTANCE_NAME" value="<%= HtmlUtil.htmlEscape(inst) %>">
<input type="hidden" name="settingsType" value="<%= HtmlUtil.htmlEscape(kind) %>">
<% for (String n : names) { boolean text = n.equals("User") || n.equals("DefaultLanguage"); %>
<input type="hidden" name="name" value="<%= n %>"><input type="hidden" name="type" value="<%= text ? "0" : "1" %>">
<%= n %>: <input type="text" name="<%= n %>" value="<%= HtmlUtil.htmlEscape(mag.get_mag_var(n)) %>"><br>
<% } %>
<input type="submit" value="Save">
</form>
</body>
</html>
