package com.sun.directory.proxy.schema;

import java.util.ArrayList;

/**
 * A definition read from a subschema entry, in the RFC 4512 form
 * "( oid NAME ( 'a' 'b' ) KEYWORD value ... )". It keeps the OID, the names and the keyword
 * values; each subclass reads the keywords it needs.
 */
public class LDAPSchemaElement
{
    String oid;
    String[] names;
    String definition;

    LDAPSchemaElement(String definition)
    {
        this.definition = definition;
        ArrayList<String> tokens = tokenize(definition);
        oid = tokens.size() > 1 ? tokens.get(1) : definition;
        names = getValues(tokens, "NAME");
        // With no NAME the OID is the only name, so names is never empty for a parsed definition
        // and getName and getAliases cannot fail.
        if (names.length == 0) {
            names = new String[] { oid };
        }
    }

    /**
     * Names are kept as given and definition stays null, so toString returns the OID. getName and
     * getAliases need at least one name.
     */
    LDAPSchemaElement(String oid, String[] names)
    {
        this.oid = oid;
        this.names = names;
    }

    /** Splits a definition into words, quoted strings (without quotes) and parentheses. */
    static ArrayList<String> tokenize(String s)
    {
        ArrayList<String> tokens = new ArrayList<String>();
        int i = 0, n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            // '$' separates list members, as in "( a $ b )", so it is skipped like whitespace.
            if (Character.isWhitespace(c) || c == '$') {
                i++;
            } else if (c == '(' || c == ')') {
                tokens.add(String.valueOf(c));
                i++;
            } else if (c == '\'') {
                int j = s.indexOf('\'', i + 1);
                // An unclosed quote takes the rest of the string as its value.
                if (j < 0) j = n;
                tokens.add(s.substring(i + 1, j));
                i = j + 1;
            } else {
                int j = i;
                while (j < n && !Character.isWhitespace(s.charAt(j)) && "()$'".indexOf(s.charAt(j)) < 0) j++;
                tokens.add(s.substring(i, j));
                i = j;
            }
        }
        return tokens;
    }

    /** Returns the values following the keyword: one word, or the words of a parenthesized list. */
    static String[] getValues(ArrayList<String> tokens, String keyword)
    {
        ArrayList<String> values = new ArrayList<String>();
        // Starting at 2 skips "(" and the OID. Only the first match counts. A keyword that is
        // last, or is followed by ")", yields an empty array.
        for (int i = 2; i < tokens.size(); i++) {
            if (tokens.get(i).equalsIgnoreCase(keyword) && i + 1 < tokens.size()) {
                String next = tokens.get(i + 1);
                if (next.equals("(")) {
                    for (int j = i + 2; j < tokens.size() && !tokens.get(j).equals(")"); j++) {
                        values.add(tokens.get(j));
                    }
                } else if (!next.equals(")")) {
                    values.add(next);
                }
                break;
            }
        }
        return values.toArray(new String[values.size()]);
    }

    static boolean hasKeyword(ArrayList<String> tokens, String keyword)
    {
        // Like getValues, this skips the "(" and the OID and ignores case.
        for (int i = 2; i < tokens.size(); i++) {
            if (tokens.get(i).equalsIgnoreCase(keyword)) return true;
        }
        return false;
    }

    static String getValue(ArrayList<String> tokens, String keyword)
    {
        // Returns null when the keyword is absent or has no value; for a list, only its first
        // member.
        String[] values = getValues(tokens, keyword);
        return values.length == 0 ? null : values[0];
    }

    public String getOID()
    {
        return oid;
    }

    /** Returns the first name, the one used as canonical name. */
    public String getName()
    {
        return names[0];
    }

    public String[] getNames()
    {
        return names;
    }

    /** Returns the names other than the first one. */
    public String[] getAliases()
    {
        // A single name gives an empty array.
        String[] aliases = new String[names.length - 1];
        System.arraycopy(names, 1, aliases, 0, aliases.length);
        return aliases;
    }

    public String toString()
    {
        return definition != null ? definition : oid;
    }
}
