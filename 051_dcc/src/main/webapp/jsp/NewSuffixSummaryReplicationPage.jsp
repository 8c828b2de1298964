<%-- NewSuffixSummaryReplicationPage: the wizard page's children (a pagelet of the new-suffix wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="SummaryReplicationPageLabel0" bundleID="dccBundle" />
  <cc:text name="SummaryReplicationPageText0" bundleID="dccBundle" />
  <cc:label name="SummaryReplicationPageLabel1" bundleID="dccBundle" />
  <cc:text name="SummaryReplicationPageText1" bundleID="dccBundle" />
  <cc:label name="SummaryReplicationPageLabel2" bundleID="dccBundle" />
  <cc:text name="SummaryReplicationPageText2" bundleID="dccBundle" escape="false" />
  <cc:label name="SummaryReplicationPageLabel3" bundleID="dccBundle" />
  <cc:text name="SummaryReplicationPageText3" bundleID="dccBundle" escape="false" />
  <cc:label name="SummaryReplicationPageLabel4" bundleID="dccBundle" />
  <cc:text name="SummaryReplicationPageText4" bundleID="dccBundle" escape="false" />
  <cc:label name="SummaryReplicationPageLabel5" bundleID="dccBundle" />
  <cc:text name="SummaryReplicationPageText5" bundleID="dccBundle" />
  <cc:button name="SummaryReplicationPageButton" bundleID="dccBundle" />
  <jato:hidden name="SummaryReplicationHiddenModelID" />
  <jato:hidden name="SummaryReplicationHiddenTopologyHref" />
</jato:pagelet>
