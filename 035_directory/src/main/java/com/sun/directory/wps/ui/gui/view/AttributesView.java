package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.gui.components.AttributesTableModel;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.AttributeModel;

/**
 * Base view for the attribute mapping table, where each row is keyed by its fixed attribute.
 */
public abstract class AttributesView extends GlobalsView {

    /**
     * Constructs an instance.
     */
    public AttributesView(ConsoleInfo info) {
        super(info);
    }

    /**
     * Inserts, updates the table model with this attribute.
     *
     * @param tm The table model.
     * @param selectedRow The last selected row.
     * @param att The attribute model to insert/update.
     *
     * @returns The index of the updated row, or -1 if a new row was inserted.
     */
    protected int updateTableModel(AttributesTableModel tm, int selectedRow, AttributeModel att) {

        // The row passed in is only a hint. It is trusted when it still holds the same fixed
        // attribute, and otherwise the row is found by searching, with -1 meaning the attribute
        // must be inserted.
        if (tm.isEmpty()) {
            selectedRow = -1;
        } else {
            Object originalAtt = null;

            // An out-of-range row leaves originalAtt null, which forces a search. A negative row
            // is not guarded.
            if (selectedRow < tm.getRowCount()) {
                originalAtt = tm.getValueAt(selectedRow, tm.getFixedColumnNumber());
            }

            AttributeDescriptionModel fixedAtt = att.getFixedAttribute();

            if (originalAtt == null || !originalAtt.equals(fixedAtt)) {
                selectedRow = -1;
                for (int i=0; i<tm.getRowCount(); i++) {
                    if (fixedAtt.equals(tm.getValueAt(i, tm.getFixedColumnNumber()))) {
                        selectedRow = i;
                        break;
                    }
                }
            }
        }

        // When inserting, this returns -1 rather than the new row's index. Updates write only the
        // columns this table has, where -1 means the column is absent.
        if (selectedRow == -1) {
            // Inserting a new row.
            tm.addAttributes(att);
        } else {
            // Updating a row.
            int sunColumn = tm.getSunColumnNumber();
            if (sunColumn != -1) {
                tm.setValueAt(att.getSunAttribute(), selectedRow, sunColumn);
            }

            int adColumn = tm.getAdColumnNumber();
            if (adColumn != -1) {
                tm.setValueAt(att.getAdAttribute(), selectedRow, adColumn);
            }

            int ntColunmn = tm.getNtColumnNumber();
            if (ntColunmn != -1) {
                tm.setValueAt(att.getNtAttribute(), selectedRow, ntColunmn);
            }

            int valuesColumn = tm.getDefaultValuesColumnNumber();
            if (valuesColumn != -1) {
                tm.setValueAt(att.getDefaultValues(), selectedRow, valuesColumn);
            }
        }

        return selectedRow;
    }
}
