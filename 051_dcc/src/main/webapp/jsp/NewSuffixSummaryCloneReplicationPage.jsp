<%-- NewSuffixSummaryCloneReplicationPage: the wizard page's children (a pagelet of the new-suffix wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="SummaryCloneReplicationPageLabel0" bundleID="dccBundle" />
  <cc:text name="SummaryCloneReplicationPageText0" bundleID="dccBundle" />
  <cc:label name="SummaryCloneReplicationPageLabel1" bundleID="dccBundle" />
  <cc:text name="SummaryCloneReplicationPageText1" bundleID="dccBundle" />
  <cc:label name="SummaryCloneReplicationPageLabel2" bundleID="dccBundle" />
  <cc:text name="SummaryCloneReplicationPageText2" bundleID="dccBundle" escape="false" />
  <cc:label name="SummaryCloneReplicationPageLabel3" bundleID="dccBundle" />
  <cc:text name="SummaryCloneReplicationPageText3" bundleID="dccBundle" escape="false" />
  <cc:label name="SummaryCloneReplicationPageLabel4" bundleID="dccBundle" />
  <cc:text name="SummaryCloneReplicationPageText4" bundleID="dccBundle" escape="false" />
  <cc:label name="SummaryCloneReplicationPageLabel5" bundleID="dccBundle" />
  <cc:text name="SummaryCloneReplicationPageText5" bundleID="dccBundle" />
  <cc:button name="SummaryCloneReplicationPageButton" bundleID="dccBundle" />
  <jato:hidden name="SummaryCloneReplicationHiddenModelID" />
  <jato:hidden name="SummaryCloneReplicationHiddenTopologyHref" />
</jato:pagelet>
