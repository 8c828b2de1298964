<%-- FullPageErrorMessagePopup: the page of FullPageErrorMessageViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.FullPageErrorMessageViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>FullPageErrorMessagePopup</title></head><body>
<jato:form name="Form" method="post">
  <cc:primarymasthead name="PrimaryMasthead" bundleID="dccBundle" />
  <cc:secondarymasthead name="SecondaryMasthead" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:text name="PageText" bundleID="dccBundle" />
  <cc:text name="ErrorMessageText" bundleID="dccBundle" />
  <cc:text name="ErrorDetailsText" bundleID="dccBundle" />
  <cc:button name="BackButton" bundleID="dccBundle" />
  <cc:href name="ShowDetailsHref" bundleID="dccBundle" />
  <cc:href name="HideDetailsHref" bundleID="dccBundle" />
  <cc:alertinline name="Alert" bundleID="dccBundle" />
</jato:form>
</body></html>
</jato:useViewBean>
