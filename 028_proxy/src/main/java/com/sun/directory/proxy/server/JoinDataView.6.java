package com.sun.directory.proxy.server;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.asn1.ASN1Sequence;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.ldap.Control;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.ldap.VirtualListViewControl;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;

/** Represent a join data view.
 *
 */
public class JoinDataView extends DataView implements ConfigChangeListener {

        /**
         * Decides what happens when the associated search returns more than one entry.
         * IGNORE_PRIMARY drops the associated entry altogether, FIRST_ENTRY_ONLY keeps the first
         * one and stops reading, and MERGE folds every further entry into the first.
         */
        public enum MultiMatchPolicy {IGNORE_PRIMARY, FIRST_ENTRY_ONLY, MERGE};
        MultiMatchPolicy multiMatchPolicy = MultiMatchPolicy.IGNORE_PRIMARY;
        DataView primaryDataView = null;
        DataView secondaryDataView = null;

        JoinSource primarySource;
        JoinSource secondarySource;
        /**
         * Offset used for VLV paging of the initial search. It is a field of the view rather than
         * of ctx, so its value carries over from one call and one search to the next.
         */
        int                     m_index = 0;

        /**
         * Number of entries requested per VLV page; m_index grows by this amount for each further
         * page.
         */
        int                     pageSize = 1024;
        boolean                 allowPartialEntry = false;
        /**
         * A search-done that arrives with fewer than this many primary entries pending flushes
         * them to the secondary before the done is returned.
         */
        int                     secondaryPageSize = 3;

        /**
         * Returns the next message of a join search: a virtual entry, a search reference, the
         * final done message, or an error done. It returns null when the client abandons the
         * operation or when the associated search yields null. It is called repeatedly, and all
         * progress is kept in ctx between calls. With primary first, primary entries fill
         * successive slots of the aggregation context and one secondary search is sent per batch.
         * With secondary first, each secondary entry drives one primary search through slot 0.
         */
        public LDAPMessage nextEntry(JoinDataViewOpContext ctx) {
                ClientOperation originalOperation = ctx.clientOperation;
                // Checked before any work so an abandoned operation never sends further backend
                // searches.
                if (originalOperation.isAbandoned())
                        return null;

                DataViewOpContext initialSearchContext;
                initialSearchContext = ctx.initialSearchContext;
                boolean primaryFound = false;
                // Without the initial context there is nothing to iterate. The client gets a done
                // with result code 1 that names the side meant to go first.
                if (initialSearchContext == null) {
                    SearchResultDone searchDone = new SearchResultDone(1, "Can't retrieve search context to " +
                        (ctx.searchSecondaryFirst ? "secondary" : "primary") + " data view.");
                    LDAPMessage responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
                    return responseMessage;
                }
                LDAPMessage mappedSearchRequestMessage = ctx.mappedSearchRequestMessage;

                LDAPMessage initialSearchResponseMessage = null;

                /* Return the virtual entries still pending in the aggregation
                 * context before reading further entries.
                 */
                if (ctx.aggregationContext.getCount() > 1 &&
                    ctx.aggregationContext.getCurrentIndex() >= 0 &&
                    !ctx.searchSecondaryFirst &&
                    !getJoinRules().isDNmapped()) {

                        initialSearchResponseMessage = getNextVirtualEntry(ctx);
                        if (initialSearchResponseMessage != null)
                                return initialSearchResponseMessage;
                }

                // A negative index together with a stored result means the batch is drained and
                // the done was already prepared, so it is returned on this and every later call.
                if (ctx.aggregationContext.getCurrentIndex() < 0 && ctx.searchResultMessage != null) {
                        return ctx.searchResultMessage;
                }
                // -1 makes the first incrementCurrentIndex of a new batch land on slot 0.
                ctx.aggregationContext.setCurrentIndex(-1);
                ctx.aggregationContext.reset();
                searchLoop:
                while (true) {
                        initialSearchResponseMessage = initialSearchContext.nextEntry();
                        // Cleared per initial entry so that logged errors belong only to the entry
                        // being built.
                        ctx.errorBuffer.setLength(0);
                        
                        if (initialSearchResponseMessage != null) {
                                switch (initialSearchResponseMessage.getProtocolOpType()) {
                                        // Type 100 carries a search result entry, 101 a
                                        // search-done and 115 a search reference, as the accessors
                                        // used in each case show.
                                        case 100:
                                                boolean secondaryFound = false;
                                                DataViewOpContext nextContext = null;
                                                SearchResultEntry   currentEntry = initialSearchResponseMessage.getSearchResultEntry();

                                                if (ctx.searchSecondaryFirst) {
                                                    // getFirst secondary entry will be used for searching
                                                    // for primary entry
                                                    ctx.aggregationContext.setCurrentIndex(0);
                                                    ctx.aggregationContext.reset(ctx.aggregationContext.getCurrentIndex());
                                                    ctx.initialEntryCount++;
                                                    ctx.aggregationContext.put(secondarySource.prefix, currentEntry, ctx.aggregationContext.getCurrentIndex());
                                                    secondaryFound = true;
                                                    nextContext = ctx.primarySearchContext;
                                                } else {
                                                    // getFirst primary entry will be used for searching
                                                    // for secondary entry
                                                    ctx.aggregationContext.incrementCurrentIndex();
                                                    ctx.aggregationContext.reset(ctx.aggregationContext.getCurrentIndex());
                                                    ctx.initialEntryCount++;
                                                    nextContext = ctx.secondarySearchContext;

                                                    primaryFound = true;
                                                    // Put the primary entry
                                                    ctx.aggregationContext.put(primarySource.prefix, currentEntry, ctx.aggregationContext.getCurrentIndex());
                                                }

                                                /* If a join rule applies to this entry, look for the
                                                 * associated entry.
                                                 */
                                                if (getJoinRules().isJoinRuleAvailable() && isJoinable(ctx, currentEntry)) {
                                                    LDAPMessage nextSearchRequestMessage = null;
                                                    LDAPMessage nextSearchResponseMessage = null;

                                                    if (!ctx.searchSecondaryFirst) {
                                                        // Build the join rule condition, which is the result of a comply operation
                                                        if (!getJoinRules().isDNmapped()) {
                                                                SearchFilter joinRuleCondition = getJoinRules().complyNew(null,
                                                                        ctx.aggregationContext,
                                                                        ctx.aggregationContext.getCurrentIndex());
                                                                // The condition is stored at the same index as its
                                                                // primary entry, which keeps condition and entry
                                                                // paired within the batch.
                                                                ctx.joinRuleConditionFilterArray[ctx.aggregationContext.getCurrentIndex()] = joinRuleCondition;

                                                                /* If accumulated enough entries in context, send the search to the secondary
                                                                 * to get the associated entry
                                                                 */
                                                                if (ctx.aggregationContext.getCount() == ctx.aggregationContext.getCurrentIndex() + 1) {
                                                                    GetSecondaryEntriesCompositeStatus status = getSecondaryEntries(ctx,nextContext);
                                                                    if (status.status == SimpleStatus.ABANDON)
                                                                            return null;
                                                                    else if (status.status == SimpleStatus.ERROR)
                                                                            return status.error;
                                                                    else if (status.status == SimpleStatus.NEXT_PRIMARY)
                                                                            ctx.aggregationContext.setCurrentIndex(-1);
                                                                    else {
                                                                            initialSearchResponseMessage = getNextVirtualEntry(ctx);
                                                                            if (initialSearchResponseMessage != null)
                                                                                    return initialSearchResponseMessage;
                                                                    }
                                                                }
                                                                // Continue with the next primary entry
                                                                continue;
                                                        } else { // Join when the DN of secondary is derived from primary DN

                                                            // The DN-mapped join always takes the primary entry
                                                            // from slot 0.
                                                            SearchResultEntry vEntry = ctx.aggregationContext.getEntry(primarySource.prefix, 0);

                                                            if(ctx.onlyDnAttrRequested) {
                                                                nextSearchRequestMessage = buildSecondarySearchMessage(ctx,
                                                                                                                       ctx.mappedSearchRequestMessage,
                                                                                                                       vEntry);

                                                            }
                                                            else {
                                                                nextSearchRequestMessage = buildSecondarySearchMessage(ctx,
                                                                                                                       ctx.mappedSearchRequestMessage,
                                                                                                                       vEntry);
                                                            }
                                                        }
                                                    } else {
                                                        // Search secondary going first, using the secondary entry as part of the search request
                                                        ctx.primarySearchRequestMessage.takeSnapshot();
                                                        nextSearchRequestMessage = ctx.primarySearchRequestMessage;

                                                        SearchFilter pFilter = ctx.primarySearchRequestMessage.getSearchRequest().getSearchFilter();
                                                        pFilter = getJoinRules().complyPrimary(pFilter, currentEntry, secondarySource.dataView);
                                                        nextSearchRequestMessage.getSearchRequest().setSearchFilter(pFilter);

                                                        // The secondary entry's DN is passed through mapDN
                                                        // with the secondary view's path and then with the
                                                        // primary view's path to get the primary base DN.
                                                        if (getJoinRules().isDNmapped() && getJoinRules().isExactDNmapped()) {
                                                                // If the DN mapping is a 1-1 mappping, use a base search.
                                                                String primaryDN = mapDN(currentEntry.getNormalizedDN(), false, false, secondaryDataView.pathString);
                                                                primaryDN = mapDN(primaryDN, true, false, primaryDataView.pathString);
                                                                nextSearchRequestMessage.getSearchRequest().setNormalizedBase(primaryDN);
                                                                nextSearchRequestMessage.getSearchRequest().setSearchScope(0);
                                                        }
                                                    }

                                                    // Send a new search request to the appropriate data view
                                                    if (nextSearchRequestMessage != null) {

                                                        boolean getAssociatedEntry = true;

                                                        // The secondary context is created on first use. If
                                                        // that fails, the whole search ends unless partial
                                                        // entries are allowed. In that case the entry goes
                                                        // on without an associated entry.
                                                        if (nextContext == null) {

                                                                LDAPError ldapError = new LDAPError();
                                                                ctx.secondarySearchContext = secondaryDataView.getSearchContext(ctx.clientOperation, ldapError, ctx);

                                                                if (ctx.secondarySearchContext == null) {
                                                                        if (!allowPartialEntry) {
                                                                                SearchResultDone searchDone = new SearchResultDone(ldapError.errorCode, "Can't retrieve search context to secondary data view.");
                                                                                LDAPMessage responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
                                                                                return responseMessage;
                                                                        }
                                                                        getAssociatedEntry = false;
                                                                }
                                                                nextContext = ctx.secondarySearchContext;
                                                        }

                                                        if (getAssociatedEntry) {
                                                                updateDNSyntaxSecondaryAttributes(nextSearchRequestMessage);

                                                                nextSearchResponseMessage = nextContext.sendSearchRequest(nextSearchRequestMessage);

                                                                if (ctx.searchSecondaryFirst) {
                                                                    // restore primary search request message back to original
                                                                    ctx.primarySearchRequestMessage.restoreSnapshot();
                                                                }
                                                                // With primary first, a non-null reply from sending
                                                                // is returned to the client as is. With
                                                                // allowPartialEntry set, the join goes on without an
                                                                // associated entry instead.
                                                                if (nextSearchResponseMessage != null) {
                                                                        if (!ctx.searchSecondaryFirst) {
                                                                                if (!allowPartialEntry) {
                                                                                        return nextSearchResponseMessage;
                                                                                }
                                                                                getAssociatedEntry = false;
                                                                        }
                                                                }
                                                        }

                                                        //Get Merged Result
                                                        while (getAssociatedEntry) {
                                                                LDAPMessage theMessage = nextContext.nextEntry();

                                                                // A null from the associated context ends this whole
                                                                // call with null.
                                                                if (theMessage == null)
                                                                        return null;

                                                                switch (theMessage.getProtocolOpType()) {
                                                                        case 100:
                                                                                if (nextSearchResponseMessage == null) {
                                                                                        nextSearchResponseMessage = theMessage;
                                                                                } else { //other than the first entry
                                                                                        if (ctx.searchSecondaryFirst) {
                                                                                            /* More than one primary entry has this secondary
                                                                                             * entry linked to it. Thus there will be duplicate
                                                                                             * virtual entries of this secondary entry.
                                                                                             */
                                                                                            Log.info(Category.INTERNAL,
                                                                                                "Secondary entry "+currentEntry.getEntryDN()+
                                                                                                " is referred by more than one primary entry. "+
                                                                                                "Duplicated virtual entries may be returned.");
                                                                                        }
                                                                                        if (multiMatchPolicy == MultiMatchPolicy.IGNORE_PRIMARY) {
                                                                                                // Discarding the first match leaves no associated
                                                                                                // entry. With secondary first, primaryFound stays
                                                                                                // false and the secondary entry is skipped.
                                                                                                nextSearchResponseMessage = null;
                                                                                                getAssociatedEntry = false;
                                                                                        } else if (multiMatchPolicy ==
                                                                                                MultiMatchPolicy.FIRST_ENTRY_ONLY) {
                                                                                                getAssociatedEntry = false;
                                                                                        } else if (multiMatchPolicy ==
                                                                                                MultiMatchPolicy.MERGE) {
                                                                                                mergeEntries(nextSearchResponseMessage, theMessage);
                                                                                        }
                                                                                }
                                                                                break;

                                                                        // Results 0 and 32 (no such object) only mean no
                                                                        // associated entry was found. Any other result is
                                                                        // returned as the final message unless partial
                                                                        // entries are allowed.
                                                                        case 101:
                                                                                getAssociatedEntry = false;

                                                                                if (!allowPartialEntry) {
                                                                                        int status = theMessage.getSearchResultDone().getResultCode();
                                                                                        if (status != 0 &&
                                                                                                status != 32)
                                                                                                return theMessage;
                                                                                }
                                                                }
                                                        }

                                                        // Prepare to return the merged entry
                                                        if (nextSearchResponseMessage != null) {

                                                                updateDNSyntaxSecondaryAttributes(nextSearchResponseMessage);
                                                                if (ctx.searchSecondaryFirst) {
                                                                    ctx.aggregationContext.put(primarySource.prefix, nextSearchResponseMessage.getSearchResultEntry());
                                                                    primaryFound = true;
                                                                } else {
                                                                    ctx.aggregationContext.put(secondarySource.prefix, nextSearchResponseMessage.getSearchResultEntry(), ctx.aggregationContext.getCurrentIndex());
                                                                    secondaryFound = true;
                                                                }
                                                        }
                                                    }
                                                    if (!primaryFound) {
                                                        //  SearchSecondaryFirst = true, loop back and continue to getFirst primary entry
                                                        continue;
                                                    }

                                                    /* Merge and send back result
                                                     */
                                                    SearchResultEntry virtualEntry = createVirtualEntry(primarySource, secondarySource, ctx.attrsToConsider, ctx.aggregationContext, ctx.errorBuffer);

                                                    // A null virtual entry is skipped only when errors
                                                    // were recorded for it.
                                                    if (ctx.errorBuffer.length() != 0) {
                                                            if (virtualEntry == null)
                                                                    continue;

                                                           Log.info(Category.INTERNAL,
                                                                    "Errors while processing virtual entry " +
                                                                    virtualEntry.getEntryDN() + ":" +
                                                                    ctx.errorBuffer.toString());
                                                    }

                                                    // Evaluate the search filter on the virtual entry if needed
                                                    if (ctx.isFilterEvaluationNeeded) {
                                                        // A joined entry that fails the client's mapped
                                                        // filter is dropped, and the loop reads the next
                                                        // initial entry.
                                                        if(!virtualEntry.matchesFilter(
                                                                 mappedSearchRequestMessage.getSearchRequest().getSearchFilter(),null)) {
                                                            if (Category.INTERNAL.logsAtDebug()) {
                                                                    Log.debug(Category.INTERNAL, "Virtual entry " + virtualEntry.getEntryDN() +
                                                                            " does not match filter.");
                                                            }
                                                            continue;
                                                        }
                                                    }
                                                    else if (!secondaryFound && ctx.search_filter_scenario == 2) {
                                                        continue;
                                                    }
                                                    // Controls of the initial search entry are carried
                                                    // over to the virtual entry.
                                                    LDAPMessage virtualMessage = new LDAPMessage(originalOperation.messageID, virtualEntry, initialSearchResponseMessage.getControls());
                                                    alignPrimarySearchEntry(virtualMessage, mappedSearchRequestMessage);
                                                    virtualMessage = unmapSearchEntry(ctx,virtualMessage);

                                                    return virtualMessage;
                                                }
                                                // With secondary first and no applicable join rule,
                                                // the secondary entry on its own is never returned.
                                                if (ctx.searchSecondaryFirst)
                                                        continue;

                                                // No join rule applies: build the virtual entry from the current aggregation index
                                                SearchResultEntry virtualEntry = createVirtualEntry(primarySource, secondarySource, ctx.attrsToConsider, ctx.aggregationContext, ctx.aggregationContext.getCurrentIndex(), ctx.errorBuffer);

                                                if (ctx.errorBuffer.length() != 0) {
                                                        Log.info(Category.INTERNAL,
                                                                "Errors while processing virtual entry " +
                                                                virtualEntry.getEntryDN() + ":" +
                                                                ctx.errorBuffer.toString());
                                                        ctx.errorBuffer.setLength(0);
                                                }

                                                if (ctx.isFilterEvaluationNeeded &&
                                                    !virtualEntry.matchesFilter(
                                                             mappedSearchRequestMessage.getSearchRequest().getSearchFilter(),null)) {
                                                        // The slot is cleared and the index stepped back on
                                                        // a filter mismatch too, so a dropped entry does not
                                                        // occupy a batch slot.
                                                        ctx.aggregationContext.reset(ctx.aggregationContext.getCurrentIndex());
                                                        ctx.aggregationContext.setCurrentIndex(ctx.aggregationContext.getCurrentIndex() - 1);
                                                        continue;
                                                }
                                                LDAPMessage virtualMessage = new LDAPMessage(originalOperation.messageID, virtualEntry, initialSearchResponseMessage.getControls());
                                                alignPrimarySearchEntry(virtualMessage, mappedSearchRequestMessage);
                                                virtualMessage = unmapSearchEntry(ctx,virtualMessage);
                                                ctx.aggregationContext.reset(ctx.aggregationContext.getCurrentIndex());
                                                ctx.aggregationContext.decrementCurrentIndex();

                                                return virtualMessage;

                                        case 101:

                                                // Set when VLV paging was added to the initial
                                                // search, so its response control decides whether
                                                // another page is fetched.
                                                if (ctx.vlvControlAdded) {
                                                    Control[] responseControls = initialSearchResponseMessage.getControls();
                                                    if (responseControls != null) {
                                                        for (int i=0; i<responseControls.length; i++) {
                                                            // This response control's value is decoded as a
                                                            // sequence of target position, content count, result
                                                            // and an optional context string. Only the result
                                                            // and content count are used.
                                                            if (responseControls[i].getOID().equals("2.16.840.1.113730.3.4.10")) {
                                                                ASN1OctetString controlValue =
                                                                        responseControls[i].getValue().decodeAsOctetString();
                                                                ASN1Element valueElement = ASN1Element.decode(controlValue.getValueArray());
                                                                if (valueElement != null) {
                                                                    ASN1Sequence seq = valueElement.decodeAsSequence();
                                                                    ASN1Element [] sequence = seq.getElements();
                                                                    int targetPosition = sequence[0].decodeAsInteger().getIntValue();
                                                                    int contentCount = sequence[1].decodeAsInteger().getIntValue();
                                                                    int status = sequence[2].decodeAsEnumerated().getIntValue();
                                                                    String vlvContext = null;
                                                                    if (sequence.length == 4)
                                                                            vlvContext = sequence[3].decodeAsOctetString().getStringValue();
                                                                    // A nonzero result ends the search: the client gets
                                                                    // the backend's done message with the VLV result
                                                                    // appended to its text.
                                                                    if (status != 0) {
                                                                            /* An error has occurred adding the vlv control
                                                                             * silently. Thus return the error to the client.
                                                                             */
                                                                            Log.info(Category.INTERNAL, "VLV control added silently to optimize search to " +
                                                                                    initialSearchContext.toString() +
                                                                                    " failed with error " +
                                                                                    status +
                                                                                    ". Either fix the problem or disable vlv control usage on the join data view " +
                                                                                    getName() + ".");

                                                                            SearchResultDone srd = initialSearchResponseMessage.getSearchResultDone();
                                                                            srd.setErrorMessage(srd.getErrorMessage()+
                                                                                    " (VLV error "+status+")");
                                                                            initialSearchResponseMessage.setProtocolOp(srd);
                                                                            return initialSearchResponseMessage;
                                                                    } else if (status == 0 &&
                                                                            contentCount > ctx.initialEntryCount ||
                                                                            m_index+pageSize < contentCount) {
                                                                        m_index = m_index+pageSize;
                                                                        Control newVlvControl = new VirtualListViewControl(0,pageSize-1,m_index,0);
                                                                        Control [] theControls = ctx.primarySearchRequestMessage.getControls();
                                                                        // Only the request control whose OID matches is
                                                                        // swapped for the new VirtualListViewControl; the
                                                                        // other controls on the shared primary request stay
                                                                        // as they are.
                                                                        for(int ii=0; ii<theControls.length; ii++) {
                                                                            if(theControls[ii].getOID().equals("2.16.840.1.113730.3.4.9")) {
                                                                                theControls[ii] = newVlvControl;
                                                                                ctx.primarySearchRequestMessage.setControls(theControls);
                                                                                break;
                                                                            }
                                                                        }
                                                                        // A non-null reply from sending the next page goes
                                                                        // straight to the client; otherwise the loop reads
                                                                        // the first entry of the new page.
                                                                        LDAPMessage msg = initialSearchContext.sendSearchRequest(ctx.primarySearchRequestMessage);
                                                                        if(msg != null)
                                                                            return msg;
                                                                        continue searchLoop;
                                                                    }

                                                                }
                                                            }
                                                        }
                                                        initialSearchResponseMessage.setControls(responseControls);
                                                    }
                                                }

                                                // The done message is unmapped and stored in ctx
                                                // before the pending batch is flushed. Once the
                                                // buffered virtual entries run out, the index drops
                                                // below zero and the check near the top returns this
                                                // stored message.
                                                LDAPMessage finalSearchResult = unmapResult(initialSearchResponseMessage);

                                                ctx.searchResultMessage = finalSearchResult;
                                                if (!ctx.searchSecondaryFirst) {
                                                        boolean skipVirtualEntries = true;

                                                        /* alow to send secondary search request to server if
                                                         * remaining number of secondary entries less then
                                                         * secondaryPageSize.
                                                         */
                                                        if (ctx.aggregationContext.getCurrentIndex() >= 0 &&
                                                            ctx.aggregationContext.getCurrentIndex()+1 < secondaryPageSize) {
                                                                GetSecondaryEntriesCompositeStatus status = getSecondaryEntries(ctx,
                                                                    ctx.secondarySearchContext);
                                                                if (status.status == SimpleStatus.ABANDON)
                                                                        return null;
                                                                else if (status.status == SimpleStatus.ERROR)
                                                                        return status.error;
                                                                else if (status.status == SimpleStatus.OK)
                                                                        skipVirtualEntries = false;
                                                        }
                                                        if (!skipVirtualEntries) {
                                                                initialSearchResponseMessage = getNextVirtualEntry(ctx);
                                                                if (initialSearchResponseMessage != null)
                                                                        return initialSearchResponseMessage;
                                                        }
                                                }
                                                return finalSearchResult;

                                        // References are unmapped and passed to the client one per
                                        // call.
                                        case 115:
                                                return unmapSearchReference(initialSearchResponseMessage);

                                        default:
                                                // Other message types are ignored and the next
                                                // initial message is read.
                                                continue;
                                }
                        }

                        // Checked on each loop pass, so abandonment stops the join between initial
                        // entries.
                        if (originalOperation.isAbandoned())
                                return null;
                }
        }

        /**
         * How nextEntry reacts to getSecondaryEntries: ABANDON returns null, ERROR returns the
         * carried message, NEXT_PRIMARY starts a fresh batch, and OK hands out the buffered
         * virtual entries.
         */
        private enum SimpleStatus {
                ABANDON,
                NEXT_PRIMARY,
                OK,
                ERROR
        }

        /*
         * This inner class represents a status passed back from
         * the getSecondaryEntries() method.  It consists of a
         * SimpleStatus and possibly an error LDAPMessage.
         */
        private class GetSecondaryEntriesCompositeStatus {

                /**
                 * Read by nextEntry only when status is ERROR.
                 */
                LDAPMessage error;
                SimpleStatus status;

                public GetSecondaryEntriesCompositeStatus(LDAPMessage msg, SimpleStatus status) {
                        error = msg;
                        this.status = status;
                }
        }
}
