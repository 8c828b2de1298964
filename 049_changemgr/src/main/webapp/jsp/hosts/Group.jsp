<%-- Group: the page of GroupViewBean (its children, plainest form). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/changemgr.tld" prefix="cm" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.hosts.GroupViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.hosts.resources.Resources", "changemgr", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY);
   java.util.Set sheetNames = new java.util.HashSet(); %>
<html><head><title>Group</title></head><body><jato:form name="Group" method="post">
<h1><cc:text name="BreadCrumb" bundleID="changemgr" /></h1>
<p><cc:text name="PageHelp" bundleID="changemgr" /></p>
<cc:alertinline name="Alert" bundleID="changemgr" />
<cc:actiontable name="Table" bundleID="changemgr" />
<select name="Group.Menu"><option value="hosts.action.createGroup">hosts.action.createGroup</option><option value="hosts.action.createHost">hosts.action.createHost</option><option value="hosts.action.renameGroup">hosts.action.renameGroup</option><option value="hosts.action.copyHosts">hosts.action.copyHosts</option><option value="hosts.action.moveHosts">hosts.action.moveHosts</option><option value="hosts.action.removeNodes">hosts.action.removeNodes</option><option value="hosts.action.auditHosts">hosts.action.auditHosts</option><option value="hosts.action.compareHosts">hosts.action.compareHosts</option><option value="hosts.action.setupHosts">hosts.action.setupHosts</option><option value="hosts.action.reinstallHosts">hosts.action.reinstallHosts</option><option value="hosts.action.upgradeHosts">hosts.action.upgradeHosts</option><option value="hosts.action.rollbackHosts">hosts.action.rollbackHosts</option><option value="hosts.action.rebootHosts">hosts.action.rebootHosts</option><option value="hosts.action.haltHosts">hosts.action.haltHosts</option><option value="hosts.action.getSoftwareStatus">hosts.action.getSoftwareStatus</option></select> <input type="submit" name="Group.DefaultHref" value="Go" />
<jato:hidden name="Host" />
</jato:form></body></html>
</jato:useViewBean>
