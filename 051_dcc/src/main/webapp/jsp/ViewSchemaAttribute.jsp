<%-- ViewSchemaAttribute: the page of ViewSchemaAttributeViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.ViewSchemaAttributeViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>ViewSchemaAttribute</title></head><body>
<jato:form name="Form" method="post">
  <cc:secondarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:button name="CloseButton" bundleID="dccBundle" />
  <cc:label name="NameLabel" bundleID="dccBundle" />
  <cc:label name="OIDLabel" bundleID="dccBundle" />
  <cc:label name="OriginLabel" bundleID="dccBundle" />
  <cc:label name="AliasesLabel" bundleID="dccBundle" />
  <cc:label name="DescriptionLabel" bundleID="dccBundle" />
  <cc:label name="SyntaxLabel" bundleID="dccBundle" />
  <cc:label name="MultivaluedLabel" bundleID="dccBundle" />
  <cc:label name="UsedAsRequiredInOcLabel" bundleID="dccBundle" />
  <cc:label name="UsedAsAllowedInOcLabel" bundleID="dccBundle" />
  <cc:selectablelist name="UsedAsRequiredInOcList" bundleID="dccBundle" />
  <cc:selectablelist name="UsedAsAllowedInOcList" bundleID="dccBundle" />
  <cc:text name="NameText" bundleID="dccBundle" />
  <cc:text name="OIDText" bundleID="dccBundle" />
  <cc:text name="AliasesText" bundleID="dccBundle" />
  <cc:text name="OriginText" bundleID="dccBundle" />
  <cc:text name="DescriptionText" bundleID="dccBundle" />
  <cc:text name="SyntaxText" bundleID="dccBundle" />
  <cc:text name="MultivaluedText" bundleID="dccBundle" />
</jato:form>
</body></html>
</jato:useViewBean>
