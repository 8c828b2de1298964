<%-- DHCP: the page of DHCPViewBean (its children, plainest form). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/changemgr.tld" prefix="cm" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.wizard.DHCPViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.wizard.resources.Resources", "changemgr", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY);
   java.util.Set sheetNames = new java.util.HashSet(); %>
<html><head><title>DHCP</title></head><body><jato:form name="DHCP" method="post">
<p><cc:text name="buttonLabel" bundleID="changemgr" /></p>
<p>dhcpButtons: <cc:radiobutton name="dhcpButtons" bundleID="changemgr" /></p>
<jato:hidden name="ifChoice" />
<cc:button name="Finish" bundleID="changemgr" defaultValue="Finish" />
</jato:form></body></html>
</jato:useViewBean>
