package com.sun.symon.base.mgmtservice.framework;

import com.sun.symon.base.client.service.SMSecurityException;
import com.sun.symon.base.server.common.ScSecurityCredential;
import java.rmi.RemoteException;
import java.util.Locale;

/** Stand-in for the Sun Management Center server API (com.sun.symon): base of a management service made for one user; a closed service refuses every call. */
public abstract class MSBaseService implements MSBaseServiceInterface {
    private final String serviceName;
    private final ScSecurityCredential credential;
    private final String credURL;
    private Locale locale = Locale.getDefault();
    private boolean closed;

    protected MSBaseService(String serviceName, ScSecurityCredential credential, String credURL) throws RemoteException {
        this.serviceName = serviceName;
        this.credential = credential;
        this.credURL = credURL;
    }

    public ScSecurityCredential getUserSecurityCredential() { return credential; }

    protected void checkAccess(String operation) throws SMSecurityException {
        if (closed || credential == null) throw new SMSecurityException("no access to " + serviceName + "." + operation);
    }

    public void close() throws RemoteException { closed = true; }

    public Locale getLocale() throws RemoteException { return locale; }

    public void setLocale(Locale locale) throws RemoteException { this.locale = locale; }
}
