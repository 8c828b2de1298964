<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMHostSearchWizardPageView: the wizard step's children. --%>
<jato:pagelet>
<cc:label name="nameLabel" bundleID="scm" />
<cc:textfield name="nameValue" bundleID="scm" />
<cc:label name="osLabel" bundleID="scm" />
<cc:dropdownmenu name="osList" bundleID="scm" />
<cc:label name="platformLabel" bundleID="scm" />
<cc:dropdownmenu name="platFormList" bundleID="scm" />
<cc:label name="cpuLabel" bundleID="scm" />
<cc:textfield name="cpuValue" bundleID="scm" />
<cc:label name="memLabel" bundleID="scm" />
<cc:textfield name="memValue" bundleID="scm" />
<cc:label name="clockLabel" bundleID="scm" />
<cc:textfield name="clockValue" bundleID="scm" />
</jato:pagelet>
