/*
 * A titled group of properties in a property sheet section (older form).
 */
package com.sun.web.ui.model.propertysheet;

import java.util.ArrayList;
import java.util.List;

public class PropertySheetSubSection {
    private final String title;
    private final List properties = new ArrayList();

    /**
     * Null unless the two-argument constructor was used.
     */
    private PropertySheetFormButton button;

    public PropertySheetSubSection(String title) {
        this.title = title;
    }

    /** A sub-section with a button beside its title. */
    public PropertySheetSubSection(String title, PropertySheetFormButton button) {
        this(title);
        this.button = button;
    }

    public PropertySheetFormButton getButton() { return button; }

    public String getTitle() { return title; }
    public void addProperty(Property property) { properties.add(property); }
    /**
     * The live list, in the order added; changes made through it change the sub-section.
     */
    public List getProperties() { return properties; }
    /** Drops the sub-section's properties. */
    public void clear() { properties.clear(); }
}
