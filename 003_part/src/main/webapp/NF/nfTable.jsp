<%@ page contentType="text/html; charset=UTF-8" import="java.util.ArrayList" %>
<html><head><title><%= request.getAttribute("title") %></title></head><body>
<table border="1"><tr><%
  ArrayList titles = (ArrayList) request.getAttribute("titleTable");
  for (int j = 0; j < titles.size(); j++) { %><th><%= titles.get(j) %></th><% } %></tr><%
  ArrayList results = (ArrayList) request.getAttribute("results");
  int[] fields = (int[]) request.getAttribute("tableFieldList");
  for (int i = 0; i < results.size(); i++) {
    ArrayList row = (ArrayList) results.get(i); %><tr><%
    for (int j = 0; j < fields.length; j++) { %><td><%= row.get(fields[j]) %></td><% } %></tr><%
  } %>
</table><p><%= results.size() %> entries, <%= request.getAttribute("ldapTime") %> ms</p>
</body></html>
