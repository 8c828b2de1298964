<%-- NewProxyInstanceConnectionWizardPage4: the wizard page's children (a pagelet of the new connection handler wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="Page4DataViewsLabel" bundleID="dccBundle" />
  <cc:radiobutton name="Page4DataViewsRadioButton" bundleID="dccBundle" />
  <cc:addremove name="Page4DataViewsAddRemove" bundleID="dccBundle" />
  <cc:label name="Page4DataViewAffinityLabel" bundleID="dccBundle" />
  <cc:checkbox name="Page4DataViewAffinityCheckbox" bundleID="dccBundle" />
  <jato:hidden name="Page4EmptyDataViewsPromptHidden" />
</jato:pagelet>
