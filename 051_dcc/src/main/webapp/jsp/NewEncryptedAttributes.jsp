<%-- NewEncryptedAttributes: the page of NewEncryptedAttributesViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.NewEncryptedAttributesViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>NewEncryptedAttributes</title></head><body>
<jato:form name="Form" method="post">
  <cc:secondarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:label name="EncryptionSchemeLabel" bundleID="dccBundle" />
  <cc:label name="DescriptionLabel" bundleID="dccBundle" />
  <cc:dropdownmenu name="EncryptionSchemeComboBox" bundleID="dccBundle" />
  <cc:textfield name="DescriptionTextfield" bundleID="dccBundle" />
  <cc:button name="OKButton" bundleID="dccBundle" />
  <cc:button name="CancelButton" bundleID="dccBundle" />
  <dcc:tripleaddremove name="AddRemove" bundleID="dccBundle" />
  <jato:hidden name="ErrorMessage" />
  <jato:hidden name="ConfirmationMessage" />
  <cc:href name="ConfirmHref" bundleID="dccBundle" />
</jato:form>
</body></html>
</jato:useViewBean>
