<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMHeaderViewBean: the page's children. --%>
<jato:useViewBean className="com.sun.web.admin.scm.common.SCMHeaderViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.scm.common.Resources", "scm", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY); %>
<html><head><title>SCMHeader</title></head><body><jato:form name="SCMHeader" method="post">
<cc:primarymasthead name="Masthead" bundleID="scm" />
<cc:breadcrumbs name="BreadCrumb" bundleID="scm" />
<cc:tabs name="Tabs" bundleID="scm" />
</jato:form></body></html>
</jato:useViewBean>
