package com.netscape.management.client;

/**
 * Stand-in for the management console's StatusItemSpacer: an empty field of the status line.
 */
public class StatusItemSpacer extends StatusItemText {
    public StatusItemSpacer(String id) {
        super(id);
    }
}
