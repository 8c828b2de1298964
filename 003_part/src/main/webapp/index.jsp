<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>NameFinder</title></head><body>
<form action="NameFinder" method="get">
<input type="text" name="nfquery" size="40"> <input type="submit" value="Find">
</form>
<% Object error = request.getAttribute("ldapError"); if (error != null) { %><p><%= error %></p><% } %>
</body></html>
