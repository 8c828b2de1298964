<%-- The action table's advanced sort window: sort by up to three columns, each ascending or descending. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.ui.servlet.table.AdvancedSortViewBean">
<html><head><title>Sort</title></head><body>
<% if (((com.sun.web.ui.servlet.table.AdvancedSortViewBean) request.getAttribute("AdvancedSort")).isDone()) { %>
<script type="text/javascript">if (window.opener) window.opener.location.reload(); window.close();</script>
<% } else { %>
<jato:form name="sortForm">
<jato:containerView name="AdvancedSort">
<cc:pagetitle name="PageTitle" bundleID="com.sun.web.ui" pageTitleText="table.sort">
<table>
<tr><td><cc:dropdownmenu name="AdvancedSortNameMenu" bundleID="com.sun.web.ui" /></td><td><cc:dropdownmenu name="AdvancedSortOrderMenu" bundleID="com.sun.web.ui" /></td></tr>
<tr><td><cc:dropdownmenu name="PrimarySortNameMenu" bundleID="com.sun.web.ui" /></td><td><cc:dropdownmenu name="PrimarySortOrderMenu" bundleID="com.sun.web.ui" /></td></tr>
<tr><td><cc:dropdownmenu name="SecondarySortNameMenu" bundleID="com.sun.web.ui" /></td><td><cc:dropdownmenu name="SecondarySortOrderMenu" bundleID="com.sun.web.ui" /></td></tr>
</table>
</cc:pagetitle>
</jato:containerView>
</jato:form>
<% } %>
</body></html>
</jato:useViewBean>
