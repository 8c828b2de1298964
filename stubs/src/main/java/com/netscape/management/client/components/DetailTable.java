package com.netscape.management.client.components;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Stand-in for the management console's DetailTable: a table of rows, sortable by its columns when
 * asked.
 */
public class DetailTable extends JTable {
    public DetailTable(TableModel model, boolean sortable) {
        super(model);
        setAutoCreateRowSorter(sortable);
    }
}
