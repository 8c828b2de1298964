<%-- NewProxyInstancePolicyWizardPage2a: the wizard page's children (a pagelet of the new policy wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="Page2NameLabel" bundleID="dccBundle" />
  <cc:checkbox name="Page2CheckboxAdd" bundleID="dccBundle" />
  <cc:checkbox name="Page2CheckboxBind" bundleID="dccBundle" />
  <cc:checkbox name="Page2CheckboxCompare" bundleID="dccBundle" />
  <cc:checkbox name="Page2CheckboxDelete" bundleID="dccBundle" />
  <cc:checkbox name="Page2CheckboxExtendedOperation" bundleID="dccBundle" />
  <cc:checkbox name="Page2CheckboxModify" bundleID="dccBundle" />
  <cc:checkbox name="Page2CheckboxModifyDN" bundleID="dccBundle" />
  <cc:checkbox name="Page2CheckboxRead" bundleID="dccBundle" />
  <cc:checkbox name="Page2CheckboxSearch" bundleID="dccBundle" />
</jato:pagelet>
