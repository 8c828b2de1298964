<%-- HitRatioPreferences: the children of ThresoldPreferences, whose hit-ratio form it is (a pagelet of its page; the view's form child has no tag). --%>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/dcc.tld" prefix="dcc" %>
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.directory.dcc.resources.Resources", "dccBundle", null, null, null); %>
<jato:pagelet>
  <cc:pagetitle name="PageTitle" bundleID="dccBundle" />
  <cc:text name="ThresoldText" bundleID="dccBundle" />
  <cc:textfield name="ThresoldTextfield" bundleID="dccBundle" />
  <cc:text name="ThresoldText2" bundleID="dccBundle" />
  <cc:text name="ThresoldText3" bundleID="dccBundle" />
  <cc:image name="Image" bundleID="dccBundle" />
  <cc:text name="ParentForm" bundleID="dccBundle" />
  <cc:text name="ParentLink" bundleID="dccBundle" />
  <cc:text name="ErrorMessage" bundleID="dccBundle" />
  <cc:text name="TextFieldName" bundleID="dccBundle" />
</jato:pagelet>
