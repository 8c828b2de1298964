package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.ExtendedResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.plugin.ExtendedOpPlugin;
import com.sun.directory.proxy.plugin.PluginResult;
import com.sun.directory.proxy.server.ClientConnection;
import com.sun.directory.proxy.server.DataView;
import com.sun.directory.proxy.server.DataViewOpContext;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.ExtendedOperation;
import com.sun.directory.proxy.server.LDAPError;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.StringBufferPool;

/**
 * Extended operation plugin that handles the "Who am I?" extended
 * operation (OID 1.3.6.1.4.1.4203.1.11.3) by forwarding it to the
 * data view of the authenticated client connection.
 */
public class WhoAmIExtendedOpPlugin implements ExtendedOpPlugin {

    DistributionServer distributionServer;
    ConfigEntry configEntry;

    public WhoAmIExtendedOpPlugin () {}

    /**
     * Performs one-time initialization of the extended op plugin. It may
     * throw ConfigException if desired.
     *
     * @param distributionServer The pointer to the server object.
     * @param configEntry        The configuration entry that defines the plugin
     *                           to be initialized.
     */
    public void initializeExtendedOp (DistributionServer distributionServer,
                                      ConfigEntry configEntry)
                 throws ConfigException {
        this.distributionServer = distributionServer;
        this.configEntry = configEntry;

    }

    /**
     * Returns the configuration entry DN of the extended operation plugin.
     *
     * @return  The DN of the configuration entry used by the extended
     *          operation plugin
     */
    public String getExtendedOpPluginDN () { return configEntry.getDN(); }

    /**
     * Returns an indication whether the plugin can handle the request
     * indicated by requestOID or not.
     *
     * @param requestOID The extended operation request's OID
     * @return A boolean indicating whether the plugin can handle the operation
     *         or not
     */

    public boolean handlesExtendedOp (String requestOID) {
        // This plugin claims only the "Who am I?" extended operation OID.
        if ("1.3.6.1.4.1.4203.1.11.3".equals(requestOID)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Performs any necessary cleanup work as the server is shutting down.
     */
    public void finalizeExtendedOp () {}

    /**
     * Provides a means by which the server will offer an ExtendedOperation
     * to each extended op plugin.  The plugin is then responsible for determining
     * whether it can, or wishes to, handle the operation.  The plugin should
     * never modify the ExtendedOperation object that is passed into this method,
     * nor should it invoke the setResult or setResponse methods.  If the plugin
     * will handle the response, then it should return the response message in
     * the PluginResult object.
     *
     * @param  extendedOperation  The extendedOperation object
     *
     * @return  A PluginResult object containing the result message.
     */


    public PluginResult doExtendedOp (ExtendedOperation extendedOperation) {

        ClientConnection connection = extendedOperation.getClientConnection();

        // Result code 50 is returned when there is no connection, the client is not authenticated,
        // or a bind is still in progress; no data view is contacted.
        if (connection == null || !connection.authenticated() ||
            connection.bindInProgress() ) {

            // Result code 50 for unauthenticated or binding connections
            ExtendedResponse response =
                    new ExtendedResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS);
            LDAPMessage responseMessage =
                    new LDAPMessage(extendedOperation.getMessageID(), response);

            return new PluginResult(responseMessage, false);
        }
        
        // Check for global excluded request control OIDs
        if (extendedOperation.getRequestMessage().hasControls()) {
            // The pooled buffer is released on both paths below, so nothing leaks from the pool
            // whether or not an error is returned.
            PooledStringBuffer buffer = 
                StringBufferPool.getBufferPool().getBuffer();
            // If the request carries a control that must not be forwarded, result code 12 is
            // returned, with the message text that adjustUnsupportedControls wrote into the
            // buffer.
            if (extendedOperation.adjustUnsupportedControls(
                extendedOperation.getRequestMessage(), buffer.buffer)) {
                // This Control OID must not be sent. Return error.
                ExtendedResponse extResponse = new ExtendedResponse(
                                          LDAPResultCode.UNAVAILABLE_CRITICAL_EXTENSION, 
                                          buffer.buffer.toString());
                LDAPMessage responseMessage =
                    new LDAPMessage(extendedOperation.getMessageID(), 
                                    extResponse);
    
                buffer.bufferPool.releaseBuffer(buffer);
                return new PluginResult(responseMessage, false);
            }
            buffer.bufferPool.releaseBuffer(buffer);
        }

        DataView dv = connection.getUserDataView();

        // Only a data view that relies on LDAP gets the request. Any other case falls through to
        // the "Operation routing failed." response.
        if (dv != null && dv.reliesOnLDAP(true)) {

            LDAPError ldapError = new LDAPError();

            DataViewOpContext theContext = dv.getExtendedContext(extendedOperation,
                    ldapError, null);
            if (theContext == null) {
                String errorMessage = "Unable to obtain an extended op context to data view "+dv.toString()+
                                      " to process the extended operation request. Reason: " + ldapError.toString();
                ExtendedResponse response =
                        new ExtendedResponse(LDAPResultCode.OPERATIONS_ERROR, errorMessage);
                LDAPMessage responseMessage =
                        new LDAPMessage(extendedOperation.getMessageID(), response);

                return new PluginResult(responseMessage, false);
            }
            
            // The single context is stored on the operation so the proxied-auth ACL check can see
            // it.
            extendedOperation.extendedContexts = new DataViewOpContext[1];
            extendedOperation.extendedContexts[0] = theContext;
            
            if (extendedOperation.alreadyContainsProxiedAuthControl()) {
                LDAPMessage result = 
                        extendedOperation.checkClientProxyAuthACL(extendedOperation.extendedContexts);
                if (result != null) {
                    // The context is released on every exit path once it has been obtained,
                    // including when the ACL check rejects the request.
                    theContext.release();
                    return new PluginResult(result, false);
                }
            }

            LDAPMessage responseMessage =
                    theContext.processExtendedRequest(extendedOperation.getRequestMessage());
            theContext.release();

            // Returning null for an abandoned operation means no response is sent, though the
            // request was already processed and its context released.
            if (extendedOperation.isAbandoned()) {
                // No longer needed.
                return null;
            }

            return new PluginResult(responseMessage, false);
        }

        ExtendedResponse response =
                      new ExtendedResponse(LDAPResultCode.OPERATIONS_ERROR,
                                           "Operation routing failed.");
        LDAPMessage responseMessage =
                new LDAPMessage(extendedOperation.getMessageID(), response);

        return new PluginResult(responseMessage, false);

    }
}
