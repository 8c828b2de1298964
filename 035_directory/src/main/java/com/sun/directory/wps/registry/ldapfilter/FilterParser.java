/*
 * Parses an LDAP filter string by recursive descent and collects the attribute names its items
 * test, through one shared instance that holds no state. getAttributesNamesInFilter wraps a bare
 * item in parentheses and calls parseFilter. parseFilter walks one parenthesized filter: it
 * recurses into each member of & and |, into the single operand of !, and hands a simple item to
 * parseItem. Each method takes a string index and returns where it stopped, so the caller
 * continues from there. Malformed input, including text left after the outer filter, raises
 * FilterParserException.
 */
package com.sun.directory.wps.registry.ldapfilter;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads LDAP search filters (RFC 2254: "(&(objectclass=person)(!(uid=x*)))", or one item
 * without its parentheses) for the attribute names they test.
 */
public class FilterParser {
    private static final FilterParser INSTANCE = new FilterParser();

    private FilterParser() {
    }

    public static FilterParser getInstance() {
        return INSTANCE;
    }

    /** The attribute names filter tests, in the order they appear, options (";binary") dropped. */
    public Set getAttributesNamesInFilter(String filter) throws FilterParserException {
        // Trimming first means input with outer spaces, such as "  cn=x ", becomes "(cn=x)"
        // instead of failing the '(' check.
        String f = filter.trim();
        if (!f.startsWith("(")) {
            f = "(" + f + ")";
        }
        // A LinkedHashSet keeps first-seen order and drops repeats, so "(|(cn=a)(sn=b)(cn=c))"
        // gives [cn, sn].
        Set names = new LinkedHashSet();
        int end = parseFilter(f, 0, names);
        // parseFilter stops after the first complete filter. For "(cn=a)(sn=b)" it returns 6, and
        // that trailing text is rejected here.
        if (end != f.length()) {
            throw new FilterParserException("Unexpected text at " + end + " in filter " + filter);
        }
        return names;
    }

    /** Parses the filter "( ... )" starting at i; returns the index after its ')'. */
    private int parseFilter(String f, int i, Set names) throws FilterParserException {
        if (i >= f.length() || f.charAt(i) != '(') {
            throw new FilterParserException("'(' expected at " + i + " in filter " + f);
        }
        i++;
        if (i >= f.length()) {
            throw new FilterParserException("Filter ends early: " + f);
        }
        char c = f.charAt(i);
        // & and | need at least one member. The loop then takes members while the next character
        // is '('.
        if (c == '&' || c == '|') {
            i++;
            if (i >= f.length() || f.charAt(i) != '(') {
                throw new FilterParserException("Empty '" + c + "' in filter " + f);
            }
            while (i < f.length() && f.charAt(i) == '(') {
                i = parseFilter(f, i, names);
            }
        } else if (c == '!') {
            // ! takes exactly one filter. A second operand leaves i at '(' and fails the ')' check
            // below.
            i = parseFilter(f, i + 1, names);
        } else {
            i = parseItem(f, i, names);
        }
        if (i >= f.length() || f.charAt(i) != ')') {
            throw new FilterParserException("')' expected at " + i + " in filter " + f);
        }
        return i + 1;
    }

    /** Parses "attr op value" at i, adding attr; returns the index of the closing ')'. */
    private int parseItem(String f, int i, Set names) throws FilterParserException {
        int start = i;
        // Scans the attribute name up to the first operator or parenthesis character; for "cn~=x"
        // it stops at '~'.
        while (i < f.length() && "=~<>:()".indexOf(f.charAt(i)) < 0) {
            i++;
        }
        String attr = f.substring(start, i).trim();
        // Options after ';' are dropped, so "userCertificate;binary" is recorded as
        // "userCertificate".
        int semi = attr.indexOf(';');
        if (semi >= 0) {
            attr = attr.substring(0, semi);
        }
        // Reaching the end or a parenthesis means the item has no operator, as in "(cn)".
        if (i >= f.length() || "()".indexOf(f.charAt(i)) >= 0) {
            throw new FilterParserException("No operator in filter item at " + start + " in " + f);
        }
        if (f.charAt(i) == ':') {
            // extensible match: attr[:dn][:rule]:=value, attr may be empty
            int op = f.indexOf(":=", i);
            if (op < 0) {
                throw new FilterParserException("':=' expected at " + i + " in filter " + f);
            }
            i = op + 2;
        } else if (f.charAt(i) == '=') {
            i++;
        } else if (i + 1 < f.length() && f.charAt(i + 1) == '=') {
            i += 2;
        } else {
            throw new FilterParserException("Bad operator at " + i + " in filter " + f);
        }
        // An empty name is allowed only when the item starts with ':', the extensible form
        // ":rule:=value".
        if (attr.length() == 0 && f.charAt(start) != ':') {
            throw new FilterParserException("No attribute name at " + start + " in filter " + f);
        }
        // Names may hold only letters, digits, '-' and '.', so both "cn" and a dotted form such as
        // "1.2.3" pass.
        for (int k = 0; k < attr.length(); k++) {
            char a = attr.charAt(k);
            if (!Character.isLetterOrDigit(a) && a != '-' && a != '.') {
                throw new FilterParserException("Bad attribute name '" + attr + "' in filter " + f);
            }
        }
        if (attr.length() > 0) {
            names.add(attr);
        }
        // The value is skipped up to ')', which is left for parseFilter to check. An unescaped '('
        // in the value, as in "(cn=a(b)", fails here.
        while (i < f.length() && f.charAt(i) != ')') {
            if (f.charAt(i) == '(') {
                throw new FilterParserException("Unescaped '(' in value at " + i + " in filter " + f);
            }
            i++;
        }
        return i;
    }
}
