<%-- RegisterServerSummary: the wizard page's children (a pagelet of the register-server wizards: the summary). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:alertinline name="SummaryAlert" bundleID="dccBundle" />
  <cc:label name="UserSettings" bundleID="dccBundle" />
  <cc:label name="SummaryLabelHost" bundleID="dccBundle" />
  <cc:text name="SummaryTextHost" bundleID="dccBundle" />
  <cc:label name="SummaryLabelPath" bundleID="dccBundle" />
  <cc:text name="SummaryTextPath" bundleID="dccBundle" />
  <cc:label name="SummaryLabelCacaoPort" bundleID="dccBundle" />
  <cc:text name="SummaryTextCacaoPort" bundleID="dccBundle" />
  <cc:label name="SummaryLabelDescription" bundleID="dccBundle" />
  <cc:text name="SummaryTextDescription" bundleID="dccBundle" />
  <cc:label name="SummaryLabelDN" bundleID="dccBundle" />
  <cc:text name="SummaryTextDN" bundleID="dccBundle" />
  <cc:label name="DiscoveredSettings" bundleID="dccBundle" />
  <cc:label name="SummaryLabelOwner" bundleID="dccBundle" />
  <cc:text name="SummaryTextOwner" bundleID="dccBundle" />
  <cc:label name="LabelBitFormat" bundleID="dccBundle" />
  <cc:text name="TextBitFormat" bundleID="dccBundle" />
  <cc:label name="LabelState" bundleID="dccBundle" />
  <cc:text name="TextState" bundleID="dccBundle" />
  <cc:label name="LabelPID" bundleID="dccBundle" />
  <cc:text name="TextPID" bundleID="dccBundle" />
  <cc:label name="SummaryLabelPort" bundleID="dccBundle" />
  <cc:text name="SummaryTextPort" bundleID="dccBundle" />
  <cc:label name="SummaryLabelSecurePort" bundleID="dccBundle" />
  <cc:text name="SummaryTextSecurePort" bundleID="dccBundle" />
</jato:pagelet>
