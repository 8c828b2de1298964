<%-- ADSStartRequired: the page of ADSStartRequiredViewBean, with the children it registers. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<jato:useViewBean className="com.sun.web.admin.directory.dcc.ADSStartRequiredViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<html><head><title>ADSStartRequired</title></head><body>
<jato:form name="Form" method="post">
  <cc:primarymasthead name="Masthead" bundleID="dccBundle" />
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:button name="Button" bundleID="dccBundle" />
  <cc:href name="StartHref" bundleID="dccBundle" />
  <cc:href name="StartOverHref" bundleID="dccBundle" />
</jato:form>
</body></html>
</jato:useViewBean>
