/*
 * The frame of a wizard's buttons (older, framed wizard): its label as text.
 */
package com.sun.web.ui.view.wizard;

import com.meltatra.jato.view.View;
import com.sun.web.ui.view.html.CCStaticTextField;

/**
 * Adds no behaviour to CCStaticTextField; it differs by type only.
 */
public class CCWizardButtonTabs extends CCStaticTextField {
    public CCWizardButtonTabs(View parent, String name, Object value) {
        super(parent, name, value);
    }
}
