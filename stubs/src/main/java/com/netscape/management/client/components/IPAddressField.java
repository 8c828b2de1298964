package com.netscape.management.client.components;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Stand-in for the management console's IPAddressField: a field for an IP address that tells its
 * change listeners of each edit.
 */
public class IPAddressField extends JTextField {
    private final java.util.Vector listeners = new java.util.Vector();

    public IPAddressField() {
        super(15);
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                fire();
            }

            public void removeUpdate(DocumentEvent e) {
                fire();
            }

            public void changedUpdate(DocumentEvent e) {
                fire();
            }
        });
    }

    private void fire() {
        ChangeEvent e = new ChangeEvent(this);
        for (int k = 0; k < listeners.size(); k++) {
            ((ChangeListener) listeners.get(k)).stateChanged(e);
        }
    }

    public void addChangeListener(ChangeListener l) {
        listeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.remove(l);
    }
}
