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

    /** 0 while open; 1 when closed with OK, 2 when cancelled or closed. */
    protected int _actionPerformed = 0;
    /** Given to the buttons a dialog adds, so that they take part in its focus handling. */
    protected java.awt.event.FocusListener _focusListener = new java.awt.event.FocusAdapter() {
    };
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

    public AbstractDialog(Frame parent, boolean modal) {
        this(parent, "", modal, OK | CANCEL);
    }

    public AbstractDialog(Frame parent, String title, int buttonOptions) {
        this(parent, title, true, buttonOptions);
    }

    /**
     * buttonOrientation is ignored in this stub, so the buttons always sit in a right-aligned row
     * at the bottom; the console's AbstractDialog lays them out along the given orientation.
     */
    public AbstractDialog(Frame parent, String title, boolean modal, int buttonOptions, int buttonOrientation) {
        this(parent, title, modal, buttonOptions);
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
            final boolean close = (buttonOptions & CLOSE) != 0;
            cancelButton = button(close ? "Close" : "Cancel", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (close) {
                        closeInvoked();
                    } else {
                        cancelInvoked();
                    }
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

    /** The panel holding the dialog's buttons. */
    public java.awt.Component getButtonComponent() {
        return buttons;
    }

    public void setDefaultButton(JButton b) {
        getRootPane().setDefaultButton(b);
    }

    protected void closeInvoked() {
        cancelInvoked();
    }

    protected void okInvoked() {
        _actionPerformed = 1;
        cancel = false;
        setVisible(false);
    }

    protected void cancelInvoked() {
        _actionPerformed = 2;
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

    /** Puts the component in the dialog's content area. */
    public void setComponent(java.awt.Component c) {
        getContentPane().add(c, BorderLayout.CENTER);
    }
}
