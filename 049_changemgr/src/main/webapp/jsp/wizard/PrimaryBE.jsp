<%-- PrimaryBE: the page of PrimaryBEViewBean (its children, plainest form). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/changemgr.tld" prefix="cm" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.wizard.PrimaryBEViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.wizard.resources.Resources", "changemgr", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY);
   java.util.Set sheetNames = new java.util.HashSet(); %>
<html><head><title>PrimaryBE</title></head><body><jato:form name="PrimaryBE" method="post">
<p><cc:text name="mountLabel" bundleID="changemgr" /></p>
<p><cc:text name="deviceLabel" bundleID="changemgr" /></p>
<p><cc:text name="sizeLabel" bundleID="changemgr" /></p>
<p>diskRoot: <% { com.meltatra.jato.view.html.CheckBox c = (com.meltatra.jato.view.html.CheckBox) viewBean.getChild("diskRoot"); %><input type="checkbox" name="<%= c.getQualifiedName() %>" value="<%= c.getCheckedValue() %>"<%= c.isChecked() ? " checked" : "" %> /><% } %></p>
<p>diskRootDevice: <cc:textfield name="diskRootDevice" bundleID="changemgr" /></p>
<p>diskRootSize: <cc:textfield name="diskRootSize" bundleID="changemgr" /></p>
<p>diskUsr: <% { com.meltatra.jato.view.html.CheckBox c = (com.meltatra.jato.view.html.CheckBox) viewBean.getChild("diskUsr"); %><input type="checkbox" name="<%= c.getQualifiedName() %>" value="<%= c.getCheckedValue() %>"<%= c.isChecked() ? " checked" : "" %> /><% } %></p>
<p>diskUsrDevice: <cc:textfield name="diskUsrDevice" bundleID="changemgr" /></p>
<p>diskUsrSize: <cc:textfield name="diskUsrSize" bundleID="changemgr" /></p>
<p>diskOpenwin: <% { com.meltatra.jato.view.html.CheckBox c = (com.meltatra.jato.view.html.CheckBox) viewBean.getChild("diskOpenwin"); %><input type="checkbox" name="<%= c.getQualifiedName() %>" value="<%= c.getCheckedValue() %>"<%= c.isChecked() ? " checked" : "" %> /><% } %></p>
<p>diskOpenwinDevice: <cc:textfield name="diskOpenwinDevice" bundleID="changemgr" /></p>
<p>diskOpenwinSize: <cc:textfield name="diskOpenwinSize" bundleID="changemgr" /></p>
<p>diskVar: <% { com.meltatra.jato.view.html.CheckBox c = (com.meltatra.jato.view.html.CheckBox) viewBean.getChild("diskVar"); %><input type="checkbox" name="<%= c.getQualifiedName() %>" value="<%= c.getCheckedValue() %>"<%= c.isChecked() ? " checked" : "" %> /><% } %></p>
<p>diskVarDevice: <cc:textfield name="diskVarDevice" bundleID="changemgr" /></p>
<p>diskVarSize: <cc:textfield name="diskVarSize" bundleID="changemgr" /></p>
<p>diskOpt: <% { com.meltatra.jato.view.html.CheckBox c = (com.meltatra.jato.view.html.CheckBox) viewBean.getChild("diskOpt"); %><input type="checkbox" name="<%= c.getQualifiedName() %>" value="<%= c.getCheckedValue() %>"<%= c.isChecked() ? " checked" : "" %> /><% } %></p>
<p>diskOptDevice: <cc:textfield name="diskOptDevice" bundleID="changemgr" /></p>
<p>diskOptSize: <cc:textfield name="diskOptSize" bundleID="changemgr" /></p>
<p>diskSwap: <% { com.meltatra.jato.view.html.CheckBox c = (com.meltatra.jato.view.html.CheckBox) viewBean.getChild("diskSwap"); %><input type="checkbox" name="<%= c.getQualifiedName() %>" value="<%= c.getCheckedValue() %>"<%= c.isChecked() ? " checked" : "" %> /><% } %></p>
<p>diskSwapDevice: <cc:textfield name="diskSwapDevice" bundleID="changemgr" /></p>
<p>diskSwapSize: <cc:textfield name="diskSwapSize" bundleID="changemgr" /></p>
<cc:button name="Finish" bundleID="changemgr" defaultValue="Finish" />
</jato:form></body></html>
</jato:useViewBean>
