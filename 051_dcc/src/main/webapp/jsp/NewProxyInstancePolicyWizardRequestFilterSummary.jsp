<%-- NewProxyInstancePolicyWizardRequestFilterSummary: the wizard page's children (a pagelet of the new policy wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="Page3NameLabel" bundleID="dccBundle" />
  <cc:label name="Page3NameValueLabel" bundleID="dccBundle" />
  <cc:label name="Page3DescriptionLabel" bundleID="dccBundle" />
  <cc:label name="Page3DescriptionValueLabel" bundleID="dccBundle" />
  <cc:label name="Page3PolicyTypeLabel" bundleID="dccBundle" />
  <cc:label name="Page3PolicyTypeValueLabel" bundleID="dccBundle" />
  <cc:label name="Page3HelpLabel" bundleID="dccBundle" />
  <cc:label name="Page3PermittedOperationsLabel" bundleID="dccBundle" />
  <cc:label name="Page3PermittedOperationsValueLabel" bundleID="dccBundle" />
  <jato:hidden name="RequestPolicyConditionHidden" />
  <jato:hidden name="ReferralPolicyConditionHidden" />
  <jato:hidden name="SearchPolicyTypeConditionHidden" />
  <jato:hidden name="ComparePolicyTypeConditionHidden" />
</jato:pagelet>
