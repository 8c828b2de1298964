<%-- ChangeCertificatePassword: the page of ChangeCertificatePasswordViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.ChangeCertificatePasswordViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>ChangeCertificatePassword</title></head><body>
<jato:form name="Form" method="post">
  <cc:secondarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:password name="Password" bundleID="dccBundle" />
  <cc:label name="PasswordLabel" bundleID="dccBundle" />
  <cc:password name="ConfirmPassword" bundleID="dccBundle" />
  <cc:label name="ConfirmPasswordLabel" bundleID="dccBundle" />
  <cc:button name="OKButton" bundleID="dccBundle" />
  <cc:button name="CancelButton" bundleID="dccBundle" />
  <jato:hidden name="ParentForm" />
  <jato:hidden name="ParentField" />
  <jato:hidden name="ParentHref" />
  <jato:hidden name="PromptMode" />
</jato:form>
</body></html>
</jato:useViewBean>
