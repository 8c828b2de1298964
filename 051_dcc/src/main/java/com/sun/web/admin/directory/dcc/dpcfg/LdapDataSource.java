package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;

/**
 * ProxyConfigurationObject representing external LDAP data source.
 *
 */
public interface LdapDataSource extends DataSource {

    /**
     * Get the read-only mode.
     */
    public boolean getReadOnly();

    /**
     * Set the read-only mode.
     * @throws PropertyException Unable to set property.
     */
    public void setReadOnly(boolean readOnly) throws PropertyException;

    /**
     * Get the Port attribute
     * @return A String With the port number
     */
    public String getPort();

    /**
     * Sets the value of the SSL secured LDAP port for this data source
     */
    public void setSecurePort(String port)
    throws PropertyException;

    /**
     * Get the Secure Port attribute
     * @return A String With the secure port number
     */
    public String getSecurePort();

    /**
     * Sets the value of the LDAP port for this data source
     */
    public void setPort(String port)
    throws PropertyException;

    /**
     * Get the TCPNoDelay mode.
     */
    public boolean getUseTcpNoDelay();

    /**
     * Set the TCP No Delay mode.
     */
    public void setUseTcpNoDelay(boolean TcpNoDelay)
        throws PropertyException;

    /**
     * Get the host name.
     */
    public String getHostName();

    /**
     * Set the host name.
     * @throws PropertyException Unable to set property
     */
    public void setHostName(String hostName) throws PropertyException;

    /**
     * Get the SSL policy.
     */
    public SSLPolicy getSslPolicy();

    /**
     * Set the SSL policy.
     */
    public void setSslPolicy(SSLPolicy sslPolicy)
            throws PropertyException;

    /**
     * Get the client credentials mode.
     */
    public ClientCredMode getClientCredMode();

    /**
     * Set the client credentials mode.
     */
    public void setClientCredMode(ClientCredMode clientCredMode) throws
            PropertyException;

    /**
     * Get the client credentials bind DN.
     */
    public String getClientCredBindDN();

    /**
     * Set the client credentials bind DN.
     */
    public void setClientCredBindDN(String clientCredBindDN)
            throws PropertyException;

    /**
     * Get the client credentials password.
     */
    public String getClientCredPassword();

    /**
     * Set the client credentials password.
     */
    public void setClientCredPassword(String clientCredPassword)
            throws PropertyException;


    /**
     * Get the UseProxyAuthV1 mode.
     */
    public boolean getUseProxyAuthV1();

    /**
     * Set the UseProxyAuthV1 mode.
     */
    public void setUseProxyAuthV1(boolean useProxyAuthV1)
        throws PropertyException;

    /**
     * Get the connection timeout (seconds).
     */
    public String getConnectionTimeoutInSeconds();

    /**
     * Set the connection timeout (seconds).
     */
    public void setConnectionTimeoutInSeconds(String
            connectionTimeoutInSeconds)
            throws PropertyException;

    /**
     * Get the initial number of bind connections in the connection pool.
     */
    public String getBindsInitialConnections();

    /**
     * Set the initial number of bind connections in the connection pool.
     */
    public void setBindsInitialConnections(String bindsInitialConnections)
            throws PropertyException;

    /**
     * Get the increment number of bind connections in the connection pool.
     */
    public String getBindsIncrementConnections();

    /**
     * Set the increment number of bind connections in the connection pool.
     */
    public void setBindsIncrementConnections(
            String bindsIncrementConnections)
            throws PropertyException;

    /**
     * Get the maximum number of bind connections in the connection pool.
     */
    public String getBindsMaxConnections();

    /**
     * Set the maximum number of bind connections in the connection pool.
     */
    public void setBindsMaxConnections(String bindsMaxConnections)
            throws PropertyException;

    /**
     * Get the initial number of read connections in the connection pool.
     */
    public String getReadsInitialConnections();

    /**
     * Set the initial number of read connections in the connection pool.
     */
    public void setReadsInitialConnections(
            String readsInitialConnections)
            throws PropertyException;

    /**
     * Get the increment number of read connections in the connection pool.
     */
    public String getReadsIncrementConnections();

    /**
     * Set the increment number of read connections in the connection pool.
     */
    public void setReadsIncrementConnections(
            String readsIncrementConnections)
            throws PropertyException;

    /**
     * Get the maximum number of read connections in the connection pool.
     */
    public String getReadsMaxConnections();

    /**
     * Set the maximum number of read connections in the connection pool.
     */
    public void setReadsMaxConnections(
            String readsMaxConnections)
            throws PropertyException;

    /**
     * Get the initial number of write connections in the connection pool.
     */
    public String getWritesInitialConnections();

    /**
     * Set the initial number of write connections in the connection pool.
     */
    public void setWritesInitialConnections(
            String writesInitialConnections)
            throws PropertyException;

    /**
     * Get the increment number of write connections in the connection pool.
     */
    public String getWritesIncrementConnections();

    /**
     * Set the increment number of write connections in the connection pool.
     */
    public void setWritesIncrementConnections(
            String writesIncrementConnections)
            throws PropertyException;

    /**
     * Get the maximum number of write connections in the connection pool.
     */
    public String getWritesMaxConnections();

    /**
     * Set the maximum number of write connections in the connection pool.
     */
    public void setWritesMaxConnections(
            String writesMaxConnections)
            throws PropertyException;

    /**
     * Get the monitoring DN.
     */
    public String getMonitoringEntryDN();

    /**
     * Set the monitoring DN.
     */
    public void setMonitoringEntryDN(String monitoringEntryDN)
            throws PropertyException;

    /**
     * Get the monitoring filter.
     */
    public String getMonitoringFilter();

    /**
     * Set the monitoring filter.
     */
    public void setMonitoringFilter(String monitoringFilter)
            throws PropertyException;

    /**
     * Get the monitoring interval in seconds.
     */
    public String getMonitoringIntervalInSeconds();

    /**
     * Set the monitoring interval in seconds.
     */
    public void setMonitoringIntervalInSeconds(
            String monitoringIntervalInSeconds)
            throws PropertyException;

    /**
     * Get the monitoring entry timeout in seconds.
     */
    public String getMonitoringEntryTimeoutInSeconds();

    /**
     * Set the monitoring entry timeout in seconds.
     */
    public void setMonitoringEntryTimeoutInSeconds(
            String monitoringEntryTimeoutInSeconds)
            throws PropertyException;

    /**
     * Get the monitoring bind timeout in seconds.
     */
    public String getMonitoringBindTimeoutInSeconds();

    /**
     * Set the monitoring bind timeout in seconds.
     */
    public void setMonitoringBindTimeoutInSeconds(
            String monitoringBindTimeoutInSeconds)
            throws PropertyException;

    /**
     * Get the monitoring inactivity timeout in seconds.
     */
    public String getMonitoringInactivityTimeoutInSeconds();

    /**
     * Set the monitoring inactivity timeout in seconds.
     */
    public void setMonitoringInactivityTimeoutInSeconds(
            String monitoringInactivityTimeoutInSeconds)
            throws PropertyException;

    /**
     * Is the monitoring inactivity timeout enabled?
     */
    public boolean isMonitoringInactivityTimeoutEnabled();

    /**
     * Set whether the monitoring inactivity timeout is enabled.
     */
    public void setMonitoringInactivityTimeoutEnabled(
            boolean monitoringInactivityTimeoutEnabled)
            throws PropertyException;

    /**
     * Get the monitoring mode.
     */
    public MonitoringMode getMonitoringMode();

    /**
     * Set the monitoring mode.
     */
    public void setMonitoringMode(MonitoringMode monitoringMode)
            throws PropertyException;

    /**
     * The SSLPolicy enumeration.
     */
    public static final class SSLPolicy extends DpcfgEnumWrapper {
        /**
         * The resource keys only label the choice for display; the wrapped backend value is what
         * identifies the policy.
         */
        public static final SSLPolicy ALWAYS =
                new SSLPolicy(
                        com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.SSLPolicy.ALWAYS,
                        "proxyinstanceeditdatasource.general.secure.policy.always");

        public static final SSLPolicy CLIENT =
                new SSLPolicy(
                        com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.SSLPolicy.CLIENT,
                        "proxyinstanceeditdatasource.general.secure.policy.client");

        public static final SSLPolicy NEVER =
                new SSLPolicy(
                        com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.SSLPolicy.NEVER,
                        "proxyinstanceeditdatasource.general.secure.policy.never");

        public static SSLPolicy fromDpcfg(com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.SSLPolicy dpcfg) {
            if (com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.SSLPolicy.ALWAYS.equals(dpcfg)) {
                return ALWAYS;
            }
            if (com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.SSLPolicy.CLIENT.equals(dpcfg)) {
                return CLIENT;
            }
            if (com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.SSLPolicy.NEVER.equals(dpcfg)) {
                return NEVER;
            }
            // Null or an unlisted policy gives null rather than a default, so callers must check
            // before use.
            return null;
        }

        /**
         * Get the SSLPolicy object that has the specified nonlocalized string
         * representation.
         *
         * @param   text  nonlocalized string representation of SSLPolicy
         *                object sought.
         */
        public static SSLPolicy fromString(String text) {
            if (ALWAYS.toString().equals(text)) {
                return ALWAYS;
            }
            if (CLIENT.toString().equals(text)) {
                return CLIENT;
            }
            if (NEVER.toString().equals(text)) {
                return NEVER;
            }
            // Text must match the nonlocalized toString of a constant exactly; otherwise null is
            // returned.
            return null;
        }

        private SSLPolicy(com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.SSLPolicy dpcfg, String key) {
            super(dpcfg, key);
        }
    }

    /**
     * The ClientCredMode enumeration.
     */
    public static final class ClientCredMode extends DpcfgEnumWrapper {
        /**
         * String forms of the backend modes, so callers can compare against stored names without
         * building a wrapper.
         */
        public static final String USE_CLIENT_IDENTITY_NAME =
                com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.
                        ClientCredMode.USE_CLIENT_IDENTITY.toString();
        public static final String USE_PROXY_AUTH_NAME =
                com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.
                        ClientCredMode.USE_PROXY_AUTH.toString();
        public static final String USE_PROXY_AUTH_FOR_WRITE_NAME =
                com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.
                        ClientCredMode.USE_PROXY_AUTH_FOR_WRITE.toString();
        public static final String USE_SPECIFIC_IDENTITY_NAME =
                com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.
                        ClientCredMode.USE_SPECIFIC_IDENTITY.toString();

        public static final ClientCredMode USE_CLIENT_IDENTITY =
                new ClientCredMode(
                        com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.ClientCredMode.USE_CLIENT_IDENTITY,
                        "proxyinstanceeditdatasource.clientcredentials.forwarding.usebindclientid");

        public static final ClientCredMode USE_PROXY_AUTH =
                new ClientCredMode(
                        com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.ClientCredMode.USE_PROXY_AUTH,
                        "proxyinstanceeditdatasource.clientcredentials.forwarding.proxyauthspecificid");

        public static final ClientCredMode USE_PROXY_AUTH_FOR_WRITE =
                new ClientCredMode(
                        com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.ClientCredMode.USE_PROXY_AUTH_FOR_WRITE,
                        "proxyinstanceeditdatasource.clientcredentials.forwarding.proxyauthwritespecificid");

        public static final ClientCredMode USE_SPECIFIC_IDENTITY =
                new ClientCredMode(
                        com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.ClientCredMode.USE_SPECIFIC_IDENTITY,
                        "proxyinstanceeditdatasource.clientcredentials.forwarding.usebindspecificid");

        /**
         * Each backend mode maps to one shared constant; unknown or null modes return null.
         */
        public static ClientCredMode fromDpcfg(com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.ClientCredMode dpcfg) {
            if (com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.ClientCredMode.USE_CLIENT_IDENTITY.equals(dpcfg)) {
                return USE_CLIENT_IDENTITY;
            }
            if (com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.ClientCredMode.USE_PROXY_AUTH.equals(dpcfg)) {
                return USE_PROXY_AUTH;
            }
            if (com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.ClientCredMode.USE_PROXY_AUTH_FOR_WRITE.equals(dpcfg)) {
                return USE_PROXY_AUTH_FOR_WRITE;
            }
            if (com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.ClientCredMode.USE_SPECIFIC_IDENTITY.equals(dpcfg)) {
                return USE_SPECIFIC_IDENTITY;
            }
            return null;
        }

        /**
         * Get the ClientCredMode object that has the specified nonlocalized
         * string representation.
         *
         * @param   text  nonlocalized string representation of ClientCredMode
         *                object sought.
         */
        public static ClientCredMode fromString(String text) {
            if (USE_CLIENT_IDENTITY.toString().equals(text)) {
                return USE_CLIENT_IDENTITY;
            }
            if (USE_PROXY_AUTH.toString().equals(text)) {
                return USE_PROXY_AUTH;
            }
            if (USE_PROXY_AUTH_FOR_WRITE.toString().equals(text)) {
                return USE_PROXY_AUTH_FOR_WRITE;
            }
            if (USE_SPECIFIC_IDENTITY.toString().equals(text)) {
                return USE_SPECIFIC_IDENTITY;
            }
            // Unmatched or null text returns null; no mode is assumed.
            return null;
        }

        private ClientCredMode(com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.ClientCredMode dpcfg, String key) {
            super(dpcfg, key);
        }
    }

    /**
     * The MonitoringMode enumeration.
     */
    public static final class MonitoringMode extends DpcfgEnumWrapper {
        public static final MonitoringMode PROACTIVE =
                new MonitoringMode(
                    com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.MonitoringMode.PROACTIVE,
                    "proxyinstanceeditdatasource.monitoring.monitoringmode.proactive");

        public static final MonitoringMode REACTIVE =
                new MonitoringMode(
                    com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.MonitoringMode.REACTIVE,
                    "proxyinstanceeditdatasource.monitoring.monitoringmode.reactive");

        public static MonitoringMode fromDpcfg(com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.MonitoringMode dpcfg) {
            if (com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.MonitoringMode.PROACTIVE.equals(dpcfg)) {
                return PROACTIVE;
            }
            if (com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.MonitoringMode.REACTIVE.equals(dpcfg)) {
                return REACTIVE;
            }
            // Only PROACTIVE and REACTIVE are mapped; anything else, null included, gives null.
            return null;
        }

        /**
         * Get the MonitoringMode object that has the specified nonlocalized
         * string representation.
         *
         * @param   text  Nonlocalized string representation of MonitoringMode
         *                object sought.
         */
        public static MonitoringMode fromString(String text) {
            if (PROACTIVE.toString().equals(text)) {
                return PROACTIVE;
            }
            if (REACTIVE.toString().equals(text)) {
                return REACTIVE;
            }
            // Unknown or null text returns null.
            return null;
        }

        private MonitoringMode(com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity.MonitoringMode dpcfg, String key) {
            super(dpcfg, key);
        }
    }

}
