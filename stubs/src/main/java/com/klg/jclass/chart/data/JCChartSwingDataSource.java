package com.klg.jclass.chart.data;

import com.klg.jclass.chart.JCChart;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/** Stand-in for KL Group's JClass Chart (com.klg.jclass): a chart's data from a Swing table model: each column a
 * series (the point-label column aside), each row a point; Double.MAX_VALUE is a hole (no point). */
public class JCChartSwingDataSource implements TableModelListener {
    public static final double HOLE = Double.MAX_VALUE;
    private final TableModel model;
    private final String[] seriesLabels;
    private final int labelColumn;
    private JCChart chart;

    public JCChartSwingDataSource(TableModel model) {
        this(model, null, null);
    }

    public JCChartSwingDataSource(TableModel model, String[] seriesLabels, String pointLabelColumn) {
        this.model = model;
        this.seriesLabels = seriesLabels;
        int c = -1;
        for (int i = 0; pointLabelColumn != null && i < model.getColumnCount(); i++) if (pointLabelColumn.equals(model.getColumnName(i))) c = i;
        labelColumn = c;
        model.addTableModelListener(this);
    }

    /** The chart that shows this data, repainted when it changes. */
    public void setChart(JCChart chart) { this.chart = chart; }

    private int column(int series) { return labelColumn >= 0 && series >= labelColumn ? series + 1 : series; }

    public int getNumSeries() { return model.getColumnCount() - (labelColumn >= 0 ? 1 : 0); }

    public double[] getXSeries(int series) {
        double[] x = new double[model.getRowCount()];
        for (int i = 0; i < x.length; i++) x[i] = i;
        return x;
    }

    public double[] getYSeries(int series) {
        double[] y = new double[model.getRowCount()];
        for (int i = 0; i < y.length; i++) {
            Object v = model.getValueAt(i, column(series));
            try {
                y[i] = v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v));
            } catch (NumberFormatException e) {
                y[i] = HOLE;
            }
        }
        return y;
    }

    public String[] getPointLabels() {
        if (labelColumn < 0) return null;
        String[] labels = new String[model.getRowCount()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(model.getValueAt(i, labelColumn));
        return labels;
    }

    public String[] getSeriesLabels() {
        if (seriesLabels != null) return seriesLabels;
        String[] labels = new String[getNumSeries()];
        for (int i = 0; i < labels.length; i++) labels[i] = model.getColumnName(column(i));
        return labels;
    }

    /** Tells the chart its data changed. */
    public void fireChartDataEvent(int type, int series, int point) {
        // This stub ignores the type, series and point arguments and only repaints the one chart
        // given to setChart. The JClass Chart data source instead passes a chart data event on to
        // its listeners.
        if (chart != null) chart.repaint();
    }

    public void tableChanged(TableModelEvent e) {
        fireChartDataEvent(11, 0, 0);
    }
}
