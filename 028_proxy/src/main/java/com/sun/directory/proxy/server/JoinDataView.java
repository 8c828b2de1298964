package com.sun.directory.proxy.server;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.ldap.BindResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;

/**
 * Combines a primary and a secondary data view. Each operation context wraps the contexts of
 * whichever underlying views that operation needs, and every operation except bind requires the
 * primary.
 */
public class JoinDataView extends DataView implements ConfigChangeListener {

    public static final int STATUS_OK = 0;
    public static final int STATUS_ERROR = 1;
    public static final int STATUS_ABANDON = 2;
    public static final int STATUS_END = 3;

    private static final String ATTR_JOIN_RULE_CONTROL_ENABLED = "joinRuleControlEnabled";

    public enum MultiMatchPolicy {IGNORE_PRIMARY, FIRST_ENTRY_ONLY, MERGE}

    /**
     *  Join Data View Attributes
     */
    public static final String ATTR_PRIMARY = "primaryDataView";
    public static final String DEFAULT_PRIMARY = "REQUIRED";
    public static final String ATTR_SECONDARY = "secondaryDataView";
    public static final String DEFAULT_SECONDARY = "REQUIRED";

    public static final String ATTR_MULTI_SECONDARY_POLICY = "multiSecondaryMatchesPolicy";
    public static final String ATTR_SECONDARY_ENTRY_CREATION_CONTROL = "secondaryEntryCreationControl";
    public static final String ATTR_TRY_SECONDARY_FIRST = "enableSearchOrderHeuristics";
    public static final String ATTR_USE_VLV_IN_INITIAL_SEARCH = "useVirtualListViewControl";
    public static final boolean DEFAULT_USE_VLV_IN_INITIAL_SEARCH = false;
    public static final String ATTR_VLV_PAGE_SIZE = "VirtualListViewControlPageSize";
    public static final int DEFAULT_VLV_PAGE_SIZE = 1024;
    public static final String ATTR_VLV_SORTING_ATTRIBUTE = "VirtualListViewControlSortingAttribute";
    public static final String DEFAULT_VLV_SORTING_ATTRIBUTE = "objectclass";
    public static final String ATTR_ALLOW_PARTIAL_ENTRY = "allowPartialEntry";
    public static final boolean DEFAULT_ALLOW_PARTIAL_ENTRY = false;
    public static final String ATTR_SECONDARY_LOAD_PAGE = "secondaryEntryPageSize";
    public static final int DEFAULT_SECONDARY_LOAD_PAGE = 3;

    public static final int TYPE_VIEW_PRIMARY_ATTRIBUTES = 0;
    public static final int TYPE_VIEW_SECONDARY_ATTRIBUTES = 1;
    public static final int TYPE_UNKNOWN = 2;

    /**
     * These are bit flags, each a distinct power of two so they can be ORed together; for example,
     * 1 | 2 = 3 marks both primary and secondary attributes.
     */
    public static final int F_CONTAINS_PRIMARY_ATTRS = 1;
    public static final int F_CONTAINS_SECONDARY_ATTRS = 2;
    public static final int F_CONTAINS_PRIMARY_UNREGISTERED_ATTRS = 4;
    public static final int F_CONTAINS_SECONDARY_UNREGISTERED_ATTRS = 8;
    public static final int F_CONTAINS_VIRTUAL_PRIMARY_ATTRS = 16;
    public static final int F_CONTAINS_VIRTUAL_SECONDARY_ATTRS = 32;
    public static final int F_CONTAINS_NO_ATTRS = 64;

    /**
     * The primary defaults include dn; the secondary defaults do not.
     */
    private static final String[] DEFLT_PRIMARY_VIEW_ATTRIBUTES = {"objectclass", "dn"};
    private static final String[] DEFLT_SECONDARY_VIEW_ATTRIBUTES = {"objectclass"};

    private static final int PRIMARY_VIEW = 0;
    private static final int SECONDARY_VIEW = 1;

    DataView primaryDataView = null;
    DataView secondaryDataView = null;

    JoinSource primarySource;
    JoinSource secondarySource;

    int m_index = 0;

    String[] thePrimaryServerAttributesSearchBase = null;
    String[] thePrimaryClientAttributesSearchBase = null;
    String[] theSecondaryServerAttributesSearchBase = null;
    String[] theSecondaryClientAttributesSearchBase = null;

    String primaryViewNamingAttr = null;
    String primaryViewNamingValue = null;
    String secondaryViewNamingAttr = null;
    String secondaryViewNamingValue = null;

    FakeDataView fakePrimaryMappingDataView;
    FakeDataView fakeSecondaryMappingDataView;

    AttributeRuleSequence virtualAttributeRules;

    MultiMatchPolicy multiMatchPolicy = MultiMatchPolicy.IGNORE_PRIMARY;
    boolean useOrderHeuristics = true;
    /**
     * This literal equals DEFAULT_VLV_PAGE_SIZE; change the two together.
     */
    int pageSize = 1024;
    /**
     * This literal equals DEFAULT_USE_VLV_IN_INITIAL_SEARCH.
     */
    boolean useVLV = false;
    /**
     * This literal equals DEFAULT_VLV_SORTING_ATTRIBUTE.
     */
    String vlvSortAttribute = "objectclass";
    boolean allowPartialEntry = DEFAULT_ALLOW_PARTIAL_ENTRY;

    private boolean joinViewRulesFlag = false;
    private boolean isConfigPending = false;

    private boolean secondaryEntryCreationControl = false;
    int secondaryPageSize = DEFAULT_SECONDARY_LOAD_PAGE;

    @Override
    public DataViewOpContext getSearchContext(ClientOperation operation,
                                              boolean psearch,
                                              LDAPError errorMessage,
                                              DataViewOpContext parentCtx) {
        // This overload always refuses with unwillingToPerform (53), whatever the view's state.
        errorMessage.errorMessage = "Persistent search is not supported." ;
        errorMessage.errorCode = 53;
        return null;
    }

    @Override
    public DataViewOpContext getSearchContext(ClientOperation operation,
                                              LDAPError errorMessage,
                                              DataViewOpContext parentCtx) {

        // A disabled view answers unavailable (52) before any underlying context is created.
        if(!enabled) {
            errorMessage.errorMessage = "Data view " + getName() + " is disabled." ;
            errorMessage.errorCode = 52;
            return null;
        }

        // The parent is set before any underlying view is asked, because this context is passed to
        // them as their parent.
        JoinDataViewOpContext theContext = new JoinDataViewOpContext(this);
        theContext.setParentContext(parentCtx);

        // Search prepares only the primary context. errorMessage is handed to the primary as is,
        // so whatever it records is what the caller sees.
        DataViewOpContext primaryContext = primaryDataView.getSearchContext(operation, errorMessage, theContext);
        if(primaryContext==null)
            return null;  // Primary View can not be unavailable
        else
            theContext.primarySearchContext = primaryContext;
        theContext.clientOperation = operation;
        return theContext;
    }

    @Override
    public DataViewOpContext getCompareContext(ClientOperation operation,
                                               LDAPError errorMessage,
                                               DataViewOpContext parentCtx) {

        JoinDataViewOpContext theContext = new JoinDataViewOpContext(this);
        theContext.setParentContext(parentCtx);

        DataViewOpContext primarySearchContext = primaryDataView.getSearchContext(operation, errorMessage, theContext);
        if(primarySearchContext==null)
            return null;  // Primary View can not be unavailable

        // Compare needs both views. Unlike search, a missing secondary context fails the whole
        // request.
        DataViewOpContext secondarySearchContext = secondaryDataView.getSearchContext(operation, errorMessage, theContext);
        if(secondarySearchContext==null)
            return null; // Secondary View can not be unavailable

        theContext.primarySearchContext = primarySearchContext;
        theContext.secondarySearchContext = secondarySearchContext;
        theContext.clientOperation = operation;
        return theContext;
    }

    @Override
    public DataViewOpContext getDeleteContext(ClientOperation operation,
                                              LDAPError errorMessage,
                                              DataViewOpContext parentCtx) {

        JoinDataViewOpContext theContext = new JoinDataViewOpContext(this);
        theContext.setParentContext(parentCtx);

        // Writes prepare a primary search context alongside the primary write context. The
        // secondary view is not asked for any context here.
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

    @Override
    public DataViewOpContext getModifyDNContext(ClientOperation operation,
                                                LDAPError errorMessage,
                                                DataViewOpContext parentCtx) {
        // ModifyDN is always refused with unwillingToPerform (53).
        errorMessage.errorMessage = "Join data views do not support ModifyDN operations.";
        errorMessage.errorCode = 53;
        return null;
    }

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

        // Import needs no search, so both search contexts stay null. Both views must supply an
        // import context.
        theContext.primarySearchContext = null;
        theContext.secondarySearchContext = null;
        theContext.primaryAddContext = primaryAddContext;
        theContext.secondaryAddContext = secondaryAddContext;
        theContext.clientOperation = operation;
        return theContext;

    }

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
            bindContext = primaryDataView.getBindContext(operation, errorMessage, theContext);
        } else if (secondarySource.dataView.bind) {
            bindContext = secondaryDataView.getBindContext(operation, errorMessage, theContext);
        } else
            return null;
        theContext.bindContext = bindContext;
        theContext.clientOperation = operation;
        return theContext;
    }

    /**
     * Checks run in a fixed order: bind capability, request mapping, mapping errors, then the bind
     * context. Each failure answers with the client's message ID and never reaches a backend.
     */
    public LDAPMessage processBindRequest(JoinDataViewOpContext ctx, LDAPMessage requestMessage) {

        if (!(primarySource.dataView.bind || secondarySource.dataView.bind)) {
            BindResponse bindResponse = new BindResponse(53, "Bind not supported by the join data view.");
            LDAPMessage responseMessage = new LDAPMessage(ctx.clientOperation.messageID, bindResponse);
            return responseMessage;
        }

        this.mapBindRequest(requestMessage, ctx);
        // A non-empty error buffer after mapping means mapping failed, and it is reported as
        // noSuchObject (32) with the buffer text.
        if (ctx.errorBuffer.length() != 0) {
            BindResponse bindResponse = new BindResponse(32, ctx.errorBuffer.toString());
            LDAPMessage responseMessage = new LDAPMessage(ctx.clientOperation.messageID, bindResponse);
            return responseMessage;
        }

        DataViewOpContext aContext = ctx.bindContext;
        // getBindContext returns its context even when the chosen view gave no bind context, so
        // that case ends up here as operationsError (1).
        if (aContext == null) {
            BindResponse bindResponse = new BindResponse(1, "Can't retrieve bind context.");
            LDAPMessage responseMessage = new LDAPMessage(ctx.clientOperation.messageID, bindResponse);
            return responseMessage;
        }

        LDAPMessage theResponseMessage = aContext.processBindRequest(requestMessage);
        if (theResponseMessage != null) {
            // Only a non-null backend response is unmapped; a null response is passed straight
            // back to the caller.
            return this.unmapResult(theResponseMessage);
        } else
            return null;
    }

}
