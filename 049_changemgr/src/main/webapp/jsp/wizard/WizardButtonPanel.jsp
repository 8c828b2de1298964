<%-- WizardButtonPanel: the page of WizardButtonPanelViewBean (its children, plainest form). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/changemgr.tld" prefix="cm" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.wizard.WizardButtonPanelViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.wizard.resources.Resources", "changemgr", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY);
   java.util.Set sheetNames = new java.util.HashSet(); %>
<html><head><title>WizardButtonPanel</title></head><body><jato:form name="WizardButtonPanel" method="post">
<p><cc:text name="Title" bundleID="changemgr" /></p>
<p><cc:text name="Text1" bundleID="changemgr" /></p>
<cc:button name="Ok" bundleID="changemgr" defaultValue="Ok" />
<cc:button name="Cancel" bundleID="changemgr" defaultValue="Cancel" />
<cc:button name="Next" bundleID="changemgr" defaultValue="Next" />
<cc:button name="Back" bundleID="changemgr" defaultValue="Back" />
<cc:button name="Finish" bundleID="changemgr" defaultValue="Finish" />
<cc:button name="Steps" bundleID="changemgr" defaultValue="Steps" />
<cc:button name="Help" bundleID="changemgr" defaultValue="Help" />
</jato:form></body></html>
</jato:useViewBean>
