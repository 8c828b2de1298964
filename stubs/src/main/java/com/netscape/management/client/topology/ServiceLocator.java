package com.netscape.management.client.topology;

import com.netscape.management.client.console.ConsoleInfo;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

/**
 * Stand-in for the management console's ServiceLocator: finds entries of the console's topology in
 * the configuration directory, through the console's connection.
 */
public class ServiceLocator {
    private final ConsoleInfo info;

    public ServiceLocator(ConsoleInfo info) {
        this.info = info;
    }

    public LDAPConnection getConnection() {
        return info.getLDAPConnection();
    }

    /** The DN of the administration server (objectclass nsAdminServer) below the given entry. */
    public String getAdminServer(String baseDN) throws LDAPException {
        LDAPSearchResults res = getConnection().search(baseDN, LDAPConnection.SCOPE_SUB,
                                                       "(objectclass=nsAdminServer)", new String[] { "1.1" }, false);
        if (res.hasMoreElements()) {
            LDAPEntry e = res.next();
            return e.getDN();
        }
        return null;
    }
}
