/*
 * The property sheet under its older package name.
 */
package com.sun.web.ui.view.html;

import com.meltatra.jato.view.ContainerView;
import com.sun.web.ui.model.CCPropertySheetModel;

/**
 * Extends the propertysheet class of the same name and adds nothing; the constructor passes its
 * three arguments through.
 */
public class CCPropertySheet extends com.sun.web.ui.view.propertysheet.CCPropertySheet {
    public CCPropertySheet(ContainerView parent, com.sun.web.ui.model.CCPropertySheetModelInterface model, String name) {
        super(parent, model, name);
    }
}
