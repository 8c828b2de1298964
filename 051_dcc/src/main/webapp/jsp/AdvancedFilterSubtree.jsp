<%-- AdvancedFilterSubtree: the pagelet's children (a pagelet of its page; the view's form child has no tag). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:label name="SubtreeLabel" bundleID="dccBundle" />
  <cc:textfield name="SubtreeTextfield" bundleID="dccBundle" />
  <cc:text name="ParentForm" bundleID="dccBundle" />
  <cc:text name="ParentLink" bundleID="dccBundle" />
  <cc:text name="AdvancedFilterHiddenField" bundleID="dccBundle" />
  <cc:text name="TextFieldName" bundleID="dccBundle" />
</jato:pagelet>
