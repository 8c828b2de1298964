<%-- CloseWizard: the end of a wizard (its window closed there); here a link back to the host profile. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/changemgr.tld" prefix="cm" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.wizard.CloseWizardViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.wizard.resources.Resources", "changemgr", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY);
   java.util.Set sheetNames = new java.util.HashSet(); %>
<html><head><title>CloseWizard</title></head><body><jato:form name="CloseWizard" method="post">
<p><cc:text name="BlankText" bundleID="changemgr" /></p>
<p>Done: the settings are in the <a href="../files/HostProfile">host profile</a>.</p>
</jato:form></body></html>
</jato:useViewBean>
