/* Stand-in for the JATO web framework (com.meltatra.jato): HTML escaping and unique names. */
package com.meltatra.jato.util;

public class HtmlUtil {
    private static long counter = System.currentTimeMillis();

    /** Escapes the characters HTML gives a meaning to. */
    public static String escape(String s) {
        if (s == null) return null;
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                case '"': b.append("&quot;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    /** Escapes quotes for a JavaScript string inside an HTML attribute. */
    public static String escapeQuotes(String s) {
        if (s == null) return null;
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "&quot;");
    }

    /** A value not handed out before in this JVM, to make model names unique. */
    public static synchronized String getUniqueValue() {
        return Long.toString(++counter);
    }
}
