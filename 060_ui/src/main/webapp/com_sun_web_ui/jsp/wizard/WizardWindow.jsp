<%-- The wizard window: its masthead and the wizard, in one form posting back to the wizard module. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/com_meltatra_jato/jato.tld" prefix="jato" %>
<%@ taglib uri="/WEB-INF/tld/com_sun_web_ui/cc.tld" prefix="cc" %>
<jato:useViewBean className="com.sun.web.ui.servlet.wizard.WizardWindowViewBean">
<html><head><title>Wizard</title></head><body>
<jato:form name="wizWinForm">
<cc:secondarymasthead name="Masthead" />
<jato:hidden name="wizName" /><jato:hidden name="wizClassName" /><jato:hidden name="wizWinTitle" />
<cc:wizard name="Wizard" />
</jato:form>
</body></html>
</jato:useViewBean>
