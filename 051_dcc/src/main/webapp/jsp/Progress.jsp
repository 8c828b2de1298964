<%-- Progress: the page of ProgressViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.ProgressViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>Progress</title></head><body>
<jato:form name="Form" method="post">
  <cc:secondarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:alertinline name="Alert" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:text name="PageText" bundleID="dccBundle" />
  <dcc:progressbar name="ProgressBar" bundleID="dccBundle" />
  <cc:text name="ProgressBarText" bundleID="dccBundle" />
  <cc:text name="TextArea" bundleID="dccBundle" escape="false" />
  <cc:checkbox name="Checkbox" bundleID="dccBundle" />
  <cc:button name="CloseButton" bundleID="dccBundle" />
  <jato:hidden name="OperationOver" />
  <jato:hidden name="OperationOverWithError" />
  <jato:hidden name="OperationOverWithWarning" />
  <jato:hidden name="CloseWindow" />
  <jato:hidden name="CloseListeners" />
  <jato:hidden name="ListenerFieldName" />
  <jato:hidden name="ValueInListenerField" />
  <jato:hidden name="CallListenersWithoutClose" />
  <jato:hidden name="PageTextContainsText" />
  <jato:hidden name="ProgressBarTextContainsText" />
  <cc:href name="RefreshHref" bundleID="dccBundle" />
</jato:form>
</body></html>
</jato:useViewBean>
