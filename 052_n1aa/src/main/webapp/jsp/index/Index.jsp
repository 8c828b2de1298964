<%-- Index (IndexViewBean): the application's frames, its masthead above the navigation tree and the content --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.admin.n1aa.index.IndexViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.n1aa.resources.Resources", "n1aa", null, null, null); %>
<html><head><title>N1 Application Analysis <cc:text name="StaticText" bundleID="n1aa" /></title></head>
<frameset rows="80,*">
  <frame name="headerFrame" src="../index/Header" />
  <frameset cols="25%,*">
    <frame name="treeFrame" src="../index/Tree" />
    <frame name="contentFrame" src="../index/Content" />
  </frameset>
</frameset></html>
</jato:useViewBean>
