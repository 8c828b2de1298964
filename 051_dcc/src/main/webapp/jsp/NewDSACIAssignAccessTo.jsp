<%-- NewDSACIAssignAccessTo: the wizard page's children (a pagelet of the new-ACI wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:selectablelist name="AssignAccessToList" bundleID="dccBundle" />
  <cc:button name="AssignACIToAddButton" bundleID="dccBundle" />
  <cc:button name="AssignACIToDeleteButton" bundleID="dccBundle" />
  <jato:hidden name="AssignAccessToListHidden" />
  <cc:textfield name="BrowsedDN" bundleID="dccBundle" />
  <jato:hidden name="PromptAdd" />
  <cc:radiobutton name="AssignAccessToRadio" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxClientFilters" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxSchedule" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxAuthenticated" bundleID="dccBundle" />
  <cc:checkbox name="CheckBoxSelf" bundleID="dccBundle" />
  <cc:label name="AdditionalLabel" bundleID="dccBundle" />
  <cc:button name="BrowseButton" bundleID="dccBundle" />
  <jato:hidden name="InstanceID" />
  <jato:hidden name="BrowseHrefName" />
</jato:pagelet>
