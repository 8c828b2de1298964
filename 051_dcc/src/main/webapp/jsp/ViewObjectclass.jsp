<%-- ViewObjectclass: the page of ViewObjectclassViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.ViewObjectclassViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>ViewObjectclass</title></head><body>
<jato:form name="Form" method="post">
  <cc:secondarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:button name="CloseButton" bundleID="dccBundle" />
  <cc:label name="NameLabel" bundleID="dccBundle" />
  <cc:label name="ParentLabel" bundleID="dccBundle" />
  <cc:label name="OIDLabel" bundleID="dccBundle" />
  <cc:label name="OriginLabel" bundleID="dccBundle" />
  <cc:label name="DescriptionLabel" bundleID="dccBundle" />
  <cc:label name="AttributesLabel" bundleID="dccBundle" />
  <cc:label name="RequiredAttributesLabel" bundleID="dccBundle" />
  <cc:label name="AllowedAttributesLabel" bundleID="dccBundle" />
  <cc:label name="InheritedAttributesLabel" bundleID="dccBundle" />
  <cc:selectablelist name="RequiredAttributesList" bundleID="dccBundle" />
  <cc:selectablelist name="AllowedAttributesList" bundleID="dccBundle" />
  <cc:text name="NameText" bundleID="dccBundle" />
  <cc:text name="ParentText" bundleID="dccBundle" />
  <cc:text name="OIDText" bundleID="dccBundle" />
  <cc:text name="OriginText" bundleID="dccBundle" />
  <cc:text name="DescriptionText" bundleID="dccBundle" />
</jato:form>
</body></html>
</jato:useViewBean>
