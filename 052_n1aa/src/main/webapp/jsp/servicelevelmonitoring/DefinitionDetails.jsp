<%-- Definition Details (DefinitionDetailsViewBean) --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.admin.n1aa.servicelevelmonitoring.DefinitionDetailsViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.admin.n1aa.resources.Resources", "n1aa", null, null, null);
   com.meltatra.jato.view.ViewBean viewBean = (com.meltatra.jato.view.ViewBean) request.getAttribute(com.meltatra.jato.view.ViewBeanBase.VIEW_BEAN_KEY);
   ((com.meltatra.jato.view.html.SelectableGroup) viewBean.getChild("Text2")).setOptions(new com.meltatra.jato.view.html.OptionList(new String[] {"servicelevelmonitoring.global.avail", "servicelevelmonitoring.global.perf"}, new String[] {"a", "p"}));
   ((com.meltatra.jato.view.html.SelectableGroup) viewBean.getChild("Text6")).setOptions(new com.meltatra.jato.view.html.OptionList(new String[] {"servicelevelmonitoring.global.active", "servicelevelmonitoring.global.inactive"}, new String[] {"a", "i"}));
   ((com.meltatra.jato.view.html.SelectableGroup) viewBean.getChild("Text8")).setOptions(new com.meltatra.jato.view.html.OptionList(new String[] {"servicelevelmonitoring.global.daily", "servicelevelmonitoring.global.weekly", "servicelevelmonitoring.global.monthly", "servicelevelmonitoring.global.quarterly", "servicelevelmonitoring.global.annual"}, new String[] {"d", "w", "m", "q", "a"})); %>
<html><head><title>Definition Details</title></head><body><jato:form name="DefinitionDetails" method="post">
<cc:primarymasthead name="MastHead" bundleID="n1aa" />
<cc:breadcrumbs name="BreadCrumb" bundleID="n1aa" />
<cc:pagetitle name="PageTitle" bundleID="n1aa" />
<cc:text name="StaticText" bundleID="n1aa" />
<cc:propertysheet name="PropertySheet" bundleID="n1aa" />
</jato:form></body></html>
</jato:useViewBean>
