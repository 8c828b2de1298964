package com.sun.web.admin.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helpers shared by the admin tools: the admin logger (its messages are keys of the
 * com.sun.web.admin.resources.messages bundle), message formatting, hashing, loading the native
 * library and reading streams.
 */
public class Util {
    private static final String LOGGER_NAME = "com.sun.web.admin";
    private static final String ADMIN_JNI_LIBRARY = "wsadminjni";
    private static boolean jniLoaded = false;

    public static Logger getLogger() {
        // The bundle is attached, so logged messages are looked up as its keys.
        return Logger.getLogger(LOGGER_NAME, ResourceUtil.DEF_BUNDLE_NAME);
    }

    public static void logit(Exception e) {
        getLogger().log(Level.FINE, e.getMessage(), e);
    }

    public static void logit(String msg, Exception e) {
        getLogger().log(Level.FINE, msg, e);
    }

    public static String getFormattedMessage(String key, Object... args) {
        // With no args, null is passed rather than an empty array.
        return ResourceUtil.getMessage((java.util.Locale) null, key, args.length == 0 ? null : args);
    }

    public static boolean isWindows() {
        return File.separatorChar == '\\';
    }

    /**
     * A short hex hash of the string (the first 8 bytes of its SHA-1), usable in file names.
     */
    public static String hashString(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < 8; i++) {
                // OR-ing with 0x100 and dropping the first digit keeps leading zeros: 0x0a gives
                // "10a", then "0a". 8 bytes give 16 hex characters.
                sb.append(Integer.toHexString((d[i] & 0xff) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            // Fallback when SHA-1 or UTF-8 is not available: at most 8 hex characters, which can
            // collide more often.
            return Integer.toHexString(s.hashCode());
        }
    }

    /**
     * Loads the admin's native library, which only a run inside the server needs; elsewhere its
     * absence is logged.
     */
    public static synchronized void loadAdminJNILibrary() {
        // Loads at most once per JVM; after a failure the flag stays false, so the next call tries
        // again.
        if (jniLoaded) {
            return;
        }
        try {
            System.loadLibrary(ADMIN_JNI_LIBRARY);
            jniLoaded = true;
        } catch (Throwable t) {
            getLogger().fine("Native library " + ADMIN_JNI_LIBRARY + " not loaded: " + t);
        }
    }

    /** True for Boolean.TRUE and for the strings "true", "yes", "on" or "1", in any case. */
    public static boolean getBooleanValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        // null counts as false. Text is trimmed and "1" must match exactly: " Yes " is true, "01"
        // is false.
        String s = value == null ? "" : value.toString().trim();
        return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("on")
            || s.equals("1");
    }

    public static String stripTrailingSlash(String path) {
        // Trailing slashes and backslashes are all removed, but a lone one stays: "/opt/ws//"
        // gives "/opt/ws", and "/" stays "/".
        while (path != null && path.length() > 1 && (path.endsWith("/") || path.endsWith("\\"))) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /** A name standing for the path, made of its hash, that names files of that path alone. */
    public static String genUniqueName(String path) {
        // Trailing slashes are dropped first, so "/a/b/" and "/a/b" get the same name.
        return hashString(stripTrailingSlash(path));
    }

    /**
     * Runs the command with the arguments and returns its output; fails when it ends with a
     * non-zero status.
     */
    public static String execCommand(String command, String[] args) throws IOException, InterruptedException {
        String[] cmd = new String[args.length + 1];
        cmd[0] = command;
        System.arraycopy(args, 0, cmd, 1, args.length);
        // Errors are merged into the output, so the returned text and the failure message hold
        // both.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so the process cannot block on a full
        // pipe.
        String out = readFromStream(p.getInputStream());
        int status = p.waitFor();
        if (status != 0) {
            throw new IOException(command + " ended with status " + status + ": " + out);
        }
        return out;
    }

    public static void writeChecksumToFile(String path, long checksum) throws IOException {
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        java.io.Writer w = new java.io.OutputStreamWriter(new java.io.FileOutputStream(f), "UTF-8");
        try {
            // Decimal text with no line end.
            w.write(Long.toString(checksum));
        } finally {
            w.close();
        }
    }

    public static String readFromStream(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        readFromStream(in, bos);
        // Bytes are decoded with the platform's default charset.
        return bos.toString();
    }

    /** Copies the stream to its end into out. */
    public static void readFromStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
