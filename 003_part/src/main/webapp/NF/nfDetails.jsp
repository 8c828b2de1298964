<%@ page contentType="text/html; charset=UTF-8" import="java.util.ArrayList" %>
<html><head><title><%= request.getAttribute("title") %></title></head><body>
<% ArrayList results = (ArrayList) request.getAttribute("results");
   if (results.size() == 0) { %><p>No entry found for <%= request.getAttribute("title") %>. <%= request.getAttribute("ldapError") %></p><%
   } else {
     ArrayList labels = (ArrayList) request.getAttribute("titleTable");
     ArrayList row = (ArrayList) results.get(0); %><table><%
     for (int j = 0; j < labels.size() && j < row.size(); j++) {
       String value = (String) row.get(j);
       if (((String) labels.get(j)).length() > 0 && value.length() > 0) { %>
<tr><th align="left"><%= labels.get(j) %></th><td><%= value.startsWith("%") ? value.substring(1) : value %></td></tr><% }
     } %></table><% } %>
</body></html>
