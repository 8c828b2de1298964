package com.netscape.management.client.components;

import javax.swing.JButton;

/**
 * Stand-in for the management console's ButtonFactory: gives buttons the console's width.
 */
public class ButtonFactory {
    public static void resizeButton(JButton b) {
        com.netscape.management.client.util.JButtonFactory.resize(b);
    }

    public static void resizeButton(JButton b1, JButton b2) {
        int w = Math.max(b1.getPreferredSize().width, b2.getPreferredSize().width);
        b1.setPreferredSize(new java.awt.Dimension(w, b1.getPreferredSize().height));
        b2.setPreferredSize(new java.awt.Dimension(w, b2.getPreferredSize().height));
    }
}
