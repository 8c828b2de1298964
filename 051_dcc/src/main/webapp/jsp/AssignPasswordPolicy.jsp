<%-- AssignPasswordPolicy: the page of AssignPasswordPolicyViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.AssignPasswordPolicyViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>AssignPasswordPolicy</title></head><body>
<jato:form name="Form" method="post">
  <cc:href name="ViewHref" bundleID="dccBundle" />
  <cc:secondarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:button name="OKButton" bundleID="dccBundle" />
  <cc:button name="CancelButton" bundleID="dccBundle" />
  <cc:alertinline name="Info" bundleID="dccBundle" />
  <cc:alertinline name="Alert" bundleID="dccBundle" />
  <jato:hidden name="ParentForm" />
  <jato:hidden name="ParentField" />
  <jato:containerView name="BrowseBaseView">
    <%-- Alert, Info: registered but never created; the view shows its messages in the page's Alert and Info --%>
    <jato:hidden name="DeleteConfirmationHidden" />
    <jato:hidden name="SelectedHidden" />
    <jato:hidden name="DNTag" />
    <jato:hidden name="ACITag" />
    <jato:hidden name="OCTag" />
    <jato:hidden name="NumSubTag" />
    <jato:hidden name="ReadWriteState" />
    <jato:hidden name="NewEntryDN" />
    <jato:hidden name="DisplayButtons" />
    <cc:dropdownmenu name="ViewDNCombo" bundleID="dccBundle" />
    <cc:dropdownmenu name="DisplayLevelCombo" bundleID="dccBundle" />
    <cc:selectablelist name="List" bundleID="dccBundle" />
    <cc:button name="ButtonSetAsView" bundleID="dccBundle" />
    <cc:wizardwindow name="ButtonNewEntry" bundleID="dccBundle" />
    <cc:button name="ButtonSearch" bundleID="dccBundle" />
    <cc:button name="ButtonEdit" bundleID="dccBundle" />
    <cc:button name="ButtonDelete" bundleID="dccBundle" />
    <cc:button name="RefreshView" bundleID="dccBundle" />
    <cc:label name="LabelViewDN" bundleID="dccBundle" />
    <cc:text name="LabelEntryInfo" bundleID="dccBundle" />
    <cc:label name="LabelDN" bundleID="dccBundle" />
    <cc:label name="LabelACI" bundleID="dccBundle" />
    <cc:label name="LabelOC" bundleID="dccBundle" />
    <cc:label name="LabelNumSub" bundleID="dccBundle" />
    <cc:text name="LabelViewOptions" bundleID="dccBundle" />
    <cc:label name="LabelFilter" bundleID="dccBundle" />
    <cc:label name="LabelDisplay" bundleID="dccBundle" />
    <cc:checkbox name="ShowLowestLevelCheckBox" bundleID="dccBundle" />
    <cc:checkbox name="ShowConfigurationSuffixesCheckBox" bundleID="dccBundle" />
    <cc:textfield name="FilterTextfield" bundleID="dccBundle" />
    <cc:dropdownmenu name="FilterCombo" bundleID="dccBundle" />
    <cc:text name="FilterInlinehelp" bundleID="dccBundle" />
    <cc:href name="ViewDNHref" bundleID="dccBundle" />
    <cc:href name="DeleteLauncherHref" bundleID="dccBundle" />
    <cc:href name="NewEntryCreatedHref" bundleID="dccBundle" />
  </jato:containerView>
</jato:form>
</body></html>
</jato:useViewBean>
