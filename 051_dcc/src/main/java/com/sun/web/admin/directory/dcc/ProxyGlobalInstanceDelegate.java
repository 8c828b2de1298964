/*
 * Sets up the global view for a proxy instance. It resolves server ids against the proxy servers
 * in the view's topology cache. It registers the pages that can lead into the view, linking each
 * page key to a view bean class and to resource keys for link text and title. It builds a
 * five-group tab tree. addTabs fills the supplied tab model and returns a map from boxed tab id to
 * the view bean class for that tab. The three register methods key their maps by the same page
 * constants, so a new page needs a matching entry in each of them.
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
 * Supplies the proxy-specific section name, server lookup, caller registrations and tab tree of
 * the global instance view.
 */
public class ProxyGlobalInstanceDelegate extends GlobalInstanceDelegate
{
    /**
     * The resource keys in this class are written out as literals that begin with this same text.
     * Changing this value does not change them.
     */
    public static final String SECTION = "proxyinstanceglobalview";

    /**
     * Page keys for the pages that can lead into this view. All eight are used as map keys in each
     * of the three register methods, so a key added here needs an entry in all three.
     */
    public static final String SERVERS_PAGE =
                "serversPage";
    public static final String COMMON_TASK_PAGE =
                "commonTasksPage";
    public static final String SERVER_GROUPS_PAGE =
                "serverGroupsPage";
    public static final String PROXY_INSTANCE_CONNECTIONS_PAGE =
                "proxyInstanceConnections";
    public static final String PROXY_INSTANCE_POLICIES_PAGE =
                "proxyInstancePolicies";
    public static final String PROXY_INSTANCE_DATA_VIEWS_PAGE =
                "proxyInstanceDataViews";
    public static final String PROXY_INSTANCE_DATA_SOURCES_PAGE =
                "proxyInstanceDataSources";
    public static final String PROXY_INSTANCE_DATA_SOURCE_POOLS_PAGE =
                "proxyInstanceDataSourcePools";


    /**
     * Tab ids follow a pattern: groups are 1 to 5, and each child id is its group id plus a
     * multiple of ten. So id % 10 gives the group (45 % 10 = 5, configuration) and id / 10 gives
     * the child's position (45 / 10 = 4, the fourth configuration tab). Ids must stay unique
     * because addTabs uses them as map keys, and Map.put with a repeated id would replace the
     * earlier class.
     */
    protected static final int TAB_OPERATION_MAIN_ID = 1;
    protected static final int TAB_MAIN_ID = 11;
    protected static final int TAB_ERROR_LOGS_ID = 21;
    protected static final int TAB_ACCESS_LOGS_ID = 31;
    protected static final int TAB_CONNECTION_HANDLERS_MAIN_ID = 2;
    protected static final int TAB_CONNECTION_HANDLERS_CONNECTION_HANDLERS_ID = 12;
    protected static final int TAB_CONNECTION_HANDLERS_POLICIES_ID = 22;
    protected static final int TAB_DATA_SOURCES_MAIN_ID = 3;
    protected static final int TAB_DATA_SOURCES_ID = 13;
    protected static final int TAB_DATA_SOURCE_POOLS_ID = 23;
    protected static final int TAB_DATA_VIEWS_ID = 33;
    protected static final int TAB_SECURITY_MAIN_ID = 4;
    protected static final int TAB_SECURITY_GENERAL_ID = 14;
    protected static final int TAB_CERTIFICATES_ID = 24;
    protected static final int TAB_CA_CERTIFICATES_ID = 34;
    protected static final int TAB_CONFIGURATION_MAIN_ID = 5;
    protected static final int TAB_CONFIGURATION_GENERAL_ID = 15;
    protected static final int TAB_CONFIGURATION_ERROR_LOGGING_ID = 25;
    protected static final int TAB_CONFIGURATION_ACCESS_LOGGING_ID = 35;
    protected static final int TAB_CONFIGURATION_PERFORMANCE_ID = 45;
    protected static final int TAB_CONFIGURATION_ADMINISTRATION_ID = 55;
    protected static final int TAB_CONFIGURATION_CLIENT_AUTH_ID = 65;


    public ProxyGlobalInstanceDelegate() {
        super();
    }

    /**
     * The view is handed to the superclass; getServerFromId later dereferences the inherited _view
     * field.
     */
    public ProxyGlobalInstanceDelegate(DCCView view) {
       super(view);
    }

     /**
      * Package-private accessor that reports this delegate's section constant.
      */
     String getSection()
    {
        return SECTION;
    }

    public ServerCacheEntry getServerFromId(String id)
    {
        // Only the set returned by getAllDPSServers is searched, so any other server of the
        // topology is not a candidate. _view must be non-null here, or this line throws
        // NullPointerException.
        Set servers = _view.getTopologyCache().getAllDPSServers();
        // Whatever getServerForID returns for an id missing from the set is passed straight back
        // to the caller.
        return ViewBeanUtils.getServerForID(id, servers);
    }

    /**
     * This is the same class that addTabs maps to tab ids 1 and 11.
     */
    public Class getInstanceMainClass() {
        return ProxyInstanceMainViewBean.class;
    }

    void registerCallerClasses(Map callerClassInfo)
    {
        // Map.put replaces any class already stored under the same page key, so the caller's map
        // ends up with these eight pairs whatever it held before for these keys.
        callerClassInfo.put(SERVERS_PAGE, ProxyServersViewBean.class);
        callerClassInfo.put(COMMON_TASK_PAGE, TasksViewBean.class);
        callerClassInfo.put(SERVER_GROUPS_PAGE, ServerGroupsViewBean.class);
        callerClassInfo.put(PROXY_INSTANCE_POLICIES_PAGE, 
                                        ProxyInstancePoliciesViewBean.class);
        callerClassInfo.put(PROXY_INSTANCE_CONNECTIONS_PAGE, 
                                        ProxyInstanceConnectionsViewBean.class);
        callerClassInfo.put(PROXY_INSTANCE_DATA_VIEWS_PAGE, 
                                        ProxyInstanceDataViewsViewBean.class);
        callerClassInfo.put(PROXY_INSTANCE_DATA_SOURCE_POOLS_PAGE, 
                                        ProxyInstanceDataSourcePoolsViewBean.class);
        callerClassInfo.put(PROXY_INSTANCE_DATA_SOURCES_PAGE, 
                                        ProxyInstanceDataSourcesViewBean.class);
    }

    void registerCallerText(Map callerTextInfo)
    {
        // Each value is a resource bundle key for the page's link text, not the display text
        // itself.
        callerTextInfo.put(SERVERS_PAGE, "proxyinstanceglobalview.servers.text");
        callerTextInfo.put(COMMON_TASK_PAGE, "proxyinstanceglobalview.commontasks.text");
        callerTextInfo.put(SERVER_GROUPS_PAGE, "proxyinstanceglobalview.servergroups.text");
        callerTextInfo.put(PROXY_INSTANCE_POLICIES_PAGE, "proxyinstanceglobalview.policies.text");
        callerTextInfo.put(PROXY_INSTANCE_CONNECTIONS_PAGE, "proxyinstanceglobalview.connections.text");
        callerTextInfo.put(PROXY_INSTANCE_DATA_VIEWS_PAGE, "proxyinstanceglobalview.dataviews.text");
        callerTextInfo.put(PROXY_INSTANCE_DATA_SOURCES_PAGE, "proxyinstanceglobalview.datasources.text");
        callerTextInfo.put(PROXY_INSTANCE_DATA_SOURCE_POOLS_PAGE, "proxyinstanceglobalview.datasourcepools.text");
    }

    void registerCallerTitle(Map callerTitleInfo)
    {
        // Each value is a resource bundle key for the page's title, stored under the same page
        // keys as the text map.
        callerTitleInfo.put(SERVERS_PAGE, "proxyinstanceglobalview.servers.title");
        callerTitleInfo.put(COMMON_TASK_PAGE, "proxyinstanceglobalview.commontasks.title");
        callerTitleInfo.put(SERVER_GROUPS_PAGE,"proxyinstanceglobalview.servergroups.title");
        callerTitleInfo.put(PROXY_INSTANCE_POLICIES_PAGE, "proxyinstanceglobalview.policies.title");
        callerTitleInfo.put(PROXY_INSTANCE_CONNECTIONS_PAGE, "proxyinstanceglobalview.policies.title");
        callerTitleInfo.put(PROXY_INSTANCE_DATA_VIEWS_PAGE, "proxyinstanceglobalview.dataviews.title");
        callerTitleInfo.put(PROXY_INSTANCE_DATA_SOURCES_PAGE, "proxyinstanceglobalview.datasources.title");
        callerTitleInfo.put(PROXY_INSTANCE_DATA_SOURCE_POOLS_PAGE, "proxyinstanceglobalview.datasourcepools.title");
    }

    /**
     * Builds the tab tree into model and returns a new HashMap from tab id to view bean class.
     * Each group node is created without a parent and passed to model.addNode. Each child is
     * created with its group as the parent argument and is never stored in a variable, so it
     * reaches the tree only through that parent. Each group id maps to the same class as its first
     * child; for example, ids 1 and 11 both give ProxyInstanceMainViewBean.
     */
    protected Map addTabs(CCTabsModel model)
    {
        // Keys are Integer objects matched by equals, so a lookup with Integer.valueOf(13) finds
        // the class stored under new Integer(13).
        Map hmVBClasses = new HashMap();

        // Operation Tab Group
        CCNavNode tabOperation = new CCNavNode(
            TAB_OPERATION_MAIN_ID,
            "proxyinstanceglobalview.tabOperation.label",
            "proxyinstanceglobalview.tabOperation.tooltip",
            "proxyinstanceglobalview.tabOperation.status");
        // Across the method, addNode runs for the groups in id order 1, 2, 3, 4, 5.
        model.addNode(tabOperation);
        hmVBClasses.put(new Integer(TAB_OPERATION_MAIN_ID), ProxyInstanceMainViewBean.class);
        new CCNavNode(
            TAB_MAIN_ID,
            tabOperation,
            "proxyinstanceglobalview.tabMain.label",
            "proxyinstanceglobalview.tabMain.tooltip",
            "proxyinstanceglobalview.tabMain.status");
        hmVBClasses.put(new Integer(TAB_MAIN_ID), ProxyInstanceMainViewBean.class);
        new CCNavNode(
            TAB_ERROR_LOGS_ID,
            tabOperation,
            "proxyinstanceglobalview.tabErrorLogs.label",
            "proxyinstanceglobalview.tabErrorLogs.tooltip",
            "proxyinstanceglobalview.tabErrorLogs.status");
        // Operation children 21 and 31 map to separate error-log and access-log view beans, while
        // 11 shares the group's main class.
        hmVBClasses.put(new Integer(TAB_ERROR_LOGS_ID), ProxyInstanceErrorLogViewBean.class);
        new CCNavNode(
            TAB_ACCESS_LOGS_ID,
            tabOperation,
            "proxyinstanceglobalview.tabAccessLogs.label",
            "proxyinstanceglobalview.tabAccessLogs.tooltip",
            "proxyinstanceglobalview.tabAccessLogs.status");
        hmVBClasses.put(new Integer(TAB_ACCESS_LOGS_ID), ProxyInstanceAccessLogViewBean.class);

        // Connection Handlers Tab Group
        CCNavNode tabConnectionHandlers = new CCNavNode(
            TAB_CONNECTION_HANDLERS_MAIN_ID,
            "proxyinstanceglobalview.tabConnections.label",
            "proxyinstanceglobalview.tabConnections.tooltip",
            "proxyinstanceglobalview.tabConnections.status");
        // The group is mapped to the same class as its first child, id 12, before either child
        // exists.
        hmVBClasses.put(new Integer(TAB_CONNECTION_HANDLERS_MAIN_ID), ProxyInstanceConnectionsViewBean.class);

        new CCNavNode(
            TAB_CONNECTION_HANDLERS_CONNECTION_HANDLERS_ID,
            tabConnectionHandlers,
            "proxyinstanceglobalview.tabConnectionHandlers.label",
            "proxyinstanceglobalview.tabConnectionHandlers.tooltip",
            "proxyinstanceglobalview.tabConnectionHandlers.status");
        hmVBClasses.put(new Integer(TAB_CONNECTION_HANDLERS_CONNECTION_HANDLERS_ID),
                ProxyInstanceConnectionsViewBean.class);

        new CCNavNode(
            TAB_CONNECTION_HANDLERS_POLICIES_ID,
            tabConnectionHandlers,
            "proxyinstanceglobalview.tabPolicies.label",
            "proxyinstanceglobalview.tabPolicies.tooltip",
            "proxyinstanceglobalview.tabPolicies.status");
        hmVBClasses.put(new Integer(TAB_CONNECTION_HANDLERS_POLICIES_ID),
            ProxyInstancePoliciesViewBean.class);

        // This group is added to the model only after both of its children have been attached. The
        // other groups are added right after they are created. The addNode sequence still stays in
        // group order.
        model.addNode(tabConnectionHandlers);

        // Data Sources and Routing Tab Group
        CCNavNode tabRouting = new CCNavNode(
            TAB_DATA_SOURCES_MAIN_ID,
            "proxyinstanceglobalview.tabData.label",
            "proxyinstanceglobalview.tabData.tooltip",
            "proxyinstanceglobalview.tabData.status");
        model.addNode(tabRouting);
        // Ids 3 and 13 both resolve to the data sources bean; pools (23) and data views (33) have
        // their own classes.
        hmVBClasses.put(new Integer(TAB_DATA_SOURCES_MAIN_ID),
            ProxyInstanceDataSourcesViewBean.class);

        new CCNavNode(
            TAB_DATA_SOURCES_ID,
            tabRouting,
            "proxyinstanceglobalview.tabDataSources.label",
            "proxyinstanceglobalview.tabDataSources.tooltip",
            "proxyinstanceglobalview.tabDataSources.status");
        hmVBClasses.put(new Integer(TAB_DATA_SOURCES_ID),
            ProxyInstanceDataSourcesViewBean.class);

        new CCNavNode(
            TAB_DATA_SOURCE_POOLS_ID,
            tabRouting,
            "proxyinstanceglobalview.tabDataSourcePools.label",
            "proxyinstanceglobalview.tabDataSourcePools.tooltip",
            "proxyinstanceglobalview.tabDataSourcePools.status");
        hmVBClasses.put(new Integer(TAB_DATA_SOURCE_POOLS_ID),
            ProxyInstanceDataSourcePoolsViewBean.class);

        new CCNavNode(
            TAB_DATA_VIEWS_ID,
            tabRouting,
            "proxyinstanceglobalview.tabDataViews.label",
            "proxyinstanceglobalview.tabDataViews.tooltip",
            "proxyinstanceglobalview.tabDataViews.status");
        hmVBClasses.put(new Integer(TAB_DATA_VIEWS_ID),
            ProxyInstanceDataViewsViewBean.class);
            

        // Security Tab Group
        CCNavNode tabSecurity = new CCNavNode(
            TAB_SECURITY_MAIN_ID,
            "proxyinstanceglobalview.tabSecurity.label",
            "proxyinstanceglobalview.tabSecurity.tooltip",
            "proxyinstanceglobalview.tabSecurity.status");
        model.addNode(tabSecurity);
        // Ids 4 and 14 both resolve to the encryption bean; server certificates (24) and CA
        // certificates (34) use separate classes.
        hmVBClasses.put(new Integer(TAB_SECURITY_MAIN_ID),
            ProxyInstanceEncryptionViewBean.class);

        new CCNavNode(
            TAB_SECURITY_GENERAL_ID,
            tabSecurity,
            "proxyinstanceglobalview.tabSecurityGeneral.label",
            "proxyinstanceglobalview.tabSecurityGeneral.tooltip",
            "proxyinstanceglobalview.tabSecurityGeneral.status");
        hmVBClasses.put(new Integer(TAB_SECURITY_GENERAL_ID),
            ProxyInstanceEncryptionViewBean.class);

        new CCNavNode(
            TAB_CERTIFICATES_ID,
            tabSecurity,
            "proxyinstanceglobalview.tabCertificates.label",
            "proxyinstanceglobalview.tabCertificates.tooltip",
            "proxyinstanceglobalview.tabCertificates.status");
        hmVBClasses.put(new Integer(TAB_CERTIFICATES_ID),
            ProxyServerCertificatesViewBean.class);

        new CCNavNode(
            TAB_CA_CERTIFICATES_ID,
            tabSecurity,
            "proxyinstanceglobalview.tabCACertificates.label",
            "proxyinstanceglobalview.tabCACertificates.tooltip",
            "proxyinstanceglobalview.tabCACertificates.status");
        hmVBClasses.put(new Integer(TAB_CA_CERTIFICATES_ID),
            ProxyCACertificatesViewBean.class);

        // Configuration Tab Group
        CCNavNode tabConfiguration = new CCNavNode(
            TAB_CONFIGURATION_MAIN_ID,
            "proxyinstanceglobalview.tabConfiguration.label",
            "proxyinstanceglobalview.tabConfiguration.tooltip",
            "proxyinstanceglobalview.tabConfiguration.status");
        model.addNode(tabConfiguration);
        // Ids 5 and 15 share the general configuration bean; the remaining five configuration
        // tabs, 25 through 65, each map to their own class.
        hmVBClasses.put(new Integer(TAB_CONFIGURATION_MAIN_ID),
            ProxyInstanceGeneralConfigurationViewBean.class);
        new CCNavNode(
            TAB_CONFIGURATION_GENERAL_ID,
            tabConfiguration,
            "proxyinstanceglobalview.tabConfigurationGeneral.label",
            "proxyinstanceglobalview.tabConfigurationGeneral.tooltip",
            "proxyinstanceglobalview.tabConfigurationGeneral.status");
        hmVBClasses.put(new Integer(TAB_CONFIGURATION_GENERAL_ID),
            ProxyInstanceGeneralConfigurationViewBean.class);
        new CCNavNode(
            TAB_CONFIGURATION_ERROR_LOGGING_ID,
            tabConfiguration,
            "proxyinstanceglobalview.tabConfigurationErrorLog.label",
            "proxyinstanceglobalview.tabConfigurationErrorLog.tooltip",
            "proxyinstanceglobalview.tabConfigurationErrorLog.status");
        hmVBClasses.put(new Integer(TAB_CONFIGURATION_ERROR_LOGGING_ID),
            ProxyInstanceErrorLogConfigurationViewBean.class);
        new CCNavNode(
            TAB_CONFIGURATION_ACCESS_LOGGING_ID,
            tabConfiguration,
            "proxyinstanceglobalview.tabConfigurationAccessLog.label",
            "proxyinstanceglobalview.tabConfigurationAccessLog.tooltip",
            "proxyinstanceglobalview.tabConfigurationAccessLog.status");
        hmVBClasses.put(new Integer(TAB_CONFIGURATION_ACCESS_LOGGING_ID),
            ProxyInstanceAccessLogConfigurationViewBean.class);
        new CCNavNode(
            TAB_CONFIGURATION_PERFORMANCE_ID,
            tabConfiguration,
            "proxyinstanceglobalview.tabConfigurationPerformance.label",
            "proxyinstanceglobalview.tabConfigurationPerformance.tooltip",
            "proxyinstanceglobalview.tabConfigurationPerformance.status");
        hmVBClasses.put(new Integer(TAB_CONFIGURATION_PERFORMANCE_ID),
            ProxyInstancePerformanceConfigurationViewBean.class);
        new CCNavNode(
            TAB_CONFIGURATION_ADMINISTRATION_ID,
            tabConfiguration,
            "proxyinstanceglobalview.tabConfigurationAdministration.label",
            "proxyinstanceglobalview.tabConfigurationAdministration.tooltip",
            "proxyinstanceglobalview.tabConfigurationAdministration.status");
        hmVBClasses.put(new Integer(TAB_CONFIGURATION_ADMINISTRATION_ID),
            ProxyInstanceAdministrationConfigurationViewBean.class);
        new CCNavNode(
            TAB_CONFIGURATION_CLIENT_AUTH_ID,
            tabConfiguration,
            "proxyinstanceglobalview.tabConfigurationClientAuthentication.label",
            "proxyinstanceglobalview.tabConfigurationClientAuthentication.tooltip",
            "proxyinstanceglobalview.tabConfigurationClientAuthentication.status");
        hmVBClasses.put(new Integer(TAB_CONFIGURATION_CLIENT_AUTH_ID),
            ProxyInstanceClientAuthenticationConfigurationViewBean.class);

        // One entry per tab id constant, 22 in all: five groups and seventeen children.
        return hmVBClasses;
    }
}
