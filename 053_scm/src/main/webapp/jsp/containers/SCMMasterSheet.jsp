<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMMasterSheetViewBean: the page's children. --%>
<jato:useViewBean className="com.sun.web.admin.scm.containers.SCMMasterSheetViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.scm.common.Resources", "scm", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY); %>
<html><head><title>SCMMasterSheet</title></head><body><jato:form name="SCMMasterSheet" method="post">
<cc:tabs name="Tabs" bundleID="scm" />
<cc:breadcrumbs name="BreadCrumb" bundleID="scm" />
<cc:href name="BreadHref" bundleID="scm">BreadHref</cc:href>
<jato:hidden name="toDelete" />
<cc:pagetitle name="PageTitle" bundleID="scm" />
<cc:propertysheet name="PropertySheet" bundleID="scm" />
<cc:alertinline name="Alert" bundleID="scm" />
</jato:form></body></html>
</jato:useViewBean>
