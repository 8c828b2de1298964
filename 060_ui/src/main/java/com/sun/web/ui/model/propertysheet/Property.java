/*
 * One property of a property sheet (older form): the child field by name, its label key, its help key and the
 * tag that shows the field.
 */
package com.sun.web.ui.model.propertysheet;

import javax.servlet.jsp.tagext.Tag;

/**
 * Holds references only: the tag object is shared, not copied. Nothing here checks that the named
 * child exists.
 */
public class Property {
    private final String name;
    private final String label;
    private final String help;
    /**
     * The JSP tag that renders the field.
     */
    private final Tag tag;

    public Property(String name, String label, String help, Tag tag) {
        this.name = name;
        this.label = label;
        this.help = help;
        this.tag = tag;
    }

    public String getName() { return name; }
    public String getLabel() { return label; }
    public String getHelp() { return help; }
    public Tag getTag() { return tag; }
}
