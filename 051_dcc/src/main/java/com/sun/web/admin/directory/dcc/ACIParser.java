package com.sun.web.admin.directory.dcc;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Splits a raw ACI value into its attributes (name, operator, value, and where each stands in the
 * value), e.g.
 * <pre>(target="ldap:///dc=example")(targetattr != "userPassword")(version 3.0; acl "Name"; allow (read) userdn="ldap:///anyone";)</pre>
 * gives target = ldap:///dc=example, targetattr != userPassword, version 3.0, acl Name and
 * allow (read) userdn="ldap:///anyone". Target parts have the operator "=" or "!="; the parts of the
 * body (version, acl, allow, deny) have the operator " ". Quotes around a value are dropped, except in
 * allow and deny whose value is the rights and bind rule as written.
 */
public class ACIParser {

    /**
     * Attributes are kept in the order found. Text outside top-level parentheses is skipped.
     */
    public static Set getACIAttributes(String aci) {
        Set attributes = new LinkedHashSet();
        int i = 0;
        while (i < aci.length()) {
            if (aci.charAt(i) != '(') {
                i++;
                continue;
            }
            int end = closing(aci, i);
            String part = aci.substring(i + 1, end);
            // A part whose text starts with the version keyword is the body; every other part is
            // read as a target.
            if (part.trim().toLowerCase().startsWith(ACI.KEYWORD_VERSION)) {
                addBody(aci, i + 1, end, attributes);
            } else {
                // A target's positions span the whole "(...)": from its '(' to one past its ')'.
                addTarget(part, i, end + 1, attributes);
            }
            // When a parenthesis is never closed, closing returns the length, so the last part
            // runs to the end and the loop stops.
            i = end + 1;
        }
        return attributes;
    }

    /** The index of the parenthesis closing the one at start (quoted text skipped), or the end. */
    private static int closing(String s, int start) {
        int depth = 0;
        boolean quoted = false;
        for (int i = start; i < s.length(); i++) {
            char c = s.charAt(i);
            // A '"' switches quoting on or off; parentheses inside quotes do not count.
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')' && --depth == 0) {
                return i;
            }
        }
        return s.length();
    }

    private static void addTarget(String part, int start, int end, Set attributes) {
        // The first '=' splits name from value. A '!' right before it gives "!=", as in
        // "targetattr != \"x\"". A part without '=' is dropped.
        int eq = part.indexOf('=');
        if (eq == -1) {
            return;
        }
        boolean not = eq > 0 && part.charAt(eq - 1) == '!';
        String name = part.substring(0, not ? eq - 1 : eq).trim();
        attributes.add(new ACIAttribute(name, not ? "!=" : "=", unquote(part.substring(eq + 1).trim()),
                                        start, end));
    }

    /** The statements of the body, separated by ';' outside quotes. */
    private static void addBody(String aci, int from, int to, Set attributes) {
        int start = from;
        boolean quoted = false;
        // i reaches to itself, where a ';' is assumed, so a last statement without a closing ';'
        // is still taken.
        for (int i = from; i <= to; i++) {
            char c = i < to ? aci.charAt(i) : ';';
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ';' && !quoted) {
                String statement = aci.substring(start, Math.min(i, to)).trim();
                if (statement.length() > 0) {
                    int space = 0;
                    // The name is the leading run of letters: "acl \"Name\"" gives "acl" and
                    // "\"Name\"", and "allow(read)" splits at the '('.
                    while (space < statement.length() && Character.isLetter(statement.charAt(space))) {
                        space++;
                    }
                    String name = statement.substring(0, space);
                    String value = statement.substring(space).trim();
                    if (!name.equalsIgnoreCase(ACI.KEYWORD_ALLOW) && !name.equalsIgnoreCase(ACI.KEYWORD_DENY)) {
                        value = unquote(value);
                    }
                    attributes.add(new ACIAttribute(name, " ", value, start, i));
                }
                start = i + 1;
            }
        }
    }

    private static String unquote(String value) {
        // Only a value that starts and ends with '"' loses them. A lone '"' is length 1 and stays.
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }
}
