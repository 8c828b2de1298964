/*
 * A section of a property sheet (older form): its title, the anchor the jump menu links to, its own properties
 * and its sub-sections.
 */
package com.sun.web.ui.model.propertysheet;

import java.util.ArrayList;
import java.util.List;

/**
 * The title and the section's own properties are inherited. Sub-sections are kept in the order
 * added.
 */
public class PropertySheetSection extends PropertySheetSubSection {
    private final String anchor;
    private final List subSections = new ArrayList();

    public PropertySheetSection(String title, String anchor) {
        super(title);
        this.anchor = anchor;
    }

    public String getAnchor() { return anchor; }
    public void addSubSection(PropertySheetSubSection subSection) { subSections.add(subSection); }
    public List getSubSections() { return subSections; }
    /**
     * Throws IndexOutOfBoundsException unless 0 <= index < the number of sub-sections.
     */
    public PropertySheetSubSection getSubSection(int index) { return (PropertySheetSubSection) subSections.get(index); }
}
