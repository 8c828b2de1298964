<%-- The file chooser window: the alert and the file chooser in one form posting back to its module. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.ui.servlet.filechooser.FileChooserViewBean">
<html><head><title>File Chooser</title></head><body>
<jato:form name="fileChooserForm">
<cc:alertinline name="Alert" bundleID="com.sun.web.ui" />
<cc:filechooser name="FileChooser" />
</jato:form>
</body></html>
</jato:useViewBean>
