package com.sun.directory.wps.registry.model.dao;

import netscape.ldap.LDAPSocketFactory;

/**
 * Holds the socket factory the registry uses to reach the configuration
 * directory over SSL (set by the console or the command-line tools).
 */
public class LDAPOverSSLSocketFactory {

    private static LDAPSocketFactory s_factory = null;

    private LDAPOverSSLSocketFactory() {
    }

    public static synchronized void setFactory(LDAPSocketFactory factory) {
        // Must be set before LDAPConfigurationRegistryDAO's host and port constructor runs.
        // Connections made earlier keep their socket type.
        s_factory = factory;
    }

    /** The SSL socket factory, or null when the registry is reached in the clear. */
    public static synchronized LDAPSocketFactory getFactory() {
        return s_factory;
    }
}
