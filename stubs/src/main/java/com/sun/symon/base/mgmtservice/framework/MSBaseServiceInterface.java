package com.sun.symon.base.mgmtservice.framework;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Locale;

/** Stand-in for the Sun Management Center server API (com.sun.symon): what every management service offers its clients. */
public interface MSBaseServiceInterface extends Remote {
    void close() throws RemoteException;

    Locale getLocale() throws RemoteException;

    void setLocale(Locale locale) throws RemoteException;
}
