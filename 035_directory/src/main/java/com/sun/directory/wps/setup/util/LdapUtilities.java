package com.sun.directory.wps.setup.util;

/**
 * LDAP helpers of the setup tools.
 */
public class LdapUtilities {

    /** "ldap://host:port" (ldaps with SSL). */
    public static String createLdapUrlString(boolean ssl, String host, Integer port) {
        return (ssl ? "ldaps://" : "ldap://") + host + ":" + port;
    }
}
