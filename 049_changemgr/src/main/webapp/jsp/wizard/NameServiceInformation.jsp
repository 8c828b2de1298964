<%-- NameServiceInformation: the page of NameServiceInformationViewBean (its children, plainest form). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/changemgr.tld" prefix="cm" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.wizard.NameServiceInformationViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.wizard.resources.Resources", "changemgr", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY);
   java.util.Set sheetNames = new java.util.HashSet(); %>
<html><head><title>NameServiceInformation</title></head><body><jato:form name="NameServiceInformation" method="post">
<p><cc:text name="buttonLabel" bundleID="changemgr" /></p>
<p>nsButtonFindOne: <cc:radiobutton name="nsButtonFindOne" bundleID="changemgr" /></p>
<p>nsButtonSpecifyOne: <cc:radiobutton name="nsButtonSpecifyOne" bundleID="changemgr" /></p>
<p><cc:text name="property" bundleID="changemgr" /></p>
<p><cc:text name="value" bundleID="changemgr" /></p>
<p><cc:text name="specifyLabel" bundleID="changemgr" /></p>
<p><cc:text name="findOneLabel" bundleID="changemgr" /></p>
<p><cc:text name="domainNameLabel" bundleID="changemgr" /></p>
<p>domainName: <cc:textfield name="domainName" bundleID="changemgr" /></p>
<p><cc:text name="nameServerLabel" bundleID="changemgr" /></p>
<p><cc:text name="dnsLabel" bundleID="changemgr" /></p>
<p>nameServer: <cc:textfield name="nameServer" bundleID="changemgr" /></p>
<p><cc:text name="searchNameLabel" bundleID="changemgr" /></p>
<p>searchDomains: <cc:textfield name="searchDomains" bundleID="changemgr" /></p>
<p><cc:text name="profileNameLabel" bundleID="changemgr" /></p>
<p>profileName: <cc:textfield name="profileName" bundleID="changemgr" /></p>
<p><cc:text name="profileServerLabel" bundleID="changemgr" /></p>
<p>profileServer: <cc:textfield name="profileServer" bundleID="changemgr" /></p>
<cc:button name="Finish" bundleID="changemgr" defaultValue="Finish" />
<jato:hidden name="NameServiceSelection" />
<jato:hidden name="NamerServerState" />
</jato:form></body></html>
</jato:useViewBean>
