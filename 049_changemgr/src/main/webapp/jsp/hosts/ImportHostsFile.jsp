<%-- ImportHostsFile: the page of ImportHostsFileViewBean (its children, plainest form). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/changemgr.tld" prefix="cm" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.hosts.ImportHostsFileViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.hosts.resources.Resources", "changemgr", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY);
   java.util.Set sheetNames = new java.util.HashSet(); %>
<html><head><title>ImportHostsFile</title></head><body><jato:form name="ImportHostsFile" method="post">
<cc:primarymasthead name="Masthead" bundleID="changemgr" />
<cc:tabs name="Tabs" bundleID="changemgr" />
<cc:breadcrumbs name="BreadCrumb" bundleID="changemgr" />
<h1><cc:text name="BreadCrumb" bundleID="changemgr" /></h1>
<p><cc:text name="PageHelp" bundleID="changemgr" /></p>
<p><cc:text name="Help1" bundleID="changemgr" /></p>
<cc:alertinline name="Alert" bundleID="changemgr" />
<p><cc:text name="ContentLabel" bundleID="changemgr" /></p>
<p><cc:text name="FromLabel" bundleID="changemgr" /></p>
<p>From: <cm:textfieldwizard name="From" bundleID="changemgr" /></p>
<cc:button name="Save" bundleID="changemgr" defaultValue="Save" />
<cc:button name="Cancel" bundleID="changemgr" defaultValue="Cancel" />
</jato:form></body></html>
</jato:useViewBean>
