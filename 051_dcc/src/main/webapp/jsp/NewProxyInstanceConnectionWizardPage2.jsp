<%-- NewProxyInstanceConnectionWizardPage2: the wizard page's children (a pagelet of the new connection handler wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="Page2ConnectionsLabel" bundleID="dccBundle" />
  <cc:radiobutton name="Page2ConnectionsRadioButton" bundleID="dccBundle" />
  <cc:label name="Page2CriteriaLabel" bundleID="dccBundle" />
  <cc:dropdownmenu name="Page2CriteriaSelect" bundleID="dccBundle" />
  <cc:textfield name="Page2CriteriaClientIPTextfield" bundleID="dccBundle" />
  <cc:textfield name="Page2CriteriaClientIPMask1Textfield" bundleID="dccBundle" />
  <cc:textfield name="Page2CriteriaClientIPMask2Textfield" bundleID="dccBundle" />
  <cc:textfield name="Page2CriteriaDomainNameTextfield" bundleID="dccBundle" />
  <cc:textfield name="Page2CriteriaBindDNTextfield" bundleID="dccBundle" />
  <cc:checkbox name="Page2CriteriaSSLConnectionCheckbox" bundleID="dccBundle" />
  <cc:dropdownmenu name="Page2CriteriaAuthenticationMethodSelect" bundleID="dccBundle" />
  <cc:textarea name="Page2CriteriaUserEntryTextarea" bundleID="dccBundle" />
  <cc:button name="Page2AddCriteriaButton" bundleID="dccBundle" />
  <cc:selectablelist name="Page2CriteriaList" bundleID="dccBundle" />
  <cc:button name="Page2EditCriteriaButton" bundleID="dccBundle" />
  <cc:button name="Page2DeleteCriteriaButton" bundleID="dccBundle" />
  <jato:hidden name="WizardPageErrorMessageHidden" />
</jato:pagelet>
