/*
 * Adds a connection limit to a directory source, stored as decimal text and read back through
 * getInt with 0 passed as the fallback.
 */
package com.sun.directory.wps.registry.model;

/**
 * A directory source reached over LDAP.
 */
public class LDAPDirectorySourceBean extends DirectorySourceBean {

    public static final String MAX_CONNECTIONS = "maxConnections";

    public int getMaxConnections() {
        return getInt(MAX_CONNECTIONS, 0);
    }

    public void setMaxConnections(int value) {
        setProperty(MAX_CONNECTIONS, String.valueOf(value));
    }
}
