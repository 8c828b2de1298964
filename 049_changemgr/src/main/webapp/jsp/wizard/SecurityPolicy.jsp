<%-- SecurityPolicy: the page of SecurityPolicyViewBean (its children, plainest form). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/changemgr.tld" prefix="cm" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.wizard.SecurityPolicyViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.wizard.resources.Resources", "changemgr", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY);
   java.util.Set sheetNames = new java.util.HashSet(); %>
<html><head><title>SecurityPolicy</title></head><body><jato:form name="SecurityPolicy" method="post">
<p><cc:text name="buttonLabel" bundleID="changemgr" /></p>
<p>secButtons: <cc:radiobutton name="secButtons" bundleID="changemgr" /></p>
<cc:button name="Finish" bundleID="changemgr" defaultValue="Finish" />
</jato:form></body></html>
</jato:useViewBean>
