<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMGroupProjectWizardPageView: the wizard step's children. --%>
<jato:pagelet>
<cc:label name="primGroupLabel" bundleID="scm" />
<cc:label name="otherGroupLabel" bundleID="scm" />
<cc:label name="RequiredLabel" bundleID="scm" />
<cc:label name="gotherUserLabel" bundleID="scm" />
<cc:textfield name="pgroup" bundleID="scm" />
<cc:textfield name="gOtherGroup" bundleID="scm" />
<cc:textfield name="gOtherUser" bundleID="scm" />
</jato:pagelet>
