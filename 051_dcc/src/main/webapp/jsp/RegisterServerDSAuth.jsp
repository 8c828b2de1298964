<%-- RegisterServerDSAuth: the wizard page's children (a pagelet of the register-server wizards). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="LabelHost" bundleID="dccBundle" />
  <cc:text name="DSHost" bundleID="dccBundle" />
  <cc:label name="LabelPath" bundleID="dccBundle" />
  <cc:text name="DSPath" bundleID="dccBundle" />
  <cc:label name="LabelDSPort" bundleID="dccBundle" />
  <cc:text name="DSPort" bundleID="dccBundle" />
  <cc:label name="LabelDSSecurePort" bundleID="dccBundle" />
  <cc:text name="DSSecurePort" bundleID="dccBundle" />
  <cc:label name="LabelDN" bundleID="dccBundle" />
  <cc:textfield name="ManagerDN" bundleID="dccBundle" />
  <cc:label name="LabelDSPwd" bundleID="dccBundle" />
  <cc:password name="ManagerPwd" bundleID="dccBundle" />
</jato:pagelet>
