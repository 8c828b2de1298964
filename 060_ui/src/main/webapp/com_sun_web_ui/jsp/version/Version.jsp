<%-- The version window: masthead, the application's version file, and the Close button frame. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.ui.servlet.version.VersionViewBean">
<%
    String q = request.getQueryString() == null ? "" : "?" + request.getQueryString();
    String file = request.getParameter("versionFile");
%>
<html><head><title><%= com.meltatra.jato.util.HtmlUtil.escape(request.getParameter("windowTitle") == null ? "Version" : request.getParameter("windowTitle")) %></title></head>
<frameset rows="80,*,50">
  <frame name="mastheadFrame" src="Masthead<%= com.meltatra.jato.util.HtmlUtil.escape(q) %>" scrolling="no" />
  <frame name="versionFrame" src="<%= file == null ? "" : com.meltatra.jato.util.HtmlUtil.escape(file) %>" />
  <frame name="buttonFrame" src="ButtonFrame" scrolling="no" />
  <noframes><body><cc:text name="Text" bundleID="com.sun.web.ui" /></body></noframes>
</frameset>
</html>
</jato:useViewBean>
