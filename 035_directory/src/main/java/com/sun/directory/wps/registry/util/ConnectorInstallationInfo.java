package com.sun.directory.wps.registry.util;

/**
 * Where a connector is installed: the host's name and its DNS domain (null
 * when not known).
 */
public class ConnectorInstallationInfo {

    private final String m_hostname;
    private final String m_domainName;

    public ConnectorInstallationInfo(String hostname, String domainName) {
        m_hostname = hostname;
        // Either value is stored as given, null included; nothing here checks it.
        m_domainName = domainName;
    }

    public String getHostname() {
        return m_hostname;
    }

    public String getDomainName() {
        return m_domainName;
    }
}
