/*
 * Wraps a change event with the BlankPanel that caught it; the one-argument constructor leaves the
 * panel null.
 */
package com.sun.directory.wps.ui.gui.components;

public class BlankPanelEvent {


    Object event = null;


    BlankPanel panel;

    public BlankPanelEvent(Object evt) {
        event = evt;
    }

    public BlankPanelEvent(BlankPanel pnl, Object evt) {
        panel = pnl;
        event = evt;
    }


    public Object getEvent() {
        return this.event;
    }


    public String toString() {
        return "BlankPanelEvent[pnl=" + panel + " evt=" + event;
    }

}
