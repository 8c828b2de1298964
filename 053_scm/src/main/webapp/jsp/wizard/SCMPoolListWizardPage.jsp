<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMPoolListWizardPageView: the wizard step's children. --%>
<jato:pagelet>
<cc:actiontable name="table" bundleID="scm" />
</jato:pagelet>
