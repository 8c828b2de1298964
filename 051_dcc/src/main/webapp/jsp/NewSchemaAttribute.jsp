<%-- NewSchemaAttribute: the page of NewSchemaAttributeViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.NewSchemaAttributeViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>NewSchemaAttribute</title></head><body>
<jato:form name="Form" method="post">
  <cc:secondarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:button name="OkButton" bundleID="dccBundle" />
  <cc:button name="CancelButton" bundleID="dccBundle" />
  <cc:label name="NameLabel" bundleID="dccBundle" />
  <cc:label name="OIDLabel" bundleID="dccBundle" />
  <cc:label name="DescriptionLabel" bundleID="dccBundle" />
  <cc:label name="AliasesLabel" bundleID="dccBundle" />
  <cc:label name="SyntaxLabel" bundleID="dccBundle" />
  <cc:label name="MultivaluedLabel" bundleID="dccBundle" />
  <cc:textfield name="NameText" bundleID="dccBundle" />
  <cc:textfield name="OIDText" bundleID="dccBundle" />
  <cc:textfield name="DescriptionText" bundleID="dccBundle" />
  <cc:textfield name="AliasesText" bundleID="dccBundle" />
  <cc:dropdownmenu name="SyntaxComboBox" bundleID="dccBundle" />
  <cc:checkbox name="MultivaluedCheckBox" bundleID="dccBundle" />
  <jato:hidden name="ErrorMessage" />
  <cc:text name="AliasInlinehelp" bundleID="dccBundle" />
</jato:form>
</body></html>
</jato:useViewBean>
