<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMProjectTypeWizardPageView: the wizard step's children. --%>
<jato:pagelet>
<cc:label name="tpTypeLabel" bundleID="scm" />
<cc:label name="Instrurct1" bundleID="scm" />
<cc:label name="Instrurct2" bundleID="scm" />
<cc:label name="Instrurct3" bundleID="scm" />
<cc:radiobutton name="projectRadio" bundleID="scm" />
</jato:pagelet>
