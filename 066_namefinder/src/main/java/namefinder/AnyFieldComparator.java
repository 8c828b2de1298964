package namefinder;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Orders entries (lists of field values) by one field, ignoring case.
 */
public class AnyFieldComparator implements Comparator {
    private int field;

    public AnyFieldComparator(int field) {
        this.field = field;
    } // AnyFieldComparator

    public int compare(Object o1, Object o2) {
        // Both entries must hold a String at field. A null value or a shorter list throws.
        return ((String)((ArrayList)o1).get(field)).compareToIgnoreCase((String)((ArrayList)o2).get(field));
    } // compare
} // AnyFieldComparator
