<%-- NewUserObjectclassParent: the wizard page's children (a pagelet of the object-class wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="NameLabel" bundleID="dccBundle" />
  <cc:label name="ParentLabel" bundleID="dccBundle" />
  <cc:label name="OIDLabel" bundleID="dccBundle" />
  <cc:label name="DescriptionLabel" bundleID="dccBundle" />
  <cc:textfield name="NameText" bundleID="dccBundle" />
  <cc:textfield name="OIDText" bundleID="dccBundle" />
  <cc:dropdownmenu name="ParentCombobox" bundleID="dccBundle" />
  <cc:textfield name="DescriptionText" bundleID="dccBundle" />
</jato:pagelet>
