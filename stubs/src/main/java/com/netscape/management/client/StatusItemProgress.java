package com.netscape.management.client;

import java.awt.Component;

import javax.swing.JProgressBar;

/**
 * Stand-in for the management console's StatusItemProgress: the status line's progress bar, busy
 * (indeterminate) or at a percentage given as an Integer.
 */
public class StatusItemProgress implements IStatusItem {
    public static final Object STATE_BUSY = "BUSY";

    private final String id;
    private final JProgressBar bar = new JProgressBar(0, 100);
    private Object state = new Integer(0);

    public StatusItemProgress(String id, int initialValue) {
        this.id = id;
        setState(new Integer(initialValue));
    }

    public Component getComponent() {
        return bar;
    }

    public String getID() {
        return id;
    }

    public Object getState() {
        return state;
    }

    public void setState(Object state) {
        this.state = state;
        bar.setIndeterminate(state == STATE_BUSY);
        if (state instanceof Integer) {
            bar.setValue(((Integer) state).intValue());
        }
    }
}
