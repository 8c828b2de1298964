package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.server.ClientConnection;
import com.sun.directory.proxy.server.DistributionServer;

/**
 * The client connection of operations the server runs for itself (configuration loading, data
 * view startup, LDIF splitting). It has no socket; whatever is sent to it is dropped, since the
 * caller reads the results from the operation itself.
 */
public class NullClientConnection extends ClientConnection
{
    public NullClientConnection(DistributionServer distributionServer)
    {
        super(distributionServer, null, null, -1);
    }

    /**
     * Both methods discard their input, so results must be read from the operation itself.
     */
    public void addData(byte[] data, int length)
    {
    }

    public void sendMessage(LDAPMessage message)
    {
    }
}
