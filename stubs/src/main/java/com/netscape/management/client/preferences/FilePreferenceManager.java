package com.netscape.management.client.preferences;

import java.io.File;

/**
 * Stand-in for the management console's FilePreferenceManager: the folder of the user's console
 * files (~/.mcc).
 */
public class FilePreferenceManager {
    public static String getHomePath() {
        return System.getProperty("user.home") + File.separator + ".mcc";
    }
}
