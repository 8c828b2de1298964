/*
 * Property sheet view that passes its parent, model and name to CCPropertySheet and adds no
 * behavior of its own.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.ContainerView;
import com.sun.web.ui.model.CCPropertySheetModelInterface;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

public class SimplePropertySheet extends CCPropertySheet {
	public SimplePropertySheet(ContainerView parent, CCPropertySheetModelInterface model, String name) {
		super(parent, model, name);
	}
}
