<%-- NewPasswordPolicyAccountLockout: the wizard page's children (a pagelet of the new password-policy wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="InheritedLabel" bundleID="dccBundle" />
  <cc:label name="AccountLockoutLabel" bundleID="dccBundle" />
  <cc:label name="FailuresLabel" bundleID="dccBundle" />
  <cc:label name="FailureCountResetLabel" bundleID="dccBundle" />
  <cc:label name="FailureCountResetMinutesLabel" bundleID="dccBundle" />
  <cc:label name="LockoutDurationLabel" bundleID="dccBundle" />
  <cc:label name="LockoutDurationMinutesLabel" bundleID="dccBundle" />
  <cc:radiobutton name="AccountLockoutInheritedRadio" bundleID="dccBundle" />
  <cc:checkbox name="AccountLockoutCheckBox" bundleID="dccBundle" />
  <cc:checkbox name="LockoutDurationCheckBox" bundleID="dccBundle" />
  <cc:textfield name="FailuresTextField" bundleID="dccBundle" />
  <cc:textfield name="FailureCountResetTextField" bundleID="dccBundle" />
  <cc:textfield name="LockoutDurationTextField" bundleID="dccBundle" />
</jato:pagelet>
