<%-- RegisterServerCertificate: the wizard page's children (a pagelet of the register-server and new-server wizards: the agent's certificate). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="IssuedToLabel" bundleID="dccBundle" />
  <cc:text name="IssuedToText" bundleID="dccBundle" />
  <cc:label name="IssuedByLabel" bundleID="dccBundle" />
  <cc:text name="IssuedByText" bundleID="dccBundle" />
  <cc:label name="ValidFromLabel" bundleID="dccBundle" />
  <cc:image name="ValidFromImage" bundleID="dccBundle" />
  <cc:text name="ValidFromText" bundleID="dccBundle" />
  <cc:label name="ExpiresOnLabel" bundleID="dccBundle" />
  <cc:image name="ExpiresOnImage" bundleID="dccBundle" />
  <cc:text name="ExpiresOnText" bundleID="dccBundle" />
  <cc:button name="DetailsButton" bundleID="dccBundle" />
  <cc:checkbox name="CertificateCheckBox" bundleID="dccBundle" />
  <jato:hidden name="CertificateHidden" />
  <jato:hidden name="DetailsPageName" />
</jato:pagelet>
