<%-- CompareHosts: the page of CompareHostsViewBean (its children, plainest form). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/changemgr.tld" prefix="cm" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.hosts.CompareHostsViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.hosts.resources.Resources", "changemgr", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY);
   java.util.Set sheetNames = new java.util.HashSet(); sheetNames(viewBean, "PropertySheet", sheetNames); %>
<%@ include file="/jsp/common/sheet.jspf" %>
<html><head><title>CompareHosts</title></head><body><jato:form name="CompareHosts" method="post">
<cc:primarymasthead name="Masthead" bundleID="changemgr" />
<cc:tabs name="Tabs" bundleID="changemgr" />
<cc:breadcrumbs name="BreadCrumb" bundleID="changemgr" />
<h1><cc:text name="BreadCrumb" bundleID="changemgr" /></h1>
<% if (!sheetNames.contains("PageHelp")) { %><p><cc:text name="PageHelp" bundleID="changemgr" /></p><% } %>
<cc:alertinline name="Alert" bundleID="changemgr" />
<% sheet(out, pageContext, viewBean, "PropertySheet", "com.sun.web.admin.changemgr.hosts.resources.Resources"); %>
<% if (!sheetNames.contains("Hosts")) { %><p>Hosts: <cm:selectablelist name="Hosts" bundleID="changemgr" /></p><% } %>
<% if (!sheetNames.contains("Name")) { %><p>Name: <cc:textfield name="Name" bundleID="changemgr" /></p><% } %>
<% if (!sheetNames.contains("Time")) { %><p>Time: <cc:jobscheduler name="Time" bundleID="changemgr" /></p><% } %>
<% if (!sheetNames.contains("Reference Inventory")) { %><p>Reference Inventory: <cm:textfieldwizard name="Reference Inventory" bundleID="changemgr" /></p><% } %>
<% if (!sheetNames.contains("Rules")) { %><p>Rules: <cm:textfieldwizard name="Rules" bundleID="changemgr" /></p><% } %>
<% if (!sheetNames.contains("Report")) { %><p>Report: <cm:textfieldwizard name="Report" bundleID="changemgr" /></p><% } %>
<% if (!sheetNames.contains("Save")) { %><cc:button name="Save" bundleID="changemgr" defaultValue="Save" /><% } %>
<% if (!sheetNames.contains("Cancel")) { %><cc:button name="Cancel" bundleID="changemgr" defaultValue="Cancel" /><% } %>
</jato:form></body></html>
</jato:useViewBean>
