package com.netscape.management.client.ug;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Stand-in for the management console's TitlePanel: the bold title line, with an icon, at the top
 * of a view.
 */
public class TitlePanel extends JLabel {
    public TitlePanel() {
        this("");
    }

    public TitlePanel(String text) {
        super(text);
        setFont(getFont().deriveFont(Font.BOLD, getFont().getSize2D() + 2));
    }

    public TitlePanel(String text, Icon icon) {
        this(text);
        setIcon(icon);
    }
}
