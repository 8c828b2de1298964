<%-- NewDSACI: the page of NewDSACIViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.NewDSACIViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>NewDSACI</title></head><body>
<jato:form name="Form" method="post">
  <cc:secondarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:label name="SyntaxLabel" bundleID="dccBundle" />
  <cc:label name="LocationLabel" bundleID="dccBundle" />
  <cc:textarea name="SyntaxTextArea" bundleID="dccBundle" />
  <cc:textfield name="LocationTextField" bundleID="dccBundle" />
  <cc:button name="CheckSyntaxButton" bundleID="dccBundle" />
  <cc:button name="OKButton" bundleID="dccBundle" />
  <cc:button name="CancelButton" bundleID="dccBundle" />
  <jato:hidden name="HiddenMessage" />
  <cc:button name="BrowseButton" bundleID="dccBundle" />
  <jato:hidden name="InstanceID" />
  <jato:hidden name="BrowseHrefName" />
</jato:form>
</body></html>
</jato:useViewBean>
