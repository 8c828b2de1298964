<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMDynamicPoolCreateViewBean: the page's children. --%>
<jato:useViewBean className="com.sun.web.admin.scm.hosts.SCMDynamicPoolCreateViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.scm.common.Resources", "scm", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY); %>
<html><head><title>SCMDynamicPoolCreate</title></head><body><jato:form name="SCMDynamicPoolCreate" method="post">
<%-- treeForm: CCForm --%>
<jato:hidden name="filterList" />
<cc:label name="totalCpuLabel" bundleID="scm" />
<cc:label name="availableCPULabel" bundleID="scm" />
<cc:label name="nameLabel" bundleID="scm" />
<cc:label name="cpuLabel" bundleID="scm" />
<cc:textfield name="totalCpu" bundleID="scm" />
<cc:textfield name="avalCpu" bundleID="scm" />
<cc:textfield name="poolName" bundleID="scm" />
<cc:textfield name="psetMinText" bundleID="scm" />
<cc:textfield name="psetMaxText" bundleID="scm" />
<cc:label name="psetMinLabel" bundleID="scm" />
<cc:label name="psetMaxLabel" bundleID="scm" />
<cc:label name="RequiredLabel" bundleID="scm" />
<cc:label name="SelectSchedulerLabel" bundleID="scm" />
<cc:label name="LocalityLabel" bundleID="scm" />
<cc:dropdownmenu name="LocalityMenu" bundleID="scm" />
<cc:label name="UtilizationLabel" bundleID="scm" />
<cc:checkbox name="UtilLSCheckbox" bundleID="scm" />
<cc:checkbox name="UtilGRCheckbox" bundleID="scm" />
<cc:checkbox name="UtilAbtCheckbox" bundleID="scm" />
<cc:textfield name="UtilLSTextbox" bundleID="scm" />
<cc:textfield name="UtilGRTextbox" bundleID="scm" />
<cc:textfield name="UtilAbtTextbox" bundleID="scm" />
<cc:radiobutton name="SchedulerRadio" bundleID="scm" />
<cc:label name="cpuSharesLabel" bundleID="scm" />
<cc:label name="cpuUnitLabel" bundleID="scm" />
<cc:textfield name="cpuSharesText" bundleID="scm" />
<cc:text name="StaticText" bundleID="scm" />
</jato:form></body></html>
</jato:useViewBean>
