/*
 * A serializable cursor that hands out managed entity values in batches sized by howMany; both of
 * its methods may throw RemoteException.
 */
package com.sun.management.oss;

public interface ManagedEntityValueIterator extends java.io.Serializable {
    public ManagedEntityValue[] getNext(int howMany) throws java.rmi.RemoteException;

    public void remove() throws java.rmi.RemoteException;
}
