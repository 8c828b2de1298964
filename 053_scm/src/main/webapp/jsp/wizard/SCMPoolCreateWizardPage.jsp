<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMPoolCreateWizardPageView: the wizard step's children. --%>
<jato:pagelet>
<cc:label name="totalCpuLabel" bundleID="scm" />
<cc:label name="availableCPULabel" bundleID="scm" />
<cc:label name="nameLabel" bundleID="scm" />
<cc:label name="cpuLabel" bundleID="scm" />
<cc:textfield name="totalCpu" bundleID="scm" />
<cc:textfield name="avalCpu" bundleID="scm" />
<cc:textfield name="poolName" bundleID="scm" />
<cc:label name="RequiredLabel" bundleID="scm" />
<cc:textfield name="cpu" bundleID="scm" />
</jato:pagelet>
