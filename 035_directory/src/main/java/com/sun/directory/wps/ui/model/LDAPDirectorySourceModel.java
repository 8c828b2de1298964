/*
 * Wraps an LDAP directory source bean as a UI model and exposes its credentials and connection
 * limit. Credentials live on the source's host beans; while no host exists, they are kept in a
 * local field instead.
 */
package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.registry.model.CredentialsBean;
import com.sun.directory.wps.registry.model.LDAPDirectorySourceBean;
import com.sun.directory.wps.registry.model.SynchronizationHostBean;

/**
 * UI Model for LDAPDirectorySource Configurations.
 */
public class LDAPDirectorySourceModel extends DirectorySourceModel {

    protected LDAPDirectorySourceModel(){}

    private LDAPDirectorySourceBean m_typedDelegate = null;

    /**
     * Holds credentials set while the source has no hosts; getCredentials returns it only while
     * the host array is null or empty.
     */
    private CredentialsModel tempCreds = null;

    protected LDAPDirectorySourceModel(LDAPDirectorySourceBean b) {
        super(b);
        m_typedDelegate = b;
    }

    public CredentialsModel getCredentials() {
        SynchronizationHostBean[] hosts = m_typedDelegate.getHostArray();
        if (hosts == null || hosts.length == 0) {
            return tempCreds;
        }
        // Only the first host's credentials are read, while setCredentials writes the same bean to
        // every host.
        CredentialsBean b = hosts[0].getCredentials();
        return (CredentialsModel) ModelFactory.wrapBean(b);
    }

    public void setCredentials(CredentialsModel credentials) {
        SynchronizationHostBean[] hosts = m_typedDelegate.getHostArray();
        if (hosts == null || hosts.length == 0) {
            tempCreds = credentials;
        } else {
            for (int k = 0; k < hosts.length; k++) {
                hosts[k].setCredentials(credentials.getTypedDelegate());
            }
        }
    }

    protected int getMaxConnections() {
        return m_typedDelegate.getMaxConnections();
    }

    protected void setMaxConnections(int max) {
        m_typedDelegate.setMaxConnections(max);
    }
}
