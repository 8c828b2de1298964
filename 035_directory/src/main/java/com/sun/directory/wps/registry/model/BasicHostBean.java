/*
 * Describes a host by name, plain and secure port and SSL option, stored as text properties, with
 * the credentials held as a linked child bean.
 */
package com.sun.directory.wps.registry.model;

import java.util.List;

/**
 * A host, by name and port.
 */
public class BasicHostBean extends CROMBean {

    public static final String CREDENTIALS = "credentials";
    public static final String HOSTNAME = "hostname";
    public static final String PORT = "port";
    public static final String PORTSSL_OPTION = "portSSLOption";
    public static final String SECURE_PORT = "securePort";

    public CredentialsBean getCredentials() {
        return (CredentialsBean) getProperty(CREDENTIALS);
    }

    public void setCredentials(CredentialsBean bean) {
        setProperty(CREDENTIALS, bean);
    }

    public DirectorySourceBean[] getDirectorySources() {
        // A host can be held by more than one directory source; this lists every holding bean of
        // that class, and is empty when there is none.
        List parents = getParents(DirectorySourceBean.class);
        return (DirectorySourceBean[]) parents.toArray(new DirectorySourceBean[parents.size()]);
    }

    public String getHostname() {
        return getString(HOSTNAME);
    }

    public void setHostname(String value) {
        setString(HOSTNAME, value);
    }

    public int getPort() {
        return getInt(PORT, 0);
    }

    public void setPort(int value) {
        setProperty(PORT, String.valueOf(value));
    }

    public boolean getPortSSLOption() {
        return getBoolean(PORTSSL_OPTION);
    }

    public void setPortSSLOption(boolean value) {
        setBoolean(PORTSSL_OPTION, value);
    }

    public int getSecurePort() {
        // Defaults to -1 rather than 0 when unset, so an absent secure port can be told apart from
        // the plain port's 0 default; non-numeric text throws NumberFormatException.
        return getInt(SECURE_PORT, -1);
    }

    public void setSecurePort(int value) {
        setProperty(SECURE_PORT, String.valueOf(value));
    }
}
