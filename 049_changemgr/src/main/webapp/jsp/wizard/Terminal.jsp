<%-- Terminal: the page of TerminalViewBean (its children, plainest form). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/changemgr.tld" prefix="cm" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.wizard.TerminalViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.wizard.resources.Resources", "changemgr", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY);
   java.util.Set sheetNames = new java.util.HashSet(); %>
<html><head><title>Terminal</title></head><body><jato:form name="Terminal" method="post">
<p>TermPulldown: <cc:dropdownmenu name="TermPulldown" bundleID="changemgr" /></p>
<p>RadioButtonText: <cc:radiobutton name="RadioButtonText" bundleID="changemgr" /></p>
<p>RadioButtonSelect: <cc:radiobutton name="RadioButtonSelect" bundleID="changemgr" /></p>
<p>TerminalInputText: <cc:textfield name="TerminalInputText" bundleID="changemgr" /></p>
<cc:button name="Finish" bundleID="changemgr" defaultValue="Finish" />
<jato:hidden name="termButton" />
</jato:form></body></html>
</jato:useViewBean>
