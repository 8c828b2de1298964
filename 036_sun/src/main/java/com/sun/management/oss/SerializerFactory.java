/*
 * Lists the serializer types it supports and creates a Serializer for one of them.
 */
package com.sun.management.oss;

public interface SerializerFactory {
    public String[] getSupportedSerializerTypes();

    public Serializer makeSerializer(String serializerType) throws IllegalArgumentException;
}
