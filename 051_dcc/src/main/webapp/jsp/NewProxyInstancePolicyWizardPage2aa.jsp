<%-- NewProxyInstancePolicyWizardPage2aa: the wizard page's children (a pagelet of the new policy wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="Page2AAOptionsLabel" bundleID="dccBundle" />
  <cc:radiobutton name="Page2AAOptionsRadioButton" bundleID="dccBundle" />
  <cc:label name="Page2AAAttributesLabel" bundleID="dccBundle" />
  <cc:selectablelist name="Page2AAAttributesList" bundleID="dccBundle" />
  <jato:hidden name="Page2AAAttributesHidden" />
  <cc:button name="Page2AAAddAttributeButton" bundleID="dccBundle" />
  <cc:button name="Page2AARemoveAttributeButton" bundleID="dccBundle" />
</jato:pagelet>
