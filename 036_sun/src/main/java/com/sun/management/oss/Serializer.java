/*
 * Turns values into XML text and back, and reports its own serializer type.
 */
package com.sun.management.oss;

public interface Serializer {
    public String getSerializerType();

    public String toXml(Object value) throws IllegalArgumentException;

    public Object fromXml(String xml) throws IllegalArgumentException;
}
