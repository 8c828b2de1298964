<%-- A job: its information, parameters and hosts. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.jobs.JobViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.jobs.resources.Resources", "changemgr", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY); %>
<html><head><title>Job</title></head><body><jato:form name="Job" method="post">
<cc:primarymasthead name="Masthead" bundleID="changemgr" />
<cc:tabs name="Tabs" bundleID="changemgr" />
<cc:breadcrumbs name="BreadCrumb" bundleID="changemgr" />
<h1><cc:text name="BreadCrumb" bundleID="changemgr" /></h1>
<cc:alertinline name="Alert" bundleID="changemgr" />
<p><cc:text name="PageHelp" bundleID="changemgr" /></p>
<% com.sun.web.ui.model.CCPropertySheetModel sheet = ((com.sun.web.ui.view.html.CCPropertySheet) viewBean.getChild("PropertySheet")).getModel();
   com.sun.web.ui.common.CCI18N i18n = new com.sun.web.ui.common.CCI18N(com.meltatra.jato.RequestManager.getRequestContext(), "com.sun.web.admin.changemgr.jobs.resources.Resources");
   for (java.util.Iterator s = sheet.getSections().iterator(); s.hasNext();) {
       com.sun.web.ui.model.propertysheet.PropertySheetSection section = (com.sun.web.ui.model.propertysheet.PropertySheetSection) s.next(); %>
<h2><%= i18n.getMessage(section.getTitle()) %></h2><table>
<%     for (java.util.Iterator u = section.getSubSections().iterator(); u.hasNext();) {
           for (java.util.Iterator p = ((com.sun.web.ui.model.propertysheet.PropertySheetSubSection) u.next()).getProperties().iterator(); p.hasNext();) {
               com.sun.web.ui.model.propertysheet.Property property = (com.sun.web.ui.model.propertysheet.Property) p.next();
               Object value = ((com.meltatra.jato.view.DisplayField) viewBean.getChild(property.getName())).getValue(); %>
<tr><th><%= com.meltatra.jato.util.HtmlUtil.escape(i18n.getMessage(property.getLabel())) %></th><td><pre><%= com.meltatra.jato.util.HtmlUtil.escape(value == null ? "" : i18n.getMessage(value.toString())) %></pre></td></tr>
<%         }
       } %>
</table>
<% } %>
<jato:hidden name="HiddenID" />
<cc:button name="Back" bundleID="changemgr" defaultValue="jobs.button.back" />
</jato:form></body></html>
</jato:useViewBean>
