<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMUserProjectWizardPageView: the wizard step's children. --%>
<jato:pagelet>
<cc:label name="primUserLabel" bundleID="scm" />
<cc:label name="otherUserLabel" bundleID="scm" />
<cc:label name="groupLabel" bundleID="scm" />
<cc:textfield name="puser" bundleID="scm" />
<cc:textfield name="otherUser" bundleID="scm" />
<cc:label name="RequiredLabel" bundleID="scm" />
<cc:radiobutton name="ugroup" bundleID="scm" />
</jato:pagelet>
