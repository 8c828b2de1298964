package com.sun.web.admin.directory.dcc;

/**
 * This abstract class represents a basic element of a partial rule.
 *
 */
abstract class PartialElement {
    /** String constant representing an element state. */
    public static final String ANY = "any";
    
    /** The name of the element. */
    public String name;
    
    /** The description of the element. */
    public String description;
}
