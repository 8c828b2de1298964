package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Font;

/** Stand-in for KL Group's JClass Chart (com.klg.jclass): an axis' title, its font, colour, placement and rotation
 * (3: turned a quarter to the left). */
public class JCAxisTitle {
    private final String text;
    private Font font;
    private Color foreground = Color.black;
    private int placement, rotation;

    public JCAxisTitle(String text) { this.text = text; }

    public String getText() { return text; }
    public Font getFont() { return font; }
    public void setFont(Font f) { font = f; }
    public Color getForeground() { return foreground; }
    public void setForeground(Color c) { foreground = c; }
    public void setPlacement(int p) { placement = p; }
    public int getRotation() { return rotation; }
    public void setRotation(int r) { rotation = r; }
}
