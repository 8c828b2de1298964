/*
 * Adapts an SCMGraphDataModel to a JClass chart, taking point labels, series labels and per-series
 * X values from the model instead of the generic table lookup. Each getter asks the model again on
 * every call, and falls back to the superclass when the model has no row labels or X values for
 * that series. Table changes and label reloads are sent to chart listeners as chart data events.
 */
package com.sun.web.admin.scm.ContainerGraph;

import com.klg.jclass.chart.data.JCChartSwingDataSource;

import java.util.Vector;

import javax.swing.event.TableModelEvent;

public class SCMSwingPRMDataSource extends JCChartSwingDataSource {

    private SCMGraphDataModel model = null;
    private double[] xValues;

    public SCMSwingPRMDataSource(SCMGraphDataModel tm) {
	super(tm);
	model =  tm;
        
    }
    
    /**
     * A null row-label Vector means the superclass's labels are used, and an empty one gives an
     * empty array.
     */
    public String [] getPointLabels() {
        
        Vector rowLab = model.getRowLabels();
        if (rowLab != null) {
            String[] rowLabels = new String[rowLab.size()];
            rowLab.copyInto(rowLabels);
            return rowLabels;
        }
       return super.getPointLabels();
    }
    
    /**
     * This method has no fallback: each column label is cast to String, so the model must supply a
     * Vector whose elements are all strings.
     */
    public String [] getSeriesLabels() { 
        Vector colLab = model.getColumnLabels();
        int size1 = colLab.size();
        String[] colLabels = new String[size1];
        for (int i = 0; i < colLab.size(); i++) {
            colLabels[i] = (String)colLab.elementAt(i);
        }
        return colLabels;
    }
        public double [] getXSeries(int seriesIndex) {
        if (model.getXValues(seriesIndex) != null) {
            return model.getXValues(seriesIndex);
        }
        return super.getXSeries(seriesIndex);
    }
       
    public SCMGraphDataModel getTableModel(){
        return model;
    }
    
    public void reloadSeriesLabels() {
        fireChartDataEvent(8,
        0,0);
    }
      
          
    public void tableChanged(TableModelEvent e) {
        // Notify chart listeners of the table change with two chart data events.
        fireChartDataEvent(11,
        0,0);
        fireChartDataEvent(6,
        0,0);
    
       
    }
}
