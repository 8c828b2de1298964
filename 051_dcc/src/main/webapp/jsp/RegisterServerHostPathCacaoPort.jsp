<%-- RegisterServerHostPathCacaoPort: the wizard page's children (a pagelet of the register-server wizards). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:image name="WarningImage" bundleID="dccBundle" />
  <cc:text name="WarningText" bundleID="dccBundle" />
  <cc:label name="HostLabel" bundleID="dccBundle" />
  <cc:radiobutton name="RadioButtonHost1" bundleID="dccBundle" />
  <cc:dropdownmenu name="ComboboxHost" bundleID="dccBundle" />
  <cc:radiobutton name="RadioButtonHost2" bundleID="dccBundle" />
  <cc:textfield name="TextfieldHost" bundleID="dccBundle" />
  <cc:label name="PathLabel" bundleID="dccBundle" />
  <cc:textfield name="TextfieldPath" bundleID="dccBundle" />
  <cc:label name="CacaoPortLabel" bundleID="dccBundle" />
  <cc:radiobutton name="RadioCacaoPort1" bundleID="dccBundle" />
  <cc:label name="CacaoDefaultPortLabel" bundleID="dccBundle" />
  <cc:radiobutton name="RadioCacaoPort2" bundleID="dccBundle" />
  <cc:label name="CacaoOtherPortLabel" bundleID="dccBundle" />
  <cc:textfield name="TextfieldCacaoPort" bundleID="dccBundle" />
  <cc:label name="DescriptionLabel" bundleID="dccBundle" />
  <cc:textfield name="TextfieldDescription" bundleID="dccBundle" />
</jato:pagelet>
