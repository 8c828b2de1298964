/*
 * Renders a cell whose value is an Object array or a Collection as a single comma-separated
 * string, then lets the default renderer draw that string. Any other value, including null, is
 * passed on unchanged.
 */
package com.sun.directory.wps.ui.gui.components;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a cell holding several values (an array or a collection) as the
 * values separated by commas.
 */
public class ValuesTableCellRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        // A collection is flattened with toArray, so its order is its iteration order. For
        // example, ["a", "b"] becomes "a, b" and an empty array becomes an empty string.
        Object[] values = value instanceof Object[] ? (Object[]) value
            : value instanceof Collection ? ((Collection) value).toArray() : null;
        if (values != null) {
            StringBuffer sb = new StringBuffer();
            for (int k = 0; k < values.length; k++) {
                sb.append(k == 0 ? "" : ", ").append(values[k]);
            }
            value = sb.toString();
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
