/*
 * Carries a list of attribute names and an exclude flag, and can copy itself field by field.
 */
package com.sun.web.admin.directory.dcc;

public class AttributeElement extends PartialElement {
    public AttributeElement createClone() {
        AttributeElement element = new AttributeElement();
        element.name = name;
        // The clone shares the same array reference, so editing an array slot changes both copies.
        element.attributes = attributes;
        element.exclude = exclude;
        element.description = description;
        return element;
    }
    
    //
    // Attributes of the AttributeElement
    //
    public String[] attributes;
    public boolean exclude; 
}
