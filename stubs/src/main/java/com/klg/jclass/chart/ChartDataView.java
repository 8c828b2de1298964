package com.klg.jclass.chart;

import com.klg.jclass.chart.data.JCChartSwingDataSource;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for KL Group's JClass Chart (com.klg.jclass): the series of a data source drawn on a pair of axes, each
 * series in its chart style. */
public class ChartDataView {
    private final JCChart chart;
    private JCChartSwingDataSource dataSource;
    private int chartType;
    private boolean visible = true;
    private final Map styles = new HashMap();

    ChartDataView(JCChart chart) { this.chart = chart; }

    public void setChartType(int type) { chartType = type; }
    public void setDataSource(JCChartSwingDataSource source) {
        dataSource = source;
        source.setChart(chart);
    }
    public JCChartSwingDataSource getDataSource() { return dataSource; }
    public void setAutoLabel(boolean b) { }
    public JCChartStyle getChartStyle(int series) {
        JCChartStyle s = (JCChartStyle) styles.get(new Integer(series));
        if (s == null) styles.put(new Integer(series), s = new JCChartStyle());
        return s;
    }
    public JCAxis getXAxis() { return chart.getChartArea().getXAxis(0); }
    public JCAxis getYAxis() { return chart.getChartArea().getYAxis(0); }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean v) { visible = v; }
}
