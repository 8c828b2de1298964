<%-- NewAgreement: the page of NewAgreementViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.NewAgreementViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>NewAgreement</title></head><body>
<jato:form name="Form" method="post">
  <cc:secondarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:label name="LabelSource" bundleID="dccBundle" />
  <cc:label name="LabelDestination" bundleID="dccBundle" />
  <cc:label name="LabelAuthentication" bundleID="dccBundle" />
  <cc:dropdownmenu name="ComboboxSource" bundleID="dccBundle" />
  <cc:dropdownmenu name="ComboboxDestination" bundleID="dccBundle" />
  <cc:radiobutton name="RadioAuthentication" bundleID="dccBundle" />
  <cc:button name="OKButton" bundleID="dccBundle" />
  <cc:button name="CancelButton" bundleID="dccBundle" />
  <jato:hidden name="ErrorMessage" />
  <cc:href name="ComboboxSourceHref" bundleID="dccBundle" />
  <cc:image name="WarningImage" bundleID="dccBundle" />
  <cc:text name="WarningText" bundleID="dccBundle" />
</jato:form>
</body></html>
</jato:useViewBean>
