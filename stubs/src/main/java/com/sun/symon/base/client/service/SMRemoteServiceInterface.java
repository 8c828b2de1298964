package com.sun.symon.base.client.service;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a remote service clients can listen to for database changes. */
public interface SMRemoteServiceInterface extends Remote {
    void addEventListener(SMDBRemoteChangeListener listener) throws RemoteException;

    void removeEventListener(SMDBRemoteChangeListener listener) throws RemoteException;
}
