<%-- HostProfile: the host profile being made or edited, its settings, and the install wizard's pages that set them. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/changemgr.tld" prefix="cm" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.files.HostProfileViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.files.resources.Resources", "changemgr", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY);
   java.util.Set sheetNames = new java.util.HashSet(); %>
<html><head><title>HostProfile</title></head><body><jato:form name="HostProfile" method="post">
<cc:primarymasthead name="Masthead" bundleID="changemgr" />
<cc:tabs name="Tabs" bundleID="changemgr" />
<cc:breadcrumbs name="BreadCrumb" bundleID="changemgr" />
<h1><cc:text name="BreadCrumb" bundleID="changemgr" /></h1>
<cc:alertinline name="Alert" bundleID="changemgr" />
<p>Name: <cc:textfield name="Name" bundleID="changemgr" /></p>
<h2>Settings</h2>
<table><% java.util.Properties settings = ((com.sun.web.admin.changemgr.files.HostProfileViewBean) viewBean).getHostModel().getFullProps();
   for (java.util.Iterator k = new java.util.TreeSet(settings.keySet()).iterator(); k.hasNext();) { String key = (String) k.next(); %>
<tr><th><%= com.meltatra.jato.util.HtmlUtil.escape(key) %></th><td><%= com.meltatra.jato.util.HtmlUtil.escape(settings.getProperty(key)) %></td></tr><% } %></table>
<p>Set with the install wizard:<% String[] steps = { "NetworkInterface", "NameService", "SecurityPolicy", "Terminal", "TimeZone", "SystemLocale",
       "TimeServer", "PrimaryBE", "AlternateBE", "LocalMounts", "RemoteMounts", "SharedSwap" };
   for (int i = 0; i < steps.length; i++) { %> <a href="../wizard/<%= steps[i] %>"><%= steps[i] %></a><% } %></p>
<cc:button name="Save" bundleID="changemgr" defaultValue="Save" />
<cc:button name="Cancel" bundleID="changemgr" defaultValue="Cancel" />
</jato:form></body></html>
</jato:useViewBean>
