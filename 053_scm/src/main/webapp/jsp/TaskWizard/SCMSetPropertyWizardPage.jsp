<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMSetPropertyWizardPageView: the wizard step's children. --%>
<jato:pagelet>
<cc:label name="cpuLabel" bundleID="scm" />
<cc:label name="RequiredLabel" bundleID="scm" />
<cc:label name="memLabel" bundleID="scm" />
<cc:label name="availCpuLabel" bundleID="scm" />
<cc:label name="availMemLabel" bundleID="scm" />
<cc:textfield name="memMax" bundleID="scm" />
<cc:textfield name="cpuNo" bundleID="scm" />
<cc:text name="availMem" bundleID="scm" />
<cc:text name="availCpu" bundleID="scm" />
</jato:pagelet>
