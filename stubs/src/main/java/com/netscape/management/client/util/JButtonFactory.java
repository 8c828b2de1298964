package com.netscape.management.client.util;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;

/**
 * Stand-in for the management console's JButtonFactory: buttons with their mnemonic taken from
 * the "&" of their label, and of one minimum width.
 */
public class JButtonFactory {
    private static final int MIN_WIDTH = 72;

    public static JButton create(String label) {
        JButton b = new JButton(label);
        initializeMnemonic(b);
        resize(b);
        return b;
    }

    public static JButton create(String label, ActionListener listener, String command) {
        JButton b = create(label);
        b.addActionListener(listener);
        b.setActionCommand(command);
        return b;
    }

    public static JButton createCancelButton(ActionListener listener) {
        return create("&Cancel", listener, "CANCEL");
    }

    public static JButton createHelpButton(ActionListener listener) {
        return create("&Help", listener, "HELP");
    }

    public static JButton createOKButton(ActionListener listener) {
        return create("&OK", listener, "OK");
    }

    public static void initializeMnemonic(AbstractButton b) {
        String text = b.getText();
        char m = UITools.getMnemonic(text);
        b.setText(UITools.getDisplayLabel(text));
        if (m != 0) {
            b.setMnemonic(m);
        }
    }

    public static void resize(JButton b) {
        Dimension d = b.getPreferredSize();
        if (d.width < MIN_WIDTH) {
            d.width = MIN_WIDTH;
            b.setPreferredSize(d);
        }
    }

    /** Gives the buttons the width of the widest. */
    public static void resizeGroup(JButton b1, JButton b2, JButton b3) {
        JButton[] bs = { b1, b2, b3 };
        int w = 0;
        for (int k = 0; k < bs.length; k++) {
            w = Math.max(w, bs[k].getPreferredSize().width);
        }
        for (int k = 0; k < bs.length; k++) {
            bs[k].setPreferredSize(new Dimension(w, bs[k].getPreferredSize().height));
        }
    }

    /** Gives the buttons the width of the widest. */
    public static void resize(JButton[] bs) {
        int w = MIN_WIDTH;
        for (int k = 0; k < bs.length; k++) {
            w = Math.max(w, bs[k].getPreferredSize().width);
        }
        for (int k = 0; k < bs.length; k++) {
            bs[k].setPreferredSize(new Dimension(w, bs[k].getPreferredSize().height));
        }
    }
}
