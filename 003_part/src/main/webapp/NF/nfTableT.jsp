<%@ page contentType="text/plain; charset=UTF-8" import="java.util.ArrayList" %><%
  ArrayList results = (ArrayList) request.getAttribute("results");
  int[] fields = (int[]) request.getAttribute("tableFieldList");
  String separator = (String) request.getAttribute("separator");
  for (int i = 0; i < results.size(); i++) {
    ArrayList row = (ArrayList) results.get(i);
    StringBuffer line = new StringBuffer();
    for (int j = 0; j < fields.length; j++) {
      line.append(j > 0 ? separator : "").append(row.get(fields[j]));
    }
    out.println(line);
  }
%>
