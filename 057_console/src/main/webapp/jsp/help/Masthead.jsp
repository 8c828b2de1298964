<%-- The help window's masthead frame. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.console.help.MastheadViewBean">
<html><head><title>Help</title></head><body>
<cc:secondarymasthead name="Masthead" bundleID="com.sun.web.ui" />
</body></html>
</jato:useViewBean>
