/*
 * The model of a wizard: hands out a name for a wizard and keeps the wizard under it for the session.
 */
package com.sun.web.ui.model;

import com.meltatra.jato.model.Model;
import com.sun.web.ui.model.wizard.WizardInterface;

public interface CCWizardModelInterface extends Model {
    /**
     * The name returned is the key for the other methods. The wizard may be null here and set
     * later under that name.
     */
    String initialize(WizardInterface wizard);
    WizardInterface getWizard(String name);
    void setWizard(String name, WizardInterface wizard);
    void removeWizard(String name);
}
