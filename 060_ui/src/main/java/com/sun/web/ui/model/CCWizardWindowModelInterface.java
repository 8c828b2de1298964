/*
 * The model of a wizard window: how the window is opened (wizName, wizClassName, wizWinTitle, wizWinHeight, ...)
 * and the data the wizard's pages share.
 */
package com.sun.web.ui.model;

import com.meltatra.jato.model.Model;

public interface CCWizardWindowModelInterface extends Model {
    /**
     * Window settings prefixed by the page name, as in "Page1.wizName=W"; not URL-encoded.
     */
    String toRequestParametersString(String pageName);
    /** The model's other values, as "name=value" request parameters for the wizard (not URL-encoded). */
    String toExtraRequestParameters();
    /**
     * The pages' shared data, kept apart from the model's values.
     */
    Object getWizardValue(String name);
    void setWizardValue(String name, Object value);
    void clearWizardData();
}
