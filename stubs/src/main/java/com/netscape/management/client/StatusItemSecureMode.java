package com.netscape.management.client;

/**
 * Stand-in for the management console's StatusItemSecureMode: the status line's field telling
 * whether the connection to the configuration directory is secure.
 */
public class StatusItemSecureMode extends StatusItemText {
    private boolean secure;

    public StatusItemSecureMode(String id) {
        super(id);
        setSecureMode(false);
    }

    public void setSecureMode(boolean secure) {
        this.secure = secure;
        setState(secure ? "secure" : "not secure");
    }

    public boolean isSecureMode() {
        return secure;
    }
}
