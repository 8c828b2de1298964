<%-- Job Monitor (JobMonitorViewBean) --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.admin.n1aa.scheduling.JobMonitorViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.n1aa.resources.Resources", "n1aa", null, null, null); %>
<html><head><title>Job Monitor</title></head><body><jato:form name="JobMonitor" method="post">
<cc:secondarymasthead name="MastHead" bundleID="n1aa" />
<cc:text name="Text1" bundleID="n1aa" />
<cc:text name="Text2" bundleID="n1aa" />
<cc:dropdownmenu name="Drop" bundleID="n1aa" />
<cc:button name="Button" bundleID="n1aa" defaultValue="name.reload" />
<jato:hidden name="jobid" />
</jato:form></body></html>
</jato:useViewBean>
