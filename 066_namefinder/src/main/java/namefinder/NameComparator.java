package namefinder;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Orders entries (lists of field values) by last name, then first name, ignoring case.
 */
public class NameComparator implements Comparator {
    private int firstNameField;
    private int lastNameField;

    /**
     * These are indexes into the entry lists, and both fields of every compared entry must hold a
     * String.
     */
    public NameComparator(int firstNameField, int lastNameField) {
        this.firstNameField = firstNameField;
        this.lastNameField = lastNameField;
    } // NameComparator

    public int compare(Object o1, Object o2) {
        ArrayList e1 = (ArrayList)o1;
        ArrayList e2 = (ArrayList)o2;
        int result = ((String)e1.get(lastNameField)).compareToIgnoreCase((String)e2.get(lastNameField));
        // First names only decide between entries whose last names match, ignoring case.
        if (result == 0) {
            result = ((String)e1.get(firstNameField)).compareToIgnoreCase((String)e2.get(firstNameField));
        } // if
        return result;
    } // compare
} // NameComparator
