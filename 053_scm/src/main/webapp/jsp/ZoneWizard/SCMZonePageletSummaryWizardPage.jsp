<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMZonePageletSummary: the wizard step's children. --%>
<jato:pagelet>
<cc:label name="NameLabel" bundleID="scm" />
<cc:text name="NameText" bundleID="scm" />
<cc:label name="NodeNameLabel" bundleID="scm" />
<cc:text name="NodeNameText" bundleID="scm" />
<cc:label name="ZonePathLabel" bundleID="scm" />
<cc:text name="ZonePathText" bundleID="scm" />
<cc:label name="IPAddressLabel" bundleID="scm" />
<cc:textfield name="IPAddressText" bundleID="scm" />
<cc:label name="NetworkInterfaceLabel" bundleID="scm" />
<cc:textfield name="NetworkInterfaceText" bundleID="scm" />
<cc:label name="ResourcePoolLabel" bundleID="scm" />
<cc:text name="ResourcePoolText" bundleID="scm" />
<cc:label name="CPUsLabel" bundleID="scm" />
<cc:textfield name="CPUsText" bundleID="scm" />
<cc:label name="MaxCPULabel" bundleID="scm" />
<cc:text name="MaxCPUText" bundleID="scm" />
<cc:label name="PasswordLabel" bundleID="scm" />
<cc:textfield name="PasswordText" bundleID="scm" />
<cc:label name="LocaleLabel" bundleID="scm" />
<cc:textfield name="LocaleText" bundleID="scm" />
<cc:label name="TerminalTypeLabel" bundleID="scm" />
<cc:textfield name="TerminalTypeText" bundleID="scm" />
<cc:label name="NamingServiceLabel" bundleID="scm" />
<cc:text name="NamingServiceText" bundleID="scm" />
<cc:label name="TimeZoneLabel" bundleID="scm" />
<cc:textfield name="TimeZoneText" bundleID="scm" />
<cc:label name="AutoRebootLabel" bundleID="scm" />
<cc:text name="AutoRebootText" bundleID="scm" />
<cc:label name="IPInputLabel" bundleID="scm" />
<cc:label name="IPOutputLabel" bundleID="scm" />
<cc:textfield name="IPInputSummaryLimit" bundleID="scm" />
<cc:textfield name="IPOutputSummaryLimit" bundleID="scm" />
<cc:label name="ipstackLabel" bundleID="scm" />
<cc:textfield name="ipstackText" bundleID="scm" />
<cc:label name="devicesLabel" bundleID="scm" />
<cc:textfield name="devicesText" bundleID="scm" />
<cc:label name="fsLabel" bundleID="scm" />
<cc:textfield name="fsText" bundleID="scm" />
<cc:label name="inheritpkgLabel" bundleID="scm" />
<cc:textfield name="inheritpkgText" bundleID="scm" />
</jato:pagelet>
