/*
 * Answers the StartTLS extended request for the proxy. The plugin claims only one request OID, and
 * doExtendedOp checks the client connection before switching it to SSL. initializeExtendedOp
 * stores the server and the config entry, and getExtendedOpPluginDN reads its DN from that entry,
 * so initialization must run first. Every path through doExtendedOp builds an extended response
 * that carries the request's message ID and wraps it in a PluginResult with false as its second
 * argument. The result code tells the client whether the upgrade began.
 */
package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.ExtendedResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.plugin.ExtendedOpPlugin;
import com.sun.directory.proxy.plugin.PluginResult;
import com.sun.directory.proxy.server.ClientConnection;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.ExtendedOperation;


public class StartTLSExtendedOpPlugin implements ExtendedOpPlugin {

    DistributionServer distributionServer;
    ConfigEntry        configEntry;

    public void initializeExtendedOp(DistributionServer distributionServer,
                                     ConfigEntry configEntry)
         throws ConfigException {
      this.distributionServer = distributionServer;
      this.configEntry        = configEntry;
    }

    public String getExtendedOpPluginDN() {
      // Throws NullPointerException if called before initializeExtendedOp has stored the entry.
      return configEntry.getDN();
    }

    /**
     * Compares with equals on the literal, so a null OID returns false rather than throwing.
     */
    public boolean handlesExtendedOp(String requestOID) {
      // StartTLS extended operation OID
      if ("1.3.6.1.4.1.1466.20037".equals(requestOID))
      {
        return true;
      }
      else
      {
        return false;
      }
    }

    public void finalizeExtendedOp() {
    }

    public PluginResult doExtendedOp(ExtendedOperation extendedOperation)
    {
        ClientConnection clientConnection = extendedOperation.getClientConnection();

        // return result code 2 if no client connection
        if (clientConnection == null)
        {
            ExtendedResponse extendedResponse =
                          new ExtendedResponse(LDAPResultCode.PROTOCOL_ERROR);
            LDAPMessage responseMessage =
                                        new LDAPMessage(extendedOperation.getMessageID(),
                                                         extendedResponse);
            return new PluginResult(responseMessage, false);
        }

        // return result code 2 if this is not a LDAP client connection
        if (!(clientConnection instanceof LDAPClientConnection))
        {
            ExtendedResponse extendedResponse =
                          new ExtendedResponse(LDAPResultCode.PROTOCOL_ERROR);
            LDAPMessage responseMessage =
                                        new LDAPMessage(extendedOperation.getMessageID(),
                                                         extendedResponse);
            return new PluginResult(responseMessage, false);
        }

        LDAPClientConnection ldapClientConnection = (LDAPClientConnection)clientConnection;

        // check to see if we can do SSL on this connection
        if ((!ldapClientConnection.isSecure()) &&
            (!ldapClientConnection.bindInProgress()) &&
            (ldapClientConnection.getPendingOperationCount() == 1))
         {
            // ok, initiate the SSL session
            try
            {
                // A failure while starting SSL is reported as a protocol error carrying the
                // exception's message.
                ldapClientConnection.initializeSSL(true);
            }
            catch (Exception e)
            {
                ExtendedResponse extendedResponse =
                        new ExtendedResponse(LDAPResultCode.PROTOCOL_ERROR,
                                             e.getMessage());
                LDAPMessage responseMessage =
                                            new LDAPMessage(extendedOperation.getMessageID(),
                                                             extendedResponse);
                return new PluginResult(responseMessage, false);
            }

            // Success is sent only after initializeSSL returns without throwing.
            ExtendedResponse extendedResponse =
                  new ExtendedResponse(LDAPResultCode.SUCCESS);
            LDAPMessage responseMessage =
            new LDAPMessage(extendedOperation.getMessageID(),  extendedResponse);
            return new PluginResult(responseMessage, false);
        }
        else
        {
            ExtendedResponse extendedResponse =
                             new ExtendedResponse(LDAPResultCode.OPERATIONS_ERROR,
                             "Invalid connection state.");
            LDAPMessage responseMessage =
                        new LDAPMessage(extendedOperation.getMessageID(),
                                        extendedResponse);
            return new PluginResult(responseMessage, false);
        }
    }
}
