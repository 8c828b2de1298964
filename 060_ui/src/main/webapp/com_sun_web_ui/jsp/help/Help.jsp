<%-- The help window: the masthead (with its Close button) above the help page the request names
     (helpFileName under pathPrefix, by default /<appName>/html/en). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.ui.servlet.help.HelpViewBean">
<%
    String prefix = request.getParameter("pathPrefix");
    if (prefix == null) prefix = "/" + request.getParameter("appName") + "/html/en";
    String file = request.getParameter("helpFileName");
    String title = request.getParameter("windowTitle");
%>
<html><head><title><%= com.meltatra.jato.util.HtmlUtil.escape(title == null ? "Help" : title) %></title></head>
<frameset rows="80,*">
  <frame name="mastheadFrame" src="Masthead" scrolling="no" />
  <frame name="contentFrame" src="<%= file == null ? "" : com.meltatra.jato.util.HtmlUtil.escape(prefix + "/" + file) %>" />
  <noframes><body><cc:text name="Text1" bundleID="com.sun.web.ui" /></body></noframes>
</frameset>
</html>
</jato:useViewBean>
