<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMPoolCreateViewBean: the page's children. --%>
<jato:useViewBean className="com.sun.web.admin.scm.hosts.SCMPoolCreateViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.scm.common.Resources", "scm", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY); %>
<html><head><title>SCMPoolCreate</title></head><body><jato:form name="SCMPoolCreate" method="post">
<jato:hidden name="filterList" />
<cc:label name="totalCpuLabel" bundleID="scm" />
<cc:label name="availableCPULabel" bundleID="scm" />
<cc:label name="nameLabel" bundleID="scm" />
<cc:label name="cpuLabel" bundleID="scm" />
<cc:textfield name="totalCpu" bundleID="scm" />
<cc:textfield name="avalCpu" bundleID="scm" />
<cc:textfield name="poolName" bundleID="scm" />
<cc:textfield name="cpu" bundleID="scm" />
</jato:form></body></html>
</jato:useViewBean>
