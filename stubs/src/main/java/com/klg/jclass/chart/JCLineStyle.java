package com.klg.jclass.chart;

import java.awt.Color;

/** Stand-in for KL Group's JClass Chart (com.klg.jclass): a line's width, colour and pattern. */
public class JCLineStyle {
    private final int width;
    private final Color color;
    private final int pattern;

    public JCLineStyle(int width, Color color, int pattern) {
        this.width = width;
        this.color = color;
        this.pattern = pattern;
    }

    public int getWidth() { return width; }
    public Color getColor() { return color; }
    public int getPattern() { return pattern; }
}
