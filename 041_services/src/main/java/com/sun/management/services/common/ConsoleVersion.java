package com.sun.management.services.common;

/**
 * This class collects some strings that comprise (including their
 * inter-relationships), the version number of this WebConsole build.
 *
 */
final class ConsoleVersion {
    
    /**
     * The major version number. This is an integer.
     */
    static final int major = 3;
    
    /**
     * The minor version number. This is an integer.
     */
    static final int minor = 1;
    
    /**
     * The micro version number. This is an integer.
     */
    static final int micro = 0;
    
    /**
     * The release type. This is a string.
     */
    static final String releaseType = "";
    
    /**
     * The full version. This is a string that comprises all components.
     */
    static final String fullVersion = "3.1";
    
    /**
     * The product name. This is a string.
     */
    static final String productName = "Oracle Java(tm) Web Console";
    
    /**
     * The build date. This is a string.
     */
    static final String buildDate = "04/29/10";
    
    /**
     * Prevents creation of <code>ConsoleVersion</code> objects.
     */
    private ConsoleVersion() {}
    
}
