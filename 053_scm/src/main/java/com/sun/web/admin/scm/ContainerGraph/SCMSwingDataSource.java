/*
 * Feeds a JClass chart from a Swing table model, and lets callers supply one X series of their
 * own. Once an X array is set or built point by point, it replaces the X values taken from the
 * table for every series. Until then the library's own lookup is used, and table changes are
 * passed on to chart listeners.
 */
package com.sun.web.admin.scm.ContainerGraph;

import com.klg.jclass.chart.data.JCChartSwingDataSource;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class SCMSwingDataSource extends JCChartSwingDataSource {
    private double[] Xseries = null;
    private TableModel model = null;
    
    public SCMSwingDataSource(TableModel tm, String[] seriesLabels,
    String pointLabelColumn) {
	super(tm,seriesLabels,pointLabelColumn);
	model =  tm;
        
    }
    
    /**
     * Returns the same stored array whatever seriesIndex is, and falls back to the superclass only
     * while the array is null.
     */
    public double [] getXSeries(int seriesIndex) { 
        if (Xseries != null) {
     
            return Xseries;
        }
        return super.getXSeries(seriesIndex);
    }
    public void setXSeries(double[] xse) {
        Xseries = xse;
    }
    public TableModel getTableModel(){
        return model;
    }
    
    
    /**
     * Grows the array by copying it into one a slot longer, e.g. [1.0, 2.0] plus 3.0 gives [1.0,
     * 2.0, 3.0], and a first call gives [value].
     */
    public void addXseriesPoint (double value, int index ) {
        
	if ( Xseries != null ){
	    double[] tmpSeries = new double[Xseries.length+1];
	    int count;
	    for (count = 0; count < Xseries.length; count++) {
		tmpSeries[count] = Xseries[count];
	    }
	    tmpSeries[count]  = value;
	    Xseries = tmpSeries;
	}
	else {
	    Xseries = new double[1];
	    Xseries[0] = value;
	    
	}
    }
    
    
    /**
     * The event's rows, columns and type are ignored, so every table change sends the same two
     * chart events.
     */
    public void tableChanged(TableModelEvent e) {
        // Notify chart listeners of the table change with two chart data events.
        fireChartDataEvent(11,
        0,0);
        fireChartDataEvent(6,
        0,0);
    }
}
