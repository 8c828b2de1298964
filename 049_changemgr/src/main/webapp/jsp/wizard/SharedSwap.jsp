<%-- SharedSwap: the page of SharedSwapViewBean (its children, plainest form). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/changemgr.tld" prefix="cm" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.wizard.SharedSwapViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.wizard.resources.Resources", "changemgr", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY);
   java.util.Set sheetNames = new java.util.HashSet(); %>
<html><head><title>SharedSwap</title></head><body><jato:form name="SharedSwap" method="post">
<p><cc:text name="deviceLabel" bundleID="changemgr" /></p>
<p><cc:text name="sizeLabel" bundleID="changemgr" /></p>
<p><cc:text name="swapLabel" bundleID="changemgr" /></p>
<p>shared_swap_1: <% { com.meltatra.jato.view.html.CheckBox c = (com.meltatra.jato.view.html.CheckBox) viewBean.getChild("shared_swap_1"); %><input type="checkbox" name="<%= c.getQualifiedName() %>" value="<%= c.getCheckedValue() %>"<%= c.isChecked() ? " checked" : "" %> /><% } %></p>
<p>shared_swap_1_device: <cc:textfield name="shared_swap_1_device" bundleID="changemgr" /></p>
<p>shared_swap_1_size: <cc:textfield name="shared_swap_1_size" bundleID="changemgr" /></p>
<p>shared_swap_2: <% { com.meltatra.jato.view.html.CheckBox c = (com.meltatra.jato.view.html.CheckBox) viewBean.getChild("shared_swap_2"); %><input type="checkbox" name="<%= c.getQualifiedName() %>" value="<%= c.getCheckedValue() %>"<%= c.isChecked() ? " checked" : "" %> /><% } %></p>
<p>shared_swap_2_device: <cc:textfield name="shared_swap_2_device" bundleID="changemgr" /></p>
<p>shared_swap_2_size: <cc:textfield name="shared_swap_2_size" bundleID="changemgr" /></p>
<p>shared_swap_3: <% { com.meltatra.jato.view.html.CheckBox c = (com.meltatra.jato.view.html.CheckBox) viewBean.getChild("shared_swap_3"); %><input type="checkbox" name="<%= c.getQualifiedName() %>" value="<%= c.getCheckedValue() %>"<%= c.isChecked() ? " checked" : "" %> /><% } %></p>
<p>shared_swap_3_device: <cc:textfield name="shared_swap_3_device" bundleID="changemgr" /></p>
<p>shared_swap_3_size: <cc:textfield name="shared_swap_3_size" bundleID="changemgr" /></p>
<cc:button name="Finish" bundleID="changemgr" defaultValue="Finish" />
</jato:form></body></html>
</jato:useViewBean>
