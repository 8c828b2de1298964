/*
 * The model of a property sheet: its XML document of sections and properties, the children its label and cc
 * elements make on the view holding the sheet, the models of those children, and which sections and properties
 * are shown or in error.
 */
package com.sun.web.ui.model;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerViewBase;
import com.meltatra.jato.view.View;
import org.w3c.dom.Document;

public interface CCPropertySheetModelInterface extends Model {
    Document getDocument();
    /**
     * Call from the holding view's constructor. Its createChild must then hand every registered
     * name to createChild here.
     */
    void registerChildren(ContainerViewBase view);
    boolean isChildSupported(String name);
    View createChild(View parent, String name);
    void setModel(String name, Model model);
    /**
     * Null for a name no model was set under.
     */
    Model getModel(String name);
    boolean isVisible(String name);
    boolean isErrorProperty(String name);
}
