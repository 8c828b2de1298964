package namefinder;

import java.util.ArrayList;

/**
 * A person in a reporting tree: names, manager search field, title and the entries reporting to the person.
 */
public class LdapTreeEntry {
    private String firstName;
    private String lastName;
    private String searchField;
    private String title;
    private boolean isManager;
    /**
     * This may be null until putSubList sets the reports. The list is kept, not copied.
     */
    private ArrayList subList;

    public LdapTreeEntry(String firstName, String lastName, String searchField, String title, boolean isManager, ArrayList subList) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.searchField = searchField;
        this.title = title;
        this.isManager = isManager;
        this.subList = subList;
    } // LdapTreeEntry

    public String getFirstName() {
        return firstName;
    } // getFirstName

    public String getLastName() {
        return lastName;
    } // getLastName

    public String getSearchField() {
        return searchField;
    } // getSearchField

    public String getTitle() {
        return title;
    } // getTitle

    /** A manager may have reports, so only managers are searched for a sub tree. */
    public boolean hasReports() {
        return isManager;
    } // hasReports

    public ArrayList getSubList() {
        return subList;
    } // getSubList

    /**
     * The list replaces the reports and is kept by reference, so later changes to it show through
     * getSubList.
     */
    public void putSubList(ArrayList subList) {
        this.subList = subList;
    } // putSubList
} // LdapTreeEntry
