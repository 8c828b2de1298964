/*
 * The masthead above a wizard panel (older, framed wizard): the panel's title as text.
 */
package com.sun.web.ui.view.wizard;

import com.meltatra.jato.view.View;
import com.sun.web.ui.view.html.CCStaticTextField;

/**
 * Adds no behaviour to CCStaticTextField; it differs by type only.
 */
public class CCWizardPanelMasthead extends CCStaticTextField {
    public CCWizardPanelMasthead(View parent, String name, Object value) {
        super(parent, name, value);
    }
}
