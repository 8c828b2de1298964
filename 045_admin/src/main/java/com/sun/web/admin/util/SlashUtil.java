package com.sun.web.admin.util;

import java.io.File;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;

/** 
 *  Class defining the utility routines for formatting path names
 *  etc.
 */

public class SlashUtil {

    /**
     * Cached on first use; the lazy set is not synchronized, but every thread gets the same value.
     */
    static String _delimiter;

    /**
     * Get classpath delimiter used by this JVM.
     */

    public static String getClassPathDelimiter () {

        if (_delimiter != null) {
            return _delimiter;
        }

        _delimiter = System.getProperty("path.separator");

        if (_delimiter == null) {
            _delimiter = ":";
        }

        return _delimiter;
    }

    /**
     * Resolve given path to native path.
     *
     * <p>
     * Concatenates <code>path1</code> and <code>path2</code>.
     * <code>path2</code> is taken as a relative path to
     * <code>path1</code>.
     *
     * <p>
     * Important note is that the resolved path is a native
     * path, e.g. windows paths for <code>win32</code> platform.
     *
     * @param path1 parent path used as base for resolving
     * @param path2 relative path according to <code>path1</code>
     * @return resolved path
     */

    public static String resolveNativePath(String path1, String path2) {

        // A null base gives null, while a null or empty path2 gives path1 converted to native
        // separators.
        if (path1 == null) {
            return null;
        }

        StringBuffer buffer = new StringBuffer(path1);

        if (path2 != null && path2.length() > 0) {

            // skip all leading '/'s
            int i = 0;
            int last = path2.length();
            for (; i < last; i++) {
                if (path2.charAt(i) != '/') {
                    break;
                }
            }

            // If path2 is only slashes nothing is appended, e.g. ("/a", "///") gives "/a".
            if (i < last) {
                int slen = buffer.length();
                // A separator is added only when path1 does not already end with one, e.g. ("/a/",
                // "b") gives "/a/b".
                if (path1.charAt(slen == 0 ? 0 : slen - 1) != '/')
                    buffer.append('/');
                buffer.append(i != 0 ? path2.substring(i, last) : path2);
            }
        }

        // convert solidus to native path along the way
        return buffer.toString().replace('/', File.separatorChar);
    }

    /**
     * Del duplicate slashes (and convert back slash to slash)
     *
     * @param path String to edit
     */
    public static String de_slashes(String path) {
        // Collapses runs of '/' and '\' into one '/', e.g. "a\\/b//c" gives "a/b/c".
        StringBuffer buffer = new StringBuffer(path.length());
        boolean nextSlash = false;
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == '/' || path.charAt(i) == '\\') {
                if (!nextSlash) {
                    nextSlash = true;
                    buffer.append('/');
                }
            } else {
                nextSlash = false;
                buffer.append(path.charAt(i));
            }
        }

        return buffer.toString();
    }

    /**
     * No duplicate slashes, no trailing slash, and no spaces in front.
     *
     * @param value String to edit
     *
     * @return null for an empty string
     */
    public static String normalizeUriValue(String value) {
        String result = null;

        if (value != null) {
            result = de_slashes(value.trim());

            int lastPos = result.length() - 1;

            // lastPos > 0 keeps a lone "/" as it is; "/a//b/" becomes "/a/b".
            if (lastPos > 0 && result.charAt(lastPos) == '/') {
                result = result.substring(0, lastPos);
            }

            // null for an empty string
            if (result.length() <= 0) {
                result = null;
            }
        }

        return result;
    }

    /**
     * Trimmed string. Null if the string is empty
     * @param value String to edit
     * @return null for an empty string
     */
    public static String normalizeValue(String value) {
        String result = null;

        if (value != null) {
            result = value.trim();

            // null for an empty string
            if (result.length() <= 0) {
                result = null;
            }
        }

        return result;
    }

    /**
     * Outputs Properties object in "k1=v1,k2=v2..." format
     */
    public static void printProps(PrintWriter out, Properties props) {
        // Keys are printed in Hashtable order, which is not fixed; a non-String key or value
        // throws ClassCastException.
        if (props == null)
            return;
        int i = 0;
        Enumeration e = props.keys();
        while (e.hasMoreElements()) {
            if (i > 0) out.print(',');
            String k = (String) e.nextElement();
            String v = (String) props.get(k);
            out.print(k + '=' + v);
            i ++;
        }
        if (i != 0) out.println();
    }

    /**
     * Replaces each run of back slashes with a doubled back slash
     * and spaces with '+'.
     *
     * @param path String to edit
     */
    public static String doubleSlashes(String path) {
        // A run of back slashes becomes exactly two, e.g. "a\\\b c" gives "a\\b+c".
        StringBuffer buffer = new StringBuffer(path.length());
        boolean nextSlash = false;
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == '\\') {
                if (!nextSlash) {
                    nextSlash = true;
                    buffer.append('\\');
                    buffer.append('\\');
                }
            } else {
                nextSlash = false;
                buffer.append(path.charAt(i));
            }
        }

        return buffer.toString().replace(' ', '+');
    }
}
