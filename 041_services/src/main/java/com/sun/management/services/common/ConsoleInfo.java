package com.sun.management.services.common;

/**
 * The console's product name and version, as built into ConsoleVersion.
 */
public class ConsoleInfo {
    public static String getProductName() {
        return ConsoleVersion.productName;
    }

    /** The version shown to users, e.g. "3.1" followed by the release type if any. */
    public static String getDisplayVersion() {
        String rt = ConsoleVersion.releaseType;
        // An empty release type adds nothing, so "3.1" with "Beta" gives "3.1 Beta" and with ""
        // gives "3.1". A null release type throws NullPointerException.
        return ConsoleVersion.fullVersion + (rt.length() > 0 ? " " + rt : "");
    }

    public static String getBuildDate() {
        return ConsoleVersion.buildDate;
    }
}
