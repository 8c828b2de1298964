<%-- The help window's masthead frame: secondary masthead and the page title with its Close button. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.ui.servlet.help.MastheadViewBean">
<html><head><title>Help</title></head><body>
<jato:form name="helpMastheadForm">
<cc:secondarymasthead name="Masthead" bundleID="com.sun.web.ui" />
<cc:pagetitle name="PageTitle" bundleID="com.sun.web.ui" pageTitleText="masthead.helpLabel" />
</jato:form>
</body></html>
</jato:useViewBean>
