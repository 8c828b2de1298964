<%-- The help navigator: contents, index and search tabs over the application's help set. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.ui.servlet.help2.NavigatorViewBean">
<html><head><title>Help</title></head><body>
<jato:form name="navigatorForm">
<cc:tabs name="Tabs" bundleID="com.sun.web.ui" type="mini" />
<jato:content name="Toc"><cc:clientsidetree name="TOCTree" bundleID="com.sun.web.ui" targetFrame="contentFrame" /></jato:content>
<jato:content name="Index"><cc:clientsidetree name="IndexTree" bundleID="com.sun.web.ui" targetFrame="contentFrame" /></jato:content>
<jato:content name="Search">
<cc:textfield name="SearchField" bundleID="com.sun.web.ui" />
<cc:button name="SearchButton" bundleID="com.sun.web.ui" defaultValue="help2.searchTab" />
<cc:href name="TipsHref" bundleID="com.sun.web.ui"><cc:text name="TipsText" bundleID="com.sun.web.ui" defaultValue="help2.tips" /></cc:href>
<jato:content name="SearchResults">
<ul><jato:tiledView name="SearchResultsTiledView"><li>
<jato:content name="SearchResultsFound"><cc:href name="SearchResultsHref"><cc:text name="SearchResultsText" /></cc:href></jato:content>
<jato:content name="NoSearchResultsFound"><cc:text name="SearchResultsText" bundleID="com.sun.web.ui" /></jato:content>
</li></jato:tiledView></ul>
</jato:content>
</jato:content>
</jato:form>
</body></html>
</jato:useViewBean>
