/*
 * The masthead of a wizard window (older, framed wizard): its title as text.
 */
package com.sun.web.ui.view.wizard;

import com.meltatra.jato.view.View;
import com.sun.web.ui.view.html.CCStaticTextField;

/**
 * Adds no behaviour to CCStaticTextField; it differs by type only.
 */
public class CCWizardMasthead extends CCStaticTextField {
    public CCWizardMasthead(View parent, String name, Object value) {
        super(parent, name, value);
    }
}
