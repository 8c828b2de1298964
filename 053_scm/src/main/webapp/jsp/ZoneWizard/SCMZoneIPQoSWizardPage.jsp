<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMZoneIPQoSWizardPageView: the wizard step's children. --%>
<jato:pagelet>
<cc:label name="IPInputLimitLabel" bundleID="scm" />
<cc:textfield name="IPInputLimit" bundleID="scm" />
<cc:label name="IPOutputLimitLabel" bundleID="scm" />
<cc:textfield name="IPOutputLimit" bundleID="scm" />
<cc:checkbox name="Advanced" bundleID="scm" />
</jato:pagelet>
