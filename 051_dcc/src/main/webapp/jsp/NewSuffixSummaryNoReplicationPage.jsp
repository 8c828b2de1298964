<%-- NewSuffixSummaryNoReplicationPage: the wizard page's children (a pagelet of the new-suffix wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="SummaryNoReplicationPageLabel0" bundleID="dccBundle" />
  <cc:text name="SummaryNoReplicationPageText0" bundleID="dccBundle" />
  <cc:label name="SummaryNoReplicationPageLabel1" bundleID="dccBundle" />
  <cc:text name="SummaryNoReplicationPageText1" bundleID="dccBundle" />
  <cc:label name="SummaryNoReplicationPageLabel2" bundleID="dccBundle" />
  <cc:text name="SummaryNoReplicationPageText2" bundleID="dccBundle" />
  <cc:label name="SummaryNoReplicationPageLabel3" bundleID="dccBundle" />
  <cc:text name="SummaryNoReplicationPageText3" bundleID="dccBundle" />
  <cc:label name="SummaryNoReplicationPageLabel4" bundleID="dccBundle" />
  <cc:text name="SummaryNoReplicationPageText4" bundleID="dccBundle" />
  <cc:label name="SummaryNoReplicationPageLabel5" bundleID="dccBundle" />
  <cc:text name="SummaryNoReplicationPageText5" bundleID="dccBundle" />
</jato:pagelet>
