/*
 * Supplies password text for a password property, read either from a named file or from the
 * console, optionally with confirmation.
 */
package com.sun.directory.proxy.dpcfg.generic;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface PasswordCallback {
    public String getPasswordFromFile(PasswordPropertyDefinition pd, String file)
            throws FileNotFoundException, IOException;

    public String getPasswordFromConsole(PasswordPropertyDefinition pd, boolean confirm)
            throws IOException, UnsupportedOperationException;
}
