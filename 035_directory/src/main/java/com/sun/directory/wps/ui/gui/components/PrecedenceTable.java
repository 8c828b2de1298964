/*
 * Pairs a table with two buttons that move the selected row up or down in precedence. The
 * constructor stores the model before the table exists; initComponents then builds the table, and
 * setTable attaches the model and listeners. From then on, any model change or selection change
 * re-evaluates which buttons are enabled. A button click asks the model to swap the selected row's
 * precedence with its neighbour and moves the selection along with the row.
 */
package com.sun.directory.wps.ui.gui.components;

import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWResourceSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * A convenience class for table and control
 */
public class PrecedenceTable extends JPanel implements SuiConstants {

    // Variables
    private static final boolean DEBUG = false;
    /**
     * Loaded once when the class initialises and shared by every instance.
     */
    protected static final Icon UP = ImageFactory.getImage("PRECEDENCE_TBL_UP_16");
    protected static final Icon DOWN = ImageFactory.getImage("PRECEDENCE_TBL_DOWN_16");
    private JTable table;
    /**
     * Model and table are held separately because either may be set first; whichever setter runs
     * second joins them.
     */
    private PrecedenceTableSorter model;
    private JButton butHigher;
    private JButton butLower;


    public PrecedenceTable() {
        this(null);
    }

    public PrecedenceTable(PrecedenceTableSorter model) {
        // The table is still null here, so this call only stores the model; setTable in
        // initComponents does the attaching.
        setModel(model);
        initComponents();
    }

    public void setModel(PrecedenceTableSorter model) {
        this.model = model;
        // Once a table exists, the model must not be null, because a listener is added to it right
        // away.
        if(table != null) {
            table.setModel(model);
            model.addTableModelListener(new TableModelListener() {
                public void tableChanged(TableModelEvent e) {
                    setButtonEnablement();
                }
            });
        }
    }

    public TableModel getModel() {
        return model;
    }

    public void setTable(JTable table) {
        // A null table is ignored and the current one is kept.
        if(table != null) {
            this.table = table;
            if(model != null) {
                table.setModel(model);
                model.addTableModelListener(new TableModelListener() {
                    public void tableChanged(TableModelEvent e) {
                        setButtonEnablement();
                    }
                });
            }
            // Selection changes also drive the button state, since whether a row can move up or
            // down depends on which row is picked.
            table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    setButtonEnablement();
                }
            });
        }
    }

    public JTable getTable() {
        return table;
    }

    public void setToolTipText(String text) {
        if(table != null) {
            table.setToolTipText(text);
        }
    }

    public JButton getHigherPrecedenceButton() {
        return butHigher;
    }

    public JButton getLowerPrecedenceButton() {
        return butLower;
    }

    /** Returns the current count of rows in the table. */
    public int getRowCount() {
        // These forwarders rely on initComponents having set the table, which every constructor
        // does.
        return table.getRowCount();
    }

    /** Returns the selected row or -1. */
    public int getSelectedRow() {
        return table.getSelectedRow();
    }

    public int getSelectedRowCount() {
        return table.getSelectedRowCount();
    }

    public void setPreferredScrollableViewportSize(Dimension d) {
        table.setPreferredScrollableViewportSize(d);
    }

    /**
     * Convenience method that lets another object programmatically
     * add a row selection without accessing the JTable directly.
     */
    public void addRowSelectionInterval(int row1, int row2) {
        table.addRowSelectionInterval(row1, row2);
    }

    /**
     * @see #setModel
     * @see #setTable
     */
    protected void initComponents() {

        // table
        setTable(new JTable());

        // buttons
        butHigher = new JButton(UP);
        butHigher.setToolTipText(PSWResourceSet.getString("tooltip", "upgrade_priority"));
        butHigher.setEnabled(false);
        butHigher.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The button is only enabled when exactly one row is selected and it is not the
                // first, so sRow - 1 is a valid row; selecting it afterward keeps the moved item
                // highlighted.
                int sRow = table.getSelectedRow();
                model.swapPrecedences(sRow, sRow - 1);
                table.setRowSelectionInterval(sRow - 1, sRow - 1);
            }
        });

        butLower = new JButton(DOWN);
        butLower.setToolTipText(PSWResourceSet.getString("tooltip", "downgrade_priority"));
        butLower.setEnabled(false);
        butLower.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int sRow = table.getSelectedRow();
                // Mirror of the up button, which is only enabled when the single selected row is
                // not the last.
                model.swapPrecedences(sRow, sRow + 1);
                table.setRowSelectionInterval(sRow + 1, sRow + 1);
            }
        });

        JPanel pnlButtons = new JPanel();
        pnlButtons.setLayout( new GridBagLayout() );
        GridBagConstraints gbc = new GridBagConstraints();

        // layout us out
        setLayout(new GridBagLayout());

        gbc = new GridBagConstraints();
        gbc.insets = new Insets( 9, 9, 0, 0 );
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // The buttons stack in one column, up above down, each offset 9 pixels from the top and
        // left.
        pnlButtons.add(butHigher, gbc);
        gbc = new GridBagConstraints();
        gbc.insets = new Insets( 9, 9, 0, 0 );
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        pnlButtons.add(butLower, gbc);

        // The panel itself uses BorderLayout, with the buttons on the east edge and the scrolled
        // table filling the centre.
        setLayout(new BorderLayout());
        add(pnlButtons, BorderLayout.EAST);
        add(new JScrollPane(table), BorderLayout.CENTER);

    }

    /** Enables/disables button */
    private void setButtonEnablement() {

        boolean upEnabled = false;
        boolean downEnabled = false;

        int selectedRow = table.getSelectedRow();
        int rowCount = table.getRowCount();
        // Both buttons stay off when there are no rows, no selection, or more than one selected
        // row. Example: with 3 rows and row 2 selected, up is enabled and down is not; with row 0
        // selected, only down is enabled.
        if(rowCount != 0 && selectedRow != -1 && table.getSelectedRowCount() == 1) {
            if(selectedRow > 0) {
                upEnabled = true;
            }
            if(selectedRow < rowCount - 1) {
                downEnabled = true;
            }
        }

        butHigher.setEnabled(upEnabled);
        butLower.setEnabled(downEnabled);

    }

    /** Debugging: prints table contents. */
    public void dumpTable() {

        int colCount = model.getColumnCount();
        int rowCount = model.getRowCount();

        for(int row = 0; row < rowCount; row++) {
            for(int col = 0; col < colCount; col++) {
                Debug.print(model.getValueAt(row, col) + "\t");
            }
            // Each row's cells are printed tab-separated, ending with that row's precedence from
            // the model.
            Debug.println(model.getPrecedenceOf(row));
        }

    }

}
