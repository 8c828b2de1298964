/*
 * Gives access to a value object's attributes by name. It keeps the names the object supports
 * apart from those that are populated, and offers a map of the populated ones and a clone.
 */
package com.sun.management.oss;

public interface AttributeAccess {
    public String[] getAttributeNames();

    public Object getAttributeValue(String attributeName) throws IllegalArgumentException;

    public void setAttributeValue(String attributeName, Object value) throws IllegalArgumentException;

    public boolean isPopulated(String attributeName) throws IllegalArgumentException;

    public String[] getPopulatedAttributeNames();

    public java.util.Map getAllPopulatedAttributes();

    public Object clone();
}
