<%-- AddCustomSearchSize: the page of AddCustomSearchSizeViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.AddCustomSearchSizeViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>AddCustomSearchSize</title></head><body>
<jato:form name="Form" method="post">
  <cc:secondarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:button name="OKButton" bundleID="dccBundle" />
  <cc:button name="CancelButton" bundleID="dccBundle" />
  <jato:hidden name="OperationCompleted" />
  <jato:hidden name="CloseListeners" />
  <jato:hidden name="ErrorMessagePromptHidden" />
  <cc:label name="Label" bundleID="dccBundle" />
  <cc:label name="NameLabel" bundleID="dccBundle" />
  <cc:textfield name="NameTextField" bundleID="dccBundle" />
  <cc:label name="SearchSizeLimitLabel" bundleID="dccBundle" />
  <cc:textfield name="SearchSizeLimitTextField" bundleID="dccBundle" />
  <cc:checkbox name="SearchSizeLimitCheckbox" bundleID="dccBundle" />
  <cc:label name="ApplyLimitLabel" bundleID="dccBundle" />
  <cc:dropdownmenu name="ApplyLimitSelect" bundleID="dccBundle" />
  <cc:textfield name="ApplyLimitTextField" bundleID="dccBundle" />
  <cc:button name="ApplyLimitAddButton" bundleID="dccBundle" />
  <cc:button name="ApplyLimitDeleteButton" bundleID="dccBundle" />
  <cc:button name="ApplyLimitEditButton" bundleID="dccBundle" />
  <cc:selectablelist name="ApplyLimitList" bundleID="dccBundle" />
</jato:form>
</body></html>
</jato:useViewBean>
