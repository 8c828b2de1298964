package com.netscape.management.client.util;

import javax.swing.JFrame;

import netscape.ldap.LDAPSocketFactory;
import netscape.ldap.factory.JSSESocketFactory;

/**
 * Stand-in for the management console's UtilConsoleGlobals: the console's active window (the
 * parent of its dialogs) and the socket factory for LDAP over SSL (JSSE's default, as the SDK
 * gives it).
 */
public class UtilConsoleGlobals {
    private static JFrame activatedFrame;
    private static LDAPSocketFactory sslFactory;

    public static JFrame getActivatedFrame() {
        return activatedFrame;
    }

    public static void setActivatedFrame(JFrame frame) {
        activatedFrame = frame;
    }

    public static synchronized LDAPSocketFactory getLDAPSSLSocketFactory() {
        if (sslFactory == null) {
            sslFactory = new JSSESocketFactory(null);
        }
        return sslFactory;
    }
}
