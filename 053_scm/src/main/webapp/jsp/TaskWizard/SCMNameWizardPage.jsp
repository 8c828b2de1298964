<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMNameWizardPageView: the wizard step's children. --%>
<jato:pagelet>
<cc:label name="taskNameLabel" bundleID="scm" />
<cc:label name="RequiredLabel" bundleID="scm" />
<cc:label name="taskDescriptLabel" bundleID="scm" />
<cc:textfield name="taskName" bundleID="scm" />
<cc:textfield name="taskDescription" bundleID="scm" />
</jato:pagelet>
