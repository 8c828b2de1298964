<%-- NetworkInterfaceInformation: the page of NetworkInterfaceInformationViewBean (its children, plainest form). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<%@ taglib uri="/WEB-INF/tld/changemgr.tld" prefix="cm" %>
<jato:useViewBean className="com.sun.web.admin.changemgr.wizard.NetworkInterfaceInformationViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.changemgr.wizard.resources.Resources", "changemgr", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY);
   java.util.Set sheetNames = new java.util.HashSet(); %>
<html><head><title>NetworkInterfaceInformation</title></head><body><jato:form name="NetworkInterfaceInformation" method="post">
<p><cc:text name="buttonLabel" bundleID="changemgr" /></p>
<p>drButtonNone: <cc:radiobutton name="drButtonNone" bundleID="changemgr" onClick="routeButton(this)" /></p>
<p>drButtonFindone: <cc:radiobutton name="drButtonFindone" bundleID="changemgr" onClick="routeButton(this)" /></p>
<p>drButtonSpecify: <cc:radiobutton name="drButtonSpecify" bundleID="changemgr" onClick="routeButton(this)" /></p>
<p>drSpecifyValue: <cc:textfield name="drSpecifyValue" bundleID="changemgr" /></p>
<p>netmask: <cc:textfield name="netmask" bundleID="changemgr" /></p>
<p>ipv6Pulldown: <cc:dropdownmenu name="ipv6Pulldown" bundleID="changemgr" /></p>
<jato:hidden name="ifChoice" />
<jato:hidden name="routeChoice" />
<%-- one default route button is checked; the route chosen goes in routeChoice, which the page reads --%>
<script type="text/javascript">
var routeButtons = ['drButtonNone', 'drButtonFindone', 'drButtonSpecify'];
function routeButton(b) {
    for (var i = 0; i < routeButtons.length; i++) {
        var r = b.form.elements['NetworkInterfaceInformation.' + routeButtons[i]];
        if (r != b) r.checked = false;
    }
}
function routeChoice(f) {
    f.elements['NetworkInterfaceInformation.routeChoice'].value =
        f.elements['NetworkInterfaceInformation.drButtonNone'].checked ? 'NONE'
        : f.elements['NetworkInterfaceInformation.drButtonFindone'].checked ? 'FINDONE' : 'SPECIFY';
}
</script>
<% ((com.sun.web.ui.view.html.CCButton) viewBean.getChild("Finish")).setDisplayLabel("wizard.finish"); %>
<cc:button name="Finish" bundleID="changemgr" defaultValue="Finish" onClick="routeChoice(this.form)" />
<p><cc:text name="drFindOneLabel" bundleID="changemgr" /></p>
<p><cc:text name="drNoneLabel" bundleID="changemgr" /></p>
<p><cc:text name="drLabel" bundleID="changemgr" /></p>
<p><cc:text name="ipv6Label" bundleID="changemgr" /></p>
<p><cc:text name="netmaskLabel" bundleID="changemgr" /></p>
<p><cc:text name="propertyLabel" bundleID="changemgr" /></p>
<p><cc:text name="valueLabel" bundleID="changemgr" /></p>
</jato:form></body></html>
</jato:useViewBean>
