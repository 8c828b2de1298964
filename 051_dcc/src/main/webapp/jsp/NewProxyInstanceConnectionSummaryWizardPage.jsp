<%-- NewProxyInstanceConnectionSummaryWizardPage: the wizard page's children (a pagelet of the new connection handler wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="SummaryNameLabel" bundleID="dccBundle" />
  <cc:label name="SummaryNameValueLabel" bundleID="dccBundle" />
  <cc:label name="SummaryDescriptionLabel" bundleID="dccBundle" />
  <cc:label name="SummaryDescriptionValueLabel" bundleID="dccBundle" />
  <cc:label name="SummaryEnabledLabel" bundleID="dccBundle" />
  <cc:label name="SummaryEnabledValueLabel" bundleID="dccBundle" />
  <cc:label name="SummaryCriteriaLabel" bundleID="dccBundle" />
  <cc:label name="SummaryCriteriaValueLabel" bundleID="dccBundle" />
  <cc:label name="SummaryRequestPoliciesLabel" bundleID="dccBundle" />
  <cc:label name="SummaryRequestPoliciesValueLabel" bundleID="dccBundle" />
  <cc:label name="SummaryResourcePoliciesLabel" bundleID="dccBundle" />
  <cc:label name="SummaryResourcePoliciesValueLabel" bundleID="dccBundle" />
  <cc:label name="SummaryDataViewsLabel" bundleID="dccBundle" />
  <cc:label name="SummaryDataViewsValueLabel" bundleID="dccBundle" />
  <cc:label name="SummaryDataViewAffinityLabel" bundleID="dccBundle" />
  <cc:label name="SummaryDataViewAffinityValueLabel" bundleID="dccBundle" />
</jato:pagelet>
