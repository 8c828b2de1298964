/*
 * A serializable, cloneable attribute holder for a query, identified by a query-type string.
 */
package com.sun.management.oss;

public interface QueryValue extends AttributeAccess, java.io.Serializable, Cloneable {
    public String getQueryType();
}
