package com.sun.management.services.registration;

/**
 * An entry of the launch page's categorized list: a category or an application in one.
 */
public interface CategoryElement {
    public String getName();
    /**
     * Returns a new element holding the same values as this one.
     */
    public CategoryElement copy();
}
