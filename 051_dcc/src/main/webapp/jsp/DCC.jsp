<%-- DCC: the page of DCCViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.DCCViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>DCC</title></head><body>
<jato:form name="Form" method="post">
  <jato:hidden name="HrefValue" />
  <cc:href name="LoginHref" bundleID="dccBundle" />
  <cc:href name="ServersHref" bundleID="dccBundle" />
  <cc:href name="InstallHref" bundleID="dccBundle" />
  <cc:href name="LogAsAuthorizedToInstallHref" bundleID="dccBundle" />
  <cc:href name="StartHref" bundleID="dccBundle" />
  <cc:href name="LogAsAuthorizedToStartHref" bundleID="dccBundle" />
  <cc:href name="ExternalInstallHref" bundleID="dccBundle" />
  <cc:href name="ExternalStartHref" bundleID="dccBundle" />
</jato:form>
</body></html>
</jato:useViewBean>
