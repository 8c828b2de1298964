<%@ page contentType="text/html; charset=UTF-8" import="com.sun.web.admin.util.HtmlUtil" %>
<%-- A new JNDI custom resource with up to three properties; posts to javaconfig. --%>
<html>
<head><title>New Custom Resource</title></head>
<body>
<form method="POST" action="javaconfig">
<input type="hidden" name="INSTANCE_NAME" value="<%= HtmlUtil.htmlEscape(request.getParameter("INSTANCE_NAME")) %>">
<input type="hidden" name="fromjsp" value="newCustomResource.jsp">
JNDI name: <input type="text" name="jndiName"><br>
Resource type: <input type="text" name="resourceType"><br>
Factory class: <input type="text" name="factoryClass"><br>
Enabled: <select name="customResourceEnabled"><option value="on">on</option><option value="off">off</option></select><br>
Properties (name, value):<br>
<% for (int i = 0; i < 3; i++) { %>
<input type="text" name="propertynames"> <input type="text" name="propertyvalues"><br>
<% } %>
<input type="submit" value="Create">
</form>
</body>
</html>
