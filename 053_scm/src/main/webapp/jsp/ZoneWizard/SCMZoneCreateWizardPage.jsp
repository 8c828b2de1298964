<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMZoneCreateWizardPageView: the wizard step's children. --%>
<jato:pagelet>
<cc:label name="NameLabel" bundleID="scm" />
<cc:textfield name="NameText" bundleID="scm" />
<cc:label name="NodeNameLabel" bundleID="scm" />
<cc:textfield name="NodeNameText" bundleID="scm" />
<cc:label name="IPAddressLabel" bundleID="scm" />
<cc:textfield name="IPAddressText" bundleID="scm" />
<cc:label name="ZonePathLabel" bundleID="scm" />
<cc:textfield name="ZonePathText" bundleID="scm" />
<cc:label name="NetworkInterfaceLabel" bundleID="scm" />
<cc:dropdownmenu name="NetworkInterfaceMenu" bundleID="scm" />
<cc:label name="AutoRebootLabel" bundleID="scm" />
<cc:checkbox name="AutoRebootCheckBox" bundleID="scm" />
</jato:pagelet>
