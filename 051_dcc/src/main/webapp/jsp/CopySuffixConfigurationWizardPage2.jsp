<%-- CopySuffixConfigurationWizardPage2: the wizard page's children (a pagelet of the copy-suffix-configuration wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="Page2LabelSettings" bundleID="dccBundle" />
  <cc:checkbox name="Page2CheckboxIndexes" bundleID="dccBundle" />
  <cc:checkbox name="Page2CheckboxReplication" bundleID="dccBundle" />
  <cc:checkbox name="Page2CheckboxChangelog" bundleID="dccBundle" />
  <cc:checkbox name="Page2CheckboxReplicationRules" bundleID="dccBundle" />
  <cc:checkbox name="Page2CheckboxBindSettings" bundleID="dccBundle" />
  <cc:checkbox name="Page2CheckboxReferrals" bundleID="dccBundle" />
  <cc:checkbox name="Page2CheckboxPurgeDelay" bundleID="dccBundle" />
  <cc:checkbox name="Page2CheckboxCache" bundleID="dccBundle" />
  <cc:checkbox name="Page2CheckboxCacheSize" bundleID="dccBundle" />
  <cc:checkbox name="Page2CheckboxEntryCache" bundleID="dccBundle" />
  <cc:checkbox name="Page2CheckboxModDn" bundleID="dccBundle" />
  <cc:checkbox name="Page2CheckboxEncryptedAttributes" bundleID="dccBundle" />
  <jato:hidden name="NodeCollapseStatus1" />
  <jato:hidden name="NodeCollapseStatus2" />
</jato:pagelet>
