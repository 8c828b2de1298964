package com.sun.management.services.common;

import java.io.File;

/**
 * Wrapper class for the system dependent JNI methods
 */
public class CCServiceLibrary {

    /**
     * The library name carries no prefix or extension; System.loadLibrary maps it to the platform
     * file name and searches java.library.path.
     */
    private final static String JNI_LIBRARY_NAME = "webconsole_services";
    /**
     * Set only after a successful load. Every wrapper checks it, so a missing native library
     * yields the fallback value instead of an UnsatisfiedLinkError on each call.
     */
    private static boolean library_loaded = false;

    // JNI methods
    private static native void doSyslog(
        byte[] msgBytes, byte[] idBytes, int msgLength, int idLength, int priority);

    private static native int getUid(String userName);

    private static native int getGid(String userName);

    private static native String getPswd();
    private static native int makeExecutable(String filePath);

    private static native int makePrivate(String filePath,
        String userName, int bWritable);

    private static native int isAdmin();

    static {
        try {
            System.loadLibrary(JNI_LIBRARY_NAME);
            library_loaded = true;
        } catch (Throwable ex) {
            Debug.trace1("ServiceLibrary: error loading " + JNI_LIBRARY_NAME +
                " library: ", ex);
        }
    }

    /**
     * Get the uid for the specified user.
     * @param userName
     * @return uid, or -1 if unknown
     */
    public static int getUserId(String userName) {
        int uid = -1;
        if (library_loaded) {
            // A null user name skips the native call and returns -1, just as an unloaded library
            // does.
            if (userName != null) {
                uid = getUid(userName);
            }
        } else {
            Debug.trace1("ServiceLibrary: library not loaded");
        }
        return uid;
    }

    /**
     * Get the gid for the specified user.
     * @param userName
     * @return gid, or -1 if unknown
     */
    public static int getGroupId(String userName) {
        int gid = -1;
        if (library_loaded) {
            if (userName != null) {
                gid = getGid(userName);
            }
        } else {
            Debug.trace1("ServiceLibrary: library not loaded");
        }
        return gid;
    }

    /**
     * Write an error message to syslog.
     * @param message
     * @param identity
     * @param severity
     */
    public static void writeSyslog(String message, String identity,
        int severity) {
        if (library_loaded) {
            if (message == null)
                message = "<null>";
            if (identity == null)
                identity = "<null>";
            // getBytes uses the platform default charset. The lengths passed are byte counts,
            // which can exceed the character count for non-ASCII text.
            byte[] msgBytes = message.getBytes();
            byte[] idBytes = identity.getBytes();
            doSyslog(msgBytes, idBytes, msgBytes.length, idBytes.length,
                severity);
        } else {
            Debug.trace1("ServiceLibrary: library not loaded");
        }
    }

    /**
     * Get the password value provided by the native library.
     * @return password, or null if the library is not loaded
     */
    public static String getPassword() {
        String value = null;
        if (library_loaded) {
            value = getPswd();
        } else {
            Debug.trace1("ServiceLibrary: library not loaded");
        }
        return value;
    }

    /**
     * Make the specified file executable.
     * @param filePath
     */
    public static void makeFileExecutable(String filePath) {

        String osname  = System.getProperty("os.name");
        // This is a case-insensitive substring test, so every os.name containing "windows" takes
        // this branch.
        if (osname != null && osname.toLowerCase().indexOf("windows") != -1) {
            String newFilePath = filePath + ".bat";
            try {
                File fOld = new File(filePath);
                File fNew = new File(newFilePath);
                // Any existing .bat target is deleted first because File.renameTo does not replace
                // an existing file on every platform. A failed rename returns false rather than
                // throwing.
                if (fNew.exists()) {
                    fNew.delete();
                }
                if (fOld.exists()) {
                    fOld.renameTo(fNew);
                }
            } catch (Exception ex) {
                Debug.trace1("Unable to rename file: " + filePath);
            }
        }

        if (library_loaded) {
            makeExecutable(filePath);
        } else {
            Debug.trace1("ServiceLibrary: library not loaded");
        }
    }

    /**
     * Make the specified file private for the specified user.
     * @param filePath
     */
    public static void makeFilePrivate(String filePath,
        String userName, boolean bWritable) {

        String osname  = System.getProperty("os.name");
        if (osname != null && osname.toLowerCase().indexOf("windows") != -1) {
            Debug.trace1("Unable to make file private: " + filePath);
            return;
        }

        int writable = bWritable ? 1 : 0;
        if (library_loaded) {
            makePrivate(filePath, userName, writable);
        } else {
            Debug.trace1("ServiceLibrary: library not loaded");
        }
    }

    /**
     * Check if user has 'admin' privilege.
     * @return the native check result; 0 on Windows, 1 if the library
     * is not loaded
     */
    public static int isUserAdmin() {

        String osname  = System.getProperty("os.name");
        if (osname != null && osname.toLowerCase().indexOf("windows") != -1) {
            return 0;
        }

        // Without the native library the result defaults to 1. Windows always returns 0 before the
        // library is consulted.
        int priv = 1;
        if (library_loaded) {
            priv = isAdmin();
        } else {
            Debug.trace1("ServiceLibrary: library not loaded");
        }
        return priv;
    }
}
