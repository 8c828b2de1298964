/*
 * Holds version and build constants that code in the same package reads statically, in a class
 * that cannot be instantiated.
 */
package com.sun.web.ui.common;

final class ComponentVersion {
    final static int major = 3;
    final static int minor = 0;
    final static int micro = 3;
    final static String releaseType = "";
    /**
     * Joins the three numbers with dots and appends releaseType, giving 3.0.3 followed by that
     * suffix.
     */
    final static String fullVersion = major + "." + minor + "." + micro + releaseType;
    final static String productName = "Sun Java(TM) Web Console";
    final static String buildDate = "06/23/07";
// buildDate in MM/DD/YY format
    private ComponentVersion() {
    }
}
