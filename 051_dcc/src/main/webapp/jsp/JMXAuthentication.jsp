<%-- JMXAuthentication: the page of JMXAuthenticationOperationViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.JMXAuthenticationOperationViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>JMXAuthentication</title></head><body>
<jato:form name="Form" method="post">
  <cc:label name="LabelHost" bundleID="dccBundle" />
  <cc:label name="LabelSystemUID" bundleID="dccBundle" />
  <cc:label name="LabelSystemPwd" bundleID="dccBundle" />
  <cc:label name="LabelDN" bundleID="dccBundle" />
  <cc:label name="LabelDSPwd" bundleID="dccBundle" />
  <cc:label name="LabelCertDBPwd" bundleID="dccBundle" />
  <cc:label name="LabelCertDBServer" bundleID="dccBundle" />
  <cc:text name="Host" bundleID="dccBundle" />
  <cc:textfield name="SystemUID" bundleID="dccBundle" />
  <cc:textfield name="DN" bundleID="dccBundle" />
  <cc:password name="SystemPwd" bundleID="dccBundle" />
  <cc:password name="DSPwd" bundleID="dccBundle" />
  <cc:button name="OKButton" bundleID="dccBundle" />
  <cc:button name="CancelButton" bundleID="dccBundle" />
  <jato:hidden name="ErrorMessage" />
  <jato:hidden name="ConfirmationMessage" />
  <cc:label name="IssuedToLabel" bundleID="dccBundle" />
  <cc:label name="IssuedByLabel" bundleID="dccBundle" />
  <cc:label name="ValidFromLabel" bundleID="dccBundle" />
  <cc:label name="ExpiresOnLabel" bundleID="dccBundle" />
  <cc:text name="IssuedToText" bundleID="dccBundle" />
  <cc:text name="IssuedByText" bundleID="dccBundle" />
  <cc:text name="ValidFromText" bundleID="dccBundle" />
  <cc:text name="ExpiresOnText" bundleID="dccBundle" />
  <cc:button name="DetailsButton" bundleID="dccBundle" />
  <cc:checkbox name="CertificateCheckBox" bundleID="dccBundle" />
  <jato:hidden name="DetailsPageName" />
  <jato:hidden name="CertificateHidden" />
  <cc:password name="CertDBPwd" bundleID="dccBundle" />
  <cc:actiontable name="Table" bundleID="dccBundle" />
  <jato:tiledView name="TiledView">
  </jato:tiledView>
  <cc:href name="ContinueWithoutAgentAuthHref" bundleID="dccBundle" />
  <cc:label name="DetailsLabel" bundleID="dccBundle" />
  <cc:secondarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:alertinline name="Alert" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:text name="PageText" bundleID="dccBundle" />
  <dcc:progressbar name="ProgressBar" bundleID="dccBundle" />
  <cc:text name="ProgressBarText" bundleID="dccBundle" />
  <cc:text name="TextArea" bundleID="dccBundle" escape="false" />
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
