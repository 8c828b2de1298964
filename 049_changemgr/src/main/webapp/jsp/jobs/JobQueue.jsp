<%-- The job queue: the jobs, their state, and cancelling and purging them. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.jobs.JobQueueViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.jobs.resources.Resources", "changemgr", null, null, null); %>
<html><head><title>Job Queue</title></head><body><jato:form name="JobQueue" method="post">
<cc:primarymasthead name="Masthead" bundleID="changemgr" />
<cc:tabs name="Tabs" bundleID="changemgr" />
<cc:breadcrumbs name="BreadCrumb" bundleID="changemgr" />
<h1><cc:text name="BreadCrumb" bundleID="changemgr" /></h1>
<cc:alertinline name="Alert" bundleID="changemgr" />
<p><cc:text name="PageHelp" bundleID="changemgr" /></p>
<p><cc:text name="TimeStamp" bundleID="changemgr" /></p>
<cc:actiontable name="Table" bundleID="changemgr" />
</jato:form></body></html>
</jato:useViewBean>
