<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMProcessProjectWizardPageView: the wizard step's children. --%>
<jato:pagelet>
<cc:checkbox name="CheckBox" bundleID="scm" />
<cc:label name="CheckBoxLabel" bundleID="scm" />
<cc:label name="expressionLabel" bundleID="scm" />
<cc:textfield name="pExpression" bundleID="scm" />
<cc:label name="otherUserLabel" bundleID="scm" />
<cc:label name="groupLabel" bundleID="scm" />
<cc:label name="pnameLabel" bundleID="scm" />
<cc:textfield name="pOtherUser" bundleID="scm" />
<cc:textfield name="pProjectName" bundleID="scm" />
<cc:textfield name="pOtherGroup" bundleID="scm" />
<cc:label name="RequiredLabel" bundleID="scm" />
<cc:label name="MoreInstructions1" bundleID="scm" />
<cc:label name="MoreInstructions2" bundleID="scm" />
<cc:label name="MoreInstructions3" bundleID="scm" />
</jato:pagelet>
