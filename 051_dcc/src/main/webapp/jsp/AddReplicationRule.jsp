<%-- AddReplicationRule: the page of AddReplicationRuleViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.AddReplicationRuleViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>AddReplicationRule</title></head><body>
<jato:form name="Form" method="post">
  <cc:secondarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:label name="NameLabel" bundleID="dccBundle" />
  <cc:textfield name="NameTextField" bundleID="dccBundle" />
  <cc:label name="TypeLabel" bundleID="dccBundle" />
  <cc:dropdownmenu name="TypeCombo" bundleID="dccBundle" />
  <cc:label name="BindDNLabel" bundleID="dccBundle" />
  <cc:dropdownmenu name="BindDNCombo" bundleID="dccBundle" />
  <cc:textfield name="BindDNTextField" bundleID="dccBundle" />
  <cc:label name="BaseDNLabel" bundleID="dccBundle" />
  <cc:dropdownmenu name="BaseDNCombo" bundleID="dccBundle" />
  <cc:textfield name="BaseDNTextField" bundleID="dccBundle" />
  <cc:label name="AttributeLabel" bundleID="dccBundle" />
  <cc:dropdownmenu name="AttributeCombo" bundleID="dccBundle" />
  <cc:button name="OKButton" bundleID="dccBundle" />
  <cc:button name="CancelButton" bundleID="dccBundle" />
  <jato:hidden name="ErrorMessage" />
  <jato:hidden name="ReplicationRuleID" />
  <jato:hidden name="ReplicationRuleDisplay" />
</jato:form>
</body></html>
</jato:useViewBean>
