/*
 * Routes client LDAP operations for one data view to a set of backend LDAP servers and turns their
 * replies back into client responses. Most operations run in two steps. A get*Context method
 * checks that the view is enabled, borrows a backend connection of the right kind from serverPool
 * under the client connection's availableBackendConnsMutex, and wraps it in an
 * LDAPDataViewOpContext. The matching process*Request method then maps the request, may add a
 * proxied-authorization control, gives it a fresh backend message ID, sends it, reads the reply
 * and puts the client's message ID back. Referrals from a backend are stacked on the context by
 * the handleReferralsFor* methods and followed newest first through getConnectionFromUrls and a
 * recursive call with processReferral set. handleConfigUpdate picks the backend set by name and
 * has to run before any context is requested, because connections come from serverPool.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.AbandonRequest;
import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.BindResponse;
import com.sun.directory.proxy.ldap.CompareRequest;
import com.sun.directory.proxy.ldap.CompareResponse;
import com.sun.directory.proxy.ldap.DeleteRequest;
import com.sun.directory.proxy.ldap.DeleteResponse;
import com.sun.directory.proxy.ldap.ExtendedResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.LDAPURL;
import com.sun.directory.proxy.ldap.ModifyDNRequest;
import com.sun.directory.proxy.ldap.ModifyDNResponse;
import com.sun.directory.proxy.ldap.ModifyRequest;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.ldap.ProtocolOp;
import com.sun.directory.proxy.ldap.ProxiedAuthControl;
import com.sun.directory.proxy.ldap.Referral;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.TimeThread;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;

/**
 * This class provide a means by which data can be routed to an 
 * LDAP server.
 */
public class LDAPDataView extends DataView implements ConfigChangeListener {

    /**
     * Backend set that supplies the backend connections for this view. handleConfigUpdate assigns
     * it as its last step, and it is null until a configuration has been applied.
     */
    BackendSet serverPool;
    
    // whether this dataview may require bind credentials.
    // If this is true, the identity of the client operation is passed
    // down when backend connections are requested.
    boolean mayRequireCredentials = true;
    
    /** attribute name which contains encrypted password */ 
    String passwordAttr = "userPassword";

    /**
     * Configuration attribute that handleConfigUpdate reads to find the backend set by name. It is
     * required and treated as single-valued.
     */
    public static final String ATTR_SERVER_POOL = "dataSourcePool";
    public static final String DEFAULT_SERVER_POOL = "REQUIRED";
    
    /**
     * Create an empty LDAPDataview.
     */
    public LDAPDataView() {
        
    }
     
    /**
     * Passes shutdown straight to the backend set with the same mode and reason. serverPool must
     * already be set.
     */
    public void stop(int mode, String reason) {
        serverPool.stop(mode, reason);
    }
    
    /**
     * Returns the backend set chosen by the last applied configuration, or null before one has
     * been applied.
     */
    public BackendSet getServerPool() {
    	return serverPool;
    }
    
    /**
     * Creates an LDAPDataView.
     *
     * @param distributionServer the <code>DistributionServer</code> object that will provide access to the
     *           LDAPDataViews
     */
    public LDAPDataView(DistributionServer distributionServer) {
        super(distributionServer);
    }
    
    /**
     * Gets the data view context for use in performing the extended operation
     * associated with the specified <code>clientOperation</code>.
     * The modify context is used.
     *
     * @param clientOperation      the context for the client's operation
     * @param errorMessage         for output of errors.
     */
    @Override
    public DataViewOpContext getExtendedContext(
                      ClientOperation clientOperation, 
                      LDAPError errorMessage,
                      DataViewOpContext parentCtx) {
        // Extended operations reuse the modify context: the same identity bind request, modify
        // connection and referred-bind recovery, so an extended request goes over a connection
        // chosen as for a modify.
        return getModifyContext(clientOperation, errorMessage, parentCtx);
    }
                                            
    /**
     * Gets the data view SearchContext with already connected 
     * search connection to the backends. 
     *
     * @param clientOperation     the context for the client's operation
     * @param ldapError            for output of errors.
     */
    @Override
    public DataViewOpContext getSearchContext(
                    ClientOperation clientOperation,
                    LDAPError ldapError,
                    DataViewOpContext parentCtx) {
        // A plain search is the persistent-search variant with psearch false, so bit 1 of the
        // context flags is never set and nextEntry reads with the default timeout.
        return getSearchContext(clientOperation, false, ldapError, parentCtx);
    }
                                            
    /**
     * Gets the data view SearchContext with already connected 
     * search connection to the backends. 
     * 
     * @param clientOperation     the context for the client's operation
     * @param psearch             whether the search is a persistent serach or not.
     * @param ldapError            for output of errors.
     */
    @Override
    public DataViewOpContext getSearchContext(
                    ClientOperation clientOperation, 
                    boolean psearch, 
                    LDAPError ldapError,
                    DataViewOpContext parentCtx) {
        
        // A disabled view refuses at once with UNAVAILABLE and no context. Nothing has been
        // borrowed yet, so nothing has to be handed back to the pool.
        if (!enabled) {
            ldapError.errorCode = LDAPResultCode.UNAVAILABLE;
            ldapError.errorMessage = "Data view " + getName() + 
            " is disabled.";
            return null;
        }
        
        BindRequest bindRequest = null;
        OpConnection theConnection = null;
        // Search passes false to the context constructor, like compare; add, modify, modifyDN,
        // delete and import pass true. The context exists before any connection so the referral
        // recovery below can store a connection into it.
        LDAPDataViewOpContext theContext = new LDAPDataViewOpContext(this, false);
        theContext.setParentContext(parentCtx);
        theContext.clientOperation = clientOperation;
        // A backend identity is looked up only when the view may need credentials. An internal
        // bind request already on the operation wins; otherwise the client connection supplies the
        // identity for this view's path. With no operation or no client connection the request
        // stays null.
        if (mayRequireCredentials && clientOperation != null) {
            bindRequest = clientOperation.getInternalBindRequest();
            if (bindRequest == null && 
                clientOperation.clientConnection != null) { 
                bindRequest = clientOperation.clientConnection.getIdentityRequest(
                                this, theContext.dataView.pathString);
            }
        }
        try {
            if (clientOperation != null) {
                ClientConnection clientConnection = clientOperation.clientConnection;
                // An operation without a client connection borrows nothing, so theConnection stays
                // null and the caller gets UNAVAILABLE below.
                if(clientConnection!=null) {
                    // All the context getters borrow while holding this client connection's
                    // availableBackendConnsMutex, so they take pool connections for one client
                    // connection one at a time.
                    synchronized (clientOperation.clientConnection.availableBackendConnsMutex) {
                        theConnection = serverPool.getSearchConnection(clientOperation, 
                                clientOperation.clientConnection, 
                                distributionServer.connectionPoolTimeout, 
                                psearch, bindRequest);
                    }
                }
            } else {
                // A search without a client operation borrows with no client connection and a null
                // bind request, since the identity lookup above was skipped.
                theConnection = serverPool.getSearchConnection(null, null, 
                                        distributionServer.connectionPoolTimeout, 
                                        psearch, bindRequest);
            }
            // A null from the pool is reported as UNAVAILABLE rather than thrown. Because
            // theConnection is still null, the method later returns null instead of a context.
            if (theConnection == null) {
                ldapError.errorMessage = "Unable to retrieve a backend SEARCH " + 
                "connection.";
                ldapError.errorCode = LDAPResultCode.UNAVAILABLE;
            }
        } catch (BackendConnectionException e) {
            // One-element array so that getConnectionFromUrls can replace the text with its own
            // failure message. It starts out as the exception message.
            String [] errorMsg = new String[1];
            // Fallback result code for an exception that carries no bind response. When a bind
            // response exists, its result code replaces this one.
            int resultCode = 52;
            errorMsg[0] = e.getMessage();
            if (e.responseMessage != null) {
                BindResponse bindResponse = e.responseMessage.getBindResponse();
                if (bindResponse != null) {
                    resultCode = bindResponse.getResultCode();
                    // The bind the pool made on the new connection was referred.
                    // handleReferralsForBind returns null only when it stacked the referral on
                    // theContext (follow policy, within the hop limit). Then getConnectionFromUrls
                    // opens a bind connection from that referral and stores it in
                    // theContext.opConnection. Any non-null reply leaves resultCode at the
                    // referral code, so this request fails.
                    if (resultCode == LDAPResultCode.REFERRAL) {
                        LDAPMessage responseMessage = handleReferralsForBind(theContext, e.responseMessage);
                        if ( responseMessage == null) {
                            LDAPURL [] tempoReferralUrl = new LDAPURL[1];
                            resultCode = getConnectionFromUrls(theContext, _CONNECTION_FOR_BIND, errorMsg, tempoReferralUrl);
                        }
                    } 
                }
            } 
            // Only a successful referral recovery gets past this check. For example, a bind
            // response with any non-success code is copied into ldapError together with the
            // exception text, and the caller gets null.
            if (resultCode != LDAPResultCode.SUCCESS) {
                ldapError.errorMessage = errorMsg[0];
                ldapError.errorCode = resultCode;
                return null;
            } else {
                // The connection used from here on is the one getConnectionFromUrls installed into
                // the context, not one from the pool.
                theConnection = theContext.opConnection;
            }
        }
        if (theConnection == null) {
            return null;
        } else {
            theContext.opConnection = theConnection;
            // Bit 1 marks a persistent search. nextEntry tests flags == 1 to choose the untimed
            // read, so setting any other bit on a context would also turn that read off.
            if (psearch) {
                theContext.flags |= 1;
            }
            return theContext;
        }
    }

    /**
     * Gets the data view ModifyContext for use in performing the modify operation
     * associated with the specified <code>clientOperation</code>.
     *
     * @param clientOperation      the context for the client's operation
     * @param errorMessage         for output of errors.
     */
    @Override
    public DataViewOpContext getModifyContext(
                ClientOperation clientOperation, 
                LDAPError errorMessage, 
                DataViewOpContext parentCtx) {
        // Same failure shape as the search getter. The write flag passed to the context is true,
        // and the connection comes from getModifyConnection.
        if (!enabled) {
            errorMessage.errorMessage = "Data view " + getName() + 
            " is disabled.";
            errorMessage.errorCode = LDAPResultCode.UNAVAILABLE;
            return null;
        }
        
        BindRequest bindRequest = null;
        // The context is built before borrowing because the referral recovery in the catch block
        // writes its connection into theContext.opConnection.
        LDAPDataViewOpContext theContext = new LDAPDataViewOpContext(this, true);
        theContext.setParentContext(parentCtx);
        theContext.clientOperation = clientOperation;
        // Unlike the search getter, there is no internal-bind-request lookup first: the identity
        // always comes from the client connection for this view's path.
        if (mayRequireCredentials && clientOperation != null) {
                bindRequest = 
                        clientOperation.clientConnection.getIdentityRequest(
                        this, theContext.dataView.pathString);
        }
        OpConnection theConnection;
        try {
            // Locking on clientOperation.clientConnection means this getter needs a non-null
            // operation that has a client connection, unlike getSearchContext.
            synchronized (clientOperation.clientConnection.availableBackendConnsMutex) {
                theConnection = 
                        serverPool.getModifyConnection(clientOperation, 
                        clientOperation.clientConnection, 
                        distributionServer.connectionPoolTimeout, bindRequest);
            }
            // A null connection returns at once here, with UNAVAILABLE and a message naming the
            // MODIFY kind.
            if (theConnection == null) {
                errorMessage.errorMessage = "Unable to retrieve a " + 
                "backend MODIFY connection.";
                errorMessage.errorCode = LDAPResultCode.UNAVAILABLE;
                return null;
            }
        } catch (BackendConnectionException e) {
            // Same referred-bind recovery as in getSearchContext: code 52 and the exception text
            // by default, replaced by the backend's bind result when there is one.
            String [] errorMsg = new String[1];
            int resultCode = 52;
            errorMsg[0] = e.getMessage();
            if (e.responseMessage != null) {
                BindResponse bindResponse = e.responseMessage.getBindResponse();
                if (bindResponse != null) {
                    resultCode = bindResponse.getResultCode();
                    // Only a stacked bind referral (null from handleReferralsForBind) leads to a
                    // new connection from the referred URLs; discard, hop-limit or returned-URL
                    // replies fail with the referral code.
                    if (resultCode == LDAPResultCode.REFERRAL) {
                        LDAPMessage responseMessage = handleReferralsForBind(theContext, e.responseMessage);
                        if ( responseMessage == null) {
                            LDAPURL [] tempoReferralUrl = new LDAPURL[1];
                            resultCode = getConnectionFromUrls(theContext, _CONNECTION_FOR_BIND, errorMsg, tempoReferralUrl);
                        }
                    }
                } 
            } 
            // Failure returns null with ldapError filled in, so the caller never gets a context
            // without a connection.
            if (resultCode != LDAPResultCode.SUCCESS) {
                errorMessage.errorMessage = errorMsg[0];
                errorMessage.errorCode = resultCode;
                return null;
            } else {
                // After recovery the context already holds the referred connection, so the
                // assignment below writes the same value back.
                theConnection = theContext.opConnection;
            }
        }
        // On the normal path the borrowed connection is stored here; the context is handed to
        // processModifyRequest or processExtendedRequest.
        theContext.opConnection = theConnection;
        return theContext;
    }

    /**
     * Gets the data view AddContext for use in performing the add operation
     * associated with the specified <code>clientOperation</code>.
     *
     * @param clientOperation      the context for the client's operation
     * @param errorMessage         for output of errors.
     */ 
    @Override
    public DataViewOpContext getAddContext(
                ClientOperation clientOperation, 
                LDAPError errorMessage, 
                DataViewOpContext parentCtx) {
        // Add uses the same enabled check, identity lookup and recovery as modify. Only the pool
        // method and the message naming the ADD kind differ.
        if (!enabled) {
            errorMessage.errorMessage = "Data view " + getName() + 
            " is disabled.";
            errorMessage.errorCode = LDAPResultCode.UNAVAILABLE;
            return null;
        }
        
        BindRequest bindRequest = null;
        // True is passed to the context here as for the other write operations.
        LDAPDataViewOpContext theContext = new LDAPDataViewOpContext(this, true);
        theContext.setParentContext(parentCtx);
        theContext.clientOperation = clientOperation;
        
        // The identity for this view comes from the client connection; a null operation skips it,
        // although the lock below still needs one.
        if (mayRequireCredentials && clientOperation != null) {
                bindRequest = 
                        clientOperation.clientConnection.getIdentityRequest(
                        this, theContext.dataView.pathString);
        }

        OpConnection theConnection;
        try {
            // Borrowing is serialized per client connection on the same mutex as the other
            // getters.
            synchronized (clientOperation.clientConnection.availableBackendConnsMutex) {
                theConnection = serverPool.getAddConnection(clientOperation, 
                        clientOperation.clientConnection, 
                        distributionServer.connectionPoolTimeout, bindRequest);
            }
            // A null add connection becomes UNAVAILABLE with no context.
            if (theConnection == null) {
                errorMessage.errorMessage = "Unable to retrieve a " + 
                "backend ADD connection.";
                errorMessage.errorCode = LDAPResultCode.UNAVAILABLE;
                return null;
            }
        } catch (BackendConnectionException e) {
            // The exception path tries to rescue a referred bind on the new connection before
            // giving up.
            String [] errorMsg = new String[1];
            int resultCode = 52;
            errorMsg[0] = e.getMessage();
            if (e.responseMessage != null) {
                BindResponse bindResponse = e.responseMessage.getBindResponse();
                if (bindResponse != null) {
                    resultCode = bindResponse.getResultCode();
                    // A referral bind response is stacked or answered by handleReferralsForBind
                    // according to the network group's referral policy.
                    if (resultCode == LDAPResultCode.REFERRAL) {
                        LDAPMessage responseMessage = handleReferralsForBind(theContext, e.responseMessage);
                        if ( responseMessage == null) {
                            LDAPURL [] tempoReferralUrl = new LDAPURL[1];
                            resultCode = getConnectionFromUrls(theContext, _CONNECTION_FOR_BIND, errorMsg, tempoReferralUrl);
                        }
                    }
                } 
            } 
            // Any code other than success ends the request, and the bind result code reaches the
            // client through errorMessage.
            if (resultCode != LDAPResultCode.SUCCESS) {
                errorMessage.errorMessage = errorMsg[0];
                errorMessage.errorCode = resultCode;
                return null;
            } else {
                theConnection = theContext.opConnection;
            }
        }
        // The context now owns either the pooled connection or the referred one.
        theContext.opConnection = theConnection;
        return theContext;
    }

    /**
     * Gets the data view ImportContext for use in performing the add operation
     * associated with the specified <code>clientOperation</code>.
     *
     * @param clientOperation      the context for the client's operation
     * @param errorMessage         for output of errors.
     */
    @Override
    public DataViewOpContext getImportContext(
                ClientOperation clientOperation, 
                LDAPError errorMessage, 
                DataViewOpContext parentCtx) {
        // Import never contacts a backend, so there is no enabled check, no identity and no
        // connection. processImportRequest only needs the context for its importWriter.
        LDAPDataViewOpContext theContext = new LDAPDataViewOpContext(this, true);
        theContext.setParentContext(parentCtx);
        theContext.clientOperation = clientOperation;

        // The returned context has no opConnection; it must not be passed to the process*Request
        // methods that send to a backend.
        return theContext;
    }

    /**
     * Gets the data view BindContext for use in performing the bind operation.
     *
     * @param clientOperation      the context for the client's operation
     * @param errorMessage         for output of errors.
     */
    @Override
    public DataViewOpContext getBindContext(
                ClientOperation clientOperation, 
                LDAPError errorMessage, 
                DataViewOpContext parentCtx) {
        
        // Disabled views refuse binds as they refuse other operations.
        if (!enabled) {
            errorMessage.errorMessage = "Data view " + getName() + 
            " is disabled.";
            errorMessage.errorCode = LDAPResultCode.UNAVAILABLE;
            return null;
        }
        
        // Bind contexts need no identity bind request, because the client's own bind request is
        // what gets sent on this connection.
        OpConnection theConnection;
        try {
            // The bind connection is chosen from the operation and client connection alone; no
            // bind request is passed to the pool.
            synchronized (clientOperation.clientConnection.availableBackendConnsMutex) {
                theConnection = serverPool.getBindConnection(clientOperation, 
                                clientOperation.clientConnection, 
                                distributionServer.connectionPoolTimeout);
            }
            if (theConnection == null) {
                errorMessage.errorMessage = "Unable to retrieve a " + 
                "backend BIND connection.";
                errorMessage.errorCode = LDAPResultCode.UNAVAILABLE;
                return null;
            }
        }catch (BackendConnectionException e) {
            // Unlike the other getters, a failed bind connection gives no referral recovery: the
            // exception text is returned with UNAVAILABLE.
            errorMessage.errorMessage = e.getMessage();
            errorMessage.errorCode = LDAPResultCode.UNAVAILABLE;
            return null;
        }
        // The connection is given to the constructor, and the context is created only after a
        // connection exists, so no half-built context is returned.
        LDAPDataViewOpContext theContext = new LDAPDataViewOpContext(this, theConnection, false);
        theContext.setParentContext(parentCtx);
        theContext.clientOperation = clientOperation;

        return theContext;
    }

    /**
     * Gets the data view ModifyDNContext for use in performing the modifyDN
     * associated with the specified <code>clientOperation</code>.
     *
     * @param clientOperation      the context for the client's operation
     * @param errorMessage         for output of errors.
     */
    @Override
    public DataViewOpContext getModifyDNContext(
                ClientOperation clientOperation, 
                LDAPError errorMessage, 
                DataViewOpContext parentCtx) {
        // ModifyDN follows the same context recipe as modify, with getModifyDNConnection.
        if (!enabled) {
            errorMessage.errorMessage = "Data view " + getName() + 
            " is disabled.";
            errorMessage.errorCode = LDAPResultCode.UNAVAILABLE;
            return null;
        }
        
        BindRequest bindRequest = null;
        // The write flag is true for modifyDN as for the other updates.
        LDAPDataViewOpContext theContext = new LDAPDataViewOpContext(this, true);
        theContext.setParentContext(parentCtx);
        theContext.clientOperation = clientOperation;
        
        // The client connection supplies the identity for this view's path when the view may
        // require credentials.
        if (mayRequireCredentials && clientOperation != null) {
                bindRequest = 
                        clientOperation.clientConnection.getIdentityRequest(
                                this, theContext.dataView.pathString);
        }
              
        OpConnection theConnection;
        try {
            // The mutex is held only while the pool call runs; error handling happens outside it.
            synchronized (clientOperation.clientConnection.availableBackendConnsMutex) {
                theConnection = serverPool.getModifyDNConnection(clientOperation, 
                        clientOperation.clientConnection, 
                        distributionServer.connectionPoolTimeout, bindRequest);
            }
            if (theConnection == null) {
                errorMessage.errorMessage = "Unable to retrieve a " + 
                "backend ModifyDN connection.";
                errorMessage.errorCode = LDAPResultCode.UNAVAILABLE;
                return null;
            }
        }catch (BackendConnectionException e) {
            // Default code 52 with the exception text, unless the exception carries a bind
            // response.
            String [] errorMsg = new String[1];
            int resultCode = 52;
            errorMsg[0] = e.getMessage();
            if (e.responseMessage != null) {
                BindResponse bindResponse = e.responseMessage.getBindResponse();
                if (bindResponse != null) {
                    resultCode = bindResponse.getResultCode();
                    // A referred bind on the new connection may be followed to another server
                    // through the stacked referral.
                    if (resultCode == LDAPResultCode.REFERRAL) {
                        LDAPMessage responseMessage = handleReferralsForBind(theContext, e.responseMessage);
                        if ( responseMessage == null) {
                            LDAPURL [] tempoReferralUrl = new LDAPURL[1];
                            resultCode = getConnectionFromUrls(theContext, _CONNECTION_FOR_BIND, errorMsg, tempoReferralUrl);
                        }
                    }
                } 
            } 
            if (resultCode != LDAPResultCode.SUCCESS) {
                errorMessage.errorMessage = errorMsg[0];
                errorMessage.errorCode = resultCode;
                return null;
            } else {
                // After recovery the context's own connection is the result.
                theConnection = theContext.opConnection;
            }
        }
        theContext.opConnection = theConnection;
        return theContext;
    }

    /**
     * Gets the data view CompareContext for use in performing the compare.
     *
     * @param clientOperation      the context for the client's operation
     * @param errorMessage         for output of errors.
     */
    @Override
    public DataViewOpContext getCompareContext(
            ClientOperation clientOperation, 
            LDAPError errorMessage,
            DataViewOpContext parentCtx) {
        
        // Compare is a read, so its context is built with the false flag, like search.
        if (!enabled) {
            errorMessage.errorMessage = "Data view " + getName() + 
            " is disabled.";
            errorMessage.errorCode = LDAPResultCode.UNAVAILABLE;
            return null;
        }
        
        BindRequest bindRequest = null;
        // The context is created before borrowing so that referral recovery can fill in its
        // connection.
        LDAPDataViewOpContext theContext = new LDAPDataViewOpContext(this, false);
        theContext.setParentContext(parentCtx);
        theContext.clientOperation = clientOperation;
        
        // The identity request lets the pool bind the compare connection as this client for this
        // view.
        if (mayRequireCredentials && clientOperation != null) {
                bindRequest = 
                        clientOperation.clientConnection.getIdentityRequest(
                        this, theContext.dataView.pathString);
        }
              
        OpConnection theConnection;
        try {
            // getCompareConnection is given the pool timeout from the distribution server, like
            // the other getters.
            synchronized (clientOperation.clientConnection.availableBackendConnsMutex) {
                theConnection = serverPool.getCompareConnection(clientOperation, 
                                    clientOperation.clientConnection, 
                                    distributionServer.connectionPoolTimeout, bindRequest);
            }
            if (theConnection == null) {
                errorMessage.errorMessage = "Unable to retrieve a " + 
                "backend COMPARE connection.";
                errorMessage.errorCode = LDAPResultCode.UNAVAILABLE;
                return null;
            }
        }catch (BackendConnectionException e) {
            // A pool failure for compare is handled exactly like the write getters: code 52 unless
            // a bind response supplies a code.
            String [] errorMsg = new String[1];
            int resultCode = 52;
            errorMsg[0] = e.getMessage();
            if (e.responseMessage != null) {
                BindResponse bindResponse = e.responseMessage.getBindResponse();
                if (bindResponse != null) {
                    resultCode = bindResponse.getResultCode();
                    // A bind referral may be stacked and followed; after getConnectionFromUrls the
                    // compare runs on the referred server.
                    if (resultCode == LDAPResultCode.REFERRAL) {
                        LDAPMessage responseMessage = handleReferralsForBind(theContext, e.responseMessage);
                        if ( responseMessage == null) {
                            LDAPURL [] tempoReferralUrl = new LDAPURL[1];
                            resultCode = getConnectionFromUrls(theContext, _CONNECTION_FOR_BIND, errorMsg, tempoReferralUrl);
                        }
                    }
                } 
            } 
            if (resultCode != LDAPResultCode.SUCCESS) {
                errorMessage.errorMessage = errorMsg[0];
                errorMessage.errorCode = resultCode;
                return null;
            } else {
                theConnection = theContext.opConnection;
            }
        }
        // The context keeps the connection until it is released by code that handles the context
        // afterwards.
        theContext.opConnection = theConnection;
        return theContext;
    }

    /**
     * Gets the data view DeleteContext for use in performing the delete operation
     * associated with the specified <code>clientOperation</code>.
     *
     * @param clientOperation      the context for the client's operation
     * @param errorMessage         for output of errors.
     */
    @Override
    public DataViewOpContext getDeleteContext(
                ClientOperation clientOperation, 
                LDAPError errorMessage,
                DataViewOpContext parentCtx) {
        
        // Delete shares the recipe of the other write getters.
        if (!enabled) {
            errorMessage.errorMessage = "Data view " + getName() + 
            " is disabled.";
            errorMessage.errorCode = LDAPResultCode.UNAVAILABLE;
            return null;
        }
        
        BindRequest bindRequest = null;
        // True marks the delete context as a write, as for add, modify and modifyDN.
        LDAPDataViewOpContext theContext = new LDAPDataViewOpContext(this, true);
        theContext.setParentContext(parentCtx);
        theContext.clientOperation = clientOperation;
        
        // The identity for the pool bind comes from the client connection and this view's path.
        if (mayRequireCredentials && clientOperation != null) {
                bindRequest = 
                        clientOperation.clientConnection.getIdentityRequest(
                        this, theContext.dataView.pathString);
        }
              
        OpConnection theConnection;
        try {
            // getDeleteConnection runs under the client connection's mutex.
            synchronized (clientOperation.clientConnection.availableBackendConnsMutex) {
                theConnection = serverPool.getDeleteConnection(clientOperation, 
                        clientOperation.clientConnection, 
                        distributionServer.connectionPoolTimeout, bindRequest);
            }
            if (theConnection == null) {
                errorMessage.errorMessage = "Unable to retrieve a " + 
                "backend DELETE connection.";
                errorMessage.errorCode = LDAPResultCode.UNAVAILABLE;
                return null;
            }
        } catch (BackendConnectionException e) {
            // Exception recovery: code 52 and message by default, the bind response code if
            // present.
            String [] errorMsg = new String[1];
            int resultCode = 52;
            errorMsg[0] = e.getMessage();
            if (e.responseMessage != null) {
                BindResponse bindResponse = e.responseMessage.getBindResponse();
                if (bindResponse != null) {
                    resultCode = bindResponse.getResultCode();
                    // Only a stacked referral (null return) triggers getConnectionFromUrls with
                    // the bind connection kind.
                    if (resultCode == LDAPResultCode.REFERRAL) {
                        LDAPMessage responseMessage = handleReferralsForBind(theContext, e.responseMessage);
                        if ( responseMessage == null) {
                            LDAPURL [] tempoReferralUrl = new LDAPURL[1];
                            resultCode = getConnectionFromUrls(theContext, _CONNECTION_FOR_BIND, errorMsg, tempoReferralUrl);
                        }
                    }
                } 
            } 
            if (resultCode != LDAPResultCode.SUCCESS) {
                errorMessage.errorMessage = errorMsg[0];
                errorMessage.errorCode = resultCode;
                return null;
            } else {
                theConnection = theContext.opConnection;
            }
        }
        // Returns a context that is ready for processDeleteRequest or rollbackAddRequest.
        theContext.opConnection = theConnection;
        return theContext;
    }
    
    /**
     * Connection kinds chosen by getConnectionFromUrls. Read is used by compare and search, write
     * by add, delete, modify and modifyDN, and bind by bind requests and by the referred-bind
     * recovery in the context getters.
     */
    static private final int _CONNECTION_FOR_READ = 1;
    static private final int _CONNECTION_FOR_WRITE = 2;
    static private final int _CONNECTION_FOR_BIND = 3;
    
    /**
     * Pops the newest stacked referral and tries its URLs in order until one gives a connection of
     * kind connType. That connection then replaces ctx.opConnection after the old one is handed
     * back. It returns a result code that callers compare with SUCCESS, with errorMsg[0] set on
     * failure. urlToFollow[0], when given, receives the URL used so the caller can retarget its
     * request. A bind that is referred again stacks a new referral, which the loop pops and tries
     * next.
     */
    private int getConnectionFromUrls(
            LDAPDataViewOpContext ctx, int connType, 
            String[] errorMsg, LDAPURL[] urlToFollow) {
        int _resultCode = 0;
        // handleReferralsFor* append with add, and removeLast takes the newest, so referrals are
        // followed last-in first-out. Callers only come here after a referral was stacked, so the
        // list is not empty.
        Referral _referral = (Referral) ctx.referrals.removeLast();
        LDAPURL[] _urls = _referral.getReferralURLs();
        LDAPURL _curURL = null;
        OpConnection _rwConn = null;
        OpConnection _bindConn = null;
        // Hop counting continues from the popped referral's depth, so referrals returned by the
        // new server are checked against the limit at that depth plus one.
        ctx.referralHops = _referral.getHopDepth();
        
        // The loop ends only by returning or by continuing with a newly stacked referral. It falls
        // out only when a referral has no URL array, which gives code 52 below.
        while (_urls != null) {
            BindRequest bindRequest = null;
            
            if (mayRequireCredentials) {
                // Referral bind policy 0: follow referrals anonymously
                if (ctx.clientOperation.clientConnection.getNetworkGroup().
                    getReferralBindPolicy() == 0) {
                    bindRequest = distributionServer.getAnonymousBindRequest();
                } else {
                    // Any referral bind policy other than 0 replays the client's own identity for
                    // this view against the referred server.
                    bindRequest = ctx.clientOperation.clientConnection.
                            getIdentityRequest(this, ctx.dataView.pathString);
                }
            }
            try {
                // URLs are tried in the order the referral lists them, and the first that produces
                // a connection wins. Example: with URLs A and B, if A's factory returns null and
                // B's returns a connection, B is used and urlToFollow[0] becomes B.
                for (int i = 0; i < _urls.length; i++) {
                    _curURL = _urls[i];
                    // The read and write cases share _rwConn and differ only in the factory: a
                    // static read factory on ClientOperation against a per-operation write
                    // factory.
                    switch (connType) {
                        case _CONNECTION_FOR_READ:
                            _rwConn = ClientOperation.getReadConnectionFromURL(
                                 distributionServer, _curURL, false, 
                                 ctx.clientOperation.clientConnection, bindRequest);
                            break;
                        case _CONNECTION_FOR_WRITE:
                            _rwConn = ctx.clientOperation.getWriteConnectionFromURL(
                                        _curURL, ctx.clientOperation.clientConnection,
                                        bindRequest);
                            break;
                        // Bind connections are opened from the URL and client connection alone;
                        // the bindRequest chosen above is not passed here.
                        case _CONNECTION_FOR_BIND:
                            _bindConn = ctx.clientOperation.getBindConnectionFromURL(
                                        ctx.clientOperation.clientConnection,
                                        _curURL);
                            break;
                        default:
                    }
                    // One call fills only one of the two variables, so a non-null in either means
                    // the current URL succeeded.
                    if (_rwConn != null || _bindConn != null) {
                        break;
                    }
                }
            } catch (BackendConnectionException e) {
                // A connection failure ends the attempt with code 52 and the exception text,
                // unless the failure is a referred bind that can be stacked.
                _resultCode = 52;
                errorMsg[0] = e.getMessage();
                if (e.responseMessage != null) {
                    BindResponse bindResponse = e.responseMessage.getBindResponse();
                    if (bindResponse != null) {
                        _resultCode = bindResponse.getResultCode();
                        // Only a referred bind that handleReferralsForBind stacked (null return)
                        // lets the loop go on. A discard, hop-limit or returned-URL reply ends the
                        // attempt with the referral code.
                        if (_resultCode == LDAPResultCode.REFERRAL) {
                            LDAPMessage responseMessage = handleReferralsForBind(ctx, e.responseMessage);
                            if ( responseMessage != null) {
                                return _resultCode;
                            }
                        } else {
                            return _resultCode;
                        }
                    } else {
                        return _resultCode;
                    }
                } else {
                    return _resultCode;
                }
                // The bind was referred again: follow the newly stacked referral.
                _referral = (Referral)ctx.referrals.removeLast();
                // The newly stacked referral's URLs and hop depth replace the current ones, and
                // continue restarts the outer loop with them.
                _urls = _referral.getReferralURLs();
                ctx.referralHops = _referral.getHopDepth();
                continue;
            } 
            
            // Reached when every URL of the referral came back null without an exception.
            if (_rwConn==null && _bindConn == null) {
                _resultCode = 52;
                errorMsg[0] = "Can't contact server in referral.";
                return _resultCode;
            }
            if (_rwConn != null) {
                // This is to return the old connection if any into our 
                // connection pool.
                if (ctx.opConnection != null) {
                    // connectionIsValid decides how the old connection is released: one marked bad
                    // by an earlier I/O or decode failure goes back through returnAsInvalid
                    // instead of returnToPool.
                    if (ctx.connectionIsValid) {
                        ctx.opConnection.returnToPool();
                    } else {
                        ctx.opConnection.returnAsInvalid();
                    }
                }
                // The referred connection starts out marked valid; later read or send failures on
                // it clear the flag.
                ctx.opConnection = _rwConn;
                ctx.connectionIsValid = true;
            } else { 
                if (_bindConn != null) {
                    // This is to return the old connection if any into our 
                    // connection pool.
                    if (ctx.opConnection != null) {
                        if (ctx.connectionIsValid) {
                            ctx.opConnection.returnToPool();
                        } else {
                            ctx.opConnection.returnAsInvalid();
                        }
                    }
                    ctx.opConnection = _bindConn;
                    ctx.connectionIsValid = true;
                }
            }
            // The debug trace shows the URL actually used and the hop depth of its referral.
            if (Category.SERVER_OP.logsAtDebug()) {
                Log.debug(Category.SERVER_OP, "Following " + _curURL.toString() + 
                           " Hop:" + _referral.getHopDepth());
            }

            // Callers may pass null when they do not need the chosen URL.
            if (urlToFollow != null) {
                urlToFollow[0] = _curURL;
            }

            return _resultCode;
        }
        // Reached only when the current referral carries no URL array.
        _resultCode = 52;
        errorMsg[0] = "Null URL in referral.";
        return _resultCode;
    }

    /**
     * Sends a <code>ModifyRequest</code> message, which was received from a 
     * client, 
     * to the backend server that was allocated when the DataViewOpContext
     * was created; waits for the corresponding response message; 
     * and returns that response. 
     * The method synchronously handles all referrals returned by the server. 
     * <p>
     * If any error condition arises in the handling of this message, then 
     * this method will set the proper result code on the 
     * response and return that response.
     * 
     * @param      ctx <code>LDAPDataViewOpContext</code>.
     * @param      requestMessage the modify request received from the client.
     * @return     the modify response
     */
    public LDAPMessage processModifyRequest(
                LDAPDataViewOpContext ctx, LDAPMessage requestMessage) {
        // The request is parked on the context because the private worker, and its recursive
        // referral passes, read it from there. A referral may replace it with a retargeted copy.
        ctx.lastRequestMessage = requestMessage;
        return processModifyRequest(ctx, false);
    }
    
    /**
     * Makes one attempt of a modify. A first call validates and maps the client request; a
     * referral call (processReferral true) first moves the context to a connection from the newest
     * stacked referral and retargets the entry DN. It then sends over that connection with a fresh
     * message ID and waits for the reply. If the reply is a referral that gets stacked, it calls
     * itself again with processReferral true. Errors come back as ModifyResponse messages with the
     * client's message ID, and null is returned when the operation was abandoned.
     */
    private LDAPMessage processModifyRequest(
                LDAPDataViewOpContext theContext, boolean processReferral) {

        OpConnection theModifyConnection = theContext.opConnection;
        ClientOperation originalOperation = theContext.clientOperation;
        ClientConnection clientConnection = originalOperation.clientConnection;
        LDAPMessage requestMessage = theContext.lastRequestMessage;
        // Modify follows the BIND policy for the group that received the 
        // operation, so it will either use anonymous or the authenticated
        // identity when chasing referrals, as determined by the Network
        // Group.
                
        // Needed for operation logging
        String authzid = null;

        // Read-only views reject before any mapping or referral work, so nothing reaches a
        // backend.
        if (readOnly) {
            ModifyResponse _resp = new ModifyResponse(LDAPResultCode.UNWILLING_TO_PERFORM,
                                   "Read-only data view.");
            return new LDAPMessage(originalOperation.messageID, _resp);
        }


        LDAPURL referralUrl = null;
        
        // On a referral pass the connection switch happens first, so a failure to reach any
        // referred server is answered with getConnectionFromUrls' code and text.
        if (processReferral) {
            String [] _errorMsg = new String[1];
            LDAPURL [] _tempoReferralUrl = new LDAPURL[1];
            int _resultCode = getConnectionFromUrls(theContext, _CONNECTION_FOR_WRITE,
                                _errorMsg, _tempoReferralUrl);
            if (_resultCode != LDAPResultCode.SUCCESS) {
                ModifyResponse _resp = new ModifyResponse(_resultCode, _errorMsg[0]);
                return new LDAPMessage(originalOperation.messageID, _resp);
            }
            referralUrl = _tempoReferralUrl[0];
            // From here on the referred connection is used; getConnectionFromUrls has already
            // handed the previous one back.
            theModifyConnection = theContext.opConnection;
        }

        if (!processReferral) {
            ModifyRequest modifyRequest = requestMessage.getModifyRequest();
            // The attribute flow check runs before mapping. If it produces a response, that
            // response is returned with the client's message ID and nothing is sent.
            ProtocolOp modifyResponseOp = checkAttributeFlow(modifyRequest);
            if (modifyResponseOp != null) {
                return new LDAPMessage(originalOperation.getMessageID(), modifyResponseOp);
            }

            StringBuffer errorBuffer = new StringBuffer();
            // Mapping works on a duplicate of the modify, so the client's own message is left
            // alone. A target DN for which containsServerAttributes holds is answered with
            // NO_SUCH_OBJECT instead of being forwarded.
            if (isMapped(modifyRequest)) {
                if (containsServerAttributes
                           (requestMessage.getModifyRequest().getNormalizedDN())) {
                    ModifyResponse _resp = new ModifyResponse(LDAPResultCode.NO_SUCH_OBJECT, "");
                    return new LDAPMessage(originalOperation.messageID, _resp);
                } 
                requestMessage = mapModifyRequest(new LDAPMessage(originalOperation.messageID, 
                                                  requestMessage.getModifyRequest().duplicate(),
                                                  requestMessage.getControls()),
                                                  errorBuffer);
                // Mapping reports failure through text in errorBuffer and a dropped request
                // through a null message. Errors are checked first, so a mapping that both fails
                // and drops gives UNWILLING_TO_PERFORM.
                if (errorBuffer.length() != 0) {
                    ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.UNWILLING_TO_PERFORM, 
                                                        errorBuffer.toString());
                    return new LDAPMessage(originalOperation.messageID, modifyResponse);
                }
                // handleDroppedRequest builds the answer from the client connection ID, operation
                // ID and message ID.
                if (requestMessage == null) {
                    return handleDroppedRequest(
                                originalOperation.clientConnection.connectionID,
                                originalOperation.operationID,
                                originalOperation.messageID);
                }
            }
        } else {
            // On a referral pass the entry DN becomes the followed URL's DN when that DN is
            // non-empty and differs case-insensitively. Example: current "cn=a,o=x" and URL DN
            // "cn=a,o=y" give a duplicated request for "cn=a,o=y", stored back as
            // lastRequestMessage so the next hop starts from it. An empty URL DN keeps "cn=a,o=x".
            ModifyRequest _curRequest = requestMessage.getModifyRequest();
            String _curEntryDN = _curRequest.getNormalizedDN();
            String _newEntryDN = referralUrl.getNormalizedDN();
            if (!(_newEntryDN.equals("")) && !(_newEntryDN.equalsIgnoreCase(_curEntryDN))) {
                LDAPMessage _newReqMsg = new LDAPMessage(originalOperation.messageID, 
                                                    _curRequest.duplicate(),
                                                    requestMessage.getControls());
                ModifyRequest _newRequest = _newReqMsg.getModifyRequest();
                _newRequest.setEntryDN(_newEntryDN);
                requestMessage = _newReqMsg;
                theContext.lastRequestMessage = _newReqMsg;
                if (Category.BACKEND.logsAtDebug()) {
                    Log.debug(Category.BACKEND, "Referral to follow, new entry DN" + 
                          _newEntryDN);
                }
            }
        }
        // Restore the request if an earlier attempt changed it.
        if (requestMessage.getSnapshotAvailable()) {
            requestMessage.restoreSnapshot();
        }
        // The target server is taken from the connection this attempt uses, which is the referred
        // one on a referral pass.
        LDAPServer ldapServer = theModifyConnection.ldapServer;
        // Backend connections number their own requests, so the client's message ID is replaced
        // with the connection's next one. theContext.messageID is what readMessage uses to pick
        // the matching reply, and the client ID is put back on the response later.
        int newMessageID = theModifyConnection.nextMessageID();
        requestMessage.setMessageID(newMessageID);
        theContext.messageID = newMessageID;

        ModifyRequest modifyRequest = requestMessage.getModifyRequest();
        // A proxied-authorization control is added only when the client sent none, the server is
        // set to use one, and the internal bind DN differs from theContext.currentUser.
        if (!originalOperation.alreadyContainsProxiedAuth &&
            ldapServer.useProxiedAuth() && (!clientConnection.internalBindRequest.getBindDN().equals(theContext.currentUser))) {
            // The snapshot is taken before the control is set so the finally block can restore the
            // message; an existing snapshot is not overwritten.
            if (!requestMessage.getSnapshotAvailable()) {
                requestMessage.takeSnapshot();
            }
            ProxiedAuthControl p;
            // While a referral is followed under bind policy 0, the control carries the anonymous
            // identity, matching the anonymous bind getConnectionFromUrls used for that hop.
            // Otherwise it carries the client's identity for this view.
            if (processReferral && clientConnection.getNetworkGroup().
                    getReferralBindPolicy() == 0) {
                p = distributionServer.
                    getAnonymousProxiedControl(ldapServer.useProxiedAuthV1);
                requestMessage.setProxiedAuthControl(p);
            } else {
                p = clientConnection.
                    getIdentityProxyAuthControl(this, pathString, 
                            ldapServer.useProxiedAuthV1);
                requestMessage.setProxiedAuthControl(p);
            }
            // authzid is used only for the request log line. It stays null when no control was
            // built.
            if (p != null) authzid = "dn:" + p.getUserDN();
        } else if (originalOperation.alreadyContainsProxiedAuth && 
                !theContext.internalOp) {
            // A client-supplied proxied control is handled by InternalProcessing for the target
            // DN. A non-null result is a finished answer: it is returned after recording whether
            // the connection is still usable and restoring the message.
            InternalResult result = InternalProcessing.mapProxiedAuthControl(
                distributionServer,originalOperation, requestMessage,
                modifyRequest.getNormalizedDN(), ldapServer.useProxiedAuthV1, 
		theContext);
            if (result != null) {
		theContext.connectionIsValid = result.connectionValid();
                if (requestMessage.getSnapshotAvailable()) {
                    requestMessage.restoreSnapshot();
                }
                return result.resultMessage;
            }
            authzid = originalOperation.authzid;
        } 

        try {
            // Abandon is checked before sending and again after. An abandoned operation returns
            // null without reading; once the request is sent, requestOutstanding stays true until
            // the finally block clears it.
            if (originalOperation.abandonRequested) {
                return null;
            }
            logModifyRequestServerOp(originalOperation, requestMessage, 
                                     authzid, theModifyConnection);
            // The request is logged before it is sent, so the log shows the backend message ID and
            // authzid even if the send fails.
            theModifyConnection.sendRequest(requestMessage);
            theContext.requestOutstanding = true;
                    
            if (originalOperation.abandonRequested) {
                return null;
            }
            
            LDAPMessage responseMessage;
            try {
                // Blocks for the reply matching theContext.messageID on this connection.
                responseMessage = theModifyConnection.readMessage(theContext.messageID);
                logModifyResponseServerOp(originalOperation, responseMessage, 
                                          theModifyConnection);
            } catch (IOException ioe) {
		if (Category.EXCEPTION.logsAtDebug()) {
		    Log.debug(Category.EXCEPTION, "", ioe);
		}
                ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.UNAVAILABLE,
                                                "Unable to read MODIFY response from server " +
                                                theModifyConnection.ldapServer.toString());
                responseMessage = new LDAPMessage(originalOperation.messageID, modifyResponse);
                // A read I/O failure marks the connection invalid, so code that releases it, such
                // as getConnectionFromUrls, hands it back through returnAsInvalid.
                theContext.connectionIsValid = false; 
                return responseMessage;
            } catch (Exception e) {   
		if (Category.EXCEPTION.logsAtDebug()) {
		    Log.debug(Category.EXCEPTION, "", e);
		}
		ModifyResponse modifyResponse = new ModifyResponse(
		    LDAPResultCode.OPERATIONS_ERROR, "Server Error.");
		responseMessage = new LDAPMessage(originalOperation.messageID,
		    modifyResponse);
		return responseMessage;
            }
            
	    // A null reply is treated as undecodable: UNAVAILABLE, and the connection is marked
	    // invalid as for an I/O error.
	    if (responseMessage == null) {
		ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.UNAVAILABLE,
								   "Unable to decode MODIFY response " +
								   "from server " +
								   theModifyConnection.ldapServer.toString());
		responseMessage = new LDAPMessage(originalOperation.messageID, modifyResponse);
		theContext.connectionIsValid = false; 
		return responseMessage;
	    }
	    
            // The backend reply still carries the backend message ID; the client's ID is put back
            // before the reply leaves this method.
            responseMessage.setMessageID(originalOperation.messageID);
            // handleReferralsForModify either answers directly (discard, hop limit exceeded, or
            // URL returned to the client) or stacks the referral and returns null, and then the
            // method recurses to follow it. The network group's hop limit bounds the recursion.
            if (responseMessage.getModifyResponse().getResultCode() == LDAPResultCode.REFERRAL) {
                responseMessage = handleReferralsForModify(theContext, responseMessage);
                if ( responseMessage != null) {
                    responseMessage.setMessageID(originalOperation.messageID);
                    return responseMessage;
                }
                // Modify follows the BIND policy for the group that received the 
                // operation, so it will either use anonymous or the authenticated
                // identity when chasing referrals, as determined by the Network
                // Group.
                responseMessage = processModifyRequest(theContext, true);
                if (responseMessage.getModifyResponse().getResultCode() == LDAPResultCode.SUCCESS) {
                    // Successful: keep this client on this data view and server.
                    clientConnection.setDataViewAffinity(this);
                    serverPool.setServerAffinity(clientConnection, theModifyConnection.
                                   ldapServer, true);
                }
                return responseMessage;
            } else if(responseMessage.getModifyResponse().getResultCode() == LDAPResultCode.SUCCESS) {
                // Only a direct success updates the server's last activity time and ties the
                // client to this view and server. Writes pass true to setServerAffinity.
                theModifyConnection.ldapServer.setLastServerActivityTime(TimeThread.getTime());
                // Successful: keep this client on this data view and server.
                clientConnection.setDataViewAffinity(this);
                serverPool.setServerAffinity(clientConnection, theModifyConnection.
                                   ldapServer, true);
            }
	    
            // Direct replies, successes and errors alike, go through unmapResult before they are
            // returned.
            return unmapResult(responseMessage);
	    
        } catch (IOException ioe) {
	    if (Category.EXCEPTION.logsAtDebug()) {
		Log.debug(Category.EXCEPTION, "", ioe);
	    }
            ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.UNAVAILABLE, 
                                                "Unable to send MODIFY request to server " +
                                                ldapServer.toString());
            LDAPMessage responseMessage = new LDAPMessage(originalOperation.messageID, 
                                                          modifyResponse);
            theContext.connectionIsValid = false;                                        
            return responseMessage;
        } catch (Exception e) {
	    if (Category.EXCEPTION.logsAtDebug()) {
		Log.debug(Category.EXCEPTION, "", e);
	    }
	    ModifyResponse modifyResponse = new ModifyResponse(
		LDAPResultCode.OPERATIONS_ERROR, "Server Error.");
	    LDAPMessage responseMessage = new LDAPMessage(
		originalOperation.messageID, modifyResponse);
	    return responseMessage;
        } finally {
            // The finally block restores the snapshot taken for the proxied control and clears
            // requestOutstanding on every exit from the try, including abandon and error returns.
            // Returns before the try, such as read-only or mapping errors, do not reach it.
            if (requestMessage.getSnapshotAvailable()) {
                requestMessage.restoreSnapshot();
            }
            theContext.requestOutstanding = false;
        }
    }
        
    /**
     * Sends a <code>ModifyDNRequest</code> message, which was received from a 
     * client, 
     * to the backend server that was allocated when the LDAP data viewOpContext
     * was created; waits for the corresponding response message; 
     * and returns that response. 
     * The method synchronously handles all referrals returned by the server. 
     * <p>
     * If any error condition arises in the handling of this message, then 
     * this method will set the proper result code on the 
     * response and return that response.
     * 
     * @param ctx          <code>LDAPDataViewOpContext</code>.
     * @param requestMessage the modifyDN request received from the client.
     * @return    the ModifyDN response
     */
    public LDAPMessage processModifyDNRequest(LDAPDataViewOpContext ctx, LDAPMessage
                                              requestMessage) {
        // As for modify, the request is stored on the context where the worker and its referral
        // passes find it.
        ctx.lastRequestMessage = requestMessage;
        return processModifyDNRequest(ctx, false);
    }
    
    /**
     * Makes one attempt of a modifyDN, with the same phases as processModifyRequest: read-only
     * check, optional switch to a referred connection, mapping or DN retargeting, proxied control,
     * send, read and referral recursion. It differs in details: there is no attribute flow check,
     * mapping errors give UNAVAILABLE, and there is no dropped-request case.
     */
    private LDAPMessage processModifyDNRequest(LDAPDataViewOpContext theContext, 
                                               boolean processReferral) {
        OpConnection theModifyDNConnection = theContext.opConnection;
        ClientOperation originalOperation = theContext.clientOperation;
        ClientConnection clientConnection = originalOperation.clientConnection;
        LDAPMessage requestMessage = theContext.lastRequestMessage;

        // Needed for operation logging
        String authzid = null;
        
        // Read-only views refuse renames before anything else.
        if (readOnly) {
            ModifyDNResponse _resp = new ModifyDNResponse(LDAPResultCode.UNWILLING_TO_PERFORM,
                                   "Read-only data view.");
            return new LDAPMessage(originalOperation.messageID, _resp);
        }

        LDAPURL referralUrl = null;
        
        if (processReferral) {
            String [] _errorMsg = new String[1];
            LDAPURL [] _tempoReferralUrl = new LDAPURL[1];
            
            // A referral pass needs a write connection to the newest stacked referral.
            int _resultCode = getConnectionFromUrls(theContext, _CONNECTION_FOR_WRITE,
                            _errorMsg, _tempoReferralUrl);
            if (_resultCode != LDAPResultCode.SUCCESS) {
                ModifyDNResponse _resp = new ModifyDNResponse(_resultCode, _errorMsg[0]);
                return new LDAPMessage(originalOperation.messageID, _resp);
            }
            referralUrl = _tempoReferralUrl[0];
            theModifyDNConnection = theContext.opConnection;
        }

        if (!processReferral) {
            requestMessage.getModifyDNRequest();
            StringBuffer errorBuffer = new StringBuffer();
            // The rename target is checked and mapped on a duplicate; a DN for which
            // containsServerAttributes holds gets NO_SUCH_OBJECT.
            if (isMapped(requestMessage.getModifyDNRequest())) {
                if (containsServerAttributes
                           (requestMessage.getModifyDNRequest().getNormalizedDN())) {
                    ModifyDNResponse _resp = new ModifyDNResponse( LDAPResultCode.NO_SUCH_OBJECT, "");
                    return new LDAPMessage(originalOperation.messageID, _resp);
                } 
                requestMessage = mapModifyDNRequest(new LDAPMessage(originalOperation.messageID, 
                                                  requestMessage.getModifyDNRequest().duplicate(),
                                                  requestMessage.getControls()),
                                                  errorBuffer);
                // Mapping failure text is returned as UNAVAILABLE; the mapped message is not
                // checked for null here.
                if (errorBuffer.length() != 0) {
                    ModifyDNResponse modifyDNResponse = new ModifyDNResponse(LDAPResultCode.UNAVAILABLE, 
                                                                    errorBuffer.toString());
                    return new LDAPMessage(originalOperation.messageID, modifyDNResponse);
                }
            }
        } else {
            // On a referral pass only the entry DN is replaced, when the URL gives a non-empty DN
            // that differs from the current one; the rest of the rename request is kept as
            // duplicated.
            ModifyDNRequest _curRequest = requestMessage.getModifyDNRequest();
            String _curEntryDN = _curRequest.getNormalizedDN();
            String _newEntryDN = referralUrl.getNormalizedDN();
            if (!(_newEntryDN.equals("")) && !(_newEntryDN.equalsIgnoreCase(_curEntryDN))) {
                LDAPMessage _newReqMsg = new LDAPMessage(originalOperation.messageID, 
                                                    _curRequest.duplicate(),
                                                    requestMessage.getControls());
                ModifyDNRequest _newRequest = _newReqMsg.getModifyDNRequest();
                _newRequest.setEntryDN(_newEntryDN);
                requestMessage = _newReqMsg;
                theContext.lastRequestMessage = _newReqMsg;

                if (Category.BACKEND.logsAtDebug()) {
                    Log.debug(Category.BACKEND, "Referral to follow, new entry DN" + 
                          _newEntryDN);
                }
            }            
        }
        
        // Restore the request if an earlier attempt changed it.
        if (requestMessage.getSnapshotAvailable()) {
            requestMessage.restoreSnapshot();
        } 
        LDAPServer ldapServer = theModifyDNConnection.ldapServer; 
        // The connection's next message ID replaces the client's, and readMessage later matches on
        // it.
        int newMessageID = theModifyDNConnection.nextMessageID();
        requestMessage.setMessageID(newMessageID);
        theContext.messageID = newMessageID;

        ModifyDNRequest modifyDNRequest = requestMessage.getModifyDNRequest();
        // Same three conditions for adding a proxied control as for modify: no client control,
        // server configured for it, and internal bind DN different from currentUser.
        if (!originalOperation.alreadyContainsProxiedAuth &&
            ldapServer.useProxiedAuth() && !clientConnection.internalBindRequest.getBindDN().equals(theContext.currentUser)) { 
            if (!requestMessage.getSnapshotAvailable()) { 
                requestMessage.takeSnapshot();
            }       
            ProxiedAuthControl p;
            if (processReferral && clientConnection.getNetworkGroup().
                    getReferralBindPolicy() == 0) {
                p = distributionServer.
                    getAnonymousProxiedControl(ldapServer.useProxiedAuthV1);
            } else {
                p = clientConnection.
                    getIdentityProxyAuthControl(this, pathString, 
                            ldapServer.useProxiedAuthV1);
            }
            // The control is set only when one was built, so a null control leaves the message as
            // it was, apart from the snapshot.
            if (p != null) {
                requestMessage.setProxiedAuthControl(p);
                authzid = "dn:" + p.getUserDN();
            }
        } else if (originalOperation.alreadyContainsProxiedAuth && 
                !theContext.internalOp) {
            // The client's own proxied control is mapped against the entry DN as given, not the
            // normalized one used by modify.
            InternalResult result = InternalProcessing.mapProxiedAuthControl(
                distributionServer,originalOperation, requestMessage,
		modifyDNRequest.getEntryDN(), ldapServer.useProxiedAuthV1, 
		theContext);
            if (result != null) {
		theContext.connectionIsValid = result.connectionValid();
                if (requestMessage.getSnapshotAvailable()) {
                    requestMessage.restoreSnapshot();
                }
                return result.resultMessage;
            }
            authzid = originalOperation.authzid;
        }
        
        try {
            if (originalOperation.abandonRequested) {
                return null;
            }
            logModifyDNRequestServerOp(originalOperation, requestMessage, 
                                       authzid, theModifyDNConnection);
            theModifyDNConnection.sendRequest(requestMessage);
            theContext.requestOutstanding = true;
            
            // The second abandon check returns null with the request already sent;
            // requestOutstanding is cleared in finally.
            if (originalOperation.abandonRequested) {
                return null;
            }
            
            LDAPMessage responseMessage;
            try {
                responseMessage = theModifyDNConnection.readMessage(theContext.messageID);
                logModifyDNResponseServerOp(originalOperation, responseMessage, 
                                            theModifyDNConnection);
            } catch (IOException ioe) {
		if (Category.EXCEPTION.logsAtDebug()) {
		    Log.debug(Category.EXCEPTION, "", ioe);
		}
                ModifyDNResponse modifyDNResponse = new ModifyDNResponse(LDAPResultCode.UNAVAILABLE,
                                                "Unable to read modifyDN response from server " +
                                                theModifyDNConnection.ldapServer.toString());
                responseMessage = new LDAPMessage(originalOperation.messageID, modifyDNResponse);
                // Read I/O failure: UNAVAILABLE, and the connection is marked unusable.
                theContext.connectionIsValid = false;
                return responseMessage;
            } catch (Exception e) {   
		if (Category.EXCEPTION.logsAtDebug()) {
		    Log.debug(Category.EXCEPTION, "", e);
		}
		ModifyDNResponse modifyDNResponse = new ModifyDNResponse(
		    LDAPResultCode.OPERATIONS_ERROR, "Server Error.");
		responseMessage = new LDAPMessage(originalOperation.messageID, 
						  modifyDNResponse);
		return responseMessage;
            } 
	    // An undecodable reply also marks the connection invalid.
	    if (responseMessage == null) {
		ModifyDNResponse modifyDNResponse = new ModifyDNResponse(LDAPResultCode.UNAVAILABLE,
									 "Unable to decode MODIFYDN response " +
									 "from server " +
									 theModifyDNConnection.ldapServer.
									 toString());
		responseMessage = new LDAPMessage(originalOperation.messageID, modifyDNResponse);
		theContext.connectionIsValid = false;
		return responseMessage;
	    }
	    
            responseMessage.setMessageID(originalOperation.messageID);
            // Referral replies are handled like modify: answered directly or stacked and followed
            // by recursion.
            if (responseMessage.getModifyDNResponse().getResultCode() == LDAPResultCode.REFERRAL) {
                responseMessage = handleReferralsForModifyDN(theContext, responseMessage);
                if ( responseMessage != null) {
                    responseMessage.setMessageID(originalOperation.messageID);
                    return responseMessage;
                }
                // Modify DN follows the BIND policy for the group that received the 
                // operation, so it will either use anonymous or the authenticated
                // identity when chasing referrals, as determined by the Network
                // Group.
                responseMessage = processModifyDNRequest(theContext, true);
                // A successful referred rename ties the client to this view and to the server of
                // the connection this call started with.
                if (responseMessage.getModifyDNResponse().getResultCode()  == LDAPResultCode.SUCCESS) {
                    // Successful: keep this client on this data view and server.
                    clientConnection.setDataViewAffinity(this);
                    serverPool.setServerAffinity(clientConnection, theModifyDNConnection.ldapServer,
                                             true);
                }
                return unmapResult(responseMessage);
            } else {
                // Every direct reply updates the server's activity time here, whether or not it
                // succeeded; affinity follows only a success.
                theModifyDNConnection.ldapServer.setLastServerActivityTime(TimeThread.getTime());
                if(responseMessage.getModifyDNResponse().getResultCode() == LDAPResultCode.SUCCESS) {
                    // Successful: keep this client on this data view and server.
                    clientConnection.setDataViewAffinity(this);
                    serverPool.setServerAffinity(clientConnection, theModifyDNConnection.
                                                 ldapServer, true);
                }
	    
                return unmapResult(responseMessage);
            } 

        } catch (IOException ioe) { 
            if (Category.EXCEPTION.logsAtDebug()) {
		Log.debug(Category.EXCEPTION, "", ioe);
	    }
            ModifyDNResponse modifyDNResponse = new ModifyDNResponse(LDAPResultCode.UNAVAILABLE,
                                                "Unable to send MODIFYDN request to server " +
                                                theModifyDNConnection.ldapServer.toString());
            LDAPMessage responseMessage = new LDAPMessage(originalOperation.messageID, 
                                                          modifyDNResponse);
            theContext.connectionIsValid = false;
            return responseMessage;
        } catch (Exception ioe) {
	    if (Category.EXCEPTION.logsAtDebug()) {
		Log.debug(Category.EXCEPTION, "", ioe);
	    }
	    ModifyDNResponse modifyDNResponse = new ModifyDNResponse(
		LDAPResultCode.OPERATIONS_ERROR, "Server Error.");
	    LDAPMessage responseMessage = new LDAPMessage(originalOperation.messageID,
							  modifyDNResponse);
	    return responseMessage;
        } finally {
            if (requestMessage.getSnapshotAvailable()) {
                requestMessage.restoreSnapshot();
            }
            theContext.requestOutstanding = false;
        }
    }
        
    /**
     * Sends a <code>CompareRequest</code> message, which was received from a 
     * client, 
     * to the backend server that was allocated when the LDAP server 
     * OpConnection was created; waits for the corresponding response  
     * message; 
     * and returns that response. 
     * The method synchronously handles all referrals returned by the server. 
     * <p>
     * If any error condition arises in the handling of this message, then 
     * this method will set the proper result code on the 
     * response and return that response.
     * 
     * @param ctx <code>LDAPDataViewOpContext</code>
     * @param requestMessage the compare request received from the client.
     * @return    the compare response
     */
    public LDAPMessage processCompareRequest(LDAPDataViewOpContext ctx, 
                                             LDAPMessage requestMessage) {
        // Compare runs through the same context-stored request as the write operations.
        ctx.lastRequestMessage = requestMessage;
        return processCompareRequest(ctx, false);
    }

    /**
     * Makes one attempt of a compare. It needs no read-only check because it changes nothing,
     * follows referrals over read connections, and adds a proxied control only when the server
     * also uses it for reads. compareTrue and compareFalse count as success for affinity.
     */
    private LDAPMessage processCompareRequest(LDAPDataViewOpContext theContext, 
                                              boolean processReferral) {
        OpConnection theCompareConnection = theContext.opConnection;
        ClientOperation originalOperation = theContext.clientOperation;
        ClientConnection clientConnection = originalOperation.clientConnection;
        LDAPMessage requestMessage = theContext.lastRequestMessage;

        // Needed for operation logging
        String authzid = null;
        
        LDAPURL referralUrl = null;
        
        if (processReferral) {
            String [] _errorMsg = new String[1];
            LDAPURL [] _tempoReferralUrl = new LDAPURL[1];
            
            // Referral passes ask for a read connection, as search does.
            int _resultCode = getConnectionFromUrls(theContext, _CONNECTION_FOR_READ,
                            _errorMsg, _tempoReferralUrl);
            if (_resultCode != LDAPResultCode.SUCCESS) {
                CompareResponse _resp = new CompareResponse(_resultCode, _errorMsg[0]);
                return new LDAPMessage(originalOperation.messageID, _resp);
            }
            referralUrl = _tempoReferralUrl[0];
            theCompareConnection = theContext.opConnection;
        }

        if (!processReferral) {
            requestMessage.getCompareRequest();
            // The attribute flow check can answer the compare before mapping; its response is
            // returned with the client's message ID.
            ProtocolOp cmpResponseOp = checkAttributeFlow(requestMessage.getCompareRequest());
            if (cmpResponseOp != null) {
                return new LDAPMessage(originalOperation.messageID, cmpResponseOp);
            }

            // A mapped compare for a DN with server attributes is answered with NO_SUCH_OBJECT,
            // and other mapped compares run on a duplicate.
            if (isMapped(requestMessage.getCompareRequest())) {
                if (containsServerAttributes
                           (requestMessage.getCompareRequest().getNormalizedDN())) {
                    CompareResponse _resp = new CompareResponse( LDAPResultCode.NO_SUCH_OBJECT, "");
                    return new LDAPMessage(originalOperation.messageID, _resp);
                } 
                StringBuffer errorBuffer = new StringBuffer();
                requestMessage = mapCompareRequest(new LDAPMessage(originalOperation.messageID, 
                                                  requestMessage.getCompareRequest().duplicate(),
                                                  requestMessage.getControls()),
                                                  errorBuffer);
                // Mapping failure text is returned with UNAVAILABLE.
                if (errorBuffer.length() != 0) {
                    CompareResponse compareResponse = new CompareResponse( 
                                                      LDAPResultCode.UNAVAILABLE, 
                                                      errorBuffer.toString());
                    return new LDAPMessage(originalOperation.messageID, compareResponse);
                }
            }
        } else {
            // A referral pass retargets the compare to the URL's DN under the same non-empty and
            // different-DN rule as the write operations.
            CompareRequest _curRequest = requestMessage.getCompareRequest();
            String _curEntryDN = _curRequest.getNormalizedDN();
            String _newEntryDN = referralUrl.getNormalizedDN();
            if (!(_newEntryDN.equals("")) && !(_newEntryDN.equalsIgnoreCase(_curEntryDN))) {
                LDAPMessage _newReqMsg = new LDAPMessage(originalOperation.messageID, 
                                                    _curRequest.duplicate(),
                                                    requestMessage.getControls());
                CompareRequest _newRequest = _newReqMsg.getCompareRequest();
                _newRequest.setEntryDN(_newEntryDN);
                requestMessage = _newReqMsg;
                theContext.lastRequestMessage = _newReqMsg;
                if (Category.BACKEND.logsAtDebug()) {
                    Log.debug(Category.BACKEND, "Referral to follow, new entry DN:" + 
                          _newEntryDN);
                }
            }
        }

        // Restore the request if an earlier attempt changed it.
        if (requestMessage.getSnapshotAvailable()) {
            requestMessage.restoreSnapshot();
        }
        LDAPServer ldapServer = theCompareConnection.ldapServer; 
        // The connection's next message ID is used for the backend request and for matching its
        // reply.
        int newMessageID = theCompareConnection.nextMessageID();
        requestMessage.setMessageID(newMessageID);
        theContext.messageID = newMessageID;

        CompareRequest compareRequest = requestMessage.getCompareRequest();
        // Reads need one more condition than writes: useProxiedAuthForReads must also hold before
        // a control is added.
        if (!originalOperation.alreadyContainsProxiedAuth && ldapServer.useProxiedAuth() &&
            ldapServer.useProxiedAuthForReads() && !clientConnection.internalBindRequest.getBindDN().equals(theContext.currentUser)) {
            if (!requestMessage.getSnapshotAvailable()) { 
                requestMessage.takeSnapshot();
            }
            ProxiedAuthControl p;
            if (processReferral && clientConnection.getNetworkGroup().
                    getReferralBindPolicy() == 0) {
                p = distributionServer.
                    getAnonymousProxiedControl(ldapServer.useProxiedAuthV1);
            } else {
                p = clientConnection.
                    getIdentityProxyAuthControl(this, pathString, 
                             ldapServer.useProxiedAuthV1);
            }
            if (p != null) {
                requestMessage.setProxiedAuthControl(p);
                authzid = "dn:" + p.getUserDN();
            }
        } else if (originalOperation.alreadyContainsProxiedAuth && 
                !theContext.internalOp) {
            // A client-supplied proxied control is mapped for the compare's normalized DN; a
            // non-null result ends the compare.
            InternalResult result = InternalProcessing.mapProxiedAuthControl(
                distributionServer,originalOperation, requestMessage,
                compareRequest.getNormalizedDN(), ldapServer.useProxiedAuthV1, 
		theContext);
		
            if (result != null) {
		theContext.connectionIsValid = result.connectionValid();
                if (requestMessage.getSnapshotAvailable()) {
                    requestMessage.restoreSnapshot();
                }
                return result.resultMessage;
            }
            authzid = originalOperation.authzid;
        }

        try {
            if (originalOperation.abandonRequested) {
                return null;
            }
            logCompareRequestServerOp(originalOperation, requestMessage, 
                                      authzid, theCompareConnection);
            // The compare is logged, then sent, and only then marked outstanding.
            theCompareConnection.sendRequest(requestMessage);
            theContext.requestOutstanding = true;
            
            if (originalOperation.abandonRequested) {
                return null;
            }
            
            LDAPMessage responseMessage;
            try {
                // Reads the compare reply with the backend message ID.
                responseMessage = theCompareConnection.readMessage(theContext.messageID);
                logCompareResponseServerOp(originalOperation, responseMessage, 
                                           theCompareConnection);
            } catch (IOException ioe) {
		if (Category.EXCEPTION.logsAtDebug()) {
		    Log.debug(Category.EXCEPTION, "", ioe);
		}
                CompareResponse compareResponse = new CompareResponse(LDAPResultCode.UNAVAILABLE, 
                                                   "Unable to read COMPARE response from server " + 
                                                   theCompareConnection.ldapServer.toString());
                responseMessage = new LDAPMessage(originalOperation.messageID, compareResponse);
                theContext.connectionIsValid = false;
                return responseMessage;
            } catch (Exception e) {   
		if (Category.EXCEPTION.logsAtDebug()) {
		    Log.debug(Category.EXCEPTION, "", e);
		}
		CompareResponse compareResponse = new CompareResponse(
		    LDAPResultCode.OPERATIONS_ERROR, "Server Error.");
		responseMessage = new LDAPMessage(originalOperation.messageID, compareResponse);
		return responseMessage;
            } 
	    // A null compare reply is treated as undecodable and the connection is marked invalid.
	    if (responseMessage == null) {
		CompareResponse compareResponse = new CompareResponse(LDAPResultCode.UNAVAILABLE, "Unable to decode compare response from server " +
								      theCompareConnection.ldapServer.toString());
		responseMessage = new LDAPMessage(originalOperation.messageID, compareResponse);
		theContext.connectionIsValid = false;
		return responseMessage;
	    }
	    
            // Any decoded compare reply counts as server activity, before its result code is
            // looked at.
            theCompareConnection.ldapServer.setLastServerActivityTime(TimeThread.getTime());
            responseMessage.setMessageID(originalOperation.messageID);
            
            // Referral replies go through handleReferralsForCompare; a null return means the
            // referral was stacked and is followed next.
            if (responseMessage.getCompareResponse().getResultCode() == LDAPResultCode.REFERRAL) {
                responseMessage = handleReferralsForCompare(theContext, responseMessage);
                if ( responseMessage != null) {
                    responseMessage.setMessageID(originalOperation.messageID);
                    return responseMessage;
                }
                // The referral pass's answer is unmapped before it is returned.
                responseMessage = processCompareRequest(theContext, true);
                return unmapResult(responseMessage);
            } else {
                // 5 and 6: compareFalse / compareTrue
                if(responseMessage.getCompareResponse().getResultCode() == LDAPResultCode.COMPARE_FALSE ||
                   responseMessage.getCompareResponse().getResultCode() == LDAPResultCode.COMPARE_TRUE) {
                    // A compare that returned true or false is a working exchange, so the activity
                    // time is refreshed and affinity is set.
                    theCompareConnection.ldapServer.setLastServerActivityTime(TimeThread.getTime());
                    // Successful compare: keep this client on this data view and server.
                    theContext.clientOperation.clientConnection.setDataViewAffinity(this);
                    // Reads pass false to setServerAffinity where writes pass true.
                    serverPool.setServerAffinity(clientConnection, theCompareConnection.
                                   ldapServer, false);
                }
                return unmapResult(responseMessage);
            }
        } catch (IOException ioe) {
	     if (Category.EXCEPTION.logsAtDebug()) {
		 Log.debug(Category.EXCEPTION, "", ioe);
	     }
             CompareResponse compareResponse = new CompareResponse(LDAPResultCode.UNAVAILABLE, 
                                                "Unable to read COMPARE response from server " + 
                                                theCompareConnection.ldapServer.toString());
             LDAPMessage responseMessage = new LDAPMessage(originalOperation.messageID, 
				                           compareResponse);
             theContext.connectionIsValid = false;
             return responseMessage;
        } catch (Exception e) {   
	    if (Category.EXCEPTION.logsAtDebug()) {
		Log.debug(Category.EXCEPTION, "", e);
	    }
	    CompareResponse compareResponse = new CompareResponse(
		LDAPResultCode.OPERATIONS_ERROR, "Server Error.");
	    LDAPMessage responseMessage = new LDAPMessage(originalOperation.messageID, 
						     compareResponse);
	    return responseMessage;
        } finally {
            // The finally block undoes any proxied control added to the message and clears the
            // outstanding flag.
            if (requestMessage.getSnapshotAvailable()) {
                requestMessage.restoreSnapshot();
            }
            theContext.requestOutstanding = false;
        }
    }
                        
    /**
     * Sends a <code>DeleteRequest</code> message, which was received from a 
     * client, 
     * to the backend server that was allocated when the LDAP server 
     * OpConnection was created; waits for the corresponding response  
     * message; 
     * and returns that response. 
     * The method synchronously handles all referrals returned by the server. 
     * <p>
     * If any error condition arises in the handling of this message, then 
     * this method will set the proper result code on the 
     * response and return that response.
     * 
     * @param ctx <code>LDAPDataViewOpContext</code>
     * @param requestMessage the delete request received from the client.
     * @return    the delete response
     */
    public LDAPMessage processDeleteRequest(LDAPDataViewOpContext ctx, 
                                            LDAPMessage requestMessage) {
        // The delete request is stored on the context before the worker runs; rollbackAddRequest
        // relies on this entry point too.
        ctx.lastRequestMessage = requestMessage;
        return processDeleteRequest(ctx, false);
    }

    /**
     * Makes one attempt of a delete with the write-operation phases: read-only check, optional
     * switch to a referred connection, mapping or DN retargeting, proxied control, send, read and
     * referral recursion.
     */
    private LDAPMessage processDeleteRequest(LDAPDataViewOpContext theContext, 
                                             boolean processReferral) {
        OpConnection theDeleteConnection = theContext.opConnection;
        ClientOperation originalOperation = theContext.clientOperation;
        ClientConnection clientConnection = originalOperation.clientConnection;
        LDAPMessage requestMessage = theContext.lastRequestMessage;

        // Needed for operation logging
        String authzid = null;

        // Read-only views refuse deletes before anything is sent.
        if (readOnly) {
            DeleteResponse _response = new DeleteResponse(LDAPResultCode.UNWILLING_TO_PERFORM, 
                                                    "Read-only data view.");
            return new LDAPMessage(originalOperation.messageID, _response);
        }

        LDAPURL referralUrl = null;
        
        if (processReferral) {
            String [] _errorMsg = new String[1];
            LDAPURL [] _tempoReferralUrl = new LDAPURL[1];
            
            // A referral pass first moves to a write connection for the newest stacked referral.
            int _resultCode = getConnectionFromUrls(theContext, _CONNECTION_FOR_WRITE,
                            _errorMsg, _tempoReferralUrl);
            if (_resultCode != LDAPResultCode.SUCCESS) {
                DeleteResponse _resp = new DeleteResponse(_resultCode, _errorMsg[0]);
                return new LDAPMessage(originalOperation.messageID, _resp);
            }
            referralUrl = _tempoReferralUrl[0];
            theDeleteConnection = theContext.opConnection;
        }

        if (!processReferral) {
            // Only requests that isMapped accepts are checked for server attributes and mapped;
            // others are sent as received.
            if (isMapped(requestMessage.getDeleteRequest())) {
                if (containsServerAttributes
                           (requestMessage.getDeleteRequest().getNormalizedDN())) {
                    DeleteResponse _resp = new DeleteResponse(LDAPResultCode.NO_SUCH_OBJECT, "");
                    return new LDAPMessage(originalOperation.messageID, _resp);
                } 
                StringBuffer errorBuffer = new StringBuffer();
                // Any text in errorBuffer means mapping failed, and a null message means the
                // mapping dropped the request.
                requestMessage = mapDeleteRequest(new LDAPMessage(originalOperation.messageID, 
                                                 requestMessage.getDeleteRequest().duplicate(),
                                                 requestMessage.getControls()),
                                                 errorBuffer);
                if (errorBuffer.length() != 0) {
                    DeleteResponse deleteResponse = new DeleteResponse(LDAPResultCode.UNAVAILABLE, 
                                                        errorBuffer.toString());
                    return new LDAPMessage(originalOperation.messageID, deleteResponse);
                }
                // After the error check, a null mapped message means the request was dropped;
                // handleDroppedRequest produces the reply.
                if (requestMessage == null) {
                    return handleDroppedRequest(
                                originalOperation.clientConnection.connectionID,
                                originalOperation.operationID,
                                originalOperation.messageID);
                }
            }
        } else {
            // The referral pass targets the URL's DN when it is non-empty and different, and
            // stores the copy on the context for further hops.
            DeleteRequest _curRequest = requestMessage.getDeleteRequest();
            String _curEntryDN = _curRequest.getNormalizedDN();
            String _newEntryDN = referralUrl.getNormalizedDN();
            if (!(_newEntryDN.equals("")) && !(_newEntryDN.equalsIgnoreCase(_curEntryDN))) {
                LDAPMessage _newReqMsg = new LDAPMessage(originalOperation.messageID, 
                                                    _curRequest.duplicate(),
                                                    requestMessage.getControls());
                DeleteRequest _newRequest = _newReqMsg.getDeleteRequest();
                _newRequest.setEntryDN(_newEntryDN);
                requestMessage = _newReqMsg;
                theContext.lastRequestMessage = _newReqMsg;
                
                if (Category.BACKEND.logsAtDebug()) {
                    Log.debug(Category.BACKEND, "Referral to follow, new entry DN" + 
                          _newEntryDN);
                }
            }
        }

        // Restore the request if an earlier attempt changed it.
        if (requestMessage.getSnapshotAvailable()) {
            requestMessage.restoreSnapshot();
        }
        LDAPServer ldapServer = theDeleteConnection.ldapServer; 
        // The delete goes out under the connection's next message ID.
        int newMessageID = theDeleteConnection.nextMessageID();
        requestMessage.setMessageID(newMessageID);
        theContext.messageID = newMessageID;

        DeleteRequest deleteRequest = requestMessage.getDeleteRequest();
        // The proxied control conditions match modify: no client control, server uses proxied
        // auth, and internal bind DN differs from currentUser.
        if (!originalOperation.alreadyContainsProxiedAuth &&
            ldapServer.useProxiedAuth() && !clientConnection.internalBindRequest.getBindDN().equals(theContext.currentUser)) {
            if (!requestMessage.getSnapshotAvailable()) {
                requestMessage.takeSnapshot();
            }
            ProxiedAuthControl p;
            if (processReferral && clientConnection.getNetworkGroup().
                    getReferralBindPolicy() == 0) {
                p = distributionServer.
                    getAnonymousProxiedControl(ldapServer.useProxiedAuthV1);
            } else {
                p = clientConnection.
                    getIdentityProxyAuthControl(this, pathString, 
                           ldapServer.useProxiedAuthV1);
            }
            if (p != null) {
                requestMessage.setProxiedAuthControl(p);
                authzid = "dn:" + p.getUserDN();
            }
        } else if (originalOperation.alreadyContainsProxiedAuth && 
                !theContext.internalOp) {
            // Client-supplied proxied controls are mapped for the normalized target DN; a non-null
            // result is returned as the answer.
            InternalResult result = InternalProcessing.mapProxiedAuthControl(
                distributionServer, originalOperation, requestMessage,
		deleteRequest.getNormalizedDN(), ldapServer.useProxiedAuthV1,
		theContext);
		
            if (result != null) {
		theContext.connectionIsValid = result.connectionValid();
                if (requestMessage.getSnapshotAvailable()) {
                    requestMessage.restoreSnapshot();
                }
                return result.resultMessage;
            }
            authzid = originalOperation.authzid;
        }

        try {
            // An abandoned delete returns null before it is logged or sent.
            if (originalOperation.abandonRequested) {
                return null;
            }
            logDeleteRequestServerOp(originalOperation, requestMessage, 
                                     authzid, theDeleteConnection);
            theDeleteConnection.sendRequest(requestMessage);
            theContext.requestOutstanding = true;
            
            if (originalOperation.abandonRequested) {
                return null;
            }
            
            LDAPMessage responseMessage;
            try {
                // The reply is matched by the backend message ID stored on the context.
                responseMessage = theDeleteConnection.readMessage(theContext.messageID);
                logDeleteResponseServerOp(originalOperation, responseMessage, 
                                          theDeleteConnection);
            } catch (IOException ioe) {
		if (Category.EXCEPTION.logsAtDebug()) {
		    Log.debug(Category.EXCEPTION, "", ioe);
		}
                DeleteResponse deleteResponse = new DeleteResponse(LDAPResultCode.UNAVAILABLE, 
                                                   "Unable to read DELETE response from server " + 
                                                   theDeleteConnection.ldapServer.toString());
                responseMessage = new LDAPMessage(originalOperation.messageID, deleteResponse);
                theContext.connectionIsValid = false;
                return responseMessage;
            } catch (Exception e) {   
		if (Category.EXCEPTION.logsAtDebug()) {
		    Log.debug(Category.EXCEPTION, "", e);
		}
		DeleteResponse deleteResponse = new DeleteResponse(
		    LDAPResultCode.OPERATIONS_ERROR, "Server Error.");
		responseMessage = new LDAPMessage(originalOperation.messageID, deleteResponse);
		return responseMessage;
            }

	    if (responseMessage == null) {
		DeleteResponse deleteResponse = new DeleteResponse(LDAPResultCode.UNAVAILABLE, 
								   "Unable to decode delete response from server " + 
								   theDeleteConnection.ldapServer.toString());
		responseMessage = new LDAPMessage(originalOperation.messageID, deleteResponse);
		theContext.connectionIsValid = false;
		return responseMessage;
	    }
            responseMessage.setMessageID(originalOperation.messageID);
            
            // A referral is either answered by handleReferralsForDelete or stacked and followed by
            // a recursive call with processReferral true.
            if (responseMessage.getDeleteResponse().getResultCode()  == LDAPResultCode.REFERRAL) {
                responseMessage = handleReferralsForDelete(theContext, responseMessage);
                if ( responseMessage != null) {
                    responseMessage.setMessageID(originalOperation.messageID);
                    return responseMessage;
                }
                // Delete follows the BIND policy for the group that received the 
                // operation, so it will either use anonymous or the authenticated
                // identity when chasing referrals, as determined by the Network
                // Group.
                responseMessage = processDeleteRequest(theContext, true);
                // Success after a referral sets affinity with true, as for the other writes.
                if (responseMessage.getDeleteResponse().getResultCode()  == LDAPResultCode.SUCCESS) {
                    // Successful: keep this client on this data view and server.
                    clientConnection.setDataViewAffinity(this);
                    serverPool.setServerAffinity(clientConnection, theDeleteConnection.ldapServer,
                                   true);
                }
                return unmapResult(responseMessage);
            } else {
                // A direct success updates the server's activity time and ties the client to this
                // view and server.
                if(responseMessage.getDeleteResponse().getResultCode()  == LDAPResultCode.SUCCESS) {
                    theDeleteConnection.ldapServer.setLastServerActivityTime(TimeThread.getTime());
		    // Successful: keep this client on this data view and server.
		    clientConnection.setDataViewAffinity(this);
		    serverPool.setServerAffinity(clientConnection, theDeleteConnection.
						 ldapServer, true);
		}
                return unmapResult(responseMessage);
            } 

        } catch (IOException ioe) { 
	     if (Category.EXCEPTION.logsAtDebug()) {
		 Log.debug(Category.EXCEPTION, "", ioe);
	     }
             DeleteResponse deleteResponse = new DeleteResponse(LDAPResultCode.UNAVAILABLE, 
                                                "Unable to read DELETE response from server " + 
                                                theDeleteConnection.ldapServer.toString());
             LDAPMessage responseMessage = new LDAPMessage(originalOperation.messageID, 
				                                   deleteResponse);
	     theContext.connectionIsValid = false;
             return responseMessage;
        } catch (Exception e) {   
	    if (Category.EXCEPTION.logsAtDebug()) {
		Log.debug(Category.EXCEPTION, "", e);
	    }
	    DeleteResponse deleteResponse = new DeleteResponse(
		LDAPResultCode.OPERATIONS_ERROR, "Server Error.");
	    LDAPMessage responseMessage = new LDAPMessage(originalOperation.messageID, 
						     deleteResponse);
	    // Here an unexpected exception also marks the connection invalid, so it is not handed back
	    // for reuse.
	    theContext.connectionIsValid = false;
	    return responseMessage;
        } finally {
            // The snapshot restore and outstanding-flag reset run on every exit from the try.
            if (requestMessage.getSnapshotAvailable()) {
                requestMessage.restoreSnapshot();
            }     
            theContext.requestOutstanding = false;
        }
    }
                                    
    /**
     * Sends a <code>AddRequest</code> message, which was received from a 
     * client, 
     * to the backend server that was allocated when the LDAP server 
     * OpConnection was created; waits for the corresponding response  
     * message; 
     * and returns that response. 
     * The method synchronously handles all referrals returned by the server. 
     * <p>
     * If any error condition arises in the handling of this message, then 
     * this method will set the proper result code on the 
     * response and return that response.
     * 
     * @param ctx <code>LDAPDataViewOpContext</code>
     * @param requestMessage the add request received from the client.
     * @return    the ADD response
     */
    public LDAPMessage processAddRequest(LDAPDataViewOpContext ctx, 
                                         LDAPMessage requestMessage) {
        // The add request is stored on the context where the worker and its referral passes read
        // it.
        ctx.lastRequestMessage = requestMessage;
        return processAddRequest(ctx, false);
    }

    /**
     * Makes one attempt of an add with the write-operation phases. The attribute flow check runs
     * on every pass, referral passes included, and mapping has no dropped-request case.
     */
    private LDAPMessage processAddRequest(LDAPDataViewOpContext theContext, 
                                          boolean processReferral) {
        // Needed for operation logging
        String authzid = null;

        OpConnection theAddConnection = theContext.opConnection;
        ClientOperation originalOperation = theContext.clientOperation;
        ClientConnection clientConnection = originalOperation.clientConnection;
        LDAPMessage requestMessage = theContext.lastRequestMessage;

        // Read-only views refuse adds before any other check.
        if (readOnly) {
            AddResponse modifyResponse = new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM, 
                                                    "Read-only data view.");
            return new LDAPMessage(originalOperation.messageID, modifyResponse);
        }

        // This check sits outside the processReferral branch, so it also runs on referral passes,
        // against the request currently stored on the context.
        ProtocolOp addResponseOp = checkAttributeFlow(requestMessage.getAddRequest());
        if (addResponseOp != null) {
            return new LDAPMessage(originalOperation.getMessageID(), addResponseOp);
        }

        LDAPURL referralUrl = null;
        
        if (processReferral) {
            String [] _errorMsg = new String[1];
            LDAPURL [] _tempoReferralUrl = new LDAPURL[1];
            
            // A referral pass takes a write connection to the newest stacked referral.
            int _resultCode = getConnectionFromUrls(theContext, _CONNECTION_FOR_WRITE,
                            _errorMsg, _tempoReferralUrl);
            if (_resultCode != LDAPResultCode.SUCCESS) {
                AddResponse _resp = new AddResponse(_resultCode, _errorMsg[0]);
                return new LDAPMessage(originalOperation.messageID, _resp);
            }
            referralUrl = _tempoReferralUrl[0];
            theAddConnection = theContext.opConnection;
        }
                
        if (!processReferral) {
            AddRequest addRequest = requestMessage.getAddRequest();
            // Mapped adds are checked for server attributes and then mapped on a duplicate of the
            // request.
            if (isMapped(addRequest)) {
                if (containsServerAttributes
                           (addRequest.getNormalizedDN())) {
                    AddResponse _resp = new AddResponse(LDAPResultCode.NO_SUCH_OBJECT, "");
                    return new LDAPMessage(originalOperation.messageID, _resp);
                } 
                StringBuffer errorBuffer = new StringBuffer();
                requestMessage = mapAddRequest(new LDAPMessage(originalOperation.messageID, 
                                                  addRequest.duplicate(),
                                                  requestMessage.getControls()),
                                                  errorBuffer);
                // A mapping failure is returned as UNAVAILABLE with the mapping's text.
                if (errorBuffer.length() != 0) {
                    AddResponse addResponse = new AddResponse(
                                              LDAPResultCode.UNAVAILABLE, errorBuffer.toString());
                    return new LDAPMessage(originalOperation.messageID, addResponse);
                }
            }
        } else {
            // The referral pass uses the URL's DN as the new entry DN when it is non-empty and
            // different from the current one.
            AddRequest _curRequest = requestMessage.getAddRequest();
            String _curEntryDN = _curRequest.getNormalizedDN();
            String _newEntryDN = referralUrl.getNormalizedDN();
            if (!(_newEntryDN.equals("")) && !(_newEntryDN.equalsIgnoreCase(_curEntryDN))) {
                LDAPMessage _newReqMsg = new LDAPMessage(originalOperation.messageID, 
                                                    _curRequest.duplicate(),
                                                    requestMessage.getControls());
                AddRequest _newRequest = _newReqMsg.getAddRequest();
                _newRequest.setEntryDN(_newEntryDN);
                requestMessage = _newReqMsg;
                theContext.lastRequestMessage = _newReqMsg;
                if (Category.BACKEND.logsAtDebug()) {
                    Log.debug(Category.BACKEND, "Referral to follow, new entry DN" + 
                          _newEntryDN);
                }
            }
        }

        // Restore the request if an earlier attempt changed it.
        if (requestMessage.getSnapshotAvailable()) {
            requestMessage.restoreSnapshot();
        }
        LDAPServer ldapServer = theAddConnection.ldapServer; 
        // The backend message ID replaces the client's for the send and the reply match.
        int newMessageID = theAddConnection.nextMessageID();
        requestMessage.setMessageID(newMessageID);
        theContext.messageID = newMessageID;
        
        AddRequest addRequest = requestMessage.getAddRequest();
        // A proxied control is added under the same three conditions as the other writes.
        if (!originalOperation.alreadyContainsProxiedAuth &&
            ldapServer.useProxiedAuth() && !clientConnection.internalBindRequest.getBindDN().equals(theContext.currentUser)) {
            if (!requestMessage.getSnapshotAvailable()) {
                requestMessage.takeSnapshot();
            }
            ProxiedAuthControl p;
            if (processReferral && clientConnection.getNetworkGroup().
                    getReferralBindPolicy() == 0) {
                p = distributionServer.
                    getAnonymousProxiedControl(ldapServer.useProxiedAuthV1);
            } else {
                p = clientConnection.
                    getIdentityProxyAuthControl(this, pathString, 
                           ldapServer.useProxiedAuthV1);
            }
            if (p != null) {
                requestMessage.setProxiedAuthControl(p);
                authzid = "dn:" + p.getUserDN();
            }
        } else if (originalOperation.alreadyContainsProxiedAuth && 
                !theContext.internalOp) {
            // A client-supplied proxied control is mapped for the normalized entry DN; a non-null
            // result is the answer.
            InternalResult result = InternalProcessing.mapProxiedAuthControl(
                distributionServer, originalOperation, requestMessage,
                addRequest.getNormalizedDN(), ldapServer.useProxiedAuthV1,
		theContext);

            if (result != null) {
                theContext.connectionIsValid = result.connectionValid();
                if (requestMessage.getSnapshotAvailable()) {
                    requestMessage.restoreSnapshot();
                }
                return result.resultMessage;
            }
            authzid = originalOperation.authzid;
        }

        try {
            if (originalOperation.abandonRequested) {
                return null;
            }
            logAddRequestServerOp(originalOperation, requestMessage, 
                                  authzid, theAddConnection);
            // logAddRequestServerOp runs before the send, so the request is logged even when the
            // send fails.
            theAddConnection.sendRequest(requestMessage);
            theContext.requestOutstanding = true;
            
            if (originalOperation.abandonRequested) {
                return null;
            }
            
            LDAPMessage responseMessage;
            try {
                // Reads the add reply for the backend message ID.
                responseMessage = theAddConnection.readMessage(theContext.messageID);
                logAddResponseServerOp(originalOperation, responseMessage, 
                                       theAddConnection);
            } catch (IOException ioe) {
		if (Category.EXCEPTION.logsAtDebug()) {
		    Log.debug(Category.EXCEPTION, "", ioe);
		}
                AddResponse addResponse = new AddResponse(LDAPResultCode.UNAVAILABLE, 
                                                "Unable to read ADD response from server " + 
                                                theAddConnection.ldapServer.toString());
                responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
                theContext.connectionIsValid = false;
                return responseMessage;
            } catch (Exception e) {   
		if (Category.EXCEPTION.logsAtDebug()) {
		    Log.debug(Category.EXCEPTION, "", e);
		}
                AddResponse addResponse = new AddResponse( 
		    LDAPResultCode.OPERATIONS_ERROR, "Server Error.");
		responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
		return responseMessage;
            }

	    if (responseMessage == null) {
		AddResponse addResponse = new AddResponse(LDAPResultCode.UNAVAILABLE, 
							  "Unable to decode add response from server " +
							  theAddConnection.ldapServer.toString());
		responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
		theContext.connectionIsValid = false;
		return responseMessage;
	    }
            responseMessage.setMessageID(originalOperation.messageID);
            
            // Referral replies are handled by handleReferralsForAdd and, when stacked, followed
            // through recursion.
            if (responseMessage.getAddResponse().getResultCode() == LDAPResultCode.REFERRAL) {
                responseMessage = handleReferralsForAdd(theContext, responseMessage);
                if ( responseMessage != null) {
                    responseMessage.setMessageID(originalOperation.messageID);
                    return responseMessage;
                }
                // Add follows the BIND policy for the group that received the 
                // operation, so it will either use anonymous or the authenticated
                // identity when chasing referrals, as determined by the Network
                // Group.
                responseMessage = processAddRequest(theContext, true);
                // A referred add that succeeds ties the client to this view with write affinity.
                if (responseMessage.getAddResponse().getResultCode() == LDAPResultCode.SUCCESS) {
                    // Successful: keep this client on this data view and server.
                    clientConnection.setDataViewAffinity(this);
                    serverPool.setServerAffinity(clientConnection, theAddConnection.ldapServer,
                                   true);
                }
                return unmapResult(responseMessage);
            } else {
                // A direct success refreshes the server's activity time and sets affinity.
                if(responseMessage.getAddResponse().getResultCode()  == LDAPResultCode.SUCCESS) {
                    theAddConnection.ldapServer.setLastServerActivityTime(TimeThread.getTime());
		    // Successful: keep this client on this data view and server.
		    clientConnection.setDataViewAffinity(this);
		    serverPool.setServerAffinity(clientConnection, theAddConnection.
						 ldapServer, true);
		}
                return unmapResult(responseMessage);
            } 

        } catch (IOException ioe) { 
	    if (Category.EXCEPTION.logsAtDebug()) {
		Log.debug(Category.EXCEPTION, "", ioe);
	    }
            AddResponse addResponse = new AddResponse(LDAPResultCode.UNAVAILABLE, 
                                                "Unable to send ADD request to server " +
                                                ldapServer.toString());
            LDAPMessage responseMessage = new LDAPMessage(originalOperation.messageID, 
                                                          addResponse);
            theContext.connectionIsValid = false;
            return responseMessage;
        } catch (Exception e) {   
	    if (Category.EXCEPTION.logsAtDebug()) {
		Log.debug(Category.EXCEPTION, "", e);
	    }
	    // Here an unexpected exception gives UNAVAILABLE rather than OPERATIONS_ERROR, and it
	    // marks the connection invalid.
	    AddResponse addResponse = new AddResponse( 
		LDAPResultCode.UNAVAILABLE, "Server Error.");
	    LDAPMessage responseMessage = new LDAPMessage
		(originalOperation.messageID, addResponse);
	    theContext.connectionIsValid = false;
	    return responseMessage;
        } finally {
            // The finally block restores the message and clears requestOutstanding.
            if (requestMessage.getSnapshotAvailable()) {
                requestMessage.restoreSnapshot();
            }     
            theContext.requestOutstanding = false;
        }
    }

    /**
     * Writes an add request as LDIF to a file for this view instead of sending it to a backend.
     * The request is mapped first when isMapped accepts it, and the answers use message ID 1.
     */
    public LDAPMessage processImportRequest(LDAPDataViewOpContext ctx,
               LDAPMessage requestMessage, String baseDir) {
        AddRequest addRequest = requestMessage.getAddRequest();
        // The mapping checks match processAddRequest: server-attribute DNs get NO_SUCH_OBJECT and
        // mapping errors get UNAVAILABLE.
        if (isMapped(addRequest)) {
            if (containsServerAttributes
                       (requestMessage.getAddRequest().getNormalizedDN())) {
                AddResponse _resp = new AddResponse(LDAPResultCode.NO_SUCH_OBJECT, "");
                // The responses carry message ID 1, not an ID taken from a client operation.
                return new LDAPMessage(1, _resp);
            } 
            StringBuffer errorBuffer = new StringBuffer();
            requestMessage = mapAddRequest(new LDAPMessage(1, 
                                              addRequest.duplicate(),
                                              requestMessage.getControls()),
                                              errorBuffer);
            if (errorBuffer.length() != 0) {
                AddResponse addResponse = new AddResponse(
                                          LDAPResultCode.UNAVAILABLE, errorBuffer.toString());
                return new LDAPMessage(1, addResponse);
            }
        }
        try {
            // The writer is opened once per context, on the first entry. Example: baseDir
            // "/data/imp" and view name "v1" give "/data/imp" plus the platform separator plus
            // "v1.ldif"; later entries on the same context append through the same writer.
            if (ctx.importWriter == null) {
                ctx.importWriter = new BufferedWriter(new FileWriter(baseDir 
                      + File.separator + getName() + ".ldif"));
            }
            StringBuffer buffer = new StringBuffer();
            // The mapped request is written, if mapping took place, since requestMessage was
            // replaced above.
            requestMessage.getAddRequest().toLDIF(buffer);
            ctx.importWriter.write(buffer.toString());
            ctx.importWriter.newLine();
            // Flushing after every entry puts each accepted entry in the file at once; this method
            // never closes the writer.
            ctx.importWriter.flush();
            return new LDAPMessage(1, 
                           new AddResponse(LDAPResultCode.SUCCESS, ""));
        } catch (IOException ioe) {
            // A write failure gives UNAVAILABLE with "IO Error"; the writer stays on the context.
            return new LDAPMessage(1, 
                           new AddResponse(LDAPResultCode.UNAVAILABLE, "IO Error"));
        } catch (Exception e) {   
            return new LDAPMessage(1, 
                           new AddResponse(LDAPResultCode.OPERATIONS_ERROR, "Server Error."));
        }
    }
        
    /**
     * Sends a <code>BindRequest</code> message, which was received from a 
     * client, 
     * to the backend server that was allocated when the LDAP server 
     * OpConnection was created; waits for the corresponding response  
     * message; 
     * and returns that response. 
     * The method synchronously handles all referrals returned by the server. 
     * <p>
     * If any error condition arises in the handling of this message, then 
     * this method will set the proper result code on the 
     * response and return that response.
     * 
     * @param ctx <code>LDAPDataViewOpContext</code>
     * @param requestMessage the bind request received from the client.
     * @return    the bind response
     */
    public LDAPMessage processBindRequest(LDAPDataViewOpContext ctx, 
                                          LDAPMessage requestMessage) {
        // The bind request is stored on the context for the worker and its referral passes.
        ctx.lastRequestMessage = requestMessage;
        return processBindRequest(ctx, false);
    }
    
    /**
     * Makes one attempt of a bind. It follows referrals over bind connections, rewrites the bind
     * DN on a referral pass, never adds a proxied control, and on success stores the bind on the
     * backend connection and on the client connection's view records.
     */
    private LDAPMessage processBindRequest(LDAPDataViewOpContext theContext, 
                                           boolean processReferral) {
        OpConnection theBindConnection = theContext.opConnection;
        ClientOperation originalOperation = theContext.clientOperation;
        ClientConnection clientConnection = originalOperation.clientConnection;
        LDAPMessage requestMessage = theContext.lastRequestMessage;

        LDAPURL referralUrl = null;
        
        if (processReferral) {
            String [] _errorMsg = new String[1];
            LDAPURL [] _tempoReferralUrl = new LDAPURL[1];
            
            // A referral pass opens a bind connection to the newest stacked referral.
            int _resultCode = getConnectionFromUrls(theContext, _CONNECTION_FOR_BIND,
                            _errorMsg, _tempoReferralUrl);
            if (_resultCode != LDAPResultCode.SUCCESS) {
                BindResponse _resp = new BindResponse(_resultCode, _errorMsg[0]);
                return new LDAPMessage(originalOperation.messageID, _resp);
            }
            referralUrl = _tempoReferralUrl[0];
            theBindConnection = theContext.opConnection;
        }

        if (!processReferral) {
            // A mapped bind is refused with NO_SUCH_OBJECT when its bind DN has server attributes,
            // and mapped on a duplicate otherwise.
            if (isMapped(requestMessage.getBindRequest())) {
                if (containsServerAttributes
                           (requestMessage.getBindRequest().getNormalizedBindDN())) {
                    BindResponse _resp = new BindResponse(LDAPResultCode.NO_SUCH_OBJECT, "");
                    return new LDAPMessage(originalOperation.messageID, _resp);
                } 
                StringBuffer errorBuffer = new StringBuffer();
                requestMessage = mapBindRequest(new LDAPMessage(originalOperation.messageID, 
                                               requestMessage.getBindRequest().duplicate(),
                                               requestMessage.getControls()),
                                               errorBuffer);
                // A bind mapping failure is logged as a request and then answered with
                // NO_SUCH_OBJECT and the mapping text, where the other operations use UNAVAILABLE.
                if (errorBuffer.length() != 0) {
                    logBindRequestServerOp(originalOperation, requestMessage, 
                                           null, theBindConnection);
                    
                    BindResponse _resp = new BindResponse(LDAPResultCode.NO_SUCH_OBJECT, errorBuffer.toString());
                    return new LDAPMessage(originalOperation.messageID, _resp);
                }
            }
        } else {
            // A referral pass replaces the bind DN with the URL's DN when it is non-empty and
            // differs case-insensitively.
            BindRequest _curRequest = requestMessage.getBindRequest();
            String _curBindDN= _curRequest.getNormalizedBindDN();
            String _newBindDN= referralUrl.getNormalizedDN();
            if (!(_newBindDN.equals("")) && !(_newBindDN.equalsIgnoreCase(_curBindDN))) {
                LDAPMessage _newReqMsg = new LDAPMessage(originalOperation.messageID, 
                                                    _curRequest.duplicate(),
                                                    requestMessage.getControls());
                BindRequest _newRequest = _newReqMsg.getBindRequest();
                _newRequest.setBindDN(_newBindDN);
                // The client connection records the referred bind DN as well.
                clientConnection.setReferralDN(_newBindDN);
                requestMessage = _newReqMsg;
                theContext.lastRequestMessage = _newReqMsg;

                if (Category.BACKEND.logsAtDebug()) {
                    Log.debug(Category.BACKEND, "Referral to follow, new bind DN" + 
                          _newBindDN);
                }
            }
        }

        if (requestMessage.getSnapshotAvailable()) {
            requestMessage.restoreSnapshot();
        }
        // The server is read from the context's connection, which after a referral pass is the
        // referred one, the same as theBindConnection.
        LDAPServer ldapServer = theContext.opConnection.ldapServer;
        int newMessageID = theBindConnection.nextMessageID();
        requestMessage.setMessageID(newMessageID);
        theContext.messageID = newMessageID;

        // This is the request sent to the backend; after a success it is stored on the connection.
        BindRequest bindRequest = requestMessage.getBindRequest();
        try {
            if (originalOperation.abandonRequested) {
                return null;
            }
            // The null authzid reflects that binds are never sent with a proxied control.
            logBindRequestServerOp(originalOperation, requestMessage, 
                                   null, theBindConnection);
            theBindConnection.sendRequest(requestMessage);
            theContext.requestOutstanding = true;
                
            if (originalOperation.abandonRequested) {
                return null;
            }
            
            LDAPMessage responseMessage;
            try {
                // Reads the bind reply by backend message ID; here the response is logged only
                // after the null check.
                responseMessage = theBindConnection.readMessage(theContext.messageID);
            } catch (IOException ioe) {
		if (Category.EXCEPTION.logsAtDebug()) {
		    Log.debug(Category.EXCEPTION, "", ioe);
		}
                BindResponse bindResponse = new BindResponse(LDAPResultCode.UNAVAILABLE, 
                                                "Unable to read BIND response from server " + 
                                                theBindConnection.ldapServer.toString());
                responseMessage = new LDAPMessage(originalOperation.messageID, bindResponse);
                theContext.connectionIsValid = false;
                return responseMessage;
            } catch (Exception ioe) {
		if (Category.EXCEPTION.logsAtDebug()) {
		    Log.debug(Category.EXCEPTION, "", ioe);
		}
		BindResponse bindResponse = new BindResponse(
		    LDAPResultCode.OPERATIONS_ERROR, "Server Error.");
		responseMessage = new LDAPMessage(originalOperation.messageID, bindResponse);
		return responseMessage;
            }
            
	    // An undecodable bind reply marks the connection invalid.
	    if (responseMessage == null) {
		BindResponse bindResponse = new BindResponse(LDAPResultCode.UNAVAILABLE, 
							     "Unable to decode BIND response from server " + 
							     theBindConnection.ldapServer.toString());
		responseMessage = new LDAPMessage(originalOperation.messageID, bindResponse);
		theContext.connectionIsValid = false;
		return responseMessage;
	    }
            // The response is logged after the null check, so logBindResponseServerOp always gets
            // a message.
            logBindResponseServerOp(originalOperation, responseMessage, 
                                    theBindConnection);
	    
            responseMessage.setMessageID(originalOperation.messageID);
            // Referral replies are stacked or answered by handleReferralsForBind; after stacking,
            // the next pass follows them.
            if (responseMessage.getBindResponse().getResultCode() == LDAPResultCode.REFERRAL) {
                responseMessage = handleReferralsForBind(theContext, responseMessage);
                if ( responseMessage != null) {
                    responseMessage.setMessageID(originalOperation.messageID);
                    return responseMessage;
                }
                // The referral pass's result is unmapped before it reaches the client.
                return unmapResult(processBindRequest(theContext, true));
            } else {
                // A successful bind refreshes the server's activity time and ties the client to
                // this view.
                if(responseMessage.getBindResponse().getResultCode() == LDAPResultCode.SUCCESS) {
                    theBindConnection.ldapServer.setLastServerActivityTime(TimeThread.getTime());
		    // Successful bind: stick with this data view and server.
		    clientConnection.setDataViewAffinity(this);
		    // The client connection records this view as the user's view under the context's
		    // dvPath.
		    clientConnection.setUserDataView(this, theContext.dvPath);
		    // The successful bind request is stored on the backend connection.
		    theBindConnection.setBindRequest(bindRequest);
		}
                return unmapResult(responseMessage);
            } 

        } catch (IOException ioe) {
	    if (Category.EXCEPTION.logsAtDebug()) {
		Log.debug(Category.EXCEPTION, "", ioe);
	    }
            BindResponse bindResponse = new BindResponse(LDAPResultCode.UNAVAILABLE,
                                                "Unable to send BIND request to server " +
                                                ldapServer.toString());
            LDAPMessage responseMessage = new LDAPMessage(originalOperation.messageID, 
                                                          bindResponse);
            theContext.connectionIsValid = false;
            return responseMessage;
        } catch (Exception e) {   
	    if (Category.EXCEPTION.logsAtDebug()) {
		Log.debug(Category.EXCEPTION, "", e);
	    }
	    BindResponse bindResponse = new BindResponse(
		LDAPResultCode.OPERATIONS_ERROR, "Server Error.");
	    LDAPMessage responseMessage = new LDAPMessage(originalOperation.messageID,
						     bindResponse);
	    theContext.connectionIsValid = false;
	    return responseMessage;
        } finally {
            // The finally block restores the snapshot, if one exists, and clears
            // requestOutstanding.
            if (requestMessage.getSnapshotAvailable()) {
                requestMessage.restoreSnapshot();
            }
            
            theContext.requestOutstanding = false;
        }
    }
                                    
    /**
     * Sends a <code>SearchRequest</code> message, which was received from a 
     * client, 
     * to the backend servers that were allocated when the DataViewOpContext 
     * was created; reads the corresponding response messages, passing entries
     * and references to the caller, and returns the final result. 
     * The method synchronously handles all referrals returned by the server. 
     * <p>
     * If any error condition arises in the handling of this message, then 
     * this method will set the proper result code on the 
     * response message and return that message.
     * <p>
     * This call is also used for sending persistent search over LDAP server.
     * (NOTE: this assumes the method will only have one active persistent 
     * operation happening at any given point using the given context 
     * parameter.)
     * 
     * @param ctx          <code>LDAPDataViewOpContext</code>
     * @param requestMessage the search request received from the client.
     * @param caller       receives the search entries and references.
     * @return    the search response
     */
    public LDAPMessage processSearchRequest(LDAPDataViewOpContext ctx, 
                                            LDAPMessage requestMessage, 
                                            DataViewConsumer caller) {
        // A non-null result from sendSearchRequest is a finished error answer; null means the
        // request went out and replies are waiting.
        LDAPMessage responseMessage = sendSearchRequest(ctx, requestMessage);
        // Errors before sending skip affinity and the read loop.
        if (responseMessage != null) {
            return responseMessage;
        }

	// The request was sent: keep this client on this data view
	// and backend server.
	ctx.clientOperation.clientConnection.setDataViewAffinity(this);
	serverPool.setServerAffinity(ctx.clientOperation.clientConnection, 
				     ctx.opConnection.ldapServer, false);

        // The entry count and hop count restart for this search; a referral hop counts from 0 plus
        // one.
        ctx.nbEntries = 0;
	ctx.referralHops = 0;
	ctx.hopsExceededResponse = null;
        // nextEntry hides referral chasing, entry unmapping and filter checks, so this loop only
        // sees messages to pass on.
        while ((responseMessage = nextEntry(ctx)) != null) {
            switch (responseMessage.getProtocolOpType()) {
                // Messages of type 100 are entries and go to the caller one by one.
                case 100:
                    caller.sendSearchEntry(responseMessage, this);
                    break;
                // Type 101 ends the search. Example: with hop limit 1, a reference from the first
                // server is stacked at depth 1, but one from the referred server would need depth
                // 2. That records the code-97 hop-limit answer, which is returned instead of a
                // successful final result.
                case 101: 
                    ctx.requestOutstanding = false;
                    LDAPMessage msgToReturn = responseMessage;
                    // The hop-limit answer replaces only a successful result; any other final code
                    // is returned as is.
                    if (ctx.hopsExceededResponse != null) {
                        int resultCode = responseMessage.getSearchResultDone().getResultCode();
                        if (resultCode == LDAPResultCode.SUCCESS) {
                            msgToReturn = ctx.hopsExceededResponse;
                        }
                    }
                    return msgToReturn;
                // Type 115 messages that nextEntry passes on go to the caller as references.
                case 115:
                    caller.sendSearchReference(responseMessage, this);
                    break;
                default:
            }
        }
        // Reached when nextEntry returns null, for example after an abandon or a null read.
        return null;
    }
    
    /**
     * Sends a <code>SearchRequest</code> message, which was received from a 
     * client, 
     * to the backend servers that were allocated when the DataViewOpContext
     * was created. The responses are then read with <code>nextEntry</code>.
     * <p>
     * If any error condition arises in the handling of this message, then 
     * this method will set the proper result code on a 
     * response message and return that message; it returns <code>null</code>
     * once the request has been sent.
     * <p>
     * 
     * @param theContext   <code>LDAPDataViewOpContext</code>
     * @param requestMessage the search request received from the client.
     * @return    <code>null</code>, or an error response
     */
    public LDAPMessage sendSearchRequest(LDAPDataViewOpContext theContext, 
                                            LDAPMessage requestMessage) {
        // Stores the client request on the context and sends it; the replies are read afterwards
        // with nextEntry.
        theContext.lastRequestMessage = requestMessage;
        return sendSearchRequest(theContext, false);
    }
    
    /**
     * Sends one search attempt. The first pass maps the request; a referral pass rewrites base,
     * filter, attributes and scope from the referred URL. Both then add a proxied control when
     * configured, adjust base and scope to the view's base DN, and send. It returns null once
     * sent, or a SearchResultDone error with the client's message ID. A null client operation is
     * allowed.
     */
    private LDAPMessage sendSearchRequest(LDAPDataViewOpContext theContext, 
                                            boolean processReferral) {

        OpConnection theSearchConnection = theContext.opConnection;
        ClientOperation originalOperation = theContext.clientOperation;
        ClientConnection clientConnection = null;
        // Searches without a client operation are supported: the client connection stays null and
        // proxied-control handling is skipped.
        if (originalOperation != null) {
            clientConnection = originalOperation.clientConnection;
        }
        LDAPMessage requestMessage = theContext.lastRequestMessage;

        int messageID;
        // Answers use the client operation's message ID, or, without an operation, the ID on the
        // stored request.
        if (originalOperation != null) {
            messageID = originalOperation.messageID;
        } else {
            messageID = requestMessage.getMessageID();
        }
        LDAPURL referralUrl = null;
        
        if (processReferral) { 
            String [] _errorMsg = new String[1];
            LDAPURL [] _tempoReferralUrl = new LDAPURL[1];
            
            // A referral pass gets a read connection to the newest stacked referral.
            int _resultCode = getConnectionFromUrls(theContext, _CONNECTION_FOR_READ,
                            _errorMsg, _tempoReferralUrl);
            if (_resultCode != LDAPResultCode.SUCCESS) {
                SearchResultDone _resp = new SearchResultDone(_resultCode, _errorMsg[0]);
                return new LDAPMessage(messageID, _resp);
            }
            referralUrl = _tempoReferralUrl[0];
            theSearchConnection = theContext.opConnection;
        }
        if (!processReferral) {
            SearchRequest originalSearchRequest = requestMessage.getSearchRequest();
            
            // Only mapped searches are checked for server attributes under the base and rewritten.
            if (isMapped(originalSearchRequest)) {
                if (containsServerAttributes
                           (requestMessage.getSearchRequest().getNormalizedBase())) {
                    SearchResultDone _resp = new SearchResultDone(LDAPResultCode.NO_SUCH_OBJECT, "");
                    return new LDAPMessage(messageID, _resp);
                }
                StringBuffer errorBuffer = new StringBuffer();
                requestMessage = mapSearchRequest(theContext,
                                                  new LDAPMessage(messageID, 
                                                  originalSearchRequest.duplicate(),
                                                  requestMessage.getControls()),
                                                  errorBuffer);
                if (errorBuffer.length() != 0) {
                    SearchResultDone _resp = new SearchResultDone(LDAPResultCode.UNAVAILABLE, 
                                                        errorBuffer.toString());
                    return new LDAPMessage(messageID, _resp);
                }
                // The client's unmapped request is kept for nextEntry, which filters unmapped
                // entries with its filter; the mapped message replaces the stored one.
                theContext.originalSearchRequest = originalSearchRequest;
                theContext.lastRequestMessage = requestMessage;
            }
        } else {
            // A referral pass always builds a fresh copy and changes only the parts the URL gives.
            LDAPMessage _newReqMsg = new LDAPMessage(messageID, 
                                            requestMessage.getSearchRequest().duplicate(),
                                            requestMessage.getControls());
            SearchRequest _curSearchReq = requestMessage.getSearchRequest();
            SearchRequest _newSearchReq = _newReqMsg.getSearchRequest();
            
            String _curBaseDN = _curSearchReq.getSearchBase();
            String _newBaseDN = referralUrl.getNormalizedDN();
            // The URL's DN becomes the new base when it is non-empty and differs
            // case-insensitively from the current base.
            if (!(_newBaseDN.equals("")) && !(_newBaseDN.equalsIgnoreCase(_curBaseDN))) {
                _newSearchReq.setSearchBase(_newBaseDN);
                if (Category.BACKEND.logsAtDebug()) {
                    Log.debug(Category.BACKEND, "Referral to follow, new search baseDN " + 
                          _newBaseDN);
                }
            }
            
            String _curFilter = _curSearchReq.getSearchFilter().toString();
            String _newFilter = referralUrl.getFilterString();
            // The URL's filter replaces the current one only when present and different as text.
            if (_newFilter != null && !(_newFilter.equalsIgnoreCase(_curFilter))) {
                SearchFilter _newSearchFilter = SearchFilter.createFilterFromString(_newFilter);
                _newSearchReq.setSearchFilter(_newSearchFilter);
                if (Category.BACKEND.logsAtDebug()) {
                    Log.debug(Category.BACKEND, "Referral to follow, new search filter " + 
                          _newFilter);
                }
            }
            
            // A non-empty attribute list from the URL replaces the requested attributes; a list
            // whose first item is empty is ignored.
            String _newAttrList[] = referralUrl.getAttributes();
            if (_newAttrList != null && _newAttrList.length > 0 && 
                !(_newAttrList[0].equals(""))) {
                _newSearchReq.setAttributesToReturn(_newAttrList);
                if (Category.BACKEND.logsAtDebug()) {
                    Log.debug(Category.BACKEND, "Referral to follow, new attribute list...");
                }
            }
            
            int _curScope = _curSearchReq.getSearchScope();
            referralUrl.getScope();
            // A one-level search becomes a base search on the referred entry.
            if (_curScope == SearchRequest.SCOPE_ONELEVEL) {
                _newSearchReq.setSearchScope(SearchRequest.SCOPE_BASE);
            }
            
            // The copy becomes the stored request, so a further hop starts from the rewritten
            // search.
            requestMessage = _newReqMsg;
            theContext.lastRequestMessage = _newReqMsg;
        }

        // Restore the request if an earlier attempt changed it.
        if (requestMessage.getSnapshotAvailable()) {
            requestMessage.restoreSnapshot();
        }
        LDAPServer ldapServer; 
        int newMessageID;
        // The server and next message ID come from the connection the request will go out on.
        if (theSearchConnection == null) {
            ldapServer = theContext.opConnection.ldapServer; 
            newMessageID = theContext.opConnection.nextMessageID();
        } else {
            ldapServer = theSearchConnection.ldapServer; 
            newMessageID = theSearchConnection.nextMessageID();
        }
        // nextEntry matches replies against this backend message ID.
        theContext.messageID = newMessageID;
	
	if (theContext.clientOperation != null &&
	    theContext.clientOperation instanceof SearchOperation &&
	    ((SearchOperation)theContext.clientOperation).persistentSearch != null) {
	    // Reset the persistent search message ID.
	    ((SearchOperation)theContext.clientOperation).persistentSearch.setMessageID(newMessageID);
	}
        
        // The client ID is replaced on the message that is sent; answers still use the saved
        // messageID.
        requestMessage.setMessageID(newMessageID);
        SearchRequest searchRequest = requestMessage.getSearchRequest();
        String authzid = null;
        ProxiedAuthControl p = null;
        
        // Searches add a control only when the server uses proxied auth for reads too, and the
        // internal bind DN differs from currentUser.
        if (originalOperation != null &&
            !originalOperation.alreadyContainsProxiedAuth && 
            ldapServer.useProxiedAuth() && 
            ldapServer.useProxiedAuthForReads() && (!clientConnection.internalBindRequest.getBindDN().equals(theContext.currentUser))) { 
            // Under referral bind policy 0 a referral pass uses the anonymous control, with a
            // snapshot first so finally can undo it.
            if (processReferral && clientConnection.getNetworkGroup().
                    getReferralBindPolicy() == 0) {
                if (!requestMessage.getSnapshotAvailable()) { 
                    requestMessage.takeSnapshot();
                }
                p = distributionServer.
                    getAnonymousProxiedControl(ldapServer.useProxiedAuthV1);
                if (p != null) { 
                    requestMessage.setProxiedAuthControl(p);
                }
            } else if (theSearchConnection.type != 0) {
                // Outside that case, the client's identity control is added only when the
                // connection's type is non-zero; with type 0 no control is added and authzid stays
                // null.
                if (!requestMessage.getSnapshotAvailable()) {
                    requestMessage.takeSnapshot();
                }
                p = clientConnection.
                    getIdentityProxyAuthControl(this, pathString,  
                            ldapServer.useProxiedAuthV1);
                if (p != null) {
                    requestMessage.setProxiedAuthControl(p);
                }
            }
            // authzid is used only in the log line written before sending.
            if (p != null) {
                authzid = "dn:" + p.getUserDN();
            }
        } else if (originalOperation != null && originalOperation.alreadyContainsProxiedAuth && 
                !theContext.internalOp) {
            LDAPMessage emsg;
            // When checkClientProxyAuthACL returns a message, the search is not refused: it
            // continues under the anonymous proxied control instead of the client's.
            if ((emsg = theContext.checkClientProxyAuthACL(originalOperation)) != null) {
                if (!requestMessage.getSnapshotAvailable()) {
                    requestMessage.takeSnapshot();
                }
                // authzid is set only when this anonymous control exists.
                p = distributionServer.
                    getAnonymousProxiedControl(ldapServer.useProxiedAuthV1);
                // authzid stays null when no anonymous proxied control was built.
                if (p != null) {
                    requestMessage.setProxiedAuthControl(p);
                    authzid = "dn:" + p.getUserDN();
                }
            } else { 
                // Otherwise the client's control is mapped for the normalized base; a non-null
                // result ends the search.
                InternalResult result = InternalProcessing.mapProxiedAuthControl(
                    distributionServer,originalOperation, requestMessage,
                    searchRequest.getNormalizedBase(), ldapServer.useProxiedAuthV1,
                    theContext);
                if (result != null) {
                    theContext.connectionIsValid = result.connectionValid();
                    if (requestMessage.getSnapshotAvailable()) {
                        requestMessage.restoreSnapshot();
                    }
                    // The mapped answer gets the client's message ID before it is returned.
                    result.resultMessage.setMessageID(messageID);
                    return result.resultMessage;
                }
                authzid = originalOperation.authzid;
            }
        } 
        // The request is read again because the steps above may have replaced the stored message.
        searchRequest = requestMessage.getSearchRequest();
        // Scopes: 0 base, 1 one level, 2 subtree
        if (searchRequest.getSearchScope() != SearchRequest.SCOPE_BASE) {
            // A non-base search whose base is above the view's base is moved down to that base.
            // Example: view base "ou=p,o=x" and request base "o=x" compare lengths 8 and 3, so the
            // base becomes "ou=p,o=x"; a one-level search becomes a base search on that entry.
            if (fullyNormalizedInternalBaseDN.length() 
                > searchRequest.getFullyNormalizedBase().length()) {
                if (!requestMessage.getSnapshotAvailable()) {
                    requestMessage.takeSnapshot();
                }
                // indicateProtocolOpModified marks the operation as changed after the direct edit;
                // the snapshot taken just before lets finally undo it.
                searchRequest.setNormalizedBase(normalizedInternalBaseDN);
                requestMessage.indicateProtocolOpModified();
                // A one-level search from above the view can only reach the view's base entry
                // itself, so it is narrowed to a base search.
                if (searchRequest.getSearchScope() == SearchRequest.SCOPE_ONELEVEL) {
                    searchRequest.setSearchScope(SearchRequest.SCOPE_BASE);
                }
            } else if (searchRequest.getSearchScope() == SearchRequest.SCOPE_SUBTREE &&
                       searchRequest.getNormalizedBase().equals("") &&
                       normalizedInternalBaseDN.equals("")) {
                // A subtree search on the empty base, in a view whose base is also empty, becomes
                // a base search on the empty DN.
                if (!requestMessage.getSnapshotAvailable()) {
                    requestMessage.takeSnapshot();
                }
                searchRequest.setSearchScope(SearchRequest.SCOPE_BASE);
                requestMessage.indicateProtocolOpModified();
            }
        }

        try {
            // An abandoned search returns null before it is logged or sent.
            if (originalOperation != null && originalOperation.abandonRequested) {
                return null;
            }
            logSearchServerOperation(originalOperation, requestMessage, 
                                     authzid, theSearchConnection);
            // requestOutstanding is set before the send; the catch blocks below clear it again
            // when sending fails.
            theContext.requestOutstanding = true;
            if (theSearchConnection != null) {
	        theSearchConnection.sendRequest(requestMessage);
            } else {
                theContext.opConnection.sendRequest(requestMessage);
            }
        } catch (IOException ioe) {
	    // A send failure marks the connection invalid and answers UNAVAILABLE with the server's
	    // name.
	    if (Category.EXCEPTION.logsAtDebug()) {
		Log.debug(Category.EXCEPTION, "", ioe);
	    }
	    theContext.connectionIsValid = false;
	    theContext.requestOutstanding = false;
	    SearchResultDone searchDone = new SearchResultDone(LDAPResultCode.UNAVAILABLE, 
                      "Unable to send SEARCH request to server " + ldapServer.toString());
	    return new LDAPMessage(messageID, searchDone);
        } catch (Exception e) {
	    if (Category.EXCEPTION.logsAtDebug()) {
		Log.debug(Category.EXCEPTION, "", e);
	    }
	    // Other exceptions clear the outstanding flag and answer OPERATIONS_ERROR.
	    theContext.requestOutstanding = false;
	    SearchResultDone searchDone = new SearchResultDone(
		LDAPResultCode.OPERATIONS_ERROR, "Server Error.");
	    return new LDAPMessage(messageID, searchDone);
        } finally {
            // The finally block restores the message, undoing any proxied control or base and
            // scope change, whether or not the send worked.
            if (requestMessage.getSnapshotAvailable()) {
                requestMessage.restoreSnapshot();
            }
        }

        // The request has been sent; responses are read by nextEntry.
        return null;
    }
    
    /**
     * Reads the next response for the last search request sent with this
     * context. This will return null if there are no entries left to 
     * be read and it also resets the "requestOutstanding" field once the
     * search is done.
     * (NOTE: this assumes the method will only have one active persistent 
     * operation happening at any given point using the search context object.)
     * @param theContext the DataViewOpContext given by getSearchContext method
     */
    public LDAPMessage nextEntry(LDAPDataViewOpContext theContext) {
        // The normal path reads replies from the connection itself, not from a buffer.
        return nextEntry(theContext, false);
    }

    /**
     * Returns the next message to pass on for the search last sent with this context. Entries are
     * unmapped and, if needed, filtered. Referral results and references are stacked and followed
     * by sending the search again, and the reading continues with the new connection. It returns
     * null when the operation is abandoned or the connection yields no message. fromBuffer reads
     * from the connection's buffer instead of waiting on the connection.
     */
    public LDAPMessage nextEntry(LDAPDataViewOpContext theContext, boolean fromBuffer) {
        ClientOperation originalOperation = theContext.clientOperation;
        int messageID;
        // Messages returned to the caller carry the client's message ID, or the stored request's
        // ID without an operation.
        if (originalOperation != null) {
            messageID = originalOperation.messageID;
        } else {
            messageID = theContext.lastRequestMessage.getMessageID();
        }

	// The first read of the connection only serves the log text if the very first read fails.
	OpConnection theSearchConnection = theContext.opConnection;
	LDAPServer ldapServer = theSearchConnection.ldapServer; 
	// The loop repeats after dropped entries, filtered entries, stacked referrals and references
	// that produce nothing, and ends by returning.
	while (true) {
            if (originalOperation != null && originalOperation.abandonRequested) {
		return null;
            }

	    LDAPMessage responseMessage;
            try {
                // The connection is read again on each pass, because a followed referral replaces
                // theContext.opConnection.
                theSearchConnection = theContext.opConnection;
                ldapServer = theSearchConnection.ldapServer;
                // flags == 1: expecting persistent search results
                if (theContext.flags == 1) {
                    if(fromBuffer) {
                        responseMessage = 
                            theSearchConnection.readMessageFromBuffer(
                                theContext.messageID);
                    } else {
                        responseMessage = theSearchConnection.readMessage(
                                    theContext.messageID,
                                    // Persistent search: -1 instead of the default timeout.
                                    -1);
                    }
                } else {
                    // Plain searches read with the connection's default timeout.
                    if(fromBuffer) {
                        responseMessage = 
                            theSearchConnection.readMessageFromBuffer(
                                theContext.messageID);
                    } else {
                        responseMessage = theSearchConnection.readMessage(
                                theContext.messageID);
                    }
                }
            } catch (IOException ioe) {
		if (Category.EXCEPTION.logsAtDebug()) {
		    Log.debug(Category.EXCEPTION, 
                        "Unable to read SEARCH response from server " + 
                        ldapServer.toString(), ioe);
		}
                SearchResultDone searchDone = new SearchResultDone(LDAPResultCode.UNAVAILABLE,
                                                "Unable to read SEARCH response from backend " +
                                                "server : " + ioe.getMessage());
                responseMessage = new LDAPMessage(messageID, searchDone);
		theContext.connectionIsValid = false;
                return responseMessage;
            } catch (Exception e) {   
		if (Category.EXCEPTION.logsAtDebug()) {
		    Log.debug(Category.EXCEPTION, "", e);
		}
        SearchResultDone searchDone = new SearchResultDone(
            LDAPResultCode.OPERATIONS_ERROR, "Server Error.");
        responseMessage = new LDAPMessage(messageID, searchDone);
                return responseMessage;
            }

	    // A null read is passed on as null, which ends the caller's loop.
	    if (responseMessage == null) {
		return responseMessage;
	    }
	    
            switch (responseMessage.getProtocolOpType()) {
            case 100:
                // nbEntries counts entries read, including ones that are dropped or filtered
                // later, and is logged with the final result.
                theContext.nbEntries++;
                responseMessage.setMessageID(messageID);
                ldapServer.setLastServerActivityTime(TimeThread.getTime());
                // unmapSearchEntry returns null for entries that this view drops.
                LDAPMessage entryCandidate = unmapSearchEntry(theContext, responseMessage);
                if (entryCandidate == null) {
                    //just drop this entry
                } else if (entryCandidate != null && 
                           (!(theContext.evalFilterOnEntryNeeded) ||
                            entryCandidate.getSearchResultEntry().matchesFilter(theContext.originalSearchRequest.getSearchFilter(), null))) {
                    // An entry is returned when no filter check is needed, or when it matches the
                    // client's original filter saved by sendSearchRequest.
                    return entryCandidate;
                }
		break;
            case 101:
                // Final result from the current server; the search on this connection is no longer
                // outstanding.
                int resultCode = responseMessage.getSearchResultDone().getResultCode();
                // Cleared here so that a search that ends in any branch below no longer counts as
                // outstanding.
                theContext.requestOutstanding = false;

                // Log this result
                logSearchResultDoneServerOp(theContext.clientOperation, responseMessage, 
                                            theContext.opConnection, theContext.nbEntries);

                switch (resultCode) {
                    // Case 0 falls to the stacked-referral check below.
                    case 0: 
                        break;
                    // Case 10 is handled as a referral result: a non-null answer is returned, and
                    // a stacked referral is followed below.
                    case 10:
                        LDAPMessage _respMsg = handleReferralsForSearch(
                                                    theContext, 
                                                    responseMessage,
                                                    "Referral");
                        if (_respMsg != null) {
                            _respMsg.setMessageID(messageID);
                            return _respMsg;
                        } else {
                            break;
                        }
                    // Any other code ends the search with the unmapped result.
                    default:
                        theContext.requestOutstanding = false;
                        responseMessage.setMessageID(messageID);
                        return unmapResult(responseMessage);
                }

                // Reaching this point means the current server's part ended without an error
                // answer.
                ldapServer.setLastServerActivityTime(TimeThread.getTime());
                // Stacked referrals are followed one at a time. The entry count restarts, the
                // search is sent again on the referred connection, and the loop keeps reading from
                // it.
                if (theContext.referrals != null && theContext.referrals.size() != 0) {
                    theContext.nbEntries = 0;
                    // A non-null answer here means the referred search could not be sent; it is
                    // returned as the final result.
                    responseMessage = sendSearchRequest(theContext, true);
                    if ( responseMessage != null) {
                        responseMessage.setMessageID(messageID);
                        return unmapResult(responseMessage);
                    }
                    break;
                }
                // No referrals left, so the final result goes to the caller.
                theContext.requestOutstanding = false;
                responseMessage.setMessageID(messageID);
                return unmapResult(responseMessage);
            case 115:
                // References count as server activity.
                ldapServer.setLastServerActivityTime(TimeThread.getTime());
                // For an operation without the persistent-search control, a reference is handled
                // by referral policy, so it may be stacked and followed later. Otherwise it is
                // only unmapped and passed on.
                if (originalOperation != null && 
                            !originalOperation.containsPSearchControl) {
                    responseMessage = handleReferralsForSearch(theContext, 
                                        responseMessage, "Search continuation reference");
                } else {
                    // Persistent searches, and searches without a client operation, get references
                    // unmapped and returned.
                    responseMessage = unmapSearchReference(responseMessage);
                }
                if ( responseMessage != null) {
                    responseMessage.setMessageID(messageID);
                    return responseMessage;
                }
                break;
            default:   
            }
        }
    }
   
    /**
     * Sends a <code>ExtendedRequest</code> message, which was received from a 
     * client, 
     * to the backend server that was allocated when the <code>
     * LDAPDataViewOpContext</code>
     * was created; waits for the corresponding response  
     * message; 
     * and returns that response. 
     * <p>
     * If any error condition arises in the handling of this message, then 
     * this method will set the proper result code on the 
     * response and return that response.
     * 
     * @param      theContext <code>LDAPDataViewOpContext</code>
     * @param      requestMessage the extended request received from the client.
     * @return     the extended response
     */
    public LDAPMessage processExtendedRequest(
                    LDAPDataViewOpContext theContext, 
                    LDAPMessage requestMessage) {
        // Sends an extended request as it is: no read-only check, no mapping, no referral
        // handling. The reply, with the client's message ID restored, is returned.
        OpConnection theExtendedConnection = theContext.opConnection;
        ClientOperation originalOperation = theContext.clientOperation;
        ClientConnection clientConnection = originalOperation.clientConnection;
        String authzid = null;
        
        // Stored on the context like the other requests, though nothing here reads it back.
        theContext.lastRequestMessage = requestMessage;

        LDAPServer ldapServer = theExtendedConnection.ldapServer; 
        // The backend message ID replaces the client's and is used to match the reply.
        int newMessageID = theExtendedConnection.nextMessageID();
        requestMessage.setMessageID(newMessageID);
        theContext.messageID = newMessageID;

        requestMessage.getExtendedRequest();
        // Unlike the other operations, the proxied control is added without comparing the internal
        // bind DN to currentUser.
        if (!originalOperation.alreadyContainsProxiedAuth &&
            ldapServer.useProxiedAuth()) {
            if (!requestMessage.getSnapshotAvailable()) { 
                requestMessage.takeSnapshot();
            }
            ProxiedAuthControl p = clientConnection.
                    getIdentityProxyAuthControl(this, pathString,
                              ldapServer.useProxiedAuthV1);
            if (p != null) { 
                requestMessage.setProxiedAuthControl(p);
                authzid = "dn:" + p.getUserDN();
            }
        } else if (originalOperation.alreadyContainsProxiedAuth && 
                !theContext.internalOp) {
            // The client's control is mapped with no target DN, since an extended request names
            // none here.
            InternalResult result = InternalProcessing.mapProxiedAuthControl(
                distributionServer, originalOperation, requestMessage, null,
                ldapServer.useProxiedAuthV1, theContext);
            // This early return comes before the try, so no snapshot restore runs for it.
            if (result != null) {
		theContext.connectionIsValid = result.connectionValid();
                return result.resultMessage;
            }
            authzid = originalOperation.authzid;
        }
        
        try {
            // Abandon is checked before and after the send as for the other operations.
            if (originalOperation.abandonRequested) {
                return null;
            }
            logExtendedRequestServerOp(originalOperation, requestMessage, 
                                       authzid, theExtendedConnection);
            theExtendedConnection.sendRequest(requestMessage);
            theContext.requestOutstanding = true;
            
            if (originalOperation.abandonRequested) {
                return null;
            }
            
            LDAPMessage responseMessage;
            try {
                responseMessage = theExtendedConnection.readMessage(theContext.messageID);
                logExtendedResponseServerOp(originalOperation, responseMessage, 
                                            theExtendedConnection);
            } catch (IOException ioe) {
		if (Category.EXCEPTION.logsAtDebug()) {
		    Log.debug(Category.EXCEPTION, "", ioe);
		}
                ExtendedResponse extendedResponse = new ExtendedResponse(LDAPResultCode.UNAVAILABLE, 
                                                "Unable to read EXTENDED response from server " +
                                                theExtendedConnection.ldapServer.toString());
                responseMessage = new LDAPMessage(originalOperation.messageID, extendedResponse);
		theContext.connectionIsValid = false;
                return responseMessage;
            } catch (Exception e) {   
		if (Category.EXCEPTION.logsAtDebug()) {
		    Log.debug(Category.EXCEPTION, "", e);
		}
		ExtendedResponse extendedResponse = new ExtendedResponse(
		    LDAPResultCode.OPERATIONS_ERROR, "Server Error.");
		responseMessage = new LDAPMessage(originalOperation.messageID, extendedResponse);
		return responseMessage;
            }
	    
	    if (responseMessage == null) {
		ExtendedResponse extendedResponse = new ExtendedResponse(LDAPResultCode.UNAVAILABLE, 
									 "Unable to decode extended response " +
									 "from server " +
									 theExtendedConnection.
									 ldapServer.toString());
		responseMessage = new LDAPMessage(originalOperation.messageID, extendedResponse);
		theContext.connectionIsValid = false;
		return responseMessage;
	    }
            // Any decoded reply refreshes the server's activity time.
            theExtendedConnection.ldapServer.setLastServerActivityTime(TimeThread.getTime());
	    
            // The reply goes back with the client's message ID and without unmapResult.
            responseMessage.setMessageID(originalOperation.messageID);
            return responseMessage;
        } catch (IOException ioe) {
	    if (Category.EXCEPTION.logsAtDebug()) {
		Log.debug(Category.EXCEPTION, "", ioe);
	    }
            ExtendedResponse extendedResponse = new ExtendedResponse(LDAPResultCode.UNAVAILABLE,
                                                "Unable to send EXTENDED request to server " +
                                                ldapServer.toString());
            LDAPMessage responseMessage = new LDAPMessage(originalOperation.messageID, 
                                                          extendedResponse);
            theContext.connectionIsValid = false;
            return responseMessage;
        } catch (Exception e) {   
	    if (Category.EXCEPTION.logsAtDebug()) {
		Log.debug(Category.EXCEPTION, "", e);
	    }
	    ExtendedResponse extendedResponse = new ExtendedResponse(
		LDAPResultCode.OPERATIONS_ERROR, "Server Error.");
	    LDAPMessage responseMessage = new LDAPMessage(originalOperation.messageID,
						     extendedResponse);
	    return responseMessage;
        } finally {
            // The finally block restores the message and clears requestOutstanding on every exit
            // from the try.
            if (requestMessage.getSnapshotAvailable()) {
                requestMessage.restoreSnapshot();
            }
            theContext.requestOutstanding = false;
        }
    }
    
    //Message element can be either a search result done or a search
    //result reference.
    private LDAPMessage handleReferralsForSearch(
                            LDAPDataViewOpContext ctx, 
                            LDAPMessage responseMessage,
                            String referrallOrReference) {
        // Returns null when the referral was stacked for following, when it went over the hop
        // limit, or when it was discarded because DN mapping is configured. Otherwise it returns a
        // message for the client.
        Referral _referral = null;
        // Only search result done (101) and search reference (115) carry referrals here; any other
        // type leaves _referral null.
        switch (responseMessage.getProtocolOpType()) {
        case 101:
            _referral = responseMessage.getSearchResultDone().getReferral();
            break;
        case 115:
            _referral = responseMessage.getSearchResultReference().getReferral();
            break;
        default:
        }
	// Referrals are discarded when DN transformations are configured.
	if (attributeRules != null && attributeRules.isDNMapped()) {
	    if (Category.SERVER_OP.logsAtInfo()) {
		Log.info(Category.SERVER_OP, "Discarding referral " + _referral.toString() +
		    " because DN transformations are configured for data view " + getName() + ".");
	    } 
	    // Returning null here drops the referral entirely; nothing is stacked.
	    responseMessage = null;
	} else {
	    // The network group of the client connection picks the policy, so this requires a client
	    // operation.
	    int referralPolicy = ctx.clientOperation.clientConnection.
		getNetworkGroup().getReferralPolicy();
	    
	    // Referral policies: 0 discard, 1 follow, 2 return the URL
	    switch (referralPolicy) {
	    case 0:
		SearchResultDone searchDone = new SearchResultDone(LDAPResultCode.UNWILLING_TO_PERFORM,
								   referrallOrReference + " discarded. " +
								   _referral.toString());
		// A discarded referral becomes UNWILLING_TO_PERFORM with the referral text.
		responseMessage = new LDAPMessage(ctx.clientOperation.messageID, searchDone);
		break;
	    case 1:
		int _hopLimit = ctx.clientOperation.clientConnection.
		    getNetworkGroup().getReferralHopLimit();
		// A referral is followed only while the next hop stays within the limit. Example: with
		// limit 2, hop 1 is stacked at depth 2; at hop 2 the next depth would be 3, so it is not
		// followed.
		if ((ctx.referralHops + 1) <= _hopLimit) {
		    // The depth stored on the referral becomes ctx.referralHops when getConnectionFromUrls
		    // pops it.
		    _referral.setHopDepth(ctx.referralHops + 1);
		    
		    if (Category.SERVER_OP.logsAtDebug()) {
			Log.debug(Category.SERVER_OP, "Stacking " + referrallOrReference + " " + 
			    _referral.toString() + " Hop:" +
			    _referral.getHopDepth());
		    }
		    
		    // The list is created on first use, so a context that never met a referral keeps a
		    // null list.
		    if (ctx.referrals == null) {
			ctx.referrals = new LinkedList();
		    }
		    // Appended at the end; getConnectionFromUrls pops from the end, so the newest referral
		    // is followed first.
		    ctx.referrals.add(_referral);
		    responseMessage = null;
		} else {
		    // Don't follow it. The first hop limit error is kept and
		    // returned in place of a successful search result.
		    if (ctx.hopsExceededResponse == null) {
			if (Category.SERVER_OP.logsAtDebug()) {
			    Log.debug(Category.SERVER_OP, "Don't stack " + referrallOrReference + " " + 
				_referral.toString() + " (current hops is " + ctx.referralHops +
				", and limit is " + _hopLimit + ")");
			}
			// Code 97 goes with the hop-limit message. Only the first such answer is kept, and
			// processSearchRequest returns it instead of a successful final result.
			searchDone = new SearchResultDone(97, 
								   "Referral hop limit (" + _hopLimit + ") exceeded. " +
								   _referral.toString());
			ctx.hopsExceededResponse = new LDAPMessage(ctx.clientOperation.messageID, 
								   searchDone);
		    }
		    responseMessage = null;
		}
		break;
	    case 2:
		// The returned-URL policy hands an unmapped reference or result to the client unchanged in
		// meaning.
		responseMessage = unmapSearchReference(responseMessage);
		break;
	    default:
	    }
	}
        return responseMessage;
    }

    /**
     * Applies the network group's referral policy to a bind response that carries a referral. It
     * returns null only when the referral was stacked for following; otherwise it returns the
     * answer for the client.
     */
    private LDAPMessage handleReferralsForBind(
                LDAPDataViewOpContext ctx, LDAPMessage responseMessage) {
        int referralPolicy = ctx.clientOperation.clientConnection.
                    getNetworkGroup().getReferralPolicy();
        // The referral comes from the bind response, so the message must hold one.
        Referral _referral = responseMessage.getBindResponse().getReferral();
        switch (referralPolicy) {
            case 0:
                BindResponse bindResponse = new BindResponse(LDAPResultCode.UNWILLING_TO_PERFORM, 
                                                        "Referral discarded. " +
                                                        _referral.toString());
                // The discarded answer uses the client operation's message ID.
                responseMessage = new LDAPMessage(ctx.clientOperation.messageID, bindResponse);
                break;
            case 1:
                int _hopLimit = ctx.clientOperation.clientConnection.
                        getNetworkGroup().getReferralHopLimit();
                // Same hop rule as for searches: stack only while referralHops + 1 is within the
                // limit.
                if ((ctx.referralHops + 1) <= _hopLimit) {
                    _referral.setHopDepth(ctx.referralHops + 1);
                    
                    if (Category.SERVER_OP.logsAtInfo()) {
                        Log.info(Category.SERVER_OP, "Stacking referral " + 
                                 _referral.toString() + " Hop:" + 
                                 _referral.getHopDepth());
                    }

                    if (ctx.referrals == null) {
                        ctx.referrals = new LinkedList();
                    }
                    ctx.referrals.add(_referral);

                    responseMessage = null;
                } else {
                    // Over the limit, a bind answers at once with code 97 and the hop-limit
                    // message instead of recording it for later.
                    bindResponse = new BindResponse(97, 
                            "Referral hop limit (" + _hopLimit + ") exceeded. " +
                            _referral.toString());
                    responseMessage = new LDAPMessage(ctx.clientOperation.messageID, bindResponse);
                }
                break;
            case 2:
                // The returned-URL policy unmaps the referral response for the client.
                responseMessage = unmapReferral(responseMessage);
                break;
            default:
        }
        return responseMessage;
    }
                    
    /**
     * Add variant of the referral policy switch. A null return means the referral was stacked and
     * processAddRequest follows it next.
     */
    private LDAPMessage handleReferralsForAdd(
                    LDAPDataViewOpContext ctx,
                    LDAPMessage responseMessage) {
        int referralPolicy = ctx.clientOperation.clientConnection.
                    getNetworkGroup().getReferralPolicy();
        Referral _referral = responseMessage.getAddResponse().getReferral();
        switch (referralPolicy) {
            case 0:
                AddResponse addResponse = new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM, 
                                                        "Referral discarded. " +
                                                        _referral.toString());
                responseMessage = new LDAPMessage(ctx.clientOperation.messageID, addResponse);
                break;
            case 1:
                int _hopLimit = ctx.clientOperation.clientConnection.
                        getNetworkGroup().getReferralHopLimit();
                // Hop check: referralHops + 1 must not pass the group's limit; over it, code 97 is
                // returned.
                if ((ctx.referralHops + 1) <= _hopLimit) {
                    _referral.setHopDepth(ctx.referralHops + 1);
                    
                    if (Category.SERVER_OP.logsAtInfo()) {
                        Log.info(Category.SERVER_OP, "Stacking referral " + 
                                 _referral.toString() + " Hop:" + 
                                 _referral.getHopDepth());
                    }

                    if (ctx.referrals == null) {
                        ctx.referrals = new LinkedList();
                    }
                    ctx.referrals.add(_referral);

                    responseMessage = null;
                } else {
                    addResponse = new AddResponse(97, 
                            "Referral hop limit (" + _hopLimit + ") exceeded. " +
                            _referral.toString());
                    responseMessage = new LDAPMessage(ctx.clientOperation.messageID, addResponse);
                }
                break;
            case 2:
                responseMessage = unmapReferral(responseMessage);
                break;
            default:
        }
        return responseMessage;
    }

    /**
     * Compare variant: discard gives UNWILLING_TO_PERFORM, follow stacks within the hop limit or
     * answers with code 97, and return passes the unmapped referral.
     */
    private LDAPMessage handleReferralsForCompare(
                    LDAPDataViewOpContext ctx, 
                    LDAPMessage responseMessage) {
        int referralPolicy = ctx.clientOperation.clientConnection.
                    getNetworkGroup().getReferralPolicy();
        Referral _referral = responseMessage.getCompareResponse().getReferral();
        switch (referralPolicy) {
            case 0:
                CompareResponse compareResponse = new CompareResponse(LDAPResultCode.UNWILLING_TO_PERFORM, 
                                                        "Referral discarded. " +
                                                        _referral.toString());
                responseMessage = new LDAPMessage(ctx.clientOperation.messageID, compareResponse);
                break;
            case 1:
                int _hopLimit = ctx.clientOperation.clientConnection.
                        getNetworkGroup().getReferralHopLimit();
                if ((ctx.referralHops + 1) <= _hopLimit) {
                    _referral.setHopDepth(ctx.referralHops + 1);
                    
                    if (Category.SERVER_OP.logsAtInfo()) {
                        Log.info(Category.SERVER_OP, "Stacking referral " + 
                                 _referral.toString() + " Hop:" + 
                                 _referral.getHopDepth());
                    }

                    if (ctx.referrals == null) {
                        ctx.referrals = new LinkedList();
                    }
                    ctx.referrals.add(_referral);

                    responseMessage = null;
                } else {
                    compareResponse = new CompareResponse(97, 
                                "Referral hop limit (" + _hopLimit + ") exceeded. " +
                                _referral.toString());
                    responseMessage = new LDAPMessage(ctx.clientOperation.messageID, compareResponse); 
                }
                break;
            case 2:
                responseMessage = unmapReferral(responseMessage);
                break;
            default:
        }
        return responseMessage;
    }

    /**
     * Delete variant of the same switch; null means a referral was stacked for the next pass.
     */
    private LDAPMessage handleReferralsForDelete(
                    LDAPDataViewOpContext ctx,
                    LDAPMessage responseMessage) {
        int referralPolicy = 
            ctx.clientOperation.clientConnection.getNetworkGroup().getReferralPolicy();
        Referral _referral = responseMessage.getDeleteResponse().getReferral();
	
        switch (referralPolicy) {
            case 0:
                DeleteResponse deleteResponse = new DeleteResponse(LDAPResultCode.UNWILLING_TO_PERFORM, 
							   "Referral discarded. " +
							   _referral.toString());
                responseMessage = new LDAPMessage(ctx.clientOperation.messageID, 
						  deleteResponse);
                break;
            case 1:
                int _hopLimit = ctx.clientOperation.clientConnection.
                        getNetworkGroup().getReferralHopLimit();
                if ((ctx.referralHops + 1) <= _hopLimit) {
                    _referral.setHopDepth(ctx.referralHops + 1);
                    
                    if (Category.SERVER_OP.logsAtInfo()) {
                        Log.info(Category.SERVER_OP, "Stacking referral " + 
                                 _referral.toString() + " Hop:" + 
                                 _referral.getHopDepth());
                    }

                    if (ctx.referrals == null) {
                        ctx.referrals = new LinkedList();
                    }
                    ctx.referrals.add(_referral);

                    responseMessage = null;
                } else {
                    deleteResponse = new DeleteResponse(97, 
							    "Referral hop limit (" + _hopLimit + ") exceeded. " +
							    _referral.toString());
                    responseMessage = new LDAPMessage(ctx.clientOperation.messageID, 
						 deleteResponse); 
                }
                break;
            case 2:
                responseMessage = unmapReferral(responseMessage);
                break;
            default:
        }
        return responseMessage;
    }

    /**
     * ModifyDN variant; the hop depth stored here drives the count on the referred server.
     */
    private LDAPMessage handleReferralsForModifyDN(
                    LDAPDataViewOpContext ctx,
                    LDAPMessage responseMessage) {
        int referralPolicy = ctx.clientOperation.clientConnection.
                    getNetworkGroup().getReferralPolicy();
        Referral _referral = responseMessage.getModifyDNResponse().getReferral();
	
        switch (referralPolicy) {
            case 0:
                ModifyDNResponse modifyDNResponse = new ModifyDNResponse(LDAPResultCode.UNWILLING_TO_PERFORM, 
                                                        "Referral discarded. " +
                                                        _referral.toString());
                responseMessage = new LDAPMessage(ctx.clientOperation.messageID, 
						  modifyDNResponse);
                break;
            case 1:
                int _hopLimit = ctx.clientOperation.clientConnection.
                        getNetworkGroup().getReferralHopLimit();
                if ((ctx.referralHops + 1) <= _hopLimit) {
                    _referral.setHopDepth(ctx.referralHops + 1);
                    
                    if (Category.SERVER_OP.logsAtInfo()) {
                        Log.info(Category.SERVER_OP, "Stacking referral " + 
                                 _referral.toString() + " Hop:" + 
                                 _referral.getHopDepth());
                    }

                    if (ctx.referrals == null) {
                        ctx.referrals = new LinkedList();
                    }
                    ctx.referrals.add(_referral);

                    responseMessage = null;
                } else {
                    modifyDNResponse = new ModifyDNResponse(97, 
							    "Referral hop limit (" + _hopLimit + ") exceeded. " +
							    _referral.toString());
                    responseMessage = new LDAPMessage(ctx.clientOperation.messageID, 
						 modifyDNResponse); 
                }
                break;
            case 2:
                responseMessage = unmapReferral(responseMessage);
                break;
            default:
        }
        return responseMessage;
    }

    /**
     * Modify variant; over the hop limit the client gets code 97 with the limit in the text.
     */
    private LDAPMessage handleReferralsForModify(
                LDAPDataViewOpContext ctx,
                LDAPMessage responseMessage) {
        int referralPolicy = ctx.clientOperation.clientConnection.
                    getNetworkGroup().getReferralPolicy();
        Referral _referral = responseMessage.getModifyResponse().getReferral();
	
        switch (referralPolicy) {
            case 0:
                ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.UNWILLING_TO_PERFORM, 
                                                        "Referral discarded. " +
                                                        _referral.toString());
                responseMessage = new LDAPMessage(ctx.clientOperation.messageID, 
						  modifyResponse);
                break;
            case 1:
                int _hopLimit = ctx.clientOperation.clientConnection.
                        getNetworkGroup().getReferralHopLimit();
                if ((ctx.referralHops + 1) <= _hopLimit) {
                    _referral.setHopDepth(ctx.referralHops + 1);
                    
                    if (Category.SERVER_OP.logsAtInfo()) {
                        Log.info(Category.SERVER_OP, "Stacking referral " + 
                                 _referral.toString() + " Hop:" + 
                                 _referral.getHopDepth());
                    }

                    if (ctx.referrals == null) {
                        ctx.referrals = new LinkedList();
                    }
                    ctx.referrals.add(_referral);

                    responseMessage = null;
                } else {
                    modifyResponse = new ModifyResponse(97, 
							    "Referral hop limit (" + _hopLimit + ") exceeded. " +
							    _referral.toString());
                    responseMessage = new LDAPMessage(ctx.clientOperation.messageID, 
						 modifyResponse); 
                }
                break;
            case 2:
                responseMessage = unmapReferral(responseMessage);
                break;
            default:
        }
        return responseMessage;
    }

    /***************************************************************
     ********************** Operation logging **********************
     *************************************************************** 
     */

    /**
     * Logs a search request sent to a backend server.
     */
    public static void logSearchServerOperation(ClientOperation op, 
                                                LDAPMessage requestMessage,
                                                String authzid, 
                                                OpConnection serverConnection) {
        // Each logger builds its line only when the category logs at info, so a disabled log costs
        // no buffer.
        if (Category.SERVER_OP.logsAtInfo()) {
            PooledStringBuffer opBuffer = 
                    StringBufferPool.getBufferPool().getBuffer();
            // Without a client operation the filter is logged, because there is no distribution
            // server setting to consult.
            boolean logFilter = (op != null) ? 
                    op.distributionServer.logSearchFilter : true;
            SearchOperation.toStringBuffer(op, requestMessage, 
                                           opBuffer.buffer, logFilter);
            // The backend message ID sits next to the client fields, so the server-side request
            // can be matched with its reply line.
            opBuffer.buffer.append(" s_msgid=" + requestMessage.getMessageID());
            if (authzid != null) {
                opBuffer.buffer.append(" s_authzid=\"" + authzid + "\"");
            }
            if (serverConnection != null) {
                opBuffer.buffer.append(" s_conn=" + serverConnection);
            }
            // Persistent searches get a psearch marker.
            if (op instanceof SearchOperation && 
                ((SearchOperation) op).isPersistentSearch) {
                opBuffer.buffer.append(" psearch");
            }
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            // The pooled buffer is released after logging, and it is not touched again.
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    /**
     * Logs the search result done returned by a backend server.
     */
    public static void logSearchResultDoneServerOp(ClientOperation originalOperation, 
                                                   LDAPMessage ldapResponse,
                                                   OpConnection serverConnection, 
                                                   int nbEntries) {
        // Writes one line for the final search result, with the entry count nextEntry collected.
        if (Category.SERVER_OP.logsAtInfo()) {
            SearchResultDone response = ldapResponse.getSearchResultDone();
            PooledStringBuffer opBuffer = 
                    StringBufferPool.getBufferPool().getBuffer();
            opBuffer.buffer.append("conn=");
            // A missing client operation is written as conn=-1 and op=-1.
            opBuffer.buffer.append(originalOperation == null ? 
                    -1 : originalOperation.clientConnection.connectionID);
            opBuffer.buffer.append(" op=");
            opBuffer.buffer.append(originalOperation == null ? 
                    -1 : originalOperation.operationID);
            opBuffer.buffer.append(" SEARCH RESPONSE err=");
            opBuffer.buffer.append(response.getResultCode());
            opBuffer.buffer.append(" msg=\"");
            opBuffer.buffer.append(response.getErrorMessage());
            opBuffer.buffer.append("\" nentries=");
            opBuffer.buffer.append(nbEntries);
            if (serverConnection != null) {
                opBuffer.buffer.append(" s_conn=");
                opBuffer.buffer.append(serverConnection);
            }
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    /**
     * Logs a bind request sent to a backend server.
     */
    public static void logBindRequestServerOp(ClientOperation op, 
                                              LDAPMessage requestMessage,
                                              String authzid, 
                                              OpConnection serverConnection) {
        // Bind request lines carry no authzid, because binds are sent without proxied controls.
        if (Category.SERVER_OP.logsAtInfo()) {
            PooledStringBuffer opBuffer = 
                    StringBufferPool.getBufferPool().getBuffer();
            // BindOperation formats the client-side fields, and the backend message ID and
            // connection follow.
            BindOperation.toStringBuffer(op, requestMessage, opBuffer.buffer);
            opBuffer.buffer.append(" s_msgid=" + requestMessage.getMessageID());
            if (serverConnection != null) {
                opBuffer.buffer.append(" s_conn=" + serverConnection);
            }
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    /**
     * Logs the bind response returned by a backend server.
     */
    public static void logBindResponseServerOp(ClientOperation originalOperation, 
                                               LDAPMessage ldapResponse,
                                               OpConnection serverConnection) {
        // Bind response line: result code, message and backend connection.
        if (Category.SERVER_OP.logsAtInfo()) {
            BindResponse response = ldapResponse.getBindResponse();
            PooledStringBuffer opBuffer = 
                    StringBufferPool.getBufferPool().getBuffer();
            opBuffer.buffer.append("conn=");
            // A null client connection is written as conn=-1; the operation itself must be
            // non-null.
            if (originalOperation.clientConnection == null) {
                opBuffer.buffer.append("-1");
            } else {
                opBuffer.buffer.append(originalOperation.clientConnection.connectionID);
            }
            opBuffer.buffer.append(" op=");
            opBuffer.buffer.append(originalOperation.operationID);
            opBuffer.buffer.append(" BIND RESPONSE err=");
            opBuffer.buffer.append(response.getResultCode());
            opBuffer.buffer.append(" msg=\"");
            opBuffer.buffer.append(response.getErrorMessage());
            opBuffer.buffer.append("\"");
            opBuffer.buffer.append(" s_conn=");
            // The connection is appended even when null, which gives the text "null".
            opBuffer.buffer.append(serverConnection);
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    /**
     * Logs an unbind request sent to a backend server.
     */
    public static void logUnbindRequestServerOp(ClientConnection clientConn, 
                                                LDAPMessage requestMessage,
                                                String authzid, 
                                                OpConnection serverConnection) {
        // Unbinds have no client operation, so op is written as -1 and conn as -1 when there is no
        // client connection.
        if (Category.SERVER_OP.logsAtInfo()) {
            PooledStringBuffer opBuffer = 
                    StringBufferPool.getBufferPool().getBuffer();
            // The unbind line carries the backend message ID.
            opBuffer.buffer.append("conn=" + 
                    (clientConn != null ? clientConn.connectionID : -1) +
                    " op=-1 UNBIND s_msgid=" + requestMessage.getMessageID());
            if (serverConnection != null) {
                opBuffer.buffer.append(" s_conn=" + serverConnection);
            }
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    /**
     * Logs an abandon request sent to a backend server.
     */
    public static void logAbandonRequestServerOp(ClientOperation operationToAbandon, 
                                                 String authzid,
                                                 OpConnection serverConnection, 
                                                 LDAPMessage requestMessage) {
        // Logs an abandon sent to a backend, naming both the abandon's own message ID and the ID
        // it abandons.
        if (Category.SERVER_OP.logsAtInfo()) {
            PooledStringBuffer opBuffer = 
                    StringBufferPool.getBufferPool().getBuffer();
            opBuffer.buffer.append("conn=");
            if (operationToAbandon.clientConnection == null) {
                opBuffer.buffer.append(-1);
            } else {
                opBuffer.buffer.append(operationToAbandon.clientConnection.connectionID);
            }
            opBuffer.buffer.append(" op=");
            // The op field is the ID of the abandon operation, not of the operation being
            // abandoned.
            opBuffer.buffer.append(operationToAbandon.abandonRequestOperationID);
            opBuffer.buffer.append(" ABANDON s_msgid=");
            opBuffer.buffer.append(requestMessage.getMessageID());
            opBuffer.buffer.append(" s_abandon_msgid=");
            // The protocol op must be an AbandonRequest, or this cast throws.
            AbandonRequest abandonRequest = 
                    (AbandonRequest) requestMessage.getProtocolOp();
            opBuffer.buffer.append(abandonRequest.getIDToAbandon());
            if (serverConnection != null) {
                opBuffer.buffer.append(" s_conn=" + serverConnection);
            }
            // The reason, when set, is quoted at the end.
            if (operationToAbandon.abandonReason != null) {
                opBuffer.buffer.append(" cause=\"" + 
                        operationToAbandon.abandonReason + "\"");
            }
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    /**
     * Logs an add request sent to a backend server; the detail category
     * also gets the entry as LDIF.
     */
    public void logAddRequestServerOp(ClientOperation op, 
                                      LDAPMessage requestMessage,
                                      String authzid, 
                                      OpConnection serverConnection) {
        // An instance method, because the detail output reads this view's passwordAttr.
        PooledStringBuffer opBuffer = null;
        // The buffer is built if either category logs, so the detail log can reuse the summary.
        if (Category.SERVER_OP.logsAtInfo() || 
            Category.SERVER_OP_DETAIL.logsAtInfo()) {
            opBuffer = StringBufferPool.getBufferPool().getBuffer();
            AddOperation.toStringBuffer(op, requestMessage, opBuffer.buffer);
            opBuffer.buffer.append(" s_msgid=" + requestMessage.getMessageID());
            if (authzid != null) {
                opBuffer.buffer.append(" s_authzid=\"" + authzid + "\"");
            }
            if (serverConnection != null) {
                opBuffer.buffer.append(" s_conn=" + serverConnection);
            }
        }
        // The summary goes to SERVER_OP before any LDIF is appended.
        if (Category.SERVER_OP.logsAtInfo()) {
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
        }
        // The LDIF is appended after the summary in the same buffer, so the detail entry repeats
        // the summary followed by the entry. opBuffer is non-null here because the first block ran
        // for this category.
        if (Category.SERVER_OP_DETAIL.logsAtInfo()) {
            requestMessage.getAddRequest().toLDIF(opBuffer.buffer, 5, passwordAttr);
            Log.info(Category.SERVER_OP_DETAIL, opBuffer.buffer.toString());
        }
        // Released once, whichever categories logged.
        if (opBuffer != null) {
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    /**
     * Logs the add response returned by a backend server.
     */
    public static void logAddResponseServerOp(ClientOperation originalOperation, 
                                              LDAPMessage ldapResponse,
                                              OpConnection serverConnection) {
        // Add response line; it needs a client operation that has a client connection.
        if (Category.SERVER_OP.logsAtInfo()) {
            AddResponse response = ldapResponse.getAddResponse();
            PooledStringBuffer opBuffer = 
                    StringBufferPool.getBufferPool().getBuffer();
            opBuffer.buffer.append("conn=");
            // Unlike the search and bind loggers, there is no -1 fallback here for a missing
            // connection.
            opBuffer.buffer.append(originalOperation.clientConnection.connectionID);
            opBuffer.buffer.append(" op=");
            opBuffer.buffer.append(originalOperation.operationID);
            opBuffer.buffer.append(" ADD RESPONSE err=");
            opBuffer.buffer.append(response.getResultCode());
            opBuffer.buffer.append(" msg=\"");
            opBuffer.buffer.append(response.getErrorMessage());
            opBuffer.buffer.append("\"");
            opBuffer.buffer.append(" s_conn=");
            opBuffer.buffer.append(serverConnection);
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    /**
     * Logs a delete request sent to a backend server.
     */
    public static void logDeleteRequestServerOp(ClientOperation op, 
                                                LDAPMessage requestMessage,
                                                String authzid, 
                                                OpConnection serverConnection) {
        // Delete request line with backend message ID, authzid and connection.
        if (Category.SERVER_OP.logsAtInfo()) {
            PooledStringBuffer opBuffer = 
                    StringBufferPool.getBufferPool().getBuffer();
            DeleteOperation.toStringBuffer(op, requestMessage, opBuffer.buffer);
            opBuffer.buffer.append(" s_msgid=" + requestMessage.getMessageID());
            if (authzid != null) {
                opBuffer.buffer.append(" s_authzid=\"" + authzid + "\"");
            }
            if (serverConnection != null) {
                opBuffer.buffer.append(" s_conn=" + serverConnection);
            }
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    /**
     * Logs the delete response returned by a backend server.
     */
    public static void logDeleteResponseServerOp(ClientOperation originalOperation, 
                                                 LDAPMessage ldapResponse,
                                                 OpConnection serverConnection) {
        // Delete response line; it needs a client operation with a client connection.
        if (Category.SERVER_OP.logsAtInfo()) {
            DeleteResponse response = ldapResponse.getDeleteResponse();
            PooledStringBuffer opBuffer = 
                    StringBufferPool.getBufferPool().getBuffer();
            opBuffer.buffer.append("conn=");
            opBuffer.buffer.append(originalOperation.clientConnection.connectionID);
            opBuffer.buffer.append(" op=");
            opBuffer.buffer.append(originalOperation.operationID);
            opBuffer.buffer.append(" DELETE RESPONSE err=");
            opBuffer.buffer.append(response.getResultCode());
            opBuffer.buffer.append(" msg=\"");
            opBuffer.buffer.append(response.getErrorMessage());
            opBuffer.buffer.append("\"");
            opBuffer.buffer.append(" s_conn=");
            opBuffer.buffer.append(serverConnection);
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    /**
     * Logs a compare request sent to a backend server.
     */
    public static void logCompareRequestServerOp(ClientOperation op, 
                                                 LDAPMessage requestMessage,
                                                 String authzid, 
                                                 OpConnection serverConnection) {
        // Compare request line; authzid is quoted when present.
        if (Category.SERVER_OP.logsAtInfo()) {
            PooledStringBuffer opBuffer = 
                    StringBufferPool.getBufferPool().getBuffer();
            CompareOperation.toStringBuffer(op, requestMessage, opBuffer.buffer);
            opBuffer.buffer.append(" s_msgid=" + requestMessage.getMessageID());
            if (authzid != null) {
                opBuffer.buffer.append(" s_authzid=\"" + authzid + "\"");
            }
            if (serverConnection != null) {
                opBuffer.buffer.append(" s_conn=" + serverConnection);
            }
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    /**
     * Logs the compare response returned by a backend server.
     */
    public static void logCompareResponseServerOp(ClientOperation originalOperation, 
                                                  LDAPMessage ldapResponse,
                                                  OpConnection serverConnection) {
        // Compare response line with the backend's result code and message.
        if (Category.SERVER_OP.logsAtInfo()) {
            CompareResponse response = ldapResponse.getCompareResponse();
            PooledStringBuffer opBuffer = 
                    StringBufferPool.getBufferPool().getBuffer();
            opBuffer.buffer.append("conn=");
            opBuffer.buffer.append(originalOperation.clientConnection.connectionID);
            opBuffer.buffer.append(" op=");
            opBuffer.buffer.append(originalOperation.operationID);
            opBuffer.buffer.append(" COMPARE RESPONSE err=");
            opBuffer.buffer.append(response.getResultCode());
            opBuffer.buffer.append(" msg=\"");
            opBuffer.buffer.append(response.getErrorMessage());
            opBuffer.buffer.append("\"");
            opBuffer.buffer.append(" s_conn=");
            opBuffer.buffer.append(serverConnection);
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    /**
     * Logs an extended request sent to a backend server.
     */
    public static void logExtendedRequestServerOp(ClientOperation op, 
                                                  LDAPMessage requestMessage,
                                                  String authzid, 
                                                  OpConnection serverConnection) {
        // Extended request line with backend message ID and authzid.
        if (Category.SERVER_OP.logsAtInfo()) {
            PooledStringBuffer opBuffer = 
                    StringBufferPool.getBufferPool().getBuffer();
            ExtendedOperation.toStringBuffer(op, requestMessage, opBuffer.buffer);
            opBuffer.buffer.append(" s_msgid=" + requestMessage.getMessageID());
            if (authzid != null) {
                opBuffer.buffer.append(" s_authzid=\"" + authzid + "\"");
            }
            if (serverConnection != null) {
                opBuffer.buffer.append(" s_conn=" + serverConnection);
            }
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    /**
     * Logs the extended response returned by a backend server.
     */
    public static void logExtendedResponseServerOp(ClientOperation originalOperation, 
                                                   LDAPMessage ldapResponse,
                                                   OpConnection serverConnection) {
        // Extended response line; it needs a client operation with a client connection.
        if (Category.SERVER_OP.logsAtInfo()) {
            ExtendedResponse response = ldapResponse.getExtendedResponse();
            PooledStringBuffer opBuffer = 
                    StringBufferPool.getBufferPool().getBuffer();
            opBuffer.buffer.append("conn=");
            opBuffer.buffer.append(originalOperation.clientConnection.connectionID);
            opBuffer.buffer.append(" op=");
            opBuffer.buffer.append(originalOperation.operationID);
            opBuffer.buffer.append(" EXTENDED RESPONSE err=");
            opBuffer.buffer.append(response.getResultCode());
            opBuffer.buffer.append(" msg=\"");
            opBuffer.buffer.append(response.getErrorMessage());
            opBuffer.buffer.append("\"");
            opBuffer.buffer.append(" s_conn=");
            opBuffer.buffer.append(serverConnection);
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    /**
     * Logs a modify request sent to a backend server; the detail category
     * also gets the changes as LDIF.
     */
    public void logModifyRequestServerOp(ClientOperation op, 
                                         LDAPMessage requestMessage,
                                         String authzid, 
                                         OpConnection serverConnection) {
        // An instance method for passwordAttr, built like logAddRequestServerOp.
        PooledStringBuffer opBuffer = null;
        if (Category.SERVER_OP.logsAtInfo() || 
            Category.SERVER_OP_DETAIL.logsAtInfo()) {
            opBuffer = StringBufferPool.getBufferPool().getBuffer();
            ModifyOperation.toStringBuffer(op, requestMessage, opBuffer.buffer);
            opBuffer.buffer.append(" s_msgid=" + requestMessage.getMessageID());
            if (authzid != null) {
                opBuffer.buffer.append(" s_authzid=\"" + authzid + "\"");
            }
            if (serverConnection != null) {
                opBuffer.buffer.append(" s_conn=" + serverConnection);
            }
        }
        if (Category.SERVER_OP.logsAtInfo()) {
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
        }
        // The modifications are appended as LDIF after the summary; passwordAttr is passed to
        // toLDIF.
        if (Category.SERVER_OP_DETAIL.logsAtInfo()) {
            requestMessage.getModifyRequest().toLDIF(opBuffer.buffer, 5, passwordAttr);
            Log.info(Category.SERVER_OP_DETAIL, opBuffer.buffer.toString());
        }
        if (opBuffer != null) {
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    /**
     * Logs the modify response returned by a backend server.
     */
    public static void logModifyResponseServerOp(ClientOperation originalOperation, 
                                                 LDAPMessage ldapResponse,
                                                 OpConnection serverConnection) {
        // Modify response line: result code, message and backend connection.
        if (Category.SERVER_OP.logsAtInfo()) {
            ModifyResponse response = ldapResponse.getModifyResponse();
            PooledStringBuffer opBuffer = 
                    StringBufferPool.getBufferPool().getBuffer();
            opBuffer.buffer.append("conn=");
            opBuffer.buffer.append(originalOperation.clientConnection.connectionID);
            opBuffer.buffer.append(" op=");
            opBuffer.buffer.append(originalOperation.operationID);
            opBuffer.buffer.append(" MODIFY RESPONSE err=");
            opBuffer.buffer.append(response.getResultCode());
            opBuffer.buffer.append(" msg=\"");
            opBuffer.buffer.append(response.getErrorMessage());
            opBuffer.buffer.append("\"");
            opBuffer.buffer.append(" s_conn=");
            opBuffer.buffer.append(serverConnection);
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    /**
     * Logs a modifyDN request sent to a backend server.
     */
    public static void logModifyDNRequestServerOp(ClientOperation op, 
                                                  LDAPMessage requestMessage,
                                                  String authzid, 
                                                  OpConnection serverConnection) {
        // ModifyDN request line with backend message ID and authzid.
        if (Category.SERVER_OP.logsAtInfo()) {
            PooledStringBuffer opBuffer = 
                    StringBufferPool.getBufferPool().getBuffer();
            ModifyDNOperation.toStringBuffer(op, requestMessage, opBuffer.buffer);
            opBuffer.buffer.append(" s_msgid=" + requestMessage.getMessageID());
            if (authzid != null) {
                opBuffer.buffer.append(" s_authzid=\"" + authzid + "\"");
            }
            if (serverConnection != null) {
                opBuffer.buffer.append(" s_conn=" + serverConnection);
            }
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    /**
     * Logs the modifyDN response returned by a backend server.
     */
    public static void logModifyDNResponseServerOp(ClientOperation originalOperation, 
                                                   LDAPMessage ldapResponse,
                                                   OpConnection serverConnection) {
        // ModifyDN response line; it needs a client operation with a client connection.
        if (Category.SERVER_OP.logsAtInfo()) {
            ModifyDNResponse response = ldapResponse.getModifyDNResponse();
            PooledStringBuffer opBuffer = 
                    StringBufferPool.getBufferPool().getBuffer();
            opBuffer.buffer.append("conn=");
            opBuffer.buffer.append(originalOperation.clientConnection.connectionID);
            opBuffer.buffer.append(" op=");
            opBuffer.buffer.append(originalOperation.operationID);
            opBuffer.buffer.append(" MODIFYDN RESPONSE err=");
            opBuffer.buffer.append(response.getResultCode());
            opBuffer.buffer.append(" msg=\"");
            opBuffer.buffer.append(response.getErrorMessage());
            opBuffer.buffer.append("\"");
            opBuffer.buffer.append(" s_conn=");
            opBuffer.buffer.append(serverConnection);
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    /***************************************************************
     ************** Interface ConfigChangeListener *****************
     *************************************************************** 
     */
    
    /** 
     * Verify and process a new configuration entry for an object related 
     * to this one. At this level, it handles the server pool attribute.
     * @param configEntry the entry containing the updated
     *        configuration
     * @param checkOnly if true, only verify the entry
     * @exception ConfigException if the entry is invalid after
     *            initialization
     */ 
    @Override
    public void handleConfigUpdate(ConfigEntry configEntry, 
                                   boolean checkOnly) 
            throws ConfigException {
        // The state is read before the base class runs, so the checks below see the state at
        // entry. State 0 turns each problem into a warning that disables the view; any other state
        // throws.
        int theState = objectState;
        // The base class handles the common attributes first and may set enabled, which is then
        // the starting value of newEnabled.
        super.handleConfigUpdate(configEntry, checkOnly);
        // Problems below can only turn newEnabled to false; nothing here turns it back on.
        boolean newEnabled = enabled;

        // Check for errors
        ConfigAttribute attr;

        // A missing attribute and an attribute with no value are handled alike.
        attr = configEntry.getAttribute(ATTR_SERVER_POOL);
        String serverPoolName = null;
        // State 0: initializing; errors only disable the data view.
        if (attr == null ||
            (serverPoolName = attr.getValue()) == null) {
	    // After initialization a missing pool name is an error, so the update is rejected and
	    // nothing changes.
	    if (theState != 0) {
	        throw new ConfigException(
		    "No value provided for required attribute " +
		    ATTR_SERVER_POOL + " in configuration entry " +
	            configEntry.getDN());
	    }
	    // During initialization the view is only disabled, and the lookup below runs with a null
	    // name.
	    Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
	        "No value provided for required attribute " +
	        ATTR_SERVER_POOL + " in configuration entry " +
		configEntry.getDN() + ". Disabling the data view.");
	    newEnabled = false;
	}	    

        // Several values are rejected after initialization; during it the first value, already
        // read by getValue, is used.
        if (attr != null && attr.getValues().length > 1) {
	    if (theState != 0) {
                throw new ConfigException(
		    "Attribute " + ATTR_SERVER_POOL +
		    " in configuration entry " + 
		    configEntry.getDN() + " must be single-valued.");
	    }
	    Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
	        "Attribute " + ATTR_SERVER_POOL + " in configuration entry " +
		configEntry.getDN() + " must be single-valued. Using first value.");
	}

        // With no backend sets the lookup is skipped: newServerPool stays null with no warning,
        // and the view ends up with no server pool.
        BackendSet[] backendSets = distributionServer.getBackendSets();
	BackendSet newServerPool = null;
        if (backendSets != null) {
            for (int i = 0; i < backendSets.length; i++) {
                // Names match case-insensitively, and the first match wins. A null name never
                // matches, so a missing attribute also reaches the not-found branch.
                if (backendSets[i].getName().equalsIgnoreCase(serverPoolName)) {
                    newServerPool = backendSets[i];
                    break;
                }
            }         
            // An unknown pool name is rejected after initialization and disables the view during
            // it.
            if (newServerPool == null) {
		if (theState != 0) {
		    throw new ConfigException("DataSource pool " +
			serverPoolName + " specified in attribute " +
			ATTR_SERVER_POOL + " in configuration entry " +
			configEntry.getDN() +
			" does not exist.");
		} 
		// During initialization the view is kept but disabled, so get*Context calls refuse with
		// UNAVAILABLE.
		Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
		    "DataSource pool " + serverPoolName + 
		    " specified in attribute " + ATTR_SERVER_POOL +
		    " in configuration entry " + configEntry.getDN() + 
		    " is not a known LDAP data source pool. Disabling the data view.");

		newEnabled = false;
	    }
        }

        // A check-only call validates and returns before enabled, serverPool or any registration
        // changes; the base class has already run with the same flag.
        if (checkOnly) {
            return;
        }

	// Now that we know everything's OK, save off the values.

	enabled = newEnabled;

        // Unregister me as a trigger for the old server pool (if any)
        if (serverPool != null) {
            // The old pool's configuration entry no longer lists this view as dependent.
            serverPool.getConfigEntry().unregisterDependency(configEntry);
        } 
        
        // Register me as a trigger for the new server pool if any
        if (newServerPool != null) {
            // The new pool records this view under a quoted nickname label, so its configuration
            // knows this view depends on it.
            newServerPool.getConfigEntry().registerDependency(configEntry,
                "\"" + getNickName(configEntry.getDN()) + "\"" +
		" data view");
        } 
        
        // The change listener is registered only on the first load, so later updates do not
        // register this view twice.
        if (theState == 0) {
            configEntry.registerChangeListener(this);
        }
        
        // The pool is replaced last, after the dependency records have moved.
        this.serverPool = newServerPool;
    }

    /* 
     * Called to indicate whether this data view is going to need the parent's
     * entry in various server oriented operations. (Add, Modify, DN). 
     */
    @Override
    public boolean isParentCheckNeeded() {
        // Unconditionally true for this view, with no configuration switch.
        return true;
    }

    /**
     * Undoes an add by deleting the entry through the same context and its connection, and returns
     * the delete's result code. The delete goes through processDeleteRequest with all its checks,
     * so a read-only view gives UNWILLING_TO_PERFORM.
     */
    public int rollbackAddRequest(LDAPDataViewOpContext ctx, String normalizedDN) {
	// The message ID 1 is replaced by the connection's next ID before sending.
	LDAPMessage deleteMessage = new LDAPMessage(1, new DeleteRequest(normalizedDN));
	LDAPMessage deleteResponse = processDeleteRequest(ctx, deleteMessage);
	// processDeleteRequest also replaces ctx.lastRequestMessage with this delete.
	return deleteResponse.getDeleteResponse().getResultCode();
    }
          
    /**
     * For an input DN, perform DN mapping and add it to the ClientConnection's 
     * DN mapping for this data view.
     * @param originalDN the data view DN
     * @param sourceDN the DN that will be used if input DN can not be mapped.
     * <br>
     * @param clientConnection the ClientConnection 
     */
    @Override
    public void mapAndSetDN(String originalDN, String sourceDN, 
            ClientConnection clientConnection) {
        // The two flags are passed as they stand; the next line handles a null result.
        String mappedDN = mapDN(originalDN, true, false);
        // if operation DN not mappable for this data view, use the given DN
        String newDN = mappedDN != null ? mappedDN: sourceDN;
        // The mapping is stored on the client connection under this view's pathString, keyed by
        // the original DN.
        clientConnection.setDNMapping(originalDN, this.pathString, newDN);
    }    
    
    /**
     * Checks if this DataView depends (possibly indirectly) on an LDAP DataSource.
     * For an LDAPDataView, this will always return true.
     * @param ldapOnly If true, reliance must be on an LDAP DataSource; if false, it
     *                 can be indirectly on any DataSource, including a ProxyDataSource.
     * @return True if this object is LDAP-based; false otherwise
     */
    @Override
    public boolean reliesOnLDAP(boolean ldapOnly) {
        return true;
    }
}
