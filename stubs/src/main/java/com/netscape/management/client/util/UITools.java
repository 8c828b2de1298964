package com.netscape.management.client.util;

/**
 * Stand-in for the management console's UITools: labels whose mnemonic is marked with "&".
 */
public class UITools {
    /** The label without its mnemonic mark. */
    public static String getDisplayLabel(String label) {
        if (label == null) {
            return null;
        }
        int k = label.indexOf('&');
        return k < 0 ? label : label.substring(0, k) + label.substring(k + 1);
    }

    /** The character after the mark; 0 when there is none. */
    public static char getMnemonic(String label) {
        int k = label == null ? -1 : label.indexOf('&');
        return k < 0 || k + 1 >= label.length() ? 0 : label.charAt(k + 1);
    }
}
