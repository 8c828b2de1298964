<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMZoneAddlAttrWizardPageView: the wizard step's children. --%>
<jato:pagelet>
<cc:label name="PasswordLabel" bundleID="scm" />
<cc:label name="PasswordConfirmLabel" bundleID="scm" />
<cc:textfield name="PasswordText" bundleID="scm" />
<cc:textfield name="PasswordConfirmText" bundleID="scm" />
<cc:label name="LocaleLabel" bundleID="scm" />
<cc:dropdownmenu name="LocaleMenu" bundleID="scm" />
<cc:label name="TerminalTypeLabel" bundleID="scm" />
<cc:dropdownmenu name="TerminalTypeMenu" bundleID="scm" />
<cc:label name="NamingServiceLabel" bundleID="scm" />
<cc:dropdownmenu name="NamingServiceMenu" bundleID="scm" />
<cc:label name="TimeZoneLabel" bundleID="scm" />
<cc:dropdownmenu name="TimeZoneMenu" bundleID="scm" />
</jato:pagelet>
