/*
 * Routes each LDAP operation across several coordinated data views by one of three routing
 * policies: ALL_CANDIDATES, FIRST_MATCH or MIRROR. A DistributionDataViewOpContext carries each
 * operation; the process methods loop while it reports another candidate context, use its
 * late-binding answer when it has one, and otherwise send the request to each of its sub-contexts
 * in ctx.ctxs in order. Writes stop on a failure except in later MIRROR passes, and under
 * FIRST_MATCH modify, rename, compare and delete first probe for the entry. Searches run through
 * sendSearchRequest and then repeated nextEntry calls, which share ctx.index, ctx.searchMessage
 * and two flags. initComplete and handleConfigUpdate build the sorted view list, the policy and
 * the distribution trees.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.BindResponse;
import com.sun.directory.proxy.ldap.CompareRequest;
import com.sun.directory.proxy.ldap.CompareResponse;
import com.sun.directory.proxy.ldap.Control;
import com.sun.directory.proxy.ldap.DeleteRequest;
import com.sun.directory.proxy.ldap.DeleteResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.ModifyDNRequest;
import com.sun.directory.proxy.ldap.ModifyDNResponse;
import com.sun.directory.proxy.ldap.ModifyRequest;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.ldap.ProtocolOp;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.ErrorId;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

/**
 * Data view that routes operations to a prioritized list of coordinated data views.
 *
 **/

public class DistributionDataView extends DataView
    implements ConfigChangeListener {

    /**
     * Required attribute whose values have the form priority:name, for example 10:dvA. The integer
     * before the first colon orders the views, lowest first, and the rest must name an existing
     * data view.
     */
    public static final String ATTR_DATA_VIEWS = "coordinatedDataView";


    public static final String DEFAULT_DATA_VIEWS = "REQUIRED";

    /**
     * Read case-insensitively as ALL_CANDIDATES, FIRST_MATCH or MIRROR. A missing value yields
     * ALL_CANDIDATES, and an unknown value does the same with a warning.
     */
    public static final String ATTR_ROUTING_POLICY = "routingPolicy";
    public static final String DEFAULT_ROUTING_POLICY = "ALL_CANDIDATES";

    /**
     * Consulted only by nextEntry under FIRST_MATCH. When false, a sub-context that returned at
     * least one entry and then succeeded ends the search without trying further candidates.
     */
    public static final String ATTR_FIRST_MATCH_BROADCAST = "firstMatchSearchBroadcast";
    public static final boolean DEFAULT_FIRST_MATCH_BROADCAST = false;


    enum matchPolicyType { ALL_CANDIDATES, FIRST_MATCH, MIRROR };
    /**
     * Starts as FIRST_MATCH, but initComplete and handleConfigUpdate overwrite it, and they set
     * ALL_CANDIDATES when there is no routingPolicy value. The initializer therefore only holds
     * before configuration is read.
     */
    matchPolicyType matchPolicy = matchPolicyType.FIRST_MATCH;

    /**
     * Set from the firstMatchSearchBroadcast attribute at configuration; false when that attribute
     * is absent.
     */
    boolean firstMatchSearchBroadcast = false;

    /**
     * Rebuilt on each configuration. Under FIRST_MATCH or MIRROR there is one tree per view, each
     * listing that view's name and this view's name; otherwise a single tree covers all view
     * names.
     */
    LinkedList <DistributionTree> distributionTrees;
    /**
     * Coordinated data views sorted by ascending priority, with ties broken by name; null until
     * configuration runs. isParentCheckNeeded tests it for null, while reliesOnLDAP reads element
     * 0 directly and so expects at least one view.
     */
    DataView[] defaultDataViewsList;


    /**
     * objectState 0 makes the first handleConfigUpdate or initComplete register this object as a
     * change listener on its configuration entry.
     */
    public DistributionDataView() {
        objectState = 0;
    }


    /**
     * Returns the field itself, so callers share the array that configuration last assigned, in
     * priority order.
     */
    public DataView[] getDataViews() {
        return defaultDataViewsList;
    }


    /*
      Every operation type uses the same kind of context.
    */
    @Override
    public DataViewOpContext getSearchContext(ClientOperation operation, LDAPError err, DataViewOpContext parentCtx) {

        // The persistent flag goes unused by the overload below, so both forms build the same
        // context.
        return getSearchContext(operation, false, err, parentCtx);
    }


    @Override
    public DataViewOpContext getSearchContext(ClientOperation operation, boolean persistent, LDAPError err, DataViewOpContext parentCtx) {

        // A disabled view yields null with UNAVAILABLE and a message in err, so callers must test
        // for null and report err instead.
        if (!enabled) {
            err.errorMessage = "Data view "+getName()+" is disabled.";
            err.errorCode = LDAPResultCode.UNAVAILABLE;
            return null;
        }

        // Each call gets a fresh context bound to this view. It holds the client operation, whose
        // message ID the responses reuse, and the parent context; the process methods later read
        // and move its index, sub-contexts and search state.
        DistributionDataViewOpContext ctx = new DistributionDataViewOpContext(this);

        ctx.clientOperation = operation;
        ctx.setParentContext(parentCtx);

        return ctx;
    }



    @Override
    public DataViewOpContext getCompareContext(ClientOperation operation, LDAPError err, DataViewOpContext parentCtx) {

        return getSearchContext(operation, false, err, parentCtx);
    }



    @Override
    public DataViewOpContext getDeleteContext(ClientOperation operation, LDAPError err, DataViewOpContext parentCtx) {

        return getSearchContext(operation, false, err, parentCtx);
    }



    @Override
    public DataViewOpContext getModifyDNContext(ClientOperation operation, LDAPError err, DataViewOpContext parentCtx) {

        return getSearchContext(operation, false, err, parentCtx);
    }

    @Override
    public DataViewOpContext getModifyContext(ClientOperation operation, LDAPError err, DataViewOpContext parentCtx) {

        return getSearchContext(operation, false, err, parentCtx);
    }



    @Override
    public DataViewOpContext getAddContext(ClientOperation operation, LDAPError err, DataViewOpContext parentCtx) {

        return getSearchContext(operation, false, err, parentCtx);
    }



    @Override
    public DataViewOpContext getImportContext(ClientOperation operation, LDAPError err, DataViewOpContext parentCtx) {

        return getSearchContext(operation, false, err, parentCtx);
    }




    @Override
    public DataViewOpContext getBindContext(ClientOperation operation, LDAPError err, DataViewOpContext parentCtx) {

        return getSearchContext(operation, false, err, parentCtx);
    }



    /**
     * Sends a bind to the sub-contexts of each candidate context in order and returns the last
     * response read. When a context has more than one sub-context, the controls of all responses
     * are merged onto that response. Stopping depends on policy: MIRROR stops after the first
     * response, ALL_CANDIDATES on any non-zero result, and FIRST_MATCH on any result other than
     * 32, the LDAP no-such-object code. With FIRST_MATCH, a view without the entry therefore
     * passes the bind on. A null sub-response returns null at once, and with no context available
     * the result is null too.
     */
    public LDAPMessage processBindRequest(DistributionDataViewOpContext ctx,
                                          LDAPMessage requestMessage) {

        BindResponse bindResponse;
        LDAPMessage responseMessage = null;
        BindRequest theRequest;
        theRequest = requestMessage.getBindRequest();

        Control[] controlsReceived = null;

        // when no data view gives a decisive answer, the next available context is tried
        breakSequence:
        while (ctx.contextAvailable(theRequest)) {

            // A fresh error holder is made for each pass. A non-null late-binding answer is
            // returned as it is, with no sub-context contacted and no merged controls.
            LDAPError lowLevelError = new LDAPError();
            responseMessage = ctx.lateBinding(requestMessage, lowLevelError);
            if (responseMessage != null) {
                return responseMessage;
            }

            for (int i = 0; i < ctx.ctxs.length; i++) {
                 // Every sub-context of the candidate gets the same bind message in turn, and a
                 // null reply from any of them ends the bind with null.
                 responseMessage = ctx.ctxs[i].processBindRequest(requestMessage);
                 if (responseMessage == null) {
                     return null;
                 } else {
                     bindResponse = responseMessage.getBindResponse();
                     // Merging runs only with two or more sub-contexts. Each new response's
                     // controls go first and the earlier ones after them, so [A] followed by [B,
                     // C] gives [B, C, A].
                     if (ctx.ctxs.length > 1) {
                         Control[] theControls = responseMessage.getControls();
                         if ((theControls != null) &&
                             (theControls.length != 0)) {
                             if (controlsReceived == null)
                                 controlsReceived = theControls;
                             else {
                                 Control[] tmpControls =
                                     new Control[controlsReceived.length+
                                                            theControls.length];
                                 System.arraycopy(theControls, 0, tmpControls, 0,
                                                  theControls.length);
                                 System.arraycopy(controlsReceived, 0, tmpControls,
                                                  theControls.length, controlsReceived.length);
                                 controlsReceived = tmpControls;
                             }
                         }
                     }

                     int result = bindResponse.getResultCode();

                     // Example: ALL_CANDIDATES with results 0 then 49 stops at the second response
                     // and returns 49. FIRST_MATCH with 32 then 0 moves past the first view and
                     // stops at the second with success.
                     if (((matchPolicy == matchPolicyType.MIRROR) ) ||
                         ((matchPolicy == matchPolicyType.ALL_CANDIDATES) ? (result != 0) : (result != 32))) {
                         break breakSequence;
                     }

                }
            }
        }

        // Merged controls go only on the last response, which is the one returned.
        if (controlsReceived != null) {
            responseMessage.setControls(controlsReceived);
        }
        return responseMessage;

    }



    /**
     * Applies a modify under the routing policy and returns one response. For a read-only view, or
     * when checkAttributeFlow objects, it answers locally without contacting any view. nbRequest
     * separates the first MIRROR pass from later ones: later passes skip late-binding answers,
     * keep going after failures and end with a forced SUCCESS.
     */
    public LDAPMessage processModifyRequest(DistributionDataViewOpContext ctx, LDAPMessage requestMessage) {

        LDAPMessage responseMessage = null;
        ModifyRequest theRequest = requestMessage.getModifyRequest();
        Control[] controlsReceived = null;

        if (readOnly) {
            ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "Read-only data view.");
            responseMessage = new LDAPMessage(ctx.clientOperation.getMessageID(), modifyResponse);
            return responseMessage;
        }

        // A non-null op from checkAttributeFlow is sent back in place of the modify, carrying the
        // client's message ID.
        ProtocolOp cmpResponseOp = checkAttributeFlow(requestMessage.getModifyRequest());

        if (cmpResponseOp != null) {
            return new LDAPMessage(ctx.clientOperation.getMessageID(), cmpResponseOp);
        }

        SearchRequest searchRequest = null;
        LDAPMessage searchMessage = null;
        LDAPError ldapError = null;

        // This holder is created once for all passes, unlike compare, add and delete, which make
        // one per pass.
        LDAPError lowLevelError = new LDAPError();

        int nbRequest = 0;

        breakSequence:
        while (ctx.contextAvailable(theRequest)) {
            // Counts passes over candidate contexts. The inner loop also adds its index, and any
            // value above 1 makes the MIRROR tests below true.
            nbRequest++;

            responseMessage = ctx.lateBinding(requestMessage, lowLevelError);

            if (responseMessage != null) {

                // Under FIRST_MATCH, a late-binding no-such-object means this candidate lacks the
                // entry. The response is marked NO_SUCH_OBJECT, and if contextAvailable reports
                // another candidate, index resets to 0 and the outer loop runs again; with none
                // left, that NO_SUCH_OBJECT response is returned.
                if ((matchPolicy == matchPolicyType.FIRST_MATCH) &&
                    (lowLevelError != null) && (lowLevelError.errorCode == LDAPResultCode.NO_SUCH_OBJECT)) {
                    responseMessage.getModifyResponse().setResultCode(LDAPResultCode.NO_SUCH_OBJECT);
                    if (ctx.contextAvailable(theRequest)) {
                        ctx.index = 0;
                        continue;
                    }
                } else {
                    // In later MIRROR passes a late-binding answer is skipped and the next
                    // candidate is tried, instead of ending the operation.
                    if ((matchPolicy == matchPolicyType.MIRROR) && (nbRequest > 1)) {
                        continue;
                    }
                }
                return responseMessage;

            }

            for (int i = 0; i < ctx.ctxs.length; i++) {
                // Example with three sub-contexts in the first pass: nbRequest is 1 at i=0, 2 at
                // i=1 and 4 at i=2. The MIRROR rules therefore already apply at the second
                // sub-context of the first pass.
                nbRequest += i;

                // FIRST_MATCH writes only to a view that holds the entry. A base-scope read of the
                // target DN, with a filter matching ordinary entries and ldapsubentry entries, is
                // built once with internal message ID 1 and reused for every sub-context.
                if (matchPolicy == matchPolicyType.FIRST_MATCH) {
                    if (searchRequest == null) {
                        searchRequest = new SearchRequest(theRequest.getEntryDN(), SearchRequest.SCOPE_BASE,
                                 SearchFilter.createFilterFromString("(|(objectclass=ldapsubentry)(objectclass=*))"));
                        searchMessage = new LDAPMessage(1, searchRequest);
                        ldapError = new LDAPError();
                    }

                    SearchResultEntry theEntry = ctx.ctxs[i].getEntry(searchMessage, false, ldapError);
                    // With no entry, a no-such-object error moves on to the next sub-context and
                    // leaves this error as the response if none follows. Any other read error ends
                    // the operation with that error.
                    if (theEntry == null) {
                       responseMessage = new LDAPMessage(ctx.clientOperation.getMessageID(),
                                                                                  new ModifyResponse(ldapError.errorCode, ldapError.errorMessage));
                        if (ldapError.errorCode != LDAPResultCode.NO_SUCH_OBJECT) {
                            break breakSequence;
                        } else {
                            continue;
                        }
                    }
                }

                responseMessage = ctx.ctxs[i].processModifyRequest(requestMessage);

                if (responseMessage == null) {
                    // A null response from a sub-context ends the whole operation with null,
                    // without merged controls.
                    return null;
                }

                ModifyResponse modifyResponse = responseMessage.getModifyResponse();

                // Controls are merged as in bind, with the newest response's controls first.
                if (ctx.ctxs.length > 1) {
                    Control[] theControls = responseMessage.getControls();

                    if ((theControls != null) &&
                            (theControls.length != 0)) {
                        if (controlsReceived == null) {
                            controlsReceived = theControls;
                        } else {
                            Control[] tmpControls =
                                    new Control[controlsReceived.length +
                                            theControls.length];
                            System.arraycopy(theControls, 0, tmpControls, 0,
                                    theControls.length);
                            System.arraycopy(controlsReceived, 0, tmpControls,
                                    theControls.length, controlsReceived.length);
                            controlsReceived = tmpControls;
                        }
                    }
                }

                int result = modifyResponse.getResultCode();

                // An alert is raised only when the failure comes after a success elsewhere: a
                // later sub-context in this pass (i > 0), or a later MIRROR pass. Example:
                // ALL_CANDIDATES with sub-contexts A and B, where A returns 0 and B returns 50;
                // the alert names B and the 50 response is returned.
                if ((result != 0)) {
                    if ((i != 0) || ((matchPolicy == matchPolicyType.MIRROR) && (nbRequest > 1))) {
                        String normalizedDN = requestMessage.getModifyRequest().getNormalizedDN();

                        String msg = "Unable to modify entry " + normalizedDN +
                                " in data view " + ctx.ctxs[i].dataView.getName() + ", " +
                                "but the modify succeeded in at least one " +
                                "other data view.";

                        distributionServer.adminAlert(4000, msg);
                        Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, msg);
                    }

                    // in mirror mode, the next context is tried
                    if ((matchPolicy == matchPolicyType.MIRROR) && (nbRequest > 1)) {
                        break;
                    }
                    // Outside later MIRROR passes, the first failure is final and is returned with
                    // its own code.
                    break breakSequence;
                }

                // Under FIRST_MATCH the first successful write is final. ALL_CANDIDATES and MIRROR
                // keep writing to the remaining sub-contexts and candidates.
                if (matchPolicy == matchPolicyType.FIRST_MATCH) {
                    break breakSequence;
                }

            }
        }

        // Merged controls replace those of the returned response. responseMessage is null here if
        // no pass ran.
        if (controlsReceived != null && responseMessage != null) {
            responseMessage.setControls(controlsReceived);
        }

        // After a later MIRROR pass, a failure reaches the client as SUCCESS with an empty
        // message, and the alerts above are then the only record of it.
        if ((matchPolicy == matchPolicyType.MIRROR) && (nbRequest > 1)) {
            if (responseMessage.getModifyResponse().getResultCode() != LDAPResultCode.SUCCESS) {
                responseMessage.getModifyResponse().setResultCode(LDAPResultCode.SUCCESS);
                responseMessage.getModifyResponse().setErrorMessage("");
            }
        }

        return responseMessage;

    }




    /**
     * Renames under the same routing rules as processModifyRequest but without the
     * checkAttributeFlow step. The MIRROR SUCCESS rewrite comes before the merged controls are
     * attached.
     */
    public LDAPMessage processModifyDNRequest(DistributionDataViewOpContext ctx, LDAPMessage requestMessage) {

        LDAPMessage responseMessage = null;
        ModifyDNRequest theRequest = requestMessage.getModifyDNRequest();
        Control[] controlsReceived = null;

        if (readOnly) {
            // Read-only views reject renames without contacting any sub-context.
            ModifyDNResponse modifyDNResponse = new ModifyDNResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "Read-only data view.");
            responseMessage = new LDAPMessage(ctx.clientOperation.getMessageID(), modifyDNResponse);
            return responseMessage;
        }

        SearchRequest searchRequest = null;
        LDAPMessage searchMessage = null;
        LDAPError ldapError = null;

        LDAPError lowLevelError = new LDAPError();

        int nbRequest = 0;

        breakSequence:
        while (ctx.contextAvailable(theRequest)) {
            nbRequest++;

            responseMessage = ctx.lateBinding(requestMessage, lowLevelError);

            if (responseMessage != null) {

                // The same FIRST_MATCH retry as in modify: mark the answer NO_SUCH_OBJECT and
                // restart at sub-context 0 if another candidate is available.
                if ((matchPolicy == matchPolicyType.FIRST_MATCH) &&
                    (lowLevelError != null) && (lowLevelError.errorCode == LDAPResultCode.NO_SUCH_OBJECT)) {
                    responseMessage.getModifyDNResponse().setResultCode(LDAPResultCode.NO_SUCH_OBJECT);
                    if (ctx.contextAvailable(theRequest)) {
                        ctx.index = 0;
                        continue;
                    }
                } else {
                    if ((matchPolicy == matchPolicyType.MIRROR) && (nbRequest > 1)) {
                        continue;
                    }
                }
                return responseMessage;

            }

            for (int i = 0; i < ctx.ctxs.length; i++) {
                // Grows by the inner index as in modify, so reaching a second sub-context already
                // counts as a later MIRROR pass.
                nbRequest += i;

                // The existence probe targets the entry's current DN from the request, so only a
                // view that holds the entry is renamed.
                if (matchPolicy == matchPolicyType.FIRST_MATCH) {
                    if (searchRequest == null) {
                        searchRequest = new SearchRequest(theRequest.getEntryDN(), SearchRequest.SCOPE_BASE,
                                 SearchFilter.createFilterFromString("(|(objectclass=ldapsubentry)(objectclass=*))"));
                        searchMessage = new LDAPMessage(1, searchRequest);
                        ldapError = new LDAPError();
                    }

                    SearchResultEntry theEntry = ctx.ctxs[i].getEntry(searchMessage, false, ldapError);
                    if (theEntry == null) {
                       responseMessage = new LDAPMessage(ctx.clientOperation.getMessageID(),
                                                                                  new ModifyDNResponse(ldapError.errorCode, ldapError.errorMessage));
                        if (ldapError.errorCode != LDAPResultCode.NO_SUCH_OBJECT) {
                            break breakSequence;
                        } else {
                            continue;
                        }
                    }
                }



                responseMessage = ctx.ctxs[i].processModifyDNRequest(requestMessage);

                if (responseMessage == null) {
                    return null;
                }

                ModifyDNResponse modifyDNResponse = responseMessage.getModifyDNResponse();

                if (ctx.ctxs.length > 1) {
                    Control[] theControls = responseMessage.getControls();

                    if ((theControls != null) &&
                        (theControls.length != 0)) {
                        if (controlsReceived == null) {
                            controlsReceived = theControls;
                        } else {
                            Control[] tmpControls =
                                new Control[controlsReceived.length+
                                                       theControls.length];
                            System.arraycopy(theControls, 0, tmpControls, 0,
                                             theControls.length);
                            System.arraycopy(controlsReceived, 0, tmpControls,
                                             theControls.length, controlsReceived.length);
                            controlsReceived = tmpControls;
                        }
                    }
                }

                int result = modifyDNResponse.getResultCode();

                // Raised for failures after the first sub-context, or in later MIRROR passes,
                // where another view has already applied the rename.
                if ((result != 0)) {
                    if ((i != 0) || ((matchPolicy == matchPolicyType.MIRROR) && (nbRequest > 1))) {
                        String normalizedDN = requestMessage.getModifyDNRequest().getNormalizedDN();

                        String msg = "Unable to rename entry " + normalizedDN +
                            " in data view " + ctx.ctxs[i].dataView.getName() + ", " +
                            "but the rename succeeded in at least one " +
                            "other data view.";

                        distributionServer.adminAlert(4000, msg);
                        Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, msg);
                    }

                    // in mirror mode, the next context is tried
                    if ((matchPolicy == matchPolicyType.MIRROR) && (nbRequest > 1)) {
                        break;
                    }
                    break breakSequence;
                }

                if (matchPolicy == matchPolicyType.FIRST_MATCH) {
                    break breakSequence;
                }

            }
        }
        if ((matchPolicy == matchPolicyType.MIRROR) && (nbRequest > 1)) {
            if (responseMessage.getModifyDNResponse().getResultCode() != LDAPResultCode.SUCCESS) {
                responseMessage.getModifyDNResponse().setResultCode(LDAPResultCode.SUCCESS);
                responseMessage.getModifyDNResponse().setErrorMessage("");
            }
        }

        if (controlsReceived != null) {
            responseMessage.setControls(controlsReceived);
        }

        return responseMessage;
    }



    /**
     * Compares through the sub-contexts with no read-only check, after checkAttributeFlow may have
     * answered first. MIRROR takes the first sub-context's answer, and FIRST_MATCH takes the first
     * answer from a view holding the entry. ALL_CANDIDATES stops at the first true and otherwise
     * keeps a false found earlier in preference to a later non-true result.
     */
    public LDAPMessage processCompareRequest(DistributionDataViewOpContext ctx, LDAPMessage requestMessage) {


        LDAPMessage responseMessage = null;

        CompareRequest theRequest = requestMessage.getCompareRequest();
        Control[] controlsReceived = null;
        ProtocolOp cmpResponseOp = checkAttributeFlow(requestMessage.getCompareRequest());

        if (cmpResponseOp != null) {
            return new LDAPMessage(ctx.clientOperation.getMessageID(), cmpResponseOp);
        }

        SearchRequest searchRequest = null;
        LDAPMessage searchMessage = null;
        LDAPError ldapError = null;
        LDAPMessage falseResponse = null;

        breakSequence:
        while (ctx.contextAvailable(theRequest)) {

            LDAPError lowLevelError = new LDAPError();
            responseMessage = ctx.lateBinding(requestMessage, lowLevelError);

            if (responseMessage != null) {

                if ((matchPolicy == matchPolicyType.FIRST_MATCH) &&
                    (lowLevelError != null) && (lowLevelError.errorCode == LDAPResultCode.NO_SUCH_OBJECT)) {
                    responseMessage.getCompareResponse().setResultCode(LDAPResultCode.NO_SUCH_OBJECT);
                    if (ctx.contextAvailable(theRequest)) {
                        ctx.index = 0;
                        continue;
                    }
                }

                return responseMessage;
            }

            // Each sub-context is tried in order. The FIRST_MATCH probe below is built once per
            // call and shared by all passes.
            for (int i = 0; i < ctx.ctxs.length; i++) {

                if (matchPolicy == matchPolicyType.FIRST_MATCH) {
                    if (searchRequest == null) {
                        searchRequest = new SearchRequest(theRequest.getEntryDN(), SearchRequest.SCOPE_BASE,
                                 SearchFilter.createFilterFromString("(|(objectclass=ldapsubentry)(objectclass=*))"));
                        searchMessage = new LDAPMessage(1, searchRequest);
                        ldapError = new LDAPError();
                    }

                    SearchResultEntry theEntry = ctx.ctxs[i].getEntry(searchMessage, false, ldapError);
                    if (theEntry == null) {
                       responseMessage = new LDAPMessage(ctx.clientOperation.getMessageID(),
                                                                                  new CompareResponse(ldapError.errorCode, ldapError.errorMessage));
                        if (ldapError.errorCode != LDAPResultCode.NO_SUCH_OBJECT) {
                            break breakSequence;
                        } else {
                            continue;
                        }
                    }
                }

                responseMessage = ctx.ctxs[i].processCompareRequest(requestMessage);

                // A null answer from any sub-context makes the whole compare return null.
                if (responseMessage == null) {
                    return null;
                }

                CompareResponse compareResponse = responseMessage.getCompareResponse();

                if (ctx.ctxs.length > 1) {
                    Control[] theControls = responseMessage.getControls();

                    if ((theControls != null) &&
                        (theControls.length != 0)) {
                        if (controlsReceived == null) {
                            controlsReceived = theControls;
                        } else {
                            Control[] tmpControls =
                                new Control[controlsReceived.length+
                                                       theControls.length];
                            System.arraycopy(theControls, 0, tmpControls, 0,
                                             theControls.length);
                            System.arraycopy(controlsReceived, 0, tmpControls,
                                             theControls.length, controlsReceived.length);
                            controlsReceived = tmpControls;
                        }
                    }
                }


                // MIRROR uses the first answering sub-context, whatever its result, and does not
                // consult the other mirrors.
                if (matchPolicy == matchPolicyType.MIRROR) {
                    break breakSequence;
                }

                int result = compareResponse.getResultCode();

                // Result 6 is compare-true in the LDAP result codes. ALL_CANDIDATES stops there,
                // while FIRST_MATCH stops at any answer from the view that holds the entry.
                if (result == 6 ||
                        (matchPolicy == matchPolicyType.FIRST_MATCH)) {
                    break breakSequence;
                }
                // A false answer stands unless a later view answers true
                if (result == 5) {
                    falseResponse = responseMessage;
                }

            }
        }

        // Example: view A answers false (5) and view B answers no-such-object (32). The loop ends
        // on B, and A's false answer is returned instead. Had B answered true, the loop would have
        // stopped there and true would be kept.
        if (falseResponse != null && responseMessage != null &&
                responseMessage.getCompareResponse().getResultCode() != LDAPResultCode.COMPARE_TRUE) {
            responseMessage = falseResponse;
        }
        // Controls go on whichever response is returned, including a kept false answer.
        if (controlsReceived != null && responseMessage != null) {
            responseMessage.setControls(controlsReceived);
        }
        return responseMessage;
    }



    /**
     * Adds under the routing policy. There is no existence probe under FIRST_MATCH, so the first
     * sub-context that accepts the add ends the operation. A failure after sub-context 0, or in a
     * later MIRROR pass, either reverts the earlier adds when the server's revertAddOnFailure is
     * set or raises an alert.
     */
    public LDAPMessage processAddRequest(DistributionDataViewOpContext ctx, LDAPMessage requestMessage) {

        LDAPMessage responseMessage = null;
        AddRequest theRequest = requestMessage.getAddRequest();
        Control[] controlsReceived = null;

        if (readOnly) {
            AddResponse addResponse = new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "Read-only data view.");
            responseMessage = new LDAPMessage(ctx.clientOperation.getMessageID(), addResponse);
            return responseMessage;
        }

        ProtocolOp cmpResponseOp = checkAttributeFlow(theRequest);

        if (cmpResponseOp != null) {
            return new LDAPMessage(ctx.clientOperation.getMessageID(), cmpResponseOp);
        }

        // Here nbRequest counts only outer passes, since the inner loop doesn't add to it. The
        // MIRROR rules therefore start on the second pass.
        int nbRequest = 0;

        breakSequence:
        while (ctx.contextAvailable(theRequest)) {
            nbRequest++;

            LDAPError lowLevelError = new LDAPError();
            responseMessage = ctx.lateBinding(requestMessage, lowLevelError);

            if (responseMessage != null) {
                if ((matchPolicy == matchPolicyType.FIRST_MATCH) &&
                        (lowLevelError != null) && (lowLevelError.errorCode == LDAPResultCode.NO_SUCH_OBJECT)) {
                    responseMessage.getAddResponse().setResultCode(LDAPResultCode.NO_SUCH_OBJECT);
                    if (ctx.contextAvailable(theRequest)) {
                        ctx.index = 0;
                        continue;
                    }
                } else {
                    if ((matchPolicy == matchPolicyType.MIRROR) && (nbRequest > 1)) {
                        continue;
                    }
                }
                return responseMessage;
            }

            for (int i = 0; i < ctx.ctxs.length; i++) {

                // Without a probe, the entry is offered to each sub-context in turn.
                responseMessage = ctx.ctxs[i].processAddRequest(requestMessage);

                if (responseMessage == null) {
                    return null;
                }

                AddResponse addResponse = responseMessage.getAddResponse();

                if (ctx.ctxs.length > 1) {
                    Control[] theControls = responseMessage.getControls();

                    if ((theControls != null) &&
                            (theControls.length != 0)) {
                        if (controlsReceived == null) {
                            controlsReceived = theControls;
                        } else {
                            Control[] tmpControls =
                                    new Control[controlsReceived.length +
                                            theControls.length];
                            System.arraycopy(theControls, 0, tmpControls, 0,
                                    theControls.length);
                            System.arraycopy(controlsReceived, 0, tmpControls,
                                    theControls.length, controlsReceived.length);
                            controlsReceived = tmpControls;
                        }
                    }
                }

                int result = addResponse.getResultCode();

                if ((result != 0)) {
                    if (i != 0 || ((matchPolicy == matchPolicyType.MIRROR) && (nbRequest > 1))) {
                        // index must be set before rollbackAddRequest, which deletes from
                        // sub-contexts 0 to index-1. For example, a failure at i=2 deletes from
                        // ctxs[0] and ctxs[1], while a later MIRROR pass failing at i=0 deletes
                        // nothing.
                        ctx.index = i;

                        String normalizedDN = requestMessage.getAddRequest().getNormalizedDN();

                        String msg;
                        // With revertAddOnFailure set, the earlier adds are undone rather than
                        // alerted. rollbackAddRequest raises its own alerts for deletes that fail.
                        if (distributionServer.revertAddOnFailure) {
                            Log.info(Category.OPERATION, "Reverting add after failure.");
                            rollbackAddRequest(ctx, normalizedDN);
                        } else {
                            String nDN = requestMessage.getAddRequest().getNormalizedDN();

                            msg = "Unable to add entry " + nDN +
                                " in data view " + ctx.ctxs[i].dataView.getName() + ", " +
                                "but the modify succeeded in at least one " +
                                "other data view.";

                            distributionServer.adminAlert(4000, msg);
                            Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, msg);
                        }
                    }

                    // in mirror mode, the next context is tried
                    if ((matchPolicy == matchPolicyType.MIRROR) && (nbRequest > 1)) {
                        // In MIRROR a failed add still continues to the next mirror. Outside
                        // MIRROR a failure ends the operation.
                        continue breakSequence;
                    }
                    // Outside later MIRROR passes, the failed response and its code are what the
                    // client sees.
                    break breakSequence;
                }

                // The first accepted add ends FIRST_MATCH, so views later in the list never
                // receive it.
                if (matchPolicy == matchPolicyType.FIRST_MATCH) {
                    break breakSequence;

                }
            }
        }

        // After a later MIRROR pass, any non-success final code becomes SUCCESS with an empty
        // message.
        if ((matchPolicy == matchPolicyType.MIRROR) && (nbRequest > 1)) {
            if (responseMessage.getAddResponse().getResultCode() != LDAPResultCode.SUCCESS) {
                responseMessage.getAddResponse().setResultCode(LDAPResultCode.SUCCESS);
                responseMessage.getAddResponse().setErrorMessage("");
            }
        }

        if (controlsReceived != null) {
            responseMessage.setControls(controlsReceived);
        }
        return responseMessage;
    }






    /**
     * Imports one entry through the sub-contexts, passing baseDir to each; the request is read as
     * an add. It follows processAddRequest except that there is no checkAttributeFlow step and no
     * rollback.
     */
    public LDAPMessage processImportRequest(DistributionDataViewOpContext ctx, LDAPMessage requestMessage, String baseDir) {

        LDAPMessage responseMessage = null;
        AddRequest theRequest = requestMessage.getAddRequest();
        Control[] controlsReceived = null;

        if (readOnly) {
            AddResponse addResponse = new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "Read-only data view.");
            responseMessage = new LDAPMessage(ctx.clientOperation.getMessageID(), addResponse);
            return responseMessage;
        }

        int nbRequest = 0;

        breakSequence:
        while (ctx.contextAvailable(theRequest)) {
            nbRequest++;

            LDAPError lowLevelError = new LDAPError();
            responseMessage = ctx.lateBinding(requestMessage, lowLevelError);

            if (responseMessage != null) {
                if ((matchPolicy == matchPolicyType.FIRST_MATCH) &&
                        (lowLevelError != null) && (lowLevelError.errorCode == LDAPResultCode.NO_SUCH_OBJECT)) {
                    responseMessage.getAddResponse().setResultCode(LDAPResultCode.NO_SUCH_OBJECT);
                    if (ctx.contextAvailable(theRequest)) {
                        ctx.index = 0;
                        continue;
                    }
                } else {
                    if ((matchPolicy == matchPolicyType.MIRROR) && (nbRequest > 1)) {
                        continue;
                    }
                }
                return responseMessage;
            }

            for (int i = 0; i < ctx.ctxs.length; i++) {

                responseMessage = ctx.ctxs[i].processImportRequest(requestMessage, baseDir);

                if (responseMessage == null) {
                    return null;
                }

                AddResponse addResponse = responseMessage.getAddResponse();

                if (ctx.ctxs.length > 1) {
                    Control[] theControls = responseMessage.getControls();

                    if ((theControls != null) &&
                            (theControls.length != 0)) {
                        if (controlsReceived == null) {
                            controlsReceived = theControls;
                        } else {
                            Control[] tmpControls =
                                    new Control[controlsReceived.length +
                                            theControls.length];
                            System.arraycopy(theControls, 0, tmpControls, 0,
                                    theControls.length);
                            System.arraycopy(controlsReceived, 0, tmpControls,
                                    theControls.length, controlsReceived.length);
                            controlsReceived = tmpControls;
                        }
                    }
                }

                int result = addResponse.getResultCode();

                // Every failure is alerted here, even at sub-context 0, with no log warning and no
                // rollback. The code is returned unless a later MIRROR pass goes on.
                if ((result != 0)) {
                    String nDN = requestMessage.getAddRequest().getNormalizedDN();

                    String msg = "Unable to add entry " + nDN +
                        " in data view " + ctx.ctxs[i].dataView.getName() + ", " +
                        "but the modify succeeded in at least one " +
                        "other data view.";

                    distributionServer.adminAlert(4000, msg);
                    // in mirror mode, the next context is tried
                    if ((matchPolicy == matchPolicyType.MIRROR) && (nbRequest > 1)) {
                        continue breakSequence;
                    }
                    break breakSequence;
                }

                if (matchPolicy == matchPolicyType.FIRST_MATCH) {
                    break breakSequence;

                }
            }
        }

        if ((matchPolicy == matchPolicyType.MIRROR) && (nbRequest > 1)) {
            if (responseMessage.getAddResponse().getResultCode() != LDAPResultCode.SUCCESS) {
                responseMessage.getAddResponse().setResultCode(LDAPResultCode.SUCCESS);
                responseMessage.getAddResponse().setErrorMessage("");
            }
        }

        if (controlsReceived != null) {
            responseMessage.setControls(controlsReceived);
        }
        return responseMessage;
    }


    /**
     * Starts a search and returns a response only when the search ends at once: no candidate
     * context, a refused control, or a late-binding answer. Otherwise it starts sub-context 0 of
     * the current candidate and returns what that call returns; null means results are read
     * through nextEntry, which resends ctx.searchMessage to later sub-contexts.
     */
    public LDAPMessage sendSearchRequest(DistributionDataViewOpContext ctx, LDAPMessage requestMessage) {

        LDAPMessage responseMessage;
        // With no candidate context, the search ends at once with UNAVAILABLE.
        if (!ctx.contextAvailable(requestMessage.getSearchRequest())) {
            responseMessage = new LDAPMessage(ctx.clientOperation.getMessageID(),
                    new SearchResultDone(LDAPResultCode.UNAVAILABLE, "No context available."));
            return responseMessage;
        }

        Control[] controls = requestMessage.getControls();
        // FIRST_MATCH refuses persistent searches outright with UNAVAILABLE_CRITICAL_EXTENSION,
        // whatever the control's criticality.
        if (controls != null && (matchPolicy == matchPolicyType.FIRST_MATCH)) {
            for (int i = 0; i < controls.length; i++) {
                if (controls[i].getOID().equals("2.16.840.1.113730.3.4.3")) {
                    // Persistent Search control
                    responseMessage = new LDAPMessage(ctx.clientOperation.getMessageID(),
                            new SearchResultDone(LDAPResultCode.UNAVAILABLE_CRITICAL_EXTENSION, "Persistent search not supported in first match mode."));
                    return responseMessage;
                }
            }
        }

        // Late-binding retries: under FIRST_MATCH a no-such-object goes to the next available
        // candidate with index 0, and any other non-null answer ends the search with that
        // response. The return test itself calls contextAvailable, so a retry happens only when it
        // reports another candidate.
        while (true) {
            LDAPError lowLevelError = new LDAPError();
            responseMessage = ctx.lateBinding(requestMessage, lowLevelError);
            if (responseMessage != null) {
                if ((lowLevelError == null) || (lowLevelError.errorCode != LDAPResultCode.NO_SUCH_OBJECT) || (matchPolicy != matchPolicyType.FIRST_MATCH) ||
                        (!ctx.contextAvailable(requestMessage.getSearchRequest()))) {
                    return responseMessage;
                } else {
                    ctx.index = 0;
                    continue;
                }
            }
            break;
        }

        // With ALL_CANDIDATES and two or more sub-contexts, the same search is sent to several
        // views in turn, so two controls are refused: one OID in every case, the other only when
        // it is marked critical.
        if ((matchPolicy == matchPolicyType.ALL_CANDIDATES) && (controls != null) && (ctx.ctxs.length > 1)) {
            for (int i = 0; i < controls.length; i++) {
                if ((controls[i].getOID().equals("2.16.840.1.113730.3.4.9")) ||
                        ((controls[i].getOID().equals("1.2.840.113556.1.4.473")) && (controls[i].getCriticality()))) {
                    responseMessage = new LDAPMessage(ctx.clientOperation.getMessageID(),
                            new SearchResultDone(LDAPResultCode.UNAVAILABLE_CRITICAL_EXTENSION, "operation affects multiple DSAs"));
                    return responseMessage;
                }
            }

        }

        // Only sub-context 0 is started here. index and searchMessage are saved so that nextEntry
        // can send the same request to the next sub-contexts in order.
        responseMessage = ctx.ctxs[0].sendSearchRequest(requestMessage);
        ctx.index = 0;
        ctx.searchMessage = requestMessage;

        return responseMessage;
    }

    /**
     * Returns the next message of a running search across sub-contexts and candidates. Entries
     * pass through, and a done message either moves the search on to the next sub-context or
     * candidate, or is returned as the final result. It returns null when the current sub-context
     * returns null. Op type 100 is an entry and 101 is the final done message, as
     * processSearchRequest treats them.
     */
    public LDAPMessage nextEntry(DistributionDataViewOpContext ctx) {

        entryLoop:
        for (; ;) {


            // Reads from the sub-context that index points to. sendSearchRequest and the branches
            // below keep index on the sub-context that is currently running.
            LDAPMessage responseMessage = ctx.ctxs[ctx.index].nextEntry();
            if (responseMessage == null) {
                return null;
            }
            switch (responseMessage.getProtocolOpType()) {

                case 100:
                    // FIRST_MATCH without broadcast marks the search once an entry is seen, so
                    // when that sub-context finishes with success no further candidates are
                    // searched. Example: view A yields 3 entries and then 0, and the search ends
                    // there; with broadcast on, later candidates are still searched.
                    if ((matchPolicy == matchPolicyType.FIRST_MATCH) && (!firstMatchSearchBroadcast)) {
                        ctx.stopDataViewIteration = true;
                    }
                    return responseMessage;
                case 101:

                    // MIRROR returns the first done message as final, so only one sub-context's
                    // results are sent.
                    if (matchPolicy == matchPolicyType.MIRROR) {
                        return responseMessage;
                    }
                    int resultCode = responseMessage.getSearchResultDone().getResultCode();

                    switch (resultCode) {
                        // Result 32 (no such object) from this sub-context is not final. The
                        // search moves to the next sub-context, or to the next candidate context
                        // once the last sub-context has been used.
                        case 32:

                            if (ctx.ctxs.length > ctx.index + 1) {
                                ctx.index++;
                                // A null return means the next sub-context has started and the
                                // loop reads from it. A non-null return is handed to the caller as
                                // it is.
                                responseMessage = ctx.ctxs[ctx.index].sendSearchRequest(ctx.searchMessage);

                                if (responseMessage != null) {
                                    return responseMessage;
                                }

                            } else {

                                // Tries each further candidate from sub-context 0. A FIRST_MATCH
                                // late-binding no-such-object becomes the pending result, SUCCESS
                                // if any sub-context has already succeeded, and the next candidate
                                // is tried. Any other late-binding answer is returned, turned into
                                // SUCCESS under FIRST_MATCH after an earlier success.
                                controlLoop:
                                while (ctx.contextAvailable(ctx.searchMessage.getSearchRequest())) {
                                    ctx.index = 0;

                                    LDAPError lowLevelError = new LDAPError();

                                    responseMessage = ctx.lateBinding(ctx.searchMessage, lowLevelError);
                                    if (responseMessage != null) {
                                        if ((matchPolicy == matchPolicyType.FIRST_MATCH) && (lowLevelError != null) &&
                                                (lowLevelError.errorCode == LDAPResultCode.NO_SUCH_OBJECT)) {
                                            if (ctx.atLeastOneSuccess) {
                                                responseMessage = new LDAPMessage(ctx.clientOperation.getMessageID(),
                                                        new SearchResultDone(LDAPResultCode.SUCCESS, ""));
                                                continue controlLoop;
                                            } else {
                                                responseMessage.setProtocolOp(new SearchResultDone(lowLevelError.errorCode, lowLevelError.errorMessage));
                                                continue controlLoop;
                                            }

                                        } else {
                                            if (ctx.atLeastOneSuccess && (matchPolicy == matchPolicyType.FIRST_MATCH)) {
                                                responseMessage = new LDAPMessage(ctx.clientOperation.getMessageID(),
                                                        new SearchResultDone(LDAPResultCode.SUCCESS, ""));
                                            }
                                            return responseMessage;
                                        }
                                    }


                                    // With no late-binding answer, the stored search goes to
                                    // sub-context 0 of this candidate, and entryLoop reads its
                                    // entries.
                                    responseMessage = ctx.ctxs[ctx.index].sendSearchRequest(ctx.searchMessage);

                                    if (responseMessage != null) {
                                        return responseMessage;
                                    }
                                    continue entryLoop;
                                }

                                // With no candidate left, a search that succeeded in any view ends
                                // with SUCCESS rather than the last no-such-object. Example: A
                                // returns entries and 0, then B, the last sub-context, returns 32;
                                // the client gets SUCCESS.
                                if (ctx.atLeastOneSuccess) {
                                    responseMessage = new LDAPMessage(ctx.clientOperation.getMessageID(),
                                           new SearchResultDone(LDAPResultCode.SUCCESS, ""));
                                }
                                return responseMessage;

                            }

                            continue entryLoop;
                        // A success is recorded in ctx so that later no-such-object results can be
                        // reported as SUCCESS. The search then moves on as in the 32 case.
                        case 0:
                            ctx.atLeastOneSuccess = true;
                            // Moves to the next sub-context as in the 32 case; a null reply means
                            // it has started and entryLoop reads from it.
                            if (ctx.ctxs.length > ctx.index + 1) {
                                ctx.index++;
                                responseMessage = ctx.ctxs[ctx.index].sendSearchRequest(ctx.searchMessage);

                                if (responseMessage != null) {
                                    return responseMessage;
                                }

                            } else {

                                // stopDataViewIteration skips the remaining candidates, and the
                                // last sub-context's success response is then returned.
                                if (!ctx.stopDataViewIteration) {

                                    // The same candidate walk as in the 32 case above, reached
                                    // only when iteration was not stopped.
                                    controlLoop:
                                    while (ctx.contextAvailable(ctx.searchMessage.getSearchRequest())) {
                                        ctx.index = 0;

                                        LDAPError lowLevelError = new LDAPError();

                                        responseMessage = ctx.lateBinding(ctx.searchMessage, lowLevelError);
                                        if (responseMessage != null) {
                                            if ((matchPolicy == matchPolicyType.FIRST_MATCH) && (lowLevelError != null) &&
                                                    (lowLevelError.errorCode == LDAPResultCode.NO_SUCH_OBJECT)) {
                                                if (ctx.atLeastOneSuccess) {
                                                    responseMessage = new LDAPMessage(ctx.clientOperation.getMessageID(),
                                                            new SearchResultDone(LDAPResultCode.SUCCESS, ""));
                                                    continue controlLoop;
                                                } else {
                                                    responseMessage.setProtocolOp(new SearchResultDone(lowLevelError.errorCode, lowLevelError.errorMessage));
                                                    continue controlLoop;
                                                }

                                            } else {
                                                if (ctx.atLeastOneSuccess && (matchPolicy == matchPolicyType.FIRST_MATCH)) {
                                                    responseMessage = new LDAPMessage(ctx.clientOperation.getMessageID(),
                                                            new SearchResultDone(LDAPResultCode.SUCCESS, ""));
                                                }
                                                return responseMessage;
                                            }
                                        }


                                        responseMessage = ctx.ctxs[ctx.index].sendSearchRequest(ctx.searchMessage);

                                        if (responseMessage != null) {
                                            return responseMessage;
                                        }
                                        continue entryLoop;

                                    }
                                }

                                // Reached when no candidate is left or iteration was stopped. The
                                // response is the last done or late-binding message, which the
                                // loop may have replaced with SUCCESS.
                                return responseMessage;


                            }
                            continue entryLoop;

                        // Any other result code ends the whole search with that response, even
                        // when later views have not yet been searched.
                        default:
                            return responseMessage;
                    }


                // Other message types, such as the search references processSearchRequest
                // forwards, pass through unchanged.
                default:
                    break;
            }
            return responseMessage;
        }
    }

    /**
     * Applies a changed configuration entry. Outside startup it parses the view list and routing
     * policy and builds new distribution trees. A check-only call then returns before changing any
     * field; otherwise views, trees, policy and the broadcast flag are replaced in that order.
     * During startup the parsing is left to initComplete, and only the required-attribute test and
     * listener registration run.
     */
    @Override
    public void handleConfigUpdate(ConfigEntry config, boolean isCheckOnly) throws ConfigException {

        int theState = objectState;
        super.handleConfigUpdate(config, isCheckOnly);

        ConfigAttribute attr = config.getAttribute(ATTR_DATA_VIEWS);
        String views[];
        // The view list is required on every update. If it is missing or has no values, the update
        // fails with ConfigException after the superclass has already handled the entry.
        if ((attr != null) && ((views = attr.getValues()) != null)) {

            if (!distributionServer.startupInProgress()) {
                // Because of the comparator, a view listed twice with the same priority is kept
                // once. The resulting list can then be shorter than the attribute's value count.
                TreeSet theViews = new TreeSet(new PrioritizedDataViewComparator());

                for (int i = 0; i < views.length; i++) {
                    String aView = views[i];
                    int priority = 0;
                    try {
                        // Priority is the integer before the first colon: "10:dvA" gives 10 and
                        // "dvA". A value with no colon (indexOf gives -1) or a non-numeric prefix
                        // lands in the catch and fails the update.
                        priority = Integer.parseInt(aView.substring(0, aView.indexOf(":")));
                    } catch (Exception e) {
                        throw new ConfigException("Invalid value for attribute "+
                                ATTR_DATA_VIEWS+
                                " in configuration entry "+
                                config.getDN() + " (order missing)");
                    }

                    // The name is everything after the first colon, so "1:a:b" names "a:b".
                    String aName = aView.substring(aView.indexOf(":")+1);

                    // An unknown view name fails the whole update, and no field has been assigned
                    // at this point.
                    DataView aDv = distributionServer.getDataViewByName(aName);
                    if (aDv == null) {
                        throw new ConfigException("Data view "+aName+" specified in entry "+config.getDN()+" does not exist.");
                    }
                    theViews.add(new PrioritizedDataView(aDv, priority));
                }

                // The arrays are sized from the set, not from the attribute, and are filled in
                // comparator order: "2:b", "1:c" and "1:a" give a, c, b.
                DataView[] newDataViews = new DataView[theViews.size()];
                String[] viewNames = new String[theViews.size()];

                Iterator it = theViews.iterator();

                for (int i = 0; it.hasNext(); i++) {
                    newDataViews[i] = ((PrioritizedDataView)it.next()).dataView;
                    viewNames[i] = newDataViews[i].getName();
                }

                attr = config.getAttribute(ATTR_ROUTING_POLICY);
                String policy;
                matchPolicyType newMatchPolicy;
                // The three names match case-insensitively, so "mirror" selects MIRROR.
                if ((attr != null) && ((policy = attr.getValue()) != null)) {
                    if (policy.equalsIgnoreCase("ALL_CANDIDATES")) {
                        newMatchPolicy = matchPolicyType.ALL_CANDIDATES;
                    } else if (policy.equalsIgnoreCase("FIRST_MATCH")) {
                        newMatchPolicy = matchPolicyType.FIRST_MATCH;
                    } else if (policy.equalsIgnoreCase("MIRROR")) {
                        newMatchPolicy = matchPolicyType.MIRROR;
                    } else {
                        // An unknown policy is not an error: it logs a warning and falls back to
                        // ALL_CANDIDATES.
                        Log.warn(Category.INTERNAL, ErrorId.UNDEFINED,
                                "Invalid routing policy in data view "+ getName() +
                                        ". Using ALL_CANDIDATES");
                        newMatchPolicy = matchPolicyType.ALL_CANDIDATES;
                    }
                } else {
                    newMatchPolicy = matchPolicyType.ALL_CANDIDATES;
                }

                LinkedList<DistributionTree> newDistributionTrees = new LinkedList();

                // FIRST_MATCH and MIRROR give each view its own two-name tree, holding that view
                // and this view. ALL_CANDIDATES puts all view names in one tree.
                if ((newMatchPolicy == matchPolicyType.FIRST_MATCH) ||
                        (newMatchPolicy == matchPolicyType.MIRROR)) {
                    for (int i = 0; i < viewNames.length; i++) {
                        DistributionTree dt = new DistributionTree(distributionServer, "distributionDataView");
                        String[] dvs = new String[2];
                        dvs[0] = viewNames[i];
                        dvs[1] = this.getName();
                        dt.initFromList(dvs, isCheckOnly,
                                config,"\""+dvs[0] + getNickName(config.getNormalizedDN())+ "\" data view");
                        newDistributionTrees.addLast(dt);
                    }
                } else {
                    DistributionTree dt = new DistributionTree(distributionServer, "distributionDataView");
                    dt.initFromList(viewNames, isCheckOnly, config, "\""+getNickName(config.getNormalizedDN()) + "\" data view");
                    newDistributionTrees.addLast(dt);
                }

                // A check-only update returns here, after validation and tree building but before
                // any field changes or listener registration.
                if (isCheckOnly) {
                    return;
                }

                // Views, trees and policy are replaced here. The broadcast flag is read after them
                // and defaults to false when its attribute is absent.
                defaultDataViewsList  = newDataViews;
                distributionTrees = newDistributionTrees;
                matchPolicy = newMatchPolicy;

                attr = config.getAttribute(ATTR_FIRST_MATCH_BROADCAST);
                if (attr == null) {
                    firstMatchSearchBroadcast = DEFAULT_FIRST_MATCH_BROADCAST;
                } else {
                    firstMatchSearchBroadcast = attr.getBooleanValue(DEFAULT_FIRST_MATCH_BROADCAST);
                }
            }

            // The listener is registered when objectState was 0 on entry. theState = 1 changes
            // only the local variable, so objectState itself is left as it was.
            if (theState == 0) {

                config.registerChangeListener(this);
                theState = 1;
            }
        } else {
            throw new ConfigException("No value provided for required attribute "+
                    ATTR_DATA_VIEWS+
                    " in configuration entry "+
                    config.getDN());
        }
    }



    /**
     * Runs a whole search for a consumer. sendSearchRequest starts it, and nextEntry is then read
     * until a done message (101), which is returned. Entries (100) go to caller.sendSearchEntry
     * and references (115) to caller.sendSearchReference. An immediate response from
     * sendSearchRequest is returned without calling nextEntry, and null comes back when nextEntry
     * returns null.
     */
    public LDAPMessage processSearchRequest(DistributionDataViewOpContext ctx,
                                            LDAPMessage requestMessage,
                                            DataViewConsumer caller) {

        LDAPMessage responseMessage = sendSearchRequest(ctx, requestMessage);
        if (responseMessage != null) {
            return responseMessage;
        }

        while ((responseMessage = nextEntry(ctx)) != null) {
            switch (responseMessage.getProtocolOpType()) {
                case 100:
                    caller.sendSearchEntry(responseMessage, this);
                    break;
                case 101:
                    return responseMessage;
                // Falls into default, which only breaks, so the reference is sent once.
                case 115:
                    caller.sendSearchReference(responseMessage, this);
                default:
                    break;
            }
        }
        return responseMessage;
    }

    /**
     * Deletes under the same rules as processModifyRequest, without checkAttributeFlow.
     * FIRST_MATCH deletes only from the first view that holds the entry, and ALL_CANDIDATES
     * deletes from every sub-context until one fails. MIRROR goes across candidates and ends with
     * a SUCCESS rewrite.
     */
    public LDAPMessage processDeleteRequest(DistributionDataViewOpContext ctx,
                                            LDAPMessage requestMessage) {

        LDAPMessage responseMessage = null;
        DeleteRequest theRequest = requestMessage.getDeleteRequest();
        Control[] controlsReceived = null;

        if (readOnly) {
            DeleteResponse deleteResponse = new DeleteResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "Read-only data view.");
            responseMessage = new LDAPMessage(ctx.clientOperation.getMessageID(), deleteResponse);
            return responseMessage;
        }

        SearchRequest searchRequest = null;
        LDAPMessage searchMessage = null;
        LDAPError ldapError = null;

        int nbRequest = 0;

        breakSequence:
        while (ctx.contextAvailable(theRequest)) {
            // Here nbRequest counts only outer passes, so the MIRROR rules start on the second
            // candidate, not at a second sub-context.
            nbRequest++;

            LDAPError lowLevelError = new LDAPError();
            responseMessage = ctx.lateBinding(requestMessage, lowLevelError);

            if (responseMessage != null) {

                if ((matchPolicy == matchPolicyType.FIRST_MATCH) &&
                    (lowLevelError != null) && (lowLevelError.errorCode == LDAPResultCode.NO_SUCH_OBJECT)) {
                    responseMessage.getDeleteResponse().setResultCode(LDAPResultCode.NO_SUCH_OBJECT);
                    if (ctx.contextAvailable(theRequest)) {
                        ctx.index = 0;
                        continue;
                    }
                } else {
                    if ((matchPolicy == matchPolicyType.MIRROR) && (nbRequest > 1)) {
                        continue;
                    }
                }
                return responseMessage;

            }

            for (int i = 0; i < ctx.ctxs.length; i++) {

                // The probe reuses one base-scope search for all sub-contexts. A view without the
                // entry is skipped, and any other read error ends the delete.
                if (matchPolicy == matchPolicyType.FIRST_MATCH) {
                    if (searchRequest == null) {
                        searchRequest = new SearchRequest(theRequest.getEntryDN(), SearchRequest.SCOPE_BASE,
                                 SearchFilter.createFilterFromString("(|(objectclass=ldapsubentry)(objectclass=*))"));
                        searchMessage = new LDAPMessage(1, searchRequest);
                        ldapError = new LDAPError();
                    }

                    SearchResultEntry theEntry = ctx.ctxs[i].getEntry(searchMessage, false, ldapError);
                    if (theEntry == null) {
                       responseMessage = new LDAPMessage(ctx.clientOperation.getMessageID(),
                                                                                  new DeleteResponse(ldapError.errorCode, ldapError.errorMessage));
                        if (ldapError.errorCode != LDAPResultCode.NO_SUCH_OBJECT) {
                            break breakSequence;
                        } else {
                            continue;
                        }
                    }
                }


                responseMessage = ctx.ctxs[i].processDeleteRequest(requestMessage);

                if (responseMessage == null) {
                    return null;
                }

                DeleteResponse deleteResponse = responseMessage.getDeleteResponse();

                if (ctx.ctxs.length > 1) {
                    Control[] theControls = responseMessage.getControls();

                    if ((theControls != null) &&
                        (theControls.length != 0)) {
                        if (controlsReceived == null) {
                            controlsReceived = theControls;
                        } else {
                            Control[] tmpControls =
                                new Control[controlsReceived.length+
                                                       theControls.length];
                            System.arraycopy(theControls, 0, tmpControls, 0,
                                             theControls.length);
                            System.arraycopy(controlsReceived, 0, tmpControls,
                                             theControls.length, controlsReceived.length);
                            controlsReceived = tmpControls;
                        }
                    }
                }

                int result = deleteResponse.getResultCode();

                // Example: ALL_CANDIDATES with A and B, where A deletes and B fails with 50. An
                // alert names B, and the 50 response ends the operation with the entry already
                // gone from A.
                if ((result != 0)) {
                    if ((i != 0) || ((matchPolicy == matchPolicyType.MIRROR) && (nbRequest > 1))) {
                        String normalizedDN = requestMessage.getDeleteRequest().getNormalizedDN();

                        String msg = "Unable to delete entry " + normalizedDN +
                            " in data view " + ctx.ctxs[i].dataView.getName() + ", " +
                            "but the delete succeeded in at least one " +
                            "other data view.";

                        distributionServer.adminAlert(4000, msg);
                        Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, msg);
                    }

                    // in mirror mode, the next context is tried
                    if ((matchPolicy == matchPolicyType.MIRROR) && (nbRequest > 1)) {
                        break;
                    }
                    break breakSequence;
                }

                if (matchPolicy == matchPolicyType.FIRST_MATCH) {
                    break breakSequence;
                }

            }
        }


        // After a later MIRROR pass, a failed delete is reported as SUCCESS, and only the alert
        // shows the failure.
        if ((matchPolicy == matchPolicyType.MIRROR) && (nbRequest > 1)) {
            if (responseMessage.getDeleteResponse().getResultCode() != LDAPResultCode.SUCCESS) {
                responseMessage.getDeleteResponse().setResultCode(LDAPResultCode.SUCCESS);
                responseMessage.getDeleteResponse().setErrorMessage("");
            }
        }

        if (controlsReceived != null && responseMessage != null) {
            responseMessage.setControls(controlsReceived);
        }
        return responseMessage;

    }


    /**
     * Completes setup from configEntry: parses the view list as handleConfigUpdate does, reads the
     * broadcast flag and routing policy, warns when this view is mapped, and builds the
     * distribution trees with check-only off. It fails with ConfigException on a missing
     * attribute, a bad priority or an unknown view name.
     */
    @Override
    public void initComplete () throws ConfigException {
     int theState = objectState;
        super.initComplete();

        ConfigAttribute attr = configEntry.getAttribute(ATTR_DATA_VIEWS);
        String views[];
        if ((attr != null) && ((views = attr.getValues()) != null)) {

            TreeSet theViews = new TreeSet(new PrioritizedDataViewComparator());

            for (int i = 0; i < views.length; i++) {
                String aView = views[i];
                int priority = 0;
                try {
                    // Uses the same priority:name parsing as handleConfigUpdate; only the error
                    // text differs, without the "(order missing)" note.
                    priority = Integer.parseInt(aView.substring(0, aView.indexOf(":")));
                } catch (Exception e) {
                    throw new ConfigException("Invalid value for attribute "+
                            ATTR_DATA_VIEWS+
                            " in configuration entry "+
                            configEntry.getDN());
                }

                String aName = aView.substring(aView.indexOf(":")+1);

                DataView aDv = distributionServer.getDataViewByName(aName);
                if (aDv == null) {
                    throw new ConfigException("Data view "+aName+" specified in entry "+configEntry.getDN()+" does not exist.");
                }
                theViews.add(new PrioritizedDataView(aDv, priority));
                aView = aName;
            }

            DataView[] newDataViews = new DataView[theViews.size()];
            String[] viewNames = new String[theViews.size()];

            Iterator it = theViews.iterator();

            for (int i = 0; it.hasNext(); i++) {
                newDataViews[i] = ((PrioritizedDataView)it.next()).dataView;
                viewNames[i] = newDataViews[i].getName();
            }

            boolean newFirstMatchSearchBroadcast = false;
            attr = configEntry.getAttribute(ATTR_FIRST_MATCH_BROADCAST);
            if (attr == null) {
                newFirstMatchSearchBroadcast = DEFAULT_FIRST_MATCH_BROADCAST;
            } else {
                newFirstMatchSearchBroadcast = attr.getBooleanValue(DEFAULT_FIRST_MATCH_BROADCAST);
            }

            // Policy parsing matches handleConfigUpdate, and no value means ALL_CANDIDATES.
            attr = configEntry.getAttribute(ATTR_ROUTING_POLICY);
            String policy;
            matchPolicyType newMatchPolicy;
            if ((attr != null) && ((policy = attr.getValue()) != null)) {
                if (policy.equalsIgnoreCase("ALL_CANDIDATES")) {
                    newMatchPolicy = matchPolicyType.ALL_CANDIDATES;
                } else if (policy.equalsIgnoreCase("FIRST_MATCH")) {
                    newMatchPolicy = matchPolicyType.FIRST_MATCH;
                } else if (policy.equalsIgnoreCase("MIRROR")) {
                    newMatchPolicy = matchPolicyType.MIRROR;
                } else {
                    Log.warn(Category.INTERNAL, ErrorId.UNDEFINED,
                            "Invalid routing policy in data view "+ getName() +
                                    ". Using ALL_CANDIDATES");
                    newMatchPolicy = matchPolicyType.ALL_CANDIDATES;
                }
            } else {
                newMatchPolicy = matchPolicyType.ALL_CANDIDATES;
            }

            // Views, policy and flag are assigned before the trees are built. The trees field
            // changes only after every initFromList call has returned.
            defaultDataViewsList  = newDataViews;
            matchPolicy = newMatchPolicy;
            firstMatchSearchBroadcast = newFirstMatchSearchBroadcast;

            // A mapped view only gets a warning, and configuration carries on.
            if (isMapped()) {
                Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, "DN renaming not supported by data view " + getName());
            }

            LinkedList<DistributionTree> newDistributionTrees = new LinkedList();

            if ((newMatchPolicy == matchPolicyType.FIRST_MATCH) ||
                    (newMatchPolicy == matchPolicyType.MIRROR)) {
                for (int i = 0; i < viewNames.length; i++) {
                    DistributionTree dt = new DistributionTree(distributionServer, "distributionDataView");
                    String[] dvs = new String[2];
                    dvs[0] = viewNames[i];
                    dvs[1] = this.getName();
                    dt.initFromList(dvs, false,
                            configEntry,"\""+dvs[0] + getNickName(configEntry.getNormalizedDN())+ "\" data view");
                    newDistributionTrees.addLast(dt);
                }
            } else {
                DistributionTree dt = new DistributionTree(distributionServer, "distributionDataView");
                dt.initFromList(viewNames, false, configEntry, "\""+getNickName(configEntry.getNormalizedDN()) + "\" data view");
                newDistributionTrees.addLast(dt);
            }

            distributionTrees = newDistributionTrees;

            // As in handleConfigUpdate, registration depends on objectState as read on entry.
            if (theState == 0) {

                configEntry.registerChangeListener(this);
                theState = 1;
            }
        } else {
            throw new ConfigException("No value provided for required attribute "+
                    ATTR_DATA_VIEWS+
                    " in configuration entry "+
                    configEntry.getDN());
        }
    }

    /**
     * True when any coordinated view needs a parent check. False before configuration, when the
     * list is null, or when the list is empty.
     */
    @Override
    public boolean isParentCheckNeeded() {
        if (defaultDataViewsList == null) {
            return false;
        }
        for (int i = 0; i < defaultDataViewsList.length; i++) {
            if (defaultDataViewsList[i].isParentCheckNeeded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Undoes a partial add by deleting normalizedDN from sub-contexts 0 to ctx.index-1, the ones
     * that accepted it before the failure. A failed delete raises an alert and a warning, and the
     * walk goes on; a null response stops it and returns 0. Otherwise the last delete's result
     * code is returned, which is 0 when ctx.index is 0.
     */
    public int rollbackAddRequest(DistributionDataViewOpContext ctx,
                                  String normalizedDN) {
        DeleteRequest deleteRequest = new DeleteRequest(normalizedDN);
        // The delete uses internal message ID 1, not the client's message ID.
        LDAPMessage deleteRequestMessage = new LDAPMessage(1, deleteRequest);

        LDAPMessage responseMessage;
        int resultCode = 0;

        for (int j = 0; j < ctx.index; j++) {
            responseMessage = ctx.ctxs[j].processDeleteRequest(deleteRequestMessage);

            if (responseMessage == null) {
                return 0;
            }

            resultCode = responseMessage.getDeleteResponse().getResultCode();
            // Example: with ctx.index 2, ctxs[0] deletes (0) and ctxs[1] answers 32. An alert is
            // raised for ctxs[1], and 32 is returned.
            if (resultCode != LDAPResultCode.SUCCESS) {
                String msg = "Unable to delete entry "+normalizedDN +
                        " from data view "+ctx.ctxs[j].dataView+
                        " while reverting a failed add operation : " +
                        "LDAP result code : "+resultCode;
                distributionServer.adminAlert(4000, msg);
                Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, msg);
            }
        }

        return resultCode;
    }

    /**
     * Maps sourceDN through each coordinated view's pathString and forwards the result; where
     * mapDN returns null, sourceDN is passed on unchanged. originalDN and the connection go to
     * every view as received.
     */
    @Override
    public void mapAndSetDN(String originalDN, String sourceDN, ClientConnection clientConnection) {

        for (int i = 0; i < defaultDataViewsList.length; i++) {
            String mappedDN = mapDN(sourceDN, true, false, defaultDataViewsList[i].pathString);
            String newDN = (mappedDN != null)? mappedDN : sourceDN;

            defaultDataViewsList[i].mapAndSetDN(originalDN, newDN, clientConnection);
        }
    }

    /**
     * Examples: [true, true] gives true, while [true, false] and [false, false] give false.
     * Element 0 is read first, so the list must hold at least one view.
     */
    @Override
    public boolean reliesOnLDAP(boolean thatClassOnly) {
        // true only when every coordinated data view agrees
        boolean prim = defaultDataViewsList[0].reliesOnLDAP(thatClassOnly);
        for (int i = 1; i < defaultDataViewsList.length; i++) {
            boolean second = defaultDataViewsList[i].reliesOnLDAP(thatClassOnly);
            if (prim != second) {
                return false;
            }
        }
        return prim;
    }

    /**
     * Pairs a data view with the priority parsed from its configuration value, so the TreeSet can
     * order it.
     */
    private class PrioritizedDataView {
        public int priority;
        public DataView dataView;

        public PrioritizedDataView (DataView dataView, int priority) {
            this.dataView = dataView;
            this.priority = priority;
        }
    }


    /**
     * Orders entries by ascending priority, and data views of equal priority by name, so a TreeSet
     * keeps each of them. For example, "1:b" and "1:a" yield a, then b; only the same view listed
     * twice with one priority is kept once.
     */
    private class PrioritizedDataViewComparator implements Comparator {
        /**
         * Names compare with String.compareTo, which is case-sensitive, so at one priority "B"
         * sorts before "a".
         */
        public int compare(Object o1, Object o2) {
            PrioritizedDataView ng1 = (PrioritizedDataView) o1;
            PrioritizedDataView ng2 = (PrioritizedDataView) o2;

            // Comparison uses < and == rather than subtraction, so priorities near
            // Integer.MIN_VALUE or MAX_VALUE cannot overflow the result.
            if (ng1.priority < ng2.priority)
                return -1;
            if (ng1.priority == ng2.priority)
                return ng1.dataView.getName().compareTo(ng2.dataView.getName());

            return 1;
        }
    }
}
