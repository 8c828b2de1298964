<%-- NewProxyDataSourceWizardSummaryView: the wizard page's children (a pagelet of the new proxy data source wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="NameValueLabel" bundleID="dccBundle" />
  <cc:label name="DescriptionValueLabel" bundleID="dccBundle" />
  <cc:label name="HostValueLabel" bundleID="dccBundle" />
  <cc:label name="PortValueLabel" bundleID="dccBundle" />
  <cc:label name="SecurePortValueLabel" bundleID="dccBundle" />
  <cc:label name="ReadWriteValueLabel" bundleID="dccBundle" />
  <cc:label name="UseSslValueLabel" bundleID="dccBundle" />
  <cc:label name="ForwardingValueLabel" bundleID="dccBundle" />
  <cc:label name="ForwardingBindDNValueLabel" bundleID="dccBundle" />
  <cc:label name="ForwardingProxyAuthValueLabel" bundleID="dccBundle" />
  <cc:label name="ConnectionsTimeoutValueLabel" bundleID="dccBundle" />
  <cc:label name="BindInitialConnectionsValueLabel" bundleID="dccBundle" />
  <cc:label name="BindConnectionIncrementValueLabel" bundleID="dccBundle" />
  <cc:label name="BindMaxConnectionsValueLabel" bundleID="dccBundle" />
  <cc:label name="ReadInitialConnectionsValueLabel" bundleID="dccBundle" />
  <cc:label name="ReadConnectionIncrementValueLabel" bundleID="dccBundle" />
  <cc:label name="ReadMaxConnectionsValueLabel" bundleID="dccBundle" />
  <cc:label name="WriteInitialConnectionsValueLabel" bundleID="dccBundle" />
  <cc:label name="WriteConnectionIncrementValueLabel" bundleID="dccBundle" />
  <cc:label name="WriteMaxConnectionsValueLabel" bundleID="dccBundle" />
</jato:pagelet>
