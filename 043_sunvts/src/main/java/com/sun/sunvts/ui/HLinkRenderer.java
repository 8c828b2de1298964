/*
 * Reuses one hyperlink component for every cell and resets its text and background on each call. A
 * null value shows as empty text, and the component is made opaque so the row or selection colour
 * is actually painted.
 */
package com.sun.sunvts.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXHyperlink;

/**
 * Draws a table cell's value as a hyperlink.
 */
public class HLinkRenderer implements TableCellRenderer {

    private final JXHyperlink link = new JXHyperlink();

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        link.setText(value == null ? "" : value.toString());
        link.setOpaque(true);
        link.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return link;
    }
}
