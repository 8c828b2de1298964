<%@ page contentType="text/html; charset=UTF-8" import="java.util.ArrayList" %>
<html><head><title><%= request.getAttribute("title") %></title></head><body>
<% ArrayList line = (ArrayList) request.getAttribute("reportLine");
   for (int i = 0; line != null && i < line.size(); i++) { %><%= line.get(i) %><br /><% } %>
<pre><%= request.getAttribute("orgTree") == null ? "" : request.getAttribute("orgTree") %></pre>
<p><%= request.getAttribute("entryCount") == null ? "" : request.getAttribute("entryCount") + " entries" %></p>
</body></html>
