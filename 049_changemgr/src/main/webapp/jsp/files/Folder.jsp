<%-- Folder: the page of FolderViewBean (its children, plainest form). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/changemgr.tld" prefix="cm" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.files.FolderViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.files.resources.Resources", "changemgr", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY);
   java.util.Set sheetNames = new java.util.HashSet(); %>
<html><head><title>Folder</title></head><body><jato:form name="Folder" method="post">
<h1><cc:text name="BreadCrumb" bundleID="changemgr" /></h1>
<p><cc:text name="PageHelp" bundleID="changemgr" /></p>
<cc:alertinline name="Alert" bundleID="changemgr" />
<cc:actiontable name="Table" bundleID="changemgr" />
<select name="Folder.Menu"><option value="files.action.createFolder">files.action.createFolder</option><option value="files.action.createHostProfile">files.action.createHostProfile</option><option value="files.action.createAuditRules">files.action.createAuditRules</option><option value="files.action.importArchive">files.action.importArchive</option><option value="files.action.importBootImage">files.action.importBootImage</option><option value="files.action.importHostProfile">files.action.importHostProfile</option><option value="files.action.importFileInventory">files.action.importFileInventory</option><option value="files.action.importAuditRules">files.action.importAuditRules</option><option value="files.action.renameFiles">files.action.renameFiles</option><option value="files.action.copyFiles">files.action.copyFiles</option><option value="files.action.exportFiles">files.action.exportFiles</option><option value="files.action.moveFiles">files.action.moveFiles</option><option value="files.action.removeFiles">files.action.removeFiles</option></select> <input type="submit" name="Folder.DefaultHref" value="Go" />
<jato:hidden name="File" />
</jato:form></body></html>
</jato:useViewBean>
