package com.sun.web.admin.util;

import com.sun.web.admin.beans.AdminException;

import java.io.File;
import java.net.Inet6Address;
import java.net.InetAddress;

/**
 * Checks on the values that the admin forms and configuration files hold.
 */
public class ValidateUtil {

    /**
     * True for the configuration's yes values: "true", "on", "yes" or "1", in any case.
     */
    public static boolean isTrue(String value) {
        if (value == null) {
            return false;
        }
        // Surrounding white space is ignored, so " Yes " is true. "1" has no case to ignore.
        value = value.trim();
        return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("on")
            || value.equalsIgnoreCase("yes") || value.equals("1");
    }

    public static boolean isValidInteger(String value) {
        if (value == null) {
            return false;
        }
        try {
            // The trimmed value must fit an int: "2147483648" is not valid, and neither is "".
            Integer.parseInt(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True for an address that means every interface: "0.0.0.0", "any", "::" or "*".
     */
    public static boolean isIpAny(String ip) {
        if (ip == null) {
            return false;
        }
        ip = ip.trim();
        return ip.equals("0.0.0.0") || ip.equalsIgnoreCase("any") || ip.equals("::")
            || ip.equals("*");
    }

    /**
     * True for null, an empty string or one made only of white space.
     */
    public static boolean isWhitespace(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean isValidIpv6Address(String ip) {
        // A value without ':' fails at once, so IPv4 addresses and host names never reach the
        // lookup below. The check runs before trimming.
        if (ip == null || ip.indexOf(':') < 0) {
            return false;
        }
        String s = ip.trim();
        // The bracketed form used in URLs, "[::1]", is accepted.
        if (s.startsWith("[") && s.endsWith("]")) {
            s = s.substring(1, s.length() - 1);
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.digit(c, 16) < 0 && c != ':' && c != '.') {
                return false;
            }
        }
        try {
            return InetAddress.getByName(s) instanceof Inet6Address;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks that path holds an unpacked web application: a folder with WEB-INF/web.xml.
     */
    public static void isValidWebapp(String path) throws AdminException {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            throw new AdminException("The web application directory " + path + " does not exist.");
        }
        // Throws rather than returning false; both messages name the path as given.
        if (!new File(dir, "WEB-INF" + File.separator + "web.xml").isFile()) {
            throw new AdminException(path + " is not a web application: it has no WEB-INF/web.xml.");
        }
    }
}
