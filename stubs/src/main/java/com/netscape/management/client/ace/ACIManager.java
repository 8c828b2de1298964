package com.netscape.management.client.ace;

import javax.swing.JFrame;
import javax.swing.JOptionPane;


/**
 * Stand-in for the management console's ACIManager, the editor of an entry's access control
 * instructions; the editor is part of the console and not here, so it tells which entry's ACIs
 * it would edit.
 */
public class ACIManager {
    private final JFrame parent;
    private final String name;
    private final String dn;

    public ACIManager(JFrame parent, String name, String dn) {
        this.parent = parent;
        this.name = name;
        this.dn = dn;
    }

    public void show() {
        JOptionPane.showMessageDialog(parent, "Access control of " + name + " (" + dn + ")");
    }
}
