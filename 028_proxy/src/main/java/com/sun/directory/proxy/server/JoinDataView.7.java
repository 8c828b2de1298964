package com.sun.directory.proxy.server;
import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * Data view whose entries join entries of a primary data view with matching entries of a secondary
 * data view.
 */
public class JoinDataView extends DataView implements ConfigChangeListener
{
    DataView primaryDataView = null;
    DataView secondaryDataView = null;

    JoinSource              primarySource;
    JoinSource              secondarySource;
    FakeDataView            fakePrimaryMappingDataView;
    FakeDataView            fakeSecondaryMappingDataView;

    public enum MultiMatchPolicy {
        IGNORE_PRIMARY, 
        FIRST_ENTRY_ONLY, 
        MERGE
    }

    // Primary attributes always added to the joined primary attributes.
    private static final String[] DEFLT_PRIMARY_VIEW_ATTRIBUTES =
        new String[]{"objectclass", "dn"};

    AttributeRuleSequence   virtualAttributeRules;
    MultiMatchPolicy        multiMatchPolicy = MultiMatchPolicy.IGNORE_PRIMARY;
    boolean                 useOrderHeuristics = true;
    int                     pageSize = 1024;
    boolean                 useVLV = false;
    String                  vlvSortAttribute = "objectclass";

    // If a secondary view entry is not found, return an entry
    // with only the attributes resolved from the primary view.
    boolean                 allowPartialEntry = false;

    // This flag indicates whether we can take join view rules defined
    //  in the parent node. Otherwise, we should only take rules from 
    //  the corresponding secondary data source.
    private boolean joinViewRulesFlag = false;

    // This flag is set if data views for the join data view are not
    //  available when handleConfigUpdate() is called during server startup.
    // We'll do configuration initialisation in initComplete() instead.
    private boolean isConfigPending = false;

    // Value of the secondaryEntryCreationControl configuration attribute.
    private boolean secondaryEntryCreationControl = false;

    // Configured page size for secondary view entries.
    int secondaryPageSize = 3;

    /**
     * This class and static variables are used internally
     * by this data view as return value of primary method 
     * getSecondaryEntries().
     */
    private enum SimpleStatus { ABANDON, NEXT_PRIMARY, OK, ERROR }

    /**
     * Result of getSecondaryEntries(): the error message is set only together with the ERROR
     * status.
     */
    private class GetSecondaryEntriesCompositeStatus {
	LDAPMessage error;
	SimpleStatus status;
	public GetSecondaryEntriesCompositeStatus(LDAPMessage msg, SimpleStatus status) {
	    this.error  = msg;
	    this.status = status;
	}
    }

    /**
     * Retrieve secondary entries that match the questions asked by each filter in the joinRules
     *
     * @param context  Operation context for the current join data view search operation.
     * @param nextContext   If not null, this indicates that we already have a secondary 
     *                      data view search context and the search will continue
     *                      from where it stopped.
     */
    private GetSecondaryEntriesCompositeStatus getSecondaryEntries(
	    JoinDataViewOpContext context, DataViewOpContext nextContext)
    {
	// Starts as OK, which is also the result when no secondary request is built.
	GetSecondaryEntriesCompositeStatus status =
		new GetSecondaryEntriesCompositeStatus(null, SimpleStatus.OK);

	    // No primary entries are queued in the aggregation context.
	    if (context.aggregationContext.getCurrentIndex() < 0) {
                // Thus we shouldn't continue with this operation.
                status.status = SimpleStatus.NEXT_PRIMARY;
		return status;
	    }

            // Use the first primary entry to create the corresponding secondary search request.
            SearchResultEntry vEntry = 
                    context.aggregationContext.getEntry(primarySource.prefix, 0);

            // If the data view request only has "dn" attribute, no secondary
            //  search request is built.
	    LDAPMessage nextSearchRequestMessage = null;
	    // A request for "dn" only needs nothing from the secondary view.
	    if (context.onlyDnAttrRequested == false) {
                nextSearchRequestMessage = buildSecondarySearchMessage(context,
                    context.mappedSearchRequestMessage, vEntry);
	    }

            // No secondary search request to send: nothing more to do.
	    if (nextSearchRequestMessage == null) {
		return status;
	    }

            // Retrieve secondary search context from secondary search data view 
            //  unless there is an existing one which is supplied by caller.
            boolean getAssociatedEntry = true;
	    // A caller-supplied context continues an earlier secondary search. A new one is kept in
	    // the operation context so that later batches can reuse it.
	    if (nextContext == null) {
		LDAPError ldapError = new LDAPError();
		context.secondarySearchContext = secondaryDataView.getSearchContext(
			context.clientOperation, ldapError, context);
		if (context.secondarySearchContext == null) {
		    if (allowPartialEntry == false) {
			SearchResultDone searchDone = new SearchResultDone(ldapError.errorCode,
				"Can't retrieve search context to secondary data view.");
			LDAPMessage responseMessage = new LDAPMessage(
                                context.clientOperation.messageID, searchDone);
			status.error = responseMessage;
			status.status = SimpleStatus.ERROR;
			return status;
		    } else {
                        // Join request will still succeed, but we'll only return
                        //  a virtual entry that contains primary view entry attributes.
			getAssociatedEntry = false;
		    }
		}
		// When no context could be obtained and partial entries are allowed, nextContext stays
		// null. getAssociatedEntry is then false, so it is never dereferenced below.
		nextContext = context.secondarySearchContext;
	    }

	    if (getAssociatedEntry) {
                // Send the secondary search request to the secondary data view.
		updateDNSyntaxSecondaryAttributes(nextSearchRequestMessage);
		LDAPMessage nextSearchResponseMessage = nextContext.sendSearchRequest(nextSearchRequestMessage);
		// A non-null reply means the request could not be sent; null means entries and a final
		// result will follow through nextEntry().
		if (nextSearchResponseMessage != null) {
		    if (allowPartialEntry == false) {
			status.error = nextSearchResponseMessage;
			status.status = SimpleStatus.ERROR;
			return status;
		    } else {
			getAssociatedEntry = false;
		    }
		}
	    }

	    // Maps a primary slot index to the first secondary entry that matched it.
	    Hashtable<Integer, LDAPMessage> secondaryMessages = new Hashtable();
	    // Slots dropped under IGNORE_PRIMARY; each index is added only once.
	    LinkedList<Integer> invalidPrimary = new LinkedList();

            // Process secondary data view search responses (search entry and 
            //  search result) so that we can create virtual entries (join search results).
            LDAPMessage theMessage = null;
            LDAPMessage theCurrentEntry = null;
            ConfigEntry aSecondaryEntry = null;
	    while (getAssociatedEntry) {
	        theMessage = nextContext.nextEntry();
		if (theMessage == null) {
		    // A null from the secondary context ends the whole join search with ABANDON, even in
		    // the middle of a batch.
		    status.status = SimpleStatus.ABANDON;
		    return status;
		}
		switch (theMessage.getProtocolOpType()) {
		    case 100 :
                            // Process a secondary data view search entry, check if it
                            //  matches the join rule filter.
			    theCurrentEntry = theMessage;
                            aSecondaryEntry = ConfigEntry.fromSearchResultEntry(
                                theMessage.getSearchResultEntry());
			    for (int pIndex = context.aggregationContext.getCurrentIndex(); pIndex >= 0; pIndex--) {
				SearchFilter indexFilter = context.joinRuleConditionFilterArray[pIndex];
				// The filter array is indexed by primary slot, so each secondary entry is tested
				// against every queued primary, from the highest index down to 0. With a secondary
				// page size of 1, every returned entry counts as a match and no filter is
				// evaluated.
				if (secondaryPageSize == 1 || aSecondaryEntry.matchesFilter(indexFilter, null)) {
				    LDAPMessage previousMessage = secondaryMessages.get(new Integer(pIndex));
				    if (previousMessage != null) {
					// A second match for the same primary slot is resolved by the policy:
					// IGNORE_PRIMARY clears the slot and drops that primary, FIRST_ENTRY_ONLY
					// keeps the entry already stored, and MERGE combines the new entry with the
					// stored one, which stays in the map.
					if (multiMatchPolicy == MultiMatchPolicy.IGNORE_PRIMARY) {
					    context.aggregationContext.reset(pIndex);
                                            // This primary entry will be filtered from producing
                                            //  a virtual secondary entry because we're interested
                                            //  in only one secondary view entry.
					    if (invalidPrimary.contains(pIndex) == false) {
						invalidPrimary.add(new Integer(pIndex));
					    }
					    // This leaves the loop over primaries, so lower slots are not tested
					    // against this secondary entry.
					    break;
					} else if (multiMatchPolicy == MultiMatchPolicy.FIRST_ENTRY_ONLY) {
                                            // We've got the first hit, thus ignore all other secondary entries.
					} else if (multiMatchPolicy == MultiMatchPolicy.MERGE) {
					    mergeEntries(theCurrentEntry, previousMessage);
					}
				    } else {
					secondaryMessages.put(new Integer(pIndex), theCurrentEntry);
				    }
				}
			    }
			    break;
		    case 101 :
			    getAssociatedEntry = false;
			    if (allowPartialEntry == false) {
				int stat = theMessage.getSearchResultDone().getResultCode();
				// Result code 0 (success) and 32 (noSuchObject) both end the secondary search
				// normally, so a primary with no secondary match is not an error. Any other code
				// is returned as the error, unless partial entries are allowed.
				if (!(stat == 0 ||
				     stat == 32)) {
				    status.status = SimpleStatus.ERROR;
				    status.error  = theMessage;
				    return status;
				}
			    }
			    break;
		}
	    }

            // Attach secondary entries to virtual joined view entries.
	    for (int pIndex = 0; pIndex <= context.aggregationContext.getCurrentIndex(); pIndex++) {
		Integer aKey = new Integer(pIndex);
                LDAPMessage currentMessage = secondaryMessages.get(aKey);
		// Dropped primaries get no secondary entry, even though one was stored for them.
		if (currentMessage != null && invalidPrimary.contains(aKey) == false) {
		    updateDNSyntaxSecondaryAttributes(currentMessage);
		    context.aggregationContext.put(secondarySource.prefix, 
                        currentMessage.getSearchResultEntry(), aKey.intValue());
		}
	    }

	    // Counts the queued primaries that were not dropped. For example, a current index of 2
	    // means 3 queued primaries; if all 3 were dropped, 3 - 3 = 0 and the caller moves to the
	    // next batch of primaries.
	    if (context.aggregationContext.getCurrentIndex() + 1 - invalidPrimary.size() <= 0) {
		status.status = SimpleStatus.NEXT_PRIMARY;
	    }
	    return status;
    }


    /** 
     * Builds the next virtual entry from the queued entries of the aggregation
     * context, or returns null once all of them have been processed.
     */
    private LDAPMessage getNextVirtualEntry(JoinDataViewOpContext context) 
    {
        SearchResultEntry virtualEntry = null;

	for (int pIndex = context.aggregationContext.getCurrentIndex(); pIndex >= 0; pIndex--) {
	    virtualEntry = createVirtualEntry(primarySource, secondarySource,
		    context.attrsToConsider, context.aggregationContext, pIndex, context.errorBuffer);
	    // A slot that produced errors and no entry is skipped silently; errors with an entry are
	    // logged, and the entry is still returned.
	    if (context.errorBuffer.length() != 0) {
		if (virtualEntry == null) {
		    continue;
		}
                Log.info(Category.INTERNAL, "Errors while processing virtual entry " +
			 virtualEntry.getEntryDN() + ":" + context.errorBuffer.toString());
	    }
	    if (virtualEntry != null) {
		// Doing filter evalution, note that we use filter
		// that has everything mapped.
		if (context.isFilterEvaluationNeeded) {
		    if (virtualEntry.matchesFilter(
                            context.mappedSearchRequestMessage.getSearchRequest().getSearchFilter(), null) == false) {

                        if (Category.INTERNAL.logsAtDebug()) {
			    Log.debug(Category.INTERNAL,
				"Virtual entry " + virtualEntry.getEntryDN() + 
				" does not match filter.");
			}
			continue;
		    }
		} else if (context.search_filter_scenario == 2) {
		    if (context.aggregationContext.getEntry(secondarySource.prefix, pIndex) == null) {
			continue;
		    }
		}
		LDAPMessage virtualMessage = new LDAPMessage(context.clientOperation.messageID, virtualEntry);
		alignPrimarySearchEntry(virtualMessage, context.mappedSearchRequestMessage);

		// Maps attributes of this entry in this message back to local names.
		virtualMessage = unmapSearchEntry(context, virtualMessage);

		// Storing the index below the returned slot makes the next call resume there, so every
		// queued slot is visited once, from high to low.
		context.aggregationContext.setCurrentIndex(pIndex - 1);
		return virtualMessage;
	    }
	}

        // We've finished processing all queued virtual entries and have to send request 
        //  for next set of primary entries from aggregation context.
	context.aggregationContext.reset();
	context.aggregationContext.setCurrentIndex(-1);

	return null;
    }

    /** 
     * This method aligns the primary entry with return attributes in search request.
     */
    private void alignPrimarySearchEntry(LDAPMessage searchResponseMessage, 
        LDAPMessage mappedSearchRequestMessage) 
    {
	String[] attributesToReturn = mappedSearchRequestMessage.getSearchRequest().getAttributesToReturn();
	// A null, empty or wildcard attribute list returns the entry unchanged.
	if (attributesToReturn == null || attributesToReturn.length <= 0 ||
	    isWildCardPresent(attributesToReturn) == true) {
	    // Nothing to do here, no names or all attribute names.
	    return;
	}

	SearchResultEntry thePrimaryEntry = searchResponseMessage.getSearchResultEntry();
	AttributeList thePrimaryAttrList = thePrimaryEntry.getAttributeList();
	AttributeList virtualAttrList = new AttributeList();

	// Rebuilds the attribute list with only the requested attributes, in request order and under
	// the requested names; requested attributes the entry lacks are left out.
	for (int i = 0; i < attributesToReturn.length; i++) {
	    Attribute primaryEntryAttr =  thePrimaryEntry.getAttribute(attributesToReturn[i]);
	    if (primaryEntryAttr != null) {
		Attribute virtualAttr = new Attribute(attributesToReturn[i],
			primaryEntryAttr.getStringValues());
		virtualAttrList.addAttribute(virtualAttr);
	    }
	}
	thePrimaryAttrList.setAttributes(virtualAttrList.getAttributes());
	thePrimaryEntry.setEntryDN(thePrimaryEntry.getEntryDN());
	// Must call this method; otherwise after mapping attributes, 
	// the mapped entry will not get back to message
	searchResponseMessage.indicateProtocolOpModified();
    }

    /**
     * ConfigChangeListener implementation.
     */
    @Override
    public void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly)
	throws ConfigException
    {
        // Executes basic operations such as initializing search rules.
        int theState = objectState;
        super.handleConfigUpdate(configEntry, checkOnly);

	boolean              newUseOrderHeuristics = true;
	boolean              newUseVLV             = false;
	boolean              newAllowPartialEntry  = false;
	int                  newSecondaryPageSize  = 3;
	int                  newPageSize           = 1024;
	String               newVlvSortAttribute   = "objectclass";
	DataView newPrimaryDataView = null;
	DataView newSecondaryDataView = null;

        ConfigAttribute attr = configEntry.getAttribute("useVirtualListViewControl");
	newUseVLV = (attr == null) ? false : attr.getBooleanValue( false );

        attr = configEntry.getAttribute("allowPartialEntry");
	newAllowPartialEntry = (attr == null) ? false : attr.getBooleanValue( false );

        attr = configEntry.getAttribute("secondaryEntryPageSize");
	// Falls back to 3 when the attribute is absent, matching the field's initial value.
	newSecondaryPageSize = (attr == null) ? 3 : attr.getIntValue( 3, 1, true );

        attr = configEntry.getAttribute("VirtualListViewControlPageSize");
	newPageSize = (attr == null) ? 1024 : 
                      attr.getIntValue(1024, 1, true );

        attr = configEntry.getAttribute("VirtualListViewControlSortingAttribute");
	newVlvSortAttribute = (attr == null) ? "objectclass" : attr.getValue();

        // Search rules are already initialized by parent's(DataView) method.
        ConfigAttribute rulesAttr = configEntry.getAttribute("joinRuleControlEnabled");
        if (rulesAttr != null) joinViewRulesFlag = rulesAttr.getBooleanValue(false);

        // Primary and secondary data view names.
	String primary = null;
        attr = configEntry.getAttribute("primaryDataView");
        // A missing view name disables this view, but processing continues so that every other
        // error is also reported.
        if (attr == null || (primary = attr.getValue()) == null) {
            String msg = "No value provided for required attribute primaryDataView in" +
                " configuration entry " + configEntry.getDN();
            distributionServer.handleConfigError(msg, "Data view disabled.");
            enabled = false;
        }
	String secondary = null;
        attr = configEntry.getAttribute("secondaryDataView");
        if (attr == null || (secondary = attr.getValue()) == null) {
            String msg = "No value provided for required attribute secondaryDataView in" +
                " configuration entry " + configEntry.getDN();
            distributionServer.handleConfigError(msg, "Data view disabled.");
            enabled = false;
        }
        // Check if the data views exist. If server startup is in
        //  progress, we let this check happen in initComplete().
        boolean isServerStartupInProgress = distributionServer.startupInProgress();
        newPrimaryDataView = distributionServer.getDataViewByName(primary);
        // During startup a data view that is not there yet is not an error: the lookup is repeated
        // in initComplete() once isConfigPending is set.
        if (newPrimaryDataView == null && !isServerStartupInProgress) {
            String msg = "Data view " + primary + " specified in entry " +
                configEntry.getDN() + " does not exist.";
            distributionServer.handleConfigError(msg, "Data view disabled.");
            enabled = false;
        }
        newSecondaryDataView = distributionServer.getDataViewByName(secondary);
        if (newSecondaryDataView == null && !isServerStartupInProgress) {
            String msg = "Data view " + secondary + " specified in entry " +
                configEntry.getDN() + " does not exist.";
            distributionServer.handleConfigError(msg, "Data view disabled.");
            enabled = false;
        }

        // Determine multi macthes policy.
	MultiMatchPolicy newMultiMatchPolicy;
        attr = configEntry.getAttribute("multiSecondaryMatchesPolicy");
        // Unknown or missing policy values fall back to IGNORE_PRIMARY, the same as
        // "skipPrimaryEntry".
        if (attr == null || attr.getValue() == null) {
            newMultiMatchPolicy = MultiMatchPolicy.IGNORE_PRIMARY;
        } else if (attr.getValue().equalsIgnoreCase("firstSecondaryEntryOnly")) {
            newMultiMatchPolicy = MultiMatchPolicy.FIRST_ENTRY_ONLY;
        } else if (attr.getValue().equalsIgnoreCase("mergeSecondaryEntries")) {
            newMultiMatchPolicy = MultiMatchPolicy.MERGE;
        } else if (attr.getValue().equalsIgnoreCase("skipPrimaryEntry")) {
            newMultiMatchPolicy = MultiMatchPolicy.IGNORE_PRIMARY;
        } else {
            newMultiMatchPolicy = MultiMatchPolicy.IGNORE_PRIMARY;
        }

        // Heuristic search filter order optimization.
        attr = configEntry.getAttribute("enableSearchOrderHeuristics");
	if (attr != null) newUseOrderHeuristics = attr.getBooleanValue(true);

	String internalBaseDN = null;
        attr = configEntry.getAttribute("dataSourceBase"); 
        // A join view takes its bases from its two data views, so a configured dataSourceBase is
        // only reported and otherwise ignored.
        if (attr != null && (internalBaseDN = attr.getValue()) != null) {
            String msg = "Invalid attribute dataSourceBase in configuration entry "
                + configEntry.getDN();
            distributionServer.handleConfigError(msg, "Attribute ignored.");
        }

        attr = configEntry.getAttribute("secondaryEntryCreationControl");
	if (attr != null) {
            secondaryEntryCreationControl = attr.getBooleanValue(false);
        }

	// Above this point the settings are only read into locals, so a check-only call changes no
	// state except joinViewRulesFlag and secondaryEntryCreationControl, which are assigned
	// immediately.
	if (checkOnly) {
	    return;
	}
	
    	// The following code adds this object as change listener and sets up 
        // information (multimatch policy, data views, etc) that we can use
        //  during search operation processing.
	multiMatchPolicy = newMultiMatchPolicy;
	useOrderHeuristics = newUseOrderHeuristics;
	useVLV = newUseVLV;
	pageSize = newPageSize;
	allowPartialEntry = newAllowPartialEntry;
        vlvSortAttribute = newVlvSortAttribute;
        if (theState == 0) {
	    // Registered only on the first update, see theState above.
	    configEntry.registerChangeListener(this);
	    theState = 1;
        } 

	// Dependencies on the old data views are dropped before the views are replaced;
	// handleDataViewsConfiguration() registers them again on the new ones.
	if (primaryDataView != null) {
	    primaryDataView.getConfigEntry().unregisterDependency(configEntry);
	}
	if (secondaryDataView != null) {
	    secondaryDataView.getConfigEntry().unregisterDependency(configEntry);
	}
	primaryDataView = newPrimaryDataView;
	secondaryDataView = newSecondaryDataView;
        secondaryPageSize = newSecondaryPageSize;

        // If any one of the data views is not ready, we'll do configuration processing
        //  in initComplete().
        if (primaryDataView != null && secondaryDataView != null) {
            handleDataViewsConfiguration(configEntry);
        } else if (isServerStartupInProgress) {
	    isConfigPending = true;
	}

	// Outside startup, initComplete() runs at once so that the join sources are rebuilt with the
	// new data views.
	if (!isServerStartupInProgress) {
            // Invoke initComplete() routine inherited from DataView class.
	    initComplete();
	}
    }


    /**
     * Handles join data view configuration if both data views have been configured and started.
     * It is invoked during server startup if data views were configured before join data view, 
     * or it is called immediately if both data views already exist at this data view's initial
     * configuration.
     */
    private void handleDataViewsConfiguration(ConfigEntry configEntry) throws ConfigException {
        // Register for data views change so that we can update join data view configuration when
        //   this one is updated.
        if (primaryDataView != null) {
                primaryDataView.getConfigEntry().registerDependency(configEntry,
                    "\"" + getNickName(configEntry.getNormalizedDN()) + "\" data view");
        }
        if (secondaryDataView != null) {
                secondaryDataView.getConfigEntry().registerDependency(configEntry,
                    "\"" + getNickName(configEntry.getNormalizedDN()) + "\" data view");
        }

        virtualAttributeRules = attributeRules;
        handleViewBaseDN(0);
        handleViewBaseDN(1);

        // This part of code maps the full DN names of both data views into 
        //  local names, by creating fake primary data view and a fake secondary data view. 
        // This is used when we need to map the data view request: We send the
        //  primary and secondary data view requests through the corresponding fake DNMapper
        //  objects which will map the primary and secondary data view names into the
        //  local joined view.
        if (primaryDataView != null) {
            // Both mapping entries use the same DN, derived from this entry, and get the same
            // attribute mappings. They differ only in dataSourceBase, so each fake view maps one
            // underlying view's base onto this view's base.
            ConfigEntry primaryConfigEntry = new ConfigEntry(configEntry.getDN() + "_mapping",
                                                                    configEntry);
            ConfigEntry secondaryConfigEntry = new ConfigEntry(configEntry.getDN() + "_mapping", 
                                                                    configEntry);
            ConfigAttribute attrMapping = configEntry.getAttribute("attributeMapping");
            if (attrMapping != null) {
                String[] values = attrMapping.getValues();
                for (int j = 0; values != null && j < values.length; j++) {
                    primaryConfigEntry.addAttribute("attributeMapping", values[j]);
                    secondaryConfigEntry.addAttribute("attributeMapping", values[j]);
                }
            }

            primaryConfigEntry.addAttribute("viewBase", getFullyNormalizedViewBaseDN());
            primaryConfigEntry.addAttribute("dataSourceBase", 
                primaryDataView.getFullyNormalizedViewBaseDN());
            fakePrimaryMappingDataView = new FakeDataView(distributionServer);
            fakePrimaryMappingDataView.handleConfigUpdate(primaryConfigEntry, false);

            secondaryConfigEntry.addAttribute("viewBase", getFullyNormalizedViewBaseDN());
            secondaryConfigEntry.addAttribute("dataSourceBase", 
                secondaryDataView.getFullyNormalizedViewBaseDN());
            fakeSecondaryMappingDataView = new FakeDataView(distributionServer);
            fakeSecondaryMappingDataView.handleConfigUpdate(secondaryConfigEntry, false);
        }
    }

    /**
     * Returns the join rules in use: the local ones if enabled,
     * otherwise those of the secondary data source.
     */
    private JoinRules getJoinRules() {
        // Falls back to the rules of the secondary source; secondarySource must already be set by
        // initComplete().
        if (joinViewRulesFlag) return theJoinRules;
        // Get rules from the corresponding secondary data source.
        return secondarySource.dataView.theJoinRules;
    }

    /**
     * See com.sun.directory.proxy.config.ConfigChangeListener
     *     for method description.
     */
    @Override
    public void initComplete() throws ConfigException {
        super.initComplete();
        if (isConfigPending) {
            // Check if data views for this join data view exist.
            String primary = null;
            ConfigAttribute attr = configEntry.getAttribute("primaryDataView");
        	if (attr != null) primary = attr.getValue();
            String secondary = null;
            attr = configEntry.getAttribute("secondaryDataView");
	        if (attr != null) secondary = attr.getValue();
            primaryDataView = distributionServer.getDataViewByName(primary);
	        if (primaryDataView == null) {
		        String msg = "Data view " + primary + " specified in entry " +
		            configEntry.getDN() + " does not exist.";
		        distributionServer.handleConfigError(msg, "Data view disabled.");
		        enabled = false;
		    }
	        secondaryDataView = distributionServer.getDataViewByName(secondary);
	        if (secondaryDataView == null) {
		        String msg = "Data view " + secondary + " specified in entry " +
		            configEntry.getDN() + " does not exist.";
		        distributionServer.handleConfigError(msg, "Data view disabled.");
		        enabled = false;
	        }
            // Do configuration if data views are ready.
            if (primaryDataView != null && secondaryDataView != null) {
                handleDataViewsConfiguration(configEntry);
                enabled = true;
            }
	    }
        // Without both data views there is nothing to join; the sources keep their previous
        // values.
        if (primaryDataView == null || secondaryDataView == null) return;
        // New sources are fully configured before they replace the old ones, so the fields are
        // never left holding a half-configured source.
        JoinSource newPrimarySource = new JoinSource(primaryDataView, true);
        newPrimarySource.handleConfigUpdate(primaryDataView.configEntry, false);
        JoinSource newSecondarySource = new JoinSource(secondaryDataView, false);
        newSecondarySource.handleConfigUpdate(secondaryDataView.configEntry, false);
        primarySource = newPrimarySource;
        secondarySource = newSecondarySource;

        // Joined primary attributes followed by the default primary view attributes.
        String[] default_primary_attributes = getJoinRules().getJoinedPrimaryAttributes();
        String[] primary_attributes_always_in = 
            new String[default_primary_attributes.length +
                               DEFLT_PRIMARY_VIEW_ATTRIBUTES.length];
        System.arraycopy(default_primary_attributes, 0, primary_attributes_always_in, 0, 
                         default_primary_attributes.length);
        System.arraycopy(DEFLT_PRIMARY_VIEW_ATTRIBUTES, 0, primary_attributes_always_in, 
                         default_primary_attributes.length, DEFLT_PRIMARY_VIEW_ATTRIBUTES.length);
    }

    /**
     * Runs the search and forwards entries and references to the caller,
     * returning the final result message.
     */
    public LDAPMessage processSearchRequest(
	    JoinDataViewOpContext context, LDAPMessage requestMessage, DataViewConsumer caller) 
    {
	// A non-null reply here is a failure result and ends the search before any entry is read.
	LDAPMessage responseMessage = sendSearchRequest(context, requestMessage);
	if (responseMessage != null) {
	    return responseMessage;
        }
	SearchRequest searchRequest = requestMessage.getSearchRequest();
	int nbOfResultEntries = 0;
	while ((responseMessage = nextEntry(context)) != null) {
	    switch (responseMessage.getProtocolOpType()) {
		case 100:
		    if (context.clientOperation != null) {
			nbOfResultEntries++;
			// A size limit of 0 means no limit. With a limit of 10, ten entries are sent and the
			// eleventh is dropped, ending the search with result code 4 (sizeLimitExceeded).
			// Entries are counted only when there is a client operation.
			if (searchRequest.getSizeLimit() > 0) {
			    if (nbOfResultEntries > searchRequest.getSizeLimit()) {
				return new LDAPMessage(context.clientOperation.messageID,
					   new SearchResultDone(4));
			    }
			}
		    }
		    caller.sendSearchEntry(responseMessage, this);
		    break;
		case 101:
		    return responseMessage;
		// References are forwarded and do not count toward the size limit.
		case 115:
		    caller.sendSearchReference(responseMessage, this);
		    break;
	     }
	}
	// Reached only when nextEntry() returns null, so the result is null.
	return responseMessage;
    }
}
