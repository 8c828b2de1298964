<%-- NewProxyDataSourceWizardConnectionsView: the wizard page's children (a pagelet of the new proxy data source wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:textfield name="ConnectionTimeoutTextField" bundleID="dccBundle" />
  <cc:textfield name="BindsInitialConnetionsTextField" bundleID="dccBundle" />
  <cc:textfield name="BindsConnectionIncrementTextField" bundleID="dccBundle" />
  <cc:textfield name="BindsMaxConnectionsTextField" bundleID="dccBundle" />
  <cc:textfield name="ReadsInitialConnetionsTextField" bundleID="dccBundle" />
  <cc:textfield name="ReadsConnectionIncrementTextField" bundleID="dccBundle" />
  <cc:textfield name="ReadsMaxConnectionsTextField" bundleID="dccBundle" />
  <cc:textfield name="WritesInitialConnetionsTextField" bundleID="dccBundle" />
  <cc:textfield name="WritesConnectionIncrementTextField" bundleID="dccBundle" />
  <cc:textfield name="WritesMaxConnectionsTextField" bundleID="dccBundle" />
</jato:pagelet>
