package com.klg.jclass.chart;

import java.awt.Font;
import java.util.Date;

/** Stand-in for KL Group's JClass Chart (com.klg.jclass): an axis; with annotation method 2 its values are times
 * (time base plus value times the time unit in milliseconds) shown in its time format. */
public class JCAxis {
    private String timeFormat = "h:mma";
    private int annotationMethod;
    private Date timeBase = new Date(0);
    private long timeUnit = 1000;
    private Font font;
    private boolean gridVisible;
    private final JCChartStyle gridStyle = new JCChartStyle();
    private JCAxisTitle title;

    public String getTimeFormat() { return timeFormat; }
    public void setTimeFormat(String f) { timeFormat = f; }
    public int getAnnotationMethod() { return annotationMethod; }
    public void setAnnotationMethod(int m) { annotationMethod = m; }
    public Date getTimeBase() { return timeBase; }
    public void setTimeBase(Date d) { timeBase = d; }
    public long getTimeUnit() { return timeUnit; }
    public void setTimeUnit(int unit) { timeUnit = unit; }
    public Font getFont() { return font; }
    public void setFont(Font f) { font = f; }
    public boolean isGridVisible() { return gridVisible; }
    public void setGridVisible(boolean v) { gridVisible = v; }
    public void setGridSpacingIsDefault(boolean b) { }
    public JCChartStyle getGridStyle() { return gridStyle; }
    public void setPlacement(int p) { }
    public void setAnnotationRotation(int r) { }
    public JCAxisTitle getTitle() { return title; }
    public void setTitle(JCAxisTitle t) { title = t; }

    /** The annotation of a value on this axis. */
    String label(double value) {
        if (annotationMethod == 2)
            return new java.text.SimpleDateFormat(timeFormat).format(new Date(timeBase.getTime() + (long) (value * timeUnit)));
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.2f", value);
    }
}
