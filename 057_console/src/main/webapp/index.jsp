<%-- The console's entry: the launch page (which sends a user who has not logged in to the login page). --%>
<% response.sendRedirect(request.getContextPath() + "/launch/Launch"); %>
