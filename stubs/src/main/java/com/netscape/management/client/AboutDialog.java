package com.netscape.management.client;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Stand-in for the management console's AboutDialog: the product's name, copyright and licence
 * text in a message box.
 */
public class AboutDialog {
    private final JFrame parent;
    private final String title;
    private String text = "";

    public AboutDialog(JFrame parent, String title) {
        this.parent = parent;
        this.title = title;
    }

    public void setProduct(javax.swing.Icon icon, String copyright, String license) {
        text = (copyright == null ? "" : copyright) + "\n\n" + (license == null ? "" : license);
    }

    public void show() {
        JOptionPane.showMessageDialog(parent, text, title, JOptionPane.INFORMATION_MESSAGE);
    }
}
