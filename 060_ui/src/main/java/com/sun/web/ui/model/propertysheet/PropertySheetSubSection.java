/*
 * A titled group of properties in a property sheet section (older form).
 */
package com.sun.web.ui.model.propertysheet;

import java.util.ArrayList;
import java.util.List;

public class PropertySheetSubSection {
    private final String title;
    private final List properties = new ArrayList();

    public PropertySheetSubSection(String title) {
        this.title = title;
    }

    public String getTitle() { return title; }
    public void addProperty(Property property) { properties.add(property); }
    public List getProperties() { return properties; }
}
