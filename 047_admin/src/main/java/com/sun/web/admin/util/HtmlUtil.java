/*
 * Escapes text for the admin pages in two ways: jsEscape for text inside a quoted JavaScript
 * string, and htmlEscape for text in HTML content or attribute values. Both return "" for null and
 * copy all other characters unchanged.
 */
package com.sun.web.admin.util;

/**
 * Escapes text put into the pages: into a JavaScript string literal, or into HTML.
 */
public class HtmlUtil {

    public static String jsEscape(String s) {
        if (s == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            // Each input character is handled exactly once, so a backslash becomes two backslashes
            // and is never escaped again.
            case '\\': sb.append("\\\\"); break;
            case '\'': sb.append("\\'"); break;
            case '"': sb.append("\\\""); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            // Angle brackets become hex escapes, so text such as </script> inside the string
            // cannot end the surrounding script element.
            case '<': sb.append("\\x3C"); break;
            case '>': sb.append("\\x3E"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String htmlEscape(String s) {
        if (s == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            // Both quote kinds are escaped, so the result fits attributes delimited by either one.
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
