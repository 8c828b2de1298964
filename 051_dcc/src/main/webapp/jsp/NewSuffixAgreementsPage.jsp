<%-- NewSuffixAgreementsPage: the wizard page's children (a pagelet of the new-suffix wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:addremove name="AgreementsAddRemove" bundleID="dccBundle" />
  <cc:button name="AgreementsButton" bundleID="dccBundle" />
  <jato:hidden name="AgreementsHiddenModelID" />
  <jato:hidden name="AgreementsHiddenTopologyHref" />
</jato:pagelet>
