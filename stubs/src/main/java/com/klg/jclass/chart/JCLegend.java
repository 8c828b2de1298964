package com.klg.jclass.chart;

import javax.swing.JComponent;

/** Stand-in for KL Group's JClass Chart (com.klg.jclass): the chart's legend (its font, colours, visibility, anchor). */
public class JCLegend extends JComponent {
    private int anchor;

    public int getAnchor() { return anchor; }
    public void setAnchor(int anchor) { this.anchor = anchor; }
}
