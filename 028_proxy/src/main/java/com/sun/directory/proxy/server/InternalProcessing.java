/*
 * Runs LDAP operations that the proxy issues itself against its data views, outside the normal
 * path of a client request. doSearch and doBind send a request through DataViewOpContext objects
 * taken from the data views a distribution tree selects, and release each context before
 * returning. The proxied-authorization helpers chain together: mapProxiedAuthControl decides
 * whether the proxied identity must change and may call applyUserRenaming or
 * lookupProxiedAuthControl, which itself uses doSearch; setProxiedControl then writes the chosen
 * control into the outgoing message and the operation's authzid. entryExists, createAncestors and
 * createDefaultEntry check and add entries through contexts the caller supplies. The
 * createInternalOpContext family builds contexts for internal operations from a fake client
 * operation.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.BindResponse;
import com.sun.directory.proxy.ldap.CompareResponse;
import com.sun.directory.proxy.ldap.Control;
import com.sun.directory.proxy.ldap.DeleteResponse;
import com.sun.directory.proxy.ldap.ExtendedResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.ModifyDNResponse;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.ldap.ProtocolOp;
import com.sun.directory.proxy.ldap.ProxiedAuthControl;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.UserMapping;
import com.sun.directory.proxy.util.VectorPool;

import java.util.Vector;

/**
 * Has no fields; every method is static and works only through its arguments and the shared
 * string-buffer and vector pools.
 */
public class InternalProcessing {

	    /**
	     * Runs searchRequest against the data views the tree selects, appends returned entries to
	     * entryVector and the tried view to dataViewVector, and returns the final
	     * SearchResultDone. Failures come back as a SearchResultDone with a non-success code, not
	     * as exceptions. A non-null pauthID is attached as a proxied-auth control on LDAP back
	     * ends configured for it. theBindRequest is either replayed first, when the request
	     * message is a bind, or stored on the operation for views that may need credentials.
	     */
	    public static SearchResultDone doSearch(DistributionServer theDistributionServer, DistributionTree theDistributionTree, 
	                                            SearchRequest searchRequest, Vector entryVector,
	                                            Vector dataViewVector, ClientOperation clientOperation, String pauthID, BindRequest theBindRequest)
	    {

	        /* if a client operation was not included, construct a fake one to hold common data */
	        if (clientOperation == null) {
	            // Later steps read getRequestMessage and other state from clientOperation, so a
	            // null argument is replaced by a fake operation instead of being checked at each
	            // use.
	            clientOperation = FakeOperation.createFakeOperation (theDistributionServer,null,null);
	        }
	        if (theDistributionServer.useExternalSchema) {
	            // With an external schema the base is normalized against it; a base that cannot be
	            // normalized ends the search at once with INVALID_DN_SYNTAX, before any data view
	            // is contacted.
	            String fullyNormalizedDN = DN.normalize (searchRequest.getSearchBase(), theDistributionServer.externalLDAPSchema, true);
	            if (fullyNormalizedDN == null) {
	                return new SearchResultDone (LDAPResultCode.INVALID_DN_SYNTAX, "Invalid DN syntax");
	            }
	            // Stores the normalized form on the same request object that is then passed to
	            // getDataViews and sent to the back end.
	            searchRequest.setFullyNormalizedBase (fullyNormalizedDN);
	        }
	        DataView[] theDataViews = null;
	        if (theDistributionTree != null) {
	            // A null tree leaves theDataViews null, which ends in the same NO_SUCH_OBJECT
	            // result as an empty list.
	            theDataViews = theDistributionTree.getDataViews (null, searchRequest,null);
	        }
	        if (theDataViews == null || theDataViews.length == 0) {
	            return new SearchResultDone (LDAPResultCode.NO_SUCH_OBJECT, "No data view found to process the search request.");
	        }
	        else {

	            // resending the bind request if the user had successfully bound
	            // i.e when the backend has no bind credentials defined
	            for (int i=0; i< theDataViews.length; i++)
	            {
	                // put the dataview in the dataViewVector
	                dataViewVector.addElement(theDataViews[i]);
	                // A fresh LDAPError for each view collects the reason a context could not be
	                // obtained; its text becomes the UNAVAILABLE message below.
	                LDAPError error = new LDAPError();
	                DataViewOpContext aContext = null;

	                // 96: bind request
	                if (clientOperation.getRequestMessage().getProtocolOpType() == 96) {
	                    // For a bind request the view's bind context is used and theBindRequest is
	                    // replayed on it before searching; this branch reads theBindRequest
	                    // without a null check, so such callers must pass one. A failed bind
	                    // releases the context and returns its code and message. With a null bind
	                    // DN no bind is sent and the search goes out on the bind context as it is.
	                    aContext = theDataViews[i].getBindContext(clientOperation, error,null);
	                    if (aContext != null) {
	                        aContext.setInternalOp (true);
	                        if (theBindRequest.getBindDN() != null) {
	                            LDAPMessage msg = aContext.processBindRequest(new LDAPMessage(1, theBindRequest));
	                            BindResponse bindResponse = msg.getBindResponse();
	                            if (bindResponse.getResultCode() != LDAPResultCode.SUCCESS) {
	                                aContext.release();
	                                return new SearchResultDone(bindResponse.getResultCode(), bindResponse.getErrorMessage());
	                            }
	                        }
	                    }
	                }
	                else {
	                    // Views flagged as possibly needing credentials get the bind request
	                    // stored on the operation before getSearchContext receives it; a null
	                    // theBindRequest leaves the operation unchanged.
	                    if (theDataViews[i] instanceof LDAPDataView && ((LDAPDataView)theDataViews[i]).mayRequireCredentials) {
	                        if (theBindRequest != null)
	                            clientOperation.setInternalBindRequest (theBindRequest);
	                    }
	                    aContext = theDataViews[i].getSearchContext(clientOperation, error,null);
	                }
	                if (aContext == null) {
	                    // A missing context on either path ends the whole search with UNAVAILABLE
	                    // and the text gathered in error.
	                    return new SearchResultDone (LDAPResultCode.UNAVAILABLE, error.toString());
	                }
	                else {
	                    aContext.setInternalOp (true);
	                    // The request is wrapped with message ID 1, independent of the client's
	                    // own message ID.
	                    LDAPMessage message = new LDAPMessage (1, searchRequest);

	                    // The proxied-auth control is added only when pauthID is set, the context
	                    // is LDAP-backed and its server is configured for proxied auth;
	                    // useProxiedAuthV1 decides which form of the control is built.
	                    if (pauthID != null)
	                    {
	                        if (aContext instanceof LDAPDataViewOpContext)
	                        {
	                            LDAPServer ldapSrvr = ((LDAPDataViewOpContext)aContext).opConnection.getLDAPServer();
	                            if (ldapSrvr.useProxiedAuth())
	                                message.addControl(new ProxiedAuthControl(pauthID, ldapSrvr.useProxiedAuthV1));
	                        }
	                    }

	                    // A non-null reply here means the search ended without streaming entries,
	                    // and its SearchResultDone is returned directly, as entryExists also
	                    // assumes; null means results must be pulled with nextEntry.
	                    LDAPMessage responseMessage = aContext.sendSearchRequest(message);
	                    if (responseMessage != null) {
	                        aContext.release();
	                        return responseMessage.getSearchResultDone();
	                    }
	                    else {
	                        // Pulls messages until a SearchResultDone arrives; message types other
	                        // than entry and done are read and skipped. A null message means the
	                        // stream broke, giving UNAVAILABLE with the context's description.
	                        boolean done = false;
	                        while (!done) {
	                            responseMessage = aContext.nextEntry();
	                            if (responseMessage == null) {
	                                aContext.release();
	                                return new SearchResultDone (LDAPResultCode.UNAVAILABLE, "Unable to retrieve an entry from data view context" + aContext.toString());
	                            }
	                            switch (responseMessage.getProtocolOpType()) {
	                                case 100: // search result entry
	                                    // Entries are only appended; the caller owns entryVector
	                                    // and decides how many it accepts, for example getEntry
	                                    // rejects anything but exactly one.
	                                    entryVector.addElement(responseMessage.getSearchResultEntry());
	                                    break;
	                                case 101: // search result done
	                                    // Back-end logging is done only for LDAP contexts, with
	                                    // the entry count the context recorded.
	                                    if (aContext instanceof LDAPDataViewOpContext)
	                                        LDAPDataView.logSearchResultDoneServerOp(aContext.clientOperation,
	                                                responseMessage, ((LDAPDataViewOpContext)aContext).opConnection, ((LDAPDataViewOpContext)aContext).nbEntries);
	                                    done = true;
	                                    aContext.release();
	                                    // Returns the back end's own result, so a failed search
	                                    // keeps its real code. Every path inside this iteration
	                                    // returns, so the first selected data view supplies the
	                                    // result.
	                                    return responseMessage.getSearchResultDone();
	                            }
	                        }
	                        aContext.release();
	                    }
	                }
	            }
	            return new SearchResultDone (LDAPResultCode.SUCCESS);
	        }
	    }

	    /**
	     * Writes one SERVER_OP info line for an operation sent to a back end: the operation's own
	     * description, then s_authzid unless it is a bind or authzid is null, the parent's
	     * operation ID when it is a different operation, and the back-end connection when known.
	     * The pooled buffer is borrowed only when info logging is enabled and is returned after
	     * the line is written.
	     */
	    public static void logOperation (ClientOperation clientOperation, OpConnection opConnection, ClientOperation parentOperation) {
	        if (Category.SERVER_OP.logsAtInfo()){
	            PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();
	            clientOperation.toStringBuffer(buffer.buffer);
	            if (!(clientOperation instanceof BindOperation) && (clientOperation.authzid != null))
	                buffer.buffer.append (" s_authzid=\"" + clientOperation.authzid + "\"");
	            // Compared by reference, so passing the same object as parent leaves the clientop
	            // field out.
	            if (parentOperation != clientOperation)
	                buffer.buffer.append (" clientop=" + parentOperation.operationID);
	            if (opConnection != null) {
	                buffer.buffer.append (" s_conn=" + opConnection);
	            }
	            Log.info(Category.SERVER_OP, buffer.buffer.toString());
	            buffer.bufferPool.releaseBuffer(buffer);
	        }
	    }
	    /**
	     * Same output as the other overload, except that a search operation is described with the
	     * routed operation ID and the request actually sent; request must then be a SearchRequest,
	     * since it is cast without a check.
	     */
	    public static void logOperation (ClientOperation clientOperation, int routedOpID, OpConnection opConnection, ClientOperation parentOperation, ProtocolOp request) {
	        if (Category.SERVER_OP.logsAtInfo()){
	            PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();
	            if (clientOperation instanceof SearchOperation) {
	                ((SearchOperation)clientOperation).toStringBuffer(buffer.buffer, routedOpID, (SearchRequest)request);
	            }
	            else {
	                clientOperation.toStringBuffer(buffer.buffer);
	            }
	            if (!(clientOperation instanceof BindOperation) && (clientOperation.authzid != null))
	                buffer.buffer.append (" s_authzid=\"" + clientOperation.authzid + "\"");
	            if (parentOperation != clientOperation)
	                buffer.buffer.append (" clientop=" + parentOperation.operationID);
	            if (opConnection != null) {
	                buffer.buffer.append (" s_conn=" + opConnection);
	            }
	            Log.info(Category.SERVER_OP, buffer.buffer.toString());
	            buffer.bufferPool.releaseBuffer(buffer);
	        }
	    }

	    /**
	     * Returns the DN a renamed data view expects for the proxied identity, or null when
	     * renaming is off or no mapping can be found. It first asks the client connection for a
	     * mapping control stored for proxyTargetDN and this view's path. If none exists, it routes
	     * proxyTargetDN through the network group's tree and, when exactly one data view matches,
	     * lets that view compute and store the mapping, then asks the connection again.
	     */
	    public static String applyUserRenaming (DistributionServer theDistributionServer, ClientOperation clientOperation, 
	            LDAPMessage message, String fullyNormalizedDN, boolean LDAPv3,
	            LDAPDataViewOpContext dataViewContext) {
	        if (!theDistributionServer.dataViewsUseRenaming) {
	            return null;
	        }
	        else {
	            // perform DN mapping of the proxied identity for renamed views
	            String userDN = "";
	            LDAPError error = new LDAPError();
	            ProxiedAuthControl userMappingControl = clientOperation.clientConnection.getDNMappingControl(clientOperation.proxyTargetDN, dataViewContext.dataView.pathString, LDAPv3);
	            if (userMappingControl == null) {
	                // This bind request with an empty password serves only as a routing key for
	                // choosing the network group and data views where proxyTargetDN lives; it is
	                // not sent here.
	                BindRequest bindRequest = new BindRequest(3, clientOperation.proxyTargetDN, "");
	                NetworkGroup theOperationCandidate = theDistributionServer.getNetworkGroupManager().getBestNetworkGroupCandidate (clientOperation.getClientConnection(), bindRequest);
	                DataView[] dataViews = theOperationCandidate.getDistributionTree().getDataViews(clientOperation, bindRequest, error);
	                if (dataViews == null || dataViews.length == 0) {
	                    return null;
	                }
	                if (dataViews != null && dataViews.length > 1) {
	                    // the identity is not routed to a single data view
	                    return null;
	                }
	                else {
	                    // mapAndSetDN gets proxyTargetDN as both source and target along with the
	                    // client connection; the second lookup succeeds only if that call stored a
	                    // control for this view's path.
	                    dataViews[0].mapAndSetDN (clientOperation.proxyTargetDN, clientOperation.proxyTargetDN, clientOperation.clientConnection);
	                    userMappingControl = clientOperation.clientConnection.getDNMappingControl(clientOperation.proxyTargetDN, dataViewContext.dataView.pathString, LDAPv3);
	                    if (userMappingControl == null) {
	                        return null;
	                    }
	                }
	            }
	            return userMappingControl.getUserDN();
	        }
	    }

	    /**
	     * Puts newControl into the message at the slot where the client's proxied-auth control
	     * sits and records its user DN as the operation's authzid. A null or empty mapped DN
	     * leaves the message untouched but still overwrites authzid. Always returns null, the
	     * value mapProxiedAuthControl passes on when there is no error result.
	     */
	    public static InternalResult setProxiedControl(ClientOperation clientOperation, LDAPMessage message, ProxiedAuthControl newControl) {

	        String mappedDN = newControl.getUserDN();

	        if(mappedDN != null && mappedDN.length() != 0) {
	            Control[] controls = message.getControls();
	            // A snapshot is taken only if none exists yet, so a message already changed by an
	            // earlier step keeps its first snapshot.
	            if(!message.getSnapshotAvailable()){
	                message.takeSnapshot();
	            }
	            // proxyControlSlot must be a valid index into the control array just read; the
	            // array is edited in place and then set back on the message.
	            controls[clientOperation.proxyControlSlot] = newControl;
	            message.setControls(controls);
	        }
	        clientOperation.authzid = mappedDN;
	        return null;
	    }

	    /**
	     * Searches for the entry named by proxyTargetDN to find the identity the back end should
	     * see, and writes it into newControl. Returns null on success, with newControl holding the
	     * user DN, or an InternalResult wrapping an UNWILLING_TO_PERFORM response of the
	     * operation's type when the search fails or finds nothing. When backend credentials are
	     * required nothing is looked up and newControl is left unchanged.
	     */
	    public static InternalResult lookupProxiedAuthControl(  DistributionServer theDistributionServer, 
	            ClientOperation clientOperation,
	            LDAPMessage message,
	            String fullyNormalizedDN,
	            boolean LDAPv3,
	            ProxiedAuthControl newControl,
	            LDAPDataViewOpContext dataViewContext) {

	        LDAPMessage msg = null;

	        // Error responses reuse the client's message ID so they answer the client's own
	        // request.
	        int msgNumber = clientOperation.messageID;

	        if (theDistributionServer.backendCredentialsRequired) {
	            // no lookup when client credentials are forwarded to the backend servers
	            return null;
	        }

	        // Reads the target entry with a presence filter on objectClass, asking either for the
	        // configured mapped-DN attribute or, when that lookup is off, for the attribute name
	        // "1.1".
	        SearchFilter theSearchFilter = SearchFilter.createPresenceFilter("objectClass");
	        String[] attrs = new String[1];
	        if (theDistributionServer.lookUpMappedDN)
	            attrs[0] = theDistributionServer.getMappedDNAttribute();
	        else
	            attrs[0] = "1.1";

	        SearchRequest theSearchRequest = new SearchRequest(   clientOperation.proxyTargetDN,
	                0,
	                theSearchFilter,
	                attrs);

	        // place to store the found entries
	        PooledVector poolableEntryVector =(PooledVector) VectorPool.getVectorPool().getVector();
	        // Both vectors come from the pool; each return path after this point hands both back.
	        Vector entryVector = poolableEntryVector.vector;

	        // place to store the found data view(s)
	        PooledVector poolableDataViewVector =(PooledVector) VectorPool.getVectorPool().getVector();
	        Vector dataViewVector = poolableDataViewVector.vector;

	        // do the search for the user specified in proxy control
	        SearchResultDone searchResultDone;
	        DistributionTree theDistributionTree;
	        ClientConnection clientConnection = clientOperation.getClientConnection();
	        // The tree of the client's network group is preferred; operations without a client
	        // connection fall back to the server's own tree.
	        if (clientConnection != null) {
	            theDistributionTree = clientConnection.getNetworkGroup().getDistributionTree();
	        }
	        else {
	            theDistributionTree = theDistributionServer.getDistributionTree();
	        }
	        // proxyTargetDN is passed as pauthID, so the search runs under the proxied identity on
	        // back ends configured for proxied auth; no bind request is replayed.
	        searchResultDone = doSearch (theDistributionServer, theDistributionTree, theSearchRequest, entryVector, dataViewVector, clientOperation, clientOperation.proxyTargetDN,null);

	        if ( searchResultDone.getResultCode() != LDAPResultCode.SUCCESS) {
	            poolableEntryVector.vectorPool.releaseVector(poolableEntryVector);
	            poolableDataViewVector.vectorPool.releaseVector(poolableDataViewVector);
	            String errorMessage = "Unable to map user specified in proxy control \"" + clientOperation.proxyTargetDN + "\" to a real user -- internal search returned result code " +
	            searchResultDone.getResultCode() +
	            ", error message " + searchResultDone.getErrorMessage();

	            // Builds the response type matching the client operation; for any other operation
	            // type msg stays null and the InternalResult carries null.
	            if (clientOperation instanceof SearchOperation) {
	                SearchResultDone errResult = new SearchResultDone(LDAPResultCode.UNWILLING_TO_PERFORM, errorMessage);
	                msg = new LDAPMessage (msgNumber, errResult);
	            }
	            else   if ( clientOperation instanceof AddOperation) {
	                AddResponse errResult = new AddResponse ( LDAPResultCode.UNWILLING_TO_PERFORM,errorMessage );
	                msg = new LDAPMessage (msgNumber  , errResult);
	            } else   if ( clientOperation instanceof CompareOperation) {
	                CompareResponse errResult = new CompareResponse ( LDAPResultCode.UNWILLING_TO_PERFORM,errorMessage );
	                msg = new LDAPMessage (msgNumber  , errResult);
	            } else   if ( clientOperation instanceof ModifyOperation) {
	                ModifyResponse errResult = new ModifyResponse ( LDAPResultCode.UNWILLING_TO_PERFORM,errorMessage );
	                msg = new LDAPMessage (msgNumber  , errResult);
	            } else   if ( clientOperation instanceof ModifyDNOperation) {
	                ModifyDNResponse errResult = new ModifyDNResponse ( LDAPResultCode.UNWILLING_TO_PERFORM,errorMessage );
	                msg = new LDAPMessage (msgNumber  , errResult);
	            } else   if ( clientOperation instanceof DeleteOperation) {
	                DeleteResponse errResult = new DeleteResponse ( LDAPResultCode.UNWILLING_TO_PERFORM,errorMessage );
	                msg = new LDAPMessage (msgNumber  , errResult);
	            } else   if ( clientOperation instanceof ExtendedOperation) {
	                ExtendedResponse errResult = new ExtendedResponse ( LDAPResultCode.UNWILLING_TO_PERFORM,errorMessage );
	                msg = new LDAPMessage (msgNumber  , errResult);
	            }
	            return new InternalResult(msg, true);
	        }

	        // Checked before the entry count: if the view that answered is the one this context
	        // serves, the identity is kept as sent, even when no entry came back.
	        if(dataViewVector.size() > 0 && dataViewVector.get(0) == dataViewContext.getDataView()) {
	            //The user was found in the same data view as the current context:
	            //keep the proxyTargetDN as the mapped identity.
	            poolableEntryVector.vectorPool.releaseVector(poolableEntryVector);
	            poolableDataViewVector.vectorPool.releaseVector(poolableDataViewVector);
	            poolableDataViewVector = null;
	            newControl.setUserDN(clientOperation.proxyTargetDN);
	            return null; 
	        }

	        // Reached only when the search succeeded in a different data view but returned no
	        // entry.
	        if ( entryVector.size() == 0) {
	            poolableEntryVector.vectorPool.releaseVector(poolableEntryVector);
	            poolableDataViewVector.vectorPool.releaseVector(poolableDataViewVector);
	            poolableDataViewVector = null;
	            String errorMessage = "Unable to map user specified in proxy control \"" + clientOperation.proxyTargetDN + "\" to a real user -- internal search returned no entries.";

	            if (clientOperation instanceof SearchOperation) {
	                SearchResultDone errResult = new SearchResultDone(LDAPResultCode.UNWILLING_TO_PERFORM, errorMessage);
	                msg = new LDAPMessage (msgNumber, errResult);
	            }
	            else   if ( clientOperation instanceof AddOperation) {
	                AddResponse errResult = new AddResponse ( LDAPResultCode.UNWILLING_TO_PERFORM,errorMessage );
	                msg = new LDAPMessage (msgNumber  , errResult);
	            } else   if ( clientOperation instanceof CompareOperation) {
	                CompareResponse errResult = new CompareResponse ( LDAPResultCode.UNWILLING_TO_PERFORM,errorMessage );
	                msg = new LDAPMessage (msgNumber  , errResult);
	            } else   if ( clientOperation instanceof ModifyOperation) {
	                ModifyResponse errResult = new ModifyResponse ( LDAPResultCode.UNWILLING_TO_PERFORM,errorMessage );
	                msg = new LDAPMessage (msgNumber  , errResult);
	            } else   if ( clientOperation instanceof ModifyDNOperation) {
	                ModifyDNResponse errResult = new ModifyDNResponse ( LDAPResultCode.UNWILLING_TO_PERFORM,errorMessage );
	                msg = new LDAPMessage (msgNumber  , errResult);
	            } else   if ( clientOperation instanceof DeleteOperation) {
	                DeleteResponse errResult = new DeleteResponse ( LDAPResultCode.UNWILLING_TO_PERFORM,errorMessage );
	                msg = new LDAPMessage (msgNumber  , errResult);
	            } else   if ( clientOperation instanceof ExtendedOperation) {
	                ExtendedResponse errResult = new ExtendedResponse ( LDAPResultCode.UNWILLING_TO_PERFORM,errorMessage );
	                msg = new LDAPMessage (msgNumber  , errResult);
	            }
	            return new InternalResult(msg, true);
	        }

	        // Only the first entry is used. If mappedDNAttr has a string value, that value becomes
	        // the user DN; if the attribute is absent or has no string value, the user DN of the
	        // server's default mapped control is used instead.
	        SearchResultEntry sre = (SearchResultEntry) entryVector.get(0);
	        Attribute attr = sre.getAttribute(theDistributionServer.mappedDNAttr);
	        if (attr != null && attr.getStringValue() != null)
	            newControl.setUserDN(attr.getStringValue());
	        else
	            newControl.setUserDN(theDistributionServer.getDefaultMappedControl(LDAPv3).getUserDN());

	        poolableEntryVector.vectorPool.releaseVector(poolableEntryVector);
	        poolableEntryVector = null;
	        poolableDataViewVector.vectorPool.releaseVector(poolableDataViewVector);    	
	        return null;        
	    }

	    /**
	     * Decides which proxied identity is forwarded for an operation whose request carried a
	     * proxied-auth control. Without user mapping it applies only data-view renaming. With user
	     * mapping it maps only when the identity routes to exactly one data view that is not the
	     * client's user data view, then tries in order: the anonymous control for an empty
	     * identity, no change when client credentials are forwarded, a local account, the mapping
	     * cache, the default control, and last an internal lookup whose result is cached. Returns
	     * null to continue, or an InternalResult carrying an error response from the lookup.
	     */
	    public static InternalResult mapProxiedAuthControl(DistributionServer theDistributionServer, ClientOperation clientOperation, LDAPMessage message, String fullyNormalizedDN, boolean LDAPv3, LDAPDataViewOpContext dataViewContext) {

	        if ( !clientOperation.alreadyContainsProxiedAuth) {
	            // nothing to do
	            return null;
	        }
	        if (! theDistributionServer.useUserMapping) {
	            // perform DN mapping of the proxied identity for renamed views
	            String userDN = applyUserRenaming (theDistributionServer, clientOperation, message, message.getFullyNormalizedTargetDN(), LDAPv3, dataViewContext);
	            if (userDN != null) {
	                ProxiedAuthControl theControl = new ProxiedAuthControl(userDN, LDAPv3);
	                return setProxiedControl(clientOperation, message, theControl);
	            }
	            else {
	                return null;
	            }
	        }
	        // user mapping is enabled; do the mapping
	        else {

	            // This exit is taken only when proxyTargetDN is an empty string and
	            // fullyNormalizedDN equals it; the identity is then kept as authzid without
	            // mapping.
	            if ( !((clientOperation.proxyTargetDN != null && clientOperation.proxyTargetDN.length() != 0) || !fullyNormalizedDN.equals(clientOperation.proxyTargetDN)) ) {
	                clientOperation.authzid = clientOperation.proxyTargetDN;
	                return null;
	            }

	            // map only when the proxied identity routes to a single data view that is not a user data view
	            boolean potentiallyMapDN = false;
	            DataView[] theDataViews = null;
	            LDAPError error = new LDAPError();
	            // A base-scope search on proxyTargetDN is built only to ask the tree where that DN
	            // is routed.
	            SearchRequest searchRequest = new SearchRequest(clientOperation.proxyTargetDN, SearchRequest.SCOPE_BASE, null);
	            ClientConnection clientConnection = clientOperation.getClientConnection();
	            if (clientConnection == null) {
	                theDataViews = theDistributionServer.getDistributionTree().getDataViews (null, searchRequest,error);
	            }
	            else {
	                theDataViews = clientConnection.getNetworkGroup().getDistributionTree().getDataViews(null, searchRequest,error);
	            }
	            // A non-routable identity, a route to several views, or a route to the client's
	            // user data view all skip mapping and keep proxyTargetDN as authzid.
	            if ( clientOperation.isOperationRoutable(theDataViews, error) ) {
	                if ( theDataViews.length == 1 ) {
	                    if ( clientConnection == null || !clientConnection.isUserDataView(theDataViews[0])) {
	                        potentiallyMapDN = true;
	                    }
	                }
	            }

	            if (!potentiallyMapDN) {
	                clientOperation.authzid = clientOperation.proxyTargetDN;
	                return null;
	            }


	            // continue with the potential mapping...
	            if ( clientOperation.proxyTargetDN == null || clientOperation.proxyTargetDN.length() == 0 ) {
	                // authzid is anonymous
	                ProxiedAuthControl theControl = theDistributionServer.getAnonymousMappedProxiedControl(LDAPv3);                             
	                // A null or empty identity gets the server's anonymous mapped control without
	                // any lookup.
	                return setProxiedControl(clientOperation, message, theControl);
	            } else if ( theDistributionServer.backendCredentialsRequired) {
	                // no mapping when client credentials are forwarded to the backend servers
	                Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
	                        "User mapping is NOT applied to the identity received from the client in the proxied authorization control because one at least of the backend servers is configured with useBind client credentials forwarding.");
	                // The warning is logged on each request that reaches this branch, and both the
	                // message and authzid are left as they were.
	                return null;
	            } else {

	                // localAccounts maps a DN to a String array whose third element is used as the
	                // control's user DN.
	                String[] theLocalBindInfo = (String[])theDistributionServer.localAccounts.get (clientOperation.proxyTargetDN);
	                if (theLocalBindInfo != null) {
	                    // if the user is defined as a local account, we have its controls handy
	                    ProxiedAuthControl theControl = new ProxiedAuthControl(theLocalBindInfo[2], LDAPv3);
	                    return setProxiedControl(clientOperation, message, theControl);
	                }
	                else {
	                    // Before we send an internal search to look up the authzid, check the cache
	                    UserMapping mapping = theDistributionServer.userMappingCache.getMapping(clientOperation.proxyTargetDN);

	                    // A cache hit skips the internal search; the cache is filled further down
	                    // after a successful lookup.
	                    if (mapping != null) {
	                        ProxiedAuthControl theControl = mapping.getMappedProxyControl(LDAPv3);
	                        return setProxiedControl(clientOperation, message, theControl);
	                    }
	                    else {
	                        // if search for mapping upon each request was not requested, just go with the default control
	                        if (! theDistributionServer.lookUpMappedDN()) {

	                            ProxiedAuthControl theControl = theDistributionServer.getDefaultMappedControl (LDAPv3);
	                            return setProxiedControl(clientOperation, message, theControl);
	                        }
	                        else {
	                            // perform an internal search and cache the mapping...
	                            ProxiedAuthControl theControl = new ProxiedAuthControl("", LDAPv3);
	                            // theControl starts with an empty DN and is filled in by the
	                            // lookup whenever it returns null.
	                            InternalResult searchResult = lookupProxiedAuthControl(theDistributionServer, clientOperation, message, fullyNormalizedDN, LDAPv3, theControl, dataViewContext);

	                            if (searchResult == null) {
	                                // The mapping is cached even when it equals proxyTargetDN, so
	                                // later requests for the same identity take the cache path
	                                // above instead of searching again.
	                                theDistributionServer.userMappingCache.addMapping(clientOperation.proxyTargetDN, theControl.getUserDN());
	                                if (theControl.getUserDN().equals(clientOperation.proxyTargetDN)) {
	                                    // no need to replace the control in this case, the client sent us the right value
	                                    return null;
	                                }
	                                else {
	                                    return setProxiedControl(clientOperation, message, theControl);
	                                }
	                            }
	                            else {
	                                return searchResult;
	                            }
	                        }
	                    }
	                }
	            }
	        }
	    }

	    /**
	     * Strips any control carrying either of these two OIDs from the message, then appends the
	     * server's anonymous proxied control built for the given protocol version.
	     */
	    public static void anonymizeProxyAuthInRequest(DistributionServer theDistributionServer, LDAPMessage message, boolean LDAPv3) {
	        message.removeControl ("2.16.840.1.113730.3.4.18");
	        message.removeControl ("2.16.840.1.113730.3.4.12");
	        message.addControl(theDistributionServer.getAnonymousProxiedControl(LDAPv3));
	    }

	    /**
	     * Sends theBindRequest through the bind context of the data views chosen for it and
	     * returns the back end's BindResponse. The tree comes from the client connection's network
	     * group when there is one, otherwise from the operation's server. With a non-null bind DN
	     * the first view that yields a context answers. With a null bind DN each context is
	     * obtained and released without sending anything, and the result is UNAVAILABLE. A missing
	     * context ends at once with UNAVAILABLE and the gathered error text.
	     */
	    public static BindResponse doBind(ClientOperation clientOperation, BindRequest theBindRequest) {

	        if (clientOperation == null || theBindRequest == null) {
	            return new BindResponse (LDAPResultCode.PROTOCOL_ERROR, "Badly encoded request");
	        }

	        /* A NetworkGroup is associated to the current request.
	         * When a client connection exists, we get the DistributionTree from the clientConnection
	         * When internal bind, we get it from the distributionServer*/


	        DistributionTree theDistributionTree = null;
	        if (clientOperation.getClientConnection() != null)
	            theDistributionTree = clientOperation.getClientConnection().getNetworkGroup().getDistributionTree();
	        else
	            theDistributionTree = clientOperation.getDistributionServer().getDistributionTree();

	        DataView[] theDataViews = null;

	        if(theDistributionTree != null) {
	            theDataViews = theDistributionTree.getDataViews (null, theBindRequest,null);
	        }
	        if (theDataViews == null || theDataViews.length == 0) {
	            return new BindResponse (LDAPResultCode.NO_SUCH_OBJECT, "No data view found to process the search request.");
	        }
	        else {
	            LDAPError error = new LDAPError();
	            for (DataView theDataView : theDataViews) {
	                DataViewOpContext aContext = theDataView.getBindContext(clientOperation, error,null);

	                if (aContext == null) {
	                    return new BindResponse (LDAPResultCode.UNAVAILABLE, error.toString());
	                }
	                else {
	                    if (theBindRequest.getBindDN() != null) {
	                        LDAPMessage msg = aContext.processBindRequest(new LDAPMessage(1, theBindRequest));
	                        aContext.release();
	                        return msg.getBindResponse();
	                    }
	                    aContext.release();
	                }
	            }
	            return new BindResponse (LDAPResultCode.UNAVAILABLE, error.toString());
	        }
	    }    



	    /**
	     * Fetches one entry through doSearch, with no proxied identity and no bind replay. Returns
	     * null when clientOperation is null, when the search fails, or when it returns zero or
	     * more than one entry; two matching entries, for example, give null rather than the first.
	     * The entry is taken out before the vector goes back to the pool.
	     */
	    public static SearchResultEntry getEntry(ClientOperation clientOperation, SearchRequest searchRequest) {

	        SearchResultEntry theEntry = null;

	        // place to store the found entries
	        PooledVector poolableEntryVector =(PooledVector) VectorPool.getVectorPool().getVector();
	        Vector entryVector = poolableEntryVector.vector;

	        // place to store the found data view(s)
	        PooledVector poolableDataViewVector =(PooledVector) VectorPool.getVectorPool().getVector();
	        Vector dataViewVector = poolableDataViewVector.vector;

	        // do the search for the requested entry
	        SearchResultDone searchResultDone;
	        DistributionTree theDistributionTree;
	        if (clientOperation != null) {
	            if (clientOperation.getClientConnection() != null) {
	                theDistributionTree = clientOperation.getClientConnection().getNetworkGroup().getDistributionTree();
	            }
	            else {
	                theDistributionTree = clientOperation.getDistributionServer().getDistributionTree();
	            }
	            searchResultDone = doSearch (  clientOperation.getDistributionServer(), theDistributionTree,
	                                                searchRequest, 
	                                                entryVector, 
	                                                dataViewVector, 
	                                                clientOperation,null,null);
	        }
	        else {
	            return null;
	        }

	        if ( (searchResultDone.getResultCode() != LDAPResultCode.SUCCESS) || (entryVector.size() == 0) || (entryVector.size() > 1) ) {
	            poolableEntryVector.vectorPool.releaseVector(poolableEntryVector);
	            poolableDataViewVector.vectorPool.releaseVector(poolableDataViewVector);
	            return null;
	        }
	        else {
	            theEntry = (SearchResultEntry) entryVector.elementAt(0);
	            poolableEntryVector.vectorPool.releaseVector(poolableEntryVector);
	            poolableEntryVector = null;
	            poolableDataViewVector.vectorPool.releaseVector(poolableDataViewVector);
	            return theEntry;        
	        }
	    }

	    /**
	     * Checks the normalized parent of dn through the single-context entryExists; exceptions
	     * from that search propagate to the caller.
	     */
	    public static boolean parentEntryAlreadyExist( DataViewOpContext searchContext, String dn) 

	    throws UnableToGetInfoFromDataViewException {

	        String parentDN = DN.normalizedParent(dn);
	        return entryExists (searchContext, parentDN, false);
	    }

	    /**
	     * Returns true as soon as any context finds dn, so later contexts are not queried; an
	     * empty array gives false. A failure in a queried context throws before the remaining ones
	     * are tried.
	     */
	    public static boolean entryExists( DataViewOpContext[] searchContexts, String dn, boolean checkUniqueness)

	    throws UnableToGetInfoFromDataViewException {
	        for (DataViewOpContext theContext : searchContexts) {
	            boolean exists = entryExists (theContext, dn, checkUniqueness);

	            if (exists)
	                return true;
	        }

	        return false;
	    }

	    /**
	     * Reads dn through searchContext, using the message ID of the context's operation, and
	     * reports whether an entry came back. A non-null immediate reply from sendSearchRequest
	     * counts as failure and is thrown with its result code and message when it holds a
	     * SearchResultDone.
	     */
	    public static boolean entryExists( DataViewOpContext searchContext, String dn, boolean checkUniqueness)

	    throws UnableToGetInfoFromDataViewException {


	        boolean entryAlreadyExists = false;

	        String[] dnAttr = {"dn"};

	        // The filter matches ordinary entries and ldapSubentry entries alike, and only the dn
	        // attribute is requested.
	        SearchRequest searchRequest = new SearchRequest ( dn, 0,SearchFilter.createFilterFromString("(|(objectclass=ldapSubentry)(objectclass=*))"),dnAttr );
	        LDAPMessage searchRequestMessage = new LDAPMessage ( searchContext.clientOperation.messageID , searchRequest );
	        LDAPMessage searchResponseMessage = searchContext.sendSearchRequest(searchRequestMessage);
	        //null means the results are read through nextEntry
	        if (searchResponseMessage != null) {
	            SearchResultDone searchResult = searchResponseMessage.getSearchResultDone();
	            if (searchResult != null) {
	                throw new UnableToGetInfoFromDataViewException(searchResult.getResultCode(), searchResult.getErrorMessage());
	            }
	            else {
	                throw new UnableToGetInfoFromDataViewException();
	            }
	        }

	        // Only the first streamed message is inspected: an entry gives true, a done, referral
	        // or any other type gives false, and null means the stream failed and throws.
	        searchResponseMessage = searchContext.nextEntry();
	        if ( searchResponseMessage != null ) {
	            switch (searchResponseMessage.getProtocolOpType()) {
	            case 100: // search result entry
	                SearchResultEntry entry = searchResponseMessage.getSearchResultEntry();
	                if (entry != null) {
	                    entryAlreadyExists = true;
	                }
	                break;

	            default:
	                // we may have received a referral or result done, any other result
	                // confirm that the target entry do not exist.
	                break;
	            }
	        }
	        else {
	            throw new UnableToGetInfoFromDataViewException();
	        }

	        return entryAlreadyExists;
	    }


	    // create the missing ancestors of the given dn, then the entry itself
	    public static LDAPMessage createAncestors(DataViewOpContext searchContext, DataViewOpContext addContext, String dn, String[] objectClasses) 

	    throws UnableToGetInfoFromDataViewException {

	        LDAPMessage responseMessage = null;

	        // Recurses on DN.getParent(dn) before adding dn, so the deepest recursive call adds
	        // its entry first and dn itself is added last.
	        if( !parentEntryAlreadyExist(searchContext, dn)) {
	            // create parent entry first
	            String parentDN = DN.getParent(dn);
	            responseMessage = createAncestors(searchContext, addContext, parentDN, objectClasses);
	            // The first failed add stops the chain and its response is returned unchanged, so
	            // dn is not added; errors from the existence checks propagate as
	            // UnableToGetInfoFromDataViewException.
	            if ( responseMessage.getAddResponse().getResultCode() != LDAPResultCode.SUCCESS ) {
	                // parent entry creation failed
	                return responseMessage;
	            }
	        }

	        // create entry dn.
	        return createDefaultEntry (addContext, dn, objectClasses);
	    }

	    // add an entry at the given dn
	    public static LDAPMessage createDefaultEntry(DataViewOpContext addContext, String dn, String[] objectClasses) {

	        LDAPMessage responseMessage = null;

	        // add the objectclasses plus the naming attribute
	        AttributeList attributeList = new AttributeList ();

	        Attribute objectclass = null;

	        // Null or empty objectClasses fall back to extensibleobject. For example
	        // {"top","organizationalUnit"} yields one objectclass attribute holding top and
	        // organizationalUnit.
	        if ( objectClasses == null || objectClasses.length == 0 ) {
	            objectclass = new Attribute ("objectclass", "extensibleobject");
	        }
	        else {
	            for (String oc: objectClasses) {
	                if (objectclass == null) {
	                    objectclass = new Attribute ("objectclass", oc);
	                }
	                else {
	                    objectclass.addValue(oc);
	                }
	            }
	        }
	        attributeList.addAttribute(objectclass);

	        // The first element of the exploded DN supplies the naming attribute and its value; no
	        // other attributes are added.
	        String[][] rdns = DN.explode(dn);

	        String namingAttr = rdns[0][0];
	        String namingValue = rdns[0][1];
	        Attribute namingAttribute = null;

	        if ( namingAttr != null && namingValue != null ) {
	            namingAttribute = new Attribute (namingAttr, namingValue);
	            if (namingAttribute != null) {
	                attributeList.addAttribute(namingAttribute);
	            }
	        }


	        AddRequest addRequest = new AddRequest( dn, attributeList );
	        // The add reuses the message ID of the context's client operation, and its response is
	        // returned without inspection.
	        LDAPMessage addRequestMessage = new LDAPMessage ( addContext.clientOperation.messageID , addRequest);

	        responseMessage = addContext.processAddRequest(addRequestMessage);

	        return responseMessage;
	    }

	    // create an operation context for an internal operation
	    public static DataViewOpContext createInternalOpContext(EnumRequestType opID, DistributionServer distributionServer, NetworkGroup networkGroup, DataView dataView, String bindDN, String bindPW) {

	        // Form for callers that have no error buffer: a pooled buffer is supplied in its
	        // place.
	        PooledStringBuffer pooledErrorMessageBuffer = StringBufferPool.getBufferPool().getBuffer();


	        DataViewOpContext ctxt = createInternalOpContext(opID, distributionServer, networkGroup, dataView, bindDN, bindPW, pooledErrorMessageBuffer.buffer);

	        return ctxt;
	    }


	    public static DataViewOpContext createInternalOpContext(EnumRequestType opID, DistributionServer distributionServer, NetworkGroup networkGroup, DataView dataView, String bindDN, String bindPW, StringBuffer errorMessageBuffer) {

	        // Always builds a non-persistent context; the persistent-search form below differs
	        // only in this flag and in fixing the request type to search.
	        boolean psearch = false;
	        return createInternalOpContext(opID, psearch, distributionServer, networkGroup, dataView, bindDN, bindPW, errorMessageBuffer);
	    }

	    // create a context for an internal persistent search request
	    public static DataViewOpContext createInternalPsearchOpContext(DistributionServer distributionServer, NetworkGroup networkGroup, DataView dataView, String bindDN, String bindPW, StringBuffer errorMessageBuffer) {

	        boolean psearch = true;
	        return createInternalOpContext(EnumRequestType.SEARCH_REQUEST, psearch, distributionServer, networkGroup, dataView, bindDN, bindPW, errorMessageBuffer);
	    }

	    private static DataViewOpContext createInternalOpContext(EnumRequestType opID, boolean psearch,  DistributionServer distributionServer, NetworkGroup networkGroup, DataView dataView, String bindDN, String bindPW, StringBuffer errorMessageBuffer) {


	        // A fake client operation is built from the server, network group and credentials, and
	        // the context is requested for that operation.
	        ClientOperation clientOperation = FakeOperation.createFakeOperation(distributionServer, networkGroup, bindDN, bindPW);
	        // A null fake operation or a null data view yields null, as does an opID that matches
	        // no case below.
	        if (clientOperation == null || dataView == null) {
	            return null;
	        }
	        else {
	            LDAPError error = new LDAPError();
	            DataViewOpContext ctxt = null;
	            // Each request type calls the matching getter on the data view, and only the
	            // search getter receives psearch; when a getter fails, ctxt stays null and the
	            // reason is kept only in the local error.
	            switch (opID) {
	            case ADD_REQUEST:
	                ctxt=  dataView.getAddContext(clientOperation, error, null);
	                break;

	            case MODIFY_REQUEST:
	                ctxt=  dataView.getModifyContext(clientOperation, error, null);
	                break;

	            case DELETE_REQUEST:
	                ctxt=  dataView.getDeleteContext(clientOperation, error, null);
	                break;

	            case SEARCH_REQUEST:
	                ctxt=  dataView.getSearchContext(clientOperation, psearch, error, null);
	                break;

	            case MODIFYDN_REQUEST:
	                ctxt=  dataView.getModifyDNContext(clientOperation, error, null);
	                break;

	            case COMPARE_REQUEST:
	                ctxt=  dataView.getCompareContext(clientOperation, error, null);
	                break;

	            case BIND_REQUEST:
	                ctxt=  dataView.getBindContext(clientOperation, error, null);
	                break;

	            case EXTENDED_REQUEST:
	                ctxt=  dataView.getExtendedContext(clientOperation, error, null);
	                break;
	            }

	            return ctxt;

	        }
	    }

}
