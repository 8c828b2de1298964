package com.sun.directory.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * Helpers for running external commands.
 */
public class RuntimeUtils {

    /**
     * Returns the arguments joined by spaces, each holding a space or a
     * quote put between double quotes.
     */
    public static String makeStringFromArgArray(String[] args) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; args != null && i < args.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            String a = args[i];
            // An empty argument is written as "" so that it still counts as an argument. A null
            // one is written as null. Example: a b"c becomes "a b\"c".
            if (a != null && (a.length() == 0 || a.indexOf(' ') >= 0 || a.indexOf('"') >= 0)) {
                sb.append('"').append(a.replaceAll("\"", "\\\\\"")).append('"');
            } else {
                sb.append(a);
            }
        }
        return sb.toString();
    }

    /**
     * Runs a command and waits for it, appending what it writes to its
     * standard output and error to the buffers (either may be null).
     * @return the exit code of the command
     */
    public static int exec(String[] cmd, StringBuffer output, StringBuffer error)
        throws IOException {
        return exec(cmd, null, null, output, error);
    }

    /**
     * Runs a command with the given environment (null to inherit) in the
     * given folder (null for the current one) and waits for it.
     * @return the exit code of the command
     */
    public static int exec(String[] cmd, String[] envp, File dir,
                           StringBuffer output, StringBuffer error)
        throws IOException {
        Process process = Runtime.getRuntime().exec(cmd, envp, dir);
        // Standard input is closed at once, so a command that reads input sees end of file instead
        // of waiting.
        process.getOutputStream().close();
        // Each stream is drained on its own thread. Otherwise a command that fills one pipe would
        // block, and waitFor would never return.
        Thread outThread = capture(process.getInputStream(), output);
        Thread errThread = capture(process.getErrorStream(), error);
        try {
            int exitCode = process.waitFor();
            // The joins come after waitFor so that all output is in the buffers before the exit
            // code is returned.
            outThread.join();
            errThread.join();
            return exitCode;
        } catch (InterruptedException x) {
            // On interrupt the process is killed and the reader threads are not joined.
            process.destroy();
            throw new IOException("Interrupted while running " + makeStringFromArgArray(cmd));
        }
    }

    private static Thread capture(final InputStream in, final StringBuffer buffer) {
        Thread t = new Thread() {
            public void run() {
                try {
                    // Output is decoded with the platform charset.
                    Reader r = new InputStreamReader(in, defaultCharset());
                    char[] buf = new char[4096];
                    int n;
                    // The stream is read even when buffer is null, so the pipe is still drained.
                    while ((n = r.read(buf)) > 0) {
                        if (buffer != null) {
                            buffer.append(buf, 0, n);
                        }
                    }
                    r.close();
                } catch (IOException x) {
                    // the process has gone: what was read is kept
                }
            }
        };
        t.start();
        return t;
    }

    /**
     * Returns the charset of the platform (file.encoding).
     */
    public static Charset defaultCharset() {
        return Charset.defaultCharset();
    }

    /**
     * Returns true if the charset can encode every character of the string.
     */
    public static boolean canEncodeString(String s, Charset charset) {
        return charset.newEncoder().canEncode(s);
    }
}
