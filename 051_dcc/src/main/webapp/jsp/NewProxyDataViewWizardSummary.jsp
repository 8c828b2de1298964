<%-- NewProxyDataViewWizardSummary: the wizard page's children (a pagelet of the new proxy data view wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:text name="NameText" bundleID="dccBundle" />
  <cc:text name="DescriptionText" bundleID="dccBundle" />
  <cc:text name="ReadWriteText" bundleID="dccBundle" />
  <cc:text name="DataSourcePoolText" bundleID="dccBundle" />
  <cc:text name="ViewBaseDnText" bundleID="dccBundle" />
</jato:pagelet>
