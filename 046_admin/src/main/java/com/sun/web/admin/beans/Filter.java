package com.sun.web.admin.beans;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the server instance folders ("https-...") of a server root except the named one.
 */
public class Filter implements FilenameFilter {
    private String excluded;

    public Filter(String excluded) {
        this.excluded = excluded;
    }

    public boolean accept(File dir, String name) {
        // Matches by name only and case-sensitively, so plain files named https-... pass too.
        return name.startsWith("https-") && !name.equals(excluded);
    }
}
