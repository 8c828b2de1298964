package namefinder;

import java.util.Comparator;

/**
 * Orders reporting tree entries by last name, then first name, ignoring case.
 */
public class LdapTreeEntryComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        LdapTreeEntry e1 = (LdapTreeEntry)o1;
        LdapTreeEntry e2 = (LdapTreeEntry)o2;
        // Both names must be non-null. The first name only breaks ties between equal last names.
        int result = e1.getLastName().compareToIgnoreCase(e2.getLastName());
        if (result == 0) {
            result = e1.getFirstName().compareToIgnoreCase(e2.getFirstName());
        } // if
        return result;
    } // compare
} // LdapTreeEntryComparator
