package com.klg.jclass.chart;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** Stand-in for KL Group's JClass Chart (com.klg.jclass): the chart's area: its axes and plot area. */
public class JCChartArea extends JComponent {
    private final JCAxis xAxis = new JCAxis(), yAxis = new JCAxis();
    private final JPanel plotArea = new JPanel();

    public JCAxis getXAxis(int i) { return xAxis; }
    public JCAxis getYAxis(int i) { return yAxis; }
    public JComponent getPlotArea() { return plotArea; }
}
