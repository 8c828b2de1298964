/*
 * A serializable, cloneable key for a managed entity: an application context, an application DN,
 * an entity type and a primary key object. makePrimaryKey and makeApplicationContext act as
 * factories for the two composite parts, and clone returns Object.
 */
package com.sun.management.oss;

public interface ManagedEntityKey extends java.io.Serializable, Cloneable {
    public ApplicationContext getApplicationContext() throws IllegalStateException;

    public void setApplicationContext(ApplicationContext value) throws IllegalArgumentException;

    public String getApplicationDN() throws IllegalStateException;

    public void setApplicationDN(String value) throws IllegalArgumentException;

    public Object getPrimaryKey() throws IllegalStateException;

    public void setPrimaryKey(Object value) throws IllegalArgumentException;

    public String getType() throws IllegalStateException;

    public void setType(String value) throws IllegalArgumentException;

    public Object makePrimaryKey();

    public ApplicationContext makeApplicationContext();

    public Object clone();
}
