<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMDeployWizardPageView: the wizard step's children. --%>
<jato:pagelet>
<cc:label name="deployLabel" bundleID="scm" />
<cc:radiobutton name="deployRadio" bundleID="scm" />
</jato:pagelet>
