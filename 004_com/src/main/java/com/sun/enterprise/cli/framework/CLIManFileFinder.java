/*
 * Opens the manual page resource of a command by name as a UTF-8 reader, or fails with an
 * IOException.
 */
package com.sun.enterprise.cli.framework;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Finds the manual page of a command on the class path (com/sun/web/admin/cli/man/NAME.1).
 */
public class CLIManFileFinder {
    public static final String MAN_DIR = "com/sun/web/admin/cli/man/";

    public Reader getCommandManFile(String name) throws IOException {
        InputStream in = getClass().getClassLoader().getResourceAsStream(MAN_DIR + name + ".1");
        if (in == null)
            throw new IOException("No manual entry for " + name);
        // The caller owns the reader and must close it; UTF-8 is used whatever the platform
        // default is.
        return new InputStreamReader(in, "UTF-8");
    }
}
