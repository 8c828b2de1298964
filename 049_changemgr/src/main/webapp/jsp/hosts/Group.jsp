<%-- Group: the page of GroupViewBean (its children, plainest form). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/changemgr.tld" prefix="cm" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.hosts.GroupViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.hosts.resources.Resources", "changemgr", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY);
   // a link of the page opens another folder in this same page: its children are made again for it
   ((com.meltatra.jato.view.ContainerViewBase) viewBean).resetChildren();
   java.util.Set sheetNames = new java.util.HashSet(); %>
<html><head><title>Group</title></head><body><jato:form name="Group" method="post">
<cc:primarymasthead name="Masthead" bundleID="changemgr" />
<cc:tabs name="Tabs" bundleID="changemgr" />
<cc:breadcrumbs name="BreadCrumb" bundleID="changemgr" />
<h1><cc:text name="BreadCrumb" bundleID="changemgr" /></h1>
<p><cc:text name="PageHelp" bundleID="changemgr" /></p>
<cc:alertinline name="Alert" bundleID="changemgr" />
<% ((com.meltatra.jato.view.html.SelectableGroup) viewBean.getChild("Menu")).setOptions(new com.meltatra.jato.view.html.OptionList(new String[] {"hosts.action.defaultString", "hosts.action.createGroup", "hosts.action.createHost", "hosts.action.renameGroup", "hosts.action.copyHosts", "hosts.action.moveHosts", "hosts.action.removeNodes", "hosts.action.auditHosts", "hosts.action.compareHosts", "hosts.action.setupHosts", "hosts.action.reinstallHosts", "hosts.action.upgradeHosts", "hosts.action.rollbackHosts", "hosts.action.rebootHosts", "hosts.action.haltHosts", "hosts.action.getSoftwareStatus"}, new String[] {"hosts.action.defaultString", "hosts.action.createGroup", "hosts.action.createHost", "hosts.action.renameGroup", "hosts.action.copyHosts", "hosts.action.moveHosts", "hosts.action.removeNodes", "hosts.action.auditHosts", "hosts.action.compareHosts", "hosts.action.setupHosts", "hosts.action.reinstallHosts", "hosts.action.upgradeHosts", "hosts.action.rollbackHosts", "hosts.action.rebootHosts", "hosts.action.haltHosts", "hosts.action.getSoftwareStatus"})); %>
<cc:actiontable name="Table" bundleID="changemgr" />
<input type="submit" name="Group.DefaultHref" value="Go" />
<jato:hidden name="Host" />
</jato:form></body></html>
</jato:useViewBean>
