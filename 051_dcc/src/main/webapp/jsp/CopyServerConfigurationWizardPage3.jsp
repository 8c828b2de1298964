<%-- CopyServerConfigurationWizardPage3: the wizard page's children (a pagelet of the copy directory server configuration wizard: the suffixes' settings). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="Page3Label" bundleID="dccBundle" />
  <cc:checkbox name="Page3CheckBox" bundleID="dccBundle" />
  <cc:actiontable name="Page3Table" bundleID="dccBundle" />
</jato:pagelet>
