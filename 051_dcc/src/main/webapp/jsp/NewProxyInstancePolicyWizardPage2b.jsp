<%-- NewProxyInstancePolicyWizardPage2b: the wizard page's children (a pagelet of the new policy wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="Page2BMaxConnectionsLabel" bundleID="dccBundle" />
  <cc:checkbox name="Page2BMaxConnectionsCheckbox" bundleID="dccBundle" />
  <cc:textfield name="Page2BMaxConnectionsTextfield" bundleID="dccBundle" />
  <cc:label name="Page2BMaxConnectionsSingleIPLabel" bundleID="dccBundle" />
  <cc:checkbox name="Page2BMaxConnectionsSingleIPCheckbox" bundleID="dccBundle" />
  <cc:textfield name="Page2BMaxConnectionsSingleIPTextfield" bundleID="dccBundle" />
  <cc:label name="Page2BMaxOperationsLabel" bundleID="dccBundle" />
  <cc:checkbox name="Page2BMaxOperationsCheckbox" bundleID="dccBundle" />
  <cc:textfield name="Page2BMaxOperationsTextfield" bundleID="dccBundle" />
  <cc:label name="Page2BMaxSimulOperationsLabel" bundleID="dccBundle" />
  <cc:checkbox name="Page2BMaxSimulOperationsCheckbox" bundleID="dccBundle" />
  <cc:textfield name="Page2BMaxSimulOperationsTextfield" bundleID="dccBundle" />
  <cc:label name="Page2BMaxSearchTimeLabel" bundleID="dccBundle" />
  <cc:checkbox name="Page2BMaxSearchTimeCheckbox" bundleID="dccBundle" />
  <cc:textfield name="Page2BMaxSearchTimeTextfield" bundleID="dccBundle" />
  <cc:label name="Page2BMaxSearchTimeSecondLabel" bundleID="dccBundle" />
  <cc:label name="Page2BMinSearchLengthLabel" bundleID="dccBundle" />
  <cc:checkbox name="Page2BMinSearchLengthCheckbox" bundleID="dccBundle" />
  <cc:textfield name="Page2BMinSearchLengthTextfield" bundleID="dccBundle" />
  <cc:label name="Page2BMinSearchLengthBytesLabel" bundleID="dccBundle" />
  <cc:label name="Page2BMaxSearchSizeLabel" bundleID="dccBundle" />
  <cc:checkbox name="Page2BMaxSearchSizeCheckbox" bundleID="dccBundle" />
  <cc:textfield name="Page2BMaxSearchSizeTextfield" bundleID="dccBundle" />
  <cc:label name="Page2BMaxSearchSizeBytesLabel" bundleID="dccBundle" />
</jato:pagelet>
