<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMMoveProcessesViewBean: the page's children. --%>
<jato:useViewBean className="com.sun.web.admin.scm.containers.SCMMoveProcessesViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.scm.common.Resources", "scm", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY); %>
<html><head><title>SCMMoveProcesses</title></head><body><jato:form name="SCMMoveProcesses" method="post">
<cc:actiontable name="Table" bundleID="scm" />
<jato:hidden name="hidden" />
<jato:hidden name="selectionAlert" />
<cc:text name="selectionName" bundleID="scm" />
<cc:label name="nameLabel" bundleID="scm" />
<cc:label name="destContainerLabel" bundleID="scm" />
<cc:label name="currentContainerLabel" bundleID="scm" />
<cc:text name="currentContainer" bundleID="scm" />
<cc:text name="name" bundleID="scm" />
<cc:selectablelist name="destContainerList" bundleID="scm" />
</jato:form></body></html>
</jato:useViewBean>
