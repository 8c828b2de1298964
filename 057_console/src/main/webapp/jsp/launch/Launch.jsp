<%-- The console's launch page: its masthead and the registered applications the user may use. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.console.launch.LaunchViewBean">
<% com.sun.web.ui.common.CCI18N.setResourceBundle(pageContext, "com.sun.web.console.resources.Resources", "console", null, null, null); %>
<html><head><title>Java Web Console</title></head><body>
<jato:form name="launchForm" method="post">
<cc:primarymasthead name="Masthead" bundleID="console" />
<jato:content name="InSessionInfo"><cc:alertinline name="SessionAlert" bundleID="console" /></jato:content>
<jato:content name="ShowAlert"><cc:alertinline name="Alert" bundleID="console" /></jato:content>
<jato:content name="RegApps">
<table class="launchApps">
<jato:tiledView name="TiledView1">
<tr><td><img src="<jato:text name="ImageURL" />" alt="<jato:text name="ImageAltText" />" /></td>
<td class="appName"><jato:href name="Href"><jato:text name="Text1" /></jato:href></td>
<td class="appDesc"><jato:text name="Desc" /></td></tr>
</jato:tiledView>
</table>
</jato:content>
<jato:hidden name="newurl" /><jato:hidden name="winname" /><jato:hidden name="launchwin" />
</jato:form>
<script type="text/javascript">
// an application's link comes back with the URL and window name to open it in (as the page itself if a popup is blocked)
var f = document.launchForm, url = f.elements['Launch.newurl'].value;
if (url != '' && !window.open(url, f.elements['Launch.winname'].value)) location.href = url;
</script>
<p><a href="<%= request.getContextPath() %>/help/Help">Help</a></p>
</body></html>
</jato:useViewBean>
