package com.sun.directory.wps.ui.gui.components;

import javax.swing.table.TableModel;

/**
 * Defines those specific methods required to be implemented
 * by those table models implementing precedence
 * @see PrecedenceTable
 */
public interface PrecedenceTableModel extends TableModel{

    /**
     * Returns the precedence integer value of the specified row
     * @param int row
     * @return int precedence value for the row
     */
    public int getPrecedenceOf(int row);

    /**
     * Sets the precedence of the specified row to the given value
     * @param int row
     * @param int precedence
     */
    public void setPrecedenceOf(int row, int precedence);

}
