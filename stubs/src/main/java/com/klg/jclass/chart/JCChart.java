/*
 * Paints the whole chart itself. It fills the background and centres the header when shown; then,
 * if the chart area is visible, it finds the data range of every visible view's series, skipping
 * holes and keeping the y range down to zero. It draws a four-part grid with axis annotations and
 * titles, each series as 2-pixel lines broken at holes, and an optional one-row legend.
 * getDataView creates views on demand up to the index requested.
 */
package com.klg.jclass.chart;

import com.klg.jclass.chart.data.JCChartSwingDataSource;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JComponent;
import javax.swing.JLabel;

/** Stand-in for KL Group's JClass Chart (com.klg.jclass): a chart component: a header, a chart area with its axes and
 * a legend, drawing each visible data view's series as lines over a grid, with the axes' annotations and titles. */
public class JCChart extends JComponent {
    private static final Color[] PALETTE = {Color.blue, Color.red, new Color(0, 128, 0), Color.orange, Color.magenta, Color.cyan};
    private final JLabel header = new JLabel();
    private final JCLegend legend = new JCLegend();
    private final JCChartArea chartArea = new JCChartArea();
    private final List views = new ArrayList();
    private final Map hints = new HashMap();

    public JCChart() {
        header.setVisible(false);
    }

    public JComponent getHeader() { return header; }
    public JCLegend getLegend() { return legend; }
    public JCChartArea getChartArea() { return chartArea; }

    public ChartDataView getDataView(int i) {
        while (views.size() <= i) views.add(new ChartDataView(this));
        return (ChartDataView) views.get(i);
    }

    public void setLayoutHints(Component c, Rectangle r) { hints.put(c, r); }

    protected void paintComponent(Graphics g0) {
        Graphics2D g = (Graphics2D) g0;
        int w = getWidth() > 0 ? getWidth() : getPreferredSize().width, h = getHeight() > 0 ? getHeight() : getPreferredSize().height;
        g.setColor(getBackground() != null ? getBackground() : Color.white);
        g.fillRect(0, 0, w, h);
        int top = 10;
        if (header.isVisible() && header.getText() != null) {
            g.setFont(header.getFont() != null ? header.getFont() : g.getFont());
            g.setColor(header.getForeground() != null ? header.getForeground() : Color.black);
            FontMetrics fm = g.getFontMetrics();
            g.drawString(header.getText(), Math.max(4, (w - fm.stringWidth(header.getText())) / 2), top + fm.getAscent());
            top += fm.getHeight() + 6;
        }
        if (!chartArea.isVisible()) return;
        int left = 70, right = w - 20, bottom = h - (legend.isVisible() ? 70 : 45);
        if (right <= left || bottom <= top) return;
        JCAxis xAxis = chartArea.getXAxis(0), yAxis = chartArea.getYAxis(0);
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = 0, maxY = -Double.MAX_VALUE;
        List series = new ArrayList();
        for (int v = 0; v < views.size(); v++) {
            ChartDataView view = (ChartDataView) views.get(v);
            JCChartSwingDataSource ds = view.getDataSource();
            if (!view.isVisible() || ds == null) continue;
            String[] labels = ds.getSeriesLabels();
            for (int s = 0; s < ds.getNumSeries(); s++) {
                double[] x = ds.getXSeries(s), y = ds.getYSeries(s);
                for (int i = 0; i < Math.min(x.length, y.length); i++) {
                    if (y[i] == JCChartSwingDataSource.HOLE) continue;
                    minX = Math.min(minX, x[i]); maxX = Math.max(maxX, x[i]);
                    minY = Math.min(minY, y[i]); maxY = Math.max(maxY, y[i]);
                }
                Color c = view.getChartStyle(s).getLineColor();
                series.add(new Object[] {x, y, c != null ? c : PALETTE[s % PALETTE.length], labels != null && s < labels.length ? labels[s] : ""});
            }
        }
        if (minX == Double.MAX_VALUE) { minX = 0; maxX = 1; }
        if (maxX == minX) maxX = minX + 1;
        if (maxY <= minY) maxY = minY + 1;
        g.setColor(Color.white);
        g.fillRect(left, top, right - left, bottom - top);
        g.setFont(xAxis.getFont() != null ? xAxis.getFont() : g.getFont());
        FontMetrics fm = g.getFontMetrics();
        for (int i = 0; i <= 4; i++) {
            int gx = left + (right - left) * i / 4, gy = bottom - (bottom - top) * i / 4;
            g.setColor(Color.lightGray);
            if (xAxis.isGridVisible()) g.drawLine(gx, top, gx, bottom);
            if (yAxis.isGridVisible()) g.drawLine(left, gy, right, gy);
            g.setColor(Color.black);
            String xl = xAxis.label(minX + (maxX - minX) * i / 4), yl = yAxis.label(minY + (maxY - minY) * i / 4);
            g.drawString(xl, gx - fm.stringWidth(xl) / 2, bottom + fm.getAscent() + 2);
            g.drawString(yl, left - fm.stringWidth(yl) - 4, gy + fm.getAscent() / 2);
        }
        g.drawRect(left, top, right - left, bottom - top);
        if (xAxis.getTitle() != null) g.drawString(xAxis.getTitle().getText(), (left + right - fm.stringWidth(xAxis.getTitle().getText())) / 2, bottom + 2 * fm.getHeight() + 2);
        if (yAxis.getTitle() != null) {
            Graphics2D r = (Graphics2D) g.create();
            r.rotate(-Math.PI / 2);
            r.drawString(yAxis.getTitle().getText(), -(top + bottom + fm.stringWidth(yAxis.getTitle().getText())) / 2, 14);
            r.dispose();
        }
        g.setStroke(new BasicStroke(2));
        for (int s = 0; s < series.size(); s++) {
            Object[] one = (Object[]) series.get(s);
            double[] x = (double[]) one[0], y = (double[]) one[1];
            g.setColor((Color) one[2]);
            int px = -1, py = -1;
            for (int i = 0; i < Math.min(x.length, y.length); i++) {
                if (y[i] == JCChartSwingDataSource.HOLE) { px = -1; continue; }
                int cx = left + (int) ((x[i] - minX) / (maxX - minX) * (right - left)), cy = bottom - (int) ((y[i] - minY) / (maxY - minY) * (bottom - top));
                if (px >= 0) g.drawLine(px, py, cx, cy); else g.fillRect(cx - 1, cy - 1, 3, 3);
                px = cx; py = cy;
            }
            if (legend.isVisible()) {
                int lx = left + s * 150, ly = h - 20;
                g.fillRect(lx, ly - 8, 12, 8);
                g.setColor(Color.black);
                g.drawString((String) one[3], lx + 16, ly);
            }
        }
    }
}
