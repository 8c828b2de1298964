/*
 * A serializable, cloneable attribute holder for one managed entity. It adds the entity's key, the
 * subset of attribute names that can be set, and a long last-update version number.
 */
package com.sun.management.oss;

public interface ManagedEntityValue extends AttributeAccess, java.io.Serializable, Cloneable {
    public static final String KEY = "managedEntityKey";

    public ManagedEntityKey getManagedEntityKey() throws IllegalStateException;

    public void setManagedEntityKey(ManagedEntityKey value) throws IllegalArgumentException;

    public ManagedEntityKey makeManagedEntityKey();

    public String[] getSettableAttributeNames();

    public long getLastUpdateVersionNumber() throws IllegalStateException;

    public void setLastUpdateVersionNumber(long value) throws IllegalArgumentException;
}
