<%-- CopyAgreementConfigurationSourceDestination: the wizard page's children (a pagelet of the copy-agreement-configuration wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="LabelSource" bundleID="dccBundle" />
  <cc:dropdownmenu name="ComboboxSource" bundleID="dccBundle" />
  <cc:label name="LabelDestination" bundleID="dccBundle" />
  <cc:radiobutton name="Radio1" bundleID="dccBundle" />
  <cc:dropdownmenu name="ComboBoxSuffixes" bundleID="dccBundle" />
  <cc:radiobutton name="Radio2" bundleID="dccBundle" />
  <dcc:tripleaddremove name="AddRemove" bundleID="dccBundle" />
</jato:pagelet>
