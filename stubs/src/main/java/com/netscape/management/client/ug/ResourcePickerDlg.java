package com.netscape.management.client.ug;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Stand-in for the management console's ResourcePickerDlg, the console's user and group search
 * dialog; the identity-sync panels only look for it among their parents.
 */
public class ResourcePickerDlg extends JDialog {
    public ResourcePickerDlg(Frame parent, String title) {
        super(parent, title, true);
    }
}
