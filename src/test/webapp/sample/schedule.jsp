<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.ui.servlet.datetime.SampleScheduleViewBean">
<html><body><jato:form name="scheduleForm"><cc:jobscheduler name="Scheduler" bundleID="com.sun.web.ui" />
<cc:button name="Schedule" /></jato:form>
<p>result: <jato:text name="Result" /></p></body></html>
</jato:useViewBean>
