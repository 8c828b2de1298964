/*
 * Renders DirectorySourceModel values by their display name while keeping the default list cell
 * look. Any other value, including null, goes unchanged to the default renderer.
 */
package com.sun.directory.wps.ui.gui.components;

import com.sun.directory.wps.ui.model.DirectorySourceModel;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a directory source in a list or combo box by its display name.
 */
public class DirectorySourceListCellRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        // The value is replaced before delegating, so the selection and focus colors still come
        // from the default renderer.
        Object shown = value instanceof DirectorySourceModel
            ? ((DirectorySourceModel) value).getDisplayName() : value;
        return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
    }
}
