/*
 * Remote iterator that yields report infos in batches of up to howMany, plus a remove call.
 */
package com.sun.management.oss.pm.opstatus;

public interface ReportInfoIterator extends java.io.Serializable {
    public ReportInfo[] getNext(int howMany) throws java.rmi.RemoteException;

    public void remove() throws java.rmi.RemoteException;
}
