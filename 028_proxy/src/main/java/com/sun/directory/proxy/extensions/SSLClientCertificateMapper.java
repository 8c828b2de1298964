package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.server.ClientOperation;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.SASLExternalResult;
import java.security.cert.X509Certificate;

/**
 * Maps the certificate an SSL client presented to the identity of a SASL EXTERNAL bind. The
 * class is named in the listener's configuration and loaded by name.
 */
public abstract class SSLClientCertificateMapper
{
    /**
     * There is one variant per listener type. A subclass implements both, since either listener
     * may load it.
     */
    public abstract void initializeMapper(DistributionServer distributionServer,
                                          LDAPSClientListener clientListener,
                                          ConfigEntry configEntry, boolean checkOnly)
        throws ConfigException;

    public abstract void initializeMapper(DistributionServer distributionServer,
                                          ExtendedTCPClientListener clientListener,
                                          ConfigEntry configEntry, boolean checkOnly)
        throws ConfigException;

    /**
     * Called with the certificate the client presented; the result carries the identity of the
     * SASL EXTERNAL bind.
     */
    public abstract SASLExternalResult handleSASLExternalMapping(ClientOperation clientOperation,
                                                                 X509Certificate clientCertificate);
}
