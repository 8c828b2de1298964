/*
 * Lets the user build a list of string values: text typed in the field is appended by Add, and
 * Remove deletes the selected row. setValues replaces the whole list, while getValues first
 * commits any pending text and then returns every entry as a String. Remove is enabled by the
 * selection listener only while a row within the model's bounds is selected. Controls sit in two
 * grid rows, with the field and Add on top and the list and Remove below.
 */
package com.sun.directory.wps.ui.gui.components;

import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWResourceSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Convenience panel for editing multi-valued values.
 *
 */
public class ValuesListEditor extends BlankPanel implements SuiConstants {

    public ValuesListEditor() {
        // initialize the panel
        lmValues = new FriendlyListModel();
        lstValues = new JList(lmValues);
        lstValues.setToolTipText(PSWResourceSet.getString("valueEditor", "LIST_TT"));
        lstValues.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // For example, with three entries a selected index of 3 lies outside the model and
                // leaves Remove disabled.
                if (!lmValues.isEmpty() &&
                    lstValues.getSelectedIndex() != -1 &&
                    lmValues.getSize() > lstValues.getSelectedIndex())
                butRemove.setEnabled(true);
                else butRemove.setEnabled(false);
            }
        });
        tfValue = new JTextField();
        JLabel lblNewValue = PSWUtilities.setLabelAndMnemonic(tfValue, "valueEditor", "NEW_VALUE", ":");
        butAdd = SOJButtonFactory.create(PSWResourceSet.getString("button", "ADD_NO_ELIPSE"));
        butAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addValue();
            }
        });
        butRemove = SOJButtonFactory.create(PSWResourceSet.getString("button", "REMOVE"));
        butRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // getSelectedIndex gives the lowest selected row, or -1 when nothing is selected,
                // so only one row is removed per click.
                int selected = lstValues.getSelectedIndex();
                if (selected != -1) lmValues.remove(selected);
            }
        });
        // Starts disabled because no row is selected yet.
        butRemove.setEnabled(false);
        // layout components
        setLayout(new GridBagLayout());
        // layout completely
        // labels     fields         buttons
        // row1 empty 1: new value   2: add
        // row2 list                 3: remove
        int y = 0;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets.top = 9; gbc.insets.left = 9; gbc.insets.bottom = 9; gbc.insets.right = 0;
        gbc.gridx = 0; gbc.gridy = y;
        gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.NORTHWEST;
        add(lblNewValue, gbc);
        gbc.insets.top = 9; gbc.insets.left = 9; gbc.insets.bottom = 9; gbc.insets.right = 0;
        gbc.gridx = 1; gbc.gridy = y;
        gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.NORTHWEST;
        // weightx lets the text field take any extra width in the top row.
        gbc.weightx = 1.0;
        add(tfValue, gbc);
        gbc = new GridBagConstraints();
        gbc.insets.top = 9; gbc.insets.left = 9; gbc.insets.bottom = 0; gbc.insets.right = 9;
        // The post-increment moves the list and Remove button to the second row.
        gbc.gridx = 2; gbc.gridy = y++;

        gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.NORTHWEST;
        add(butAdd, gbc);
        gbc = new GridBagConstraints();
        gbc.insets.top = 9; gbc.insets.left = 9; gbc.insets.bottom = 9; gbc.insets.right = 0;
        // The list spans the label and field columns, and weighty gives it the panel's extra
        // height.
        gbc.gridx = 0; gbc.gridwidth = 2; gbc.gridy = y;
        gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0; gbc.weighty = 1.0;
        add(new JScrollPane(lstValues), gbc);
        gbc = new GridBagConstraints();
        gbc.insets.top = 9; gbc.insets.left = 9; gbc.insets.bottom = 9; gbc.insets.right = 9;
        gbc.gridx = 2; gbc.gridy = y++;
        gbc.weighty = 1.0; gbc.fill = GridBagConstraints.NONE;  gbc.anchor = GridBagConstraints.NORTHWEST;
        add(butRemove, gbc);
    }

    public void setValues(String[] values) {
        // Clears first, so a null array leaves the list empty; duplicate values are kept as given.
        lmValues.removeAllElements();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                Debug.println("set value "+values[i]);
                String value = values[i];
                lmValues.add(value);
            }
        }
    }

    /**
     * Enabling or disabling applies to all four controls at once.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        tfValue.setEnabled(enabled);
        butAdd.setEnabled(enabled);
        butRemove.setEnabled(enabled);
        lstValues.setEnabled(enabled);
    }

    protected void addValue() {
        String value = tfValue.getText();
        // Empty text is ignored, and the field is cleared after adding so the same value is not
        // committed twice; duplicates are not checked.
        if (value != null && value.length() > 0) {
            lmValues.add(value);
            tfValue.setText("");
        }
    }

    public String [] getValues() {
        // Commits typed but unadded text first; for example, list {"a"} with "b" in the field
        // returns {"a", "b"} and clears the field.
        addValue();
        Vector v = new Vector();
        if (!lmValues.isEmpty())
            for (Enumeration enumeration = lmValues.elements();
                enumeration.hasMoreElements();)
                v.add(enumeration.nextElement().toString());
        // The array is sized exactly to the entries, so an empty list yields a zero-length array.
        String[] values = new String[v.size()];
        v.copyInto(values);
        return values;
    }

    /**
     * Package-private fields, all assigned in the constructor.
     */
    JTextField tfValue = null;
    JButton butAdd = null;
    JButton butRemove = null;
    JList lstValues = null;
    FriendlyListModel lmValues = null;
}
