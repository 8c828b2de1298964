<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMReservationWizardPageView: the wizard step's children. --%>
<jato:pagelet>
<cc:label name="cpuComments" bundleID="scm" />
<cc:label name="totalCPULabel" bundleID="scm" />
<cc:label name="memMaxValueLabel" bundleID="scm" />
<cc:label name="remainCPULabel" bundleID="scm" />
<cc:label name="cpuMinValueLabel" bundleID="scm" />
<cc:label name="memComments" bundleID="scm" />
<cc:label name="totalMemLabel" bundleID="scm" />
<cc:text name="remainCPU" bundleID="scm" />
<cc:text name="totalMem" bundleID="scm" />
<cc:text name="totalCPU" bundleID="scm" />
<cc:label name="RequiredLabel" bundleID="scm" />
<cc:textfield name="memMaxValue" bundleID="scm" />
<cc:textfield name="cpuMinValue" bundleID="scm" />
</jato:pagelet>
