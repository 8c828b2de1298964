<%@ page contentType="text/html; charset=UTF-8" import="java.util.ArrayList" %>
<html><head><title><%= request.getAttribute("title") %></title></head><body>
<h2><%= request.getAttribute("teamTitle") %></h2>
<table border="1"><tr><th></th><%
  ArrayList titleTable = (ArrayList) request.getAttribute("titleTable");
  for (int j = 0; titleTable != null && j < titleTable.size(); j++) { %><th><%= titleTable.get(j) %></th><% } %><th>Title</th><th>Skills</th></tr><%
  ArrayList results = (ArrayList) request.getAttribute("results");
  ArrayList titles = (ArrayList) request.getAttribute("titles");
  ArrayList pictures = (ArrayList) request.getAttribute("pictures");
  ArrayList skills = (ArrayList) request.getAttribute("skills");
  int[] fields = (int[]) request.getAttribute("tableFieldList");
  for (int i = 0; results != null && i < results.size(); i++) {
    ArrayList row = (ArrayList) results.get(i); %><tr><td><%= pictures.get(i) %></td><%
    for (int j = 0; j < fields.length; j++) { %><td><%= row.get(fields[j]) %></td><% } %><td><%= titles.get(i) %></td><td><%= skills.get(i) %></td></tr><%
  } %>
</table>
</body></html>
