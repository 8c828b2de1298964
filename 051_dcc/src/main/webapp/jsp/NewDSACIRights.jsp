<%-- NewDSACIRights: the wizard page's children (a pagelet of the new-ACI wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="LabelRule" bundleID="dccBundle" />
  <cc:label name="LabelRights" bundleID="dccBundle" />
  <cc:label name="LabelSpecialRights" bundleID="dccBundle" />
  <cc:radiobutton name="RadioRule" bundleID="dccBundle" />
  <cc:checkbox name="Read" bundleID="dccBundle" />
  <cc:checkbox name="Compare" bundleID="dccBundle" />
  <cc:checkbox name="Search" bundleID="dccBundle" />
  <cc:checkbox name="Selfwrite" bundleID="dccBundle" />
  <cc:checkbox name="Write" bundleID="dccBundle" />
  <cc:checkbox name="Delete" bundleID="dccBundle" />
  <cc:checkbox name="Add" bundleID="dccBundle" />
  <cc:checkbox name="Import" bundleID="dccBundle" />
  <cc:checkbox name="Export" bundleID="dccBundle" />
  <cc:checkbox name="Proxy" bundleID="dccBundle" />
</jato:pagelet>
