<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMCreateGroupWizardPageView: the wizard step's children. --%>
<jato:pagelet>
<cc:addremove name="AddRemove" bundleID="scm" />
</jato:pagelet>
