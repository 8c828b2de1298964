<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMHostListWizardPageView: the wizard step's children. --%>
<jato:pagelet>
<cc:label name="Label" bundleID="scm" />
<cc:selectablelist name="HostList" bundleID="scm" />
</jato:pagelet>
