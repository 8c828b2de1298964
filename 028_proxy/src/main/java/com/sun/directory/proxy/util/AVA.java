/*
 * Parses an attribute value assertion string of the form name#value. The name is normalized
 * through Attribute.normalizeAttributeName and the value is kept exactly as written. matches
 * checks the pair against a map of attributes keyed by name, and getAVANotFilter builds the LDAP
 * filter text for the opposite condition. Only the constructor sets the two fields.
 */
package com.sun.directory.proxy.util;

import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.SearchFilter;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * Logic to parse Attribute Value Assertions - format is attName#attValue.
 */
public class AVA {

    private String attrName  = null;
    private String attrValue = null;

    private static String avaSeparator = "#";
    /**
     * Allows optional leading whitespace, then a name of one or more characters that are not a
     * colon, whitespace or '#', then optional whitespace, then '#', and then the rest of the
     * string as the value. For example, "  cn #  John" gives the name "cn" and the value "  John".
     * A value may itself contain '#'.
     */
    private static String avaRegexp = "^\\s*([^:\\s" + avaSeparator + "]+)\\s*" + avaSeparator + "(.*)$";

    private static Pattern avaPattern = Pattern.compile(avaRegexp);
    /**
     * Capturing group numbers inside avaRegexp.
     */
    private static int posAttrName = 1;
    private static int posAttrValue = 2;

    /**
     * The whole string has to match. For example, "cn=John" or "#x", which has an empty name,
     * throws AVASyntaxErrorException with no message.
     */
    public AVA(String avaString) throws AVASyntaxErrorException {
        Matcher avaMatcher = avaPattern.matcher(avaString);
        if (avaMatcher.matches()) {
            // matches uses this normalized name as its map key, so the map's keys must be
            // normalized the same way.
            attrName = Attribute.normalizeAttributeName(avaMatcher.group(posAttrName), null);
             attrValue = avaMatcher.group(posAttrValue);
        } else {
            throw new AVASyntaxErrorException();
        }
    }

    /**
     * Returns false if either field is null.
     */
    public boolean isValid() {
        if ((attrName == null) || (attrValue == null))
            return false;

        return true;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public String getAttrName() {
        return attrName;
    }
    /**
     * An attribute missing from the map always gives false, even for an empty assertion value. An
     * empty or null assertion value matches a null value list or a null element, and otherwise an
     * element must be exactly equal. For example, the values ["a","B"] do not match "b".
     */
    public boolean matches(LinkedHashMap<String, Attribute> avaHashMap) {
        Attribute attrToCompare;
        if ((attrToCompare = avaHashMap.get(attrName)) != null) {
            if((attrToCompare.getStringValues() == null) && (attrValue == null || attrValue.length() == 0))
                return true;
            if (attrToCompare.getStringValues() == null)
                return false;
            for (String valueToCompare: attrToCompare.getStringValues()) {
                if ((valueToCompare == null) && (attrValue == null || attrValue.length() == 0))
                    return true;

                if (valueToCompare != null && valueToCompare.equals(attrValue))
                    return true;
            }
        }
        return false;
    }

    /**
     * An empty value produces a presence filter, so "cn#" gives "(cn=*)". Any other value is
     * negated, so "cn#John" gives "(!(cn=John))".
     */
    public SearchFilter getAVANotFilter() {
        // handles negative operators - if this AVA represents a positive or not present
        // match, return a filter which represents the inverse, ie a negative or present match
        if( getAttrValue().length() == 0)
            return SearchFilter.createFilterFromString("(" + getAttrName() + "=*)");
        else
            return SearchFilter.createFilterFromString("(!(" + getAttrName() + "=" + getAttrValue() + "))");
    }
}
