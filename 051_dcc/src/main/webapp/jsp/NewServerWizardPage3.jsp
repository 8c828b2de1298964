<%-- NewServerWizardPage3: the wizard page's children (a pagelet of the new-server wizards: the summary). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="Page3LabelHost" bundleID="dccBundle" />
  <cc:text name="Page3TextHost" bundleID="dccBundle" />
  <cc:label name="Page3LabelPort" bundleID="dccBundle" />
  <cc:text name="Page3TextPort" bundleID="dccBundle" />
  <cc:label name="Page3LabelSecurePort" bundleID="dccBundle" />
  <cc:text name="Page3TextSecurePort" bundleID="dccBundle" />
  <cc:label name="Page3LabelPath" bundleID="dccBundle" />
  <cc:text name="Page3TextPath" bundleID="dccBundle" />
  <cc:label name="Page3LabelManagerDn" bundleID="dccBundle" />
  <cc:text name="Page3TextManagerDn" bundleID="dccBundle" />
  <cc:label name="Page3LabelUserId" bundleID="dccBundle" />
  <cc:text name="Page3TextUserId" bundleID="dccBundle" />
  <cc:label name="Page3LabelCacaoPort" bundleID="dccBundle" />
  <cc:text name="Page3TextCacaoPort" bundleID="dccBundle" />
  <cc:label name="Page3LabelDescription" bundleID="dccBundle" />
  <cc:text name="Page3TextDescription" bundleID="dccBundle" />
  <cc:label name="Page3LabelSettings" bundleID="dccBundle" />
  <cc:text name="Page3TextSettings" bundleID="dccBundle" escape="false" />
  <cc:label name="Page3LabelServerGroup" bundleID="dccBundle" />
  <cc:text name="Page3TextServerGroup" bundleID="dccBundle" />
</jato:pagelet>
