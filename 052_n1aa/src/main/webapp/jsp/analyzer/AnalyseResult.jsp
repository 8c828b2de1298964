<%-- Analysis Result (AnalyseResultViewBean) --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.admin.n1aa.analyzer.AnalyseResultViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.n1aa.resources.Resources", "n1aa", null, null, null); %>
<html><head><title>Analysis Result</title></head><body><jato:form name="AnalyseResult" method="post">
<cc:breadcrumbs name="BreadCrumb" bundleID="n1aa" />
<cc:pagetitle name="PageTitle" bundleID="n1aa" />
<cc:propertysheet name="PropertySheet" bundleID="n1aa" />
<cc:text name="StaticText" escape="false" />
</jato:form></body></html>
</jato:useViewBean>
