/*
 * Turns a vector of series into a table model, where each entry is a two-element vector holding
 * its X values at index 0 and its Y values at index 1. Columns are series and rows are point
 * positions, up to the longest X series. X values are stored divided by 1000. Cells that are
 * missing, null or unreadable read as Double.MAX_VALUE.
 */
package com.sun.web.admin.scm.ContainerGraph;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model holding the graph's series data
 */

class SCMGraphDataModel extends AbstractTableModel {

    private Vector rows = new Vector();
    private Vector XVector = new Vector();
    private double[][] XValues;
    /**
     * Length of the longest X series; it becomes the row count, so shorter series are padded by
     * getValueAt.
     */
    private int maxRowCount = 0;

    private Vector pointLabels = null;
    private Vector legendLabels;
    private String label = null;

    public SCMGraphDataModel(Vector data) {

	int m = data.size();
        for (int i = 0; i < m; i++) {
		rows.add(((Vector)(data.elementAt(i))).elementAt(1));
		XVector.add(((Vector)(data.elementAt(i))).elementAt(0));
	}

    	XValues = new double[m][];
        for (int i = 0; i < m; i++) {
		Vector ap = (Vector)XVector.elementAt(i);
		XValues[i] = new double[ap.size()];
		if (ap.size() > maxRowCount)
			maxRowCount = ap.size();
		for (int k = 0; k < ap.size(); k++) {
			// Example: a stored X value of 2500.0 becomes 2.5.
			XValues[i][k] = (((Double)ap.elementAt(k)).doubleValue())/1000.0;
		}
	}
    }

    public int getColumnCount() {
        return rows.size();
    }

    public int getRowCount() {
        return maxRowCount;
    }

    /**
     * A null series, a series shorter than rowIndex + 1, a null point or any exception, such as a
     * bad cast or index, all yield Double.MAX_VALUE.
     */
    public Object getValueAt(int rowIndex, int colIndex) {
	try {
		if (rows.elementAt(colIndex) == null)
			return new Double(Double.MAX_VALUE);
		else {
			Vector v = (Vector)rows.elementAt(colIndex);
			if (v.size() < rowIndex + 1)
				return new Double(Double.MAX_VALUE);
			if (v.elementAt(rowIndex) == null)
				return new Double(Double.MAX_VALUE);
			else {
				return v.elementAt(rowIndex);
			}
		}
	} catch (Exception e) {
		return new Double(Double.MAX_VALUE);
	}
    }

    /**
     * Returns point labels
     * @return java.util.Vector
     */
    public Vector getRowLabels() {
        return pointLabels;
    }

    /**
     * Sets Column Label Names
     */
    public void setColumnLabels(Vector labels) {
        legendLabels=labels;
    }

    /**
     * Returns Column Label Names
     * @return java.util.Vector
     */
    public Vector getColumnLabels() {
        return legendLabels;

    }

    /**
     * Sets the model label
     */
    public void setModelLabel(String lbl) {
        label=lbl;
    }

    /**
     * Returns the model label
     * @return String
     */
    public String getModelLabel() {
        return label;
    }

    /**
     * Returns the stored scaled array for series i, not a copy.
     */
    public double[] getXValues(int i) {
        return XValues[i];
    }
}
