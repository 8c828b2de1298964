package com.sun.sunvts.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.JTable;

/**
 * Sets the first-column check box of every row of the table to the header check box's state.
 */
public class MyItemListener implements ItemListener {

    private final JTable table;

    public MyItemListener(JTable table) {
        this.table = table;
    }

    public void itemStateChanged(ItemEvent e) {
        // Row and column are view indexes. Each row shown gets the header's new state.
        Boolean checked = Boolean.valueOf(((AbstractButton) e.getSource()).isSelected());
        for (int row = 0; row < table.getRowCount(); row++) {
            table.setValueAt(checked, row, 0);
        }
    }
}
