<%-- SimulatedTopology: the page of SimulatedTopologyViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.SimulatedTopologyViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>SimulatedTopology</title></head><body>
<jato:form name="Form" method="post">
  <cc:secondarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:href name="HrefToCustomize" bundleID="dccBundle" />
  <cc:text name="HrefToCustomizeText" bundleID="dccBundle" />
  <cc:alertinline name="Alert" bundleID="dccBundle" />
  <cc:image name="Image" bundleID="dccBundle" />
  <cc:label name="ExistingLabel" bundleID="dccBundle" />
  <cc:label name="LabelCustomize" bundleID="dccBundle" />
  <cc:label name="LabelShow" bundleID="dccBundle" />
  <cc:label name="LabelGrouping" bundleID="dccBundle" />
  <cc:dropdownmenu name="ComboboxFilter" bundleID="dccBundle" />
  <cc:radiobutton name="RadioFiltered" bundleID="dccBundle" />
  <cc:checkbox name="CheckboxDomain" bundleID="dccBundle" />
  <cc:checkbox name="CheckboxGroup" bundleID="dccBundle" />
  <cc:button name="CloseButton" bundleID="dccBundle" />
  <cc:button name="UpdateViewButton" bundleID="dccBundle" />
  <cc:href name="ViewTopologyHref" bundleID="dccBundle" />
</jato:form>
</body></html>
</jato:useViewBean>
