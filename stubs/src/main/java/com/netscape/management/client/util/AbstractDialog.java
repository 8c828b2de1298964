package com.netscape.management.client.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Stand-in for the management console's AbstractDialog: a dialog with a content panel and the
 * buttons the flags ask for (OK, CANCEL, HELP), shown modal; after it closes isCancel tells
 * whether it was cancelled.
 */
public class AbstractDialog extends JDialog {
    public static final int OK = 1;
    public static final int CANCEL = 2;
    public static final int HELP = 4;
    public static final int CLOSE = 8;

    private boolean cancel = true;
    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    protected JButton okButton;
    protected JButton cancelButton;
    protected JButton helpButton;

    public AbstractDialog(Frame parent) {
        this(parent, "", true, OK | CANCEL);
    }

    public AbstractDialog(Frame parent, String title) {
        this(parent, title, true, OK | CANCEL);
    }

    public AbstractDialog(Frame parent, String title, boolean modal) {
        this(parent, title, modal, OK | CANCEL);
    }

    public AbstractDialog(Frame parent, String title, boolean modal, int buttonOptions) {
        super(parent, title, modal);
        getContentPane().setLayout(new BorderLayout());
        if ((buttonOptions & OK) != 0) {
            okButton = button("OK", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    okInvoked();
                }
            });
        }
        if ((buttonOptions & (CANCEL | CLOSE)) != 0) {
            cancelButton = button((buttonOptions & CLOSE) != 0 ? "Close" : "Cancel", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancelInvoked();
                }
            });
        }
        if ((buttonOptions & HELP) != 0) {
            helpButton = button("Help", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    helpInvoked();
                }
            });
        }
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    private JButton button(String label, ActionListener l) {
        JButton b = new JButton(label);
        b.addActionListener(l);
        buttons.add(b);
        return b;
    }

    public void setPanel(JComponent panel) {
        getContentPane().add(panel, BorderLayout.CENTER);
        pack();
    }

    public void setOKButtonEnabled(boolean enabled) {
        if (okButton != null) {
            okButton.setEnabled(enabled);
        }
    }

    public void setFocusComponent(JComponent c) {
        c.requestFocusInWindow();
    }

    public void setMinimumSize(int width, int height) {
        setMinimumSize(new java.awt.Dimension(width, height));
    }

    protected void okInvoked() {
        cancel = false;
        setVisible(false);
    }

    protected void cancelInvoked() {
        cancel = true;
        setVisible(false);
    }

    protected void helpInvoked() {
    }

    public void showModal() {
        setModal(true);
        if (getWidth() == 0) {
            pack();
        }
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    public boolean isCancel() {
        return cancel;
    }
}
