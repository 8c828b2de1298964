<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%-- SCMContainerSummaryPageView: the wizard step's children. --%>
<jato:pagelet>
<cc:label name="csnameLabel" bundleID="scm" />
<cc:text name="csName" bundleID="scm" />
<cc:label name="csDescriptionLabel" bundleID="scm" />
<cc:text name="csDescription" bundleID="scm" />
<cc:label name="csProjectLabel" bundleID="scm" />
<cc:text name="csProject" bundleID="scm" />
<cc:label name="csProjectTypeLabel" bundleID="scm" />
<cc:text name="csProjectType" bundleID="scm" />
<cc:label name="csProjectValueLabel" bundleID="scm" />
<cc:text name="csProjectValue" bundleID="scm" />
<cc:label name="csOtherUserLabel" bundleID="scm" />
<cc:text name="csOtherUser" bundleID="scm" />
<cc:label name="csOtherGroupLabel" bundleID="scm" />
<cc:text name="csOtherGroup" bundleID="scm" />
<%-- containerInstance: SCMContainerInstancePageView --%>
</jato:pagelet>
