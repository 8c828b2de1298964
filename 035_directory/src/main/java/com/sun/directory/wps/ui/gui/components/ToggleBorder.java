package com.sun.directory.wps.ui.gui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * A line border around a group whose top edge runs through the middle of
 * the toggle (the check box that turns the group on) placed at its top, as a
 * titled border does with its title.
 */
public class ToggleBorder implements Border {

    private final Component m_toggle;
    private final int m_thickness;

    public ToggleBorder(Component toggle, int thickness) {
        m_toggle = toggle;
        m_thickness = thickness;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // The top edge sits at half the toggle's height, so it runs through the toggle's middle.
        // With a 20-pixel toggle it is 10 pixels below y.
        int top = y + m_toggle.getHeight() / 2;
        // The caller's color is saved here and put back at the end, so later painting with this
        // Graphics is unaffected.
        Color old = g.getColor();
        Color line = UIManager.getColor("Separator.foreground");
        g.setColor(line == null ? Color.gray : line);
        for (int k = 0; k < m_thickness; k++) {
            g.drawLine(x + k, top + k, x + k, y + height - 1 - k);
            g.drawLine(x + width - 1 - k, top + k, x + width - 1 - k, y + height - 1 - k);
            g.drawLine(x + k, y + height - 1 - k, x + width - 1 - k, y + height - 1 - k);
            // The top edge is drawn in two pieces. This leaves a gap from x+5 to x+7+toggle width
            // where the toggle shows.
            g.drawLine(x + k, top + k, x + 4, top + k);
            g.drawLine(x + 8 + m_toggle.getWidth(), top + k, x + width - 1 - k, top + k);
        }
        g.setColor(old);
    }

    public Insets getBorderInsets(Component c) {
        return new Insets(m_thickness, m_thickness, m_thickness, m_thickness);
    }

    public boolean isBorderOpaque() {
        return false;
    }
}
