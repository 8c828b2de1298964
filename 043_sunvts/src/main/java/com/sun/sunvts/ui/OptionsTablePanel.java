/*
 * Subclasses supply load and store. fill reads the options into a two-column table, and apply
 * writes the edited text back into those same option objects before handing the list to the bean
 * and calling store. Table rows are matched to options by index, so fill must have run before
 * Apply is pressed.
 */
package com.sun.sunvts.ui;

import com.sun.deg.sunvts.data.LTOption;
import com.sun.deg.sunvts.data.SimpleTypeOption;
import com.sun.sunvts.bean.LTOptionBean;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A page listing host options as name and comma-separated value; Apply stores the edited plain
 * options through the option bean and returns to the Test Group page, Back returns without storing.
 */
abstract class OptionsTablePanel extends JPanel {

    protected final LTOptionBean ltoptionbean = LTOptionBean.getLTOptionBean();
    final JTable table = new JTable();
    /**
     * Row i of the table shows options.get(i). fill sets this list, and both the editability check
     * and apply read it.
     */
    private List options;

    OptionsTablePanel() {
        super(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton apply = new JButton("Apply");
        apply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                apply();
                back();
            }
        });
        JButton back = new JButton("Back");
        back.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                back();
            }
        });
        buttons.add(apply);
        buttons.add(back);
        add(buttons, BorderLayout.SOUTH);
    }

    /** The options to show, read from the host. */
    abstract List load();

    /** Stores the options held by the bean on the host. */
    abstract void store();

    void fill() {
        options = load();
        DefaultTableModel model = new DefaultTableModel(new Object[] {"Option", "Value"}, 0) {
            public boolean isCellEditable(int row, int column) {
                // Only the Value cell of a plain option can be edited; options of other kinds are
                // shown read-only.
                return column == 1 && options.get(row) instanceof SimpleTypeOption;
            }
        };
        for (Object o : options) {
            LTOption option = (LTOption) o;
            StringBuilder value = new StringBuilder();
            for (String v : option.getValue()) {
                // Joins the values with commas, so {"a", "b", "c"} becomes "a,b,c" and an empty
                // array gives "".
                value.append(value.length() > 0 ? "," : "").append(v);
            }
            model.addRow(new Object[] {option.getName(), value.toString()});
        }
        table.setModel(model);
    }

    void apply() {
        // Ends any open edit first, so the text still in the cell editor reaches the model before
        // it is read.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        for (int i = 0; i < options.size(); i++) {
            // Splits on commas: "a,b" gives {"a", "b"}. String.split drops trailing empty strings,
            // so "a," gives {"a"}, while "" gives {""}.
            if (options.get(i) instanceof SimpleTypeOption) {
                ((LTOption) options.get(i)).setValue(((String) table.getValueAt(i, 1)).split(","));
            }
        }
        ltoptionbean.setOptions(options);
        store();
    }

    /**
     * Swaps this page for the Test Group page in the main panel, then reloads that page's data.
     */
    private void back() {
        TestPanel.getTestPanel().changeMainPanelChild3(LTGroupPanel.getLTGroupPanel(), this, "Test Group");
        TestPanel.getTestPanel().showLTPagedata();
    }
}
