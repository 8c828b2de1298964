/*
 * Describes a report's format by an int type and by version, owner, technology and specification
 * strings; it is also a SerializerFactory, and it is cloneable.
 */
package com.sun.management.oss.pm.measurement;

import com.sun.management.oss.SerializerFactory;

public interface ReportFormat extends java.io.Serializable, Cloneable, SerializerFactory {
    public int getType() throws IllegalStateException;

    public String getVersion() throws IllegalStateException;

    public String getOwner() throws IllegalStateException;

    public String getTechnology() throws IllegalStateException;

    public String getSpecification() throws IllegalStateException;

    public Object clone();
}
