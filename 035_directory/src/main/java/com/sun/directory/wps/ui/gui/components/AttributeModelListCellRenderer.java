/*
 * Renders AttributeDescriptionModel values by their name while keeping the default list cell look.
 * Any other value, including null, goes unchanged to the default renderer.
 */
package com.sun.directory.wps.ui.gui.components;

import com.sun.directory.wps.ui.model.AttributeDescriptionModel;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows an attribute description in a list or combo box by its name.
 */
public class AttributeModelListCellRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        // The value is replaced before delegating, so the selection and focus colors still come
        // from the default renderer.
        Object shown = value instanceof AttributeDescriptionModel
            ? ((AttributeDescriptionModel) value).getName() : value;
        return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
    }
}
