<%-- RequestCASignedCertificate: the page of RequestCASignedCertificateViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.RequestCASignedCertificateViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>RequestCASignedCertificate</title></head><body>
<jato:form name="Form" method="post">
  <jato:hidden name="IsDS" />
  <cc:label name="ServerLabel" bundleID="dccBundle" />
  <cc:text name="Server" bundleID="dccBundle" />
  <cc:label name="NameLabel" bundleID="dccBundle" />
  <cc:textfield name="Name" bundleID="dccBundle" />
  <cc:label name="DetailsLabel" bundleID="dccBundle" />
  <cc:radiobutton name="DetailsRadio" bundleID="dccBundle" />
  <cc:textfield name="DN" bundleID="dccBundle" />
  <cc:label name="DNLabel" bundleID="dccBundle" />
  <cc:textfield name="CN" bundleID="dccBundle" />
  <cc:label name="CNLabel" bundleID="dccBundle" />
  <cc:textfield name="O" bundleID="dccBundle" />
  <cc:label name="OLabel" bundleID="dccBundle" />
  <cc:textfield name="OU" bundleID="dccBundle" />
  <cc:label name="OULabel" bundleID="dccBundle" />
  <cc:textfield name="L" bundleID="dccBundle" />
  <cc:label name="LLabel" bundleID="dccBundle" />
  <cc:textfield name="ST" bundleID="dccBundle" />
  <cc:label name="STLabel" bundleID="dccBundle" />
  <cc:textfield name="C" bundleID="dccBundle" />
  <cc:label name="CLabel" bundleID="dccBundle" />
  <cc:secondarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:button name="OKButton" bundleID="dccBundle" />
  <cc:button name="CancelButton" bundleID="dccBundle" />
  <jato:hidden name="ErrorMessage" />
</jato:form>
</body></html>
</jato:useViewBean>
