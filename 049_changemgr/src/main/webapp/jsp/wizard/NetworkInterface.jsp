<%-- NetworkInterface: the page of NetworkInterfaceViewBean (its children, plainest form). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/changemgr.tld" prefix="cm" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.wizard.NetworkInterfaceViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.wizard.resources.Resources", "changemgr", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY);
   java.util.Set sheetNames = new java.util.HashSet(); %>
<html><head><title>NetworkInterface</title></head><body><jato:form name="NetworkInterface" method="post">
<p>ifPulldown: <cc:dropdownmenu name="ifPulldown" bundleID="changemgr" /></p>
<p>radioButtonChoose: <cc:radiobutton name="radioButtonChoose" bundleID="changemgr" onClick="this.form.elements['NetworkInterface.radioButtonSpecify'].checked = false" /></p>
<p>radioButtonSpecify: <cc:radiobutton name="radioButtonSpecify" bundleID="changemgr" onClick="this.form.elements['NetworkInterface.radioButtonChoose'].checked = false" /></p>
<p>ifInputText: <cc:textfield name="ifInputText" bundleID="changemgr" /></p>
<%-- the interface chosen (the menu's, or the one typed in) goes in ifChoice, which the page reads --%>
<script type="text/javascript">
function ifChoice(f) {
    f.elements['NetworkInterface.ifChoice'].value = f.elements['NetworkInterface.radioButtonSpecify'].checked
        ? f.elements['NetworkInterface.ifInputText'].value : f.elements['NetworkInterface.ifPulldown'].value;
}
</script>
<% ((com.sun.web.ui.view.html.CCButton) viewBean.getChild("Finish")).setDisplayLabel("wizard.next"); %>
<cc:button name="Finish" bundleID="changemgr" defaultValue="Finish" onClick="ifChoice(this.form)" />
<jato:hidden name="ifChoice" />
</jato:form></body></html>
</jato:useViewBean>
