<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMFullPageAlertViewBean: the page's children. --%>
<jato:useViewBean className="com.sun.web.admin.scm.common.SCMFullPageAlertViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.scm.common.Resources", "scm", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY); %>
<html><head><title>SCMFullPageAlert</title></head><body><jato:form name="SCMFullPageAlert" method="post">

</jato:form></body></html>
</jato:useViewBean>
