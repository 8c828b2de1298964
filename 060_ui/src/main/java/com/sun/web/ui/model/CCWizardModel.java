/*
 * The model of a wizard: the wizards of the session, kept in it by name.
 */
package com.sun.web.ui.model;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.util.HtmlUtil;
import com.sun.web.ui.model.wizard.WizardInterface;
import javax.servlet.http.HttpSession;

public class CCWizardModel extends DefaultModel implements CCWizardModelInterface {
    /**
     * Session attribute names are this prefix plus the wizard name, keeping them apart from other
     * attributes.
     */
    private static final String PREFIX = "com.sun.web.ui.model.CCWizardModel.";

    /** A new wizard name; the wizard, if given, is kept under it. */
    public String initialize(WizardInterface wizard) {
        // Every call gives a new name. A wizard stays in the session until removeWizard.
        String name = "wizard" + HtmlUtil.getUniqueValue();
        if (wizard != null) setWizard(name, wizard);
        return name;
    }

    public WizardInterface getWizard(String name) {
        HttpSession s = RequestManager.getSession();
        // Null when there is no session, no name, or no wizard under the name.
        return s == null || name == null ? null : (WizardInterface) s.getAttribute(PREFIX + name);
    }

    public void setWizard(String name, WizardInterface wizard) {
        // Requires a session for the current request; getWizard and removeWizard accept its
        // absence.
        RequestManager.getSession().setAttribute(PREFIX + name, wizard);
    }

    public void removeWizard(String name) {
        HttpSession s = RequestManager.getSession();
        if (s != null) s.removeAttribute(PREFIX + name);
    }
}
