<%-- NewServerWizardPage1: the wizard page's children (a pagelet of the new-server wizards). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="Page1LabelHost" bundleID="dccBundle" />
  <cc:radiobutton name="Page1RadioButtonHost1" bundleID="dccBundle" />
  <cc:dropdownmenu name="Page1ComboboxHost" bundleID="dccBundle" />
  <cc:radiobutton name="Page1RadioButtonHost2" bundleID="dccBundle" />
  <cc:textfield name="Page1TextfieldHost" bundleID="dccBundle" />
  <cc:label name="Page1LabelPort" bundleID="dccBundle" />
  <cc:textfield name="Page1TextfieldPort" bundleID="dccBundle" />
  <cc:label name="Page1LabelSecurePort" bundleID="dccBundle" />
  <cc:textfield name="Page1TextfieldSecurePort" bundleID="dccBundle" />
  <cc:label name="Page1LabelPath" bundleID="dccBundle" />
  <cc:textfield name="Page1TextfieldPath" bundleID="dccBundle" />
  <cc:label name="Page1LabelManagerDn" bundleID="dccBundle" />
  <cc:textfield name="Page1TextfieldManagerDn" bundleID="dccBundle" />
  <cc:label name="Page1LabelManagerPwd" bundleID="dccBundle" />
  <cc:password name="Page1TextfieldManagerPwd" bundleID="dccBundle" />
  <cc:label name="Page1LabelConfirmManagerPwd" bundleID="dccBundle" />
  <cc:password name="Page1TextfieldConfirmManagerPwd" bundleID="dccBundle" />
  <cc:label name="Page1LabelUserId" bundleID="dccBundle" />
  <cc:textfield name="Page1TextfieldUserId" bundleID="dccBundle" />
  <cc:label name="Page1LabelUserPwd" bundleID="dccBundle" />
  <cc:password name="Page1TextfieldUserPwd" bundleID="dccBundle" />
  <cc:label name="Page1LabelDescription" bundleID="dccBundle" />
  <cc:textfield name="Page1TextfieldDescription" bundleID="dccBundle" />
  <cc:label name="CacaoPortLabel" bundleID="dccBundle" />
  <cc:radiobutton name="RadioCacaoPort1" bundleID="dccBundle" />
  <cc:label name="CacaoDefaultPortLabel" bundleID="dccBundle" />
  <cc:radiobutton name="RadioCacaoPort2" bundleID="dccBundle" />
  <cc:label name="CacaoOtherPortLabel" bundleID="dccBundle" />
  <cc:textfield name="TextfieldCacaoPort" bundleID="dccBundle" />
</jato:pagelet>
