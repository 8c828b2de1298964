<%-- NewIndexes: the page of NewIndexesViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.NewIndexesViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>NewIndexes</title></head><body>
<jato:form name="Form" method="post">
  <cc:secondarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:label name="CheckboxesLabel" bundleID="dccBundle" />
  <cc:label name="EqualityAllIdLabel" bundleID="dccBundle" />
  <cc:label name="PresenceAllIdLabel" bundleID="dccBundle" />
  <cc:textfield name="EqualityAllIdTextfield" bundleID="dccBundle" />
  <cc:textfield name="SubstringAllIdTextfield" bundleID="dccBundle" />
  <cc:textfield name="PresenceAllIdTextfield" bundleID="dccBundle" />
  <cc:checkbox name="EqualityCheckBox" bundleID="dccBundle" />
  <cc:checkbox name="ApproximateCheckBox" bundleID="dccBundle" />
  <cc:checkbox name="SubstringCheckBox" bundleID="dccBundle" />
  <cc:checkbox name="PresenceCheckBox" bundleID="dccBundle" />
  <cc:button name="OKButton" bundleID="dccBundle" />
  <cc:button name="CancelButton" bundleID="dccBundle" />
  <dcc:tripleaddremove name="AddRemove" bundleID="dccBundle" />
  <jato:hidden name="ErrorMessage" />
  <jato:hidden name="ConfirmationMessage" />
  <cc:href name="ConfirmationHref" bundleID="dccBundle" />
</jato:form>
</body></html>
</jato:useViewBean>
