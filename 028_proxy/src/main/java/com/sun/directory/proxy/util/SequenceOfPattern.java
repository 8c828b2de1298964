/*
 * Holds one '#'-separated configuration value split into up to three patterns, the third also
 * parsed as a ValueDescription. Several values become a singly linked chain through next, one node
 * per value, built recursively by the constructors. getPatterns gathers one node's parts into a
 * Vector built on first use.
 */
package com.sun.directory.proxy.util;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.server.ValueDescription;

import java.util.Vector;

public class SequenceOfPattern {

    private static final String PATTERN_SEPARATOR = "#";
    private java.util.Vector patterns = null;

    private String firstPattern = null;
    private String secondPattern = null;
    private String thirdPattern = null;
    private ValueDescription valueDesc = null;

    public SequenceOfPattern next = null;

    /**
     * Builds the node for values[index] and recurses for index+1, so n values make a chain of n
     * nodes. An index past the end leaves every field null.
     */
    public SequenceOfPattern(String [] values, int index) {

        // get the filter object filled with pattern and ValueDescription
        if (index < values.length) {
            String str = values[index];
            parseString(str);

            int next_index = index + 1;
            if (next_index < values.length) {
                next = new SequenceOfPattern (values, next_index);
            }
        }
    }

    /**
     * A null attribute or an attribute with no values leaves an empty node with no next.
     */
    public SequenceOfPattern(ConfigAttribute attribute) {
        if (attribute == null) {
            return;
        }
        String [] values = attribute.getValues();
        if (values == null || values.length <= 0) {
            return;
        }
        String str = values[0];
        parseString(str);
        if (values.length > 1) {
            next = new SequenceOfPattern (values, 1);
        }
    }

    public void parseString(String str) {

        int idx;
        int last_idx;

        // find the first pattern
        idx = str.indexOf(PATTERN_SEPARATOR);
        // A separator at position 0 counts as none, so "#abc" becomes firstPattern "#abc".
        if (idx <= 0) {
            firstPattern = str;
            return;
        } else {
            firstPattern = str.substring(0, idx);
        }

        // find the second pattern
        last_idx = idx + PATTERN_SEPARATOR.length();
        // This search starts after the first '#'. For "a#b", second is "b" and third stays null.
        idx = str.indexOf(PATTERN_SEPARATOR, last_idx);
        if (idx <= 0) {
            secondPattern = str.substring(last_idx);
            return;
        } else {
            secondPattern = str.substring(last_idx, idx);
        }

        // find the third pattern
        last_idx = idx + PATTERN_SEPARATOR.length();
        // The third part takes the rest of the string, so "a#b#c#d" gives third "c#d".
        thirdPattern = str.substring(last_idx);
        valueDesc = new ValueDescription(thirdPattern);
    }

    public java.util.Vector getPatterns() {
        // patterns is built on the first call and reused by later calls.
        if (patterns == null) {
            patterns = new java.util.Vector();
            if (firstPattern != null) {
                patterns.addElement(firstPattern);
            }
            if (secondPattern != null) {
                patterns.addElement(secondPattern);
            }
            // The third element is the ValueDescription, not the raw string. A cached vector does
            // not reflect a later parseString call.
            if (thirdPattern != null && valueDesc != null) {
                patterns.addElement(valueDesc);
            }
        }
        return patterns;
    }

    public String getFirstPattern() {
        return firstPattern;
    }

    public String getSecondPattern() {
        return secondPattern;
    }

    public String getThirdPattern() {
        return thirdPattern;
    }

    public ValueDescription getValueDesc() {
        return valueDesc;
    }
}
