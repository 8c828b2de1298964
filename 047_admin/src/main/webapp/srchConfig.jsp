<%@ page contentType="text/html; charset=UTF-8" import="com.sun.web.admin.util.HtmlUtil, com.sun.web.search.util.SearchConfig" %>
<%-- Search settings of a virtual server (SrchConfig forwards here with searchconfigbean); posts to SrchConfig. --%>
<% SearchConfig sc = (SearchConfig) request.getAttribute("searchconfigbean"); %>
<html>
<head><title>Search Settings</title></head>
<body>
<form method="POST" action="SrchConfig">
<input type="hidden" name="INSTANCE_NAME" value="<%= HtmlUtil.htmlEscape(request.getParameter("INSTANCE_NAME")) %>">
<input type="hidden" name="VS_ID" value="<%= HtmlUtil.htmlEscape(request.getParameter("VS_ID")) %>">
Maximum hits: <input type="text" name="maxhits" value="<%= sc.getMaxhits() %>"><br>
Search application URI: <input type="text" name="uri" value="<%= HtmlUtil.htmlEscape(sc.getDefWebAppUri()) %>"><br>
Search application folder: <input type="text" name="path" value="<%= HtmlUtil.htmlEscape(sc.getDefWebAppPath()) %>"><br>
<input type="checkbox" name="enabled" <%= sc.isDefWebAppEnabled() ? "checked" : "" %>> Enabled<br>
<input type="submit" value="Save">
</form>
</body>
</html>
