<%-- NewProxyInstanceConnectionWizardPage1: the wizard page's children (a pagelet of the new connection handler wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="Page1NameLabel" bundleID="dccBundle" />
  <cc:textfield name="Page1NameTextfield" bundleID="dccBundle" />
  <cc:label name="Page1DescriptionLabel" bundleID="dccBundle" />
  <cc:textfield name="Page1DescriptionTextfield" bundleID="dccBundle" />
  <cc:label name="EvaluationOrderEnabledLabel" bundleID="dccBundle" />
  <cc:checkbox name="EvaluationOrderEnabledCheckbox" bundleID="dccBundle" />
</jato:pagelet>
