package com.sun.directory.proxy.server;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.CompareRequest;
import com.sun.directory.proxy.ldap.CompareResponse;
import com.sun.directory.proxy.ldap.DeleteRequest;
import com.sun.directory.proxy.ldap.DeleteResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.ProtocolOp;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import java.util.HashSet;
import java.util.LinkedList;

public class JoinDataView extends DataView
        implements ConfigChangeListener {

    DataView primaryDataView = null;
    DataView secondaryDataView = null;

    JoinSource primarySource;
    JoinSource secondarySource;

    AttributeRuleSequence virtualAttributeRules;

    /**
     * This deletes the joined entry. It refuses the delete on a read-only view, on a missing
     * primary context, on an unmappable DN, and on a non-leaf entry in either view. Otherwise it
     * deletes the primary entry, then the joined secondary entry if one exists.
     */
    public LDAPMessage processDeleteRequest(JoinDataViewOpContext ctx,
            LDAPMessage requestMessage) {
        ClientOperation originalOperation = ctx.clientOperation;
        ClientConnection clientConnection = originalOperation.clientConnection;
        LDAPMessage responseMessage = null;
        boolean deleteSecondaryEntry = false;

        if (readOnly) {
            // 53: unwillingToPerform
            DeleteResponse delResponse = new DeleteResponse(53, "Read-only data view.");
            responseMessage = new LDAPMessage(originalOperation.messageID, delResponse);
            return responseMessage;
        }

        LDAPMessage errorMessage = checkDeleteContext(ctx);
        if (errorMessage != null) {
            return errorMessage;
        }

        //Clone the request to avoid update the original instance.
        LDAPMessage mappedDeleteRequestMessage = buildMappedDeleteMessage(ctx, requestMessage);
        DeleteRequest mappedDeleteRequest = mappedDeleteRequestMessage.getDeleteRequest();

        //Attempt to verify if subordinate entries would make the delete not allowed.
        String primaryDN = mapVirtualPrimaryDN(ctx, mappedDeleteRequest.getNormalizedDN(), ctx.errorBuffer);
        // A null DN and a non-empty errorBuffer both mean the DN could not be mapped. That
        // includes errors that buildMappedDeleteMessage left in the buffer. The buffer text, which
        // may be empty, becomes the noSuchObject message.
        if ((primaryDN == null) || (ctx.errorBuffer.length() != 0)) {
            // 32: noSuchObject
            return new LDAPMessage(originalOperation.messageID,
                    new DeleteResponse(32, ctx.errorBuffer.toString()));
        }

        //set the entryDN to primaryDN
        mappedDeleteRequest.setEntryDN(primaryDN);
        String[] joinedPrimaryAttributes = getJoinRules().getJoinedPrimaryAttributes();
        LinkedList<String> primaryAttributesToReturn = new LinkedList<>();
        for (int i = 0; i < joinedPrimaryAttributes.length; i++) {
            primaryAttributesToReturn.add(joinedPrimaryAttributes[i]);
        }
        //we need also the attribute numsubordinates when primary attributes are requested.
        primaryAttributesToReturn.add("numsubordinates");
        String[] attrsToReturnFromPrimaryView = (String[]) primaryAttributesToReturn.toArray(JoinSource.STRING_ARRAY);

        //Build a base object searchRequest to the Primary DataView in order to find the entry
        SearchRequest primarySearchRequest = new SearchRequest(mappedDeleteRequest.getEntryDN(),
                0,
                SearchFilter.OBJECTCLASS_PRESENT,
                attrsToReturnFromPrimaryView);
        LDAPMessage primarySearchRequestMessage = new LDAPMessage(ctx.clientOperation.messageID, primarySearchRequest);
        LDAPError ldapError = new LDAPError();
        SearchResultEntry primaryEntry = ctx.primarySearchContext.getEntry(primarySearchRequestMessage, true, ldapError);
        if (primaryEntry == null) {
            Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, "Entry " + primaryDN + "corresponding to virtual dn " + requestMessage.getDeleteRequest().getFullyNormalizedDN() +
                    " does not exist");
            DeleteResponse delResponse = new DeleteResponse(ldapError.errorCode, ldapError.errorMessage);
            errorMessage = new LDAPMessage(ctx.clientOperation.messageID, delResponse);
            return errorMessage;
        }
        // The primary entry is stored under the primary prefix. Join rules read it from there when
        // buildSecondarySearchMessage resolves the secondary DN or filter.
        ctx.aggregationContext = new VariableContext(mappedDeleteRequest);
        ctx.aggregationContext.put(primarySource.prefix, primaryEntry);

        //Verify that there is no subordinate entries under primaryEntry in case
        //the primary view is a real data view.
        if (!primarySource.dataView.sharedEntries && primaryEntry.getAttributeList().hasAttribute("numsubordinates")) {
            Attribute numSubordinates = primaryEntry.getAttribute("numsubordinates");
            if (numSubordinates.getIntValue(0) > 0) {
                // 66: notAllowedOnNonLeaf
                DeleteResponse delResponse = new DeleteResponse(66, "");
                errorMessage = new LDAPMessage(ctx.clientOperation.messageID, delResponse);
                return errorMessage;
            }
        }

        // Look up the joined secondary entry
        SearchResultEntry secondaryEntry = null;
        if (!secondarySource.dataView.sharedEntries &&
                isJoinable(primaryEntry)) {
            // Secondary contexts are created lazily and kept in ctx, because checkDeleteContext
            // does not require them.
            if (ctx.secondarySearchContext == null)
            {
                ctx.secondarySearchContext = secondaryDataView.getSearchContext(ctx.clientOperation, ldapError, ctx);
            }
            if (ctx.secondaryDeleteContext == null)
            {
                ctx.secondaryDeleteContext = secondaryDataView.getDeleteContext(ctx.clientOperation, ldapError, ctx);
            }
            if (ctx.secondarySearchContext == null || ctx.secondaryDeleteContext == null)
            {
                DeleteResponse delResponse = new DeleteResponse(ldapError.errorCode, "Unable to allocate context to secondary data view.");
                errorMessage = new LDAPMessage(ctx.clientOperation.messageID, delResponse);
                return errorMessage;
            }
            String[] attrs = {"dn", "numsubordinates"}; //attributes needed from the secondary entry.
            LDAPMessage secondarySearchRequestMessage = buildSecondarySearchMessage(ctx, primaryEntry, attrs);
            if ((secondaryEntry = ctx.secondarySearchContext.getEntry(secondarySearchRequestMessage, true, ldapError)) == null) {
                // Code 0 or 32 means there is no joined secondary entry. The delete then goes
                // ahead on the primary view alone.
                if ((ldapError.errorCode == 0) || (ldapError.errorCode == 32)) {
                // This is acceptable
                } else {
                    DeleteResponse delResponse = new DeleteResponse(ldapError.errorCode, ldapError.errorMessage);
                    errorMessage = new LDAPMessage(ctx.clientOperation.messageID, delResponse);
                    return errorMessage;
                }
            } else {
                // A secondary view entry exist try to delete it.
                if (secondaryEntry.getAttributeList().hasAttribute("numsubordinates")) {
                    Attribute numsubordinates = secondaryEntry.getAttribute("numsubordinates");
                    if (numsubordinates.getIntValue(0) > 0) {
                        DeleteResponse delResponse = new DeleteResponse(66, "Unwilling to delete a non leaf entry.");
                        errorMessage = new LDAPMessage(ctx.clientOperation.messageID, delResponse);
                        return errorMessage;
                    }
                }
                deleteSecondaryEntry = true;
            }
        }

        if (!primarySource.dataView.sharedEntries) {
            // The primary entry is deleted before the secondary one. If the secondary delete then
            // fails, the two views disagree and nothing rolls the primary back; only an alert is
            // raised below.
            LDAPMessage primaryDeleteResponse = ctx.primaryDeleteContext.processDeleteRequest(new LDAPMessage(ctx.clientOperation.messageID, mappedDeleteRequest));
            responseMessage = primaryDeleteResponse;
            // A failed primary delete returns before the secondary entry is touched, so the
            // secondary entry is never removed alone.
            if (primaryDeleteResponse.getDeleteResponse().getResultCode() != 0) {
                return responseMessage;
            }
        }

        if (deleteSecondaryEntry) {
            DeleteRequest secondaryDeleteRequest = new DeleteRequest(secondaryEntry.getEntryDN());
            responseMessage = ctx.secondaryDeleteContext.processDeleteRequest(new LDAPMessage(ctx.clientOperation.messageID, secondaryDeleteRequest));
            // noSuchObject from the secondary is tolerated, since the entry is gone either way.
            // Any other code is returned to the client as it is, although the primary delete
            // already succeeded.
            if ((!secondarySource.dataView.sharedEntries) &&
                    (responseMessage.getDeleteResponse().getResultCode() != 0) &&
                    (responseMessage.getDeleteResponse().getResultCode() != 32)) {
                // The primary delete has already been done, so the data may now
                // be inconsistent: raise an alert.
                String msg = "Unable to delete entry " + secondaryEntry.getEntryDN() +
                        " in data view " + secondarySource.dataView.getName() +
                        ", but the delete succeeded in at least one other data view.";
                // The response already set from the secondary delete is still returned after the
                // alert.
                distributionServer.adminAlert(4000, msg);
                Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, msg);
            }
        }
        return responseMessage;
    }

    /**
     * Handles compareRequest attributte's name. For a virtual attribute
     * search the corresponding values and search in those values if the
     * asserted value is present or not.
     *
     * For normal attribute the request is to be send to the view
     * the contains the attribute; when both views hold it, the secondary
     * view is asked only if the primary view answers false.
     */
    public LDAPMessage processCompareRequest(
            JoinDataViewOpContext ctx, LDAPMessage requestMessage) {
        ClientOperation originalOperation = ctx.clientOperation;

        LDAPMessage responseMessage = null;

        LDAPMessage errorMessage = checkCompareContext(ctx);
        if (errorMessage != null) {
            return errorMessage;
        }

        // A non-null result from checkAttributeFlow is the final answer and ends the compare here.
        ProtocolOp cmpResponseOp = checkAttributeFlow(requestMessage.getCompareRequest());
        if(cmpResponseOp != null)
            return new LDAPMessage(originalOperation.messageID, cmpResponseOp);


        //Clone the request to avoid update the original instance.
        LDAPMessage mappedCompareRequestMessage = buildMappedCompareMessage(ctx, requestMessage);
        CompareRequest mappedCompareRequest = mappedCompareRequestMessage.getCompareRequest();

        String primaryDN = mapVirtualPrimaryDN(ctx, mappedCompareRequest.getNormalizedDN(), ctx.errorBuffer);
        // Same rule as in delete: a null DN or any text in errorBuffer ends the compare with
        // noSuchObject.
        if ((primaryDN == null) || (ctx.errorBuffer.length() != 0)) {
            return new LDAPMessage(originalOperation.messageID,
                    new CompareResponse(32, ctx.errorBuffer.toString()));
        }

        //build a compareRequest with primaryDN
        mappedCompareRequest.setEntryDN(primaryDN);
        String attributeName = mappedCompareRequest.getAttributeName();

        HashSet<String> attrToPrimary = new HashSet<>();
        HashSet<String> attrToSecondary = new HashSet<>();

        boolean isVirtualAttribute = false;
        isVirtualAttribute = virtualAttributeRules.isVirtualAttribute(attributeName, AttributeRule.TransformModel.MAPPING, true) ||
                virtualAttributeRules.isVirtualAttribute(attributeName, AttributeRule.TransformModel.VIRTUAL, true);
        if (!isVirtualAttribute) {
            if (primarySource.dataView.filtrable.isAllowed(attributeName)) {
                attrToPrimary.add(attributeName);
            }

            if (secondarySource.dataView.filtrable.isAllowed(attributeName)) {
                attrToSecondary.add(attributeName);
            }
            //When attribute is not present in the named view return false.
            if (attrToPrimary.isEmpty() && attrToSecondary.isEmpty()) {
                // 5: compareFalse
                return new LDAPMessage(ctx.clientOperation.messageID, new CompareResponse(5));
            }
        }

        if (isVirtualAttribute) {
            // The virtual value is read through the join context's own getEntry, using the
            // client's unmapped DN rather than primaryDN.
            String normalizedDN = requestMessage.getCompareRequest().getNormalizedDN();
            SearchRequest joinSearchRequest = new SearchRequest(normalizedDN, 0,
                    SearchFilter.OBJECTCLASS_PRESENT, new String[] {attributeName});
            LDAPMessage joinSearchRequestMsg = new LDAPMessage(ctx.clientOperation.messageID, joinSearchRequest);
            LDAPError ldapError = new LDAPError();
            SearchResultEntry joinEntry = ctx.getEntry(joinSearchRequestMsg, true, ldapError);
            if (joinEntry == null) {
                Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, "Entry " + normalizedDN + " does not exist");
                CompareResponse compareResponse = new CompareResponse(ldapError.errorCode, ldapError.errorMessage);
                errorMessage = new LDAPMessage(ctx.clientOperation.messageID, compareResponse);
                return errorMessage;
            }

            Attribute compareAttr = joinEntry.getAttribute(attributeName);
            if (compareAttr == null) {
                return new LDAPMessage(ctx.clientOperation.messageID, new CompareResponse(5));
            }
            else {
                String[] compareAttrValues = compareAttr.getStringValues();
                if (compareAttrValues == null) {
                    return new LDAPMessage(ctx.clientOperation.messageID, new CompareResponse(5));
                }

                String assertionValue = mappedCompareRequest.getAssertionValue().getStringValue();
                boolean hasValue = false;
                for (String value : compareAttrValues) {
                    // This match is a plain case-insensitive string comparison, whatever the
                    // attribute's matching rule. For example, "Sales" matches an assertion of
                    // "sales".
                    if (value.equalsIgnoreCase(assertionValue)) {
                        hasValue = true;
                        break;
                    }
                }

                // 6: compareTrue, 5: compareFalse
                return new LDAPMessage(ctx.clientOperation.messageID, new CompareResponse(hasValue ? 6 : 5));
            }
        } else {
            // Each set holds at most the one requested name, so a size of 1 means "this view holds
            // it". When both sets hold it, the attribute is shared.
            boolean primaryViewAttrOnly = attrToPrimary.size() == 1 && attrToSecondary.isEmpty();
            boolean secondaryViewAttrOnly = attrToPrimary.isEmpty() && attrToSecondary.size() == 1;
            //Check whether attribute is present in both views.
            boolean isSharedAttribute = attrToPrimary.size() == 1 && attrToSecondary.size() == 1 &&
                    attrToPrimary.containsAll(attrToSecondary);

            // From here on requestMessage wraps mappedCompareRequest, so the DN changes made at
            // 302 and 315 reach the secondary compare at 317. The log at 292 also reports the
            // mapped DN, not the client's.
            requestMessage = new LDAPMessage(1, mappedCompareRequest);
            if (primaryViewAttrOnly || isSharedAttribute) {
                responseMessage = ctx.primarySearchContext.processCompareRequest(requestMessage);
            }
            boolean respFromPrimaryIsFalse = false;
            if (isSharedAttribute) {
                // Only compareFalse (5) from the primary sends a shared attribute on to the
                // secondary view. compareTrue and errors from the primary are returned as they
                // are.
                respFromPrimaryIsFalse = responseMessage.getCompareResponse().getResultCode() == 5;
            }
            if (secondaryViewAttrOnly || (isSharedAttribute && respFromPrimaryIsFalse)) {
                //Find the primary entry, then the corresponding entry in the secondary view.
                String[] attrsToReturnFromPrimaryView = getJoinRules().getJoinedPrimaryAttributes();
                SearchRequest primarySearchRequest = new SearchRequest(mappedCompareRequest.getEntryDN(), 0,
                        SearchFilter.OBJECTCLASS_PRESENT, attrsToReturnFromPrimaryView);
                LDAPMessage primarySearchRequestMessage = new LDAPMessage(ctx.clientOperation.messageID, primarySearchRequest);
                LDAPError ldapError = new LDAPError();
                SearchResultEntry primaryEntry = ctx.primarySearchContext.getEntry(primarySearchRequestMessage, true, ldapError);
                if (primaryEntry == null) {
                    Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, "Entry " + primaryDN + "corresponding to virtual dn " + requestMessage.getCompareRequest().getFullyNormalizedDN() +
                            " does not exist");
                    CompareResponse compareResponse = new CompareResponse(ldapError.errorCode, ldapError.errorMessage);
                    errorMessage = new LDAPMessage(ctx.clientOperation.messageID, compareResponse);
                    return errorMessage;
                }
                // Using primaryEntry translate DN to secondaryDN

                String theStart = primaryDN.substring(0, primaryDN.toLowerCase().indexOf(DN.commatize(fullyNormalizedInternalBaseDN)));
                String secondaryDN = theStart.concat(",").concat(secondaryDataView.normalizedViewBaseDN);
                mappedCompareRequest.setEntryDN(secondaryDN);
                // The primary entry's DN is overwritten with the secondary DN before it goes into
                // the aggregation context. Join rules that read it at 308 therefore see the
                // secondary DN.
                primaryEntry.setEntryDN(secondaryDN);

                ctx.aggregationContext = new VariableContext(mappedCompareRequest);
                ctx.aggregationContext.put(primarySource.prefix, primaryEntry);

                LDAPMessage secondarySearchRequestMessage = buildSecondarySearchMessage(ctx, primaryEntry);

                SearchResultEntry secondaryEntry = null;

                if ((secondaryEntry = ctx.secondarySearchContext.getEntry(secondarySearchRequestMessage, true, ldapError)) == null) {
                    // A missing secondary entry gives noSuchObject, even when the primary view
                    // already answered compareFalse for a shared attribute.
                    return new LDAPMessage(ctx.clientOperation.messageID, new CompareResponse(32, ldapError.errorMessage));
                }
                mappedCompareRequest.setNormalizedDN(secondaryEntry.getNormalizedDN());
                updateDNSyntaxSecondaryAttributes(requestMessage);
                responseMessage = ctx.secondarySearchContext.processCompareRequest(requestMessage);
            }
        }
        return responseMessage;
    }

    /**
     * This builds the search for the entry joined to primaryEntry. With a DN mapping rule it makes
     * a base-object search on the resolved DN. Without one it makes a subtree search of the
     * secondary base, using a filter built by the join rules. The message id is always 1.
     */
    private LDAPMessage buildSecondarySearchMessage(JoinDataViewOpContext ctx, SearchResultEntry primaryEntry, String[] attrs) {
        VariableContext variableContext = ctx.aggregationContext;
        StringBuffer errorBuffer = ctx.errorBuffer;
        int S2;
        String B2 = null;
        SearchFilter F2 = null;
        if (getJoinRules().isDNmapped()) {
            B2 = getJoinRules().resolveDn(variableContext, primaryDataView.normalizedViewBaseDN, secondaryDataView.normalizedViewBaseDN, errorBuffer);
            // errorBuffer is the context's shared buffer, so it must be empty on entry. Any
            // earlier text makes this fail. When it fails, the method returns null and the text
            // stays in ctx.errorBuffer.
            if (errorBuffer.length() != 0) {
                Log.info(Category.INTERNAL, "Unable to build secondary dn associated with entry " + primaryEntry.getEntryDN() + " (" + errorBuffer.toString() + ")");
                return null;
            }
            //We can use a search base_objet if there is a DN mapping rule.
            S2 = 0;
            F2 = SearchFilter.createFilterFromString("(objectclass=*)");
        } else {
            B2 = secondaryDataView.normalizedViewBaseDN;
            // whole subtree
            S2 = 2;
            F2 = getJoinRules().complyNew(null, variableContext);
        }

        SearchRequest secondarySearchRequest = new SearchRequest(B2, S2, F2, attrs);
        LDAPMessage secondarySearchRequestMessage = new LDAPMessage(1, secondarySearchRequest);
        return secondarySearchRequestMessage;
    }

    /**
     * The mapped request is built from the normalized DN and keeps the client's controls. Mapping
     * errors go into ctx.errorBuffer rather than being returned.
     */
    private LDAPMessage buildMappedDeleteMessage(JoinDataViewOpContext ctx, LDAPMessage requestMessage) {
        DeleteRequest originalDeleteRequest = requestMessage.getDeleteRequest();
        DeleteRequest mappedDeleteRequest = new DeleteRequest(originalDeleteRequest.getNormalizedDN());
        LDAPMessage mappedDeleteMessage = new LDAPMessage(ctx.clientOperation.messageID, mappedDeleteRequest.duplicate(), requestMessage.getControls());
        mapDeleteRequest(mappedDeleteMessage, ctx.errorBuffer);
        return mappedDeleteMessage;
    }

    private LDAPMessage buildMappedCompareMessage(JoinDataViewOpContext ctx, LDAPMessage requestMessage) {
        CompareRequest originalCompareRequest = requestMessage.getCompareRequest();
        CompareRequest mappedCompareRequest =
                new CompareRequest(originalCompareRequest.getNormalizedDN(), originalCompareRequest.getAttributeName(), originalCompareRequest.getAssertionValue());
        LDAPMessage mappedCompareMessage = new LDAPMessage(ctx.clientOperation.messageID, mappedCompareRequest.duplicate(), requestMessage.getControls());
        mapCompareRequest(mappedCompareMessage, ctx.errorBuffer);
        return mappedCompareMessage;
    }

    /**
     * This returns null only when both the primary search context and the primary delete context
     * exist. Secondary contexts are allocated later, only if they are needed.
     */
    private LDAPMessage checkDeleteContext(JoinDataViewOpContext ctx) {
        LDAPMessage errorMessage = null;
        // 1: operationsError
        if (ctx.primarySearchContext == null) {
            DeleteResponse delResponse = new DeleteResponse(1, "Can't retrieve search context to primary data view.");
            errorMessage = new LDAPMessage(ctx.clientOperation.messageID, delResponse);
            return errorMessage;
        }
        if (ctx.primaryDeleteContext == null) {
            DeleteResponse delResponse = new DeleteResponse(1, "Can't retrieve delete context to primary data view.");
            errorMessage = new LDAPMessage(ctx.clientOperation.messageID, delResponse);
            return errorMessage;
        }
        return null;
    }

    private LDAPMessage checkCompareContext(JoinDataViewOpContext ctx) {
        LDAPMessage errorMessage = null;
        if (ctx.primarySearchContext == null) {
            CompareResponse delResponse = new CompareResponse(1, "Can't retrieve search context to primary data view.");
            errorMessage = new LDAPMessage(ctx.clientOperation.messageID, delResponse);
            return errorMessage;
        }
        if (ctx.secondarySearchContext == null) {
            CompareResponse delResponse = new CompareResponse(1, "Can't retrieve search context to secondary data view.");
            errorMessage = new LDAPMessage(ctx.clientOperation.messageID, delResponse);
            return errorMessage;
        }
        return null;
     }

    /**
     * Maps a DN for the primary and the secondary data views and sets it on each.
     *
     * @param   originalDN  The original DN value.
     * @param   sourceDN    The DN value set by a mapping rule.
     * @param clientConnection the client connection.
     */
    @Override
    public void mapAndSetDN(String originalDN, String sourceDN, ClientConnection clientConnection) {
        // Map first
        String mappedDN = mapDN(sourceDN, true, false, primaryDataView.pathString);

        String newDN = (mappedDN !=null? mappedDN : sourceDN);
        primaryDataView.mapAndSetDN(originalDN, newDN, clientConnection);

        // Map second
        mappedDN = mapDN(sourceDN, true, false, secondaryDataView.pathString);

        newDN = (mappedDN != null ? mappedDN : sourceDN);
        secondaryDataView.mapAndSetDN(originalDN, newDN, clientConnection);
    }

    @Override
    public boolean reliesOnLDAP(boolean thatClassOnly) {
        boolean prim = primaryDataView.reliesOnLDAP(thatClassOnly);
        boolean second = secondaryDataView.reliesOnLDAP(thatClassOnly);
        if (prim == second) {
            return prim;
        }
        return false;
    }

    private void listRegisteredAttributes(
            SearchFilter filter,
            HashSet<String> registeredInL1,
            HashSet<String> registeredInL2,
            HashSet<String> virtualAttrsInPrimary,
            HashSet<String> virtualAttrsInSecondary,
            HashSet<String> unregisteredAttributesInL1,
            HashSet<String> unregisteredAttributesInL2) {
        
        // After the common listing, dn is added to each side whose prefix its virtual rule depends
        // on. It can be added to both sides or to neither.
        this.listRegisteredAttributes_internal(filter, registeredInL1, registeredInL2,
                virtualAttrsInPrimary, virtualAttrsInSecondary,
                unregisteredAttributesInL1, unregisteredAttributesInL2);

        // Special treatment for the attribute dn in join view:
        // added to virtualAttrsInPrimary/virtualAttrsInSecondary depending on its dependencies.
        if (this.virtualAttributeRules.isVirtualAttribute("dn",
                AttributeRule.TransformModel.VIRTUAL, false)) {
            HashSet<String> deps = this.virtualAttributeRules.getAttributeDependency("dn", primarySource.prefix);
            if (!deps.isEmpty()) {
                virtualAttrsInPrimary.add("dn");
            }
            deps = this.virtualAttributeRules.getAttributeDependency("dn", secondarySource.prefix);
            if (!deps.isEmpty()) {
                virtualAttrsInSecondary.add("dn");
            }
        }
    }
}
