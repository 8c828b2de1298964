/*
 * Serves one directory view whose entries are joins of an entry from a primary data view and a
 * matching entry from a secondary data view. For each operation a get...Context method first opens
 * child contexts inside a JoinDataViewOpContext, and the matching process...Request method then
 * uses them. That method maps the client request, routes attributes or modifications to the view
 * allowed to hold them, reads the primary entry and finds its secondary partner through the join
 * rules. It then sends child requests, undoing the primary write when a later secondary step
 * fails. Searches are pulled: sendSearchRequest starts one child search, and each nextEntry call
 * gathers partner entries in pages and builds and filters a virtual entry. handleConfigUpdate
 * reads configuration and initComplete finishes it by building the JoinSource pair and, through
 * handleDataViewsConfiguration, the fake views used for DN mapping.
 */
package com.sun.directory.proxy.server;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.ldap.BindResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.Modification;
import com.sun.directory.proxy.ldap.ModifyRequest;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.ldap.ProtocolOp;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.asn1.ASN1Sequence;
import com.sun.directory.proxy.ldap.Control;
import com.sun.directory.proxy.ldap.VirtualListViewControl;
import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import java.util.Hashtable;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.CompareRequest;
import com.sun.directory.proxy.ldap.CompareResponse;
import com.sun.directory.proxy.ldap.DeleteRequest;
import com.sun.directory.proxy.ldap.DeleteResponse;
import com.sun.directory.proxy.ldap.ServerSideSortControl;
import com.sun.directory.proxy.ldap.LDAPResultCode;

/**
 * Holds what every operation on this view shares: the two child views, the JoinSource wrappers
 * built in initComplete, the merged rules in virtualAttributeRules and the tuning values read from
 * configuration. Per-request state lives in JoinDataViewOpContext. Two values are still written
 * while requests run: m_index, reset by setInitialControls and advanced by nextEntry, and the
 * inherited useStashedDNInPrimary flag, set by processAddRequest and read by
 * buildPrimaryAddRequest.
 */
public class JoinDataView extends DataView implements ConfigChangeListener {

    /**
     * Public status codes; the search helpers report their own progress through the private
     * SimpleStatus enum and GetSecondaryEntriesCompositeStatus instead.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_ERROR = 1;
    public static final int STATUS_ABANDON = 2;
    public static final int STATUS_END = 3;

    /**
     * Same configuration name that handleConfigUpdate reads as a literal string to set
     * joinViewRulesFlag, which in turn decides where getJoinRules takes its rules from.
     */
    private static final String ATTR_JOIN_RULE_CONTROL_ENABLED = "joinRuleControlEnabled";

    /**
     * Decides what happens when one primary entry matches more than one secondary entry.
     * IGNORE_PRIMARY discards what was gathered for that primary, FIRST_ENTRY_ONLY keeps the first
     * secondary match, and MERGE folds the attributes of later matches into a matched message
     * through mergeEntries. handleConfigUpdate maps configuration strings onto these values and
     * falls back to IGNORE_PRIMARY for a missing or unrecognised value.
     */
    public enum MultiMatchPolicy {IGNORE_PRIMARY, FIRST_ENTRY_ONLY, MERGE}

    /**
     *  Join Data View Attributes
     */
    public static final String ATTR_PRIMARY = "primaryDataView";
    /**
     * The value REQUIRED marks the attribute as mandatory; when handleConfigUpdate finds no value
     * it reports a configuration error and disables the view.
     */
    public static final String DEFAULT_PRIMARY = "REQUIRED";
    public static final String ATTR_SECONDARY = "secondaryDataView";
    public static final String DEFAULT_SECONDARY = "REQUIRED";

    /**
     * Configuration attribute names. handleConfigUpdate reads each one through its literal string,
     * so renaming a constant here does not change what is read.
     */
    public static final String ATTR_MULTI_SECONDARY_POLICY = "multiSecondaryMatchesPolicy";
    public static final String ATTR_SECONDARY_ENTRY_CREATION_CONTROL = "secondaryEntryCreationControl";
    public static final String ATTR_TRY_SECONDARY_FIRST = "enableSearchOrderHeuristics";
    public static final String ATTR_USE_VLV_IN_INITIAL_SEARCH = "useVirtualListViewControl";
    /**
     * handleConfigUpdate uses the same literal defaults (false, 1024, "objectclass", false, 3)
     * when the attribute is absent.
     */
    public static final boolean DEFAULT_USE_VLV_IN_INITIAL_SEARCH = false;
    public static final String ATTR_VLV_PAGE_SIZE = "VirtualListViewControlPageSize";
    /**
     * Page size for the virtual list view controls that setInitialControls adds and nextEntry
     * advances: a page asks for pageSize - 1 further entries, so 1024 gives the values 0 and 1023.
     */
    public static final int DEFAULT_VLV_PAGE_SIZE = 1024;
    public static final String ATTR_VLV_SORTING_ATTRIBUTE = "VirtualListViewControlSortingAttribute";
    public static final String DEFAULT_VLV_SORTING_ATTRIBUTE = "objectclass";
    public static final String ATTR_ALLOW_PARTIAL_ENTRY = "allowPartialEntry";
    public static final boolean DEFAULT_ALLOW_PARTIAL_ENTRY = false;
    public static final String ATTR_SECONDARY_LOAD_PAGE = "secondaryEntryPageSize";
    /**
     * Number of primary entries queued in the aggregation context before one secondary search
     * covers them all; it also sizes joinRuleConditionFilterArray in sendSearchRequest.
     */
    public static final int DEFAULT_SECONDARY_LOAD_PAGE = 3;

    /**
     * Same 0, 1 and 2 that getConfigEntryType returns as literals for a primary, secondary or
     * unrelated configuration entry.
     */
    public static final int TYPE_VIEW_PRIMARY_ATTRIBUTES = 0;
    public static final int TYPE_VIEW_SECONDARY_ATTRIBUTES = 1;
    public static final int TYPE_UNKNOWN = 2;

    /**
     * Bit values matching those getFilterScenario ORs into search_filter_scenario. A filter using
     * a primary-registered attribute and a secondary virtual attribute gives 1 | 32 = 33. The
     * value 64 is tested as a bit in isJoinable and updatePrimarySearchFilter.
     */
    public static final int F_CONTAINS_PRIMARY_ATTRS = 1;
    public static final int F_CONTAINS_SECONDARY_ATTRS = 2;
    public static final int F_CONTAINS_PRIMARY_UNREGISTERED_ATTRS = 4;
    public static final int F_CONTAINS_SECONDARY_UNREGISTERED_ATTRS = 8;
    public static final int F_CONTAINS_VIRTUAL_PRIMARY_ATTRS = 16;
    public static final int F_CONTAINS_VIRTUAL_SECONDARY_ATTRS = 32;
    public static final int F_CONTAINS_NO_ATTRS = 64;

    /**
     * initComplete appends these names after the joined primary attributes when it builds its
     * local list of primary attributes.
     */
    private static final String[] DEFLT_PRIMARY_VIEW_ATTRIBUTES = {"objectclass", "dn"};
    private static final String[] DEFLT_SECONDARY_VIEW_ATTRIBUTES = {"objectclass"};

    /**
     * Same 0 and 1 that handleViewBaseDN receives as data_view_type; its callers pass the
     * literals.
     */
    private static final int PRIMARY_VIEW = 0;
    private static final int SECONDARY_VIEW = 1;

    /*
     * Primary and secondary data views aggregated by this join data view.
     */
    DataView primaryDataView = null;
    // Secondary data view of the join view
    DataView secondaryDataView = null;

    /**
     * Built in initComplete from primaryDataView. Its dataView and prefix, and the storable,
     * retrievable and filtrable sets of that view, drive attribute routing, filter splitting and
     * the keys used in the aggregation context.
     */
    JoinSource primarySource;
    // this may be null
    JoinSource secondarySource;

    /**
     * Offset of the current virtual list view page. setInitialControls sets it to 1 and nextEntry
     * adds pageSize each time it requests a further page.
     */
    int m_index = 0;

    /*
     * Defines the set of server (resp. client) attributes mapped to their
     * external form. If no attributes are mapped to their external form, set
     * to null. Note that the naming attribute associated with the virtual view
     * is inherited.
     */
    String[] thePrimaryServerAttributesSearchBase = null;
    /**
     * Filled by handleViewBaseDN. Each pair is either the inherited server/client attribute arrays
     * or copies of them extended by one naming-attribute pair when the join view and the child
     * view name their bases with different attributes.
     */
    String[] thePrimaryClientAttributesSearchBase = null;
    String[] theSecondaryServerAttributesSearchBase = null;
    String[] theSecondaryClientAttributesSearchBase = null;

    /**
     * Attribute and value of the first RDN of each child view base, as found by handleViewBaseDN;
     * a base of ou=people,o=example gives ou and people.
     */
    String primaryViewNamingAttr = null;
    String primaryViewNamingValue = null;
    String secondaryViewNamingAttr = null;
    String secondaryViewNamingValue = null;

    /*
     * Following is the primary and secondary fake data view used to perform dn
     * mapping.
     */
    FakeDataView fakePrimaryMappingDataView;
    /**
     * Built in handleDataViewsConfiguration with viewBase set to the join base and dataSourceBase
     * set to the secondary base. mapDN and mapBindRequest use it to move DNs between the join
     * namespace and the secondary one.
     */
    FakeDataView fakeSecondaryMappingDataView;

    /*
     * Following is the collected set of attribute mapping rules as defined by
     * both primary and secondary DIT. Note that each rule is associated with
     * a unique owner prefix (i.e. virtual data view prefix).
     */
    AttributeRuleSequence virtualAttributeRules;

    /**
     * Committed by handleConfigUpdate only when checkOnly is false; the initial values match the
     * configuration defaults.
     */
    MultiMatchPolicy multiMatchPolicy = MultiMatchPolicy.IGNORE_PRIMARY;
    /**
     * When true, sendSearchRequest may start a search on the secondary view and look up primaries
     * afterwards, if the filter only restricts secondary attributes.
     */
    boolean useOrderHeuristics = true;
    int pageSize = 1024;
    /**
     * Enables the virtual list view and sort controls added by setInitialControls;
     * vlvSortAttribute names the sort key.
     */
    boolean useVLV = false;
    String vlvSortAttribute = "objectclass";
    /**
     * When true, a missing secondary context or a failing secondary search still yields entries
     * built from the primary alone instead of an error.
     */
    boolean allowPartialEntry = DEFAULT_ALLOW_PARTIAL_ENTRY;

    // This flag indicates whether we can take join view rules defined
    //  in the parent node. Otherwise, we should only take rules from
    //  the corresponding secondary data source.
    private boolean joinViewRulesFlag = false;
    // This flag is set if data views for the join data view are not
    //  available when handleConfigUpdate() is called during server startup.
    // We'll do configuration initialisation in initComplete() instead.
    private boolean isConfigPending = false;

    //if true will skip creation of a secondary entry holding only the join attributes
    private boolean secondaryEntryCreationControl = false;
    /**
     * Count of primary entries gathered per secondary search in a search without DN-mapped join
     * rules; 1 makes every secondary result belong to the single queued primary.
     */
    int secondaryPageSize = DEFAULT_SECONDARY_LOAD_PAGE;

    /**
     * Refuses persistent search for this view: it writes UNWILLING_TO_PERFORM into errorMessage
     * and returns null, the caller's signal that no context exists.
     */
    @Override
    public DataViewOpContext getSearchContext(ClientOperation operation,
                                              boolean psearch,
                                              LDAPError errorMessage,
                                              DataViewOpContext parentCtx) {
        errorMessage.errorMessage = "Persistent search is not supported." ;
        errorMessage.errorCode = LDAPResultCode.UNWILLING_TO_PERFORM;
        return null;
    }

    /**
     * Opens only the primary search context. The secondary context is opened when it is first
     * needed, by sendSearchRequest, nextEntry or getSecondaryEntries.
     */
    @Override
    public DataViewOpContext getSearchContext(ClientOperation operation,
                                              LDAPError errorMessage,
                                              DataViewOpContext parentCtx) {

        // A view disabled by a configuration error answers UNAVAILABLE before any child view is
        // contacted.
        if(!enabled) {
            errorMessage.errorMessage = "Data view " + getName() + " is disabled." ;
            errorMessage.errorCode = LDAPResultCode.UNAVAILABLE;
            return null;
        }

        // The join context is created and parented before the child calls, so every child context
        // receives it as its parent.
        JoinDataViewOpContext theContext = new JoinDataViewOpContext(this);
        theContext.setParentContext(parentCtx);

        // The primary view writes its own reason into errorMessage when it returns null, so that
        // reason reaches the client.
        DataViewOpContext primaryContext = primaryDataView.getSearchContext(operation, errorMessage, theContext);
        if(primaryContext==null)
            return null;  // Primary View can not be unavailable
        else
            theContext.primarySearchContext = primaryContext;
        // clientOperation is later used for message IDs and abandon checks.
        theContext.clientOperation = operation;
        return theContext;
    }

    /**
     * Compare needs both views' search contexts up front, because checkCompareContext rejects a
     * context lacking either, and processCompareRequest sends compare and search requests through
     * them.
     */
    @Override
    public DataViewOpContext getCompareContext(ClientOperation operation,
                                               LDAPError errorMessage,
                                               DataViewOpContext parentCtx) {

        JoinDataViewOpContext theContext = new JoinDataViewOpContext(this);
        theContext.setParentContext(parentCtx);

        // A null from either child ends the call; the context built so far is discarded.
        DataViewOpContext primarySearchContext = primaryDataView.getSearchContext(operation, errorMessage, theContext);
        if(primarySearchContext==null)
            return null;  // Primary View can not be unavailable

        DataViewOpContext secondarySearchContext = secondaryDataView.getSearchContext(operation, errorMessage, theContext);
        if(secondarySearchContext==null)
            return null; // Secondary View can not be unavailable

        theContext.primarySearchContext = primarySearchContext;
        theContext.secondarySearchContext = secondarySearchContext;
        theContext.clientOperation = operation;
        return theContext;
    }

    /**
     * Opens the primary search and delete contexts; the secondary ones are opened by
     * processDeleteRequest only when it finds a joined secondary entry.
     */
    @Override
    public DataViewOpContext getDeleteContext(ClientOperation operation,
                                              LDAPError errorMessage,
                                              DataViewOpContext parentCtx) {

        JoinDataViewOpContext theContext = new JoinDataViewOpContext(this);
        theContext.setParentContext(parentCtx);

        DataViewOpContext primarySearchContext = primaryDataView.getSearchContext(operation, errorMessage, theContext);
        if(primarySearchContext==null)
            return null;  // Primary View can not be unavailable

        DataViewOpContext primaryDeleteContext = primaryDataView.getDeleteContext(operation, errorMessage, theContext);
        if(primaryDeleteContext==null)
            return null; // Primary can not be unavailable

        theContext.primarySearchContext = primarySearchContext;
        theContext.primaryDeleteContext = primaryDeleteContext;
        theContext.clientOperation = operation;
        return theContext;
    }

    /**
     * ModifyDN is refused for join views; the reason is written into errorMessage and no context
     * is returned.
     */
    @Override
    public DataViewOpContext getModifyDNContext(ClientOperation operation,
                                                LDAPError errorMessage,
                                                DataViewOpContext parentCtx) {
        errorMessage.errorMessage = "Join data views do not support ModifyDN operations.";
        errorMessage.errorCode = LDAPResultCode.UNWILLING_TO_PERFORM;
        return null;
    }

    /**
     * Opens the primary search and modify contexts; processModifyRequest opens the secondary pair
     * only when it has to read or write the secondary entry.
     */
    @Override
    public DataViewOpContext getModifyContext(ClientOperation operation,
                                              LDAPError errorMessage,
                                              DataViewOpContext parentCtx) {

        JoinDataViewOpContext theContext = new JoinDataViewOpContext(this);
        theContext.setParentContext(parentCtx);

        DataViewOpContext primarySearchContext = primaryDataView.getSearchContext(operation, errorMessage, theContext);
        if(primarySearchContext==null)
            return null;  // Primary View can not be unavailable

        DataViewOpContext primaryModifyContext = primaryDataView.getModifyContext(operation, errorMessage, theContext);
        if(primaryModifyContext==null)
            return null; // Primary can not be unavailable

        theContext.primarySearchContext = primarySearchContext;
        theContext.primaryModifyContext = primaryModifyContext;
        theContext.clientOperation = operation;
        return theContext;
    }

    /**
     * Opens the primary search and add contexts; processAddRequest opens the secondary search and
     * add contexts only when a secondary add request was built.
     */
    @Override
    public DataViewOpContext getAddContext(ClientOperation operation,
                                           LDAPError errorMessage,
                                           DataViewOpContext parentCtx) {

        JoinDataViewOpContext theContext = new JoinDataViewOpContext(this);
        theContext.setParentContext(parentCtx);

        DataViewOpContext primarySearchContext = primaryDataView.getSearchContext(operation, errorMessage, theContext);
        if(primarySearchContext==null)
            return null;  // Primary View can not be unavailable

        DataViewOpContext primaryAddContext = primaryDataView.getAddContext(operation, errorMessage, theContext);
        if(primaryAddContext==null)
            return null; // Primary can not be unavailable

        theContext.primarySearchContext = primarySearchContext;
        theContext.primaryAddContext = primaryAddContext;
        theContext.clientOperation = operation;
        return theContext;
    }

    /**
     * Import opens import contexts on both views at once and leaves both search contexts null,
     * because processImportRequest checks neither for existing nor for parent entries.
     */
    @Override
    public DataViewOpContext getImportContext(ClientOperation operation,
                                              LDAPError errorMessage,
                                              DataViewOpContext parentCtx) {

        JoinDataViewOpContext theContext = new JoinDataViewOpContext(this);
        theContext.setParentContext(parentCtx);

        DataViewOpContext primaryAddContext = primaryDataView.getImportContext(operation, errorMessage, theContext);
        if(primaryAddContext==null)
            return null; // Primary can not be unavailable

        DataViewOpContext secondaryAddContext = secondaryDataView.getImportContext(operation, errorMessage, theContext);
        if(secondaryAddContext==null)
            return null; // Secondary can not be unavailable

        theContext.primarySearchContext = null;
        theContext.secondarySearchContext = null;
        theContext.primaryAddContext = primaryAddContext;
        theContext.secondaryAddContext = secondaryAddContext;
        theContext.clientOperation = operation;
        return theContext;

    }

    /**
     * Sends binds to the first view whose bind flag is set, preferring the primary. When neither
     * binds, null is returned with errorMessage untouched. When the chosen child returns null, the
     * context is still returned with a null bindContext, which processBindRequest answers with
     * OPERATIONS_ERROR.
     */
    @Override
    public DataViewOpContext getBindContext(ClientOperation operation,
                                            LDAPError errorMessage,
                                            DataViewOpContext parentCtx) {

        JoinDataViewOpContext theContext = new JoinDataViewOpContext(this);
        theContext.setParentContext(parentCtx);

        DataViewOpContext bindContext = null;

        /*
           Select View Context
         */
        if (primarySource.dataView.bind) {
            // The child receives theContext as parent, as in the other context builders.
            bindContext = primaryDataView.getBindContext(operation, errorMessage, theContext);
        } else if (secondarySource.dataView.bind) {
            bindContext = secondaryDataView.getBindContext(operation, errorMessage, theContext);
        } else
            return null;
        // Stored even when null so processBindRequest can tell that no child context was
        // available.
        theContext.bindContext = bindContext;
        theContext.clientOperation = operation;
        return theContext;
    }

    /**
     * Answers a bind through the child view chosen by getBindContext after mapping the bind DN
     * into that view's namespace.
     */
    public LDAPMessage processBindRequest(JoinDataViewOpContext ctx, LDAPMessage requestMessage) {

        // Checked again here so a view without a bind-capable child answers UNWILLING_TO_PERFORM
        // whatever context it was given.
        if (!(primarySource.dataView.bind || secondarySource.dataView.bind)) {
            BindResponse bindResponse = new BindResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "Bind not supported by the join data view.");
            return new LDAPMessage(ctx.clientOperation.messageID, bindResponse);
        }

        // mapBindRequest reports mapping failures through ctx.errorBuffer, not through its return
        // value, so the buffer is what decides NO_SUCH_OBJECT here.
        this.mapBindRequest(requestMessage, ctx);
        if (ctx.errorBuffer.length() != 0) {
            BindResponse bindResponse = new BindResponse(LDAPResultCode.NO_SUCH_OBJECT, ctx.errorBuffer.toString());
            return new LDAPMessage(ctx.clientOperation.messageID, bindResponse);
        }

        // Null when the selected child refused a bind context in getBindContext.
        DataViewOpContext aContext = ctx.bindContext;
        if (aContext == null) {
            BindResponse bindResponse = new BindResponse(LDAPResultCode.OPERATIONS_ERROR, "Can't retrieve bind context.");
            return new LDAPMessage(ctx.clientOperation.messageID, bindResponse);
        }

        // A null child response is passed on as null; otherwise unmapResult maps the DNs in the
        // result back to the join view.
        LDAPMessage theResponseMessage = aContext.processBindRequest(requestMessage);
        if (theResponseMessage != null) {
            return this.unmapResult(theResponseMessage);
        } else
            return null;
    }

    /**
     * Splits a modify across the two views. After read-only, context and attribute-flow checks it
     * maps the request and works out the real primary DN through the join then primary dn rules.
     * It routes each modification to a primary, secondary or unknown list, reads the primary entry
     * and validates the lists against copies. When needed it reads the secondary entry, routes
     * unknown modifications by which entry holds the attribute, and schema-checks the result. It
     * writes the primary first and the secondary second, restoring the primary when the secondary
     * write fails; a missing secondary entry is created by an add.
     */
    public LDAPMessage processModifyRequest( 
                JoinDataViewOpContext ctx,
                LDAPMessage originalRequestMessage) {
      ClientOperation clientOp = ctx.clientOperation;
      ClientConnection cconn = clientOp.clientConnection;
      LDAPMessage localHandledResponse = null;
      LDAPError errorHolder = new LDAPError();

      // Checked before anything is read or mapped, so a read-only view never contacts the child
      // views.
      if (readOnly) {
        ModifyResponse resp = new ModifyResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "Read-only data view.");
        localHandledResponse = new LDAPMessage(clientOp.messageID, resp);
        return localHandledResponse;
      }

      // Check ctx to make sure we can continue
      if ((localHandledResponse = this.checkModifyContext(ctx)) != null) return localHandledResponse;

      // Look at attribute flow for this modify request
      ModifyRequest originalRequest = originalRequestMessage.getModifyRequest();
      // checkAttributeFlow returns a ready response operation when the flow rules refuse the
      // request, and null when it may go on.
      ProtocolOp response;
      if ((response = this.checkAttributeFlow(originalRequest)) != null) {
        return new LDAPMessage(clientOp.getMessageID(), response);
      }
      
      // Apply transformations (attribute rules) to the original request
      StringBuffer errorBuffer = new StringBuffer();
      // Mapping errors are collected in a local buffer, not ctx.errorBuffer, and reported as
      // UNWILLING_TO_PERFORM; a null result without an error means the mapping dropped the
      // request.
      LDAPMessage requestMessage = buildMappedModifyMessage(ctx, originalRequestMessage, errorBuffer);
      if (errorBuffer.length() != 0) {
        ModifyResponse resp = new ModifyResponse(LDAPResultCode.UNWILLING_TO_PERFORM, errorBuffer.toString());  
        return new LDAPMessage(clientOp.messageID, resp);
      }
      
      // The mapped request has been dropped
      if (requestMessage == null) {
        // handleDroppedRequest builds the answer for a request that mapping chose to drop.
        return handleDroppedRequest(clientOp.clientConnection.connectionID, 
          clientOp.operationID, clientOp.messageID);
      }

      // Get a local modify request
      ModifyRequest request = requestMessage.getModifyRequest();
      // Starts from the mapped DN; it is replaced below when a dn mapping rule exists.
      String realPrimaryDn = request.getFullyNormalizedDN();
      // The variable context gives the rules access to the request's values; the primary entry is
      // added to it later under primarySource.prefix.
      ctx.aggregationContext = new VariableContext(request);

      // A join-level dn mapping rule computes the primary DN; a failure means the entry cannot
      // exist in the primary, hence NO_SUCH_OBJECT with an empty message.
      if (virtualAttributeRules.isVirtualAttribute("dn", AttributeRule.TransformModel.MAPPING,false)) {
        realPrimaryDn = virtualAttributeRules.getAdjustedRequestDn(primarySource.dataView,
                                                                   ctx.aggregationContext,
                                                                   request.getFullyNormalizedDN(), 
                                                                   true, ctx.errorBuffer,
                                                                   AttributeRule.TransformModel.MAPPING);

        if (ctx.errorBuffer.length() != 0) {
          return new LDAPMessage(ctx.clientOperation.messageID,
                                 new ModifyResponse(LDAPResultCode.NO_SUCH_OBJECT,""));
        }
        // Normalised so the base search and later comparisons see the same form as
        // getFullyNormalizedDN.
        realPrimaryDn = DN.normalize(realPrimaryDn);
      }

      // A primary-view dn rule is applied next. It starts again from the request DN, not from the
      // value computed above, so when both rules exist this one decides realPrimaryDn.
      if (primarySource.dataView.attributeRules!=null && 
          primarySource.dataView.attributeRules.isVirtualAttribute("dn",AttributeRule.TransformModel.MAPPING,true)) {
        realPrimaryDn = primarySource.dataView.attributeRules.getAdjustedRequestDn(primarySource.dataView,
                                                                                   ctx.aggregationContext, 
                                                                                   request.getFullyNormalizedDN(), 
                                                                                   true, ctx.errorBuffer,
                                                                                   AttributeRule.TransformModel.MAPPING);
        if (ctx.errorBuffer.length() != 0) {
          return new LDAPMessage(ctx.clientOperation.messageID,
                                 new ModifyResponse(LDAPResultCode.NO_SUCH_OBJECT,""));
        }
        realPrimaryDn = DN.normalize(realPrimaryDn);
      }
      

      // routeAttributes fills ctx.modsForPrimaryView, ctx.modsForSecondaryView and ctx.modsUnknown
      // plus their name sets; it returns false only for an attribute whose routing status is DENY,
      // named in ctx.attrnameDenied.
      if (!routeAttributes(ctx, request)) { 
        return new LDAPMessage(ctx.clientOperation.messageID, 
                               new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR, 
                                                  "Attribute " + ctx.attrnameDenied + " can't be routed."));
      }

      // Build a search message to read the primary entry 
      LDAPMessage primarySearchRequestMessage = buildPrimarySearchMessage(ctx,realPrimaryDn);
         
      // Retrieve the primary entry from the primary data view
      SearchResultEntry primaryEntry = ctx.primarySearchContext.getEntry(primarySearchRequestMessage, true, errorHolder);
      // Null until the secondary entry is read, and still null after a read that found nothing;
      // the secondary modify branch below depends on that to choose between modifying and
      // creating.
      SearchResultEntry secondaryEntry = null;
      // Set once the primary write succeeds, so every later failure knows that the primary must be
      // restored.
      boolean primaryEntryModified = false;
      // A missing or unreadable primary entry ends the operation with the code that getEntry left
      // in errorHolder.
      if(primaryEntry == null) {
          return new LDAPMessage(ctx.clientOperation.messageID,
              new ModifyResponse(errorHolder.errorCode, errorHolder.errorMessage));
      }
      // The snapshot keeps the attributes as read, because isModsForSharedAttributesValid below
      // changes primaryEntry's own attribute list; restoreSnapshot brings them back before a
      // rollback.
      primaryEntry.takeSnapshot();
      // Registered under the primary prefix so join rules and attribute rules can read primary
      // values while building filters, DNs and adjusted requests.
      ctx.aggregationContext.put(primarySource.prefix, primaryEntry);
      // Set when the secondary read finds no entry; the write phase then builds an add for the
      // secondary instead of a modify.
      boolean needToCreateSecondaryEntry = false;

      // Compute target attributes
      LinkedList targetAttrs = computeSharedAttributes(ctx);
      
      // Primary modifications are tried on a duplicate of the entry's attributes so a rejected
      // request leaves the read entry intact. Attributes changed in both views are skipped here
      // and checked together by isModsForSharedAttributesValid.
      if (ctx.modsForPrimaryView!=null &&
	  !isModsValid(ctx.modsForPrimaryView, 
           	      primaryEntry.getAttributeList().duplicate(),
                      errorHolder, targetAttrs)) {
              ModifyResponse resp = new ModifyResponse(errorHolder.errorCode, errorHolder.errorMessage);
              localHandledResponse = new LDAPMessage(ctx.clientOperation.messageID, resp);
              return localHandledResponse;
        }
      // Holds the secondary attributes after validation; when the secondary entry is to be
      // created, this list is the content of the add.
      AttributeList secondaryAttrs = null;
      

      // Read and check the secondary entry only if necessary
      if ((ctx.modsForSecondaryView != null && !ctx.modsForSecondaryView.isEmpty()) ||
          (ctx.modsUnknown != null && !ctx.modsUnknown.isEmpty())) {

         // Read the secondary entry only if it is joinable
         if (isJoinable(primaryEntry)) {

	   // Build a new search message to read the secondary entry
	   LDAPMessage secondarySearchRequestMessage = buildSecondarySearchMessage(ctx, primaryEntry);        
           // Secondary contexts are opened only now, when a secondary read is needed, and reused
           // if an earlier step already opened them.
           if (ctx.secondarySearchContext == null) {
             ctx.secondarySearchContext = secondaryDataView.getSearchContext(ctx.clientOperation, errorHolder, ctx);
           }
           if (ctx.secondaryModifyContext == null) {
             ctx.secondaryModifyContext = secondaryDataView.getModifyContext(ctx.clientOperation, errorHolder, ctx);
           }
           // Fail if a context to the secondary data view could not be allocated
           if (ctx.secondaryModifyContext == null || ctx.secondarySearchContext == null) {
               // Both contexts are required: the search one to read the entry and the modify one
               // to write, or to create, it.
               ModifyResponse resp = new ModifyResponse(LDAPResultCode.UNAVAILABLE, "Unable to allocate context to secondary data view.");
               localHandledResponse = new LDAPMessage(ctx.clientOperation.messageID, resp);
               return localHandledResponse;
           }

           // Try to get the secondary view entry to verify if it exists or not
           secondaryEntry = ctx.secondarySearchContext.getEntry(secondarySearchRequestMessage, true, errorHolder);

           // With no entry, code 0 or 32 (noSuchObject) means the joined secondary entry simply
           // does not exist yet, so it will be created; any other code is a real failure returned
           // to the client.
           if (secondaryEntry == null) {
               switch (errorHolder.errorCode) {
                    case 0:
                    case 32: 
                       // Search for modifyRequest target entry gives back nothing
                       // So the entry should be added on the secondary data view
                       needToCreateSecondaryEntry = true;
                       break;
               default: 
                       // Any unexpected error during a search request 
                       ModifyResponse resp = new ModifyResponse(errorHolder.errorCode, errorHolder.errorMessage);
                       localHandledResponse = new LDAPMessage(ctx.clientOperation.messageID, resp);
                       return localHandledResponse;
               }
           }

           // Checked after the read so a read failure is reported first; shared secondary entries
           // can be neither modified nor created here.
           if (secondarySource.dataView.sharedEntries) {
             return new LDAPMessage(ctx.clientOperation.messageID, 
                                    new ModifyResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "Modify not supported on shared entries."));
           }
           // Validation runs on a duplicate; when creating, it runs on an empty list, so the list
           // afterwards holds exactly what the new secondary entry will contain.
           if (secondaryEntry != null) secondaryAttrs = secondaryEntry.getAttributeList().duplicate();
           else secondaryAttrs = new AttributeList();

    	  // isModsValid returns true at once for a null or empty list, so a request with only
    	  // unknown modifications passes.
    	  if (!isModsValid(ctx.modsForSecondaryView,
                           secondaryAttrs,
                           errorHolder, targetAttrs)) {
              ModifyResponse resp = new ModifyResponse(errorHolder.errorCode, errorHolder.errorMessage);
              localHandledResponse = new LDAPMessage(ctx.clientOperation.messageID, resp);
              return localHandledResponse;
          }
	  // Attributes modified in both views are checked together. Modifications may be narrowed or
	  // removed from the context lists, and the primary attribute list itself is updated, which is
	  // why the snapshot was taken.
	  if (!isModsForSharedAttributesValid(ctx.modsForPrimaryView,
                                              ctx.modsForSecondaryView,
                                              primaryEntry.getAttributeList(),
                                              secondaryAttrs,
                                              targetAttrs,
                                              errorHolder)) {
              ModifyResponse resp = new ModifyResponse(errorHolder.errorCode, errorHolder.errorMessage);
              localHandledResponse = new LDAPMessage(ctx.clientOperation.messageID, resp);
              return localHandledResponse;
          }
         }
         else {
	   // If the delta contains any modification on the secondary attributes,
	   // then the request fails because the entry is not joinable (does not belong to the secondary)
           if (ctx.modsForSecondaryView != null && !ctx.modsForSecondaryView.isEmpty()) {
              // An unjoinable primary has no secondary entry, so a modification aimed at secondary
              // attributes fails; unknown modifications alone carry on to
              // bestEffortAttributeRouting.
              ModifyResponse resp = new ModifyResponse(LDAPResultCode.NO_SUCH_OBJECT, 
                                                           "Cannot find the entry to modify in the data view " + secondaryDataView.nickName + ".");
              localHandledResponse = new LDAPMessage(ctx.clientOperation.messageID, resp);
              return localHandledResponse;
           }
         }
      }  
      // Unknown modifications are routed by which entry currently holds the attribute;
      // secondaryEntry may be null here, and then only the primary is considered.
      if (ctx.modsUnknown != null && !ctx.modsUnknown.isEmpty() &&
	  !bestEffortAttributeRouting(ctx, primaryEntry, secondaryEntry, errorHolder) ) {
             ModifyResponse resp = new ModifyResponse(errorHolder.errorCode, errorHolder.errorMessage);
             localHandledResponse = new LDAPMessage(ctx.clientOperation.messageID, resp);
             return localHandledResponse;
      }


      // Either message stays null when its list is empty, and the write phase skips that view.
      LDAPMessage primaryModifyRequestMessage = null;
      LDAPMessage secondaryModifyRequestMessage = null;


      // Construct primary view request message if necessary
      if (ctx.modsForPrimaryView != null && !ctx.modsForPrimaryView.isEmpty()) {
        // The primary modification goes to realPrimaryDn, the DN computed by the dn rules, not to
        // the client DN.
        primaryModifyRequestMessage = buildModifyMessage(ctx.modsForPrimaryView,realPrimaryDn);
        // adjustModifyRequest applies the attribute rules that belong to the primary view, using
        // the aggregation context that already holds the primary entry.
        if (virtualAttributeRules != null) {

          virtualAttributeRules.adjustModifyRequest(ctx.aggregationContext, 
                                                    primaryModifyRequestMessage.getModifyRequest(), primarySource.dataView, 
                                                    ctx.errorBuffer, true);
          // ctx.errorBuffer is shared; any text left by the rule engine stops the request before
          // anything is written.
          if (ctx.errorBuffer.length() != 0) {
             return new LDAPMessage(ctx.clientOperation.messageID, 
                                    new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR, 
                                                       "Unable to apply attribute rules on primary entry (" + ctx.errorBuffer.toString() + ")."));
          }
        }
      }

      // Construct secondary view request message if necessary
      if ((ctx.modsForSecondaryView != null && !ctx.modsForSecondaryView.isEmpty()) && !needToCreateSecondaryEntry) { 
        // The secondary target is the DN of the entry that was found; when the entry must be
        // created there is no DN to modify, so this branch is skipped.
        secondaryModifyRequestMessage = buildModifyMessage(ctx.modsForSecondaryView,secondaryEntry.getNormalizedDN());
        if (virtualAttributeRules != null) {

          virtualAttributeRules.adjustModifyRequest(ctx.aggregationContext, 
                                                    secondaryModifyRequestMessage.getModifyRequest(), secondarySource.dataView, 
                                                    ctx.errorBuffer, true);
         
          if (ctx.errorBuffer.length() != 0) {
             return new LDAPMessage(ctx.clientOperation.messageID, 
                                    new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR, 
                                                       "Unable to apply attribute rules on secondary entry (" + ctx.errorBuffer.toString() + ")."));
          }
        }
      }
	
      
      // Schema checking happens only for a top-level join context, not one nested under a parent
      // view, and only when the network group asks for it and has a schema.
      if (ctx.parentContext == null && ctx.networkGroup != null && ctx.networkGroup.schemaCheck && ctx.networkGroup.schema != null) {
          // Before applying deltas, compute the objectclass values of the entry
          if (virtualAttributeRules != null &&
              (virtualAttributeRules.isVirtualAttribute("objectclass",AttributeRule.TransformModel.MAPPING,false) || 
               virtualAttributeRules.isVirtualAttribute("objectclass",AttributeRule.TransformModel.VIRTUAL,false)) ) {
              // In case there are virtual rules on the objectclass, 
              // we should use createVirtualEntry to compute the virtual objectclass values. 
              VariableContext vContext = new VariableContext(request); 
              // We put the primary entry in the virtual context 
              if (primaryEntry != null) 
                  vContext.put(primarySource.prefix, primaryEntry); 
              if (secondaryEntry!=null)
	          vContext.put(secondarySource.prefix,secondaryEntry); 
                  // Only objectclass is constructed, since the schema check needs nothing else.
                  HashSet<String> attrsToConstruct = new HashSet<String>();
                  attrsToConstruct.add("objectclass");
                  // From here on primaryEntry refers to the constructed entry holding the virtual
                  // objectclass values.
                  primaryEntry = createVirtualEntry(primarySource,secondarySource, attrsToConstruct, vContext, ctx.errorBuffer); 
          }
          
	  // schemaCheck signals a violation by throwing; its message becomes the text of an
	  // OBJECT_CLASS_VIOLATION response, and nothing has been written yet.
	  try {
	    ctx.networkGroup.schema.schemaCheck(request, 
		primaryEntry.getAttribute("objectclass").getStringValues());
	  }
	  catch (Exception e) {
     	    return new LDAPMessage(ctx.clientOperation.messageID, 
                    		   new ModifyResponse(LDAPResultCode.OBJECT_CLASS_VIOLATION, e.getMessage()));
	  }
      }

      // The deltas are applied successively, the primary first
      if (primaryModifyRequestMessage != null) {
        ModifyResponse prr;
        // The primary is always written first, so a failure there leaves both views unchanged.
        LDAPMessage response1 = ctx.primaryModifyContext.processModifyRequest(
                                    primaryModifyRequestMessage);
        // A null child response is passed up unchanged.
        if (response1 == null) return null;
        prr = response1.getModifyResponse();
        localHandledResponse = response1;
        // A primary failure is returned as is; the secondary is not touched.
        if (prr.getResultCode() != LDAPResultCode.SUCCESS) {
          return response1;
        }
        primaryEntryModified = true;
      }
      if (secondaryModifyRequestMessage != null) {
        // DN-valued attribute values are moved from the join view's internal base to the secondary
        // base before the write.
        updateDNSyntaxSecondaryAttributes(secondaryModifyRequestMessage);
        DataViewOpContext secondaryModifyContext = ctx.secondaryModifyContext; 
        LDAPMessage response2 = secondaryModifyContext.processModifyRequest(
                                     secondaryModifyRequestMessage);
        ModifyResponse srr = response2.getModifyResponse();
        localHandledResponse = response2; 
        // The primary has already been changed, so a secondary failure triggers an attempt to
        // restore it; the client receives the secondary's failure either way.
        if (srr.getResultCode() != LDAPResultCode.SUCCESS) {
          // Attempt to rollback the modify request on the primary view
          if (primaryModifyRequestMessage != null ) {
            // Restores the attributes read before validation, so rollbackModifyRequest writes back
            // the pre-modify values.
            primaryEntry.restoreSnapshot();
            LDAPMessage rollbackRespone = rollbackModifyRequest(primaryEntry, ctx.primaryModifyContext, primaryModifyRequestMessage);
            if (rollbackRespone.getModifyResponse().getResultCode() != LDAPResultCode.SUCCESS) {

              // Raise a warning if we were unable to rollback the changes...
              String msg = "Unable to modify entry " +
                  secondaryModifyRequestMessage.getModifyRequest().getEntryDN() +
                  " in data view " + secondarySource.dataView.getName() +
                  ", but the modify succeeded in at least one other data view.";
              // If the restore also fails, the two views disagree; this is raised as an
              // administrative alert and a warning.
              distributionServer.adminAlert(4000, msg);
              Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, msg);
            }
          }
          return response2;
        }
      } else if(needToCreateSecondaryEntry) {
        // The entry is created only when secondary modifications remain and validation left at
        // least one attribute: an ADD of mail to a missing entry leaves secondaryAttrs with mail,
        // size 1, so an add is sent.
        if(!ctx.modsForSecondaryView.isEmpty() && (secondaryAttrs.size() != 0)) {
           Log.info(Category.INTERNAL, 
               "Would create secondary entry in data view " + secondarySource.dataView.nickName +
               " because it is not found.");
           
           // If primary entry is modified, need to read them again since we have 
           // applied the mods already
           if(primaryEntryModified) {
        	   // The primary write changed values that the join rules may use to derive the
        	   // secondary DN, so the entry is read again.
        	   primaryEntry = ctx.primarySearchContext.getEntry(primarySearchRequestMessage, true, errorHolder);
               if(primaryEntry == null) {
                   return new LDAPMessage(ctx.clientOperation.messageID,
                       new ModifyResponse(errorHolder.errorCode, errorHolder.errorMessage));
               }
           }
           
           // Use fake add requests to build the secondary add request
           // Fake primary add request with primary attributes and DN 
           AddRequest fakePrimaryAddRequest = new AddRequest(primaryEntry.getEntryDN(), primaryEntry.getAttributeList());
           // buildSecondaryAddRequest builds the secondary attribute list from
           // ctx.addsForSecondaryView, so the validated secondary attributes are copied into it.
           ctx.addsForSecondaryView = new LinkedList<>();

           // Fake AttributeList containing primary and secondary attributes for join entry
           AttributeList fakeJoinAddAttrList = new AttributeList(primaryEntry.getAttributeList().getAttributes());
           
           for (Attribute attr : secondaryAttrs.getAttributes()) {
               // Separate duplicates go into the two lists so later changes to one list's
               // attributes do not affect the other.
               ctx.addsForSecondaryView.add(attr.duplicate());
               fakeJoinAddAttrList.addAttribute(attr.duplicate());
           }
           // The joined request carries the client's DN, while the fake primary request carries
           // the primary entry's DN.
           AddRequest fakeJoinAddRequest = new AddRequest(request.getNormalizedDN(), fakeJoinAddAttrList);
           
           // Shared by every failure branch below that runs after a successful primary write.
           String dataInconsistentErrMsg = new StringBuilder()
               .append("Unable to modify entry ")
               .append(originalRequest.getEntryDN())
               .append(" in data view ")
               .append(secondarySource.dataView.getName())
               .append(", but the modify succeeded in ")
               .append("at least one other data view.").toString();

           AddRequest secondaryAddRequest;
           try {
               // Throws when the entry breaks the join rules or no secondary DN can be built;
               // returns null when there is nothing to add or an error was recorded in
               // ctx.errorBuffer.
               secondaryAddRequest = this.buildSecondaryAddRequest(ctx, fakeJoinAddRequest, fakePrimaryAddRequest);
           } catch (JoinRulesComplianceFailureException e1) {
               Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, 
                       "Entry " + originalRequestMessage.getModifyRequest().getEntryDN() + " does not match the join rules.");
               if (primaryEntryModified) {
                   // handleDataInconsistency restores the primary through a rollback modify and
                   // alerts only if that rollback fails.
                   this.handleDataInconsistency(dataInconsistentErrMsg, primaryEntry, ctx.primaryModifyContext, primaryModifyRequestMessage);
               }
               
               ModifyResponse op = new ModifyResponse(LDAPResultCode.UNWILLING_TO_PERFORM, 
                       "The entry does not match the join rules.");
               localHandledResponse = new LDAPMessage(clientOp.messageID, op);
               return localHandledResponse;
           } catch (NullSecondaryEntryDNException e1) {
               Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, 
                       "Unable to build secondary dn for entry " + originalRequestMessage.getModifyRequest().getEntryDN());
               Log.warn(Category.EXCEPTION, ErrorId.UNDEFINED, e1.toString());
               if (primaryEntryModified) {
                   this.handleDataInconsistency(dataInconsistentErrMsg, primaryEntry, ctx.primaryModifyContext, primaryModifyRequestMessage);
               }

                  ModifyResponse op = new ModifyResponse(LDAPResultCode.UNWILLING_TO_PERFORM, 
                        "Unable to build secondary dn for entry " 
                        + originalRequestMessage.getModifyRequest().getEntryDN());
                  localHandledResponse = new LDAPMessage(clientOp.messageID, op);
                  return localHandledResponse;
           }
           
           
           // A null request, or text left in the error buffer, stops creation; the buffer text
           // becomes the response message.
           if (ctx.errorBuffer.length() != 0 || secondaryAddRequest == null) {
               if (primaryEntryModified) {
                   this.handleDataInconsistency(dataInconsistentErrMsg, primaryEntry, ctx.primaryModifyContext, primaryModifyRequestMessage);
               }
               
               // Severe error happened during building of add request, we should return 
               ModifyResponse op = new ModifyResponse(LDAPResultCode.UNWILLING_TO_PERFORM, 
                       ctx.errorBuffer.toString());
               localHandledResponse = new LDAPMessage(clientOp.messageID, op);
               return localHandledResponse;
           }
           
           // Check if parent entry exists on secondary view if parent check is needed
           if (secondaryAddRequest!=null && secondaryDataView.isParentCheckNeeded()) {
                try {
                    // Looked up through the secondary search context opened earlier.
                    if (!parentEntryAlreadyExist(ctx.secondarySearchContext, secondaryAddRequest.getFullyNormalizedDN())) {
                        if (primaryEntryModified) {
                            this.handleDataInconsistency(dataInconsistentErrMsg, primaryEntry, ctx.primaryModifyContext, primaryModifyRequestMessage);
                        }
                        
                        ModifyResponse op = new ModifyResponse(LDAPResultCode.UNWILLING_TO_PERFORM,
                                                           "Unable to create secondary entry. Parent entry does not exist.");
                        localHandledResponse = new LDAPMessage(clientOp.messageID, op);
                        return localHandledResponse;
                    }
                } catch (UnableToGetInfoFromDataViewException e3) {
                    if (primaryEntryModified) {
                        this.handleDataInconsistency(dataInconsistentErrMsg, primaryEntry, ctx.primaryModifyContext, primaryModifyRequestMessage);
                    }
                    
                    ModifyResponse op = new ModifyResponse(e3.getErrorCode(), 
                                                        "Error while getting information from the secondary data view.");
                    localHandledResponse = new LDAPMessage(clientOp.messageID, op);
                    return localHandledResponse;
                }
           } // End if (secondaryAddRequest!=null && secondaryDataView.isParentCheckNeeded())

           // Add the entry to the secondary data view
           LDAPMessage secondaryAddRequestMessage = new LDAPMessage (ctx.clientOperation.messageID, secondaryAddRequest);
           // DN-valued attributes are rewritten to the secondary base as for a modify.
           updateDNSyntaxSecondaryAttributes(secondaryAddRequestMessage);
           // Process the add request
           LDAPMessage addResponseMsg = ctx.secondaryModifyContext.processAddRequest(secondaryAddRequestMessage);
           // A failed add triggers the primary rollback, but execution continues so the add's
           // result is still reported.
           if (addResponseMsg.getAddResponse().getResultCode() != LDAPResultCode.SUCCESS) {
               // In case we have already modified successfully the primary entry, we should roll back now.
               if (primaryEntryModified) {
                   this.handleDataInconsistency(dataInconsistentErrMsg, primaryEntry, ctx.primaryModifyContext, primaryModifyRequestMessage);
               }
           }


	   // The add result is recast as a modify response so the client receives the result code,
	   // matched DN, message and referral of the add.
	   AddResponse op = addResponseMsg.getAddResponse();
           ModifyResponse modres = new ModifyResponse(op.getResultCode(),
					              op.getMatchedDN(), 
					              op.getErrorMessage(), 
					              op.getReferral());

           localHandledResponse = new LDAPMessage(clientOp.messageID, modres); 
           return localHandledResponse;
	}
      }

      // Holds the last child response; it is null when no child write was sent, for example when
      // every modification was dropped and no entry had to be created.
      return localHandledResponse;
    }

    /**
     * Rolls back a primary modify after a later step failed, and raises an alert only when that
     * rollback itself does not succeed.
     */
    private void handleDataInconsistency(String errorMsg, SearchResultEntry entry, DataViewOpContext context, LDAPMessage moidfyMessage) 
    {
        LDAPMessage response = rollbackModifyRequest(entry, context, moidfyMessage);
        if (response.getModifyResponse().getResultCode() != LDAPResultCode.SUCCESS) {
            // Raise a warning if we were unable to rollback the changes...
            logDataInconsistency(errorMsg);
        }
    }
    /**
     * Sends the same text as an administrative alert and as a warning in the internal log
     * category.
     */
    private void logDataInconsistency(String errorMsg) {
        distributionServer.adminAlert(4000, errorMsg);
        Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, errorMsg);
    }
    /**
     * Builds and sends a modify that undoes mesageToRollback. Each modified attribute is replaced
     * with its values in entry, or replaced with no values when entry lacks it. After ADD mail=x
     * on an entry holding mail=a, the rollback replaces mail with [a]; after ADD phone on an entry
     * without phone, it replaces phone with nothing, removing it. The message ID is fixed at 1.
     */
    private LDAPMessage rollbackModifyRequest(SearchResultEntry entry, DataViewOpContext context, LDAPMessage mesageToRollback) 
    {
        // Build a new modify request to rollback the previous one
        ModifyRequest modifyRequest = mesageToRollback.getModifyRequest();
        // One rollback modification per original modification, in the same order; an attribute
        // modified twice gets two identical replaces.
        Modification[] rollbackMods = new Modification[modifyRequest.getModifications().length];
        int i = 0;
        for (Modification mod : modifyRequest.getModifications()) {
            // The lowercase name is used both to look up the entry's value and as the name of the
            // replacing attribute.
            String attrType = mod.getAttribute().getLowerName();
            Modification newMod;
            Attribute originalAttr = entry.getAttribute(attrType);
            if (originalAttr == null) {
                // Original attribute for this entry should be removed, in case there was a new add (replace)
                newMod = new Modification(Modification.MOD_TYPE_REPLACE, new Attribute(attrType));
            }
            else {
                // Replacing with the original values of the attribute
                newMod = new Modification(Modification.MOD_TYPE_REPLACE, originalAttr.duplicate());
            }
            rollbackMods[i] = newMod;
            i++;
        }
        ModifyRequest newModifyRequest = new ModifyRequest(modifyRequest.getEntryDN(), rollbackMods);
        Log.info(Category.SERVER_OP_DETAIL, "Rolling back the modification done on " + modifyRequest.getEntryDN());
        // Process the modify request with the given context
        return context.processModifyRequest(new LDAPMessage(1, newModifyRequest));
    }
    /**
     * Sorts each modification by the routing status each view gives the attribute, or its rule
     * dependencies for a virtual attribute. ALLOW, and UNDEFINED for dependencies, sends it to a
     * view's list; DENY on any dependency, or on both views for a plain attribute, fails the whole
     * request. A plain attribute that either view leaves UNDEFINED is also put in the unknown
     * list.
     */
    private boolean routeAttributes(JoinDataViewOpContext ctx,
                                    ModifyRequest modifyRequest) {
        LinkedList<Modification> attributesToModifyInPrimary = new LinkedList();
        LinkedList<Modification> attributesToModifyInSecondary = new LinkedList();
        LinkedList<Modification> attributesUnknown = new LinkedList();

        HashSet<String> attrnamesToModifyInPrimary = new HashSet();
        HashSet<String> attrnamesToModifyInSecondary = new HashSet();
        HashSet<String> attrnamesUnknown = new HashSet();

        boolean is_request_routable = true;

        Modification[] allAttributes = modifyRequest.getModifications();

        for (int i = 0; i < allAttributes.length; i++) {
            Modification currentAttr = allAttributes[i];

            // if the attributes is routable to both data view then it should be present in both
            // if the routing status is unknown for one, then it should be treated as unknown in both
            String currentAttrName = AttributeRule.normalizeAttributeName(
                    currentAttr.getAttribute().getName());
            boolean found = false;
            boolean attrAdded = false;
            boolean foundInSecondary = false;

            // A virtual attribute is routed through the stored attributes its rule depends on, not
            // through its own name.
            if (virtualAttributeRules.isVirtualAttribute(currentAttrName,
                    AttributeRule.TransformModel.MAPPING, false) ||
                    virtualAttributeRules.isVirtualAttribute(currentAttrName,
                            AttributeRule.TransformModel.VIRTUAL, false)) {
                // Dependencies under the primary prefix; an empty set means the rule does not use
                // the primary, and the attribute is not sent there.
                Iterator deps = virtualAttributeRules.getAttributeDependency(currentAttrName,
                        primarySource.prefix).iterator();
                EnumRoutingStatus routingStatus;
                String aName;

                if (deps.hasNext()) {
                    while (deps.hasNext()) {
                        aName = (String) deps.next();
                        routingStatus = primarySource.dataView.storable.getRoutingStatus(aName);
                        switch (routingStatus) {
                            case ALLOW:
                            case UNDEFINED:
                                attrnamesToModifyInPrimary.add(aName);
                                break;
                            case DENY:
                                // Recording the name lets processModifyRequest report which
                                // attribute could not be routed.
                                ctx.attrnameDenied = aName;
                                return false;
                        }
                    }
                    // The modification itself, not its dependencies, is queued for the primary;
                    // the adjustModifyRequest call later turns it into writes of the dependencies.
                    attrAdded = true;
                    attributesToModifyInPrimary.add(currentAttr);
                    found = true;
                }
                // With no secondary source only the primary dependencies are checked.
                if (secondarySource != null) {
                    deps = virtualAttributeRules.getAttributeDependency(currentAttrName,
                            secondarySource.prefix).iterator();
                    if (deps.hasNext()) {
                        while (deps.hasNext()) {
                            aName = (String) deps.next();
                            routingStatus = secondarySource.dataView.storable.getRoutingStatus(aName);
                            switch (routingStatus) {
                                case ALLOW:
                                case UNDEFINED:
                                    attrnamesToModifyInSecondary.add(aName);
                                    break;
                                case DENY:
                                    ctx.attrnameDenied = aName;
                                    return false;
                            }
                        }
                        // A modification already queued for the primary is duplicated, because
                        // isModsForSharedAttributesValid edits attribute values in place and the
                        // two views must not share one object.
                        if (attrAdded) {
                            attributesToModifyInSecondary.add(currentAttr.duplicate());
                        } else {
                            attributesToModifyInSecondary.add(currentAttr);
                            attrAdded = true;
                        }
                        // In the virtual branch foundInSecondary is never set, so every virtual
                        // attribute also reaches the unknown list below.
                        found = true;
                    }
                }
            } else {
                // A plain attribute takes its routing status directly from each view's storable
                // set.
                EnumRoutingStatus primarySourceRoutingStatus = primarySource.dataView.storable.
                        getRoutingStatus(currentAttrName);
                // Without a secondary source the secondary status counts as DENY, so such an
                // attribute never becomes unknown because of the secondary side.
                EnumRoutingStatus secondarySourceRoutingStatus = EnumRoutingStatus.DENY;
                if (secondarySource != null) {
                    secondarySourceRoutingStatus = secondarySource.dataView.storable.
                            getRoutingStatus(currentAttrName);
                }
                // Refused by both views, the attribute cannot go anywhere and the request fails.
                if (primarySourceRoutingStatus == EnumRoutingStatus.DENY &&
                    secondarySourceRoutingStatus == EnumRoutingStatus.DENY) {
                    ctx.attrnameDenied = currentAttrName;
                    return false;
                }

                // ALLOW queues it for the primary, DENY marks the primary as decided, and
                // UNDEFINED leaves found false so the attribute is treated as unknown.
                switch (primarySourceRoutingStatus) {
                    case ALLOW:
                        if (attrAdded) {
                            attributesToModifyInPrimary.add(currentAttr.duplicate());
                        } else {
                            attrAdded = true;
                            attributesToModifyInPrimary.add(currentAttr);
                        }
                        attrnamesToModifyInPrimary.add(currentAttrName);
                        found = true;
                        break;
                    case DENY:
                        found = true;
                        break;
                    default:
                        break;
                }

                // Same rule for the secondary, recorded in foundInSecondary.
                switch (secondarySourceRoutingStatus) {
                    case ALLOW:
                        if (attrAdded) {
                            attributesToModifyInSecondary.add(currentAttr.duplicate());
                        } else {
                            attrAdded = true;
                            attributesToModifyInSecondary.add(currentAttr);
                        }
                        attrnamesToModifyInSecondary.add(currentAttrName);
                        foundInSecondary = true;
                        break;
                    case DENY:
                        foundInSecondary = true;
                        break;
                    default:
                        break;
                }
            }
            // Undecided for either view means unknown even if the other view accepted it: ALLOW on
            // the primary with UNDEFINED on the secondary puts the modification both in the
            // primary list and in the unknown list.
            if (!found || !foundInSecondary) {
                attributesUnknown.add(currentAttr);
                attrnamesUnknown.add(currentAttrName);
            }
        }

        // The context lists are set only when non-empty, so null later means "nothing for this
        // view" throughout processModifyRequest.
        if (!attributesToModifyInPrimary.isEmpty()) {
            ctx.modsForPrimaryView = attributesToModifyInPrimary;
            ctx.attrnamesToModifyForPrimaryView = attrnamesToModifyInPrimary;
        }

        if (!attributesToModifyInSecondary.isEmpty()) {
            ctx.modsForSecondaryView = attributesToModifyInSecondary;
            ctx.attrnamesToModifyForSecondaryView = attrnamesToModifyInSecondary;
        }

        if (!attributesUnknown.isEmpty()) {
            ctx.modsUnknown = attributesUnknown;
            ctx.attrnamesUnknown = attrnamesUnknown;
        }
        // Never changed above, so reaching here means the request is routable; refusals return
        // false earlier.
        return is_request_routable;
    }

    /**
     * Returns an OPERATIONS_ERROR response when the primary search or modify context is missing,
     * otherwise null; the search context is checked first.
     */
    private LDAPMessage checkModifyContext(JoinDataViewOpContext ctx) {
        LDAPMessage errorMessage = null;

        if (ctx.primarySearchContext == null) {
            // 1 = operations error
            ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR,
                                                               "Can't retrieve search context to primary data view.");
            errorMessage = new LDAPMessage(ctx.clientOperation.messageID, modifyResponse);
            return errorMessage;
        }

        if (ctx.primaryModifyContext == null) {
            ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR,
                                                               "Can't retrieve modify context to primary data view.");
            errorMessage = new LDAPMessage(ctx.clientOperation.messageID, modifyResponse);
            return errorMessage;
        }
        return null;
    }

    /**
     * Tests each modification by applying it to entryAttrs, which callers pass as a copy or a
     * scratch list. Attributes named in sharedAttrs are skipped because they are checked jointly
     * elsewhere. A null or empty list is valid, a null attribute list is not, and the first
     * non-zero code from applyModification stops the loop with ldapError filled.
     */
    private boolean isModsValid(LinkedList<Modification> mods, AttributeList entryAttrs, LDAPError ldapError,
                                LinkedList<String> sharedAttrs) {
        if (mods == null || mods.isEmpty()) {
            return true;
        }

        if (entryAttrs == null) {
            return false;
        }

        for (Modification mod : mods) {
            if (sharedAttrs.contains(mod.getAttribute().getLowerName())) {
                continue;
            }
            if (entryAttrs.applyModification(mod, true, ldapError) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks attributes modified in both views against the union of both entries. Modifications on
     * these attributes are paired by position, which works because routeAttributes adds each one
     * to both lists in the original request order. Along the way the method updates both attribute
     * lists, narrows delete values per view, and removes modifications a view has nothing to do
     * with from modsForPrimary or modsForSecondary, which are the context's own lists.
     */
    private boolean isModsForSharedAttributesValid(LinkedList<Modification> modsForPrimary,
                                                   LinkedList<Modification> modsForSecondary, AttributeList primaryAttrs,
                                                   AttributeList secondaryAttrs, LinkedList<String> sharedAttrs,
                                                   LDAPError ldapError) {
        // With one side empty nothing is shared, so there is nothing to check.
        if (modsForPrimary == null || modsForSecondary == null) {
            return true;
        }

        LinkedList<Modification> curMods = new LinkedList<Modification>();
        LinkedList<Modification> otherMods = new LinkedList<Modification>();

        AttributeList curList = primaryAttrs;
        AttributeList otherList = secondaryAttrs;

        ArrayList<Modification> primaryModsToRemove = new ArrayList<Modification>();
        ArrayList<Modification> secondaryModsToRemove = new ArrayList<Modification>();

        ArrayList<Modification> primaryModifiedMods = new ArrayList<Modification>();
        ArrayList<Modification> secondaryModifiedMods = new ArrayList<Modification>();

        for (Modification mod : modsForPrimary) {
            if (sharedAttrs.contains(mod.getAttribute().getLowerName())) {
                curMods.add(mod);
            }
        }

        for (Modification mod : modsForSecondary) {
            if (sharedAttrs.contains(mod.getAttribute().getLowerName())) {
                otherMods.add(mod);
            }
        }

        // The two filtered lists should always pair up; a count mismatch is reported as an
        // internal error.
        if (curMods.size() != otherMods.size()) {
            if (ldapError != null) {
                ldapError.errorMessage = "Server Internal Error.";
                ldapError.errorCode = LDAPResultCode.OPERATIONS_ERROR;
            }

            return false;
        }

        for (int i = 0; i < curMods.size(); i++) {
            Modification curMod = curMods.get(i);
            Modification otherMod = otherMods.get(i);

            String attrType = curMod.getAttribute().getLowerName();
            String[] modValues = curMod.getAttribute().getStringValues();

            // Either attribute may be null when only one entry holds it.
            Attribute entryAttr = curList.getAttribute(attrType);
            Attribute otherAttr = otherList.getAttribute(attrType);

            switch (curMod.getModificationType()) {
                case Modification.MOD_TYPE_ADD: // add
                    // Neither entry holds the attribute: it is added to both scratch lists so
                    // later modifications in the request see it.
                    if (entryAttr == null && otherAttr == null) {
                        curList.addAttribute(curMod.getAttribute().duplicate(), false);
                        otherList.addAttribute(curMod.getAttribute().duplicate(), false);
                    }

                    // Only the secondary holds it: the added values are checked against the
                    // secondary values, then the attribute is added to the primary list.
                    if (entryAttr == null && otherAttr != null) {
                        if (otherAttr.applyModification(curMod, true, ldapError) != 0) {
                            return false;
                        }
                        curList.addAttribute(curMod.getAttribute().duplicate(), false);
                    }

                    if (entryAttr != null && otherAttr == null) {
                        if (entryAttr.applyModification(curMod, true, ldapError) != 0) {
                            return false;
                        }
                        otherList.addAttribute(curMod.getAttribute().duplicate(), false);
                    }

                    // Both hold it: the add fails only if some added value is already present in
                    // both. With primary mail [a,b] and secondary mail [b,c], the common values
                    // are [b]; adding b fails, adding c passes.
                    if ((entryAttr != null) && (otherAttr != null)) {
                        LinkedList<String> commonValues = new LinkedList<String>();
                        for (String value : otherAttr.getStringValues()) {
                            if (entryAttr.contains(value)) {
                                commonValues.add(value);
                            }
                        }

                        Attribute attrWithCommonValues = new Attribute(attrType,
                                commonValues.toArray(new String[commonValues.size()]));

                        if (attrWithCommonValues.containsOneOf(
                                curMod.getAttribute().getStringValues(), ldapError) == true) {
                            return false;
                        }

                        // Results are not checked; only the scratch attributes are updated so
                        // later modifications see the new values.
                        entryAttr.applyModification(curMod, false, ldapError);
                        otherAttr.applyModification(otherMod, false, ldapError);
                    }
                    break;
                case Modification.MOD_TYPE_DELETE: // delete
                    // Deleting an attribute neither entry has gives NO_SUCH_ATTRIBUTE.
                    if (entryAttr == null && otherAttr == null) {
                        if (ldapError != null) {
                            ldapError.errorMessage = "Attribute " + attrType + " not found.";
                            ldapError.errorCode = LDAPResultCode.NO_SUCH_ATTRIBUTE;
                        }
                        return false;
                    }

                    // Only the secondary holds it: the delete is checked there and the primary
                    // copy of the modification is dropped.
                    if (entryAttr == null && otherAttr != null) {
                        if (otherAttr.applyModification(curMod, true, ldapError) != 0) {
                            return false;
                        } else {
                            primaryModsToRemove.add(curMod);
                        }
                    }

                    // Only the primary holds it: the secondary copy is dropped.
                    if (entryAttr != null && otherAttr == null) {
                        if (entryAttr.applyModification(curMod, true, ldapError) != 0) {
                            return false;
                        } else {
                            secondaryModsToRemove.add(otherMod);
                        }

                    }

                    if (entryAttr != null && otherAttr != null) {
                        // A delete without values removes the whole attribute, so it is applied to
                        // both lists as is.
                        if (modValues.length == 0) {
                            entryAttr.applyModification(curMod, false, ldapError);
                            otherAttr.applyModification(curMod, false, ldapError);
                            break;
                        }

                        // Every value to delete must exist in at least one view; the union keeps
                        // the first-seen order.
                        LinkedHashSet<String> allValues = new LinkedHashSet<String>();
                        for (String value : entryAttr.getStringValues()) {
                            allValues.add(value);
                        }

                        for (String value : otherAttr.getStringValues()) {
                            allValues.add(value);
                        }

                        Attribute attrWithAllValues = new Attribute(attrType,
                                allValues.toArray(new String[allValues.size()]));

                        if (attrWithAllValues.containsAllOf(
                                curMod.getAttribute().getStringValues(), ldapError) == false) {
                            return false;
                        }

                        // Each view is sent only the values it holds. With primary [a,b],
                        // secondary [b,c] and delete [a,c], the primary modification becomes [a]
                        // and the secondary one [c]; deleting [a] alone removes the secondary
                        // modification.
                        LinkedList<String> newPriModValues = new LinkedList<String>();
                        LinkedList<String> newSecModValues = new LinkedList<String>();
                        for (String value : modValues) {
                            if (entryAttr.contains(value)) {
                                newPriModValues.add(value);
                            }
                            if (otherAttr.contains(value)) {
                                newSecModValues.add(value);
                            }
                        }

                        if (newPriModValues.size() != 0) {
                            // setValues changes the modification object that will later be sent,
                            // which is why routeAttributes gave each view its own copy.
                            curMod.getAttribute().setValues(newPriModValues.toArray(new String[newPriModValues.size()]));
                            entryAttr.applyModification(curMod, false, ldapError);
                            primaryModifiedMods.add(curMod);
                        } else {
                            primaryModsToRemove.add(curMod);
                        }

                        if (newSecModValues.size() != 0) {
                            otherMod.getAttribute().setValues(newSecModValues.toArray(new String[newSecModValues.size()]));
                            otherAttr.applyModification(otherMod, false, ldapError);
                            secondaryModifiedMods.add(otherMod);
                        } else {
                            secondaryModsToRemove.add(otherMod);
                        }
                    }
                    break;
                case Modification.MOD_TYPE_REPLACE: // replace
                    // A replace is tried on both lists; both use curMod, which carries the same
                    // values as its secondary twin.
                    if (curList.applyModification(curMod, true, ldapError) != 0) {
                        return false;
                    }
                    if (otherList.applyModification(curMod, true, ldapError) != 0) {
                        return false;
                    }
                    break;
                default:
                    break;
            }

        }

        // Removal from the caller's lists changes what processModifyRequest later sends; each
        // removal is logged as a warning.
        for (Modification mod : primaryModsToRemove) {
            modsForPrimary.remove(mod);
            Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, "Ignoring modification on attribute '" +
                    mod.getAttribute().getLowerName() + "' for primary view " + primaryDataView.nickName);
        }

        for (Modification mod : secondaryModsToRemove) {
            modsForSecondary.remove(mod);
            Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, "Ignoring modification on attribute '" +
                    mod.getAttribute().getLowerName() + "' for secondary view " + secondaryDataView.nickName);
        }
        // Narrowed modifications are logged as well, so an administrator can see that the request
        // sent differs from the client's.
        for (Modification mod : primaryModifiedMods) {
            Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, "Modified modification for attribute '" + mod.getAttribute().getLowerName()
                    + "' for primary view " + primaryDataView.nickName);
        }

        for (Modification mod : secondaryModifiedMods) {
            Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, "Modified modification for attribute '" + mod.getAttribute().getLowerName()
                    + "' for secondary view " + secondaryDataView.nickName);
        }

        return true;
    }

    /**
     * Reports whether ignoredMods holds a modification with the same lowercase attribute name and
     * the same modification type; values are not compared. A null list holds nothing.
     */
    private boolean isModIgnored(Modification mod, LinkedList<Modification> ignoredMods) {
        if (ignoredMods == null) {
            return false;
        }

        for (Modification iMod : ignoredMods) {
            if (iMod.getAttribute().getLowerName().
                    equals(mod.getAttribute().getLowerName()) &&
                    iMod.getModificationType() == mod.getModificationType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the lowercase names modified in both the primary and the secondary list. The inner
     * break stops after the first secondary match, but a name modified twice in the primary list
     * is added twice. Returns an empty list when either list is null.
     */
    private LinkedList computeSharedAttributes(JoinDataViewOpContext ctx) {

        LinkedList<String> sharedAttrs = new LinkedList();

        if (ctx.modsForPrimaryView == null) {
            return sharedAttrs;
        }

        if (ctx.modsForSecondaryView == null) {
            return sharedAttrs;
        }

        for (Modification primaryMod : ctx.modsForPrimaryView) {
            String primaryAttr = primaryMod.getAttribute().getLowerName();
            for (Modification secondaryMod : ctx.modsForSecondaryView) {
                if (secondaryMod.getAttribute().getLowerName().equals(primaryAttr)) {
                    sharedAttrs.add(primaryAttr);
                    break;
                }
            }
        }
        return sharedAttrs;
    }
    /**
     * Processes a Lightweight Directory Access Protocol (LDAP) add request message 
     * received from a client. This implementation creates context's within the
     * secondary data view if required.
     *
     * @param ctx The opearation context.
     * @param requestMessage The request message to process.
     */
    public LDAPMessage processAddRequest(JoinDataViewOpContext ctx, 
				 LDAPMessage requestMessage) {

	// The javadoc mentions contexts within the secondary view; they are opened further down, only
	// if a secondary add request is built.
	ClientOperation originalOperation = ctx.clientOperation;
	ClientConnection clientConnection = originalOperation.clientConnection;

	// Declare the message objects required
	LDAPMessage responseMessage = null;
	LDAPError ldapError = new LDAPError();
	// A field of the view, reset for every add; it stays true unless a dn mapping rule computes
	// realPrimaryDn below, and buildPrimaryAddRequest reads it to choose which DN form to use.
	useStashedDNInPrimary = true;	

	// Read-only views refuse before any child view is contacted.
	if(readOnly) {
		AddResponse addResponse = new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "Read-only data view.");
		responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
		return responseMessage;	
	}
	//Check if add request attributes are compatible
	ProtocolOp addResponseOp = checkAttributeFlow(requestMessage.getAddRequest());	
	// A non-null result from checkAttributeFlow is the ready refusal to send back.
	if(addResponseOp != null) {
		return new LDAPMessage(originalOperation.getMessageID(), addResponseOp);
	}
	
    //
    // Check that the search and add contexts to the primary data view are available
    //
	LDAPMessage errorMessage = checkAddContext(ctx);
	// Stops with OPERATIONS_ERROR when the primary search or add context is missing.
	if(errorMessage != null) {
		return errorMessage;
	}

	//
    // Build the mapped add message
    //
	LDAPMessage mappedAddRequestMessage = buildMappedAddMessage(ctx, requestMessage, ldapError);
	// A null mapped message means mapping failed; buildMappedAddMessage left the code and text in
	// ldapError.
	if(mappedAddRequestMessage == null) {
		AddResponse addResponse = new AddResponse(ldapError.errorCode, ldapError.errorMessage);
		responseMessage = new LDAPMessage(ctx.clientOperation.messageID, addResponse);
		return responseMessage;
	}
	AddRequest mappedAddRequest = mappedAddRequestMessage.getAddRequest();

	// Starts as the mapped DN and is replaced below if a dn mapping rule applies.
	String realPrimaryDn = mappedAddRequest.getFullyNormalizedDN();

    // Populate the aggregation join context with the add request
	ctx.aggregationContext = new VariableContext(mappedAddRequest);
	
	// The join-level dn rule derives the primary DN from the request values in the aggregation
	// context; failure answers NO_SUCH_OBJECT.
	if(virtualAttributeRules.isVirtualAttribute("dn", AttributeRule.TransformModel.MAPPING, false)) {
 		realPrimaryDn = virtualAttributeRules.getAdjustedRequestDn(primarySource.dataView, 
			ctx.aggregationContext, mappedAddRequest.getFullyNormalizedDN(), true, 
				ctx.errorBuffer, AttributeRule.TransformModel.MAPPING);
			
		if(ctx.errorBuffer.length() != 0) {
			AddResponse addResponse = new AddResponse(LDAPResultCode.NO_SUCH_OBJECT, "");
			responseMessage = new LDAPMessage(ctx.clientOperation.messageID, addResponse);
			return responseMessage; 
		}
		realPrimaryDn = DN.normalize(realPrimaryDn);
	        // The primary add must then use the mapped form, not the client's DN.
	        useStashedDNInPrimary = false;
	}

	//is a mapping dependent upon another inside primary's virtual attribute rules.
	if(primarySource.dataView.attributeRules != null &&
		primarySource.dataView.attributeRules.isVirtualAttribute("dn", AttributeRule.TransformModel.MAPPING, true)) {
		//The following overwrite of realDn is only done if there is a mapping rule upon
		//	another mapping rule.
 		realPrimaryDn = primarySource.dataView.attributeRules.getAdjustedRequestDn(primarySource.dataView,
			ctx.aggregationContext, mappedAddRequest.getFullyNormalizedDN(), true,
				ctx.errorBuffer, AttributeRule.TransformModel.MAPPING);

		if(ctx.errorBuffer.length() != 0) {
			AddResponse addResponse = new AddResponse(LDAPResultCode.NO_SUCH_OBJECT, "");
			responseMessage = new LDAPMessage(ctx.clientOperation.messageID, addResponse);
			return responseMessage;
		}
		realPrimaryDn = DN.normalize(realPrimaryDn);
        useStashedDNInPrimary = false;
	}
	
	// Make sure the entry being added does not exist in the request context
	try {
	    // The entry must not exist in the primary under the computed DN; an existing one gives
	    // ENTRY_ALREADY_EXISTS.
	    if (entryExists(ctx.primarySearchContext, realPrimaryDn, false)) {
		    AddResponse addResponse = new AddResponse(LDAPResultCode.ENTRY_ALREADY_EXISTS, "");
		    Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, 
				    "Entry " + realPrimaryDn + "corresponding to virtual dn " 
				    + mappedAddRequest.getFullyNormalizedDN() + " already exists");
            
		    responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
		    return responseMessage;
	    }
	} catch(UnableToGetInfoFromDataViewException e) {
            // A failed lookup is reported as OPERATIONS_ERROR with a fixed text; the child's own
            // code is not passed on here.
            AddResponse addResponse = new AddResponse(LDAPResultCode.OPERATIONS_ERROR, "Error while"+
                                " getting information from the primary data view.");
            responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
            return responseMessage;
	}
	
	//If the parent check is necessary
	if(primaryDataView.isParentCheckNeeded()) { 
		// Only when the primary view requires an existing parent.
		try {
	    	if(! parentEntryAlreadyExist(ctx.primarySearchContext, realPrimaryDn)) {
            	
				AddResponse addResponse = new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "Parent entry does not exist");
				Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, 
					"Entry " + realPrimaryDn + "corresponding to virtual dn " 
					+ mappedAddRequest.getFullyNormalizedDN() + " has no parent entry.");
				responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
		    	return responseMessage;
            
	    	}
		} catch(UnableToGetInfoFromDataViewException e) {
            AddResponse addResponse = new AddResponse(LDAPResultCode.OPERATIONS_ERROR, "Error while " +
				"getting information from the primary data view.");
            responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
            return responseMessage;
	    }
	}

       //
	// Parses the mapped add request message rout the attributes accordingly.
	// Attributes that can't be routed are recorded in the context.
    //
	routeAttributes(ctx, mappedAddRequest);
	    
	// Reject the request if some attributes could not be routed
	if(ctx.addsUnknown != null && !ctx.addsUnknown.isEmpty()) {
	    // Attributes neither view may store were recorded in ctx.addsUnknown by routeAttributes;
	    // the first one is named in the refusal, sent with code 1 (operations error).
	    return new LDAPMessage(originalOperation.messageID, new
				   AddResponse(1, "Attribute " + 
					       ctx.addsUnknown.get(0) + " can't be routed."));
	}

	// Build the "mapped" add primaryAddRequest
	AddRequest primaryAddRequest = buildPrimaryAddRequest(ctx, mappedAddRequest);
	
	// buildPrimaryAddRequest returns null with text in ctx.errorBuffer when rules fail or an
	// attribute cannot be stored in the primary.
	if(ctx.errorBuffer.length() != 0) {
	    return new LDAPMessage(originalOperation.messageID, new
				   AddResponse(1, "Unable to build primary add request (" + 
					       ctx.errorBuffer.toString() + ")."));
	}

	// Remains null when the entry needs no secondary part, or when an existing shared secondary
	// entry is reused below.
	AddRequest secondaryAddRequest = null;

	// Place the primary add context into the add aggregation context.
	// This is necessary to allow the secondary add request to be built if required.
	ctx.aggregationContext.put(primarySource.prefix, primaryAddRequest);
	// The primary request is in the aggregation context by now, so join rules can take values from
	// it when deriving the secondary DN.
	try {
	    secondaryAddRequest = buildSecondaryAddRequest(ctx, mappedAddRequest,
							   primaryAddRequest);
	} catch(JoinRulesComplianceFailureException e1) {
	    Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, 
		     "Entry " + requestMessage.getAddRequest().getEntryDN()
		     + " does not match the join rules.");
	    AddResponse addResponse = new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "The entry does not match the join rules.");
	    responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
	    return responseMessage;	
	}
	catch(NullSecondaryEntryDNException e1) {
	    Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, 
		     "Unable to build secondary dn for entry " +
		     requestMessage.getAddRequest().getEntryDN());
	    AddResponse addResponse = new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM, e1.toString());
	    responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
	    return responseMessage;	
	}

	// buildSecondaryAddRequest can also fail without throwing, by leaving text in ctx.errorBuffer
	// and returning null.
	if(ctx.errorBuffer.length() != 0) {
	    AddResponse addResponse = new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM, ctx.errorBuffer.toString());
	    responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
	    return responseMessage;					      
	}
	    
	
	// The existence and parent checks for the secondary entry may throw
	// UnableToGetInfoFromDataViewException, whose code is passed to the client.
	try {
			// if there is a secondary entry to be added, make sure it does not already exist
	    if (secondaryAddRequest != null) {
            
           // get context, need below

            if(ctx.secondarySearchContext == null)
                ctx.secondarySearchContext = secondaryDataView.getSearchContext(
				ctx.clientOperation,  ldapError, ctx);
            

            // Opened lazily and reused if present; both contexts are needed to check and then add
            // the secondary entry.
            if(ctx.secondaryAddContext == null)
                ctx.secondaryAddContext = secondaryDataView.getAddContext(
					ctx.clientOperation, ldapError, ctx);
      
            // Without both contexts the join cannot be completed, so UNAVAILABLE is returned
            // before the primary is written.
            if(ctx.secondarySearchContext == null || ctx.secondaryAddContext == null) {
                AddResponse addResponse = new AddResponse(LDAPResultCode.UNAVAILABLE, "Unable to allocate " +
                                "context to secondary data view.");
                responseMessage = new LDAPMessage(originalOperation.messageID,
				    addResponse);
                return responseMessage;	
            } 
            
            // An existing secondary entry is an error unless secondary entries are shared and the
            // request only repeats what joining needs: objectclass, the naming attribute with
            // exactly the RDN value, and joined attributes.
            if (entryExists(ctx.secondarySearchContext, secondaryAddRequest.getFullyNormalizedDN(), false)) {
				boolean returnError = false;

				// Non-shared secondary entries cannot be reused.
				if (!secondarySource.dataView.sharedEntries) {
					returnError = true;
				} else {
					//verify that the things that are joined are the same
					String[] joinAttrs = getJoinRules().getJoinedSecondaryAttributes();
					// Shared entries need joined attributes to compare; without them reuse is
					// refused.
					if (joinAttrs == null || joinAttrs.length == 0) {
						returnError = true;
					} else {
						boolean found = false;
						//get list of attributes in the add for a search of this entry.
						String ndn = secondaryAddRequest.getNormalizedDN();
						// The first RDN of the secondary DN gives the naming attribute and value:
						// uid=a,ou=hr gives uid and a.
						String[][] dnComponents = DN.explode(ndn);
						String namingAttr = dnComponents[0][0];
						String namingValue = dnComponents[0][1];
						
						Attribute [] attrs = secondaryAddRequest.getAttributeList().getAttributes();
						for (int i=0; i < attrs.length; i++)  {
							if (attrs[i].getName().equalsIgnoreCase("objectclass") ) {
								continue;
							} else if (attrs[i].getName().equalsIgnoreCase(namingAttr)) {
								String[] v = attrs[i].getStringValues();
								// The naming attribute must hold exactly the RDN value, compared
								// without case.
								if (v.length != 1 || !v[0].equalsIgnoreCase(namingValue)) {
									returnError = true;
									break;

								}
							} else {
								//check if equal joined attributes...
								for (int j=0; j < joinAttrs.length; j++) {
									if(joinAttrs[j].equalsIgnoreCase(attrs[i].getName())) {
										found = true;
										break;

									}
								}
								if (!found) {
									returnError = true;
									break;
								}
							}
						}
					}
				}
				// When reuse is accepted the secondary request is dropped, and only the primary
				// entry is added.
				if (returnError) { 
					return new LDAPMessage(originalOperation.messageID, new AddResponse(LDAPResultCode.ENTRY_ALREADY_EXISTS, 
						secondaryAddRequest.getFullyNormalizedDN() ));

				} else {
					secondaryAddRequest = null;
				}
			}
	        }
	    
		} catch(UnableToGetInfoFromDataViewException e) {
            // The data view's own error code is reported with a fixed message.
            AddResponse addResponse = new AddResponse(e.getErrorCode(), 
                        "Error while getting information from the secondary data view.");
            responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
            return responseMessage;
		}
	    
	// Parent check on the secondary, run only when a secondary entry will actually be added.
	if(secondaryAddRequest != null && secondaryDataView.isParentCheckNeeded()) {
	    try {
	    	if(! parentEntryAlreadyExist(ctx.secondarySearchContext, 
				    	     secondaryAddRequest.getFullyNormalizedDN())) {
				AddResponse addResponse = new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "Parent entry does not exist.");
				responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
		    	return responseMessage;		
	    	}
		} catch(UnableToGetInfoFromDataViewException e) {
            AddResponse addResponse = new AddResponse(e.getErrorCode(), 
			"Error while getting information from the secondary data view.");
            responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
            return responseMessage;
	    }
	}

	// The primary is added before the secondary so that its failure leaves nothing to undo.
	LDAPMessage primaryAddRequestMessage = new LDAPMessage(ctx.clientOperation.operationID,
							   primaryAddRequest);
	
	// The primary result is the response unless a secondary add follows.
	LDAPMessage primaryAddResponse =
	    ctx.primaryAddContext.processAddRequest(primaryAddRequestMessage);
	responseMessage = primaryAddResponse;

	// if the primary add response is successful, add a record of it in the 
	// context in case the client disconnects in the middle of an add operation
	if (primaryAddResponse.getAddResponse().getResultCode() == LDAPResultCode.SUCCESS) {
	    // Recorded so rollbackAddRequest can remove the primary entry if the client operation ends
	    // before the add completes.
	    ctx.primaryAddedEntryDN = primaryAddRequest.getEntryDN();

	    // if the secondary add 
	    if(secondaryAddRequest != null) {
		// Sent only after the primary add succeeded.
		LDAPMessage secondaryAddRequestMessage = new LDAPMessage(ctx.clientOperation.messageID,
		    				secondaryAddRequest);
		// Instead of leaving this up to the LDAPDataView.java, to check for strings that
		// need to be converted to byte arrays, let's take some special advantage of what we
		// know here in the JoinDataView.java
		updateDNSyntaxSecondaryAttributes(secondaryAddRequestMessage);

		// The secondary add context was opened during the existence checks above.
		LDAPMessage secondaryAddResponse =
		    ctx.secondaryAddContext.processAddRequest(secondaryAddRequestMessage);
		
		// From here the client sees the secondary result, success or failure.
		responseMessage = secondaryAddResponse;

		// Take into account the rollback strategy
		if(secondaryAddResponse.getAddResponse().getResultCode() 
		   != 0) {
		    // The primary entry is removed only when the server is configured to revert adds on
		    // failure; otherwise it stays and the secondary error is still returned.
		    if(isRollbackEnabled(ctx)) {
			    ctx.primaryAddContext.rollbackAddRequest(primaryAddRequest.getEntryDN());
		    }
		} else {
		    // Recorded only on success, so rollbackAddRequest removes only what was really added.
		    ctx.secondaryAddedEntryDN = secondaryAddRequest.getEntryDN();
		}
		
	    }
	}
	// The primary response when the primary failed or no secondary add was needed, otherwise the
	// secondary response.
	return responseMessage;
    }

    /**
     * Processes an import request, importing the primary entry and, if required,
     * the secondary entry into their data views.
     * @param requestMessage The request message to process.
     */
    public LDAPMessage processImportRequest(JoinDataViewOpContext ctx,
                                 LDAPMessage requestMessage, String baseDir) {

        // Import follows the add path without its read-only, existence and parent checks and
        // without dn mapping rules, and writes through processImportRequest on each child context
        // with the given base directory.
        ClientOperation originalOperation = ctx.clientOperation;
        ClientConnection clientConnection = originalOperation.clientConnection;

        LDAPMessage responseMessage = null;
        // Receives the mapping error from buildMappedAddMessage.
        LDAPError ldapError = new LDAPError();

        //
    // Build the mapped add message
    //
        LDAPMessage mappedAddRequestMessage = buildMappedAddMessage(ctx, 
                    requestMessage, ldapError);
        // Mapping failures are answered with the code set by buildMappedAddMessage.
        if(mappedAddRequestMessage == null) {
        AddResponse addResponse = new AddResponse(ldapError.errorCode,
                                ldapError.errorMessage);
        responseMessage = new LDAPMessage(ctx.clientOperation.messageID, addResponse);
        return responseMessage;
    }
        AddRequest mappedAddRequest = mappedAddRequestMessage.getAddRequest();


    //
    // Parses the mapped add request message rout the attributes accordingly.
    // Attributes that can't be routed are recorded in the context.
    //
        routeAttributes(ctx, mappedAddRequest);
            
    // Reject the request if some attributes could not be routed
    if(ctx.addsUnknown != null && !ctx.addsUnknown.isEmpty()) {
            // Attributes no view accepts cancel the import, answered with code 1 as in the add
            // path.
            return new LDAPMessage(originalOperation.messageID, new
                       AddResponse(1, "Attribute " +
                           ctx.addsUnknown.get(0) + " can't be routed."));
    }

    // Created after routing and never given the primary request, so join rules that need primary
    // values see only the mapped request.
    ctx.aggregationContext = new VariableContext(mappedAddRequest);

    // Reads useStashedDNInPrimary as last left by an add, since the import path does not set it.
    AddRequest primaryAddRequest = buildPrimaryAddRequest(ctx, mappedAddRequest);

    if(ctx.errorBuffer.length() != 0) {
            return new LDAPMessage(originalOperation.messageID, new
                       AddResponse(1, "Unable to build primary add request (" +
                           ctx.errorBuffer.toString() + ")."));
    }

    AddRequest secondaryAddRequest = null;

    try {
        // Same join-rule checks as for an add; failures give UNWILLING_TO_PERFORM.
        secondaryAddRequest = buildSecondaryAddRequest(ctx, mappedAddRequest,
                               primaryAddRequest);
    } catch(JoinRulesComplianceFailureException e1) {
        AddResponse addResponse = new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "The entry does not match the join rules.");
        responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
        return responseMessage;
    }
    catch(NullSecondaryEntryDNException e1) {
            AddResponse addResponse = new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM, e1.toString());
        responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
        return responseMessage;
    }

        LDAPMessage primaryAddRequestMessage = new
        LDAPMessage(ctx.clientOperation.operationID,
                               primaryAddRequest);

    // The primary entry is imported first; a failure there ends the import for this entry.
    LDAPMessage primaryAddResponse =
        ctx.primaryAddContext.processImportRequest(primaryAddRequestMessage, baseDir);
    responseMessage = primaryAddResponse;

    // if the primary add response is successful, add a record of it in the
    // context in case the client disconnects in the middle of an add operation
    if (primaryAddResponse.getAddResponse().getResultCode() == LDAPResultCode.SUCCESS) {
        // Recorded for rollbackAddRequest.
        ctx.primaryAddedEntryDN = primaryAddRequest.getEntryDN();

    // if the secondary add
    if(secondaryAddRequest != null) {
        LDAPMessage secondaryAddRequestMessage = new LDAPMessage(ctx.clientOperation.messageID,
                        secondaryAddRequest);

        LDAPMessage secondaryAddResponse =
            ctx.secondaryAddContext.processImportRequest(secondaryAddRequestMessage, baseDir);

        responseMessage = secondaryAddResponse;

        // On a secondary import failure the primary entry is kept; only success is recorded.
        if(secondaryAddResponse.getAddResponse().getResultCode()
           == 0) {
            ctx.secondaryAddedEntryDN = secondaryAddRequest.getEntryDN();
        }
        }
        }
        // Last child response, as in processAddRequest.
        return responseMessage;
    }

    /**
     * Returns an OPERATIONS_ERROR response naming the missing primary context, search first then
     * add, or null when both exist.
     */
    private LDAPMessage checkAddContext(JoinDataViewOpContext ctx)
	{
		LDAPMessage errorMessage = null;
        
		if(ctx.primarySearchContext == null) {
		AddResponse addResponse = new AddResponse(LDAPResultCode.OPERATIONS_ERROR, 
											      "Can't retrieve search context to primary data view.");
		errorMessage = new LDAPMessage(ctx.clientOperation.messageID, addResponse);
		return errorMessage;
		}
		if(ctx.primaryAddContext == null) {
			AddResponse addResponse = new AddResponse(LDAPResultCode.OPERATIONS_ERROR, 
													  "Can't retrieve add context to primary data view.");		
			errorMessage = new LDAPMessage(ctx.clientOperation.messageID, addResponse);
			return errorMessage;
		}
		
		return null;

	}
    
    /**
     * Builds the secondary add request given the information available in the join
     * context and the primary add request after modifcation by the routeAttribute method.
     */
    private AddRequest buildSecondaryAddRequest(JoinDataViewOpContext ctx, AddRequest
                        addRequest, AddRequest primaryAddRequest)
        throws JoinRulesComplianceFailureException, 
        NullSecondaryEntryDNException {
        
        // Without a context or a primary request there is nothing to build, and null is returned.
        if(ctx != null && primaryAddRequest != null) {

            // the secondary dn is only required when there are attributes for the secondary view
            boolean checkDN = true;

        // The secondary DN is only required when there are secondary attributes; otherwise DN
        // failures are tolerated and later steps decide.
        if(ctx.addsForSecondaryView == null || ctx.addsForSecondaryView.isEmpty())
		checkDN = false;

        String secondaryEntryDN = null;
        // if the join rules contain an expression which describes how to get the secondary entry
        // dn from the primary entry
        if(getJoinRules().isDNmapped()) {
               // DN-mapped rules resolve the secondary DN from values in the aggregation context
               // and the two view bases.
               secondaryEntryDN = getJoinRules().resolveDn(ctx.aggregationContext,
                                     primarySource.dataView.normalizedViewBaseDN,
                     secondarySource.dataView.normalizedViewBaseDN,
                                     ctx.errorBuffer);
           // Failure throws only when checkDN is set; otherwise secondaryEntryDN may stay null.
           if((secondaryEntryDN == null || ctx.errorBuffer.length() != 0) && checkDN) {
            throw new NullSecondaryEntryDNException("Unable to build secondary dn for entry " +
                               primaryAddRequest.getEntryDN() + " (" + 
                               ctx.errorBuffer.toString() + ").");
           }
        } else {
            // otherwise, if the dn of the secondary data view is virtual,
            // build it from the joined attribute values

	    if (secondarySource.dataView.attributeRules.isVirtualAttribute("dn",
					AttributeRule.TransformModel.STORE_AND_FORGET, true) ||
	        secondarySource.dataView.attributeRules.isVirtualAttribute("dn",
					AttributeRule.TransformModel.MAPPING, true)) {
				
		
	        // For a virtual secondary dn, each joined secondary attribute becomes a variable set
	        // to the value of the primary attribute at the same position: joined primary [uid] and
	        // secondary [employeeid] put employeeid = the request's uid value.
	        String[] variables = getJoinRules().getJoinedSecondaryAttributes();
                // Positions with no primary value remain null and are stored as null variables.
                String[] values = new String[variables.length];

                String[] primaryJoinedAttrs = getJoinRules().getJoinedPrimaryAttributes();

                // get real values to filter on
                for(int i = 0; i < primaryJoinedAttrs.length; i++) {
                    if(addRequest.getAttribute(primaryJoinedAttrs[i]) != null) {
                    // Only a single value is read, even for a multi-valued attribute.
                    values[i] = addRequest.getAttribute(primaryJoinedAttrs[i]).getStringValue();
                    }
                }

                for(int i = 0; i < variables.length; i++) {
                    // Variables are added to the same aggregation context that the attribute rules
                    // read.
                    ctx.aggregationContext.put(variables[i],values[i]);
                }

                // get the adjusted DN
                secondaryEntryDN = secondarySource.dataView.attributeRules.
                  getAdjustedRequestDn(secondarySource.dataView,ctx.aggregationContext, 
                      secondaryEntryDN, true, 
                      ctx.errorBuffer, AttributeRule.TransformModel.STORE_AND_FORGET); 
               
            //if this failed
            if((ctx.errorBuffer.length() != 0 || secondaryEntryDN == null) && checkDN) {
                    throw new NullSecondaryEntryDNException("Unable to build secondary entry dn (" +
                                ctx.errorBuffer.toString() + ").");
                }
                
               
            }

        }

        Attribute[] secondaryAttributes = null;

        // A null list gives an empty attribute array rather than an error.
        if(ctx.addsForSecondaryView == null) {
            secondaryAttributes = new Attribute[0];
        } else {
            secondaryAttributes =
            ctx.addsForSecondaryView.toArray(new Attribute[ctx.addsForSecondaryView.size()]);
        }            

        // The adjusted list is built from the secondary attributes only; the primary ones never
        // reach this request.
        AttributeList secondaryAttributeList = new AttributeList(secondaryAttributes);
        AddRequest secondaryAddRequest = new AddRequest(secondaryEntryDN, secondaryAttributeList);
	    
	    // Rules may add, rename or compute attributes for the secondary view.
	    if(virtualAttributeRules != null) {
		virtualAttributeRules.adjustAddRequest(ctx.aggregationContext, secondaryAddRequest
			       , secondarySource.dataView, ctx.errorBuffer, true);
	    }

        // if no attributes in the secodary add request, there is no need to send it to the secondary.
        if(secondaryAddRequest.getAttributeList().size() == 0) {
            // Nothing to store in the secondary, so no secondary add is made.
            return null;
        }
        // Errors left by adjustAddRequest also end with null; callers inspect ctx.errorBuffer to
        // tell this from "nothing to add".
        if(ctx.errorBuffer.length() != 0) {
            return null;
        }
    
        // Used to detect an entry holding nothing but join attributes.
        String[] joinAttrs = getJoinRules().getJoinedSecondaryAttributes();
        String[] secondaryAttrs =
            secondaryAddRequest.getAttributeList().getAttributeNames();

        // skipSecondary stays true only if every secondary name equals every join name ignoring
        // case; a single attribute employeeid with join attribute employeeid skips the add.
        if (secondaryEntryCreationControl && secondaryAttrs.length == joinAttrs.length) {
            boolean skipSecondary = true;
            for (String secondary: secondaryAttrs) {
                for (String join: joinAttrs) {
                    if (!secondary.equalsIgnoreCase(join)) 
                    skipSecondary = false;
                }
            }
            if (skipSecondary)
                return null;
        }

		// The string "null" is checked too, for a DN that came out of string building.
		if(secondaryAddRequest.getEntryDN() == null || 
			secondaryAddRequest.getEntryDN().equalsIgnoreCase("null")) {
		throw new NullSecondaryEntryDNException("Unable to build secondary entry dn.");
		}

		// The new entry must contain its own RDN value; the naming pair is added when missing.
		String ndn = secondaryAddRequest.getNormalizedDN();
		String[][] dnComponents = DN.explode(ndn);
		if (dnComponents != null && dnComponents.length != 0) {
			String namingAttr = dnComponents[0][0];
			String namingValue = dnComponents[0][1];
	    	AttributeList attrList = secondaryAddRequest.getAttributeList();

			//check is naming value is present as an attribute.
			Attribute attr = attrList.getAttribute(namingAttr);
			boolean found = false;
			if (attr != null) {	
				String[] values = attr.getStringValues();
				for (String s: values) {
					if (s.equalsIgnoreCase(namingValue))
                found = true;
				}		
			}

			if (!found)
                attrList.addAttribute(new Attribute(namingAttr, namingValue));
		}


		//ensure that all of the attributes are allowed within the datastore

		secondaryAttributes = secondaryAddRequest.getAttributeList().getAttributes();

		// Every attribute must be storable in the secondary; the first refused one is named in
		// ctx.errorBuffer and null is returned.
		for (int i=0; i < secondaryAttributes.length; i++) {
			if (!secondarySource.dataView.storable.isAllowed(
				secondaryAttributes[i].getName())) {
				ctx.errorBuffer.append("Attribute '" + secondaryAttributes[i].getName() + 
					"' cannot be stored in secondary data view.");
				return null;
			}
		}
		//end verification that all attributes are allowed within the data store
            	if(!getJoinRules().isDNmapped() && 
            !(getJoinRules().matchNew(secondaryAddRequest, primaryAddRequest) ||
              getJoinRules().complyNew(secondaryAddRequest, primaryAddRequest,
				       ctx.aggregationContext, ctx.errorBuffer))) {
            // if the secondary add request does not comply with the join rules
            throw new JoinRulesComplianceFailureException();
        }

        // Reached when the join rules are DN-mapped, or when matchNew or complyNew accepted the
        // pairing of the two requests.
        return secondaryAddRequest;
        } else {
            // Null when ctx or primaryAddRequest was null.
            return null;
        }        
    }
    //--------------------------------------------------------------------------

    private AddRequest buildPrimaryAddRequest( JoinDataViewOpContext ctx, AddRequest addRequest ) {

	// Builds the primary part of an add from ctx.addsForPrimaryView, which routeAttributes always
	// sets, possibly empty.
	if( ctx == null || addRequest == null )
	    return null;

	// Make attribute array
	Attribute[] primaryAttributes = ctx.addsForPrimaryView.toArray( new Attribute[ctx.addsForPrimaryView.size()]);
	// The attribute list is built from the routed objects, not copies.
	AttributeList primaryAttributeList = new AttributeList( primaryAttributes );	    

	AddRequest primaryAddRequest = null;
	// Without a dn mapping rule the client's DN is used, normalised without case; with one, the
	// normalised DN the rule produced is used.
	if (useStashedDNInPrimary) {
	    primaryAddRequest = new AddRequest(DN.normalizeNoCase(addRequest.getEntryDN()), primaryAttributeList);
	} else {
	    primaryAddRequest = new AddRequest(addRequest.getNormalizedDN(), primaryAttributeList);
	}

	// apply translation & mapping rules from primary view
	if( virtualAttributeRules != null ) {
	    // "true" means that we apply primary view scripts
	    virtualAttributeRules.adjustAddRequest( ctx.aggregationContext, primaryAddRequest, primarySource.dataView, ctx.errorBuffer, true);
	}

	// Text left by the rules makes the caller reject the add.
	if( ctx.errorBuffer.length() != 0 ) 
	    return null;

	String   ndn = primaryAddRequest.getNormalizedDN();
	// First RDN of the DN: cn=alice,ou=people gives cn and alice, and the naming value is added to
	// the entry when missing.
	String[][] expndn = DN.explode( ndn );

	// Make sure the naming attribute and value of the RDN are in the entry
	AttributeList attrList = primaryAddRequest.getAttributeList();
	if( (expndn != null) && (expndn.length != 0) ) {
	    String namingAttr = expndn[0][0];
	    String namingValue = expndn[0][1];
	    Attribute attr = attrList.getAttribute( namingAttr );
	    boolean found = false;

	    if( attr != null ) {
		String[] values = attr.getStringValues();
		for (String s : values)
		    if (s.equalsIgnoreCase(namingValue))
			found = true;
	    }
	    
	    if (!found)
		attrList.addAttribute( new Attribute( namingAttr, namingValue ) );
	}
	
	// Checked again since the RDN step shares the same buffer.
	if ( ctx.errorBuffer.length() != 0 ) 
	    return null;

	// The final attribute list, after rules and the naming attribute, must be storable in the
	// primary view.
	primaryAttributes = primaryAddRequest.getAttributeList().getAttributes();
	for (int i=0; i<primaryAttributes.length; i++) {
	    if (!primarySource.dataView.storable.isAllowed(primaryAttributes[i].getName())) {
		  // Cannot be modified in backend DataView
		 ctx.errorBuffer.append( "Attribute '" + primaryAttributes[i].getName() + "' is not writable.");
		 
		 return null;
	    }
	}

	// Callers also read ctx.errorBuffer, since null covers both missing input and errors.
	return primaryAddRequest;
    }

    //--------------------------------------------------------------------------

    private void routeAttributes( JoinDataViewOpContext ctx, AddRequest addRequest ) {

	// Routes each attribute of an add by the storable sets of both views: a plain attribute goes
	// to every view that may store it, a virtual one by its dependencies. Attributes no view takes
	// go to ctx.addsUnknown.
	LinkedList<Attribute> attributesToAddInPrimary = new LinkedList<Attribute>();
	LinkedList<Attribute> attributesToAddInSecondary = new LinkedList<Attribute>();
	LinkedList<Attribute> attributesUnknown = new LinkedList<Attribute>();

	// Find atributes to add in backend view
	
	Attribute[] allAttributes = addRequest.getAttributeList().getAttributes();
	for( int i = 0; i < allAttributes.length;  i++ ) {
	    // Cleared as soon as any view accepts the attribute.
	    boolean isAttributeUnknown = true;
	    boolean attrAdded = false;
	    String currentAttrName = AttributeRule.normalizeAttributeName(allAttributes[i].getName());

	    // A virtual attribute is accepted by a view only if every dependency under that view's
	    // prefix is storable there.
	    if (virtualAttributeRules.isVirtualAttribute(currentAttrName, AttributeRule.TransformModel.MAPPING, false) ||
		virtualAttributeRules.isVirtualAttribute(currentAttrName, AttributeRule.TransformModel.VIRTUAL, false)) {

		// Case of virtual attributes.  All transient attributes must be in the primary view
		Iterator deps = virtualAttributeRules.getAttributeDependency(currentAttrName, primarySource.prefix).iterator();
		// Starts true, so a virtual attribute with no primary dependencies still gets its
		// secondary check.
		boolean allowed = true;
		if (deps.hasNext()) {
		    while(deps.hasNext()) {
			String aName = (String)deps.next();
			if(!primarySource.dataView.storable.isAllowed(aName)) {
			    allowed = false;
			    break;
			}
		    }
		
		    // Queued for the primary only when it has primary dependencies and all of them are
		    // storable.
		    if (allowed) {
			attributesToAddInPrimary.add(allAttributes[i]);
			attrAdded = true;
			isAttributeUnknown = false;
		    }
		}

		// The secondary check runs only if the primary dependencies were allowed; a refused
		// primary dependency leaves the attribute unknown unless it was queued already.
		if (secondarySource != null && allowed) {
		    deps = virtualAttributeRules.getAttributeDependency(currentAttrName, secondarySource.prefix).iterator();
		    if (deps.hasNext()) {
			while(deps.hasNext()) {
			    String aName = (String)deps.next();
			    if (!secondarySource.dataView.storable.isAllowed(aName))
				allowed = false;
			}
			
			// As in the modify routing, an attribute already queued for the primary is duplicated
			// for the secondary.
			if (allowed) {
			    if (attrAdded)
				attributesToAddInSecondary.add(allAttributes[i].duplicate());
			    else {
				attrAdded = true;
				attributesToAddInSecondary.add(allAttributes[i]);
			    }
			
			    isAttributeUnknown = false;
			}
		    }
		}
		
	    } else {
		// A plain attribute goes to each view whose storable set allows its name.
		if( primarySource.dataView.storable.isAllowed( currentAttrName )){
		    attrAdded = true;
		    attributesToAddInPrimary.add(allAttributes[i]);
		    isAttributeUnknown = false;
		}

		if( secondarySource != null &&
			secondarySource.dataView.storable.isAllowed( currentAttrName )) {
		    if( attrAdded ) {
			attributesToAddInSecondary.add( allAttributes[i].duplicate() );
		    }
		    else {
			attributesToAddInSecondary.add( allAttributes[i]);
			attrAdded = true;
		    }
		    isAttributeUnknown = false;
		}
	    }

	    // An attribute that no view accepted makes the add fail in processAddRequest.
	    if( isAttributeUnknown ) {
		attributesUnknown.add( allAttributes[i] );
	    }
	}

	// Always set, even when empty, because buildPrimaryAddRequest converts it without a null
	// check.
	ctx.addsForPrimaryView = attributesToAddInPrimary;
	
	// A secondary entry needs object classes: the request's objectclass attribute is appended when
	// the secondary may store it and none was routed there.
	if( !attributesToAddInSecondary.isEmpty() ) {
	    // Check if secondary entry has object class
	    boolean addOcl=true;
	    for( int i = 0; i < attributesToAddInSecondary.size() ; i++ ) {
		if (attributesToAddInSecondary.get(i).getName().equalsIgnoreCase("objectclass")) {
		    addOcl=false;
		    break;
		}
	    }
	    
	    if( secondarySource.dataView.storable.isAllowed("objectclass") && addOcl ) {
		// Add objectclass attribute
		attributesToAddInSecondary.add( addRequest.getAttributeList().getAttribute("objectclass") );
	    }
	}

	// Set generated or modified attribute / attributes
	if( !attributesToAddInSecondary.isEmpty() )
	    ctx.addsForSecondaryView = attributesToAddInSecondary;

	// Left null when every attribute was routed, which is what processAddRequest tests.
	if( !attributesUnknown.isEmpty() )
	    ctx.addsUnknown = attributesUnknown;
    }

    //--------------------------------------------------------------------------

    private LDAPMessage buildMappedAddMessage(JoinDataViewOpContext ctx, LDAPMessage requestMessage, LDAPError ldapError) {
	// Works on a duplicate so mapping never changes the client's request.
	AddRequest originalAddRequest = requestMessage.getAddRequest();

	// clone original addrequest
	LDAPMessage mappedAddMessage = new LDAPMessage
	    (ctx.clientOperation.operationID,
	     originalAddRequest.duplicate(),
	     requestMessage.getControls());

	// Errors are collected locally and reported as UNWILLING_TO_PERFORM through ldapError.
	StringBuffer errorBuffer = new StringBuffer();
	mapAddRequest(mappedAddMessage, errorBuffer);

	// A null return together with the filled ldapError tells the caller mapping failed.
	if(errorBuffer.length() != 0) {
	    ldapError.errorCode = LDAPResultCode.UNWILLING_TO_PERFORM;
	    ldapError.errorMessage = errorBuffer.toString();
	    return null;
	}

	return mappedAddMessage;
    }

    //--------------------------------------------------------------------------


    private LDAPMessage buildSecondarySearchMessage( JoinDataViewOpContext ctx, SearchResultEntry primaryEntry) {

        // Builds the request that reads a modified entry's secondary partner. With DN-mapped join
        // rules it is a base search on the resolved DN; otherwise a subtree search of the
        // secondary base with the join filter.
        VariableContext variableContext = ctx.aggregationContext;
        StringBuffer errorBuffer = ctx.errorBuffer;

	String secondaryBaseDn = null;
	SearchFilter secondaryFilter = null;
	int secondaryScope;

	// DN-mapped rules give a one-to-one link, so the resolved DN can be read directly.
	if (getJoinRules().isDNmapped()) {
	    // dn is mapped from primary to secondary and there should be
	    // -- a one-to-one relationship

	    secondaryBaseDn = getJoinRules().resolveDn(variableContext,
					       primaryDataView.normalizedViewBaseDN,
					       secondaryDataView.normalizedViewBaseDN,
					       errorBuffer );
	    // Errors are logged and give a null message.
	    if (errorBuffer.length() != 0) {
		Log.info(Category.INTERNAL,"Unable to build secondary dn " + "associated with entry "
			 + primaryEntry.getEntryDN() + " ("
			 + errorBuffer.toString() + ")");

		return null;
	    }
	    // base object scope
	    secondaryScope = 0;

	    // this should be any entry (we already have a joined/matching primary)
	    secondaryFilter = SearchFilter.createFilterFromString("(objectclass=*)");

	} else {
	    // dn is not mapped between primary and secondary view there should be
	    // -- a one-to many relationship

	    secondaryBaseDn = secondaryDataView.normalizedViewBaseDN;
	    // subtree scope
	    secondaryScope = 2;

	    // complyNew with a null filter builds the join condition from the primary values in the
	    // aggregation context.
	    secondaryFilter = getJoinRules().complyNew(null, variableContext );

	    if (errorBuffer.length() != 0) {
		Log.info(Category.INTERNAL,"Unable to build secondary filter " + "associated with entry "
			 + primaryEntry.getEntryDN() + " ("
			 + errorBuffer.toString() + ")");

		return null;
	    }
	}

	// The context's own set is reused, so objectclass is also added to
	// ctx.attrnamesToModifyForSecondaryView.
	HashSet<String> secondaryAttributesToReturn = ctx.attrnamesToModifyForSecondaryView;
	if (secondaryAttributesToReturn == null)
	    secondaryAttributesToReturn = new HashSet<String>();

        // Add objectclass
        secondaryAttributesToReturn.add("objectclass");

	// build new search request

	SearchRequest  secondarySearchRequest =
	    new SearchRequest( secondaryBaseDn, secondaryScope, secondaryFilter);

	// Internal read, so the message ID is fixed at 1.
	LDAPMessage secondarySearchRequestMessage =
	    new LDAPMessage( 1, secondarySearchRequest );

	return secondarySearchRequestMessage;
    }

    //--------------------------------------------------------------------------

    private LDAPMessage buildPrimarySearchMessage( JoinDataViewOpContext ctx, String dn ) {
	// Primary attributes to be returned
        HashSet<String> primaryAttributesToReturn = ctx.attrnamesToModifyForPrimaryView;
        // Builds the base search that reads the primary entry during a modify. The context's name
        // set is reused and gains objectclass, and the joined primary attributes when secondary or
        // unknown modifications exist.
        if (primaryAttributesToReturn == null)
	    primaryAttributesToReturn = new HashSet<String>();

        // Add the join rule primary attributes if secondary or unknown modifications are present
        if ((ctx.modsForSecondaryView != null) || (ctx.modsUnknown != null)) {
	    // isJoinable and the join rules need the joined primary attributes to find the secondary
	    // partner.
	    String[] arrJoinedPrimaryAttributes = getJoinRules().getJoinedPrimaryAttributes();
	    for(int i=0; i<arrJoinedPrimaryAttributes.length; i++) {
                primaryAttributesToReturn.add(arrJoinedPrimaryAttributes[i]);
            }
        }

	// Add objectclass
        primaryAttributesToReturn.add("objectclass");

	// base object scope
	SearchRequest  primarySearchRequest =
	    new SearchRequest( dn, SearchRequest.SCOPE_BASE, SearchFilter.createFilterFromString("(objectclass=*)"));

	// Carries the client's message ID.
	LDAPMessage primarySearchRequestMessage =
	    new LDAPMessage( ctx.clientOperation.messageID, primarySearchRequest );

	return primarySearchRequestMessage;
    }

    //--------------------------------------------------------------------------

    private LDAPMessage registerAndCheckModifiedAttributes( JoinDataViewOpContext ctx,
							      ModifyRequest modifyRequest,
							      SearchResultEntry primaryEntry,
							      SearchResultEntry secondaryEntry ) {


	// Splits modifications by which entry already holds the attribute. An ADD of a value already
	// present in the secondary fails with ATTRIBUTE_OR_VALUE_EXISTS, and a DELETE of an attribute
	// neither entry holds fails with NO_SUCH_ATTRIBUTE. All three lists are stored in the context,
	// possibly empty.
	LinkedList modsForPrimaryView = new LinkedList();
	LinkedList modsForSecondaryView = new LinkedList();
	LinkedList modsUnknown = new LinkedList();

	// Split modifications into primary, secondary and unknown ones
	AttributeList primaryEntryAttrs   = primaryEntry.getAttributeList();
	AttributeList secondaryEntryAttrs = null;

	if( secondaryEntry != null )
	    secondaryEntryAttrs = secondaryEntry.getAttributeList();

	Modification[] originalMods = modifyRequest.getModifications();

	for( int i = 0; i < originalMods.length; i++ ) {
	    // true while the attribute is found in neither entry
	    boolean is_attr_unknown = true;

	    if( originalMods[i] != null ) {
		Attribute attribute = originalMods[i].getAttribute();
		String attributeType = attribute.getLowerName();

		// An attribute present in both entries lands in both lists.
		if( primaryEntryAttrs.hasAttribute( attributeType )) {
		    is_attr_unknown = false;
		    modsForPrimaryView.add( originalMods[i] );
		}
		
		if( secondaryEntryAttrs != null && secondaryEntryAttrs.hasAttribute( attributeType )) {
		    is_attr_unknown = false;

		    // Values are compared without case, one pair at a time; the first clash ends the
		    // method with the error response.
		    if(originalMods[i].getModificationType()==Modification.MOD_TYPE_ADD){
			// Add modification: reject values that already
			// exist in the secondary entry
			
			Attribute  secondaryAttr = secondaryEntryAttrs.getAttribute( attributeType );
			
			Attribute modsAttr = originalMods[i].getAttribute();
			
			String[] secondaryAttrValues = secondaryAttr.getStringValues();
			String[] modsAttrValues = modsAttr.getStringValues();
			
			for(int j = 0; j < modsAttrValues.length; j++){	
			    for(int h = 0; h < secondaryAttrValues.length; h++){
				// Example: secondary description [Alpha] and an ADD of alpha fail here.
				if(modsAttrValues[j].compareToIgnoreCase(secondaryAttrValues[h]) == 0) {
				      String errMsg = "Attribute value '" + modsAttrValues[j] + "' already exists for attribute '" + attributeType + "'.";
				      ModifyResponse addResponse = new ModifyResponse(LDAPResultCode.ATTRIBUTE_OR_VALUE_EXISTS, errMsg);
				      LDAPMessage responseMessage = new LDAPMessage( ctx.clientOperation.messageID, addResponse );
				      return( responseMessage );
				}
			    }
			}
		    }

		    modsForSecondaryView.add( originalMods[i] );
		}

		// Attributes no entry holds are unknown; deleting one fails, other types go to the unknown
		// list.
		if( is_attr_unknown ) {
		    // Deleting an attribute that is in no view fails
		    if( originalMods[i].getModificationType() == Modification.MOD_TYPE_DELETE ) {
			String errMsg = "Attribute " + attributeType + " was not found.";
			ModifyResponse addResponse = new ModifyResponse(LDAPResultCode.NO_SUCH_ATTRIBUTE , errMsg);
			LDAPMessage responseMessage = new LDAPMessage( ctx.clientOperation.messageID, addResponse );
			return( responseMessage );
		    }
		    
		    modsUnknown.add( originalMods[i] );
		}
	    }

	}

	// Register splitted modifications

	ctx.modsForPrimaryView = modsForPrimaryView;
	// The returned null means the split succeeded.
	ctx.modsForSecondaryView = modsForSecondaryView;
	ctx.modsUnknown = modsUnknown;

	return null;

    }

    //--------------------------------------------------------------------------

    private LDAPMessage buildModifyMessage(LinkedList mods,
					   String targetDN) {

	LDAPMessage modifyMessage = null;

        // A null list or DN gives null, as does an empty list below.
        if (mods == null || targetDN == null) {
           return null;
        }

	// The modifications are copied into an array in list order.
	if( !mods.isEmpty() ) {
	    Modification[] arrayOfMods = (Modification[])mods.toArray(new Modification[ mods.size()]);

	    ModifyRequest  ldapModify = new ModifyRequest( targetDN,
							   arrayOfMods);

	    // Internal requests use message ID 1.
	    modifyMessage = new LDAPMessage( 1,
						ldapModify);
	}

	return modifyMessage;
    }

    //--------------------------------------------------------------------------

    public LDAPMessage sendSearchRequest( JoinDataViewOpContext ctx, LDAPMessage requestMessage) {
	// Starts a joined search and returns null when results should be pulled with nextEntry, or a
	// final message for an early stop. It maps the request, builds the primary search (which also
	// classifies the filter), and picks the view to search first. Search order: primary first
	// unless useOrderHeuristics finds the filter only restricts secondary attributes.
	ClientOperation originalOperation = ctx.clientOperation;

	// build mapped search message

	LDAPMessage mappedSearchRequestMessage = buildMappedSearchMessage( ctx, requestMessage );
	// Stored so nextEntry and the secondary search builders use the same mapped request.
	ctx.mappedSearchRequestMessage = mappedSearchRequestMessage;
	// create aggregation context
	ctx.aggregationContext = new VariableContext(ctx.mappedSearchRequestMessage.getSearchRequest(), secondaryPageSize);
	ctx.joinRuleConditionFilterArray = new SearchFilter[secondaryPageSize]; 

	// build primary seach message
	LDAPMessage primarySearchRequestMessage =
	    buildPrimarySearchMessage( ctx, mappedSearchRequestMessage );

	// buildPrimarySearchMessage returns null only when dn mapping of the search fails, so no entry
	// can match.
	if( primarySearchRequestMessage == null ) {
	    return new LDAPMessage( originalOperation.messageID,
				    new SearchResultDone( LDAPResultCode.NO_SUCH_OBJECT, ""));
	}

	// set filter element references
	detectFilterEvaluationNeeded( ctx );
	// Filter attributes that cannot be searched in the primary make the filter unsatisfiable; the
	// search ends with success and no entries.
	if (ctx.filterAttrsUnregisteredInPrimaryView != null && ctx.filterAttrsUnregisteredInPrimaryView.length != 0) {
	    // ----- ABORT IMMEDIATELY
	    Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, "Attribute " + ctx.filterAttrsUnregisteredInPrimaryView[0]
		     + " can't be routed. Search filter won't match any entry.");
	    return new LDAPMessage(originalOperation.messageID,
				   new SearchResultDone( LDAPResultCode.SUCCESS, ""));

	}

	// Same rule for attributes the secondary cannot search.
	if (ctx.filterAttrsUnregisteredInSecondaryView != null && ctx.filterAttrsUnregisteredInSecondaryView.length != 0) {
	    // ----- ABORT IMMEDIATELY
	    Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, "Attribute " + ctx.filterAttrsUnregisteredInSecondaryView[0]
		     + " can't be routed. Search filter won't match any entry.");
	    return new LDAPMessage(originalOperation.messageID,
				   new SearchResultDone( LDAPResultCode.SUCCESS, ""));

	}

	// get primary search context
        DataViewOpContext primarySearchContext = ctx.primarySearchContext;
        // Missing primary context means no search can start.
        if (primarySearchContext == null) {
	    SearchResultDone searchDone =
		new SearchResultDone(LDAPResultCode.OPERATIONS_ERROR,
				    "Can't retrieve search context to primary data view.");

	    LDAPMessage responseMessage = new LDAPMessage( originalOperation.messageID,
							   searchDone );

	    return( responseMessage );
        }

	// The filter classification done in buildPrimarySearchMessage is what the heuristic below
	// reads.
	SearchFilter clientSearchFilter = mappedSearchRequestMessage.getSearchRequest().getSearchFilter();

	// Defaults for primary-first; the heuristic branch below overwrites them. Secondary-first
	// applies only to a non-base AND filter whose primary part is empty, objectclass alone or a
	// presence test, while the secondary part has an attribute other than objectclass.
	ctx.searchSecondaryFirst = false;
	ctx.initialSearchRequestMessage = primarySearchRequestMessage;
	ctx.initialSearchContext = ctx.primarySearchContext;
	// Example of the heuristic: a subtree search for (&(objectclass=person)(employeeid=1)), with
	// employeeid only in the secondary, starts in the secondary and then looks up each matching
	// primary.
	ctx.primarySearchRequestMessage = primarySearchRequestMessage;
	// ------------------------------------------------

	// Search the secondary view first when its filter attributes restrict the result
	if( useOrderHeuristics &&
	    // heuristic applies only for non-base searches
	    (mappedSearchRequestMessage.getSearchRequest().getSearchScope() != SearchRequest.SCOPE_BASE ) &&
	    // heuristic applies only for "and"-filter
	    clientSearchFilter.isAndFilter() &&
	    // primary search attributes must be empty, only contain objectclass
	    // or form a presence filter
	    ( (ctx.filterAttrsInPrimaryView.length==0) ||
	      ((ctx.filterAttrsInPrimaryView.length==1) &&
               ((ctx.filterAttrsInPrimaryView[0].equalsIgnoreCase("objectclass")) ||
                (primarySearchRequestMessage.getSearchRequest().getSearchFilter().getTypeWithoutFlags()==7 )))) &&
	    // secondary search must impose real restrictions
	    (ctx.filterAttrsInSecondaryView.length > 0) &&
	    // secondary search attributes must not be only objectclass
	    !(ctx.filterAttrsInSecondaryView.length == 1 && ctx.filterAttrsInSecondaryView[0].equalsIgnoreCase("objectclass")))

            {

		// --- Preventive error-handling ------------
		if( ctx.secondarySearchContext == null ) {
		    // The secondary context is opened now because it drives the search.
		    LDAPError ldapError = new LDAPError();

		    ctx.secondarySearchContext = secondaryDataView.getSearchContext( ctx.clientOperation, ldapError, ctx );

		    if( ctx.secondarySearchContext == null ) {
			// With partial entries allowed, an unavailable secondary falls back to the
			// primary-first search.
			if (allowPartialEntry) {

			    // Partial entry set - fall back to primary full entry
			    setInitialControls(primarySearchRequestMessage, ctx);
			    ctx.initialSearchRequestMessage = primarySearchRequestMessage;
			    ctx.initialSearchContext = primarySearchContext;
			    ctx.primarySearchRequestMessage = primarySearchRequestMessage;

			    LDAPMessage responseMessage = primarySearchContext.sendSearchRequest( primarySearchRequestMessage );
			    return( responseMessage );

			}

			// Otherwise the search fails as UNAVAILABLE.
			SearchResultDone searchDone = new SearchResultDone(LDAPResultCode.UNAVAILABLE,
									   "Can't retrieve search context to secondary data view.");

			LDAPMessage responseMessage = new LDAPMessage( originalOperation.messageID,
								       searchDone );

			return( responseMessage );
		    }
		}

		// ------------------------------------------

		LDAPMessage msg = buildSecondarySearchMessageFirst( ctx, mappedSearchRequestMessage);
		// nextEntry reads these fields to know which view's results it is pulling and which view
		// to ask for partners.
		ctx.searchSecondaryFirst = true;
		ctx.initialSearchRequestMessage = msg;
		ctx.initialSearchContext = ctx.secondarySearchContext;
		ctx.primarySearchRequestMessage = primarySearchRequestMessage;
		// Virtual list view controls are added to whichever search runs first.
		setInitialControls(msg, ctx);
		// A non-null return from the child is taken as final by processSearchRequest.
		return ctx.secondarySearchContext.sendSearchRequest(msg);

            }
	else {

	    // Primary-first: the primary search is sent now, and secondary partners are fetched page
	    // by page in nextEntry.
	    setInitialControls(primarySearchRequestMessage, ctx);
		
	    ctx.initialSearchRequestMessage =   primarySearchRequestMessage;
	    ctx.initialSearchContext = primarySearchContext;
	    ctx.primarySearchRequestMessage = primarySearchRequestMessage;
	    // Null here means results are waiting to be pulled.
	    LDAPMessage responseMessage = primarySearchContext.sendSearchRequest( primarySearchRequestMessage );
    
	    // Check if the only requested attribute is DN
	    String[]  mappedAttrsToReturn = mappedSearchRequestMessage.getSearchRequest().getAttributesToReturn();
	    // When only dn is requested and the filter does not depend only on secondary attributes
	    // (scenarios 2, 8 or 32), getSecondaryEntries builds no secondary search at all.
	    if( mappedAttrsToReturn != null && mappedAttrsToReturn.length == 1 &&
		"dn".equalsIgnoreCase( mappedAttrsToReturn[0] ) ) {
		if( ctx.search_filter_scenario != 2 &&
		    ctx.search_filter_scenario != 8 &&
		    ctx.search_filter_scenario != 32
		     ) {
		    ctx.onlyDnAttrRequested = true;
		}
	    }

	    // Returned even though onlyDnAttrRequested was computed after the send; it only matters to
	    // later nextEntry calls.
	    return responseMessage;
	}
    }
        /**
         * Returns the next message of the joined search, or null when the client abandoned it. In
         * primary-first mode it queues primaries into aggregation slots and issues one secondary
         * search per full batch. Virtual entries are then handed out from the batch across calls.
         * In secondary-first mode each secondary entry triggers its own primary search. The final
         * result is held back until queued entries are drained.
         */
        public LDAPMessage nextEntry(JoinDataViewOpContext ctx) {
                ClientOperation originalOperation = ctx.clientOperation;
                // Abandon is checked at entry and after every message read, and reported as null,
                // which ends processSearchRequest's loop.
                if (originalOperation.isAbandoned())
                        return null;

                DataViewOpContext initialSearchContext;
                initialSearchContext = ctx.initialSearchContext;
                boolean primaryFound = false;
                // Set by sendSearchRequest; null here means the search was never started on the
                // chosen view.
                if (initialSearchContext == null) {
                    SearchResultDone searchDone = new SearchResultDone(LDAPResultCode.OPERATIONS_ERROR, "Can't retrieve search context to " +
                        (ctx.searchSecondaryFirst ? "secondary" : "primary") + " data view.");
                    return new LDAPMessage(originalOperation.messageID, searchDone);
                }
                // The mapped request is needed to trim and filter each virtual entry.
                LDAPMessage mappedSearchRequestMessage = ctx.mappedSearchRequestMessage;

                LDAPMessage initialSearchResponseMessage = null;

                /* Return the virtual entries still pending in the aggregation
                 * context before reading further entries.
                 */
                if (ctx.aggregationContext.getCount() > 1 &&
                    ctx.aggregationContext.getCurrentIndex() >= 0 &&
                    !ctx.searchSecondaryFirst &&
                    !getJoinRules().isDNmapped()) {

                        // A current index of zero or more means virtual entries from the last
                        // secondary batch are still queued; getNextVirtualEntry returns them,
                        // highest slot first, before anything new is read.
                        initialSearchResponseMessage = getNextVirtualEntry(ctx);
                        if (initialSearchResponseMessage != null)
                                return initialSearchResponseMessage;
                }

                // A negative index after draining means the batch is done; the result saved in the
                // done case is returned once.
                if (ctx.aggregationContext.getCurrentIndex() < 0 && ctx.searchResultMessage != null) {
                        return ctx.searchResultMessage;
                }
                // Starts an empty batch before reading more entries.
                ctx.aggregationContext.setCurrentIndex(-1);
                ctx.aggregationContext.reset();
                searchLoop:
                while (true) {
                        // Reads one message from the view that was searched first.
                        initialSearchResponseMessage = initialSearchContext.nextEntry();
                        // Errors from the previous entry are cleared so they are not reported
                        // against this one.
                        ctx.errorBuffer.setLength(0);
                        
                        if (initialSearchResponseMessage != null) {
                                switch (initialSearchResponseMessage.getProtocolOpType()) {
                                        // Case 100 is a search entry, read through
                                        // getSearchResultEntry.
                                        case 100:
                                                boolean secondaryFound = false;
                                                DataViewOpContext nextContext = null;
                                                SearchResultEntry   currentEntry = initialSearchResponseMessage.getSearchResultEntry();

                                                // Secondary-first uses slot 0 only, one secondary
                                                // entry at a time.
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
                                                    // Primary-first moves to the next slot: with an
                                                    // empty batch (index -1) the entry lands in slot 0.
                                                    ctx.aggregationContext.reset(ctx.aggregationContext.getCurrentIndex());
                                                    ctx.initialEntryCount++;
                                                    nextContext = ctx.secondarySearchContext;

                                                    // Lets the code below know that a primary entry is
                                                    // present for the virtual entry.
                                                    primaryFound = true;
                                                    // Put the primary entry
                                                    ctx.aggregationContext.put(primarySource.prefix, currentEntry, ctx.aggregationContext.getCurrentIndex());
                                                }

                                                /* If a join rule applies to this entry, look for the
                                                 * associated entry.
                                                 */
                                                if (getJoinRules().isJoinRuleAvailable() && isJoinable(ctx, currentEntry)) {
                                                    // Filled only for DN-mapped primary-first searches
                                                    // and secondary-first searches; the paged path uses
                                                    // getSecondaryEntries instead.
                                                    LDAPMessage nextSearchRequestMessage = null;
                                                    LDAPMessage nextSearchResponseMessage = null;

                                                    if (!ctx.searchSecondaryFirst) {
                                                        // Build the join rule condition, which is the result of a comply operation
                                                        if (!getJoinRules().isDNmapped()) {
                                                                // The join condition of each slot is kept so
                                                                // getSecondaryEntries can tell which queued primary
                                                                // a returned secondary entry belongs to.
                                                                SearchFilter joinRuleCondition = getJoinRules().complyNew(null,
                                                                        ctx.aggregationContext,
                                                                        ctx.aggregationContext.getCurrentIndex());
                                                                ctx.joinRuleConditionFilterArray[ctx.aggregationContext.getCurrentIndex()] = joinRuleCondition;

                                                                /* If accumulated enough entries in context, send the search to the secondary
                                                                 * to get the associated entry
                                                                 */
                                                                if (ctx.aggregationContext.getCount() == ctx.aggregationContext.getCurrentIndex() + 1) {
                                                                    // The batch is full when count equals index + 1:
                                                                    // with secondaryPageSize 3, the third primary (index
                                                                    // 2) triggers one secondary search for all three.
                                                                    GetSecondaryEntriesCompositeStatus status = getSecondaryEntries(ctx,nextContext);
                                                                    // Abandon returns null, an error is returned as is,
                                                                    // and NEXT_PRIMARY starts a fresh batch.
                                                                    if (status.status == SimpleStatus.ABANDON)
                                                                            return null;
                                                                    else if (status.status == SimpleStatus.ERROR)
                                                                            return status.error;
                                                                    else if (status.status == SimpleStatus.NEXT_PRIMARY)
                                                                            ctx.aggregationContext.setCurrentIndex(-1);
                                                                    else {
                                                                            // With the batch joined, the first virtual entry is
                                                                            // returned now; null means every entry was filtered
                                                                            // out.
                                                                            initialSearchResponseMessage = getNextVirtualEntry(ctx);
                                                                            if (initialSearchResponseMessage != null)
                                                                                    return initialSearchResponseMessage;
                                                                    }
                                                                }
                                                                // Continue with the next primary entry
                                                                continue;
                                                        } else { // Join when the DN of secondary is derived from primary DN

                                                            // DN-mapped rules give one secondary per primary,
                                                            // found with the entry in slot 0.
                                                            SearchResultEntry vEntry = ctx.aggregationContext.getEntry(primarySource.prefix, 0);

                                                            // Both branches build the same request.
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
                                                        // The stored primary request is changed in place;
                                                        // its snapshot is restored after the send.
                                                        nextSearchRequestMessage = ctx.primarySearchRequestMessage;

                                                        SearchFilter pFilter = ctx.primarySearchRequestMessage.getSearchRequest().getSearchFilter();
                                                        // complyPrimary adds a constraint tying the primary
                                                        // search to this secondary entry.
                                                        pFilter = getJoinRules().complyPrimary(pFilter, currentEntry, secondarySource.dataView);
                                                        nextSearchRequestMessage.getSearchRequest().setSearchFilter(pFilter);

                                                        // With an exact DN mapping the secondary DN is
                                                        // mapped out of the secondary namespace and into the
                                                        // primary one, so a base search reads the single
                                                        // partner.
                                                        if (getJoinRules().isDNmapped() && getJoinRules().isExactDNmapped()) {
                                                                // If the DN mapping is a 1-1 mappping, use a base search.
                                                                String primaryDN = mapDN(currentEntry.getNormalizedDN(), false, false, secondaryDataView.pathString);
                                                                primaryDN = mapDN(primaryDN, true, false, primaryDataView.pathString);
                                                                nextSearchRequestMessage.getSearchRequest().setNormalizedBase(primaryDN);
                                                                nextSearchRequestMessage.getSearchRequest().setSearchScope(SearchRequest.SCOPE_BASE);
                                                        }
                                                    }

                                                    // Send a new search request to the appropriate data view
                                                    if (nextSearchRequestMessage != null) {

                                                        // Cleared when the partner cannot or need not be
                                                        // read, leaving a virtual entry with one side only.
                                                        boolean getAssociatedEntry = true;

                                                        // Null when the secondary context has not been
                                                        // opened yet.
                                                        if (nextContext == null) {

                                                                LDAPError ldapError = new LDAPError();
                                                                ctx.secondarySearchContext = secondaryDataView.getSearchContext(ctx.clientOperation, ldapError, ctx);

                                                                if (ctx.secondarySearchContext == null) {
                                                                        if (!allowPartialEntry) {
                                                                                SearchResultDone searchDone = new SearchResultDone(ldapError.errorCode, "Can't retrieve search context to secondary data view.");
                                                                                return new LDAPMessage(originalOperation.messageID, searchDone);
                                                                        }
                                                                        // With partial entries allowed an unavailable
                                                                        // secondary just gives primary-only results.
                                                                        getAssociatedEntry = false;
                                                                }
                                                                nextContext = ctx.secondarySearchContext;
                                                        }

                                                        if (getAssociatedEntry) {
                                                                updateDNSyntaxSecondaryAttributes(nextSearchRequestMessage);

                                                                // A non-null response from sendSearchRequest is an
                                                                // immediate result, not a partner entry.
                                                                nextSearchResponseMessage = nextContext.sendSearchRequest(nextSearchRequestMessage);

                                                                // Restores the filter and base changed above for the
                                                                // next secondary entry.
                                                                if (ctx.searchSecondaryFirst) {
                                                                    // restore primary search request message back to original
                                                                    ctx.primarySearchRequestMessage.restoreSnapshot();
                                                                }
                                                                if (nextSearchResponseMessage != null) {
                                                                        if (!ctx.searchSecondaryFirst) {
                                                                                if (!allowPartialEntry) {
                                                                                        // In primary-first mode that immediate result is
                                                                                        // returned unless partial entries are allowed, in
                                                                                        // which case the partner is skipped.
                                                                                        return nextSearchResponseMessage;
                                                                                }
                                                                                getAssociatedEntry = false;
                                                                        }
                                                                }
                                                        }

                                                        //Get Merged Result
                                                        while (getAssociatedEntry) {
                                                                // Reads the partner search until it is done; null
                                                                // means the operation was abandoned.
                                                                LDAPMessage theMessage = nextContext.nextEntry();

                                                                if (theMessage == null)
                                                                        return null;

                                                                switch (theMessage.getProtocolOpType()) {
                                                                        case 100:
                                                                                // The first match is kept as the partner.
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
                                                                                        // A second match applies the multi-match policy:
                                                                                        // IGNORE_PRIMARY drops the partner, FIRST_ENTRY_ONLY
                                                                                        // keeps the first, MERGE folds the new match's
                                                                                        // attributes into the first.
                                                                                        if (multiMatchPolicy == MultiMatchPolicy.IGNORE_PRIMARY) {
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

                                                                        // Case 101 is the done message; codes 0 and 32 mean
                                                                        // an ordinary end or no partner, others are returned
                                                                        // unless partial entries are allowed.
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

                                                                // DN values in the partner are moved back from the
                                                                // secondary base to the join view.
                                                                updateDNSyntaxSecondaryAttributes(nextSearchResponseMessage);
                                                                if (ctx.searchSecondaryFirst) {
                                                                    // In secondary-first mode the partner is the primary
                                                                    // entry, stored in slot 0 by the put call without an
                                                                    // index.
                                                                    ctx.aggregationContext.put(primarySource.prefix, nextSearchResponseMessage.getSearchResultEntry());
                                                                    primaryFound = true;
                                                                } else {
                                                                    ctx.aggregationContext.put(secondarySource.prefix, nextSearchResponseMessage.getSearchResultEntry(), ctx.aggregationContext.getCurrentIndex());
                                                                    secondaryFound = true;
                                                                }
                                                        }
                                                    }
                                                    // Secondary-first without a primary partner yields
                                                    // nothing for this secondary entry.
                                                    if (!primaryFound) {
                                                        //  SearchSecondaryFirst = true, loop back and continue to getFirst primary entry
                                                        continue;
                                                    }

                                                    /* Merge and send back result
                                                     */
                                                    SearchResultEntry virtualEntry = createVirtualEntry(primarySource, secondarySource, ctx.attrsToConsider, ctx.aggregationContext, ctx.errorBuffer);

                                                    // An error with no entry skips this one; an error
                                                    // with an entry is logged and the entry still
                                                    // returned.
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
                                                        // Scenarios other than 1 and 2 need the client
                                                        // filter checked on the joined entry, since neither
                                                        // child search could apply all of it.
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
                                                        // Scenario 2 filters only on secondary attributes,
                                                        // so a primary without a secondary partner cannot
                                                        // match.
                                                        continue;
                                                    }
                                                    // Controls of the initial child response travel with
                                                    // the virtual entry.
                                                    LDAPMessage virtualMessage = new LDAPMessage(originalOperation.messageID, virtualEntry, initialSearchResponseMessage.getControls());
                                                    // Trims to the requested attributes, then maps names
                                                    // and DNs back for the client.
                                                    alignPrimarySearchEntry(virtualMessage, mappedSearchRequestMessage);
                                                    virtualMessage = unmapSearchEntry(ctx,virtualMessage);

                                                    return virtualMessage;
                                                }
                                                // A secondary entry that is not joinable has no
                                                // primary to pair with.
                                                if (ctx.searchSecondaryFirst)
                                                        continue;

                                                // No join rule applies: build the virtual entry from the current aggregation index
                                                SearchResultEntry virtualEntry = createVirtualEntry(primarySource, secondarySource, ctx.attrsToConsider, ctx.aggregationContext, ctx.aggregationContext.getCurrentIndex(), ctx.errorBuffer);

                                                // No join rule applies, so the entry is built from
                                                // the current slot; errors are logged and cleared.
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
                                                        // A non-matching entry frees its slot, and the index
                                                        // steps back so the next primary reuses the slot.
                                                        ctx.aggregationContext.reset(ctx.aggregationContext.getCurrentIndex());
                                                        ctx.aggregationContext.setCurrentIndex(ctx.aggregationContext.getCurrentIndex() - 1);
                                                        continue;
                                                }
                                                LDAPMessage virtualMessage = new LDAPMessage(originalOperation.messageID, virtualEntry, initialSearchResponseMessage.getControls());
                                                alignPrimarySearchEntry(virtualMessage, mappedSearchRequestMessage);
                                                virtualMessage = unmapSearchEntry(ctx,virtualMessage);
                                                // After returning, the slot is freed and the index
                                                // stepped back, so unjoined entries never accumulate
                                                // in the batch.
                                                ctx.aggregationContext.reset(ctx.aggregationContext.getCurrentIndex());
                                                ctx.aggregationContext.decrementCurrentIndex();

                                                return virtualMessage;

                                        // The initial search is done; the final result may still
                                        // have to wait for queued virtual entries.
                                        case 101:

                                                // Only controls this view added itself are
                                                // interpreted; the client's own controls are passed
                                                // on.
                                                if (ctx.vlvControlAdded) {
                                                    Control[] responseControls = initialSearchResponseMessage.getControls();
                                                    if (responseControls != null) {
                                                        for (int i=0; i<responseControls.length; i++) {
                                                            // Response control whose value is decoded below as
                                                            // target position, content count, status and an
                                                            // optional context.
                                                            if (responseControls[i].getOID().equals("2.16.840.1.113730.3.4.10")) {
                                                                ASN1OctetString controlValue =
                                                                        responseControls[i].getValue().decodeAsOctetString();
                                                                ASN1Element valueElement = ASN1Element.decode(controlValue.getValueArray());
                                                                if (valueElement != null) {
                                                                    ASN1Sequence seq = valueElement.decodeAsSequence();
                                                                    ASN1Element [] sequence = seq.getElements();
                                                                    // The first three elements are always read; a
                                                                    // fourth, when present, is the context value.
                                                                    int targetPosition = sequence[0].decodeAsInteger().getIntValue();
                                                                    int contentCount = sequence[1].decodeAsInteger().getIntValue();
                                                                    int status = sequence[2].decodeAsEnumerated().getIntValue();
                                                                    String vlvContext = null;
                                                                    if (sequence.length == 4)
                                                                            vlvContext = sequence[3].decodeAsOctetString().getStringValue();
                                                                    // A non-zero status means the silently added control
                                                                    // failed; the done message gets the status appended
                                                                    // and is returned.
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
                                                                        // More content than entries seen so far, or another
                                                                        // page beyond m_index, asks for the next page. With
                                                                        // pageSize 1024, m_index 1 and content count 3000,
                                                                        // m_index becomes 1025 and the new control is built
                                                                        // with 0, 1023, 1025 and 0.
                                                                        m_index = m_index+pageSize;
                                                                        Control newVlvControl = new VirtualListViewControl(0,pageSize-1,m_index,0);
                                                                        Control [] theControls = ctx.primarySearchRequestMessage.getControls();
                                                                        // The old control in the stored primary request is
                                                                        // replaced by the new page's control.
                                                                        for(int ii=0; ii<theControls.length; ii++) {
                                                                            if(theControls[ii].getOID().equals("2.16.840.1.113730.3.4.9")) {
                                                                                theControls[ii] = newVlvControl;
                                                                                ctx.primarySearchRequestMessage.setControls(theControls);
                                                                                break;
                                                                            }
                                                                        }
                                                                        // A non-null response is final; otherwise the loop
                                                                        // reads the next page's entries.
                                                                        LDAPMessage msg = initialSearchContext.sendSearchRequest(ctx.primarySearchRequestMessage);
                                                                        if(msg != null)
                                                                            return msg;
                                                                        continue searchLoop;
                                                                    }

                                                                }
                                                            }
                                                        }
                                                        // The response controls are put back on the done
                                                        // message.
                                                        initialSearchResponseMessage.setControls(responseControls);
                                                    }
                                                }

                                                // Result DNs are mapped back to the join view.
                                                LDAPMessage finalSearchResult = unmapResult(initialSearchResponseMessage);

                                                // Kept so it can be returned after the queued
                                                // virtual entries, see the index test near the top.
                                                ctx.searchResultMessage = finalSearchResult;
                                                if (!ctx.searchSecondaryFirst) {
                                                        boolean skipVirtualEntries = true;

                                                        /* alow to send secondary search request to server if
                                                         * remaining number of secondary entries less then
                                                         * secondaryPageSize.
                                                         */
                                                        if (ctx.aggregationContext.getCurrentIndex() >= 0 &&
                                                            ctx.aggregationContext.getCurrentIndex()+1 < secondaryPageSize) {
                                                                // A partial last batch (index 1 with page size 3) is
                                                                // joined now, since no further primary will fill it.
                                                                GetSecondaryEntriesCompositeStatus status = getSecondaryEntries(ctx,
                                                                    ctx.secondarySearchContext);
                                                                if (status.status == SimpleStatus.ABANDON)
                                                                        return null;
                                                                else if (status.status == SimpleStatus.ERROR)
                                                                        return status.error;
                                                                else if (status.status == SimpleStatus.OK)
                                                                        skipVirtualEntries = false;
                                                        }
                                                        // On success the queued entries are returned first;
                                                        // the saved result follows when the queue is empty.
                                                        if (!skipVirtualEntries) {
                                                                initialSearchResponseMessage = getNextVirtualEntry(ctx);
                                                                if (initialSearchResponseMessage != null)
                                                                        return initialSearchResponseMessage;
                                                        }
                                                }
                                                // Returned immediately when nothing is queued.
                                                return finalSearchResult;

                                        case 115:
                                                // Case 115 is a search reference, mapped back before
                                                // it is returned.
                                                return unmapSearchReference(initialSearchResponseMessage);

                                        default:
                                                // Any other message type is ignored and the loop
                                                // reads on.
                                                continue;
                                }
                        }

                        if (originalOperation.isAbandoned())
                                return null;
                }
        }

        /**
         * Outcome of getSecondaryEntries: ABANDON ends the search with null, NEXT_PRIMARY means
         * nothing was queued or all queued primaries were dropped, OK means virtual entries can be
         * built, ERROR carries a message to return.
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

                LDAPMessage error;
                SimpleStatus status;

                /**
                 * error is null except with ERROR.
                 */
                public GetSecondaryEntriesCompositeStatus(LDAPMessage msg, SimpleStatus status) {
                        error = msg;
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
	// Starts as OK; every early exit below changes status before returning it. No queued primary
	// (index below 0) returns NEXT_PRIMARY at once.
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
	    // The request is built from the slot 0 primary and the aggregation context; with only dn
	    // requested no secondary search is made.
	    if (context.onlyDnAttrRequested == false) {
                nextSearchRequestMessage = buildSecondarySearchMessage(context,
                    context.mappedSearchRequestMessage, vEntry);
	    }

            // No secondary search request to send: nothing more to do.
	    if (nextSearchRequestMessage == null) {
		// No request means OK with nothing attached, so primary-only virtual entries are built.
		return status;
	    }

            // Retrieve secondary search context from secondary search data view 
            //  unless there is an existing one which is supplied by caller.
            boolean getAssociatedEntry = true;
	    // Opens the secondary context when the caller had none.
	    if (nextContext == null) {
		LDAPError ldapError = new LDAPError();
		context.secondarySearchContext = secondaryDataView.getSearchContext(
			context.clientOperation, ldapError, context);
		if (context.secondarySearchContext == null) {
		    // Without partial entries an unavailable secondary ends the search with the error.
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
		nextContext = context.secondarySearchContext;
	    }

	    if (getAssociatedEntry) {
                // Send the secondary search request to the secondary data view.
		updateDNSyntaxSecondaryAttributes(nextSearchRequestMessage);
		LDAPMessage nextSearchResponseMessage = nextContext.sendSearchRequest(nextSearchRequestMessage);
		// A non-null response from sendSearchRequest is an immediate result: an error unless
		// partial entries are allowed.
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

	    // secondaryMessages maps a slot index to the first secondary entry that matched its join
	    // condition; invalidPrimary lists slots dropped by IGNORE_PRIMARY.
	    Hashtable<Integer, LDAPMessage> secondaryMessages = new Hashtable();
	    LinkedList<Integer> invalidPrimary = new LinkedList();

            // Process secondary data view search responses (search entry and 
            //  search result) so that we can create virtual entries (join search results).
            LDAPMessage theMessage = null;
            LDAPMessage theCurrentEntry = null;
            ConfigEntry aSecondaryEntry = null;
	    while (getAssociatedEntry) {
	        theMessage = nextContext.nextEntry();
		// Null while reading means the operation was abandoned.
		if (theMessage == null) {
		    status.status = SimpleStatus.ABANDON;
		    return status;
		}
		switch (theMessage.getProtocolOpType()) {
		    case 100 :
                            // Process a secondary data view search entry, check if it
                            //  matches the join rule filter.
			    theCurrentEntry = theMessage;
                            // Converted so its matchesFilter can test the slot conditions.
                            aSecondaryEntry = ConfigEntry.fromSearchResultEntry(
                                theMessage.getSearchResultEntry());
			    // Each slot whose join condition matches gets the entry; with secondaryPageSize 1
			    // there is one slot and no test is needed. With three slots, an entry matching
			    // slots 2 and 0 is recorded for both.
			    for (int pIndex = context.aggregationContext.getCurrentIndex(); pIndex >= 0; pIndex--) {
				SearchFilter indexFilter = context.joinRuleConditionFilterArray[pIndex];
				if (secondaryPageSize == 1 || aSecondaryEntry.matchesFilter(indexFilter, null)) {
				    LDAPMessage previousMessage = secondaryMessages.get(new Integer(pIndex));
				    if (previousMessage != null) {
					// IGNORE_PRIMARY: a second match clears the slot, marks it invalid and stops
					// checking lower slots for this entry.
					if (multiMatchPolicy == MultiMatchPolicy.IGNORE_PRIMARY) {
					    context.aggregationContext.reset(pIndex);
                                            // This primary entry will be filtered from producing
                                            //  a virtual secondary entry because we're interested
                                            //  in only one secondary view entry.
					    if (invalidPrimary.contains(pIndex) == false) {
						invalidPrimary.add(new Integer(pIndex));
					    }
					    break;
					} else if (multiMatchPolicy == MultiMatchPolicy.FIRST_ENTRY_ONLY) {
                                            // We've got the first hit, thus ignore all other secondary entries.
					} else if (multiMatchPolicy == MultiMatchPolicy.MERGE) {
					    // MERGE: mergeEntries adds the attributes of previousMessage to
					    // theCurrentEntry.
					    mergeEntries(theCurrentEntry, previousMessage);
					}
				    } else {
					secondaryMessages.put(new Integer(pIndex), theCurrentEntry);
				    }
				}
			    }
			    break;
		    case 101 :
			    // Done ends the loop; codes 0 and 32 are normal, others are errors unless partial
			    // entries are allowed.
			    getAssociatedEntry = false;
			    if (allowPartialEntry == false) {
				int stat = theMessage.getSearchResultDone().getResultCode();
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
		// Each valid slot gets its secondary entry after DN values are moved back to the join
		// namespace.
		Integer aKey = new Integer(pIndex);
                LDAPMessage currentMessage = secondaryMessages.get(aKey);
		if (currentMessage != null && invalidPrimary.contains(aKey) == false) {
		    updateDNSyntaxSecondaryAttributes(currentMessage);
		    context.aggregationContext.put(secondarySource.prefix, 
                        currentMessage.getSearchResultEntry(), aKey.intValue());
		}
	    }

	    // Every queued slot was invalidated: with index 2 and three invalid slots, 2 + 1 - 3 = 0,
	    // so nothing can be returned from this batch.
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
        // Walks the queued slots from the current index down to 0 and returns the first that gives
        // a matching virtual entry; slots 2, 1 and 0 are returned in that order over three calls.
        SearchResultEntry virtualEntry = null;

	for (int pIndex = context.aggregationContext.getCurrentIndex(); pIndex >= 0; pIndex--) {
	    virtualEntry = createVirtualEntry(primarySource, secondarySource,
		    context.attrsToConsider, context.aggregationContext, pIndex, context.errorBuffer);
	    // A build error with no entry skips the slot; with an entry it is only logged.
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
		    // The mapped filter is checked on the joined entry when the child searches could not
		    // apply it fully.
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
		    // Scenario 2 requires a secondary partner, as in nextEntry.
		    if (context.aggregationContext.getEntry(secondarySource.prefix, pIndex) == null) {
			continue;
		    }
		}
		// No child controls are attached here.
		LDAPMessage virtualMessage = new LDAPMessage(context.clientOperation.messageID, virtualEntry);
		alignPrimarySearchEntry(virtualMessage, context.mappedSearchRequestMessage);

		// Maps attributes of this entry in this message back to local names.
		virtualMessage = unmapSearchEntry(context, virtualMessage);

		// The next call resumes with the slot below the one returned.
		context.aggregationContext.setCurrentIndex(pIndex - 1);
		return virtualMessage;
	    }
	}

        // We've finished processing all queued virtual entries and have to send request 
        //  for next set of primary entries from aggregation context.
	context.aggregationContext.reset();
	// The batch is exhausted; a negative index tells nextEntry to read more primaries.
	context.aggregationContext.setCurrentIndex(-1);

	// Null tells nextEntry to go on reading.
	return null;
    }

    /** 
     * This method aligns the primary entry with return attributes in search request.
     */
    private void alignPrimarySearchEntry(LDAPMessage searchResponseMessage, 
        LDAPMessage mappedSearchRequestMessage) 
    {
	// Nothing is trimmed when no names, an empty list or a wildcard is requested.
	String[] attributesToReturn = mappedSearchRequestMessage.getSearchRequest().getAttributesToReturn();
	if (attributesToReturn == null || attributesToReturn.length <= 0 ||
	    isWildCardPresent(attributesToReturn) == true) {
	    // Nothing to do here, no names or all attribute names.
	    return;
	}

	SearchResultEntry thePrimaryEntry = searchResponseMessage.getSearchResultEntry();
	AttributeList thePrimaryAttrList = thePrimaryEntry.getAttributeList();
	AttributeList virtualAttrList = new AttributeList();

	// Requested attributes are copied under the name the request used, so the client sees its own
	// spelling; missing ones are left out.
	for (int i = 0; i < attributesToReturn.length; i++) {
	    Attribute primaryEntryAttr =  thePrimaryEntry.getAttribute(attributesToReturn[i]);
	    if (primaryEntryAttr != null) {
		Attribute virtualAttr = new Attribute(attributesToReturn[i],
			primaryEntryAttr.getStringValues());
		virtualAttrList.addAttribute(virtualAttr);
	    }
	}
	// The entry's list is replaced by the trimmed copy.
	thePrimaryAttrList.setAttributes(virtualAttrList.getAttributes());
	// Setting the same DN again goes through the entry's setter, as mergeSearchEntries also does.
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
        // The state is read before super.handleConfigUpdate runs; 0 leads to registering this
        // object as change listener further down.
        super.handleConfigUpdate(configEntry, checkOnly);

	// Most values are parsed into locals and committed only when checkOnly is false;
	// joinViewRulesFlag and secondaryEntryCreationControl are assigned directly even in a
	// check-only pass.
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
	// Missing page sizes default to 3 and 1024, the same values as the class constants.
	newSecondaryPageSize = (attr == null) ? 3 : attr.getIntValue( 3, 1, true );

        attr = configEntry.getAttribute("VirtualListViewControlPageSize");
	newPageSize = (attr == null) ? 1024 : 
                      attr.getIntValue(1024, 1, true );

        attr = configEntry.getAttribute("VirtualListViewControlSortingAttribute");
	newVlvSortAttribute = (attr == null) ? "objectclass" : attr.getValue();

        // Search rules are already initialized by parent's(DataView) method.
        ConfigAttribute rulesAttr = configEntry.getAttribute("joinRuleControlEnabled");
        // Absent, the flag keeps its previous value.
        if (rulesAttr != null) joinViewRulesFlag = rulesAttr.getBooleanValue(false);

        // Primary and secondary data view names.
	String primary = null;
        attr = configEntry.getAttribute("primaryDataView");
        // A missing required view name is reported and the view disabled, but parsing continues so
        // every error is reported.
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
        // During startup a view not yet created is accepted; initComplete looks it up again.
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
        // Unrecognised values fall back silently to IGNORE_PRIMARY.
        attr = configEntry.getAttribute("multiSecondaryMatchesPolicy");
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
	// Absent, order heuristics stay enabled.
	if (attr != null) newUseOrderHeuristics = attr.getBooleanValue(true);

	String internalBaseDN = null;
        attr = configEntry.getAttribute("dataSourceBase"); 
        // A join view takes its internal base from the primary view, so dataSourceBase is reported
        // and ignored.
        if (attr != null && (internalBaseDN = attr.getValue()) != null) {
            String msg = "Invalid attribute dataSourceBase in configuration entry "
                + configEntry.getDN();
            distributionServer.handleConfigError(msg, "Attribute ignored.");
        }

        attr = configEntry.getAttribute("secondaryEntryCreationControl");
	if (attr != null) {
            secondaryEntryCreationControl = attr.getBooleanValue(false);
        }

	// A check-only pass stops before anything is committed or registered.
	if (checkOnly) {
	    return;
	}
	
    	// The following code adds this object as change listener and sets up 
        // information (multimatch policy, data views, etc) that we can use
        //  during search operation processing.
	multiMatchPolicy = newMultiMatchPolicy;
	// Committed together so a search never sees half of a new configuration.
	useOrderHeuristics = newUseOrderHeuristics;
	useVLV = newUseVLV;
	pageSize = newPageSize;
	allowPartialEntry = newAllowPartialEntry;
        vlvSortAttribute = newVlvSortAttribute;
        // Registration happens once; theState is a local copy and nothing else here reads it.
        if (theState == 0) {
	    configEntry.registerChangeListener(this);
	    theState = 1;
        } 

	// Dependencies on the old views are removed before the fields switch;
	// handleDataViewsConfiguration registers them on the new ones.
	if (primaryDataView != null) {
	    primaryDataView.getConfigEntry().unregisterDependency(configEntry);
	}
	if (secondaryDataView != null) {
	    secondaryDataView.getConfigEntry().unregisterDependency(configEntry);
	}
	primaryDataView = newPrimaryDataView;
	secondaryDataView = newSecondaryDataView;
        // Takes effect in the next search, when sendSearchRequest sizes the aggregation context.
        secondaryPageSize = newSecondaryPageSize;

        // If any one of the data views is not ready, we'll do configuration processing
        //  in initComplete().
        if (primaryDataView != null && secondaryDataView != null) {
            // Only with both views present can rules, bases and the fake mapping views be built.
            handleDataViewsConfiguration(configEntry);
        } else if (isServerStartupInProgress) {
	    // Finished by initComplete once startup has created every view.
	    isConfigPending = true;
	}

	// Outside startup initComplete runs now and builds the JoinSource pair.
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
                // Registered so a change to either child view's configuration reaches this join
                // view.
                primaryDataView.getConfigEntry().registerDependency(configEntry,
                    "\"" + getNickName(configEntry.getNormalizedDN()) + "\" data view");
        }
        if (secondaryDataView != null) {
                secondaryDataView.getConfigEntry().registerDependency(configEntry,
                    "\"" + getNickName(configEntry.getNormalizedDN()) + "\" data view");
        }

        // The rules parsed by the inherited configuration are the join's collected rules.
        virtualAttributeRules = attributeRules;
        // Primary first: case 0 also sets the inherited internal base fields, which case 1 and the
        // fake views rely on.
        handleViewBaseDN(0);
        handleViewBaseDN(1);

        // This part of code maps the full DN names of both data views into 
        //  local names, by creating fake primary data view and a fake secondary data view. 
        // This is used when we need to map the data view request: We send the
        //  primary and secondary data view requests through the corresponding fake DNMapper
        //  objects which will map the primary and secondary data view names into the
        //  local joined view.
        if (primaryDataView != null) {
            // Both fake entries copy the join's attribute mappings so DNs and attribute names map
            // the same way for either view.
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

            // viewBase is the join base and dataSourceBase the child's base, so each fake view
            // maps between the two namespaces.
            primaryConfigEntry.addAttribute("viewBase", getFullyNormalizedViewBaseDN());
            primaryConfigEntry.addAttribute("dataSourceBase", 
                primaryDataView.getFullyNormalizedViewBaseDN());
            fakePrimaryMappingDataView = new FakeDataView(distributionServer);
            // Built fresh on every configuration pass, replacing the previous fake view.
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
        // With joinRuleControlEnabled the rules configured on this view apply; otherwise the rules
        // of the secondary source's data view apply, which needs initComplete to have set
        // secondarySource.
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
        // The inherited initialisation runs first.
        super.initComplete();
        // Set when handleConfigUpdate ran during startup before the child views existed.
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
                // The view is re-enabled once both views are found, reversing an earlier disable.
                enabled = true;
            }
	    }
        // Without both views there are no JoinSource objects, and operations on this view cannot
        // run.
        if (primaryDataView == null || secondaryDataView == null) return;
        // The primary source is built with true and the secondary with false, each configured from
        // its view's own entry.
        JoinSource newPrimarySource = new JoinSource(primaryDataView, true);
        newPrimarySource.handleConfigUpdate(primaryDataView.configEntry, false);
        JoinSource newSecondarySource = new JoinSource(secondaryDataView, false);
        newSecondarySource.handleConfigUpdate(secondaryDataView.configEntry, false);
        // Assigned only after both sources are configured.
        primarySource = newPrimarySource;
        secondarySource = newSecondarySource;

        // Joined primary attributes followed by the default primary view attributes.
        String[] default_primary_attributes = getJoinRules().getJoinedPrimaryAttributes();
        // Joined primary attributes followed by the defaults, for example [uid, objectclass, dn].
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
	// A non-null start response is final; null means entries follow.
	LDAPMessage responseMessage = sendSearchRequest(context, requestMessage);
	if (responseMessage != null) {
	    return responseMessage;
        }
	// The client's own request supplies the size limit.
	SearchRequest searchRequest = requestMessage.getSearchRequest();
	int nbOfResultEntries = 0;
	while ((responseMessage = nextEntry(context)) != null) {
	    switch (responseMessage.getProtocolOpType()) {
		case 100:
		    if (context.clientOperation != null) {
			nbOfResultEntries++;
			// With a limit of 2, two entries are sent and the third gives SIZE_LIMIT_EXCEEDED.
			if (searchRequest.getSizeLimit() > 0) {
			    if (nbOfResultEntries > searchRequest.getSizeLimit()) {
				return new LDAPMessage(context.clientOperation.messageID,
					   new SearchResultDone(LDAPResultCode.SIZE_LIMIT_EXCEEDED));
			    }
			}
		    }
		    // Entries and references are pushed to the caller as they come; only the done message
		    // ends the loop.
		    caller.sendSearchEntry(responseMessage, this);
		    break;
		case 101:
		    return responseMessage;
		case 115:
		    caller.sendSearchReference(responseMessage, this);
		    break;
	     }
	}
	// Reached when nextEntry returned null, that is on abandon; the null is returned.
	return responseMessage;
    }
    /**
     * Maps a bind into the namespace of the view that binds. With the primary binding it uses the
     * inherited mapping; with the secondary it maps the bind DN and controls through
     * fakeSecondaryMappingDataView. Mapping errors are left in ctx.errorBuffer.
     */
    public LDAPMessage mapBindRequest(
            LDAPMessage requestMessage,
            JoinDataViewOpContext ctx)
    {
        LDAPMessage responseMessage = null;


        // 1) dispatch if possible

        if (primarySource.dataView.bind) {
            // The inherited mapping handles primary binds.
            return super.mapBindRequest(requestMessage, ctx.errorBuffer);
        }
        if (secondarySource.dataView.bind) {
            BindRequest theRequest = requestMessage.getBindRequest();
            String theBase = theRequest.getFullyNormalizedBindDN();
            // A bind without a DN is passed through unchanged.
            if (theBase == null) {
                return requestMessage;
            }
            // Dispatch performed by the corresponding fake data view
            String newDN = fakeSecondaryMappingDataView.mapDN(
                    theBase, true, false, ctx.errorBuffer, theRequest);
            // On error the request comes back unchanged; the caller reads the buffer.
            if (ctx.errorBuffer.length() != 0) {
                return requestMessage;
            }
            // A null result means the DN needs no change.
            if (newDN != null) {
                    theRequest.setBindDN(newDN);
                    requestMessage.indicateProtocolOpModified();
            }
            // Controls that carry DNs are mapped the same way.
            Control[] controls = fakeSecondaryMappingDataView.mapControls(
                    requestMessage.getControls(), theRequest);
            if (controls != null) {
                    requestMessage.setControls(controls);
                    requestMessage.indicateProtocolOpModified();
            }

            return requestMessage;
        }

        // 2) otherwise reject the bind (unwilling to perform)

        BindResponse bindResponse =
                new BindResponse(LDAPResultCode.UNWILLING_TO_PERFORM,
                "Bind not supported by the join data view.");
        // Neither view binds: an UNWILLING_TO_PERFORM response is returned.
        responseMessage = new LDAPMessage(
                ctx.clientOperation.messageID, bindResponse);
        return responseMessage;
    }
 
    // mapDN Iface implementation

    @Override
    public String mapDN(
            String theBase,
            boolean toServer,
            boolean checkDIT,
            String childDvID)
    {

        // A null view ID, or the primary's path, selects the primary fake view; the secondary path
        // selects the secondary one; any other path gives null.
        if ((childDvID == null) ||
                (childDvID.equals(primaryDataView.pathString))) {
            return fakePrimaryMappingDataView.mapDN(theBase, toServer, checkDIT);
        } else if (childDvID.equals(secondaryDataView.pathString)) {
            return fakeSecondaryMappingDataView.mapDN(theBase, toServer, checkDIT);
        } else {
            return null;
        }
    }

    // internal methods

    /*
     * data_view_type: 0 for the primary data view, 1 for the secondary one.
     */
    private void handleViewBaseDN(int data_view_type)
    {
        // First update naming information
        DataView aggregatedDataView = null;
        // 0 is the primary and 1 the secondary; other values leave the view null.
        switch (data_view_type) {
            case 0:
                aggregatedDataView = primaryDataView;
                break;
            case 1:
                aggregatedDataView = secondaryDataView;
                break;
            default:
                break;
        }
        // A view without a base changes nothing.
        String aggregatedViewBaseDN = aggregatedDataView.normalizedViewBaseDN;
        if (aggregatedViewBaseDN != null) {
            String[] theAggregatedServerAttributesSearchBase = theServerAttributes;
            String[] theAggregatedClientAttributesSearchBase = theClientAttributes;
            String aggregatedViewNamingAttr = null;
            String aggregatedViewNamingValue = null;

            // The naming attribute is everything before the first '=', the value everything up to
            // the first ',': ou=people,o=example gives ou and people, a single o=example gives
            // example.
            int idx1 = normalizedViewBaseDN.indexOf("=");
            int idx2 = aggregatedViewBaseDN.indexOf("=");
            if ((idx1 > 0) && (idx2 > 0)) {
                // Also sets the inherited viewNamingAttr and viewNamingValue for the join view
                // itself.
                viewNamingAttr = normalizedViewBaseDN.substring(0, idx1);
                aggregatedViewNamingAttr = aggregatedViewBaseDN.substring(0, idx2);

                int idx3 = normalizedViewBaseDN.indexOf(",");
                int idx4 = aggregatedViewBaseDN.indexOf(",");
                if (idx3 >= 0) {
                    viewNamingValue = normalizedViewBaseDN.substring(idx1+1, idx3);
                } else {
                    viewNamingValue = normalizedViewBaseDN.substring(idx1+1);
                }
                if (idx4 >= 0) {
                    aggregatedViewNamingValue =
                            aggregatedViewBaseDN.
                            substring(idx2+1, idx4);
                } else {
                    aggregatedViewNamingValue =
                            aggregatedViewBaseDN.
                            substring(idx2+1);
                }
                // Different naming attributes, such as cn for the join base over ou for the child,
                // add a cn/ou client/server pair unless the client attributes already contain cn.
                if ((viewNamingAttr != null) && (aggregatedViewNamingAttr != null) &&
                        (!viewNamingAttr.equals(aggregatedViewNamingAttr))) {
                    // Then check if client/server naming pair is in client
                    // attributes
                    boolean found = false;
                    for (int i = 0; (theClientAttributes != null &&
                            i < theClientAttributes.length);i++) {
                        if (theClientAttributes[i].equals(viewNamingAttr)) {
                            found = true;
                            break;
                        }
                    }
                    // The new arrays are copies one longer than the inherited ones, so the
                    // inherited arrays are not changed.
                    if (!found) {
                        // Add client/server naming pair
                        if (theClientAttributes != null) {
                            theAggregatedServerAttributesSearchBase =
                                    new String[theServerAttributes.length + 1];
                            System.arraycopy(
                                    theServerAttributes, 0,
                                    theAggregatedServerAttributesSearchBase,
                                    0, theServerAttributes.length);
                            (theAggregatedServerAttributesSearchBase)[
                                theServerAttributes.length] =
                                    aggregatedViewNamingAttr;

                            theAggregatedClientAttributesSearchBase =
                                    new String[theClientAttributes.length + 1];
                            System.arraycopy(
                                    theClientAttributes, 0,
                                    theAggregatedClientAttributesSearchBase,
                                    0, theClientAttributes.length);
                            (theAggregatedClientAttributesSearchBase)[
                                theClientAttributes.length] = viewNamingAttr;
                        } else {
                            theAggregatedServerAttributesSearchBase = new String[1];
                            (theAggregatedServerAttributesSearchBase)[0] = aggregatedViewNamingAttr;
                            theAggregatedClientAttributesSearchBase = new String[1];
                            (theAggregatedClientAttributesSearchBase)[0] = viewNamingAttr;
                        }
                    }
                }
            }
            switch (data_view_type) {
                // The primary base becomes the join's internal base, so requests are mapped into
                // the primary namespace by default.
                case 0:
                    thePrimaryServerAttributesSearchBase =
                            theAggregatedServerAttributesSearchBase;
                    thePrimaryClientAttributesSearchBase =
                            theAggregatedClientAttributesSearchBase;
                    primaryViewNamingAttr = aggregatedViewNamingAttr;
                    primaryViewNamingValue = aggregatedViewNamingValue;
                    normalizedInternalBaseDN = aggregatedViewBaseDN;
                    commaInternalBaseDN = "," + normalizedInternalBaseDN;
                    internalNamingAttr = primaryViewNamingAttr;
                    internalNamingValue = primaryViewNamingValue;
                    theServerAttributesSearchBase =
                            thePrimaryServerAttributesSearchBase;
                            
                    theClientAttributesSearchBase =
                            thePrimaryClientAttributesSearchBase;
                    // Mapping is needed when the bases differ or attribute mappings exist.
                    if (!normalizedViewBaseDN.equals(normalizedInternalBaseDN) ||
                            (theServerAttributes != null)) {
                        isMapped = true;
                    }
                    /*
                     * Set fullyNormalizedInternalBaseDN.
                     */
                    if (distributionServer.externalLDAPSchema == null) {
                        // Without an external schema the internal base is used as is; with one it
                        // is normalised against that schema.
                        fullyNormalizedInternalBaseDN = normalizedInternalBaseDN;
                        commaFullyNormalizedInternalBaseDN = DN.commatize(fullyNormalizedInternalBaseDN);
                    } else {
                        fullyNormalizedInternalBaseDN = DN.normalize(normalizedInternalBaseDN,
                                distributionServer.externalLDAPSchema, false);
                        commaFullyNormalizedInternalBaseDN = DN.commatize(fullyNormalizedInternalBaseDN);
                    }
                    break;
                case 1:
                    // The secondary keeps its own arrays and naming pair, read by the secondary
                    // search paths.
                    theSecondaryServerAttributesSearchBase =
                            theAggregatedServerAttributesSearchBase;
                    theSecondaryClientAttributesSearchBase =
                            theAggregatedClientAttributesSearchBase;
                    secondaryViewNamingAttr = aggregatedViewNamingAttr;
                    secondaryViewNamingValue = aggregatedViewNamingValue;
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * This method is only invoked for join data views.
     */
    private void mergeEntries(LDAPMessage e1, LDAPMessage e2) {
        // Every attribute of e2 is added to e1's list; the second argument of addAttribute is
        // false as elsewhere.
        Attribute[] secondaryAttrs = e2.getSearchResultEntry().getAttributeList().getAttributes();
        AttributeList primaryAttrList = e1.getSearchResultEntry().getAttributeList();
        for (int i=0;i<secondaryAttrs.length;i++) {
                primaryAttrList.addAttribute(secondaryAttrs[i], false);
        }
        // Setting the list again goes through the entry's setter.
        e1.getSearchResultEntry().setAttributeList(e1.getSearchResultEntry().getAttributeList());
    }
    
    /**
     * Merges a secondary search entry into a primary one. With requested attributes, each is
     * copied from both entries; otherwise both entries are pruned by their view's retrievable set
     * and the secondary attributes are appended.
     */
    private void mergeSearchEntries(
            JoinDataViewOpContext ctx,
            LDAPMessage mappedSearchRequest,
            LDAPMessage primaryMessage,
            LDAPMessage secondaryMessage)
    {
        SearchResultEntry thePrimaryEntry = primaryMessage.getSearchResultEntry();
        AttributeList thePrimaryAttrList = thePrimaryEntry.getAttributeList();
        SearchResultEntry theSecondaryEntry = secondaryMessage.getSearchResultEntry();
        AttributeList theSecondaryAttrList = theSecondaryEntry.getAttributeList();
        // Attributes requested by the mapped search
        String[] attributesToReturn =
                mappedSearchRequest.getSearchRequest().getAttributesToReturn();
        // Requested names are looked up in both entries; an attribute held by both ends up twice.
        if ((attributesToReturn != null) &&
                (attributesToReturn.length > 0)) {
            AttributeList virtualAttrList = new AttributeList();
            for (int i=0;i<attributesToReturn.length;i++) {
                Attribute primaryEntryAttr = thePrimaryEntry.getAttribute(attributesToReturn[i]);
                if (primaryEntryAttr != null) {
                    virtualAttrList.addAttribute(
                            new Attribute(attributesToReturn[i],
                            primaryEntryAttr.getStringValues()));
                }
                Attribute secondaryEntryAttr = theSecondaryEntry.getAttribute(attributesToReturn[i]);
                if (secondaryEntryAttr != null) {
                    virtualAttrList.addAttribute(
                            new Attribute(attributesToReturn[i],
                            secondaryEntryAttr.getStringValues()));
                }
            }
	    // And replace primary attribute list content with the collected
	    // information
            thePrimaryAttrList.setAttributes(virtualAttrList.getAttributes());
        } else {
            // Prune result entry based on access bits
            if (primarySource.dataView.retrievable.allAllowed() == false) {
                Attribute[] primaryAttributes = thePrimaryAttrList.getAttributes();
                for(int i=0;i<primaryAttributes.length;i++) {
                    if (primarySource.dataView.retrievable.isAllowed(primaryAttributes[i].getName()) == false) {
                        thePrimaryAttrList.removeAttribute(primaryAttributes[i].getName());
                        thePrimaryAttrList.indicateAttributeUpdated(primaryAttributes[i].getName());
                    }
                }
            }
            // Prune result entry based on access bits
            if (secondarySource.dataView.retrievable.allAllowed() == false) {
                Attribute[] secondaryAttributes = theSecondaryAttrList.getAttributes();
                for(int i=0;i<secondaryAttributes.length;i++) {
                    if (secondarySource.dataView.retrievable.isAllowed(secondaryAttributes[i].getName()) == false) {
                        theSecondaryAttrList.removeAttribute(secondaryAttributes[i].getName());
                        theSecondaryAttrList.indicateAttributeUpdated(secondaryAttributes[i].getName());
                    }
                }
            }
            // Merge entries, skipping the first secondary objectclass attribute
            Attribute[] secondaryAttributes = theSecondaryAttrList.getAttributes();
            boolean objectclassIgnored = false;
            // The first secondary objectclass is skipped, since the primary already supplies
            // object classes; later ones are added.
            for(int i=0;i<secondaryAttributes.length;i++) {
                if (objectclassIgnored == false &&
                ((secondaryAttributes[i].getName().compareToIgnoreCase("objectclass"))==0)) {
                    objectclassIgnored = true;
                } else {
                    // Copies are added under the lowercase name and marked updated.
                    thePrimaryAttrList.addAttribute(new Attribute(secondaryAttributes[i].getLowerName(),secondaryAttributes[i].getStringValues()));
                    thePrimaryAttrList.indicateAttributeUpdated(secondaryAttributes[i].getLowerName());
                }
            }
            thePrimaryAttrList.setAttributes(thePrimaryAttrList.getAttributes());
        }
        // Reset the entry dn

        thePrimaryEntry.setEntryDN(thePrimaryEntry.getEntryDN());
        primaryMessage.indicateProtocolOpModified();
    }
    
    /**
     * Scenario 1, filters only on primary attributes, or 2, only on secondary ones, can be fully
     * applied by one child search, so no check on the joined entry is needed; a filter mixing both
     * (scenario 3) must be checked.
     */
    private void detectFilterEvaluationNeeded(JoinDataViewOpContext ctx) {
        /* 
         * Filter evaluation is not needed for scenarios 1 and 2 only.
         */
        if ((ctx.search_filter_scenario == 1) || (ctx.search_filter_scenario == 2)) {
            ctx.isFilterEvaluationNeeded = false;
        } else {
            ctx.isFilterEvaluationNeeded = true;
        }
    }
    
    /**
     * Copies the client's search, maps it when needed, turns a one-level search above the internal
     * base into a base search, and maps the base. The original is remembered in
     * ctx.originalSearchRequest.
     */
    private LDAPMessage buildMappedSearchMessage(
            JoinDataViewOpContext ctx,
            LDAPMessage requestMessage) {
        SearchRequest originalSearchRequest = requestMessage.getSearchRequest();
        // We isolate the client request, then build the mapped request
        // that we will change when mapping the search request.
        SearchRequest mappedSearchRequest =
                new SearchRequest(originalSearchRequest.getNormalizedBase(),
                originalSearchRequest.getSearchScope(),
                originalSearchRequest.getSearchFilter(),
                originalSearchRequest.getAttributesToReturn());
        // The mapped message keeps the client's controls.
        LDAPMessage mappedSearchMessage = new LDAPMessage(
                ctx.clientOperation.messageID,
                mappedSearchRequest,
                requestMessage.getControls());
        
        // We apply client to server mapping conditionally to the
        // requirement for mapping.

        if (isMapped(mappedSearchRequest)) {
            // Mapping runs only when needed.
            mapSearchRequest(ctx, mappedSearchMessage, null);
        }
        
        // We now adjust effective search scope if necessary: a one level
        // search above the internal base becomes a base object search.

        SearchRequest searchRequest = mappedSearchMessage.getSearchRequest();
        String fullyNormalizedSearchBase = searchRequest.getFullyNormalizedBase();
        // A one-level search whose base is shorter than the internal base, such as on its parent,
        // can only see the base itself.
        if  ((searchRequest.getSearchScope() == SearchRequest.SCOPE_ONELEVEL) &&
                (fullyNormalizedSearchBase.length() <
                fullyNormalizedInternalBaseDN.length())) {
            searchRequest.setSearchScope(SearchRequest.SCOPE_BASE);
            requestMessage.indicateProtocolOpModified();
        }
        
        // Finally, map the search base if needed

        String newBase = mapDN(searchRequest.getFullyNormalizedBase(), true, false, null, null, searchRequest);
        // A null mapped base means the base needs no change.
        if (newBase != null) {
            searchRequest.setSearchBase(newBase);
            requestMessage.indicateProtocolOpModified();
        }

        // Save local context
        ctx.originalSearchRequest = originalSearchRequest;
        // The mapped message is what all later child requests are built from.
        return mappedSearchMessage;
    }
    
    /**
     * Copies the modify and maps it. The result of mapModifyRequest is returned, null when the
     * mapping drops the request, with errors in errorBuffer.
     */
    private LDAPMessage buildMappedModifyMessage(
        JoinDataViewOpContext ctx,
        LDAPMessage requestMessage,
        StringBuffer errorBuffer) {
        ModifyRequest originalModifyRequest = requestMessage.getModifyRequest();
        /*
         * We isolate the client request, then build a duplicate of the
         * mapped request that we will change when mapping the modify request.
         */
        ModifyRequest mappedModifyRequest =
                new ModifyRequest(originalModifyRequest.getNormalizedDN(),
                originalModifyRequest.getModifications());
        LDAPMessage mappedModifyMessage = new LDAPMessage(
                ctx.clientOperation.messageID,
                mappedModifyRequest.duplicate(),
                requestMessage.getControls());
        return mapModifyRequest(mappedModifyMessage, errorBuffer);
    }
    
    /**
     * For scenarios with bits 1, 4, 16 or 64 set, a primary entry is joinable only if it holds
     * every joined primary attribute; for other scenarios, or when there are no joined attributes,
     * every entry is joinable.
     */
    private boolean isJoinable(JoinDataViewOpContext ctx, SearchResultEntry thePrimaryEntry) {
        /*
         * For these filter scenarios, the primary entry must hold every
         * joined primary attribute.
         */ 
        if (((ctx.search_filter_scenario & 1) != 0) || 
                ((ctx.search_filter_scenario & 4) != 0) ||
                ((ctx.search_filter_scenario & 64) != 0) ||
                ((ctx.search_filter_scenario & 16) != 0)) {
            String[] joinedPrimaryAttrs = getJoinRules().getJoinedPrimaryAttributes();
            if (joinedPrimaryAttrs != null) {
                for(int i=0;i<joinedPrimaryAttrs.length;i++) {
                    if (thePrimaryEntry.getAttribute(joinedPrimaryAttrs[i]) == null) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
    
    /**
     * Used outside searches: an entry is joinable only if joined primary attributes exist and the
     * entry holds all of them.
     */
    private boolean isJoinable(SearchResultEntry thePrimaryEntry) {
        boolean isJoinable = false;
        String[] joinedPrimaryAttrs = getJoinRules().getJoinedPrimaryAttributes();
        if (joinedPrimaryAttrs != null) {
            isJoinable = true;
            for(int i=0;i<joinedPrimaryAttrs.length;i++) {
                if (thePrimaryEntry.getAttribute(joinedPrimaryAttrs[i]) == null) {
                    isJoinable = false;
                    break;
                }
            }
        }
        return isJoinable;
    }
    
   /**
    * Copies the mapped search for the primary view, applies a dn mapping rule, rewrites the filter
    * and decides the attributes to return. updatePrimarySearchFilter runs first because it sets
    * ctx.filterAttrs and search_filter_scenario, which updatePrimaryAttributesToReturn,
    * sendSearchRequest and nextEntry rely on.
    */
   private LDAPMessage buildPrimarySearchMessage(
            JoinDataViewOpContext ctx,
            LDAPMessage requestMessage) {
        ClientOperation originalOperation = ctx.clientOperation;
        SearchRequest mappedSearchRequest = requestMessage.getSearchRequest();
        boolean filterChanged = false;
        boolean attrListChanged = false;
        /*
         * We isolate the mapped request, then build the primary request that
         * we will change if the mapped search does not match the primary data
         * view server filter, or if the mapped attributes to return do not
         * match the primary data view associated attributes.
         */
        SearchRequest primarySearchRequest =
                new SearchRequest(mappedSearchRequest.getNormalizedBase(),
                mappedSearchRequest.getSearchScope(),
                mappedSearchRequest.getSearchFilter(),
                mappedSearchRequest.getAttributesToReturn());
        LDAPMessage primarySearchMessage = new LDAPMessage(
                ctx.clientOperation.messageID,
                primarySearchRequest,
                requestMessage.getControls());
        /* 
         * Check if we have to perform dn mapping explicitly here
         */
        if (virtualAttributeRules.isVirtualAttribute("dn", AttributeRule.TransformModel.MAPPING, false)) {
            // The dn rule may change the base and filter to the primary's DN pattern; failure
            // returns null.
            SearchRequest pRequest = primarySearchMessage.getSearchRequest();
            virtualAttributeRules.adjustSearchRequestForDnPattern(primarySource, 
                ctx.aggregationContext,
                pRequest,
                ctx.errorBuffer);
            if (ctx.errorBuffer.length() != 0) {
                return null;
            }
            // An empty list already means all attributes.
            String[] attrList = pRequest.getAttributesToReturn();
            /* 
             * An empty list means that all attributes are returned.
             */
            if (attrList.length != 0) {
                // The rule's dependencies are requested too so the virtual dn can be built from
                // the returned entry.
                HashSet<String> deps = virtualAttributeRules.getAttributeDependency("dn", primarySource.prefix);
                if (!deps.isEmpty()) {
                    // Add all attribute dependencies to the requested ones to ensure correct
                    // evaluation of virtual dn.
                    for(int i=0;i<attrList.length;i++) {
                        deps.add(attrList[i]);
                    }
                    attrList = deps.toArray(attrList);
                    pRequest.setAttributesToReturn(attrList);
                    attrListChanged = true;
                }
            }
        }
        // Also classifies the filter for the whole search.
        if (updatePrimarySearchFilter(ctx, primarySearchMessage)) {
            filterChanged = true;
        }
        if (updatePrimaryAttributesToReturn(ctx, primarySearchMessage)) {
            attrListChanged = true;
        }
        // Any change is flagged so the message is encoded again.
        if ((primarySearchMessage != null) &&
                ((filterChanged == true) || (attrListChanged == true))) {
            primarySearchMessage.indicateProtocolOpModified();
        }
        return primarySearchMessage;
    }

    /**
     * Builds the secondary-first search: a subtree search of the secondary base with the client
     * filter. The join constraint is added by updateSecondarySearchFilter with a null entry.
     * Returns null when updateSecondaryAttributesToReturn finds nothing to request.
     */
    private LDAPMessage buildSecondarySearchMessageFirst(
            JoinDataViewOpContext ctx,
            LDAPMessage requestMessage) {
        SearchRequest mappedSearchRequest = requestMessage.getSearchRequest();
        // Secondary base with subtree scope.
        String secondaryBaseDN = secondaryDataView.normalizedViewBaseDN;
        // Whole subtree scope
        int secondaryScope = 2;
        /* Replace DN syntax attribute values with their normalized secondary
         * view internal form.
         */
        updateDNSyntaxAttrValuesInSearchFilter(mappedSearchRequest.getSearchFilter());
        // DN values in the filter were moved to the secondary namespace in place, in the mapped
        // request itself.
        boolean needed = false;
        /*
         * We pass through the search filter, the attributes to return
         * list,  intersected with the virtual join rule attributes.
         */
        SearchRequest secondarySearchRequest =
                new SearchRequest(secondaryBaseDN,
                secondaryScope,
                mappedSearchRequest.getSearchFilter(),
                mappedSearchRequest.getAttributesToReturn());
        // Carries the client's controls.
        LDAPMessage secondarySearchMessage = new LDAPMessage(
                ctx.clientOperation.messageID,
                secondarySearchRequest,
                requestMessage.getControls());

        /* 
         * Update search filter with virtual join rules
         */
        updateSecondarySearchFilter(ctx, secondarySearchMessage, null);

        /*
         * Update attributes to return with virtual join rules
         * attributes. The secondary search is only needed if this
         * returns true.
         */
        if (updateSecondaryAttributesToReturn(ctx, secondarySearchMessage, true)) {
            // Without attributes to return the search is not needed.
            needed = true;
        }
        if (!needed) {
            return null;
        }
        return secondarySearchMessage;
    }
    
    /**
     * Builds the secondary search for queued primaries: a base search on the resolved DN for
     * DN-mapped rules, otherwise a subtree search of the secondary base, with the join constraint
     * added. Returns null on DN errors or when nothing is to be requested.
     */
    private LDAPMessage buildSecondarySearchMessage(
            JoinDataViewOpContext ctx,
            LDAPMessage requestMessage,
            SearchResultEntry thePrimaryEntry)
    {
        SearchRequest mappedSearchRequest = requestMessage.getSearchRequest();
        SearchRequest secondaryRequest = null;
        boolean needed = false;
        VariableContext variableContext = ctx.aggregationContext;
        StringBuffer errorBuffer = ctx.errorBuffer;
        /*
         * Derive secondary base DN if possible. If there is no need to
         * perform dn value mapping, then use the secondary data view naming
         * context as the secondary search base.
         */
        String secondaryBaseDN = null;
        int secondaryScope;

        // DN-mapped rules link one secondary entry to one primary.
        if (getJoinRules().isDNmapped()) {
            /* User has specified a dn value transformer. */
            secondaryBaseDN = getJoinRules().
                    resolveDn(
                    variableContext,
                    primaryDataView.normalizedViewBaseDN,
                    secondaryDataView.normalizedViewBaseDN,
                    errorBuffer);
            // Errors are logged and give null.
            if (errorBuffer.length() != 0) {
                Log.info(Category.INTERNAL,"Unable to build secondary dn associated with entry " +
                        thePrimaryEntry.getEntryDN() +
                        " (" + errorBuffer.toString() + ")");
                return null;
            }
            // Base object scope
            secondaryScope = 0;
        } else {
            /* Use the secondary data view normalizedViewBase as the search base */
            secondaryBaseDN = secondaryDataView.normalizedViewBaseDN;
            // Whole subtree scope
            secondaryScope = 2;
        }

        /*
         * We pass through the attributes to return list as well as the
         * search filter.
         */

        SearchRequest secondarySearchRequest =
                new SearchRequest(secondaryBaseDN,
                secondaryScope,
                mappedSearchRequest.getSearchFilter(),
                mappedSearchRequest.getAttributesToReturn());
        // Carries the client's controls.
        LDAPMessage secondarySearchMessage = new LDAPMessage(
                ctx.clientOperation.messageID,
                secondarySearchRequest,
                requestMessage.getControls());

        /*
         * Update search filter with virtual join rules.
         */
        updateSecondarySearchFilter(ctx, secondarySearchMessage, thePrimaryEntry);

        /*
         * Update attributes to return with virtual join rules attributes.
         * The secondary search is only needed if this returns true.
         */
        if (updateSecondaryAttributesToReturn(ctx, secondarySearchMessage, false)) {
            // Nothing requested means no search.
            needed = true;
        }
        if (!needed) {
            return null;
        }
        return secondarySearchMessage;
    }
    
    /**
     * Analyze and update the search request sent to the primary view.
     * <p>
     * 
     * @param ctx the JoinDataViewOpContext that stores the attributes found in
     * the original search request.
     *
     * @param primarySearchMessage search request that is passed to the primary view for the search operation. 
     * 
     * @return true if the attributesToReturn in the search request message was
     * changed. Return false if the attributesToReturn specified was *
     */
    private boolean updatePrimaryAttributesToReturn(
            JoinDataViewOpContext ctx,
            LDAPMessage primarySearchMessage) {
        // Fresh sets are put in the context before anything else, so they are empty rather than
        // left from earlier when all attributes are requested.
        HashSet<String> attrsInPrimaryView = new HashSet<String>();
        HashSet<String> attrsInSecondaryView = new HashSet<String>();
        HashSet<String> attrsUnregistered = new HashSet<String>();
        HashSet<String> attrsToConsider = new HashSet<String>();
        ctx.attrsInPrimaryView = attrsInPrimaryView;
        ctx.attrsInSecondaryView = attrsInSecondaryView;
        ctx.attrsUnregistered = attrsUnregistered;
        ctx.attrsToConsider = attrsToConsider;

	// Stays false when all attributes are requested and the primary view has no explicit
	// retrievable list.
	boolean attrsChanged=false;
	SearchRequest searchRequest =
            primarySearchMessage.getSearchRequest();
	String theAttrs[] =
            searchRequest.getAttributesToReturn();
        // With an explicit list, only what the primary needs is requested.
        if(theAttrs!=null
                && theAttrs.length!=0
                && !isWildCardPresent(theAttrs)){
            // explicit attributes requested.
	    attrsToConsider.add("dn");
	    // dn and objectclass are always among the attributes the virtual entry is built from.
	    attrsToConsider.add("objectclass");
            // Splits the requested names into primary, secondary and unregistered and fills
            // attrsToConsider with them and the filter's attributes.
            listAttributes(
                    theAttrs,
                    ctx.mappedSearchRequestMessage
                    .getSearchRequest()
                    .getSearchFilter(),
                    attrsInPrimaryView,
                    attrsInSecondaryView,
                    attrsUnregistered,
                    attrsToConsider);
            ctx.attrsInPrimaryView      = attrsInPrimaryView;
            ctx.attrsInSecondaryView    = attrsInSecondaryView;
            ctx.attrsUnregistered       = attrsUnregistered;
            ctx.attrsToConsider         = attrsToConsider;
            // The primary request gets its own attributes, unregistered ones and the joined
            // primary attributes.
            HashSet<String> attrsToReturn = new HashSet<String>();
            String []joinRuleAttrsInPrimaryView = getJoinRules()
                .getJoinedPrimaryAttributes();
            // When the joined entry must be filtered again, the primary filter attributes are
            // requested too.
            if(ctx.search_filter_scenario!=1
                    && ctx.search_filter_scenario!=2){
                if(attrsInPrimaryView!=null){
                    attrsToReturn.addAll(attrsInPrimaryView);
                }
                if(attrsUnregistered!=null){
                    attrsToReturn.addAll(attrsUnregistered);
                }
                if (joinRuleAttrsInPrimaryView != null) {
                    for(int i=0;i<joinRuleAttrsInPrimaryView.length;i++){
                        attrsToReturn.add(joinRuleAttrsInPrimaryView[i]);
                    }
                }
                for(int i=0;i<ctx.filterAttrsInPrimaryView.length;i++){
                    attrsToReturn.add(ctx.filterAttrsInPrimaryView[i]);
                }
                for(int i=0;i<ctx.filterAttrsUnregisteredInPrimaryView.length;i++){
                    attrsToReturn.add(ctx.filterAttrsUnregisteredInPrimaryView[i]);
                }
            }else{
                if(attrsInPrimaryView!=null){
                    attrsToReturn.addAll(attrsInPrimaryView);
                }
                if(attrsUnregistered!=null){
                    attrsToReturn.addAll(attrsUnregistered);
                }
                if (joinRuleAttrsInPrimaryView != null) {
                    for(int i=0;i<joinRuleAttrsInPrimaryView.length;i++){
                        attrsToReturn.add(joinRuleAttrsInPrimaryView[i]);
                    }
                }                
            } 
	    // Set unconditionally, so the explicit branch always rewrites the list.
	    attrsChanged=true;
            if(attrsChanged) {
                searchRequest.setAttributesToReturn(attrsToReturn.toArray(JoinSource.STRING_ARRAY));
            }
        } else {
            // all attributes requested: limit them to the ones the primary view allows.
            if(primarySource.dataView.retrievable.isExplicit()){
                // All attributes requested from a primary with an explicit list: the allowed ones,
                // the joined ones and rule dependencies, taken from both rules and filter.
                HashSet<String> attrsToReturn = new HashSet<String>();
                String []allowed= primarySource.dataView.retrievable.getAllowedAttributes();
                for(int i=0; i<allowed.length; i++){
                    attrsToReturn.add(allowed[i]);
                }
                String []joinRuleAttrsInPrimaryView = getJoinRules().getJoinedPrimaryAttributes();
                if(joinRuleAttrsInPrimaryView!=null) {
                    for(int i=0;i<joinRuleAttrsInPrimaryView.length;i++){
                        attrsToReturn.add(joinRuleAttrsInPrimaryView[i]);
                    }
                }
                if (virtualAttributeRules != null) {
                    virtualAttributeRules.addAttributeDependency(primarySource.prefix, attrsToReturn);
                    virtualAttributeRules.addAttributeDependency(primarySource.prefix,
                            attrsToReturn,
                            searchRequest.getSearchFilter());
                }
                attrsChanged=true;
                searchRequest.setAttributesToReturn(attrsToReturn.toArray(JoinSource.STRING_ARRAY));
            }
        }
        // True when the list was rewritten.
        return attrsChanged;
    }

    /**
     * Analyze and update the search request sent to the secondary view.
     * <p>
     * @param ctx JoinDataViewOpContext created for search.
     *
     * @param secondarySearchMessage Copy of the original search request. The
     * attributesToLookup given in this request is changed according to the
     * requirements of the eventual search operation to the primary and 
     * secondary backends.
     *
     * @param addJoinRuleAttrs whether the secondary join rule attributes are
     * to be requested as well.
     *
     * @return true if the attributesToReturn in the new search request message was
     * changed or all attributes were requested. Return false if there is
     * nothing to add.
     */
    private boolean updateSecondaryAttributesToReturn(
            JoinDataViewOpContext ctx,
            LDAPMessage secondarySearchMessage, 
	    boolean addJoinRuleAttrs) {
	// False tells the caller no secondary search is needed.
	boolean attrsChanged=false;
	SearchRequest searchRequest =
            secondarySearchMessage.getSearchRequest();
	String theAttrs[] = searchRequest.getAttributesToReturn();

        HashSet<String> attrsToReturn = new HashSet<String>();
        // All attributes requested: an explicit secondary list is used, otherwise the request
        // keeps asking for all and true is returned at once.
        if(theAttrs == null
                || theAttrs.length == 0
                || isWildCardPresent(theAttrs)){
	    attrsChanged = true;
            if(secondarySource.dataView.retrievable.isExplicit()){
                String []allowed = secondarySource.dataView.retrievable.getAllowedAttributes();
                for(int i=0; i<allowed.length; i++){
                    attrsToReturn.add(allowed[i]);
                }
            }else{
                return attrsChanged;
            }
        }else{
            // Explicit request: the requested attributes the secondary holds.
            if(ctx.attrsInSecondaryView!=null){
                attrsToReturn.addAll(ctx.attrsInSecondaryView);
            }
        }

        // Secondary filter attributes are always added so the joined entry can be filtered.
        for(int i=0;i<ctx.filterAttrsInSecondaryView.length;i++){
            attrsToReturn.add(ctx.filterAttrsInSecondaryView[i]);
        }
        for(int i=0;i<ctx.filterAttrsUnregisteredInSecondaryView.length;i++){
            attrsToReturn.add(ctx.filterAttrsUnregisteredInSecondaryView[i]);
        }
        // Nothing the secondary could contribute: the search is skipped.
        if(attrsToReturn.isEmpty()){
            return false;
        }
        attrsToReturn.add("objectclass");
        // add join rule attributes
	if (addJoinRuleAttrs) {
            // Secondary-first searches also need the joined attributes to find their primaries.
            String []joinAttrs = getJoinRules()
                    .getJoinedSecondaryAttributes();
            if (joinAttrs != null) {
                for(int i = 0 ; i<joinAttrs.length ; i++){
                    attrsToReturn.add(joinAttrs[i]);
                }
            }
        }

        // Rule dependencies under the secondary prefix, for both the names and the filter.
        if (virtualAttributeRules != null) {
            virtualAttributeRules.addAttributeDependency(secondarySource.prefix, attrsToReturn);
            virtualAttributeRules.addAttributeDependency(secondarySource.prefix,
                    attrsToReturn,
                    searchRequest.getSearchFilter());
        }
        // Always rewritten on this path.
        searchRequest.setAttributesToReturn(attrsToReturn.toArray(JoinSource.STRING_ARRAY));
        return true;
    }

    /**
     * Update the search filter in the search request message that is sent
     * to the primary view.
     */
    private boolean updatePrimarySearchFilter(
            JoinDataViewOpContext ctx,
            LDAPMessage primarySearchMessage){
        // Classifies the filter's attributes for the whole search, stores the results in the
        // context, and rewrites the primary filter for the scenario. Returns true when the filter
        // was replaced.
        boolean filterChanged = false;

        SearchRequest searchRequest =
            primarySearchMessage.getSearchRequest();
        searchRequest.getSearchBase();
        // The mapped filter; a copy is made only when it has to change.
        SearchFilter searchFilter=searchRequest.getSearchFilter();
        HashSet<String> filterAttrsInPrimaryView    = new HashSet<String>();
        HashSet<String> filterAttrsInSecondaryView  = new HashSet<String>();
        HashSet<String> filterAttrsUnregisteredInPrimaryView        = new HashSet<String>();
        HashSet<String> filterAttrsUnregisteredInSecondaryView      = new HashSet<String>();
        HashSet<String> virtualAttrsDependingOnPrimaryView          = new HashSet<String>();
        HashSet<String> virtualAttrsDependingOnSecondaryView        = new HashSet<String>();
        // Sorts the filter's attributes into registered, unregistered and virtual sets per view.
        listRegisteredAttributes(
                    searchFilter,
                    filterAttrsInPrimaryView,
                    filterAttrsInSecondaryView,
                    virtualAttrsDependingOnPrimaryView,
                    virtualAttrsDependingOnSecondaryView,
                    filterAttrsUnregisteredInPrimaryView,
                    filterAttrsUnregisteredInSecondaryView);

        String theType[] = new String[0];
        // Context arrays are built from these sets for later steps.
        ctx.filterAttrsInPrimaryView                    = filterAttrsInPrimaryView.toArray(theType);
        // An attribute searchable in both views is counted as primary only; a filter on mail held
        // by both is scenario 1.
        Iterator i = filterAttrsInSecondaryView.iterator();
        while(i.hasNext()){
            String n = (String)i.next();
            if(filterAttrsInPrimaryView.contains(n)){
                i.remove();
            }
        }
        ctx.filterAttrsInSecondaryView                  = filterAttrsInSecondaryView.toArray(theType);
        ctx.filterAttrsUnregisteredInPrimaryView        = filterAttrsUnregisteredInPrimaryView.toArray(theType);
        ctx.filterAttrsUnregisteredInSecondaryView      = filterAttrsUnregisteredInSecondaryView.toArray(theType);
        // The bits of the scenario follow getFilterScenario.
        ctx.search_filter_scenario = getFilterScenario(
                filterAttrsInPrimaryView,
                filterAttrsInSecondaryView,
                virtualAttrsDependingOnPrimaryView,
                virtualAttrsDependingOnSecondaryView,
                filterAttrsUnregisteredInPrimaryView,
                filterAttrsUnregisteredInSecondaryView);

        SearchFilter primaryFilter = null;
        // Virtual primary attributes are rewritten into stored ones on a copy of the filter.
        if (ctx.search_filter_scenario != 1
                && (ctx.search_filter_scenario & 0x10) != 0) {            
            primaryFilter = searchFilter.duplicate();
            filterChanged = virtualAttributeRules.adjustFilter
                    (primarySource.dataView.prefix, 
                     primaryFilter);
        }
        // No primary attribute in the filter but secondary ones: the primary search only gets the
        // join constraint, or a filter matching everything.
        if ((ctx.search_filter_scenario & 1) == 0
                && ((ctx.search_filter_scenario & 2) != 0
                || (ctx.search_filter_scenario & 8) != 0)){
            // complyPrimary returns null when there is no constraint to add.
            primaryFilter = getJoinRules().complyPrimary(primaryFilter);
            if (primaryFilter == null) {
                primaryFilter = SearchFilter.createFilterFromString(
                        "(|(objectclass=ldapsubentry)(objectclass=*))");
            }
            filterChanged = true;
        } else if((ctx.search_filter_scenario & 1) != 0
                && (ctx.search_filter_scenario & 2) != 0){
            //just partial filter
            if(primaryFilter == null){
                // Both views in the filter: the primary search keeps only the primary attributes
                // of the filter.
                primaryFilter = SearchFilter.createPartialFilter(
                        searchRequest.getSearchFilter(),
                        ctx.filterAttrsInPrimaryView,
                        null,
                        null);
            }else{
                primaryFilter = SearchFilter.createPartialFilter(
                        primaryFilter,
                        ctx.filterAttrsInPrimaryView,
                        null,
                        null);
            }
            filterChanged = true;
        } else if ((ctx.search_filter_scenario & 0x40) != 0) {
            // Bit 0x40 searches the primary for every entry, including subentries.
            primaryFilter = SearchFilter.createFilterFromString(
                        "(|(objectclass=ldapsubentry)(objectclass=*))");
            filterChanged = true;
        }
        // Unchanged filters are left as they were.
        if(filterChanged){
            // filter rewritten.
            searchRequest.setSearchFilter(primaryFilter);
        }
        // Callers use the result to mark the message modified.
        return filterChanged;
    }

    /**
     * Update the search filter in the search request message that is sent
     * to the secondary view.
     *
     * @param ctx           JoinDataViewOpContext created for the search operation.
     *
     * @param secondarySearchMessage copy of the request message that will
     * be used to search against the secondary view. The filter in this
     * message will be replaced according to the requirements of the 
     * search operation.
     *
     * @param thePrimaryEntry An entry from the primary view that is used to 
     * decide the constraints needed in the new filter.
     */

    private void updateSecondarySearchFilter(
            JoinDataViewOpContext ctx,
            LDAPMessage secondarySearchMessage,
            SearchResultEntry thePrimaryEntry){
        // A base search needs no join constraint, since it targets one entry.
        boolean addJoinRulesConstraintToFilter = false;
        SearchRequest srchReq =
            secondarySearchMessage.getSearchRequest();
        SearchFilter secondaryFilter = null;
        // join rules constraint is only added when the scope is not the base object
        if(srchReq.getSearchScope() != SearchRequest.SCOPE_BASE){
            addJoinRulesConstraintToFilter = true;
        }

        // Filters only on secondary attributes keep the client's filter plus the join constraint.
        if(ctx.search_filter_scenario == 2){
            secondaryFilter = srchReq.getSearchFilter();
            if(addJoinRulesConstraintToFilter){
                if(thePrimaryEntry!=null){
                    secondaryFilter = getJoinRules().complyNew(
                                secondaryFilter,
                                ctx.aggregationContext);
                }
            }
        }
        else if((ctx.search_filter_scenario & 0x20) != 0){
            // Virtual secondary attributes are rewritten on a copy of the filter.
            secondaryFilter = srchReq.getSearchFilter().duplicate();
            virtualAttributeRules.adjustFilter(secondarySource.dataView.prefix,
                    secondaryFilter);
        }
        // Without the secondary-registered bit, the join constraint replaces whatever was built
        // above; a base search uses a filter matching everything.
        if((ctx.search_filter_scenario & 2) == 0) {
            if(addJoinRulesConstraintToFilter){
                if(thePrimaryEntry!=null){
                    secondaryFilter = getJoinRules().complyNew(
                                secondaryFilter,
                                ctx.aggregationContext);
                }
            }else{
                secondaryFilter = SearchFilter.createFilterFromString(
                        "(|(objectclass=ldapsubentry)(objectclass=*))");
            }
        }else{
            // With it, only the secondary part of the filter is kept and the join constraint
            // added.
            secondaryFilter = SearchFilter.createPartialFilter(
                    srchReq.getSearchFilter(),
                    ctx.filterAttrsInSecondaryView,
                    null,
                    null);
            if(addJoinRulesConstraintToFilter){
                if(thePrimaryEntry!=null){
                    secondaryFilter = getJoinRules().complyNew(
                            secondaryFilter,
                            ctx.aggregationContext);
                }
            }
        }
        // A null entry marks a secondary-first search, where complySecondaryFirst adds the
        // constraint that the entry must be joinable to a primary.
        if(thePrimaryEntry == null){
            // trying to retrieve an unattached entry. need to add new join rules constraint
            secondaryFilter = getJoinRules().complySecondaryFirst(
                    secondaryFilter);
            if(secondaryFilter == null){
                secondaryFilter = SearchFilter.createFilterFromString(
                        "(|(objectclass=ldapsubentry)(objectclass=*))");
            }
        }
        // Always replaces the filter.
        srchReq.setSearchFilter(secondaryFilter);
    }
    /**
     * Analyse a filter and determine the scenario that is to be
     * satisfied by the search operation.
     * <p>
     * Bits: 1 primary registered, 2 secondary registered, 4 primary
     * unregistered, 8 secondary unregistered, 0x10 primary virtual,
     * 0x20 secondary virtual.
     */
    private int getFilterScenario(HashSet<String> primaryAttrsPresentInFilter,
                                    HashSet<String> secondaryAttrsPresentInFilter,
                                    HashSet<String> primaryAttrsVirtualInFilter,
                                    HashSet<String> secondaryAttrsVirtualInFilter,
                                    HashSet<String> unregisteredPrimaryAttrsPresentInFilter,
                                    HashSet<String> unregisteredSecondaryAttrsPresentInFilter){
        // Each non-empty set adds its bit: a primary registered and a secondary virtual attribute
        // give 1 | 0x20 = 33.
        int scenario = 0;
        if(primaryAttrsPresentInFilter != null
                && !primaryAttrsPresentInFilter.isEmpty()){
            scenario |= 1;
        }
        if(secondaryAttrsPresentInFilter != null
                && !secondaryAttrsPresentInFilter.isEmpty()){
            scenario |= 2;
        }
        if(unregisteredPrimaryAttrsPresentInFilter != null
                && !unregisteredPrimaryAttrsPresentInFilter.isEmpty()){
            scenario |= 4;
        }
        if(unregisteredSecondaryAttrsPresentInFilter != null
                && !unregisteredSecondaryAttrsPresentInFilter.isEmpty()){
            scenario |= 8;
        }
        if (primaryAttrsVirtualInFilter != null
                && !primaryAttrsVirtualInFilter.isEmpty()) {
            scenario |= 0x10;
        }
        if(secondaryAttrsVirtualInFilter != null
                && !secondaryAttrsVirtualInFilter.isEmpty()){
            scenario |= 0x20;
        }
        return scenario;
    }
    /**
     * Method to find out all attributes that are being looked up
     * in the view.
     * <p>
     * Based on the attributes in the
     * <ul>
     * <li> attributes to return clause
     * <li> search filter
     * </ul>  this method fills 4 sets of attributes 
     * found in the search request.
     *<ol>
     * <li> Attributes registered in the primary view
     * <li> Attributes registered in the secondary view
     * <li> Attributes unregistered
     * <li> Sum of all the attributes looked up.
     *</ol>
     * @param theAttrs - Attributes to return from the original search request.
     *
     * @param filter SearchFilter from the original search request.
     *
     * @param attrsInPrimaryView Output parameter. List of attributes that
     * need to be looked up in primary backend.
     *
     * @param attrsInSecondaryView Output parameter. List of attributes that
     * need to be looked up in secondary backend.
     *
     * @param attrsUnregistered Output parameter. List of attributes that
     * are not registered in the view they are looked up in.
     *
     * @param attrsToConsider Output parameter. Sum of all the attributes.
     */
    private void listAttributes (String []theAttrs,
            SearchFilter filter,
            HashSet<String> attrsInPrimaryView,
            HashSet<String> attrsInSecondaryView,
            HashSet<String> attrsUnregistered,
            HashSet<String> attrsToConsider){
        // A null list leaves all four sets empty.
        if(theAttrs != null) {
            for(int i=0;i<theAttrs.length;i++) {
                boolean isAttributeRegistered = false;
                // Every requested name counts, normalised.
                attrsToConsider.add(
                        AttributeRule.normalizeAttributeName(theAttrs[i]));
                // A virtual attribute is looked up through its dependencies in each view;
                // dependencies a view cannot return become unregistered.
                if(virtualAttributeRules.isVirtualAttribute(theAttrs[i],
                                AttributeRule.TransformModel.MAPPING ,
                                false)
                        || virtualAttributeRules.isVirtualAttribute(theAttrs[i],
                                AttributeRule.TransformModel.VIRTUAL,
                                false)) {
                    // look for primary dependency.
                    Iterator deps =  virtualAttributeRules.
                            getAttributeDependency(
                                    theAttrs[i], primarySource.prefix).iterator();
                    String aName;
                    while (deps.hasNext()){
                        aName = (String)deps.next();
                        if(primarySource.dataView.retrievable.isAllowed(
                                             aName)){
                            attrsInPrimaryView.add(aName);
                        }else{
                            attrsUnregistered.add(aName);
                        }
                    }
                    deps = virtualAttributeRules.
                            getAttributeDependency(theAttrs[i], secondarySource.prefix).iterator();
                    while(deps.hasNext()){
                        aName = (String) deps.next();
                        if(secondarySource.dataView.retrievable.isAllowed(aName)){
                            attrsInSecondaryView.add(aName);
                        }else{
                            attrsUnregistered.add(aName);
                        }
                    }
                    isAttributeRegistered = true;
                } else {
                    // not a virtual attribute.
                    if(primarySource.dataView.retrievable.isAllowed(theAttrs[i])){
                        // A plain attribute goes to each view that may return it.
                        isAttributeRegistered = true;
                        attrsInPrimaryView.add(theAttrs[i]);
                    }
                    if(secondarySource.dataView.retrievable.isAllowed(theAttrs[i])){
                        isAttributeRegistered = true;
                        attrsInSecondaryView.add(theAttrs[i]);
                    }
                }
                // An attribute neither view may return is unregistered.
                if(!isAttributeRegistered){
                    attrsUnregistered.add(theAttrs[i]);
                }
            }
            // pick up the dependencies of a virtual dn
            if (virtualAttributeRules.isVirtualAttribute("dn",
                            AttributeRule.TransformModel.VIRTUAL,
                            false)) {
                // look for attributes to be returned for views
                // dependent on dn.
                Iterator deps =  virtualAttributeRules.
                        getAttributeDependency("dn", primarySource.prefix).iterator();
                // A virtual dn adds its dependencies even when dn was not requested.
                String aName;
                while (deps.hasNext()){
                    aName = (String)deps.next();
                    if(primarySource.dataView.retrievable.isAllowed(aName)){
                        attrsInPrimaryView.add(aName);
                    }else{
                        attrsUnregistered.add(aName);
                    }
                }
                deps = virtualAttributeRules.
                        getAttributeDependency("dn", secondarySource.prefix).iterator();
                while(deps.hasNext()){
                            aName = (String)deps.next();
                    if(secondarySource.dataView.retrievable.isAllowed(aName)){
                        attrsInSecondaryView.add(aName);
                    }else{
                        attrsUnregistered.add(aName);
                    }
                }
            }
        }
        // add filter attributes
        if(!attrsToConsider.isEmpty()){
            // Filter attributes are added only when something was requested, so the virtual entry
            // can be filtered.
            LinkedList fAttrs = SearchFilter.getAttributes(filter);
            for(int i=0; i<fAttrs.size(); i++){
                attrsToConsider.add(
                        AttributeRule.normalizeAttributeName((String)fAttrs.get(i)));
            }
        }
    }    
        
    /**
     * Get the type of the ConfigEntry - primary (0) / secondary (1) / unknown (2)
     */
    private int getConfigEntryType(ConfigEntry configEntry) {
        // Classifies a configuration entry by its cn value, compared without case to the two view
        // names.
        String configEntryType;
        int type;
        ConfigAttribute attr = configEntry.getAttribute("cn");
        configEntryType = attr.getValue();
        if (configEntryType.compareToIgnoreCase(primaryDataView.getName())== 0) {
            type = 0;
        } else {
            if (configEntryType.compareToIgnoreCase(secondaryDataView.getName()) == 0) {
                type = 1;
            } else {
                type = 2;
            }
        }
        // 2 means neither view.
        return type;
    }
    /**
     * The parent check follows the primary data view.
     */                                                                
    @Override
    public boolean isParentCheckNeeded() {
       // The join view follows its primary view's parent check.
       return primaryDataView.isParentCheckNeeded();
    }

    /**
     * Roll back the adds that succeeded in the primary or secondary view.
     *
     *@return errorcode returned by the rollback - if there was an error.
     */
    public int rollbackAddRequest(JoinDataViewOpContext ctx, String normalizedDN) {
		// Undoes the adds recorded in the context; a child with nothing recorded is skipped.
		int primaryRollbackErrorcode = 0;
		int secondaryRollbackErrorcode = 0;
		if(ctx.primaryAddedEntryDN != null) {
			primaryRollbackErrorcode = ctx.primaryAddContext.rollbackAddRequest(ctx.primaryAddedEntryDN);
		}
		if(ctx.secondaryAddedEntryDN != null) {
			secondaryRollbackErrorcode = ctx.secondaryAddContext.rollbackAddRequest(ctx.secondaryAddedEntryDN);
		}
		// A primary rollback error wins; otherwise the secondary error, or 0.
		if(primaryRollbackErrorcode != 0) {
			return primaryRollbackErrorcode;
		}
    	return secondaryRollbackErrorcode;
	}

	/**
	 * A server-wide setting read through the client operation.
	 */
	public boolean isRollbackEnabled(JoinDataViewOpContext ctx) {
		return ctx.clientOperation.distributionServer.revertAddOnFailure;
    }
    /**
     * Deletes a joined entry. It maps the DN to the primary, reads the primary entry with its
     * subordinate count and refuses non-leaf entries. It then finds the joined secondary entry and
     * refuses it too if it has children. The primary is deleted before the secondary; a secondary
     * failure after a successful primary delete raises an alert.
     */
    public LDAPMessage processDeleteRequest(JoinDataViewOpContext ctx,
            LDAPMessage requestMessage) {
        ClientOperation originalOperation = ctx.clientOperation;
        ClientConnection clientConnection = originalOperation.clientConnection;
        LDAPMessage responseMessage = null;
        boolean deleteSecondaryEntry = false;

        // Read-only views refuse before contacting any child.
        if (readOnly) {
            // 53: unwillingToPerform
            DeleteResponse delResponse = new DeleteResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "Read-only data view.");
            responseMessage = new LDAPMessage(originalOperation.messageID, delResponse);
            return responseMessage;
        }

        // Missing primary search or delete contexts give OPERATIONS_ERROR.
        LDAPMessage errorMessage = checkDeleteContext(ctx);
        if (errorMessage != null) {
            return errorMessage;
        }

        //Clone the request to avoid update the original instance.
        LDAPMessage mappedDeleteRequestMessage = buildMappedDeleteMessage(ctx, requestMessage);
        // The mapped copy is what is changed below; the client's request is left intact.
        DeleteRequest mappedDeleteRequest = mappedDeleteRequestMessage.getDeleteRequest();

        //Attempt to verify if subordinate entries would make the delete not allowed.
        String primaryDN = mapVirtualPrimaryDN(ctx, mappedDeleteRequest.getNormalizedDN(), ctx.errorBuffer);
        // A failed dn mapping means the entry cannot exist in the primary.
        if ((primaryDN == null) || (ctx.errorBuffer.length() != 0)) {
            // 32: noSuchObject
            return new LDAPMessage(originalOperation.messageID,
                    new DeleteResponse(LDAPResultCode.NO_SUCH_OBJECT, ctx.errorBuffer.toString()));
        }

        //set the entryDN to primaryDN
        mappedDeleteRequest.setEntryDN(primaryDN);
        // Joined attributes are needed to find the secondary entry, and numsubordinates to refuse
        // non-leaf deletes.
        String[] joinedPrimaryAttributes = getJoinRules().getJoinedPrimaryAttributes();
        LinkedList<String> primaryAttributesToReturn = new LinkedList<>();
        for (int i = 0; i < joinedPrimaryAttributes.length; i++) {
            primaryAttributesToReturn.add(joinedPrimaryAttributes[i]);
        }
        //we need also the attribute numsubordinates when primary attributes are requested.
        primaryAttributesToReturn.add("numsubordinates");
        // Converted once for the base search.
        String[] attrsToReturnFromPrimaryView = primaryAttributesToReturn.toArray(JoinSource.STRING_ARRAY);

        //Build a base object searchRequest to the Primary DataView in order to find the entry
        SearchRequest primarySearchRequest = new SearchRequest(mappedDeleteRequest.getEntryDN(),
                0,
                SearchFilter.OBJECTCLASS_PRESENT,
                attrsToReturnFromPrimaryView);
        // A base search with the client's message ID.
        LDAPMessage primarySearchRequestMessage = new LDAPMessage(ctx.clientOperation.messageID, primarySearchRequest);
        LDAPError ldapError = new LDAPError();
        // A missing primary entry is reported with the code from getEntry.
        SearchResultEntry primaryEntry = ctx.primarySearchContext.getEntry(primarySearchRequestMessage, true, ldapError);
        if (primaryEntry == null) {
            Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, "Entry " + primaryDN + "corresponding to virtual dn " + requestMessage.getDeleteRequest().getFullyNormalizedDN() +
                    " does not exist");
            DeleteResponse delResponse = new DeleteResponse(ldapError.errorCode, ldapError.errorMessage);
            errorMessage = new LDAPMessage(ctx.clientOperation.messageID, delResponse);
            return errorMessage;
        }
        // Join rules read the primary values from this context.
        ctx.aggregationContext = new VariableContext(mappedDeleteRequest);
        ctx.aggregationContext.put(primarySource.prefix, primaryEntry);

        //Verify that there is no subordinate entries under primaryEntry in case
        //the primary view is a real data view.
        if (!primarySource.dataView.sharedEntries && primaryEntry.getAttributeList().hasAttribute("numsubordinates")) {
            // A positive count means children exist, and the delete is refused.
            Attribute numSubordinates = primaryEntry.getAttribute("numsubordinates");
            if (numSubordinates.getIntValue(0) > 0) {
                // 66: notAllowedOnNonLeaf
                DeleteResponse delResponse = new DeleteResponse(LDAPResultCode.NOT_ALLOWED_ON_NONLEAF, "");
                errorMessage = new LDAPMessage(ctx.clientOperation.messageID, delResponse);
                return errorMessage;
            }
        }

        // Look up the joined secondary entry
        SearchResultEntry secondaryEntry = null;
        // A shared secondary entry is never deleted, and an unjoinable primary has no secondary.
        if (!secondarySource.dataView.sharedEntries &&
                isJoinable(primaryEntry)) {
            // Secondary contexts are opened only when they are needed.
            if (ctx.secondarySearchContext == null)
            {
                ctx.secondarySearchContext = secondaryDataView.getSearchContext(ctx.clientOperation, ldapError, ctx);
            }
            if (ctx.secondaryDeleteContext == null)
            {
                ctx.secondaryDeleteContext = secondaryDataView.getDeleteContext(ctx.clientOperation, ldapError, ctx);
            }
            // Both contexts are required before anything is deleted.
            if (ctx.secondarySearchContext == null || ctx.secondaryDeleteContext == null)
            {
                DeleteResponse delResponse = new DeleteResponse(ldapError.errorCode, "Unable to allocate context to secondary data view.");
                errorMessage = new LDAPMessage(ctx.clientOperation.messageID, delResponse);
                return errorMessage;
            }
            // numsubordinates lets a secondary entry with children block the delete.
            String[] attrs = {"dn", "numsubordinates"}; //attributes needed from the secondary entry.
            // Same join search as other paths, restricted to these attributes.
            LDAPMessage secondarySearchRequestMessage = buildSecondarySearchMessage(ctx, primaryEntry, attrs);
            // No secondary entry is allowed; other errors stop the delete.
            if ((secondaryEntry = ctx.secondarySearchContext.getEntry(secondarySearchRequestMessage, true, ldapError)) == null) {
                // Code 0 or NO_SUCH_OBJECT means there is simply no secondary entry.
                if ((ldapError.errorCode == LDAPResultCode.SUCCESS) || (ldapError.errorCode == LDAPResultCode.NO_SUCH_OBJECT)) {
                // This is acceptable
                } else {
                    DeleteResponse delResponse = new DeleteResponse(ldapError.errorCode, ldapError.errorMessage);
                    errorMessage = new LDAPMessage(ctx.clientOperation.messageID, delResponse);
                    return errorMessage;
                }
            } else {
                // A secondary view entry exist try to delete it.
                if (secondaryEntry.getAttributeList().hasAttribute("numsubordinates")) {
                    // A secondary entry with children blocks the whole delete.
                    Attribute numsubordinates = secondaryEntry.getAttribute("numsubordinates");
                    if (numsubordinates.getIntValue(0) > 0) {
                        DeleteResponse delResponse = new DeleteResponse(LDAPResultCode.NOT_ALLOWED_ON_NONLEAF, "Unwilling to delete a non leaf entry.");
                        errorMessage = new LDAPMessage(ctx.clientOperation.messageID, delResponse);
                        return errorMessage;
                    }
                }
                // Deleted after the primary.
                deleteSecondaryEntry = true;
            }
        }

        // Shared primary entries are left; the delete then only touches the secondary.
        if (!primarySource.dataView.sharedEntries) {
            LDAPMessage primaryDeleteResponse = ctx.primaryDeleteContext.processDeleteRequest(new LDAPMessage(ctx.clientOperation.messageID, mappedDeleteRequest));
            responseMessage = primaryDeleteResponse;
            // A primary failure is returned before the secondary is touched.
            if (primaryDeleteResponse.getDeleteResponse().getResultCode() != LDAPResultCode.SUCCESS) {
                return responseMessage;
            }
        }

        // The secondary entry is deleted by the DN it was found under.
        if (deleteSecondaryEntry) {
            DeleteRequest secondaryDeleteRequest = new DeleteRequest(secondaryEntry.getEntryDN());
            responseMessage = ctx.secondaryDeleteContext.processDeleteRequest(new LDAPMessage(ctx.clientOperation.messageID, secondaryDeleteRequest));
            // NO_SUCH_OBJECT counts as success, since the entry is gone anyway.
            if ((!secondarySource.dataView.sharedEntries) &&
                    (responseMessage.getDeleteResponse().getResultCode() != LDAPResultCode.SUCCESS) &&
                    (responseMessage.getDeleteResponse().getResultCode() != LDAPResultCode.NO_SUCH_OBJECT)) {
                // The primary delete has already been done, so the data may now
                // be inconsistent: raise an alert.
                String msg = "Unable to delete entry " + secondaryEntry.getEntryDN() +
                        " in data view " + secondarySource.dataView.getName() +
                        ", but the delete succeeded in at least one other data view.";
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
        // The primary is asked first when both views hold the attribute.
        ClientOperation originalOperation = ctx.clientOperation;

        LDAPMessage responseMessage = null;

        // Both search contexts must exist.
        LDAPMessage errorMessage = checkCompareContext(ctx);
        if (errorMessage != null) {
            return errorMessage;
        }

        // Attribute-flow rules can refuse the compare.
        ProtocolOp cmpResponseOp = checkAttributeFlow(requestMessage.getCompareRequest());
        if(cmpResponseOp != null)
            return new LDAPMessage(originalOperation.messageID, cmpResponseOp);


        //Clone the request to avoid update the original instance.
        LDAPMessage mappedCompareRequestMessage = buildMappedCompareMessage(ctx, requestMessage);
        // The mapped copy is changed below.
        CompareRequest mappedCompareRequest = mappedCompareRequestMessage.getCompareRequest();

        // Same dn mapping as delete.
        String primaryDN = mapVirtualPrimaryDN(ctx, mappedCompareRequest.getNormalizedDN(), ctx.errorBuffer);
        if ((primaryDN == null) || (ctx.errorBuffer.length() != 0)) {
            return new LDAPMessage(originalOperation.messageID,
                    new CompareResponse(LDAPResultCode.NO_SUCH_OBJECT, ctx.errorBuffer.toString()));
        }

        //build a compareRequest with primaryDN
        mappedCompareRequest.setEntryDN(primaryDN);
        // The attribute decides which view answers.
        String attributeName = mappedCompareRequest.getAttributeName();

        HashSet<String> attrToPrimary = new HashSet<>();
        HashSet<String> attrToSecondary = new HashSet<>();

        boolean isVirtualAttribute = false;
        // Virtual attributes are compared on the joined entry.
        isVirtualAttribute = virtualAttributeRules.isVirtualAttribute(attributeName, AttributeRule.TransformModel.MAPPING, true) ||
                virtualAttributeRules.isVirtualAttribute(attributeName, AttributeRule.TransformModel.VIRTUAL, true);
        if (!isVirtualAttribute) {
            // A plain attribute goes to each view where it can be searched.
            if (primarySource.dataView.filtrable.isAllowed(attributeName)) {
                attrToPrimary.add(attributeName);
            }

            if (secondarySource.dataView.filtrable.isAllowed(attributeName)) {
                attrToSecondary.add(attributeName);
            }
            //When attribute is not present in the named view return false.
            if (attrToPrimary.isEmpty() && attrToSecondary.isEmpty()) {
                // 5: compareFalse
                return new LDAPMessage(ctx.clientOperation.messageID, new CompareResponse(LDAPResultCode.COMPARE_FALSE));
            }
        }

        // Builds the joined entry through this view and compares in memory.
        if (isVirtualAttribute) {
            String normalizedDN = requestMessage.getCompareRequest().getNormalizedDN();
            // The client's DN is used, so the join view itself builds the entry.
            SearchRequest joinSearchRequest = new SearchRequest(normalizedDN, SearchRequest.SCOPE_BASE,
                    SearchFilter.OBJECTCLASS_PRESENT, new String[] {attributeName});
            LDAPMessage joinSearchRequestMsg = new LDAPMessage(ctx.clientOperation.messageID, joinSearchRequest);
            LDAPError ldapError = new LDAPError();
            // Read through the join context, which joins both views.
            SearchResultEntry joinEntry = ctx.getEntry(joinSearchRequestMsg, true, ldapError);
            if (joinEntry == null) {
                Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, "Entry " + normalizedDN + " does not exist");
                CompareResponse compareResponse = new CompareResponse(ldapError.errorCode, ldapError.errorMessage);
                errorMessage = new LDAPMessage(ctx.clientOperation.messageID, compareResponse);
                return errorMessage;
            }

            // A missing attribute compares false.
            Attribute compareAttr = joinEntry.getAttribute(attributeName);
            if (compareAttr == null) {
                return new LDAPMessage(ctx.clientOperation.messageID, new CompareResponse(LDAPResultCode.COMPARE_FALSE));
            }
            else {
                String[] compareAttrValues = compareAttr.getStringValues();
                if (compareAttrValues == null) {
                    return new LDAPMessage(ctx.clientOperation.messageID, new CompareResponse(LDAPResultCode.COMPARE_FALSE));
                }

                // Values are compared without case.
                String assertionValue = mappedCompareRequest.getAssertionValue().getStringValue();
                boolean hasValue = false;
                for (String value : compareAttrValues) {
                    if (value.equalsIgnoreCase(assertionValue)) {
                        hasValue = true;
                        break;
                    }
                }

                // 6: compareTrue, 5: compareFalse
                return new LDAPMessage(ctx.clientOperation.messageID, new CompareResponse(hasValue ? 6 : 5));
            }
        } else {
            // Decides which view is asked.
            boolean primaryViewAttrOnly = attrToPrimary.size() == 1 && attrToSecondary.isEmpty();
            boolean secondaryViewAttrOnly = attrToPrimary.isEmpty() && attrToSecondary.size() == 1;
            //Check whether attribute is present in both views.
            boolean isSharedAttribute = attrToPrimary.size() == 1 && attrToSecondary.size() == 1 &&
                    attrToPrimary.containsAll(attrToSecondary);

            // Internal message ID 1.
            requestMessage = new LDAPMessage(1, mappedCompareRequest);
            // Primary-only and shared attributes are compared in the primary first.
            if (primaryViewAttrOnly || isSharedAttribute) {
                responseMessage = ctx.primarySearchContext.processCompareRequest(requestMessage);
            }
            boolean respFromPrimaryIsFalse = false;
            // For a shared attribute the secondary is asked only if the primary said false: mail
            // in both, primary false, then secondary.
            if (isSharedAttribute) {
                respFromPrimaryIsFalse = responseMessage.getCompareResponse().getResultCode() == LDAPResultCode.COMPARE_FALSE;
            }
            // The secondary entry is found through the primary.
            if (secondaryViewAttrOnly || (isSharedAttribute && respFromPrimaryIsFalse)) {
                //Find the primary entry, then the corresponding entry in the secondary view.
                String[] attrsToReturnFromPrimaryView = getJoinRules().getJoinedPrimaryAttributes();
                // Joined attributes are needed to find the secondary.
                SearchRequest primarySearchRequest = new SearchRequest(mappedCompareRequest.getEntryDN(), SearchRequest.SCOPE_BASE,
                        SearchFilter.OBJECTCLASS_PRESENT, attrsToReturnFromPrimaryView);
                LDAPMessage primarySearchRequestMessage = new LDAPMessage(ctx.clientOperation.messageID, primarySearchRequest);
                LDAPError ldapError = new LDAPError();
                // Missing primary gives its error.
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
                // The leading RDNs before the internal base are moved under the secondary base:
                // uid=a,ou=people,o=x with internal base ou=people,o=x and secondary base ou=hr
                // gives uid=a,ou=hr.
                String secondaryDN = theStart.concat(",").concat(secondaryDataView.normalizedViewBaseDN);
                mappedCompareRequest.setEntryDN(secondaryDN);
                // The primary entry is given the secondary DN too.
                primaryEntry.setEntryDN(secondaryDN);

                // Join rules read from this new context.
                ctx.aggregationContext = new VariableContext(mappedCompareRequest);
                ctx.aggregationContext.put(primarySource.prefix, primaryEntry);

                // Finds the secondary entry by the join rules.
                LDAPMessage secondarySearchRequestMessage = buildSecondarySearchMessage(ctx, primaryEntry);

                SearchResultEntry secondaryEntry = null;

                // A missing secondary gives NO_SUCH_OBJECT.
                if ((secondaryEntry = ctx.secondarySearchContext.getEntry(secondarySearchRequestMessage, true, ldapError)) == null) {
                    return new LDAPMessage(ctx.clientOperation.messageID, new CompareResponse(LDAPResultCode.NO_SUCH_OBJECT, ldapError.errorMessage));
                }
                // The compare goes to the DN the secondary was found under.
                mappedCompareRequest.setNormalizedDN(secondaryEntry.getNormalizedDN());
                // DN values in the assertion are moved to the secondary base.
                updateDNSyntaxSecondaryAttributes(requestMessage);
                // The secondary's answer is final.
                responseMessage = ctx.secondarySearchContext.processCompareRequest(requestMessage);
            }
        }
        return responseMessage;
    }

    /**
     * Same as the two-argument builder with a caller-chosen attribute list and without logging of
     * filter errors.
     */
    private LDAPMessage buildSecondarySearchMessage(JoinDataViewOpContext ctx, SearchResultEntry primaryEntry, String[] attrs) {
        VariableContext variableContext = ctx.aggregationContext;
        StringBuffer errorBuffer = ctx.errorBuffer;
        int S2;
        String B2 = null;
        SearchFilter F2 = null;
        // DN-mapped: base search on the resolved DN.
        if (getJoinRules().isDNmapped()) {
            B2 = getJoinRules().resolveDn(variableContext, primaryDataView.normalizedViewBaseDN, secondaryDataView.normalizedViewBaseDN, errorBuffer);
            if (errorBuffer.length() != 0) {
                Log.info(Category.INTERNAL, "Unable to build secondary dn associated with entry " + primaryEntry.getEntryDN() + " (" + errorBuffer.toString() + ")");
                return null;
            }
            //We can use a search base_objet if there is a DN mapping rule.
            S2 = 0;
            F2 = SearchFilter.createFilterFromString("(objectclass=*)");
        } else {
            // Otherwise subtree search with the join filter.
            B2 = secondaryDataView.normalizedViewBaseDN;
            // whole subtree
            S2 = 2;
            F2 = getJoinRules().complyNew(null, variableContext);
        }

        SearchRequest secondarySearchRequest = new SearchRequest(B2, S2, F2, attrs);
        return new LDAPMessage(1, secondarySearchRequest);
    }

    /**
     * Copies the delete and maps it; errors are left in ctx.errorBuffer.
     */
    private LDAPMessage buildMappedDeleteMessage(JoinDataViewOpContext ctx, LDAPMessage requestMessage) {
        DeleteRequest originalDeleteRequest = requestMessage.getDeleteRequest();
        DeleteRequest mappedDeleteRequest = new DeleteRequest(originalDeleteRequest.getNormalizedDN());
        LDAPMessage mappedDeleteMessage = new LDAPMessage(ctx.clientOperation.messageID, mappedDeleteRequest.duplicate(), requestMessage.getControls());
        mapDeleteRequest(mappedDeleteMessage, ctx.errorBuffer);
        return mappedDeleteMessage;
    }

    /**
     * Copies the compare and maps it; errors in ctx.errorBuffer.
     */
    private LDAPMessage buildMappedCompareMessage(JoinDataViewOpContext ctx, LDAPMessage requestMessage) {
        CompareRequest originalCompareRequest = requestMessage.getCompareRequest();
        CompareRequest mappedCompareRequest =
                new CompareRequest(originalCompareRequest.getNormalizedDN(), originalCompareRequest.getAttributeName(), originalCompareRequest.getAssertionValue());
        LDAPMessage mappedCompareMessage = new LDAPMessage(ctx.clientOperation.messageID, mappedCompareRequest.duplicate(), requestMessage.getControls());
        mapCompareRequest(mappedCompareMessage, ctx.errorBuffer);
        return mappedCompareMessage;
    }

    /**
     * Primary search and delete contexts must both exist.
     */
    private LDAPMessage checkDeleteContext(JoinDataViewOpContext ctx) {
        LDAPMessage errorMessage = null;
        // 1: operationsError
        if (ctx.primarySearchContext == null) {
            DeleteResponse delResponse = new DeleteResponse(LDAPResultCode.OPERATIONS_ERROR, "Can't retrieve search context to primary data view.");
            errorMessage = new LDAPMessage(ctx.clientOperation.messageID, delResponse);
            return errorMessage;
        }
        if (ctx.primaryDeleteContext == null) {
            DeleteResponse delResponse = new DeleteResponse(LDAPResultCode.OPERATIONS_ERROR, "Can't retrieve delete context to primary data view.");
            errorMessage = new LDAPMessage(ctx.clientOperation.messageID, delResponse);
            return errorMessage;
        }
        return null;
    }

    /**
     * Both search contexts must exist.
     */
    private LDAPMessage checkCompareContext(JoinDataViewOpContext ctx) {
        LDAPMessage errorMessage = null;
        if (ctx.primarySearchContext == null) {
            CompareResponse delResponse = new CompareResponse(LDAPResultCode.OPERATIONS_ERROR, "Can't retrieve search context to primary data view.");
            errorMessage = new LDAPMessage(ctx.clientOperation.messageID, delResponse);
            return errorMessage;
        }
        if (ctx.secondarySearchContext == null) {
            CompareResponse delResponse = new CompareResponse(LDAPResultCode.OPERATIONS_ERROR, "Can't retrieve search context to secondary data view.");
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

        // A null mapping means the DN needs no change.
        String newDN = (mappedDN !=null? mappedDN : sourceDN);
        primaryDataView.mapAndSetDN(originalDN, newDN, clientConnection);

        // Map second
        mappedDN = mapDN(sourceDN, true, false, secondaryDataView.pathString);

        newDN = (mappedDN != null ? mappedDN : sourceDN);
        secondaryDataView.mapAndSetDN(originalDN, newDN, clientConnection);
    }

    /**
     * True only if both views rely on it; differing answers give false.
     */
    @Override
    public boolean reliesOnLDAP(boolean thatClassOnly) {
        boolean prim = primaryDataView.reliesOnLDAP(thatClassOnly);
        boolean second = secondaryDataView.reliesOnLDAP(thatClassOnly);
        if (prim == second) {
            return prim;
        }
        return false;
    }

    /**
     * Sorts filter attributes and marks dn virtual per view when the virtual dn rule depends on
     * that view.
     */
    private void listRegisteredAttributes(
            SearchFilter filter,
            HashSet<String> registeredInL1,
            HashSet<String> registeredInL2,
            HashSet<String> virtualAttrsInPrimary,
            HashSet<String> virtualAttrsInSecondary,
            HashSet<String> unregisteredAttributesInL1,
            HashSet<String> unregisteredAttributesInL2) {
        
        // The recursion goes through this wrapper, so the dn treatment runs for every component.
        this.listRegisteredAttributes_internal(filter, registeredInL1, registeredInL2,
                virtualAttrsInPrimary, virtualAttrsInSecondary,
                unregisteredAttributesInL1, unregisteredAttributesInL2);

        // Special treatment for the attribute dn in join view:
        // added to virtualAttrsInPrimary/virtualAttrsInSecondary depending on its dependencies.
        if (this.virtualAttributeRules.isVirtualAttribute("dn",
                AttributeRule.TransformModel.VIRTUAL, false)) {
            // Dependencies under each prefix decide where dn is virtual.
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
    /**
     * Walks the filter and classifies each attribute per view.
     */
    private void listRegisteredAttributes_internal(
                                        SearchFilter         filter,
                                        HashSet<String>  registeredInL1,
                                        HashSet<String>  registeredInL2,
                                        HashSet<String>  virtualAttrsInPrimary,
                                        HashSet<String>  virtualAttrsInSecondary,
                                        HashSet<String>  unregisteredAttributesInL1,
                                        HashSet<String>  unregisteredAttributesInL2) {

        // Composite filters recurse into their components.
        switch (filter.getTypeWithoutFlags()) {
        // composite filters
        case SearchFilter.AND_FILTER_TYPE:
        case SearchFilter.OR_FILTER_TYPE:
        case SearchFilter.NOT_FILTER_TYPE:
            SearchFilter[] f_comps = filter.getFilterComponents();
            for (int i = 0; i < f_comps.length; i++) {
                listRegisteredAttributes(f_comps[i],
                                        registeredInL1,
                                        registeredInL2,
                                        virtualAttrsInPrimary,
                                        virtualAttrsInSecondary,
                                        unregisteredAttributesInL1,
                                        unregisteredAttributesInL2);
            }
            break;
        // filters on a single attribute
        case SearchFilter.EQUALITY_FILTER_TYPE:
        case SearchFilter.SUBSTRING_FILTER_TYPE:
        case SearchFilter.GREATER_OR_EQUAL_FILTER_TYPE:
        case SearchFilter.LESS_OR_EQUAL_FILTER_TYPE:
        case SearchFilter.PRESENCE_FILTER_TYPE:
        case SearchFilter.APPROXIMATE_FILTER_TYPE:
        case SearchFilter.EXTENSIBLE_MATCH_FILTER_TYPE:
            // A single-attribute filter classifies its attribute.
            String attrName  = filter.getAttributeName();
            // A virtual attribute is marked virtual in both views, and its dependencies registered
            // where they can be searched and returned.
            if (virtualAttributeRules.isVirtualAttribute(
                            attrName, AttributeRule.TransformModel.MAPPING, false) ||
                virtualAttributeRules.isVirtualAttribute(
                            attrName, AttributeRule.TransformModel.VIRTUAL, false)) {
                Iterator deps = virtualAttributeRules.getAttributeDependency(
                                        attrName, primarySource.prefix).iterator();
                virtualAttrsInPrimary.add(attrName);
                while (deps.hasNext()) {
                    String aName = (String)deps.next();
                    if (primarySource.dataView.filtrable.isAllowed(aName) &&
                        primarySource.dataView.retrievable.isAllowed(aName)) {
                        registeredInL1.add(aName);
                    } else {
                        unregisteredAttributesInL1.add(aName);
                    }
                }

                deps = virtualAttributeRules.getAttributeDependency(
                                        attrName, secondarySource.prefix).iterator();
                virtualAttrsInSecondary.add(attrName);
                while (deps.hasNext()) {
                    String aName = (String)deps.next();
                    if (secondarySource.dataView.filtrable.isAllowed(aName) &&
                        secondarySource.dataView.retrievable.isAllowed(aName)) {
                        registeredInL2.add(aName);
                    } else {
                        unregisteredAttributesInL2.add(aName);
                    }
                }
            } else {
                // A plain attribute is registered in each view that can return and search it;
                // returned but not searchable makes it unregistered; not returned at all puts it
                // in no set.
                if (primarySource.dataView.retrievable.isAllowed(attrName)) {
                    if (primarySource.dataView.filtrable.isAllowed(attrName)) {
                        registeredInL1.add(attrName);
                    } else {
                        unregisteredAttributesInL1.add(attrName);
                    }
                }
                if (secondarySource.dataView.retrievable.isAllowed(attrName)) {
                    if (secondarySource.dataView.filtrable.isAllowed(attrName)) {
                        registeredInL2.add(filter.getAttributeName());
                    } else {
                        unregisteredAttributesInL2.add(attrName);
                    }
                }
            }
            break;
        }

    }

    /**
     * Builds a joined entry from the given aggregation slot through the rule engine.
     */
    SearchResultEntry createVirtualEntry(JoinSource primarySource,
                                         JoinSource secondarySource,
                                         HashSet<String> attrsToConstruct,
                                         VariableContext ctx,
                                         int ctxIndex,
                                         StringBuffer errorBuffer) {

        return virtualAttributeRules.createVirtualEntry(this, primarySource, secondarySource,
                                                        attrsToConstruct, ctx, ctxIndex, errorBuffer);
    }

    /**
     * Slot 0 variant.
     */
    SearchResultEntry createVirtualEntry(JoinSource primarySource,
                                         JoinSource secondarySource,
                                         HashSet<String> attrsToConstruct,
                                         VariableContext ctx,
                                         StringBuffer errorBuffer) {

        return virtualAttributeRules.createVirtualEntry(this, primarySource, secondarySource,
                                                        attrsToConstruct, ctx, 0, errorBuffer);
    }

    /**
     * Applies a join-level dn mapping rule, otherwise a primary-view one, and returns the DN
     * unchanged when neither exists.
     */
    private String mapVirtualPrimaryDN(JoinDataViewOpContext ctx, String dn, StringBuffer errorBuffer) {
        String adjustedDn;
        if (virtualAttributeRules.isVirtualAttribute(
                                    "dn", AttributeRule.TransformModel.MAPPING, false)) {
                adjustedDn = virtualAttributeRules.getAdjustedRequestDn(primarySource.dataView,
                                                                    ctx.aggregationContext,
                                                                    dn, true, errorBuffer,
                                                                    AttributeRule.TransformModel.MAPPING);

            // Errors give null.
            if (ctx.errorBuffer.length() != 0) {
                return null;
            }
            return DN.normalize(adjustedDn);
        } else if (primarySource.dataView.attributeRules != null &&
                    primarySource.dataView.attributeRules.
                    isVirtualAttribute("dn", AttributeRule.TransformModel.MAPPING, false)) {
            adjustedDn = primarySource.dataView.attributeRules
                                        .getAdjustedRequestDn(primarySource.dataView,
                                                              ctx.aggregationContext,
                                                              dn, true,
                                                              errorBuffer,
                                                              AttributeRule.TransformModel.MAPPING);

            if (ctx.errorBuffer.length() != 0) {
                return null;
            }
            return DN.normalize(adjustedDn);
        }
        // No rule: the DN passes unchanged.
        return dn;
    }


    /*
     * This method routes the unknown modifications to the primary or
     * secondary view depending on which entry holds the attribute. A
     * modification of type 0 goes only to a view whose attribute holds
     * none of the given values. A modification of an attribute that
     * neither entry holds goes to the primary view, except one of type 1,
     * which fails with result code 16.
     * If routing of an operation is successful, then it returns true else
     * it returns false, indicating failure.
     */
    private boolean bestEffortAttributeRouting(
                                            JoinDataViewOpContext ctx,
                                            SearchResultEntry     primaryEntry,
                                            SearchResultEntry     secondaryEntry,
                                            LDAPError             ldapError) {
        // Collected here and appended to the context lists at the end.
        LinkedList<Modification> modsForPrimaryView        = new LinkedList<Modification>();
        LinkedList<Modification> modsForSecondaryView      = new LinkedList<Modification>();
        AttributeList primaryEntryAttrs = primaryEntry.getAttributeList();
        AttributeList secondaryEntryAttrs = null;

        /*
         * If unknown attributes were not found, then return true.
         */
        if (ctx == null || ctx.modsUnknown == null) {
            // Nothing unknown means nothing to route.
            return true;
        }

        if (secondaryEntry != null) {
            secondaryEntryAttrs = secondaryEntry.getAttributeList();
        }

        // Each unknown modification is routed by which entry holds the attribute.
        for (Iterator<Modification> 
                 it = ctx.modsUnknown.iterator();
             it != null && it.hasNext();) {

            Modification unknownMod = it.next();
            boolean is_attr_unknown = true;
            boolean is_mod_processed = false;

            if (unknownMod == null) {
                continue;
            }

            Attribute unknownAttribute = unknownMod.getAttribute();
            String unknownAttrName = unknownAttribute.getLowerName();

            Attribute primaryAttr = null;
            Attribute secondaryAttr = null;

            // Held by the primary.
            if ((primaryAttr = 
                    primaryEntryAttrs.getAttribute(unknownAttrName)) != null) {
                is_attr_unknown = false;
                /*
                 * A modification of type 0 is routed here only if the
                 * attribute holds none of its values.
                 */
                if (unknownMod.getModificationType() == Modification.MOD_TYPE_ADD) { 
                    // An ADD goes to a view only when none of its values are already present:
                    // primary mail [a] and ADD mail [a] are not routed there.
                    if (!primaryAttr.containsOneOf(
                                unknownAttribute.getStringValues(), ldapError)) {
                        modsForPrimaryView.add(unknownMod);
                        is_mod_processed = true;
                    }
                } else {
                    modsForPrimaryView.add(unknownMod);
                    is_mod_processed = true;
                }
            }
                
            // Held by the secondary, same rule.
            if (secondaryEntryAttrs != null &&
                secondaryEntryAttrs.hasAttribute(unknownAttrName)) {
                is_attr_unknown = false;
                secondaryAttr = secondaryEntryAttrs.getAttribute(unknownAttrName);
                if (unknownMod.getModificationType() == Modification.MOD_TYPE_ADD) { 
                    if (!secondaryAttr.containsOneOf(
                                unknownAttribute.getStringValues(), ldapError)) {
                        modsForSecondaryView.add(unknownMod);
                        is_mod_processed = true;
                    }
                } else {
                    modsForSecondaryView.add(unknownMod);
                    is_mod_processed = true;
                }
            }
                
            // Held by neither: a DELETE fails with NO_SUCH_ATTRIBUTE, anything else goes to the
            // primary.
            if (is_attr_unknown) {
                if (unknownMod.getModificationType() == Modification.MOD_TYPE_DELETE) {
                    ldapError.errorMessage = "Attribute " + unknownAttrName +
                                             " not found.";
                    ldapError.errorCode    = LDAPResultCode.NO_SUCH_ATTRIBUTE;
                    return false;
                }
                /*
                 * Neither entry holds the attribute, so it goes to the
                 * primary view.
                 */
                modsForPrimaryView.add(unknownMod);
                is_mod_processed = true;
            }

            /*
             * This can happen if every view holding the attribute already
             * holds one of the values of a type 0 modification.
             */
            if (is_mod_processed == false) {
                // An ADD whose values exist everywhere the attribute is held cannot be routed.
                return false;
            }
        }

        // Appended after the lists that routeAttributes built.
        if (modsForPrimaryView != null && 
            !modsForPrimaryView.isEmpty()) {
            if (ctx.modsForPrimaryView == null) {
                ctx.modsForPrimaryView = new LinkedList<Modification>();
            }
            ctx.modsForPrimaryView.addAll(modsForPrimaryView);
        }

        if (modsForSecondaryView != null &&
            !modsForSecondaryView.isEmpty()) {
            if (ctx.modsForSecondaryView == null) {
                ctx.modsForSecondaryView = new LinkedList<Modification>();
            }
            ctx.modsForSecondaryView.addAll(modsForSecondaryView);
        }

        // True once every unknown modification was routed.
        return true;
    }

    /**
     * Moves DN values in a request from the join's internal base to the secondary base, and in a
     * returned entry back again. The operation type decides which part of the message is
     * rewritten.
     */
    private void updateDNSyntaxSecondaryAttributes(LDAPMessage requestMessage) {
        // Without DN-syntax attributes there is nothing to rewrite.
        if (theServerDNSyntaxAttributes == null) {
            return;
        }
        Modification theMods[];
        AttributeList attrList;
        Attribute theAttrs[];

        boolean hasChanged = false;
        switch (requestMessage.getProtocolOpType()) {
        // search request
        case 99:

            SearchFilter searchFilter = requestMessage.getSearchRequest().getSearchFilter();
            // The filter is rewritten in place.
            if (hasChanged = updateDNSyntaxAttrValuesInSearchFilter(searchFilter)) {
                requestMessage.getSearchRequest().setSearchFilter(searchFilter);
            }
            break;

        // search result entry
        case 100:
            SearchResultEntry searchEntry = requestMessage.getSearchResultEntry();
            // Entry values are rewritten in place, outward.
            if (hasChanged = updateDNSyntaxAttrValuesInSearchEntry(searchEntry)) {
                // The entry's attributes were updated in place.
            }
            break;

        // modify request
        case 102:
            theMods = requestMessage.getModifyRequest().getModifications();

            // Each DN-syntax name is matched to the first modification of that name only.
            for (int i = 0; i < theServerDNSyntaxAttributes.length; i++) {
                boolean valueChanged = false;
                for (Modification mod : theMods) {
                    Attribute theAttr = mod.getAttribute();
                    if (theAttr.getLowerName().equalsIgnoreCase(theServerDNSyntaxAttributes[i])) {
                        if (valueChanged = updateDNSyntaxSecondaryAttribute(theAttr, Flow.IN)) {
                            mod.setAttribute(theAttr);
                            hasChanged = true;
                        }
                        break;
                    }
                }
            }

            if (hasChanged) {
                // Changed modifications are set again.
                requestMessage.getModifyRequest().setModifications(theMods);
            }
            break;

        // add request
        case 104:
            // Add attributes are rewritten in place.
            attrList = requestMessage.getAddRequest().getAttributeList();
            theAttrs = attrList.getAttributes();

            for (int i = 0; i < theServerDNSyntaxAttributes.length; i++) {
                boolean valueChanged = false;
                for (Attribute theAttr : theAttrs) {
                    if (theAttr.getLowerName().equalsIgnoreCase(theServerDNSyntaxAttributes[i])) {
                        if (valueChanged = updateDNSyntaxSecondaryAttribute(theAttr, Flow.IN)) {
                            hasChanged = true;
                        }
                        break;
                    }
                }
            }  
            // Flags the attribute list as changed.
            if (hasChanged) {
                // The attributes were updated in place
                requestMessage.getAddRequest().indicateAttributeListModified();
            }
            break;

        // compare request
        case 110:
            // A compare assertion on a DN-syntax attribute is rewritten inward.
            String attrName = requestMessage.getCompareRequest().getAttributeName();
            ASN1OctetString assertionValue = requestMessage.getCompareRequest().getAssertionValue();

            for (int i = 0; i < theServerDNSyntaxAttributes.length; i++) {
                if (attrName.equalsIgnoreCase(theServerDNSyntaxAttributes[i])) {
                    String newAssertionValue = null;
                    if ((newAssertionValue = 
                            updateDNSyntaxSecondaryAttrValue(assertionValue.toString(), Flow.IN)) != null) {
                        requestMessage.getCompareRequest().setAssertionValue(new ASN1OctetString(newAssertionValue));
                        hasChanged = true;
                    }
                    break;
                }
            }
            break;
        }
        // Any change makes the message encode again.
        if (hasChanged) {
            requestMessage.indicateProtocolOpModified();
        }
        return;
    }

    /**
     * Rewrites outward the first attribute matching each DN-syntax name.
     */
    private boolean updateDNSyntaxAttrValuesInSearchEntry(SearchResultEntry searchEntry) {
        if (searchEntry == null || theServerDNSyntaxAttributes == null) {
            return false;
        }
        boolean hasChanged = false;
        AttributeList attrList = searchEntry.getAttributeList();

        Attribute theAttrs[] = attrList.getAttributes();

        for (int i = 0; i < theServerDNSyntaxAttributes.length; i++) {
            boolean valueChanged = false;
            for (Attribute theAttr : theAttrs) {
                if (theAttr.getLowerName().equalsIgnoreCase(theServerDNSyntaxAttributes[i])) {
                    if (valueChanged = updateDNSyntaxSecondaryAttribute(theAttr, Flow.OUT)) {
                        // The attribute was updated in place.
                        hasChanged = true;
                    }
                    break;
                }
            }
        }
        return hasChanged;
    }

    /**
     * Rewrites each value and sets the values back when any changed.
     */
    private boolean updateDNSyntaxSecondaryAttribute(Attribute theAttr, Flow flow) {
        boolean valueChanged = false;
        String[] theValues = theAttr.getStringValues();

        for (int j = 0; theValues != null && j < theValues.length; j++) {
            String newValue;
            if ((newValue = updateDNSyntaxSecondaryAttrValue(theValues[j], flow)) != null) {
                valueChanged = true;
                theValues[j] = newValue;
            }
        }
        if (valueChanged) {
            theAttr.setValues(theValues);
        }
        return valueChanged;
    }

    /**
     * Rewrites a DN value between namespaces. IN moves a value at or under the join's internal
     * base to the secondary base: uid=a under internal base o=join with secondary base ou=hr
     * becomes uid=a,ou=hr. OUT goes the opposite way. Non-DN values and empty target bases give
     * null.
     */
    private String updateDNSyntaxSecondaryAttrValue(String value, Flow flow) {
        if (value == null) {
            return null;
        }
        String newValue = null;
        //normalize the value; null if it is not a DN
        String normalizedValue = DN.normalize(value, internalSchema, false);
        if (normalizedValue == null) {
            return null;
        }
        switch (flow) {
        case IN:
            if (normalizedValue.equals(normalizedInternalBaseDN)) {
                if (!secondaryDataView.normalizedViewBaseDN.equals("")) {
                    newValue = secondaryDataView.normalizedViewBaseDN;
                }
            } else if (normalizedValue.endsWith(commaFullyNormalizedInternalBaseDN) &&
                       !secondaryDataView.normalizedViewBaseDN.equals("")) {
                String theRest = normalizedValue.substring(0, normalizedValue.indexOf(commaFullyNormalizedInternalBaseDN));
                newValue = theRest + DN.commatize(secondaryDataView.normalizedViewBaseDN);
            }
            break;

        case OUT:
            if (normalizedValue.equals(secondaryDataView.getNormalizedViewBaseDN())) {
                if (!normalizedViewBaseDN.equals("")) {
                    newValue = normalizedViewBaseDN;
                }
            } else if (normalizedValue.endsWith(secondaryDataView.commaFullyNormalizedViewBaseDN) &&
                                  !normalizedViewBaseDN.equals("")) {
                String theRest = normalizedValue.substring(0, normalizedValue.indexOf(secondaryDataView.commaFullyNormalizedViewBaseDN));
                newValue = theRest + DN.commatize(normalizedViewBaseDN);
            }
            break;
        }
        return newValue;
    }

    /**
     * Rewrites DN values in a filter inward; returns true when any component changed.
     */
    private boolean updateDNSyntaxAttrValuesInSearchFilter(SearchFilter theFilter) {
        if (theClientAttributes == null &&
            objectclassToMap == null &&
            theServerDNSyntaxAttributes == null) {
            return false;
        }

        boolean filterChanged = false;

        switch (theFilter.getTypeWithoutFlags()) {
        // composite filters
        case SearchFilter.AND_FILTER_TYPE:
        case SearchFilter.OR_FILTER_TYPE:
        case SearchFilter.NOT_FILTER_TYPE:
            // Composite filters recurse.
            SearchFilter[] f_comps = theFilter.getFilterComponents();
            for (int i = 0; i < f_comps.length; i++) {
                boolean currentFilterChanged = updateDNSyntaxAttrValuesInSearchFilter(f_comps[i]);
                if (!filterChanged && currentFilterChanged) {
                    filterChanged = true;
                }
            }
            break;

        // filters on a single attribute
        case SearchFilter.EQUALITY_FILTER_TYPE:
        case SearchFilter.SUBSTRING_FILTER_TYPE:
        case SearchFilter.GREATER_OR_EQUAL_FILTER_TYPE:
        case SearchFilter.LESS_OR_EQUAL_FILTER_TYPE:
        case SearchFilter.PRESENCE_FILTER_TYPE:
        case SearchFilter.APPROXIMATE_FILTER_TYPE:
        case SearchFilter.EXTENSIBLE_MATCH_FILTER_TYPE:
            if (theServerDNSyntaxAttributes != null) {
                for (int j = 0; j < theServerDNSyntaxAttributes.length; j++) {
                    // Only attributes of DN syntax are rewritten.
                    if (theServerDNSyntaxAttributes[j].equalsIgnoreCase(theFilter.getAttributeName())) {

                        String normalizedValue = DN.normalize(theFilter.getAssertionValue());
                        if (normalizedValue != null) {
                            String newValue = updateDNSyntaxSecondaryAttrValue(normalizedValue, Flow.IN);
                            if (newValue != null) {
                                theFilter.setAssertionValue(newValue);
                                filterChanged = true;
                            }
                            // The loop stops after the first matching name whose value is a DN.
                            break;
                        }
                    }
                }
            }
            break;

        }
        return filterChanged;
    }

    /**
     * Adds a virtual list view control and a server side sort control
     * (sorting on vlvSortAttribute) to a search that is not a base search,
     * when VLV is enabled and supported by the initial search context.
     * Nothing is added if the search already carries a virtual list view
     * control; only the virtual list view control is added if it already
     * carries a sort control. The context records which controls were added.
     */
    private void setInitialControls(LDAPMessage searchMessage, JoinDataViewOpContext context) {

        // base object scope
        if (searchMessage.getSearchRequest().getSearchScope() == SearchRequest.SCOPE_BASE) {
            // Base searches need no paging.
            return;
        }

        /*
         * Return if VLV/Sort is disabled.
         */
        if (!useVLV) {
            // Nothing is added unless enabled.
            return;
        }

        // The first child search must support it.
        if (context.initialSearchContext != null && !context.initialSearchContext.supportsVLV()) {
            return;
        }

        /*
         * Set up the first page of the virtual list view.
         */
        Log.info(Category.DUMP, "setInitialControls:: new VirtualListViewControl");
        // First page: 0, pageSize - 1, 1 and 0; m_index restarts at 1.
        Control vlvControl = new VirtualListViewControl(0, pageSize - 1, 1, 0);
        m_index = 1;
        Control sortControl = new ServerSideSortControl(vlvSortAttribute);
        // The flags record what this view added, so nextEntry only reads its own controls.
        context.vlvControlAdded = false;
        context.sortControlAdded = false;
        Control[] currentControls = searchMessage.getControls();
        // No controls: sort then virtual list view.
        if (currentControls == null || currentControls.length == 0) {
            searchMessage.setControls(new Control[]{sortControl, vlvControl});
            context.vlvControlAdded = true;
            context.sortControlAdded = true;
        } else {
            boolean vlvFound = false;
            boolean sortFound = false;
            for (int i = 0; i < currentControls.length; i++) {
                // Existing controls found by their OIDs.
                if (currentControls[i].getOID().equals("2.16.840.1.113730.3.4.9")) {
                    vlvFound = true;
                } else if (currentControls[i].getOID().equals("1.2.840.113556.1.4.473")) {
                    sortFound = true;
                }
            }

            // Neither: virtual list view then sort appended.
            if (!vlvFound && !sortFound) {
                Control[] newControls = new Control[currentControls.length + 2];
                System.arraycopy(currentControls, 0, newControls, 0, currentControls.length);
                newControls[currentControls.length] = vlvControl;
                newControls[currentControls.length + 1] = sortControl;
                searchMessage.setControls(newControls);
                context.vlvControlAdded = true;
                context.sortControlAdded = true;
            } else if (!vlvFound) {
                // Sort given by the client: only the virtual list view control is added.
                Control[] newControls = new Control[currentControls.length + 1];
                System.arraycopy(currentControls, 0, newControls, 0, currentControls.length);
                newControls[currentControls.length] = vlvControl;
                searchMessage.setControls(newControls);
                context.vlvControlAdded = true;
            }
        }
    }
}
