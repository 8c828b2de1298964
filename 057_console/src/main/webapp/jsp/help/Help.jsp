<%-- The console's help window: the masthead frame above the console's help page. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.console.help.HelpViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.console.resources.Resources", "console", null, null, null); %>
<html><head><title>Java Web Console Help</title></head>
<frameset rows="80,*">
  <frame name="mastheadFrame" src="Masthead" scrolling="no" />
  <frame name="contentFrame" src="<%= request.getContextPath() %>/html/en/help/intro.html" />
  <noframes><body><cc:text name="Text1" bundleID="console" /></body></noframes>
</frameset>
</html>
</jato:useViewBean>
