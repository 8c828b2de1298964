/*
 * Declares a serializable, cloneable carrier for one attribute. It holds the attribute's name, its
 * type as a String and its value as an untyped Object. Getters declare IllegalStateException and
 * setters declare IllegalArgumentException.
 */
package com.sun.management.oss.fm.monitor;

public interface AttributeValue extends java.io.Serializable, Cloneable {
    public String getAttributeName() throws IllegalStateException;

    public void setAttributeName(String value) throws IllegalArgumentException;

    public String getAttributeType() throws IllegalStateException;

    public void setAttributeType(String value) throws IllegalArgumentException;

    public Object getValue() throws IllegalStateException;

    public void setValue(Object value) throws IllegalArgumentException;
}
