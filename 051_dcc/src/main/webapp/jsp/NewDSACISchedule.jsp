<%-- NewDSACISchedule: the wizard page's children (a pagelet of the new-ACI wizard). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:label name="LabelDays" bundleID="dccBundle" />
  <cc:label name="LabelTimes" bundleID="dccBundle" />
  <cc:label name="LabelToTime" bundleID="dccBundle" />
  <cc:checkbox name="Monday" bundleID="dccBundle" />
  <cc:checkbox name="Tuesday" bundleID="dccBundle" />
  <cc:checkbox name="Wednesday" bundleID="dccBundle" />
  <cc:checkbox name="Thursday" bundleID="dccBundle" />
  <cc:checkbox name="Friday" bundleID="dccBundle" />
  <cc:checkbox name="Saturday" bundleID="dccBundle" />
  <cc:checkbox name="Sunday" bundleID="dccBundle" />
  <cc:checkbox name="AllTimes" bundleID="dccBundle" />
  <cc:dropdownmenu name="BeginHour" bundleID="dccBundle" />
  <cc:dropdownmenu name="EndHour" bundleID="dccBundle" />
  <cc:dropdownmenu name="BeginMinute" bundleID="dccBundle" />
  <cc:dropdownmenu name="EndMinute" bundleID="dccBundle" />
</jato:pagelet>
