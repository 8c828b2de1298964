package com.sun.directory.wps.ui.gui.components;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.PSWResourceSet;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model that shows a single NONE row instead of an empty table.
 */
public class FriendlyTableModel extends DefaultTableModel {  
  /**
   * Compared by identity, since equals is Object's. The display text is looked up on every
   * toString call.
   */
  public static Object NONE = new Object() {  
    public String toString() {
      return PSWResourceSet.getString("general", "NONE_DEFINED");
    }
  };

  public FriendlyTableModel() {
    // The placeholder is appended after any rows the superclass set up. A later addRow drops it
    // only when it is the sole row. With no columns yet, addRow would trim it to no cells, so it
    // is put in the data directly.
    getDataVector().addElement(convertToVector(new Object[] {NONE}));
  }
    
  public FriendlyTableModel(int rowCount, int columnCount) {
    super(rowCount, columnCount);
    if (getRowCount() == 0) addRow(new Object[] {NONE});
  }
        
  public FriendlyTableModel(Object[][] data, Object[] columnNames) {
    super(data, columnNames);
    if (getRowCount() == 0) addRow(new Object[] {NONE});
  }
    
  public FriendlyTableModel(Object[] columnNames, int rowCount) {
    super(columnNames, rowCount);
    if (getRowCount() == 0) addRow(new Object[] {NONE});
  }
    
  public FriendlyTableModel(Vector columnNames, int rowCount) {
    super(columnNames, rowCount);
    if (getRowCount() == 0) addRow(new Object[] {NONE});
  }
    
  public FriendlyTableModel(Vector data, Vector columnNames) {
    super(data, columnNames);
    if (getRowCount() == 0) addRow(new Object[] {NONE});
  }

  public void removeRow(int row) {
    Vector vec = getDataVector();
    if (!vec.elementAt(row).equals(NONE)) {
      super.removeRow(row);
    }
    // Re-adds the placeholder once the last row is gone.
    if (vec.size() == 0) {
      addRow(new Object[] {NONE});
    }
  }

  public void removeAllRows() {
    Vector vec = getDataVector();
    setRowCount(0);
    // Always true after clearing, so a placeholder row always follows.
    if (vec.size() == 0) {
      addRow(new Object[] {NONE});
    }
  }

  public void addRow(Vector v) {
    checkForAndPossiblyRemoveNoneEntry();
    super.addRow(v);
  }
  
  public void addRow(Object[] v) {
    checkForAndPossiblyRemoveNoneEntry();
    super.addRow(v);
  }  

  public boolean isEmpty() {
    boolean empty = false;
    Vector vec = getDataVector();

    if (vec.size() == 1) {
      Vector firstRow = (Vector)vec.elementAt(0);
      Object firstElement = firstRow.isEmpty() ? null : firstRow.elementAt(0);

      empty = NONE.equals(firstElement);
    }

    return empty;
  }; // isEmpty

  private void checkForAndPossiblyRemoveNoneEntry() {
    if (isEmpty()) {
      getDataVector().removeElementAt(0);
    }
  }

  /**
   * While only the placeholder is shown, no cell can be edited.
   */
  public boolean isCellEditable(int row, int col) {
    return !isEmpty();
  }
  
  /**
   * Out-of-range cells are logged and return null instead of throwing.
   */
  public Object getValueAt(int row, int col) {
    Object value = null;
    Vector vec = getDataVector();
    Object rowData = vec.elementAt(row);

    if (rowData instanceof Vector) {
      Object element = ((Vector)rowData).elementAt(0);

      if (element != null && element.equals(NONE)) {
        // If text should be printed, print the value in the cell -
        // otherwise print an empty string since table requires a
        // otherwise non-null value in all cells and will sometimes try
        // to render cells even though they don't contain useful values
        if (col == 0) {
          value = NONE;
        } else {
          value = "";
        }
      }
    }

    if (value == null) { // Didn't set the NONE value, so use the table's value
      try {
        value = super.getValueAt(row, col);
      } catch (ArrayIndexOutOfBoundsException aioobe) {
        // table may adjust the selection value before its value
        // list has been adjusted by this class's observer
        Debug.println("warning array index exceeded row=" + row + " col" + col);
      }
    }

    return value;
  }
}
