<%@ page contentType="text/xml; charset=UTF-8" %><%= request.getAttribute("xmlOutput") %>
