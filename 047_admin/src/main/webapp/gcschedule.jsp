<%@ page contentType="text/html; charset=UTF-8" import="com.sun.web.admin.util.HtmlUtil" %>
<%-- Scheduled cache garbage collection; posts to gcschedule. --%>
<html>
<head><title>Garbage Collection Schedule</title></head>
<body>
<form method="POST" action="gcschedule">
<input type="hidden" name="INSTANCE_NAME" value="<%= HtmlUtil.htmlEscape(request.getParameter("INSTANCE_NAME")) %>">
Time of day (hhmm): <input type="text" name="cronvalue"><br>
Days (none removes the schedule):
<% for (String d : new String[] { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" }) { %>
<input type="checkbox" name="gccronDays" value="<%= d %>"> <%= d %>
<% } %><br>
<input type="submit" value="Save">
</form>
</body>
</html>
