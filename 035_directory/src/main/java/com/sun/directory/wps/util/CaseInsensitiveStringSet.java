package com.sun.directory.wps.util;

import java.util.Collection;
import java.util.TreeSet;

/**
 * A set of strings (attribute names and the like) in which case does not count.
 */
public class CaseInsensitiveStringSet extends TreeSet {
    public CaseInsensitiveStringSet(Collection strings) {
        // Strings that differ only in case count as one element; the first one added is the one
        // kept.
        super(String.CASE_INSENSITIVE_ORDER);
        addAll(strings);
    }
}
