<%-- LocalBrowse: the page of LocalBrowseViewBean (its children, plainest form). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/changemgr.tld" prefix="cm" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.files.LocalBrowseViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.files.resources.Resources", "changemgr", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY);
   java.util.Set sheetNames = new java.util.HashSet(); %>
<html><head><title>LocalBrowse</title></head><body><jato:form name="LocalBrowse" method="post">
<p><cc:text name="PathLabel" bundleID="changemgr" /></p>
<p><cc:text name="ShowPath" bundleID="changemgr" /></p>
<p><cc:text name="JumpLabel" bundleID="changemgr" /></p>
<p>Jump: <cc:textfield name="Jump" bundleID="changemgr" /></p>
<cc:button name="JumpButton" bundleID="changemgr" defaultValue="JumpButton" />
<cc:button name="UpButton" bundleID="changemgr" defaultValue="UpButton" />
<cc:button name="HomeButton" bundleID="changemgr" defaultValue="HomeButton" />
<p><cc:text name="DirListLabel" bundleID="changemgr" /></p>
<p>DirList: <cm:selectablelist name="DirList" bundleID="changemgr" /></p>
<p><cc:text name="FileListLabel" bundleID="changemgr" /></p>
<p>FileList: <cm:selectablelist name="FileList" bundleID="changemgr" /></p>
<p><cc:text name="SelectedLabel" bundleID="changemgr" /></p>
<p>Selected: <cc:textfield name="Selected" bundleID="changemgr" /></p>
<cc:button name="Choose" bundleID="changemgr" defaultValue="Choose" />
<cc:button name="Cancel" bundleID="changemgr" defaultValue="Cancel" />
<cc:button name="Button" bundleID="changemgr" defaultValue="Button" />
<jato:hidden name="Alert" />
<jato:hidden name="AlertMessage" />
<jato:hidden name="Parent" />
</jato:form></body></html>
</jato:useViewBean>
