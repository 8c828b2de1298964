<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMTaskWizardViewBean: the page's children. --%>
<jato:useViewBean className="com.sun.web.admin.scm.TaskWizard.SCMTaskWizardViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.scm.common.Resources", "scm", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY); %>
<html><head><title>SCMTaskWizard</title></head><body><jato:form name="SCMTaskWizard" method="post">
<cc:tabs name="Tabs" bundleID="scm" />
<cc:breadcrumbs name="BreadCrumb" bundleID="scm" />
<cc:href name="BreadHref" bundleID="scm">BreadHref</cc:href>
<jato:hidden name="toDelete" />
<% { com.sun.web.ui.model.CCWizardWindowModelInterface m = (com.sun.web.ui.model.CCWizardWindowModelInterface) ((com.meltatra.jato.view.DisplayField) viewBean.getChild("TaskWizard")).getModel();
%>
<a name="TaskWizard" href="../wizard/WizardWindow?<%= m.toRequestParametersString("WizardWindow") %>&amp;<%= m.toExtraRequestParameters() %>">TaskWizard</a>
<% } %>
<% { com.sun.web.ui.model.CCWizardWindowModelInterface m = (com.sun.web.ui.model.CCWizardWindowModelInterface) ((com.meltatra.jato.view.DisplayField) viewBean.getChild("EditButtonWizard")).getModel();
%>
<a name="EditButtonWizard" href="../wizard/WizardWindow?<%= m.toRequestParametersString("WizardWindow") %>&amp;<%= m.toExtraRequestParameters() %>">EditButtonWizard</a>
<% } %>
<%-- forwardToVb: BasicCommandField --%>
<cc:actiontable name="table" bundleID="scm" />
<cc:alertinline name="Alert" bundleID="scm" />
<cc:pagetitle name="PageTitle" bundleID="scm" />
<cc:text name="ViewButtonNameText" bundleID="scm" />
<cc:text name="DeleteButtonNameText" bundleID="scm" />
<cc:text name="EditButtonNameText" bundleID="scm" />
<cc:text name="SelectionNameText" bundleID="scm" />
</jato:form></body></html>
</jato:useViewBean>
