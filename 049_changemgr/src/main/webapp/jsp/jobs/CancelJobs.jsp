<%-- CancelJobs: the selected jobs, to confirm. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.jobs.CancelJobsViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.jobs.resources.Resources", "changemgr", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY); %>
<html><head><title>CancelJobs</title></head><body><jato:form name="CancelJobs" method="post">
<cc:primarymasthead name="Masthead" bundleID="changemgr" />
<cc:tabs name="Tabs" bundleID="changemgr" />
<cc:breadcrumbs name="BreadCrumb" bundleID="changemgr" />
<h1><cc:text name="BreadCrumb" bundleID="changemgr" /></h1>
<cc:alertinline name="Alert" bundleID="changemgr" />
<p><cc:text name="PageHelp" bundleID="changemgr" /></p>
<p><cc:text name="ContentLabel" bundleID="changemgr" /></p>
<ul><% com.meltatra.jato.view.html.OptionList jobs = ((com.meltatra.jato.view.html.ListBox) viewBean.getChild("List")).getOptions();
   for (int i = 0; jobs != null && i < jobs.size(); i++) { %><li><%= com.meltatra.jato.util.HtmlUtil.escape(jobs.getLabel(i)) %></li><% } %></ul>
<cc:button name="Save" bundleID="changemgr" defaultValue="OK" /> <cc:button name="Cancel" bundleID="changemgr" defaultValue="Cancel" />
</jato:form></body></html>
</jato:useViewBean>
