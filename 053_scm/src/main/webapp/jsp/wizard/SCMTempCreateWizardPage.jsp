<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMTempCreateWizardPageView: the wizard step's children. --%>
<jato:pagelet>
<cc:label name="TpNameLabel" bundleID="scm" />
<cc:label name="tpDescriptLabel" bundleID="scm" />
<cc:textfield name="tpName" bundleID="scm" />
<cc:textfield name="tpDescription" bundleID="scm" />
<cc:label name="RequiredLabel" bundleID="scm" />
</jato:pagelet>
