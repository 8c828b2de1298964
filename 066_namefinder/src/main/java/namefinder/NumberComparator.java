package namefinder;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Orders entries (lists of field values) by the number in one field; values that are no number come last.
 */
public class NumberComparator implements Comparator {
    private int field;

    public NumberComparator(int field) {
        this.field = field;
    } // NumberComparator

    public int compare(Object o1, Object o2) {
        return Double.compare(toNumber((String)((ArrayList)o1).get(field)), toNumber((String)((ArrayList)o2).get(field)));
    } // compare

    private double toNumber(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            // Any text that is not a number sorts after every number, and two such values compare
            // equal.
            return Double.MAX_VALUE;
        } // try
    } // toNumber
} // NumberComparator
