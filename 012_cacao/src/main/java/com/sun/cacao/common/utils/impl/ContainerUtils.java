package com.sun.cacao.common.utils.impl;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Helpers of the container: versions and paths.
 */
public class ContainerUtils {

    /**
     * No instances; all helpers are static.
     */
    private ContainerUtils() {
    }

    /**
     * Compares two dotted versions number by number.
     *
     * @return negative, zero or positive as v1 is lower, equal or higher
     */
    public static int compareVersion(String v1, String v2) {
	// A null version reads as empty, which compares equal to "0" or "0.0".
	StringTokenizer t1 = new StringTokenizer(v1 == null ? "" : v1, ".");
	StringTokenizer t2 = new StringTokenizer(v2 == null ? "" : v2, ".");
	// A missing part counts as 0, so "1.2" equals "1.2.0" and "1.10" is higher than "1.9".
	while (t1.hasMoreTokens() || t2.hasMoreTokens()) {
	    int n1 = t1.hasMoreTokens() ? parseNumber(t1.nextToken()) : 0;
	    int n2 = t2.hasMoreTokens() ? parseNumber(t2.nextToken()) : 0;
	    if (n1 != n2) {
		return n1 - n2;
	    }
	}
	return 0;
    }

    /**
     * Reads only the leading digits of a part: "9b" gives 9, and "beta" or "" gives 0.
     */
    private static int parseNumber(String s) {
	int end = 0;
	while (end < s.length() && Character.isDigit(s.charAt(end))) {
	    end++;
	}
	return end == 0 ? 0 : Integer.parseInt(s.substring(0, end));
    }

    /**
     * The feature release of a Java version: "1.5.0_09" gives 5, "17.0.2"
     * gives 17.
     *
     * @return the release, or -1 when the version cannot be read
     */
    public static int parseJavaVersionInt(String version) {
	if (version == null) {
	    return -1;
	}
	try {
	    // The separators also split "_", "-" and "+", so "1.5.0_09" gives tokens 1, 5, 0, 09 and
	    // "17+35" gives 17.
	    StringTokenizer st = new StringTokenizer(version, "._-+");
	    int major = Integer.parseInt(st.nextToken());
	    // Old versions lead with "1", so the release is the next token: "1.4.2" gives 4.
	    if (major == 1) {
		major = Integer.parseInt(st.nextToken());
	    }
	    return major;
	} catch (RuntimeException e) {
	    return -1;
	}
    }

    /**
     * @return the relative path taken from the prefix directory, or null
     */
    public static String relocatePath(String prefix, String path) {
	if (prefix == null || path == null) {
	    return null;
	}
	// File joins even an absolute path under the prefix: "/opt/c" and "/lib/a.jar" give
	// "/opt/c/lib/a.jar".
	return new File(prefix, path).getPath();
    }

    /**
     * @return the relative file URL taken from the prefix directory
     */
    public static URL relocateURLFile(URL url, String prefix)
	throws MalformedURLException {
	String path = relocatePath(prefix, url.getPath());
	// File.getPath drops a trailing slash, which marks a directory URL, so it is put back.
	if (url.getPath().endsWith("/") && !path.endsWith("/")) {
	    path += "/";
	}
	return new URL(url.getProtocol(), url.getHost(), url.getPort(), path);
    }

    /**
     * Splits on the separator, dropping empty parts.
     */
    public static String[] stringSplit(String s, char separator) {
	List parts = new ArrayList();
	// StringTokenizer skips empty parts: "a::b" on ':' gives {"a", "b"}, and "" gives an empty
	// array.
	StringTokenizer st = new StringTokenizer(s, String.valueOf(separator));
	while (st.hasMoreTokens()) {
	    parts.add(st.nextToken());
	}
	return (String[]) parts.toArray(new String[parts.size()]);
    }
}
