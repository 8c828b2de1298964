package com.sun.web.admin.util;

/**
 * HTML-escapes message parameters before they are put into a page.
 */
public class HtmlEscapeUtil {

    /**
     * Returns a copy of params where each String is HTML-escaped; other values stay as they are.
     */
    public static Object[] escape(Object[] params) {
        if (params == null) {
            return null;
        }
        // A new array is returned and params is left as it is; non-String values, such as
        // Integers, are copied as they are.
        Object[] ret = new Object[params.length];
        for (int i = 0; i < params.length; i++) {
            ret[i] = (params[i] instanceof String) ? escape((String) params[i]) : params[i];
        }
        return ret;
    }

    public static String escape(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            // Each character is handled once, so escaping an escaped string escapes again: "&lt;"
            // becomes "&amp;lt;".
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            // A numeric reference for the single quote lets escaped values sit in single-quoted
            // attributes too.
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
