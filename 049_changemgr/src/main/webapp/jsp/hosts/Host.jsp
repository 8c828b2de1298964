<%-- Host: the page of HostViewBean (its children, plainest form). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/changemgr.tld" prefix="cm" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.hosts.HostViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.hosts.resources.Resources", "changemgr", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY);
   java.util.Set sheetNames = new java.util.HashSet(); sheetNames(viewBean, "PropertySheet", sheetNames); %>
<%@ include file="/jsp/common/sheet.jspf" %>
<html><head><title>Host</title></head><body><jato:form name="Host" method="post">
<cc:primarymasthead name="Masthead" bundleID="changemgr" />
<cc:tabs name="Tabs" bundleID="changemgr" />
<cc:breadcrumbs name="BreadCrumb" bundleID="changemgr" />
<h1><cc:text name="BreadCrumb" bundleID="changemgr" /></h1>
<% if (!sheetNames.contains("PageHelp")) { %><p><cc:text name="PageHelp" bundleID="changemgr" /></p><% } %>
<cc:alertinline name="Alert" bundleID="changemgr" />
<% if (!sheetNames.contains("Host")) { %><jato:hidden name="Host" /><% } %>
<% sheet(out, pageContext, viewBean, "PropertySheet", "com.sun.web.admin.changemgr.hosts.resources.Resources"); %>
<% if (!sheetNames.contains("Save")) { %><cc:button name="Save" bundleID="changemgr" defaultValue="Save" /><% } %>
<% if (!sheetNames.contains("Cancel")) { %><cc:button name="Cancel" bundleID="changemgr" defaultValue="Cancel" /><% } %>
<% if (!sheetNames.contains("EntityName")) { %><p><cc:text name="EntityName" bundleID="changemgr" /></p><% } %>
<% if (!sheetNames.contains("HostName")) { %><p>HostName: <cc:textfield name="HostName" bundleID="changemgr" /></p><% } %>
<% if (!sheetNames.contains("MacAddress")) { %><p>MacAddress: <cc:textfield name="MacAddress" bundleID="changemgr" /></p><% } %>
<% if (!sheetNames.contains("PlatformGroup")) { %><p>PlatformGroup: <cc:dropdownmenu name="PlatformGroup" bundleID="changemgr" /></p><% } %>
<% if (!sheetNames.contains("AgentPort")) { %><p>AgentPort: <cc:textfield name="AgentPort" bundleID="changemgr" /></p><% } %>
<% if (!sheetNames.contains("Profile")) { %><p>Profile: <cm:textfieldwizard name="Profile" bundleID="changemgr" /></p><% } %>
<% if (!sheetNames.contains("LoadProps")) { %><cc:button name="LoadProps" bundleID="changemgr" defaultValue="LoadProps" /><% } %>
</jato:form></body></html>
</jato:useViewBean>
