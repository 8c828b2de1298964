<%-- The version window's button frame: the Close button. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.ui.servlet.version.ButtonFrameViewBean">
<html><head><title>Version</title></head><body>
<jato:form name="buttonFrameForm">
<cc:button name="Close" bundleID="com.sun.web.ui" defaultValue="help.close" onClick="javascript: top.close(); return false;" />
</jato:form>
</body></html>
</jato:useViewBean>
