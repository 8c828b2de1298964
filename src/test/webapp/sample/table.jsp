<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.ui.servlet.table.SampleTableViewBean">
<html><body><jato:form name="tableForm"><cc:actiontable name="Table" bundleID="com.sun.web.ui" /></jato:form>
<p>removed: <jato:text name="Removed" /></p></body></html>
</jato:useViewBean>
