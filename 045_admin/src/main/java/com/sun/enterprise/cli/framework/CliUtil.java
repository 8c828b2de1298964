package com.sun.enterprise.cli.framework;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Console input for the command line tools.
 */
public class CliUtil {

    /**
     * Reads a password from the console without echo; without a console (input redirected) a
     * line of standard input is read.
     */
    public String getPassword() throws IOException {
        Console c = System.console();
        if (c != null) {
            // readPassword gives null at end of input, and the null is passed on.
            char[] pw = c.readPassword();
            return pw == null ? null : new String(pw);
        }
        // This fallback echoes the input and returns null at end of the stream.
        return new BufferedReader(new InputStreamReader(System.in)).readLine();
    }
}
