<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:pagelet><cc:label name="NameLabel" defaultValue="Name" /> <cc:textfield name="Name" /></jato:pagelet>
