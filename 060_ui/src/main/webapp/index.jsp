<%-- A page of the components' web application: links opening the version window and the help window, and the date-time pages. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.ui.servlet.version.VersionViewBean">
<html><head><title>Web UI components</title></head><body>
<p><cc:versionwindow bundleID="com.sun.web.ui" versionFile="version.html" productNameSrc="/com_sun_web_ui/images/other/dot.gif" versionNumber="1.0" /></p>
<p><cc:helpwindow bundleID="com.sun.web.ui" appName="ui" helpFileName="intro.html" windowTitle="masthead.helpLabel" /></p>
<p><a href="datetime/DateTime">Date</a> <a href="datetime/JobScheduler">Job scheduler</a></p>
</body></html>
</jato:useViewBean>
