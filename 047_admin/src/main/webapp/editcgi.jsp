<%-- The CGI settings of a class's virtual servers: editcgi shows them and the form that posts back to it. --%>
<jsp:forward page="editcgi"/>
