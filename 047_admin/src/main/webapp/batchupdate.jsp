<%@ page contentType="text/html; charset=UTF-8" import="com.sun.web.admin.util.HtmlUtil" %>
<%-- Scheduled batch update of a configuration (BatchUpdateServlet shows it); posts to batchupdate. --%>
<html>
<head><title>Batch Update</title></head>
<body>
<form method="POST" action="batchupdate">
<input type="hidden" name="INSTANCE_NAME" value="<%= HtmlUtil.htmlEscape(request.getParameter("INSTANCE_NAME")) %>">
Configuration: <input type="text" name="eventName" value="<%= HtmlUtil.htmlEscape(request.getParameter("eventName")) %>"><br>
Mode: <input type="text" name="mode"><br>
Time of day (hhmm): <input type="text" name="cronvalue"><br>
Days (none removes the schedule):
<% for (String d : new String[] { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" }) { %>
<input type="checkbox" name="cronBatchUpdateDays" value="<%= d %>"> <%= d %>
<% } %><br>
<input type="submit" value="Save">
</form>
</body>
</html>
