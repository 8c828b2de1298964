<%-- ExportCACertificate: the page of ExportCACertificateViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.ExportCACertificateViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>ExportCACertificate</title></head><body>
<jato:form name="Form" method="post">
  <cc:label name="ServerLabel" bundleID="dccBundle" />
  <cc:label name="CertificateLabel" bundleID="dccBundle" />
  <cc:label name="PathLabel" bundleID="dccBundle" />
  <cc:label name="PwdLabel" bundleID="dccBundle" />
  <cc:label name="ConfirmPwdLabel" bundleID="dccBundle" />
  <cc:text name="Server" bundleID="dccBundle" />
  <cc:text name="Certificate" bundleID="dccBundle" />
  <cc:textfield name="Path" bundleID="dccBundle" />
  <cc:password name="Pwd" bundleID="dccBundle" />
  <cc:password name="ConfirmPwd" bundleID="dccBundle" />
  <cc:secondarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:button name="OKButton" bundleID="dccBundle" />
  <cc:button name="CancelButton" bundleID="dccBundle" />
  <jato:hidden name="ErrorMessage" />
</jato:form>
</body></html>
</jato:useViewBean>
