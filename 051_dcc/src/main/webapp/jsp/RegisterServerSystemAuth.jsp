<%-- RegisterServerSystemAuth: the wizard page's children (a pagelet of the register-server wizards). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="LabelHost" bundleID="dccBundle" />
  <cc:text name="Host" bundleID="dccBundle" />
  <cc:label name="LabelSystemUID" bundleID="dccBundle" />
  <cc:textfield name="SystemUID" bundleID="dccBundle" />
  <cc:label name="LabelSystemPwd" bundleID="dccBundle" />
  <cc:password name="SystemPwd" bundleID="dccBundle" />
</jato:pagelet>
