/*
 * Holds an ordered list of RangeItem conditions and decides whether a value passes them as a
 * whole. contains asks each item through RangeItem.contains, which already inverts the result for
 * exclude items, and copy duplicates the list item by item.
 */
package com.sun.web.admin.n1aa.common;

import java.io.Serializable;
import java.util.Vector;

public class Range implements Serializable {
    public  final static String I  = "I";
    public  final static String E  = "E";
    public  final static String EQ = "EQ";
    public  final static String NE = "NE";
    public  final static String LE = "LE";
    public  final static String GT = "GT";
    public  final static String GE = "GE";
    public  final static String LT = "LT";
    public  final static String BT = "BT";
    public  final static String NB = "NB";

    private Vector range = null;

    public Range() {
        range = new Vector();
    }

    public boolean add(String sign, String option, Object low) {
        return range.add(new RangeItem(sign, option, low));
    }

    public boolean add(String sign, String option, Object low, Object high) {
        return range.add(new RangeItem(sign, option, low, high));
    }

    public boolean add(RangeItem rangeItem) {
        return range.add(rangeItem);
    }

    /**
     * Throws CloneNotSupportedException as soon as any item's low value has a type RangeItem.copy
     * cannot copy.
     */
    public Range copy() throws CloneNotSupportedException {
        Range r = new Range();

        for (int i=0; i<size(); i++) {
            r.add(get(i).copy());
        }

        return r;
    }

    public void clear() {
        range.clear();
    }

    public RangeItem get(int index) {
        return (RangeItem) range.get(index);
    }

    public RangeItem remove(int index) {
        return (RangeItem) range.remove(index);
    }

    public RangeItem set(int index, RangeItem rangeItem) {
        return (RangeItem) range.set(index, rangeItem);
    }

    public int size() {
        return range.size();
    }

    /**
     * Every exclude item must accept the value, and then any one include item accepting it is
     * enough. With no include items, a value that passes the excludes is accepted, so an empty
     * range accepts everything. Example: [I BT 1..5, E EQ 3] rejects 3 and 9 and accepts 4. Items
     * with any other sign are skipped in both passes.
     */
    public boolean contains(Object value) {
        RangeItem rangeItem = null;
        boolean foundIncludes = false;

        for (int i=0; i<size(); i++) {
            rangeItem = get(i);
            if (rangeItem.isExclude()) {
                if (!rangeItem.contains(value)) {
                    return false;
                }
            }
        }

        for (int i=0; i<size(); i++) {
            rangeItem = get(i);
            if (rangeItem.isInclude()) {
                foundIncludes = true;
                if (rangeItem.contains(value)) {
                    return true;
                }
            }
        }

        return (!foundIncludes);
    }
};
