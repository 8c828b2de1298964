<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Where the administration pages send the browser back to when it kept no adminReferer cookie. --%>
<html>
<head><title>Cookies Needed</title></head>
<body>
The administration pages remember the page to return to in a cookie. Allow cookies for this
server in the browser, then open the page again.
</body>
</html>
