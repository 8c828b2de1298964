package com.sun.management.services.logging.resources;

import java.util.ListResourceBundle;

/**
 * 
 * When adding a new string be sure to add it to 'getContents' array.
 * Be sure to add a key value pair.
 *
 */

public class Resources extends ListResourceBundle {

    /**
     * The last entry must stay "_end_"; new pairs go above it.
     */
    static final Object[][] contents =
    {
    // Default description
    {"locale_file_version", "1.0"},

    // Logging Service Specific Information
    {"DESCRIPTION", "Log Service for Acme Admin Center"},
    {"BEANNAME",    "Syslog Service"},
    {"VERSION",     "Version 1.0"},
    {"VENDOR",      "Acme Systems"},

    {"MSG_HEADER", "Acme Admin Center Logging Service"},

    // put this at the end so we'll know we got the whole file and aren't
    // just getting truncated answer.
    {"_end_",       "_end_"}  // IT MUST TERMINATE THE ARRAY
    };

    /**
     * Returns the shared array itself, not a copy.
     */
    public Object[][] getContents() {
        return contents;
    }
}
