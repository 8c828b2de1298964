<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMZoneCPUSharesWizardPageView: the wizard step's children. --%>
<jato:pagelet>
<cc:label name="CPUsLabel" bundleID="scm" />
<cc:text name="StaticText" bundleID="scm" />
<cc:textfield name="CPUsText" bundleID="scm" />
<cc:label name="MaxCPULabel" bundleID="scm" />
<cc:textfield name="MaxCPUText" bundleID="scm" />
<cc:label name="AvailableCPUsLabel" bundleID="scm" />
<cc:text name="AvailableCPUs" bundleID="scm" />
<cc:label name="PoolCPUsLabel" bundleID="scm" />
<cc:text name="PoolCPUs" bundleID="scm" />
</jato:pagelet>
