/*
 * Base for table models whose rows are a CROMBean array. Subclasses supply the rows through
 * retrieveSynchronizedData and supply the cell values. Any bean event (change, delete, add or
 * rename) replaces the whole array with freshly retrieved data and tells the table that everything
 * changed. Columns come from getColumns, which by default gives a name column and a type column.
 */
package com.sun.directory.wps.ui.gui.components;

import com.sun.directory.wps.registry.model.CROMBean;
import com.sun.directory.wps.registry.model.CROMBeanEvent;
import com.sun.directory.wps.registry.model.ICROMBeanListener;
import com.sun.directory.wps.ui.PSWResourceSet;

import javax.swing.table.AbstractTableModel;

/**
 * Abstract base class for table models.  Handles change events and column mgmt.
 */
public abstract class PSWTableModel extends AbstractTableModel implements ICROMBeanListener {

    public CROMBean[] collection;

    public String[] columnNames = { PSWResourceSet.getString("dirSource", "NAME"),
                                           PSWResourceSet.getString("dirSource", "TYPE")
                                           };

    public String[] getColumns() {
        return columnNames;
    }

    /**
     * Returns null for every cell unless a subclass overrides it.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {

        return null;
    }

    public void setCollection(CROMBean[] collection) {
        this.collection = collection;
    }

    /**
     * A null array counts as zero rows.
     */
    public int getRowCount() {

        int count = 0;

        if (collection != null) {
            count = collection.length;
        }

        return count;

    }

    public int getColumnCount() {

        // Going through getColumns lets a subclass change both the count and the names by
        // overriding that one method.
        return getColumns().length;

    }

    public String getColumnName(int column) {

        // An index outside the column array throws ArrayIndexOutOfBoundsException.
        return getColumns()[column];

    }

    public abstract Object getObjectAtRow(int rowIndex);

    public void beanChanged(CROMBeanEvent event) {
        // refresh data set and fire event
        setCollection( retrieveSynchronizedData() );
        // Fired after the array is replaced, so listeners read the new data.
        fireTableDataChanged();
    }

    public void beanDeleted(CROMBeanEvent event) {
        // refresh data set and fire event
        setCollection( retrieveSynchronizedData() );
        fireTableDataChanged();
    }

    public void beanAdded(CROMBeanEvent event) {
        // refresh data set and fire event
        setCollection( retrieveSynchronizedData() );
        fireTableDataChanged();
    }
    public void beanRenamed(CROMBeanEvent event) {
        // refresh data set and fire event
        setCollection( retrieveSynchronizedData() );
        fireTableDataChanged();
    }

    public abstract CROMBean[] retrieveSynchronizedData();

}
