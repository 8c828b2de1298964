package com.sun.directory.slapw.cli;

import java.util.Comparator;

/*****************************************************************************

Class:  SlapwUtil

Description:

This class implements the Comparator interface to compare Strings and
sort them by length (longest first).

*****************************************************************************/

public class SlapwUtil implements Comparator {
     
    /**
     * Orders strings by length, longest first; equal lengths fall back to reverse lexical order.
     * For example, "ab" and "b" sort as "ab", "b". Any non-String argument throws
     * ClassCastException.
     */
    public int compare(Object o1, Object o2) {
        int res = 0;
        String s1 = (String) o1;
        String s2 = (String) o2;
        Integer int1 = new Integer(s1.length());
        Integer int2 = new Integer(s2.length());
        res = int2.compareTo(int1);
        if (res == 0) {
            return s2.compareTo(s1);
        }
        else
            return res;
    }
    /**
     * A comparator is equal only to itself.
     */
    public boolean equals(Object o) {
        return this == o;
    }
}
