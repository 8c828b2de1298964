package com.klg.jclass.chart;

import java.awt.Color;

/** Stand-in for KL Group's JClass Chart (com.klg.jclass): how a series (or a grid) is drawn. */
public class JCChartStyle {
    private Color lineColor, symbolColor;
    private int symbolShape;
    private JCLineStyle lineStyle;

    public Color getLineColor() { return lineColor; }
    public void setLineColor(Color c) { lineColor = c; }
    public Color getSymbolColor() { return symbolColor; }
    public void setSymbolColor(Color c) { symbolColor = c; }
    public int getSymbolShape() { return symbolShape; }
    public void setSymbolShape(int shape) { symbolShape = shape; }
    public JCLineStyle getLineStyle() { return lineStyle; }
    public void setLineStyle(JCLineStyle style) { lineStyle = style; }
}
