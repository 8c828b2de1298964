/*
 * Supplies the directory-server-instance settings that GlobalInstanceDelegate asks for through its
 * overridden hooks: a section name, a server lookup by ID, the default instance page, the caller
 * pages and the tab tree. The three caller-registration methods each fill a map keyed by the same
 * five page constants, giving each caller a view bean class, a text key and a title key. addTabs
 * builds a two-level tab tree in a CCTabsModel and returns a map from each tab ID to the view bean
 * class behind it. The only state read at run time is the inherited _view, used by getServerFromId
 * to reach the topology cache.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCNavNode;
import com.sun.web.ui.model.CCTabsModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds no fields of its own besides constants; everything that varies at run time comes through
 * the inherited _view.
 */
public class DirectoryGlobalInstanceDelegate extends GlobalInstanceDelegate {
    
    /**
     * Caller storage
     *
     */
    public static final String SERVERS_PAGE    = "serversPage";
    /**
     * Together with SERVERS_PAGE these constants are the keys of all three caller maps, so adding
     * a caller page needs a matching put in registerCallerClasses, registerCallerText and
     * registerCallerTitle, or the maps will disagree.
     */
    public static final String AGREEMENTS_PAGE = "agreementsPage";
    public static final String SUFFIXES_PAGE   = "suffixesPage";
    public static final String COMMON_TASK_PAGE = "commonTaskPage";
    public static final String SERVER_GROUPS_PAGE = "serverGroupsPage";

    /**
     * Every message key in this class starts with this same "dsinstanceglobalview." prefix.
     */
    public static final String SECTION = "dsinstanceglobalview";

    /**
     * Constructor function
     */
    public DirectoryGlobalInstanceDelegate() {
    }

    /**
     * Constructor function
     */
    public DirectoryGlobalInstanceDelegate(DCCView view) {
        super(view);
    }

    /**
     * Package-private override, so only code in this package can ask for the section name.
     */
    @Override
    String getSection() {
        return SECTION;
    }

    /**
     *  Get the CacheEntry of the directory server with the given ID,
     *  looked up among all directory servers of the topology cache.
     *
     * @return the ServerCacheEntry associated with the given ID.
     */
    @Override
    public ServerCacheEntry getServerFromId(String id) {
        // The candidates are the full set of directory servers from the view's topology cache;
        // _view must already be set, so this relies on the constructor that takes a DCCView.
        Set servers = _view.getTopologyCache().getAllDSServers();
        // Matching the ID against the set is left to ViewBeanUtils, and what comes back for an ID
        // that is not present is decided there.
        return ViewBeanUtils.getServerForID(id, servers);
    }

    /**
     * DSInstanceMainViewBean is also the page of the Operation tab (1) and its Main sub-tab (11)
     * in addTabs, so the default instance page and the first tab show the same view.
     */
    @Override
    Class getInstanceMainClass() {
    	return DSInstanceMainViewBean.class;
    }
   /**
    * Register the caller classes for this view. Override to add
    * more caller items.
    * @param callerClassInfo The map to register caller items.
    */
    @Override
    void registerCallerClasses(Map callerClassInfo) {
        // Each of the five caller keys maps to a view bean class object, not an instance.
        callerClassInfo.put (SERVERS_PAGE, DirectoryServersViewBean.class);
        callerClassInfo.put (AGREEMENTS_PAGE, AgreementsViewBean.class);
        callerClassInfo.put (SUFFIXES_PAGE, SuffixesViewBean.class);
        callerClassInfo.put (COMMON_TASK_PAGE, TasksViewBean.class);
        callerClassInfo.put (SERVER_GROUPS_PAGE, ServerGroupsViewBean.class);        
    }
  
     /**
     * Register the caller text messages for this view. Override to add
     * more caller text items.
     * @param callerTextInfo The map to register caller text.
     */
    @Override
    void registerCallerText(Map callerTextInfo) {
        // The values are message keys, not literal text; each ends in ".text" and has a title
        // counterpart in registerCallerTitle.
        callerTextInfo.put (SERVERS_PAGE, "dsinstanceglobalview.servers.text");
        callerTextInfo.put (AGREEMENTS_PAGE,
                          "dsinstanceglobalview.agreements.text");
        callerTextInfo.put (SUFFIXES_PAGE,
                          "dsinstanceglobalview.suffixes.text");
        callerTextInfo.put (COMMON_TASK_PAGE,
                          "dsinstanceglobalview.tasks.text");
        callerTextInfo.put (SERVER_GROUPS_PAGE,
                          "dsinstanceglobalview.servergroups.text");
     }

     /*
     *  Register the caller title text messages for this view.
     *  Override to add more caller text items.
     *  @param callerTitleInfo The map to register caller title text.
     */
    @Override
    void registerCallerTitle(Map callerTitleInfo) {
        // Same five keys as above, with each value ending in ".title" instead of ".text".
        callerTitleInfo.put(SERVERS_PAGE, 
                        "dsinstanceglobalview.servers.title");
        callerTitleInfo.put(AGREEMENTS_PAGE, 
                        "dsinstanceglobalview.agreements.title");
        callerTitleInfo.put(SUFFIXES_PAGE, 
                        "dsinstanceglobalview.suffixes.title");
        callerTitleInfo.put(COMMON_TASK_PAGE, 
                        "dsinstanceglobalview.tasks.title");
        callerTitleInfo.put(SERVER_GROUPS_PAGE, 
                        "dsinstanceglobalview.servergroups.title");
    }
    /*
     * The tabs that are maintained by this view.
     * The tabs are placed in the Tabs model. The returned map holds
     * the view bean class of each tab, keyed by tab ID.
     * A sub-tab ID ends in the digit of its parent tab ID.
     */

    protected static final int TAB_OPERATION_MAIN_ID          = 1;
    /**
     * Sub-tabs of Operation (1) run 11 to 71 in steps of ten, so the ones digit names the parent:
     * 21 is the second child of 1.
     */
    protected static final int TAB_MAIN_ID                    = 11;
    protected static final int TAB_ERROR_LOGS_ID              = 21;
    protected static final int TAB_ACCESS_LOGS_ID             = 31;
    protected static final int TAB_AUDIT_LOGS_ID              = 41;
    protected static final int TAB_DS_USAGE                   = 51;
    protected static final int TAB_SUFFIX_USAGE_ID            = 61;
    protected static final int TAB_BACKUP_RESTORE_ID          = 71;

    /**
     * Suffixes (2) gets no sub-tabs in addTabs; Data (3) is parent of 13, 23, 33 and 43.
     */
    protected static final int TAB_SUFFIXES_MAIN_ID           = 2;
    protected static final int TAB_DATA_MAIN_ID               = 3;
    protected static final int TAB_BROWSE                     = 13;
    protected static final int TAB_SEARCH                     = 23;
    protected static final int TAB_ACI_ID                     = 33;
    protected static final int TAB_PASSWORD_POLICY_ID         = 43;
    /**
     * Schema is 4 with children 14, 24 and 34; a fourth schema sub-tab would follow the pattern as
     * 44.
     */
    protected static final int TAB_SCHEMA_MAIN_ID             = 4;
    protected static final int TAB_OBJECTCLASS_ID             = 14;
    protected static final int TAB_ATTRIBUTES_ID              = 24;
    protected static final int TAB_MATCHING_RULES_ID          = 34;

    /**
     * Security is 5 with children 15, 25 and 35.
     */
    protected static final int TAB_SECURITY_MAIN_ID           = 5;
    protected static final int TAB_SECURITY_GENERAL_ID        = 15;
    protected static final int TAB_CERTIFICATES_ID            = 25;
    protected static final int TAB_CA_CERTIFICATES_ID         = 35;

    /**
     * Configuration is 6; its children keep the ones digit 6, which keeps two-digit IDs under
     * different parents from colliding.
     */
    protected static final int TAB_CONFIGURATION_MAIN_ID      = 6;
    protected static final int TAB_LDAP_ID                    = 16;
    protected static final int TAB_DSML_ID                    = 26;
    protected static final int TAB_PERFORMANCE_ID             = 36;
    protected static final int TAB_CONFIGURE_ERROR_LOG_ID     = 46;
    protected static final int TAB_CONFIGURE_ACCESS_LOG_ID    = 56;
    protected static final int TAB_CONFIGURE_AUDIT_LOG_ID     = 66;

    /**
     * These continue the Configuration series at 76 and 86.
     */
    protected static final int TAB_ADMINISTRATIVE_USERS_ID    = 76;
    protected static final int TAB_PLUGINS_ID                 = 86;


    @Override
    Map addTabs(CCTabsModel model) {
        // Keys are Integer tab IDs; a caller must look up with an Integer of the same value, and
        // the HashMap keeps no insertion order.
        Map hmVBClasses = new HashMap();
        // Each node gets its ID plus label, tooltip and status message keys; only the six
        // top-level nodes are passed to model.addNode.
        CCNavNode tabOperation = new CCNavNode(TAB_OPERATION_MAIN_ID,
            "dsinstanceglobalview.tabOperation.label",
            "dsinstanceglobalview.tabOperation.tooltip",
            "dsinstanceglobalview.tabOperation.status");
        model.addNode(tabOperation);
        // The top-level tab shares its page class with its first sub-tab, Main (11).
        hmVBClasses.put(new Integer(TAB_OPERATION_MAIN_ID),
                DSInstanceMainViewBean.class);

        CCNavNode tabSuffixes = new CCNavNode(TAB_SUFFIXES_MAIN_ID,
            "dsinstanceglobalview.tabSuffixes.label",
            "dsinstanceglobalview.tabSuffixes.tooltip",
            "dsinstanceglobalview.tabSuffixes.status");
        model.addNode(tabSuffixes);
        // With no sub-tabs under it, the suffixes page is reached only through top-level ID 2.
        hmVBClasses.put(new Integer(TAB_SUFFIXES_MAIN_ID),
                DSInstanceSuffixesViewBean.class);

        CCNavNode tabData = new CCNavNode(TAB_DATA_MAIN_ID,
            "dsinstanceglobalview.tabData.label",
            "dsinstanceglobalview.tabData.tooltip",
            "dsinstanceglobalview.tabData.status");
        model.addNode(tabData);
        // Data opens DSBrowseViewBean, the same class as its Browse sub-tab (13).
        hmVBClasses.put(new Integer(TAB_DATA_MAIN_ID),
                DSBrowseViewBean.class);

        CCNavNode tabSchema = new CCNavNode(TAB_SCHEMA_MAIN_ID,
            "dsinstanceglobalview.tabSchema.label",
            "dsinstanceglobalview.tabSchema.tooltip",
            "dsinstanceglobalview.tabSchema.status");
        model.addNode(tabSchema);
        // Schema, like Security and Configuration below, reuses the class of its first sub-tab:
        // IDs 4 and 14 both map to SchemaObjectclassesViewBean.
        hmVBClasses.put(new Integer(TAB_SCHEMA_MAIN_ID),
                SchemaObjectclassesViewBean.class);
        
        CCNavNode tabSecurity = new CCNavNode(TAB_SECURITY_MAIN_ID,
            "dsinstanceglobalview.tabSecurity.label",
            "dsinstanceglobalview.tabSecurity.tooltip",
            "dsinstanceglobalview.tabSecurity.status");
        model.addNode(tabSecurity);
        hmVBClasses.put(new Integer(TAB_SECURITY_MAIN_ID),
                DSInstanceEncryptionViewBean.class);
        
        CCNavNode tabConfiguration = new CCNavNode(TAB_CONFIGURATION_MAIN_ID,
            "dsinstanceglobalview.tabConfiguration.label",
            "dsinstanceglobalview.tabConfiguration.tooltip",
            "dsinstanceglobalview.tabConfiguration.status");
        model.addNode(tabConfiguration);
        hmVBClasses.put(new Integer(TAB_CONFIGURATION_MAIN_ID),
                LDAPViewBean.class);
        
        // Sub-tabs attach themselves to their parent node on construction.
        new CCNavNode(TAB_MAIN_ID, tabOperation,
            "dsinstanceglobalview.tabMain.label",
            "dsinstanceglobalview.tabMain.tooltip",
            "dsinstanceglobalview.tabMain.status");
        // The node is not kept in a variable; passing tabOperation as parent is what places it in
        // the tree, and only its class entry is stored here.
        hmVBClasses.put(new Integer(TAB_MAIN_ID),
                DSInstanceMainViewBean.class);
        
	// These log pages under Operation use different classes from the log configuration pages under
	// Configuration (46, 56, 66).
	new CCNavNode(TAB_ERROR_LOGS_ID, tabOperation,
            "dsinstanceglobalview.tabErrorLogs.label",
            "dsinstanceglobalview.tabErrorLogs.tooltip",
            "dsinstanceglobalview.tabErrorLogs.status");
        hmVBClasses.put(new Integer(TAB_ERROR_LOGS_ID),
                DSInstanceErrorLogViewBean.class);
        
	new CCNavNode(TAB_ACCESS_LOGS_ID, tabOperation,
            "dsinstanceglobalview.tabAccessLogs.label",
            "dsinstanceglobalview.tabAccessLogs.tooltip",
            "dsinstanceglobalview.tabAccessLogs.status");
        hmVBClasses.put(new Integer(TAB_ACCESS_LOGS_ID),
                DSInstanceAccessLogViewBean.class);
        
	new CCNavNode(TAB_AUDIT_LOGS_ID, tabOperation,
            "dsinstanceglobalview.tabAuditLogs.label",
            "dsinstanceglobalview.tabAuditLogs.tooltip",
            "dsinstanceglobalview.tabAuditLogs.status");
        hmVBClasses.put(new Integer(TAB_AUDIT_LOGS_ID),
                DSInstanceAuditLogViewBean.class);

	// TAB_DS_USAGE lacks the _ID suffix of the other constants but is used the same way, as child
	// 51 of tab 1.
	new CCNavNode(TAB_DS_USAGE, tabOperation,
            "dsinstanceglobalview.tabDSUsage.label",
            "dsinstanceglobalview.tabDSUsage.tooltip",
            "dsinstanceglobalview.tabDSUsage.status");
        hmVBClasses.put(new Integer(TAB_DS_USAGE),
                DSInstanceStatisticsViewBean.class);
	
	new CCNavNode(TAB_SUFFIX_USAGE_ID, tabOperation,
            "dsinstanceglobalview.tabSuffixUsage.label",
            "dsinstanceglobalview.tabSuffixUsage.tooltip",
            "dsinstanceglobalview.tabSuffixUsage.status");
        hmVBClasses.put(new Integer(TAB_SUFFIX_USAGE_ID),
                SuffixUsageViewBean.class);
        
	// Data sub-tabs take tabData as parent, matching the ones digit 3 of their IDs.
	new CCNavNode(TAB_BROWSE, tabData,
            "dsinstanceglobalview.tabBrowse.label",
            "dsinstanceglobalview.tabBrowse.tooltip",
            "dsinstanceglobalview.tabBrowse.status");
        hmVBClasses.put(new Integer(TAB_BROWSE),
                DSBrowseViewBean.class);
        
	new CCNavNode(TAB_SEARCH, tabData,
            "dsinstanceglobalview.tabSearch.label",
            "dsinstanceglobalview.tabSearch.tooltip",
            "dsinstanceglobalview.tabSearch.status");
        hmVBClasses.put(new Integer(TAB_SEARCH),
                DSSearchViewBean.class);
        
	new CCNavNode(TAB_ACI_ID, tabData,
            "dsinstanceglobalview.tabACI.label",
            "dsinstanceglobalview.tabACI.tooltip",
            "dsinstanceglobalview.tabACI.status");
        hmVBClasses.put(new Integer(TAB_ACI_ID),
                DSAccessControlViewBean.class);

	// Password policies sit under Data, not Security, as ID 43 shows.
	new CCNavNode(TAB_PASSWORD_POLICY_ID, tabData,
                "dsinstanceglobalview.tabPassword.label",
                "dsinstanceglobalview.tabPassword.tooltip",
                "dsinstanceglobalview.tabPassword.status");
        hmVBClasses.put(new Integer(TAB_PASSWORD_POLICY_ID),
                PasswordPoliciesViewBean.class);

	new CCNavNode(TAB_OBJECTCLASS_ID, tabSchema,
            "dsinstanceglobalview.tabObjectclass.label",
            "dsinstanceglobalview.tabObjectclass.tooltip",
            "dsinstanceglobalview.tabObjectclass.status");
        hmVBClasses.put(new Integer(TAB_OBJECTCLASS_ID),
                SchemaObjectclassesViewBean.class);
                
	new CCNavNode(TAB_ATTRIBUTES_ID, tabSchema,
            "dsinstanceglobalview.tabAttributes.label",
            "dsinstanceglobalview.tabAttributes.tooltip",
            "dsinstanceglobalview.tabAttributes.status");
        hmVBClasses.put(new Integer(TAB_ATTRIBUTES_ID),
                SchemaAttributesViewBean.class);

	new CCNavNode(TAB_MATCHING_RULES_ID, tabSchema,
            "dsinstanceglobalview.tabMatchingRules.label",
            "dsinstanceglobalview.tabMatchingRules.tooltip",
            "dsinstanceglobalview.tabMatchingRules.status");
        hmVBClasses.put(new Integer(TAB_MATCHING_RULES_ID),
                SchemaMatchingRulesViewBean.class);

	// Shares DSInstanceEncryptionViewBean with top-level tab 5.
	new CCNavNode(TAB_SECURITY_GENERAL_ID, tabSecurity,
            "dsinstanceglobalview.tabSecurityGeneral.label",
            "dsinstanceglobalview.tabSecurityGeneral.tooltip",
            "dsinstanceglobalview.tabSecurityGeneral.status");
        hmVBClasses.put(new Integer(TAB_SECURITY_GENERAL_ID),
                DSInstanceEncryptionViewBean.class);
                
        new CCNavNode(TAB_CERTIFICATES_ID, tabSecurity,
            "dsinstanceglobalview.tabCertificates.label",
            "dsinstanceglobalview.tabCertificates.tooltip",
            "dsinstanceglobalview.tabCertificates.status");
        hmVBClasses.put(new Integer(TAB_CERTIFICATES_ID),
                DSServerCertificatesViewBean.class);

	new CCNavNode(TAB_CA_CERTIFICATES_ID, tabSecurity,
            "dsinstanceglobalview.tabCACertificates.label",
            "dsinstanceglobalview.tabCACertificates.tooltip",
            "dsinstanceglobalview.tabCACertificates.status");
        hmVBClasses.put(new Integer(TAB_CA_CERTIFICATES_ID),
                DSCACertificatesViewBean.class);
        
	// Shares LDAPViewBean with top-level tab 6.
	new CCNavNode(TAB_LDAP_ID, tabConfiguration,
            "dsinstanceglobalview.tabLdap.label",
            "dsinstanceglobalview.tabLdap.tooltip",
            "dsinstanceglobalview.tabLdap.status");
        hmVBClasses.put(new Integer(TAB_LDAP_ID),
                LDAPViewBean.class);

	new CCNavNode(TAB_DSML_ID, tabConfiguration,
            "dsinstanceglobalview.tabDsml.label",
            "dsinstanceglobalview.tabDsml.tooltip",
            "dsinstanceglobalview.tabDsml.status");
        hmVBClasses.put(new Integer(TAB_DSML_ID),
                DSMLViewBean.class);

	new CCNavNode(TAB_CONFIGURE_ERROR_LOG_ID, tabConfiguration,
	    "dsinstanceglobalview.tabConfigureErrorLog.label",
	    "dsinstanceglobalview.tabConfigureErrorLog.tooltip",
	    "dsinstanceglobalview.tabConfigureErrorLog.status");
	hmVBClasses.put(new Integer(TAB_CONFIGURE_ERROR_LOG_ID), 
		DSInstanceErrorLogConfigurationViewBean.class);

	new CCNavNode(TAB_CONFIGURE_ACCESS_LOG_ID, tabConfiguration,
	    "dsinstanceglobalview.tabConfigureAccessLog.label",
	    "dsinstanceglobalview.tabConfigureAccessLog.tooltip",
	    "dsinstanceglobalview.tabConfigureAccessLog.status");
	hmVBClasses.put(new Integer(TAB_CONFIGURE_ACCESS_LOG_ID), 
		DSInstanceAccessLogConfigurationViewBean.class);

	new CCNavNode(TAB_CONFIGURE_AUDIT_LOG_ID, tabConfiguration,
	    "dsinstanceglobalview.tabConfigureAuditLog.label",
	    "dsinstanceglobalview.tabConfigureAuditLog.tooltip",
	    "dsinstanceglobalview.tabConfigureAuditLog.status");
	hmVBClasses.put(new Integer(TAB_CONFIGURE_AUDIT_LOG_ID), 
		DSInstanceAuditLogConfigurationViewBean.class);

	// Performance (36) is created after the log tabs 46, 56 and 66, so creation order here does
	// not follow ID order.
	new CCNavNode(TAB_PERFORMANCE_ID, tabConfiguration,
	    "dsinstanceglobalview.tabPerformance.label",
	    "dsinstanceglobalview.tabPerformance.tooltip",
	    "dsinstanceglobalview.tabPerformance.status");
	hmVBClasses.put(new Integer(TAB_PERFORMANCE_ID),
		PerformanceViewBean.class);

	// Plugins is child 86 of Configuration, the last node built.
	new CCNavNode(TAB_PLUGINS_ID, tabConfiguration,
            "dsinstanceglobalview.tabPlugins.label",
            "dsinstanceglobalview.tabPlugins.tooltip",
            "dsinstanceglobalview.tabPlugins.status");
        hmVBClasses.put(new Integer(TAB_PLUGINS_ID),
                DSInstancePluginsViewBean.class);

        // One entry per node created, 29 in all: six top-level tabs and 23 sub-tabs, with no
        // repeated key.
        return hmVBClasses;
    }
}
