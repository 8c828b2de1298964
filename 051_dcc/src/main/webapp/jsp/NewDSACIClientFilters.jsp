<%-- NewDSACIClientFilters: the wizard page's children (a pagelet of the new-ACI wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:selectablelist name="ClientFilterList" bundleID="dccBundle" />
  <cc:button name="AddHostFilterButton" bundleID="dccBundle" />
  <cc:button name="AddIPFilterButton" bundleID="dccBundle" />
  <cc:button name="DeleteButton" bundleID="dccBundle" />
  <jato:hidden name="ClientFilterListHidden" />
  <jato:hidden name="PromptHostName" />
  <jato:hidden name="PromptIP" />
  <jato:hidden name="DNSHidden" />
  <jato:hidden name="IPHidden" />
</jato:pagelet>
