<%-- The job scheduler's page: when to run a job, now or from a date and time, once or repeated. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.ui.servlet.datetime.JobSchedulerViewBean">
<html><head><title>Job scheduler</title></head><body><jato:form name="scheduleForm"><cc:jobscheduler name="Scheduler" bundleID="com.sun.web.ui" />
<cc:button name="Schedule" /></jato:form>
<p>result: <jato:text name="Result" /></p></body></html>
</jato:useViewBean>
