<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMTaskWizardViewBean: the page's children. --%>
<jato:useViewBean className="com.sun.web.admin.scm.TaskWizard.SCMTaskWizardViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.scm.common.Resources", "scm", null, null, null); %>
<html><head><title>SCMTaskWizard</title></head><body><jato:form name="SCMTaskWizard" method="post">
<cc:tabs name="Tabs" bundleID="scm" />
<cc:breadcrumbs name="BreadCrumb" bundleID="scm" />
<cc:href name="BreadHref" bundleID="scm">BreadHref</cc:href>
<jato:hidden name="toDelete" />
<cc:button name="TaskWizard" bundleID="scm" />
<cc:button name="EditButtonWizard" bundleID="scm" />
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
