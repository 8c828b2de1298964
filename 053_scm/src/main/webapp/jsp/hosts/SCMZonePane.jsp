<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMZonePaneViewBean: the page's children. --%>
<jato:useViewBean className="com.sun.web.admin.scm.hosts.SCMZonePaneViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.scm.common.Resources", "scm", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY); %>
<html><head><title>SCMZonePane</title></head><body><jato:form name="SCMZonePane" method="post">
<cc:tabs name="Tabs" bundleID="scm" />
<cc:breadcrumbs name="BreadCrumb" bundleID="scm" />
<cc:href name="BreadHref" bundleID="scm">BreadHref</cc:href>
<jato:hidden name="toDelete" />
<%-- TableTiledView: SCMTableTiledView --%>
<cc:actiontable name="ZoneTable" bundleID="scm" />
<cc:alertinline name="Alert" bundleID="scm" />
<cc:text name="StaticText" bundleID="scm" />
<% { com.sun.web.ui.model.CCWizardWindowModelInterface m = (com.sun.web.ui.model.CCWizardWindowModelInterface) ((com.meltatra.jato.view.DisplayField) viewBean.getChild("ZoneWizard")).getModel();
%>
<a name="ZoneWizard" href="../wizard/WizardWindow?<%= m.toRequestParametersString("WizardWindow") %>&amp;<%= m.toExtraRequestParameters() %>">ZoneWizard</a>
<% } %>
<%-- forwardToVb: BasicCommandField --%>
<cc:pagetitle name="PageTitle" bundleID="scm" />
<cc:text name="selectionName" bundleID="scm" />
<cc:text name="bootButtonName" bundleID="scm" />
<cc:text name="shutdownButtonName" bundleID="scm" />
<cc:text name="cloneButtonName" bundleID="scm" />
<cc:text name="deleteButtonName" bundleID="scm" />
<cc:text name="refreshButtonName" bundleID="scm" />
<cc:text name="SelectionNameText" bundleID="scm" />
<cc:text name="SelectionTypeText" bundleID="scm" />
<cc:textfield name="ZoneName" bundleID="scm" />
<cc:button name="ViewLog" bundleID="scm" />
<cc:text name="ViewLogHelp" bundleID="scm" />
</jato:form></body></html>
</jato:useViewBean>
