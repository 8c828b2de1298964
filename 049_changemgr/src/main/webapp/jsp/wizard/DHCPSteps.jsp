<%-- DHCPSteps: the page of DHCPStepsViewBean (its children, plainest form). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/changemgr.tld" prefix="cm" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.wizard.DHCPStepsViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.wizard.resources.Resources", "changemgr", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY);
   java.util.Set sheetNames = new java.util.HashSet(); %>
<html><head><title>DHCPSteps</title></head><body><jato:form name="DHCPSteps" method="post">
<p><cc:text name="StepsHeader" bundleID="changemgr" /></p>
<p><cc:text name="One" bundleID="changemgr" /></p>
<p><cc:text name="StepsOne" bundleID="changemgr" /></p>
<p><cc:text name="Two" bundleID="changemgr" /></p>
<p><cc:text name="StepsTwo" bundleID="changemgr" /></p>
<p><cc:text name="Three" bundleID="changemgr" /></p>
<p><cc:text name="StepsThree" bundleID="changemgr" /></p>
</jato:form></body></html>
</jato:useViewBean>
