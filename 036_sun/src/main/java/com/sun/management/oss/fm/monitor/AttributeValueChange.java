/*
 * Declares a serializable, cloneable record of one attribute change. It holds the attribute's name
 * and type string plus its old and new values as Objects. Nothing here ties either value to the
 * type string.
 */
package com.sun.management.oss.fm.monitor;

public interface AttributeValueChange extends java.io.Serializable, Cloneable {
    public String getAttributeName() throws IllegalStateException;

    public void setAttributeName(String value) throws IllegalArgumentException;

    public String getAttributeType() throws IllegalStateException;

    public void setAttributeType(String value) throws IllegalArgumentException;

    public Object getNewValue() throws IllegalStateException;

    public void setNewValue(Object value) throws IllegalArgumentException;

    public Object getOldValue() throws IllegalStateException;

    public void setOldValue(Object value) throws IllegalArgumentException;
}
