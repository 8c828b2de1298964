<%-- NewProxyInstancePolicyWizardPage2ba: the wizard page's children (a pagelet of the new policy wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="Page2BAReferralPolicyLabel" bundleID="dccBundle" />
  <cc:radiobutton name="Page2BAReferralPolicyRadio" bundleID="dccBundle" />
  <cc:label name="Page2BAReferralBindPolicyLabel" bundleID="dccBundle" />
  <cc:radiobutton name="Page2BAReferralBindPolicyRadio" bundleID="dccBundle" />
</jato:pagelet>
