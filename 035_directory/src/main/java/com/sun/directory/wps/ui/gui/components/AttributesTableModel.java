/*
 * Table model for attribute tables that also reports which column index holds the fixed, Sun, AD,
 * NT and default-value data.
 */
package com.sun.directory.wps.ui.gui.components;

import com.sun.directory.wps.ui.model.AttributeModel;

import javax.swing.table.TableModel;

public interface AttributesTableModel extends TableModel {
    public static int COLUMN_NOT_SUPPORTED = -1;

    public void addAttributes(AttributeModel attribute);

    public boolean isEmpty();

    public int getFixedColumnNumber();

    public int getSunColumnNumber();

    public int getAdColumnNumber();

    public int getNtColumnNumber();

    public int getDefaultValuesColumnNumber();
}
