<%-- NewDirectoryServerGroup: the page of NewDirectoryServerGroupViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.NewDirectoryServerGroupViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>NewDirectoryServerGroup</title></head><body>
<jato:form name="Form" method="post">
  <cc:secondarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:text name="PageText" bundleID="dccBundle" />
  <cc:label name="LabelName" bundleID="dccBundle" />
  <cc:label name="LabelDescription" bundleID="dccBundle" />
  <cc:label name="LabelServers" bundleID="dccBundle" />
  <cc:textfield name="TextName" bundleID="dccBundle" />
  <cc:textfield name="TextDescription" bundleID="dccBundle" />
  <cc:addremove name="AddRemove" bundleID="dccBundle" />
  <cc:button name="OKButton" bundleID="dccBundle" />
  <cc:button name="CancelButton" bundleID="dccBundle" />
  <jato:hidden name="OperationCompleted" />
  <jato:hidden name="ErrorMessage" />
  <jato:hidden name="CloseListeners" />
</jato:form>
</body></html>
</jato:useViewBean>
