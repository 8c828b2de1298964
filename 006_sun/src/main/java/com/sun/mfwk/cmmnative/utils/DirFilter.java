package com.sun.mfwk.cmmnative.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the process directories of /proc: directories whose name is all digits.
 */
public class DirFilter implements FilenameFilter {

    public boolean accept(File dir, String name) {
        // An empty name contains no non-digit, so it must be refused here.
        if (name.length() == 0) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (!Character.isDigit(name.charAt(i))) {
                return false;
            }
        }
        // A digit-named plain file is refused. The check also fails if the process exits between
        // listing and checking.
        return new File(dir, name).isDirectory();
    }
}
