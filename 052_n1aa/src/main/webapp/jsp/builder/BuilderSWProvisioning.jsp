<%-- Software Provisioning (BuilderSWProvisioningViewBean) --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.admin.n1aa.builder.BuilderSWProvisioningViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.n1aa.resources.Resources", "n1aa", null, null, null); %>
<html><head><title>Software Provisioning</title></head><body><jato:form name="BuilderSWProvisioning" method="post">
<cc:alertinline name="Alert" bundleID="n1aa" />
<cc:pagetitle name="PageTitle" bundleID="n1aa" />
<cc:text name="ErrorText" bundleID="n1aa" />
<cc:propertysheet name="PropertySheet" bundleID="n1aa" />
<cc:text name="JobMonitor" bundleID="n1aa" />
</jato:form></body></html>
</jato:useViewBean>
