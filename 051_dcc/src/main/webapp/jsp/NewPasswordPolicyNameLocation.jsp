<%-- NewPasswordPolicyNameLocation: the wizard page's children (a pagelet of the new password-policy wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="NameLabel" bundleID="dccBundle" />
  <cc:label name="DescriptionLabel" bundleID="dccBundle" />
  <cc:label name="LocationLabel" bundleID="dccBundle" />
  <cc:textfield name="NameTextField" bundleID="dccBundle" />
  <cc:textfield name="DescriptionTextField" bundleID="dccBundle" />
  <cc:textfield name="LocationTextField" bundleID="dccBundle" />
  <cc:button name="BrowseButton" bundleID="dccBundle" />
  <jato:hidden name="InstanceID" />
  <jato:hidden name="BrowseHrefName" />
</jato:pagelet>
