<%-- KerberosInformation: the page of KerberosInformationViewBean (its children, plainest form). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/changemgr.tld" prefix="cm" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.wizard.KerberosInformationViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.wizard.resources.Resources", "changemgr", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY);
   java.util.Set sheetNames = new java.util.HashSet(); %>
<html><head><title>KerberosInformation</title></head><body><jato:form name="KerberosInformation" method="post">
<p><cc:text name="buttonLabel" bundleID="changemgr" /></p>
<p>secButtons: <cc:radiobutton name="secButtons" bundleID="changemgr" /></p>
<p><cc:text name="property" bundleID="changemgr" /></p>
<p><cc:text name="value" bundleID="changemgr" /></p>
<p><cc:text name="defaultRealmLabel" bundleID="changemgr" /></p>
<p>defaultRealm: <cc:textfield name="defaultRealm" bundleID="changemgr" /></p>
<p><cc:text name="adminServerLabel" bundleID="changemgr" /></p>
<p>adminServer: <cc:textfield name="adminServer" bundleID="changemgr" /></p>
<p><cc:text name="distCenterLabel" bundleID="changemgr" /></p>
<p>distCenter: <cc:textfield name="distCenter" bundleID="changemgr" /></p>
<cc:button name="Finish" bundleID="changemgr" defaultValue="Finish" />
<jato:hidden name="SecurityPolicy" />
</jato:form></body></html>
</jato:useViewBean>
