/*
 * Shows a PrecedenceTableModel with its rows sorted by ascending precedence, without reordering
 * the wrapped model. m_rows maps each shown row to a model row. sort() rebuilds that map whenever
 * the wrapped model reports a change, and after a swap. Every row-indexed call translates its row
 * through row() before delegating, while column calls pass straight through. Because the sorter is
 * itself a PrecedenceTableModel, callers can use shown row numbers throughout.
 */
package com.sun.directory.wps.ui.gui.components;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Shows the rows of a precedence table model in the order of their
 * precedence (lowest first), and moves a row up or down by swapping its
 * precedence with its neighbour's.
 */
public class PrecedenceTableSorter extends AbstractTableModel implements PrecedenceTableModel {

    private final PrecedenceTableModel m_model;
    /**
     * Maps a shown row to a model row: m_rows[k] is the model row shown at position k. It starts
     * empty, and the constructor fills it before any listener is registered.
     */
    private Integer[] m_rows = new Integer[0];

    public PrecedenceTableSorter(PrecedenceTableModel model) {
        m_model = model;
        sort();
        // A change in the model can alter both the row count and the order, so the map is rebuilt
        // and views are told to re-read everything rather than just the changed rows.
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                sort();
                fireTableDataChanged();
            }
        });
    }

    private void sort() {
        m_rows = new Integer[m_model.getRowCount()];
        for (int k = 0; k < m_rows.length; k++) {
            m_rows[k] = new Integer(k);
        }
        // Sorting an Object array this way is stable, so rows with equal precedence keep their
        // model order. For example, precedences 3, 1, 2 for model rows 0, 1, 2 give m_rows = [1,
        // 2, 0].
        Arrays.sort(m_rows, new Comparator() {
            public int compare(Object a, Object b) {
                return m_model.getPrecedenceOf(((Integer) a).intValue())
                    - m_model.getPrecedenceOf(((Integer) b).intValue());
            }
        });
    }

    private int row(int row) {
        return m_rows[row].intValue();
    }

    public int getRowCount() {
        return m_rows.length;
    }

    public int getColumnCount() {
        return m_model.getColumnCount();
    }

    public String getColumnName(int column) {
        return m_model.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return m_model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        return m_model.isCellEditable(row(row), column);
    }

    public Object getValueAt(int row, int column) {
        return m_model.getValueAt(row(row), column);
    }

    public void setValueAt(Object value, int row, int column) {
        m_model.setValueAt(value, row(row), column);
    }

    public int getPrecedenceOf(int row) {
        return m_model.getPrecedenceOf(row(row));
    }

    public void setPrecedenceOf(int row, int precedence) {
        m_model.setPrecedenceOf(row(row), precedence);
    }

    /** Swaps the precedences of the two shown rows, and so their places. */
    public void swapPrecedences(int row1, int row2) {
        // The model rows are captured before anything is written. If the model notifies listeners
        // on these writes, sort() would run between the two calls and the shown indices would then
        // point at different rows. For example, shown rows 0 and 1 map to model rows 1 and 2 with
        // precedences 1 and 2. Model row 1 gets 2, model row 2 gets 1, and after the re-sort model
        // row 2 is shown first.
        int p1 = getPrecedenceOf(row1);
        int p2 = getPrecedenceOf(row2);
        int r1 = row(row1);
        int r2 = row(row2);
        m_model.setPrecedenceOf(r1, p2);
        m_model.setPrecedenceOf(r2, p1);
        // The sorter re-sorts and fires its own change, so the new order shows even if the model
        // sends no event.
        sort();
        fireTableDataChanged();
    }
}
