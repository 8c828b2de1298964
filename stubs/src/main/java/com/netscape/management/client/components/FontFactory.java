package com.netscape.management.client.components;

import java.awt.Font;

import javax.swing.UIManager;

/**
 * Stand-in for the management console's FontFactory: the console's fonts by role (TITLE is the
 * label font, bold and larger).
 */
public class FontFactory {
    public static Font getFont(String role) {
        Font f = UIManager.getFont("Label.font");
        return "TITLE".equals(role) ? f.deriveFont(Font.BOLD, f.getSize2D() + 2) : f;
    }
}
