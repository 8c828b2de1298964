/*
 * A serializable outcome for one managed entity. It pairs the entity's key with a success flag and
 * an Exception, each of which can be read and set.
 */
package com.sun.management.oss;

public interface ManagedEntityKeyResult extends java.io.Serializable {
    public ManagedEntityKey getManagedEntityKey() throws IllegalStateException;

    public void setManagedEntityKey(ManagedEntityKey value) throws IllegalArgumentException;

    public Exception getException() throws IllegalStateException;

    public void setException(Exception value) throws IllegalArgumentException;

    public boolean isSuccess() throws IllegalStateException;

    public void setSuccess(boolean value) throws IllegalArgumentException;
}
