/*
 * Reads typed values from property maps whose values are String arrays. The scalar readers use
 * only the first element, and fall back to the caller's default for a missing, empty or "N/A"
 * value or for unparsable text. The int, long and boolean readers all go through getStringProp,
 * while getCollectionProp keeps every element.
 */
package com.sun.directory.dcc.core;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SlapyUtils {

    public static String getStringProp(Map map, String propName, String defValue) {
        String result;
        // The stored value must be a String[], or this cast throws ClassCastException. Only
        // element 0 is read, so later values are ignored here.
        String[] valueArray = (String[]) map.get(propName);
        if (valueArray == null || valueArray.length==0) {
            result = defValue;
        } else if (valueArray[0].equals("N/A")) {
            result = defValue;
        } else {
            result = valueArray[0];
        }
        return result;
    }

    public static int getIntProp(Map map, String propName, int defValue) {
        String propValue = getStringProp(map, propName, null);
        int result;
        if (propValue == null) {
            result = defValue;
        } else {
            try {
                // Text such as "12abc", or a number beyond the int range, throws
                // NumberFormatException and yields defValue.
                result = Integer.parseInt(propValue);
            } catch (NumberFormatException x) {
                result = defValue;
            }
        }
        return result;
    }

    public static long getLongProp(Map map, String propName, long defValue) {
        String propValue = getStringProp(map, propName, null);
        long result;
        if (propValue == null) {
            result = defValue;
        } else {
            try {
                result = Long.parseLong(propValue);
            } catch (NumberFormatException x) {
                result = defValue;
            }
        }
        return result;
    }

    /**
     * Only the exact strings "on" and "off" are recognized, so "true" or "ON" yield defValue.
     */
    public static boolean getBooleanProp(Map map, String propName, boolean defValue) {
        String propValue = getStringProp(map, propName, null);
        boolean result;
        if (propValue == null) {
            result = defValue;
        } else if (propValue.equals("on")) {
            result = true;
        } else if (propValue.equals("off")) {
            result = false;
        } else {
            result = defValue;
        }
        return result;
    }

    /**
     * Unlike the scalar readers, an empty array gives an empty set rather than the default, and
     * "N/A" is kept as an ordinary member. Duplicates collapse into one.
     */
    public static Set getCollectionProp(Map map, String propName, Set defValue) {
        String[] valueArray = (String[]) map.get(propName);
        Set result;
        if (valueArray==null) {
            result = defValue;
        } else {
            result = new HashSet();
            for (int k=0; k<valueArray.length; k++) {
                result.add(valueArray[k]);
            }
        }
        return result;
    }

}
