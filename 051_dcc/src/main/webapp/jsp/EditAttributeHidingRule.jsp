<%-- EditAttributeHidingRule: the page of EditAttributeHidingRuleViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.EditAttributeHidingRuleViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>EditAttributeHidingRule</title></head><body>
<jato:form name="Form" method="post">
  <cc:secondarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:button name="OKButton" bundleID="dccBundle" />
  <cc:button name="CancelButton" bundleID="dccBundle" />
  <jato:hidden name="OperationCompleted" />
  <jato:hidden name="CloseListeners" />
  <cc:label name="Label" bundleID="dccBundle" />
  <cc:label name="NameLabel" bundleID="dccBundle" />
  <cc:textfield name="NameTextField" bundleID="dccBundle" />
  <cc:label name="CriteriaLabel" bundleID="dccBundle" />
  <cc:dropdownmenu name="CriteriaSelect" bundleID="dccBundle" />
  <cc:textfield name="CriteriaTextField" bundleID="dccBundle" />
  <cc:button name="CriteriaAddButton" bundleID="dccBundle" />
  <cc:button name="CriteriaDeleteButton" bundleID="dccBundle" />
  <cc:selectablelist name="CriteriaList" bundleID="dccBundle" />
  <jato:hidden name="ActionListContentsHidden" />
  <cc:label name="ActionLabel" bundleID="dccBundle" />
  <cc:selectablelist name="ActionList" bundleID="dccBundle" />
  <cc:radiobutton name="ActionRadioButton" bundleID="dccBundle" />
  <cc:button name="ActionAddButton" bundleID="dccBundle" />
  <cc:button name="ActionDeleteButton" bundleID="dccBundle" />
  <jato:hidden name="AddActionPromptHidden" />
  <jato:hidden name="ErrorMessagePromptHidden" />
</jato:form>
</body></html>
</jato:useViewBean>
