<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMTaskSummaryWizardPageView: the wizard step's children. --%>
<jato:pagelet>
<cc:label name="sumNameLabel" bundleID="scm" />
<cc:text name="sumName" bundleID="scm" />
<cc:label name="sumAgentLabel" bundleID="scm" />
<cc:label name="sumMinCpuLabel" bundleID="scm" />
<cc:label name="sumMaxMemLabel" bundleID="scm" />
<cc:label name="startDateLabel" bundleID="scm" />
<cc:label name="repeatIntervalLabel" bundleID="scm" />
<cc:text name="sumAgent" bundleID="scm" />
<cc:text name="minCpu" bundleID="scm" />
<cc:text name="sumMaxMem" bundleID="scm" />
<cc:text name="startDateV" bundleID="scm" />
<cc:text name="sumRepeatInterval" bundleID="scm" />
</jato:pagelet>
