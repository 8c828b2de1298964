/*
 * Adds optional SSL to the TCP client listener. handleConfigUpdate reads useSSL and the LDAPS
 * listener's SSL attributes from the configuration entry, and it builds a certificate mapper only
 * when SSL is on. It stores the new settings only when not in check-only mode. initializeListener
 * adds a statistics collector after the base class set-up.
 */
package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.monitoring.ExtendedTCPClientListenerStatCollector;
import com.sun.directory.proxy.server.DistributionServer;

/**
 * The default client listener: a TCP listener whose connections may use SSL. The SSL settings
 * (protocols, cipher suites, client authentication policy, SASL EXTERNAL and the certificate
 * mapper) are read with the same attribute names as the LDAPS listener, plus useSSL.
 */
public class ExtendedTCPClientListener extends TCPClientListener
{
    public static final String ATTR_USE_SSL = "useSSL";

    public boolean useSSL;
    boolean allowSASLExternal;
    boolean requireClientAuthentication;
    boolean allowClientAuthentication;
    String[] supportedProtocols;
    String[] supportedCiphers;
    SSLClientCertificateMapper certificateMapper;

    boolean useSSL()
    {
        return useSSL;
    }

    public void initializeListener(DistributionServer distributionServer,
                                   ConfigEntry configEntry, boolean checkOnly)
        throws ConfigException
    {
        super.initializeListener(distributionServer, configEntry, checkOnly);
        if (!checkOnly) {
            // The collector is created only for a real start, not for a configuration check.
            statCollector = new ExtendedTCPClientListenerStatCollector(distributionServer, this);
        }
    }

    public void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly)
        throws ConfigException
    {
        super.handleConfigUpdate(configEntry, checkOnly);

        ConfigAttribute ca = configEntry.getAttribute(ATTR_USE_SSL);
        // A missing useSSL attribute leaves SSL off.
        boolean newUseSSL = (ca != null) && ca.getBooleanValue(false);

        ca = configEntry.getAttribute(LDAPSClientListener.ATTR_ALLOW_SASL_EXTERNAL);
        boolean newAllowSASLExternal = (ca == null) ? LDAPSClientListener.DEFAULT_ALLOW_SASL_EXTERNAL
                : ca.getBooleanValue(LDAPSClientListener.DEFAULT_ALLOW_SASL_EXTERNAL);
        ca = configEntry.getAttribute(LDAPSClientListener.ATTR_ENABLED_PROTOCOLS);
        String[] newSupportedProtocols = (ca == null) ? null : ca.getValues();
        ca = configEntry.getAttribute(LDAPSClientListener.ATTR_ENABLED_CIPHERS);
        String[] newSupportedCiphers = (ca == null) ? null : ca.getValues();
        ca = configEntry.getAttribute(LDAPSClientListener.ATTR_CLIENT_AUTH_POLICY);
        // With no policy attribute, the LDAPS listener's default policy applies.
        String policy = (ca == null) ? LDAPSClientListener.DEFAULT_ATTR_CLIENT_AUTH_POLICY : ca.getValue();

        SSLClientCertificateMapper newCertificateMapper = null;
        // The mapper class is loaded and initialized only when SSL is on, and this happens in
        // check-only mode too; otherwise the stored mapper becomes null.
        if (newUseSSL) {
            String mapperClassName = LDAPSClientListener.DEFAULT_CERT_MAPPER_CLASS;
            ca = configEntry.getAttribute(LDAPSClientListener.ATTR_CERT_MAPPER_CLASS);
            if (ca != null) {
                mapperClassName = ca.getValue();
            }
            try {
                newCertificateMapper = (SSLClientCertificateMapper)
                    distributionServer.loadClass(mapperClassName).newInstance();
                newCertificateMapper.initializeMapper(distributionServer, this, configEntry, checkOnly);
            } catch (ConfigException ce) {
                throw ce;
            } catch (Exception e) {
                throw new ConfigException("Could not instantiate SSL certificate mapper \"" +
                                          mapperClassName + "\":  " + e);
            }
        }

        // Everything above works on local variables, so a check-only update validates the entry
        // without changing the listener's settings.
        if (checkOnly) {
            return;
        }
        // The server's SSL context is built once the first secure listener is enabled.
        if (newUseSSL && enabled) {
            distributionServer.initializeSSL();
        }
        useSSL = newUseSSL;
        allowSASLExternal = newAllowSASLExternal;
        supportedProtocols = newSupportedProtocols;
        supportedCiphers = newSupportedCiphers;
        // The policy is matched without regard to case. A value equal to neither the require
        // constant nor the allow constant leaves both flags false.
        requireClientAuthentication =
            LDAPSClientListener.CLIENT_AUTH_POLICY_REQUIRE.equalsIgnoreCase(policy);
        allowClientAuthentication =
            LDAPSClientListener.CLIENT_AUTH_POLICY_ALLOW.equalsIgnoreCase(policy);
        certificateMapper = newCertificateMapper;
    }
}
