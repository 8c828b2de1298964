/*
 * Describes one measurable attribute by name, int type code, array flag and collection method
 * string. It is serializable and cloneable, and clone is declared to return Object.
 */
package com.sun.management.oss.pm.measurement;

public interface PerformanceAttributeDescriptor extends java.io.Serializable, Cloneable {
    /**
     * The type codes for setType and getType run from 1 (BIGDECIMAL) to 12 (DATE). An attribute
     * that holds an array of longs would have type 9 and isArray true.
     */
    public static final int BIGDECIMAL = 1;
    public static final int BIGINTEGER = 2;
    public static final int BOOLEAN = 3;
    public static final int BYTE = 4;
    public static final int CHARACTER = 5;
    public static final int DOUBLE = 6;
    public static final int FLOAT = 7;
    public static final int INTEGER = 8;
    public static final int LONG = 9;
    public static final int SHORT = 10;
    public static final int STRING = 11;
    public static final int DATE = 12;

    public String getName() throws IllegalStateException;

    public void setName(String value) throws IllegalArgumentException;

    public int getType() throws IllegalStateException;

    public void setType(int value) throws IllegalArgumentException;

    public void setIsArray(boolean value) throws IllegalArgumentException;

    public String getCollectionMethod() throws IllegalStateException;

    public void setCollectionMethod(String value) throws IllegalArgumentException;

    public boolean isArray();

    public Object clone();
}
