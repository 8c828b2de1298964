<%-- LocalMounts: the page of LocalMountsViewBean (its children, plainest form). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/changemgr.tld" prefix="cm" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.wizard.LocalMountsViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.wizard.resources.Resources", "changemgr", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY);
   java.util.Set sheetNames = new java.util.HashSet(); %>
<html><head><title>LocalMounts</title></head><body><jato:form name="LocalMounts" method="post">
<p><cc:text name="deviceLabel" bundleID="changemgr" /></p>
<p><cc:text name="sizeLabel" bundleID="changemgr" /></p>
<p><cc:text name="mountLabel" bundleID="changemgr" /></p>
<p><cc:text name="optionsLabel" bundleID="changemgr" /></p>
<p>mount_1: <% { com.meltatra.jato.view.html.CheckBox c = (com.meltatra.jato.view.html.CheckBox) viewBean.getChild("mount_1"); %><input type="checkbox" name="<%= c.getQualifiedName() %>" value="<%= c.getCheckedValue() %>"<%= c.isChecked() ? " checked" : "" %> /><% } %></p>
<p>mount_1_mount: <cc:textfield name="mount_1_mount" bundleID="changemgr" /></p>
<p>mount_1_options: <cc:textfield name="mount_1_options" bundleID="changemgr" /></p>
<p>mount_1_device: <cc:textfield name="mount_1_device" bundleID="changemgr" /></p>
<p>mount_1_size: <cc:textfield name="mount_1_size" bundleID="changemgr" /></p>
<p>mount_2: <% { com.meltatra.jato.view.html.CheckBox c = (com.meltatra.jato.view.html.CheckBox) viewBean.getChild("mount_2"); %><input type="checkbox" name="<%= c.getQualifiedName() %>" value="<%= c.getCheckedValue() %>"<%= c.isChecked() ? " checked" : "" %> /><% } %></p>
<p>mount_2_mount: <cc:textfield name="mount_2_mount" bundleID="changemgr" /></p>
<p>mount_2_options: <cc:textfield name="mount_2_options" bundleID="changemgr" /></p>
<p>mount_2_device: <cc:textfield name="mount_2_device" bundleID="changemgr" /></p>
<p>mount_2_size: <cc:textfield name="mount_2_size" bundleID="changemgr" /></p>
<p>mount_3: <% { com.meltatra.jato.view.html.CheckBox c = (com.meltatra.jato.view.html.CheckBox) viewBean.getChild("mount_3"); %><input type="checkbox" name="<%= c.getQualifiedName() %>" value="<%= c.getCheckedValue() %>"<%= c.isChecked() ? " checked" : "" %> /><% } %></p>
<p>mount_3_mount: <cc:textfield name="mount_3_mount" bundleID="changemgr" /></p>
<p>mount_3_options: <cc:textfield name="mount_3_options" bundleID="changemgr" /></p>
<p>mount_3_device: <cc:textfield name="mount_3_device" bundleID="changemgr" /></p>
<p>mount_3_size: <cc:textfield name="mount_3_size" bundleID="changemgr" /></p>
<p>mount_4: <% { com.meltatra.jato.view.html.CheckBox c = (com.meltatra.jato.view.html.CheckBox) viewBean.getChild("mount_4"); %><input type="checkbox" name="<%= c.getQualifiedName() %>" value="<%= c.getCheckedValue() %>"<%= c.isChecked() ? " checked" : "" %> /><% } %></p>
<p>mount_4_mount: <cc:textfield name="mount_4_mount" bundleID="changemgr" /></p>
<p>mount_4_options: <cc:textfield name="mount_4_options" bundleID="changemgr" /></p>
<p>mount_4_device: <cc:textfield name="mount_4_device" bundleID="changemgr" /></p>
<p>mount_4_size: <cc:textfield name="mount_4_size" bundleID="changemgr" /></p>
<p>mount_5: <% { com.meltatra.jato.view.html.CheckBox c = (com.meltatra.jato.view.html.CheckBox) viewBean.getChild("mount_5"); %><input type="checkbox" name="<%= c.getQualifiedName() %>" value="<%= c.getCheckedValue() %>"<%= c.isChecked() ? " checked" : "" %> /><% } %></p>
<p>mount_5_mount: <cc:textfield name="mount_5_mount" bundleID="changemgr" /></p>
<p>mount_5_options: <cc:textfield name="mount_5_options" bundleID="changemgr" /></p>
<p>mount_5_device: <cc:textfield name="mount_5_device" bundleID="changemgr" /></p>
<p>mount_5_size: <cc:textfield name="mount_5_size" bundleID="changemgr" /></p>
<p>mount_6: <% { com.meltatra.jato.view.html.CheckBox c = (com.meltatra.jato.view.html.CheckBox) viewBean.getChild("mount_6"); %><input type="checkbox" name="<%= c.getQualifiedName() %>" value="<%= c.getCheckedValue() %>"<%= c.isChecked() ? " checked" : "" %> /><% } %></p>
<p>mount_6_mount: <cc:textfield name="mount_6_mount" bundleID="changemgr" /></p>
<p>mount_6_options: <cc:textfield name="mount_6_options" bundleID="changemgr" /></p>
<p>mount_6_device: <cc:textfield name="mount_6_device" bundleID="changemgr" /></p>
<p>mount_6_size: <cc:textfield name="mount_6_size" bundleID="changemgr" /></p>
<cc:button name="Finish" bundleID="changemgr" defaultValue="Finish" />
</jato:form></body></html>
</jato:useViewBean>
