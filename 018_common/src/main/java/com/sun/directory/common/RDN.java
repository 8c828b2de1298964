package com.sun.directory.common;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Vector;

/**
 * A relative distinguished name: one or more "type=value" pairs joined by
 * "+", e.g. "cn=John Smith" or "cn=John+uid=jsmith". Values are kept as they
 * were written (escaped); {@link #unEscapeValue} gives the raw value.
 */
public class RDN {

    /** Characters escaped with a backslash in a DN attribute value. */
    private static final String SPECIALS = ",+\"\\<>;=";

    /**
     * types[i] goes with values[i]. The parsing constructor keeps both arrays the same length.
     */
    private String[] types;
    private String[] values;

    /**
     * Parses an RDN string. A string that is not a valid RDN gives an RDN
     * with no types and no values.
     * @param rdn the RDN string, e.g. "cn=Directory Manager"
     */
    public RDN(String rdn) {
        Vector t = new Vector();
        Vector v = new Vector();
        // parse must consume the whole string. Otherwise the pairs already collected are dropped
        // and the RDN is empty. A null string also gives an empty RDN.
        if (rdn == null || parse(rdn, 0, t, v, false) != rdn.length()) {
            t.clear();
            v.clear();
        }
        types = (String[])t.toArray(new String[t.size()]);
        values = (String[])v.toArray(new String[v.size()]);
    }

    /**
     * The arrays are taken as given, without checks or copies, so callers must pass parallel
     * arrays of equal length.
     */
    RDN(String[] types, String[] values) {
        this.types = types;
        this.values = values;
    }

    /**
     * Parses the RDN that starts at <code>pos</code> of <code>s</code>,
     * adding its types and values (trimmed, still escaped) to the vectors.
     * @param inDN true to stop at a "," or ";" separating RDNs
     * @return the index where the RDN ends (s.length() or the separator),
     * or -1 if the string is not well formed
     */
    static int parse(String s, int pos, Vector types, Vector values, boolean inDN) {
        int n = s.length();
        while (true) {
            int eq = s.indexOf('=', pos);
            if (eq < 0) {
                return -1;
            }
            String type = s.substring(pos, eq).trim();
            if (!isType(type)) {
                return -1;
            }
            int i = eq + 1;
            // Leading spaces of a value are skipped and never stored.
            while (i < n && s.charAt(i) == ' ') {
                i++;
            }
            int start = i;
            int end = i;  // end of the value, trailing unescaped spaces excluded
            // A quoted value keeps its quotes in the stored string. A backslash skips the next
            // character, so \" does not close the quotes.
            if (i < n && s.charAt(i) == '"') {
                i++;
                while (i < n && s.charAt(i) != '"') {
                    if (s.charAt(i) == '\\') {
                        i++;
                    }
                    i++;
                }
                // A quote that is never closed makes the string invalid.
                if (i >= n) {
                    return -1;
                }
                // end includes the closing quote. Spaces after it are skipped.
                end = ++i;
                while (i < n && s.charAt(i) == ' ') {
                    i++;
                }
            } else {
                while (i < n) {
                    char c = s.charAt(i);
                    if (c == '\\') {
                        // A backslash at the very end has nothing to escape, so the string is
                        // invalid.
                        if (i + 1 >= n) {
                            return -1;
                        }
                        // An escaped pair always belongs to the value, so "a\ " keeps its escaped
                        // trailing space.
                        i += 2;
                        end = i;
                        continue;
                    }
                    // "+" starts the next pair of this RDN. In a DN, "," or ";" ends the RDN.
                    if (c == '+' || (inDN && (c == ',' || c == ';'))) {
                        break;
                    }
                    // An unescaped quote inside an unquoted value is invalid. So is a separator in
                    // a standalone RDN.
                    if (c == '"' || (!inDN && (c == ',' || c == ';'))) {
                        return -1;
                    }
                    i++;
                    // end only moves past non-space characters, so "cn=a  " stores "a".
                    if (c != ' ') {
                        end = i;
                    }
                }
            }
            types.addElement(type);
            values.addElement(s.substring(start, end));
            // After "+", the next pair must follow. "cn=a+" fails at the next indexOf('=').
            if (i < n && s.charAt(i) == '+') {
                pos = i + 1;
                continue;
            }
            // After a quoted value only "+" or a DN separator may follow. cn="a"b is invalid.
            if (i < n && !(inDN && (s.charAt(i) == ',' || s.charAt(i) == ';'))) {
                return -1;
            }
            return i;
        }
    }

    /** An attribute type: a name (letter, then letters, digits, "-") or a numeric OID. */
    private static boolean isType(String type) {
        if (type.length() == 0) {
            return false;
        }
        // An "OID." prefix is matched ignoring case and dropped before the check, e.g.
        // "OID.2.5.4.3".
        if (type.regionMatches(true, 0, "oid.", 0, 4)) {
            type = type.substring(4);
        }
        if (Character.isDigit(type.charAt(0))) {
            return type.matches("[0-9]+(\\.[0-9]+)*");
        }
        return type.matches("[A-Za-z][A-Za-z0-9-]*");
    }

    /**
     * Returns the attribute types of this RDN.
     */
    public String[] getTypes() {
        // Returns a copy, so callers cannot change this RDN's arrays.
        return (String[])types.clone();
    }

    /**
     * Returns the values of this RDN, escaped as they were written.
     */
    public String[] getValues() {
        return (String[])values.clone();
    }

    /**
     * Returns the RDN as "type=value[+type=value...]".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < types.length; i++) {
            if (i > 0) {
                sb.append('+');
            }
            sb.append(types[i]).append('=').append(values[i]);
        }
        return sb.toString();
    }

    /**
     * Returns the RDN with each value unescaped and escaped again in the
     * RFC 2253 form.
     */
    String toRFCString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < types.length; i++) {
            if (i > 0) {
                sb.append('+');
            }
            // Example: the value "\"a,b\"" is unescaped to a,b and written again as a\,b.
            sb.append(types[i]).append('=').append(escapeValue(unEscapeValue(values[i])));
        }
        return sb.toString();
    }

    /**
     * Returns a form in which equal RDNs are equal strings: types and raw
     * values lowercased, spaces at the ends of values dropped and runs of
     * spaces made one (as caseIgnoreMatch compares), pairs sorted.
     */
    String normalize() {
        String[] pairs = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            String type = types[i].toLowerCase();
            // The type is already lowercased here, so "OID." is matched in any case.
            if (type.startsWith("oid.")) {
                type = type.substring(4);
            }
            // Example: the stored value "John   Smith" becomes "john smith".
            pairs[i] = type + "=" + escapeValue(unEscapeValue(values[i]).trim().replaceAll(" +", " ").toLowerCase());
        }
        // Sorting makes "cn=a+uid=b" and "uid=b+cn=a" normalize to the same string.
        Arrays.sort(pairs);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < pairs.length; i++) {
            if (i > 0) {
                sb.append('+');
            }
            sb.append(pairs[i]);
        }
        return sb.toString();
    }

    /**
     * Two RDNs are equal when they hold the same types (case ignored) with
     * the same unescaped values (compared as by caseIgnoreMatch), in any
     * order.
     */
    public boolean equals(Object o) {
        // equals and hashCode both use normalize, so equal RDNs have equal hash codes.
        return (o instanceof RDN) && normalize().equals(((RDN)o).normalize());
    }

    public int hashCode() {
        return normalize().hashCode();
    }

    /**
     * Escapes a raw value for use in a DN: the characters , + " \ < > ; =
     * get a backslash, and so do a leading "#" or space and a trailing space.
     * @param value the raw value
     * @return the escaped value
     */
    public static String escapeValue(String value) {
        StringBuffer sb = new StringBuffer(value.length() + 8);
        int n = value.length();
        for (int i = 0; i < n; i++) {
            char c = value.charAt(i);
            // Example: "a,b " becomes "a\,b\ ", and "#x" becomes "\#x".
            if (SPECIALS.indexOf(c) >= 0
                || (i == 0 && (c == '#' || c == ' '))
                || (i == n - 1 && c == ' ')) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Returns the raw value of an escaped DN value: removes the quotes of a
     * quoted value, and decodes "\c" and "\XX" (UTF-8 bytes in hex) escapes.
     * @param value the escaped value
     * @return the raw value
     */
    public static String unEscapeValue(String value) {
        // Quotes are removed only when they are at both ends.
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        if (value.indexOf('\\') < 0) {
            return value;
        }
        StringBuffer sb = new StringBuffer(value.length());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int n = value.length();
        for (int i = 0; i < n; i++) {
            char c = value.charAt(i);
            // A backslash followed by two hex digits is one UTF-8 byte. Consecutive bytes are
            // gathered so that a multi-byte sequence such as \C3\A9 decodes as one character.
            if (c == '\\' && i + 2 < n && isHex(value.charAt(i + 1)) && isHex(value.charAt(i + 2))) {
                bytes.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
                i += 2;
                continue;
            }
            // Pending bytes are written out before any plain character, so the order of the text
            // is kept.
            flush(bytes, sb);
            // "\c" gives c. A lone backslash at the end is kept as it is.
            if (c == '\\' && i + 1 < n) {
                c = value.charAt(++i);
            }
            sb.append(c);
        }
        flush(bytes, sb);
        return sb.toString();
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    private static void flush(ByteArrayOutputStream bytes, StringBuffer sb) {
        if (bytes.size() > 0) {
            try {
                // Byte sequences that are not valid UTF-8 come out as replacement characters.
                sb.append(bytes.toString("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(bytes.toString());
            }
            bytes.reset();
        }
    }
}
