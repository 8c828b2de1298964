package com.sun.directory.wps.util;

import java.util.Base64;

/**
 * Small helpers shared by the identity synchronization components.
 */
public class Utils {
    private Utils() {
    }

    /**
     * "class.method(file:line)" of the frame of t's stack that lies in invokingClass (the first
     * frame if none does), to tell in a log where an exception was caught.
     */
    public static String getClassAndLineInfo(Throwable t, Class invokingClass) {
        StackTraceElement[] frames = t.getStackTrace();
        // The runtime may leave a trace empty. In that case only the class name is returned, or ""
        // when there is no class.
        if (frames.length == 0) {
            return (invokingClass == null) ? "" : invokingClass.getName();
        }
        StackTraceElement frame = frames[0];
        // Picks the frame of invokingClass nearest the throw point. A null invokingClass keeps
        // frames[0].
        for (int i = 0; invokingClass != null && i < frames.length; i++) {
            // Names are compared exactly, so frames of invokingClass's nested classes do not
            // match.
            if (frames[i].getClassName().equals(invokingClass.getName())) {
                frame = frames[i];
                break;
            }
        }
        // An unknown file or line shows as "null" or a negative number, e.g. "(null:-1)".
        return frame.getClassName() + "." + frame.getMethodName()
            + "(" + frame.getFileName() + ":" + frame.getLineNumber() + ")";
    }

    /** bytes in base64, as the registry keeps keys. */
    public static String base64EncodeToString(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** Whether s can be a Java identifier: not empty, a letter, '_' or '$' first, then also digits. */
    public static boolean isJavaIdentifier(String s) {
        // Only characters are checked: other Unicode letters and currency symbols pass, and so do
        // keywords such as "class".
        if (s == null || s.length() == 0 || !Character.isJavaIdentifierStart(s.charAt(0))) {
            return false;
        }
        for (int i = 1; i < s.length(); i++) {
            if (!Character.isJavaIdentifierPart(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
