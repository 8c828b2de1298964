<%-- The date chooser's page: a property sheet with a name and a start date. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.ui.servlet.datetime.DateTimeViewBean">
<html><head><title>Date</title></head><body><jato:form name="sheetForm"><cc:propertysheet name="Sheet" /><cc:button name="Save" /></jato:form>
<p>result: <jato:text name="Result" /></p></body></html>
</jato:useViewBean>
