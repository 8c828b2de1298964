package com.sun.mfwk.instrum.server.impl;
import com.sun.mfwk.impl.MfInstrumentationMBean;
import com.sun.mfwk.instrum.me.impl.CMM_CapabilitiesInstrumImpl;
import com.sun.mfwk.instrum.me.impl.CMM_JVMImpl;
import com.sun.mfwk.instrum.me.settings.impl.CMM_JVMJSR174SettingImpl;
import com.sun.mfwk.instrum.me.settings.impl.CMM_JVMSettingImpl;
import com.sun.mfwk.instrum.me.statistics.impl.CMM_JVMJSR174StatsImpl;
import com.sun.mfwk.instrum.me.statistics.impl.CMM_JVMStatsImpl;
import com.sun.mfwk.instrum.server.MfManagedElementServer;
import com.sun.mfwk.instrum.server.MfManagedElementType;
import com.sun.mfwk.instrum.server.MfRelationType;
import com.sun.mfwk.relations.Relation;
import com.sun.mfwk.relations.RelationServiceImpl;
import com.sun.mfwk.relations.RelationServiceInstrumIf;
import com.sun.mfwk.util.log.MfLogService;
import java.util.HashMap;
import java.util.Random;

/**
 * Managed element server. Maps each MfManagedElementType to its management interface
 * class and to its instrumentation implementation class, and each MfRelationType to
 * its relation interface class.
 */
public class MfManagedElementServerImpl implements MfManagedElementServer {

    /**
     * Declared without an initializer and assigned near the end of the second static block. Code
     * that runs earlier in class initialization, such as the first static block, would see null
     * here and in localMonCount.
     */
    private static HashMap mbsRefCount;
    private static Integer localMonCount;

    
    static RelationServiceInstrumIf relationService = null;
    
    /**
     * Every static field from here down to the first static block is declared with "= null"
     * (onePointFourVm with "= true"). Java runs static field initializers and static blocks in
     * textual order, so these defaults are applied before createDefaultObjects is called from the
     * second static block. If a declaration with an initializer were moved below that block, its
     * initializer would run afterwards and overwrite any value createDefaultObjects had stored in
     * it.
     */
    private static MfInstrumentationMBean cmmJvmMBean = null;
    private static CMM_JVMImpl cmmJvm = null;
    private static String cmmJvmInstanceId = null;
    
    private static Relation cmmJvmOsJvmRel = null;
    
    private static Relation cmmJvmEltCapaRel = null;
    private static Relation cmmJvmEltStatRel = null;
    private static Relation cmmJvmEltSettingRel = null;
    
    private static MfInstrumentationMBean cmmJvmCapaMBean = null;
    private static CMM_CapabilitiesInstrumImpl cmmJvmCapaInstrum = null;
    private static String cmmJvmCapaInstanceId = null;
    
    private static boolean onePointFourVm = true;
    
    private static MfInstrumentationMBean cmmJvmSettingMBean = null;
    private static CMM_JVMSettingImpl cmmJvmSetting = null;
    private static String cmmJvmSettingInstanceId = null;
    
    private static MfInstrumentationMBean cmmJvmJsr174SettingMBean = null;
    private static CMM_JVMJSR174SettingImpl cmmJvmJsr174Setting = null;
    private static String cmmJvmJsr174SettingInstanceId = null;
    
    private static MfInstrumentationMBean cmmJvmStatsMBean = null;
    private static CMM_JVMStatsImpl cmmJvmStats = null;
    private static String cmmJvmStatsInstanceId = null;
    
    private static MfInstrumentationMBean cmmJvmJsr174StatsMBean = null;
    private static CMM_JVMJSR174StatsImpl cmmJvmJsr174Stats = null;
    private static String cmmJvmJsr174StatsInstanceId = null;
    
    private static Random rndGenerator = null;
    
    private static String inetHex = null;
    
    static {
        //logging
        new MfLogService("instrum");
        
        // This static block comes before the one that fills the maps, so the logging service is
        // created and relationService is assigned before createDefaultObjects runs. The field is
        // static, package-private and not final, so other code in this package can reassign it
        // after initialization.
        relationService = RelationServiceImpl.getRelationService();
    }
        
    /**
     * Internal map between an MfManagedElementType and its management interface class.
     */
    private static final HashMap meMBeanClasses; 
    
    /**
     * Internal map between an MfManagedElementType and its instrumentation implementation class.
     */
    private static final HashMap meInstrumObjectClasses;
    
    /**
     * Internal map between an MfRelationType and the relation interface class.
     */
    private static final HashMap relationClasses;
    
    static {
        
        //meMBeanClasses map initialization: MfManagedElementType --> interface class
        meMBeanClasses = new HashMap();
        // Each class literal in this map and in the two maps below is resolved when this line
        // executes during class initialization. If any listed interface or implementation class
        // cannot be loaded, initialization fails with NoClassDefFoundError and the whole server
        // class becomes unusable, not just that one entry. HashMap.put replaces the value of an
        // equal key, so a type listed twice keeps only its last class. All entries are stored
        // before class initialization completes, so every thread that later uses the class sees
        // the complete map.
        meMBeanClasses.put(MfManagedElementType.CMM_APPLICATION_SYSTEM,
                com.sun.cmm.CMM_ApplicationSystem.class);
        meMBeanClasses.put(MfManagedElementType.CMM_APPLICATION_SYSTEM_STATS,
                com.sun.cmm.statistics.CMM_ApplicationSystemStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_RFC2605_APPLICATION_SYSTEM_STATS,
                com.sun.cmm.statistics.CMM_RFC2605ApplicationSystemStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_RFC2788_APPLICATION_TABLE_STATS,
                com.sun.cmm.statistics.CMM_RFC2788ApplicationTableStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_APPLICATION_SYSTEM_SETTING,
                com.sun.cmm.settings.CMM_ApplicationSystemSetting.class);
        meMBeanClasses.put(MfManagedElementType.CMM_RFC2605_APPLICATION_SYSTEM_SETTING,
                com.sun.cmm.settings.CMM_RFC2605ApplicationSystemSetting.class);
        meMBeanClasses.put(MfManagedElementType.CMM_RFC2788_APPLICATION_SYSTEM_SETTING,
                com.sun.cmm.settings.CMM_RFC2788ApplicationSystemSetting.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SERVICE,
                com.sun.cmm.CMM_Service.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SERVICE_ACCESS_BY_SAP_STATS,
                com.sun.cmm.statistics.CMM_ServiceAccessBySAPStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SERVICE_STATS,
                com.sun.cmm.statistics.CMM_ServiceStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SERVICE_SETTING,
                com.sun.cmm.settings.CMM_ServiceSetting.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SERVICE_ACCESS_URI,
                com.sun.cmm.CMM_ServiceAccessURI.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SERVICE_ACCESS_URI_STATS,
                com.sun.cmm.statistics.CMM_ServiceAccessURIStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_RFC2605_SERVICE_ACCESS_URI_STATS,
                com.sun.cmm.statistics.CMM_RFC2605ServiceAccessURIStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_REMOTE_SERVICE_ACCESS_POINT,
                com.sun.cmm.CMM_RemoteServiceAccessPoint.class);
        meMBeanClasses.put(MfManagedElementType.CMM_REMOTE_SERVICE_ACCESS_POINT_STATS,
                com.sun.cmm.statistics.CMM_RemoteServiceAccessPointStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_RFC2605_REMOTE_SERVICE_ACCESS_POINT_STATS,
                com.sun.cmm.statistics.CMM_RFC2605RemoteServiceAccessPointStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_APPLICATION_SYSTEM_WATCHDOG_STATS,
                com.sun.cmm.statistics.CMM_ApplicationSystemWatchdogStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_VIRTUAL_SERVER_WEB_MODULE_STATS,
                com.sun.cmm.statistics.CMM_VirtualServerWebModuleStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_WEB_MODULE_STATS,
                com.sun.cmm.statistics.CMM_WebModuleStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_VIRTUAL_SERVER,
                com.sun.cmm.CMM_VirtualServer.class);
        meMBeanClasses.put(MfManagedElementType.CMM_VIRTUAL_SERVER_SETTING,
                com.sun.cmm.settings.CMM_VirtualServerSetting.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SOFTWARE_RESOURCE_SETTING,
                com.sun.cmm.settings.CMM_SoftwareResourceSetting.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SOFTWARE_RESOURCE,
                com.sun.cmm.CMM_SoftwareResource.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SOFTWARE_RESOURCE_STATS,
                com.sun.cmm.statistics.CMM_SoftwareResourceStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_LOGICAL_COMPONENT,
                com.sun.cmm.CMM_LogicalComponent.class);
        meMBeanClasses.put(MfManagedElementType.CMM_HTTP_RESPONSES_STATS,
                com.sun.cmm.statistics.CMM_HTTPResponsesStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_J2EE_RESOURCE,
                com.sun.cmm.j2ee.CMM_J2eeResource.class);
        meMBeanClasses.put(MfManagedElementType.CMM_J2EE_SERVLET,
                com.sun.cmm.j2ee.CMM_J2eeServlet.class);
        meMBeanClasses.put(MfManagedElementType.CMM_J2EE_WEB_MODULE,
                com.sun.cmm.j2ee.CMM_J2eeWebModule.class);
        meMBeanClasses.put(MfManagedElementType.CMM_CONNECTION_QUEUE,
                com.sun.cmm.CMM_ConnectionQueue.class);
        meMBeanClasses.put(MfManagedElementType.CMM_CONNECTION_QUEUE_STATS,
                com.sun.cmm.statistics.CMM_ConnectionQueueStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_QUEUE_TIMEOUT_STATS,
                com.sun.cmm.statistics.CMM_QueueTimeoutStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SWR_QUEUE_STATS,
                com.sun.cmm.statistics.CMM_SWRQueueStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SWR_BUFFER_STATS,
                com.sun.cmm.statistics.CMM_SWRBufferStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SWR_BUFFER,
                com.sun.cmm.CMM_SWRBuffer.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SWR_QUEUE,
                com.sun.cmm.CMM_SWRQueue.class);
        meMBeanClasses.put(MfManagedElementType.CMM_QUEUE_TIMEOUT,
                com.sun.cmm.CMM_QueueTimeout.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SWR_BUFFER_SETTING,
                com.sun.cmm.settings.CMM_SWRBufferSetting.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SWR_LIMIT_SETTING,
                com.sun.cmm.settings.CMM_SWRLimitSetting.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SWR_LIMIT_STATS,
                com.sun.cmm.statistics.CMM_SWRLimitStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SERVICE_ACCESS_POINT_STATS,
                com.sun.cmm.statistics.CMM_ServiceAccessPointStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_DNS_CACHE_STATS,
                com.sun.cmm.statistics.CMM_DnsCacheStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_FILE_CACHE_STATS,
                com.sun.cmm.statistics.CMM_FileCacheStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_WS_SESSION_REPLICATION,
                com.sun.cmm.CMM_WSSessionReplication.class);
        meMBeanClasses.put(MfManagedElementType.CMM_WS_SESSION_REPLICATION_SETTING,
                com.sun.cmm.settings.CMM_WSSessionReplicationSetting.class);
        meMBeanClasses.put(MfManagedElementType.CMM_WS_SESSION_REPLICATION_STATS,
                com.sun.cmm.statistics.CMM_WSSessionReplicationStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_WS_SERVLET_CACHE_STATS,
                com.sun.cmm.statistics.CMM_WSServletCacheStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_WS_SERVLET_CACHE_SETTING,
                com.sun.cmm.settings.CMM_WSServletCacheSetting.class);
        meMBeanClasses.put(MfManagedElementType.CMM_FILE_CACHE,
                com.sun.cmm.CMM_FileCache.class);
        meMBeanClasses.put(MfManagedElementType.CMM_DNS_CACHE,
                com.sun.cmm.CMM_DnsCache.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SWR_CACHE,
                com.sun.cmm.CMM_SWRCache.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SWR_CACHE_STATS,
                com.sun.cmm.statistics.CMM_SWRCacheStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_CONNECTION_POOL,
                com.sun.cmm.CMM_ConnectionPool.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SWR_POOL_SETTING,
                com.sun.cmm.settings.CMM_SWRPoolSetting.class);
        meMBeanClasses.put(MfManagedElementType.CMM_CONNECTION_POOL_STATS,
                com.sun.cmm.statistics.CMM_ConnectionPoolStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_WS_CONNECTION_POOL_JDBC_STATS,
                com.sun.cmm.statistics.CMM_WSConnectionPoolJDBCStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SWR_POOL,
                com.sun.cmm.CMM_SWRPool.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SWR_POOL_STATS,
                com.sun.cmm.statistics.CMM_SWRPoolStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_J2EE_APPLICATION,
                com.sun.cmm.j2ee.CMM_J2eeApplication.class);
        meMBeanClasses.put(MfManagedElementType.CMM_J2EE_EJB_MODULE,
                com.sun.cmm.j2ee.CMM_J2eeEJBModule.class);
        // CMM_JVM, CMM_JVM_JSR174_STATS and CMM_JVM_JSR174EXT_STATS have an interface class in
        // this map but no entry in meInstrumObjectClasses. A get on that map for any of these
        // three types returns null. Every other type listed here has a matching entry there.
        meMBeanClasses.put(MfManagedElementType.CMM_JVM,
                com.sun.cmm.CMM_JVM.class);
        meMBeanClasses.put(MfManagedElementType.CMM_JVM_JSR174_STATS,
                com.sun.cmm.statistics.CMM_JVMJSR174Stats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_JVM_JSR174EXT_STATS,
                com.sun.cmm.statistics.CMM_JVMJSR174ExtStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_KEEP_ALIVE,
                com.sun.cmm.CMM_KeepAlive.class);
        meMBeanClasses.put(MfManagedElementType.CMM_THREAD_POOL,
                com.sun.cmm.CMM_ThreadPool.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SOLARIS_PROCESS,
                com.sun.cmm.CMM_SolarisProcess.class);
        meMBeanClasses.put(MfManagedElementType.CMM_UNIX_PROCESS,
                com.sun.cmm.CMM_UnixProcess.class);
        meMBeanClasses.put(MfManagedElementType.CMM_WINDOWS_PROCESS,
                com.sun.cmm.CMM_WindowsProcess.class);
        meMBeanClasses.put(MfManagedElementType.CMM_LINUX_PROCESS,
                com.sun.cmm.CMM_LinuxProcess.class);
        meMBeanClasses.put(MfManagedElementType.CMM_HPUX_PROCESS,
                com.sun.cmm.CMM_HPUXProcess.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SOLARIS_PROCESS_STATS,
                com.sun.cmm.statistics.CMM_SolarisProcessStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_UNIX_PROCESS_STATS,
                com.sun.cmm.statistics.CMM_UnixProcessStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_PROCESS_STATS,
                com.sun.cmm.statistics.CMM_ProcessStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_WINDOWS_PROCESS_STATS,
                com.sun.cmm.statistics.CMM_WindowsProcessStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_LINUX_PROCESS_STATS,
                com.sun.cmm.statistics.CMM_LinuxProcessStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_HPUX_PROCESS_STATS,
                com.sun.cmm.statistics.CMM_HPUXProcessStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_CLUSTERING_SAP,
                com.sun.cmm.CMM_ClusteringSAP.class);
        meMBeanClasses.put(MfManagedElementType.CMM_CLUSTERING_SERVICE,
                com.sun.cmm.CMM_ClusteringService.class);
        meMBeanClasses.put(MfManagedElementType.CMM_COMMON_DATABASE,
                com.sun.cmm.CMM_CommonDatabase.class);
        meMBeanClasses.put(MfManagedElementType.CMM_DATABASE_SYSTEM,
                com.sun.cmm.CMM_DatabaseSystem.class);
        meMBeanClasses.put(MfManagedElementType.CMM_LOG,
                com.sun.cmm.CMM_Log.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SWR_DATABASE,
                com.sun.cmm.CMM_SWRDatabase.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SWR_FILE,
                com.sun.cmm.CMM_SWRFile.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SWR_PROTOCOL_END_POINT,
                com.sun.cmm.CMM_SWRProtocolEndPoint.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SWR_REMOTE_INTERFACE,
                com.sun.cmm.CMM_SWRRemoteInterface.class);
        meMBeanClasses.put(MfManagedElementType.CMM_COMMON_DATABASE_SETTING,
                com.sun.cmm.settings.CMM_CommonDatabaseSetting.class);
        meMBeanClasses.put(MfManagedElementType.CMM_CONNECTION_POOL_SETTING,
                com.sun.cmm.settings.CMM_ConnectionPoolSetting.class);
        meMBeanClasses.put(MfManagedElementType.CMM_KEEP_ALIVE_SETTING,
                com.sun.cmm.settings.CMM_KeepAliveSetting.class);
        meMBeanClasses.put(MfManagedElementType.CMM_LOGICAL_COMPONENT_SETTING,
                com.sun.cmm.settings.CMM_LogicalComponentSetting.class);
        meMBeanClasses.put(MfManagedElementType.CMM_QUEUE_TIMEOUT_SETTING,
                com.sun.cmm.settings.CMM_QueueTimeoutSetting.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SWR_QUEUE_SETTING,
                com.sun.cmm.settings.CMM_SWRQueueSetting.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SERVICE_ACCESS_URI_SETTING,
                com.sun.cmm.settings.CMM_ServiceAccessURISetting.class);
        meMBeanClasses.put(MfManagedElementType.CMM_THREAD_POOL_SETTING,
                com.sun.cmm.settings.CMM_ThreadPoolSetting.class);
        meMBeanClasses.put(MfManagedElementType.CMM_COMMON_DATABASE_STATS,
                com.sun.cmm.statistics.CMM_CommonDatabaseStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_DB_CACHE_STATS,
                com.sun.cmm.statistics.CMM_DBCacheStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_DATABASE_RESOURCE_STATS,
                com.sun.cmm.statistics.CMM_DatabaseResourceStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_DATABASE_SERVICE_STATS,
                com.sun.cmm.statistics.CMM_DatabaseServiceStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_HTTP_LISTENER_STATS,
                com.sun.cmm.statistics.CMM_HTTPListenerStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_KEEP_ALIVE_STATS,
                com.sun.cmm.statistics.CMM_KeepAliveStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_LOGICAL_COMPONENT_STATS,
                com.sun.cmm.statistics.CMM_LogicalComponentStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SWR_ALLOCATION_STATS,
                com.sun.cmm.statistics.CMM_SWRAllocationStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SWR_IO_STATS,
                com.sun.cmm.statistics.CMM_SWRIOStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SWR_USAGE_STATS,
                com.sun.cmm.statistics.CMM_SWRUsageStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_STATISTICAL_RUNTIME_OVERVIEW,
                com.sun.cmm.statistics.CMM_StatisticalRuntimeOverview.class);
        meMBeanClasses.put(MfManagedElementType.CMM_THREAD_POOL_STATS,
                com.sun.cmm.statistics.CMM_ThreadPoolStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SWR_CACHE_SETTING,
                com.sun.cmm.settings.CMM_SWRCacheSetting.class);
        meMBeanClasses.put(MfManagedElementType.CMM_MQ_SERVICE_ACCESS_URI_STATS,
                com.sun.cmm.statistics.CMM_MQServiceAccessURIStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_MQ_DESTINATION_TOPIC,
                com.sun.cmm.CMM_MQDestinationTopic.class);
        meMBeanClasses.put(MfManagedElementType.CMM_MQ_DESTINATION_QUEUE,
                com.sun.cmm.CMM_MQDestinationQueue.class);
        meMBeanClasses.put(MfManagedElementType.CMM_MQ_DESTINATION_TOPIC_STATS,
                com.sun.cmm.statistics.CMM_MQDestinationTopicStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_MQ_DESTINATION_QUEUE_STATS,
                com.sun.cmm.statistics.CMM_MQDestinationQueueStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_MQ_DESTINATION_TOPIC_SETTING,
                com.sun.cmm.settings.CMM_MQDestinationTopicSetting.class);
        meMBeanClasses.put(MfManagedElementType.CMM_MQ_DESTINATION_QUEUE_SETTING,
                com.sun.cmm.settings.CMM_MQDestinationQueueSetting.class);
        meMBeanClasses.put(MfManagedElementType.CMM_PS_SERVICE_STATS,
                com.sun.cmm.statistics.CMM_PSServiceStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_PS_SERVICE_SETTING,
                com.sun.cmm.settings.CMM_PSServiceSetting.class);
        meMBeanClasses.put(MfManagedElementType.CMM_JDBC_REMOTE_SERVICE_ACCESS_POINT,
                com.sun.cmm.CMM_JDBCRemoteServiceAccessPoint.class);
        meMBeanClasses.put(MfManagedElementType.CMM_LDAP_REMOTE_SERVICE_ACCESS_POINT,
                com.sun.cmm.CMM_LDAPRemoteServiceAccessPoint.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SESSION_POOL,
                com.sun.cmm.CMM_SessionPool.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SESSION_POOL_SETTING,
                com.sun.cmm.settings.CMM_SessionPoolSetting.class);
        meMBeanClasses.put(MfManagedElementType.CMM_SESSION_POOL_STATS,
                com.sun.cmm.statistics.CMM_SessionPoolStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_MESSAGE_LOG,
                com.sun.cmm.CMM_MessageLog.class);
        meMBeanClasses.put(MfManagedElementType.CMM_AM_MESSAGE_LOG,
                com.sun.cmm.CMM_AMMessageLog.class);
        meMBeanClasses.put(MfManagedElementType.CMM_CACAO_SERVICE_ACCESS_URI_STATS,
                com.sun.cmm.statistics.CMM_CacaoServiceAccessURIStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_CACAO_APPLICATION_SYSTEM_STATS,
                com.sun.cmm.statistics.CMM_CacaoApplicationSystemStats.class);
        meMBeanClasses.put(MfManagedElementType.CMM_RFC2788_ASSOC_TABLE,
                com.sun.cmm.CMM_RFC2788AssocTable.class);
        
        
        //meInstrumObjectClasses map initialization: MfManagedElementType --> instrumentation class
        meInstrumObjectClasses = new HashMap();
        // Uses the same MfManagedElementType keys as meMBeanClasses, in the same order, so a
        // type's interface and its implementation sit at matching positions in the two lists. This
        // map has 123 entries against 126 in meMBeanClasses; the difference is the three JVM
        // types. The final modifier fixes only the map reference, not its contents.
        meInstrumObjectClasses.put(MfManagedElementType.CMM_APPLICATION_SYSTEM,
                com.sun.mfwk.instrum.me.impl.CMM_ApplicationSystemInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_APPLICATION_SYSTEM_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_ApplicationSystemStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_RFC2605_APPLICATION_SYSTEM_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_RFC2605ApplicationSystemStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_RFC2788_APPLICATION_TABLE_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_RFC2788ApplicationTableStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_APPLICATION_SYSTEM_SETTING,
                com.sun.mfwk.instrum.me.settings.impl.CMM_ApplicationSystemSettingInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_RFC2605_APPLICATION_SYSTEM_SETTING,
                com.sun.mfwk.instrum.me.settings.impl.CMM_RFC2605ApplicationSystemSettingInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_RFC2788_APPLICATION_SYSTEM_SETTING,
                com.sun.mfwk.instrum.me.settings.impl.CMM_RFC2788ApplicationSystemSettingInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SERVICE,
                com.sun.mfwk.instrum.me.impl.CMM_ServiceInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SERVICE_ACCESS_BY_SAP_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_ServiceAccessBySAPStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SERVICE_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_ServiceStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SERVICE_SETTING,
                com.sun.mfwk.instrum.me.settings.impl.CMM_ServiceSettingInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SERVICE_ACCESS_URI,
                com.sun.mfwk.instrum.me.impl.CMM_ServiceAccessURIInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SERVICE_ACCESS_URI_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_ServiceAccessURIStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_RFC2605_SERVICE_ACCESS_URI_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_RFC2605ServiceAccessURIStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_REMOTE_SERVICE_ACCESS_POINT,
                com.sun.mfwk.instrum.me.impl.CMM_RemoteServiceAccessPointInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_REMOTE_SERVICE_ACCESS_POINT_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_RemoteServiceAccessPointStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_RFC2605_REMOTE_SERVICE_ACCESS_POINT_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_RFC2605RemoteServiceAccessPointStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_APPLICATION_SYSTEM_WATCHDOG_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_ApplicationSystemWatchdogStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_VIRTUAL_SERVER_WEB_MODULE_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_VirtualServerWebModuleStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_WEB_MODULE_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_WebModuleStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_VIRTUAL_SERVER,
                com.sun.mfwk.instrum.me.impl.CMM_VirtualServerInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_VIRTUAL_SERVER_SETTING,
                com.sun.mfwk.instrum.me.settings.impl.CMM_VirtualServerSettingInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SOFTWARE_RESOURCE_SETTING,
                com.sun.mfwk.instrum.me.settings.impl.CMM_SoftwareResourceSettingInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SOFTWARE_RESOURCE,
                com.sun.mfwk.instrum.me.impl.CMM_SoftwareResourceInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SOFTWARE_RESOURCE_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_SoftwareResourceStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_LOGICAL_COMPONENT,
                com.sun.mfwk.instrum.me.impl.CMM_LogicalComponentInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_HTTP_RESPONSES_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_HTTPResponsesStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_J2EE_RESOURCE,
                com.sun.mfwk.instrum.me.impl.CMM_J2eeResourceInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_J2EE_SERVLET,
                com.sun.mfwk.instrum.me.impl.CMM_J2eeServletInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_J2EE_WEB_MODULE,
                com.sun.mfwk.instrum.me.impl.CMM_J2eeWebModuleInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_CONNECTION_QUEUE,
                com.sun.mfwk.instrum.me.impl.CMM_ConnectionQueueInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_CONNECTION_QUEUE_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_ConnectionQueueStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_QUEUE_TIMEOUT_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_QueueTimeoutStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SWR_QUEUE_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_SWRQueueStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SWR_BUFFER_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_SWRBufferStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SWR_BUFFER,
                com.sun.mfwk.instrum.me.impl.CMM_SWRBufferInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SWR_QUEUE,
                com.sun.mfwk.instrum.me.impl.CMM_SWRQueueInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_QUEUE_TIMEOUT,
                com.sun.mfwk.instrum.me.impl.CMM_QueueTimeoutInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SWR_BUFFER_SETTING,
                com.sun.mfwk.instrum.me.settings.impl.CMM_SWRBufferSettingInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SWR_LIMIT_SETTING,
                com.sun.mfwk.instrum.me.settings.impl.CMM_SWRLimitSettingInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SWR_LIMIT_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_SWRLimitStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SERVICE_ACCESS_POINT_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_ServiceAccessPointStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_DNS_CACHE_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_DnsCacheStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_FILE_CACHE_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_FileCacheStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_WS_SESSION_REPLICATION,
                com.sun.mfwk.instrum.me.impl.CMM_WSSessionReplicationInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_WS_SESSION_REPLICATION_SETTING,
                com.sun.mfwk.instrum.me.settings.impl.CMM_WSSessionReplicationSettingInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_WS_SESSION_REPLICATION_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_WSSessionReplicationStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_WS_SERVLET_CACHE_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_WSServletCacheStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_WS_SERVLET_CACHE_SETTING,
                com.sun.mfwk.instrum.me.settings.impl.CMM_WSServletCacheSettingInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_FILE_CACHE,
                com.sun.mfwk.instrum.me.impl.CMM_FileCacheInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_DNS_CACHE,
                com.sun.mfwk.instrum.me.impl.CMM_DnsCacheInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SWR_CACHE,
                com.sun.mfwk.instrum.me.impl.CMM_SWRCacheInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SWR_CACHE_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_SWRCacheStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_CONNECTION_POOL,
                com.sun.mfwk.instrum.me.impl.CMM_ConnectionPoolInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SWR_POOL_SETTING,
                com.sun.mfwk.instrum.me.settings.impl.CMM_SWRPoolSettingInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_CONNECTION_POOL_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_ConnectionPoolStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_WS_CONNECTION_POOL_JDBC_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_WSConnectionPoolJDBCStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SWR_POOL,
                com.sun.mfwk.instrum.me.impl.CMM_SWRPoolInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SWR_POOL_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_SWRPoolStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_J2EE_APPLICATION,
                com.sun.mfwk.instrum.me.impl.CMM_J2eeApplicationInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_J2EE_EJB_MODULE,
                com.sun.mfwk.instrum.me.impl.CMM_J2eeEJBModuleInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_KEEP_ALIVE,
                com.sun.mfwk.instrum.me.impl.CMM_KeepAliveInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_THREAD_POOL,
                com.sun.mfwk.instrum.me.impl.CMM_ThreadPoolInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SOLARIS_PROCESS,
                com.sun.mfwk.instrum.me.impl.CMM_SolarisProcessInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_UNIX_PROCESS,
                com.sun.mfwk.instrum.me.impl.CMM_UnixProcessInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_WINDOWS_PROCESS,
                com.sun.mfwk.instrum.me.impl.CMM_WindowsProcessInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_LINUX_PROCESS,
                com.sun.mfwk.instrum.me.impl.CMM_LinuxProcessInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_HPUX_PROCESS,
                com.sun.mfwk.instrum.me.impl.CMM_HPUXProcessInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SOLARIS_PROCESS_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_SolarisProcessStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_UNIX_PROCESS_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_UnixProcessStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_PROCESS_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_ProcessStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_WINDOWS_PROCESS_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_WindowsProcessStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_LINUX_PROCESS_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_LinuxProcessStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_HPUX_PROCESS_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_HPUXProcessStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_CLUSTERING_SAP,
                com.sun.mfwk.instrum.me.impl.CMM_ClusteringSAPInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_CLUSTERING_SERVICE,
                com.sun.mfwk.instrum.me.impl.CMM_ClusteringServiceInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_COMMON_DATABASE,
                com.sun.mfwk.instrum.me.impl.CMM_CommonDatabaseInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_DATABASE_SYSTEM,
                com.sun.mfwk.instrum.me.impl.CMM_DatabaseSystemInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_LOG,
                com.sun.mfwk.instrum.me.impl.CMM_LogInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SWR_DATABASE,
                com.sun.mfwk.instrum.me.impl.CMM_SWRDatabaseInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SWR_FILE,
                com.sun.mfwk.instrum.me.impl.CMM_SWRFileInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SWR_PROTOCOL_END_POINT,
                com.sun.mfwk.instrum.me.impl.CMM_SWRProtocolEndPointInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SWR_REMOTE_INTERFACE,
                com.sun.mfwk.instrum.me.impl.CMM_SWRRemoteInterfaceInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_COMMON_DATABASE_SETTING,
                com.sun.mfwk.instrum.me.settings.impl.CMM_CommonDatabaseSettingInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_CONNECTION_POOL_SETTING,
                com.sun.mfwk.instrum.me.settings.impl.CMM_ConnectionPoolSettingInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_KEEP_ALIVE_SETTING,
                com.sun.mfwk.instrum.me.settings.impl.CMM_KeepAliveSettingInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_LOGICAL_COMPONENT_SETTING,
                com.sun.mfwk.instrum.me.settings.impl.CMM_LogicalComponentSettingInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_QUEUE_TIMEOUT_SETTING,
                com.sun.mfwk.instrum.me.settings.impl.CMM_QueueTimeoutSettingInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SWR_QUEUE_SETTING,
                com.sun.mfwk.instrum.me.settings.impl.CMM_SWRQueueSettingInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SERVICE_ACCESS_URI_SETTING,
                com.sun.mfwk.instrum.me.settings.impl.CMM_ServiceAccessURISettingInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_THREAD_POOL_SETTING,
                com.sun.mfwk.instrum.me.settings.impl.CMM_ThreadPoolSettingInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_COMMON_DATABASE_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_CommonDatabaseStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_DB_CACHE_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_DBCacheStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_DATABASE_RESOURCE_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_DatabaseResourceStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_DATABASE_SERVICE_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_DatabaseServiceStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_HTTP_LISTENER_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_HTTPListenerStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_KEEP_ALIVE_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_KeepAliveStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_LOGICAL_COMPONENT_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_LogicalComponentStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SWR_ALLOCATION_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_SWRAllocationStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SWR_IO_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_SWRIOStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SWR_USAGE_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_SWRUsageStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_STATISTICAL_RUNTIME_OVERVIEW,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_StatisticalRuntimeOverviewInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_THREAD_POOL_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_ThreadPoolStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SWR_CACHE_SETTING,
                com.sun.mfwk.instrum.me.settings.impl.CMM_SWRCacheSettingInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_MQ_SERVICE_ACCESS_URI_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_MQServiceAccessURIStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_MQ_DESTINATION_TOPIC,
                com.sun.mfwk.instrum.me.impl.CMM_MQDestinationTopicInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_MQ_DESTINATION_QUEUE,
                com.sun.mfwk.instrum.me.impl.CMM_MQDestinationQueueInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_MQ_DESTINATION_TOPIC_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_MQDestinationTopicStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_MQ_DESTINATION_QUEUE_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_MQDestinationQueueStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_MQ_DESTINATION_TOPIC_SETTING,
                com.sun.mfwk.instrum.me.settings.impl.CMM_MQDestinationTopicSettingInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_MQ_DESTINATION_QUEUE_SETTING,
                com.sun.mfwk.instrum.me.settings.impl.CMM_MQDestinationQueueSettingInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_PS_SERVICE_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_PSServiceStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_PS_SERVICE_SETTING,
                com.sun.mfwk.instrum.me.settings.impl.CMM_PSServiceSettingInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_JDBC_REMOTE_SERVICE_ACCESS_POINT,
                com.sun.mfwk.instrum.me.impl.CMM_JDBCRemoteServiceAccessPointInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_LDAP_REMOTE_SERVICE_ACCESS_POINT,
                com.sun.mfwk.instrum.me.impl.CMM_LDAPRemoteServiceAccessPointInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SESSION_POOL,
                com.sun.mfwk.instrum.me.impl.CMM_SessionPoolInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SESSION_POOL_SETTING,
                com.sun.mfwk.instrum.me.settings.impl.CMM_SessionPoolSettingInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_SESSION_POOL_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_SessionPoolStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_MESSAGE_LOG,
                com.sun.mfwk.instrum.me.impl.CMM_MessageLogInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_AM_MESSAGE_LOG,
                com.sun.mfwk.instrum.me.impl.CMM_AMMessageLogInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_CACAO_SERVICE_ACCESS_URI_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_CacaoServiceAccessURIStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_CACAO_APPLICATION_SYSTEM_STATS,
                com.sun.mfwk.instrum.me.statistics.impl.CMM_CacaoApplicationSystemStatsInstrumImpl.class);
        meInstrumObjectClasses.put(MfManagedElementType.CMM_RFC2788_ASSOC_TABLE,
                com.sun.mfwk.instrum.me.impl.CMM_RFC2788AssocTableInstrumImpl.class);
        
        
        //relationClasses map initialization: MfRelationType --> relation interface class
        relationClasses = new HashMap();
        // Keys are MfRelationType values, not MfManagedElementType values. The same rules as for
        // the element maps apply: every class literal must load during class initialization, and a
        // repeated key keeps only its last class.
        relationClasses.put(MfRelationType.CMM_HOSTED_SERVICE,
                com.sun.cmm.relations.CMM_HostedService.class);
        relationClasses.put(MfRelationType.CMM_HOSTED_ACCESS_POINT,
                com.sun.cmm.relations.CMM_HostedAccessPoint.class);
        relationClasses.put(MfRelationType.CMM_RESOURCE_OF_SYSTEM,
                com.sun.cmm.relations.CMM_ResourceOfSystem.class);
        relationClasses.put(MfRelationType.CMM_APPLICATION_SYSTEM_LOGICAL_COMPONENT,
                com.sun.cmm.relations.CMM_ApplicationSystemLogicalComponent.class);
        relationClasses.put(MfRelationType.CMM_APPLICATION_SYSTEM_HIERARCHY,
                com.sun.cmm.relations.CMM_ApplicationSystemHierarchy.class);
        relationClasses.put(MfRelationType.CMM_APPLICATION_SYSTEM_DEPENDENCY,
                com.sun.cmm.relations.CMM_ApplicationSystemDependency.class);
        relationClasses.put(MfRelationType.CMM_APPLICATION_SYSTEM_SOFTWARE_FEATURE,
                com.sun.cmm.relations.CMM_ApplicationSystemSoftwareFeature.class);
        relationClasses.put(MfRelationType.CMM_SERVICE_COMPONENT,
                com.sun.cmm.relations.CMM_ServiceComponent.class);
        relationClasses.put(MfRelationType.CMM_SERVICE_SAP_DEPENDENCY,
                com.sun.cmm.relations.CMM_ServiceSAPDependency.class);
        relationClasses.put(MfRelationType.CMM_SERVICE_SERVICE_DEPENDENCY,
                com.sun.cmm.relations.CMM_ServiceServiceDependency.class);
        relationClasses.put(MfRelationType.CMM_SERVICE_ACCESS_BY_SAP,
                com.sun.cmm.relations.CMM_ServiceAccessBySAP.class);
        relationClasses.put(MfRelationType.CMM_SERVICE_LOGICAL_COMPONENT,
                com.sun.cmm.relations.CMM_ServiceLogicalComponent.class);
        relationClasses.put(MfRelationType.CMM_SERVICE_RESOURCE,
                com.sun.cmm.relations.CMM_ServiceResource.class);
        relationClasses.put(MfRelationType.CMM_ACTIVE_CONNECTION,
                com.sun.cmm.relations.CMM_ActiveConnection.class);
        relationClasses.put(MfRelationType.CMM_SAP_SAP_DEPENDENCY,
                com.sun.cmm.relations.CMM_SAPSAPDependency.class);
        relationClasses.put(MfRelationType.CMM_APPLICATION_IN_DOMAIN,
                com.sun.cmm.relations.CMM_ApplicationInDomain.class);
        relationClasses.put(MfRelationType.CMM_SCOPED_SETTING,
                com.sun.cmm.relations.CMM_ScopedSetting.class);
        relationClasses.put(MfRelationType.CMM_ELEMENT_STATISTICAL_DATA,
                com.sun.cmm.relations.CMM_ElementStatisticalData.class);
        relationClasses.put(MfRelationType.CMM_USE_OF_LOG,
                com.sun.cmm.relations.CMM_UseOfLog.class);
        relationClasses.put(MfRelationType.CMM_RELATED_STATISTICAL_DATA,
                com.sun.cmm.relations.CMM_RelatedStatisticalData.class);
        relationClasses.put(MfRelationType.CMM_ASSOCIATED_APPSYSTEM_OVERVIEW_STATISTICS,
                com.sun.cmm.relations.CMM_AssociatedAppSystemOverviewStatistics.class);
        relationClasses.put(MfRelationType.CMM_ASSOCIATED_DATABASE_SYSTEM,
                com.sun.cmm.relations.CMM_AssociatedDatabaseSystem.class);
        relationClasses.put(MfRelationType.CMM_SERVICE_AVAILABLE_TO_DATABASE,
                com.sun.cmm.relations.CMM_ServiceAvailableToDatabase.class);
        relationClasses.put(MfRelationType.CMM_J2EE_APPLICATION_HOSTED_ON_SERVER,
                com.sun.cmm.relations.j2ee.CMM_J2eeApplicationHostedOnServer.class);
        relationClasses.put(MfRelationType.CMM_J2EE_APPLICATION_MODULE,
                com.sun.cmm.relations.j2ee.CMM_J2eeApplicationModule.class);
        relationClasses.put(MfRelationType.CMM_J2EE_CONNECTION_FACTORY_AVAILABLE_TO_JCA_RESOURCE,
                com.sun.cmm.relations.j2ee.CMM_J2eeConnectionFactoryAvailableToJCAResource.class);
        relationClasses.put(MfRelationType.CMM_J2EE_EJB_IN_MODULE,
                com.sun.cmm.relations.j2ee.CMM_J2eeEJBInModule.class);
        relationClasses.put(MfRelationType.CMM_J2EE_JCA_CONNECTION_FACTORY_MANAGED_CONNECTION_FACTORY,
                com.sun.cmm.relations.j2ee.CMM_J2eeJCAConnectionFactoryManagedConnectionFactory.class);
        relationClasses.put(MfRelationType.CMM_J2EE_JCA_CONNECTION_POOLS,
                com.sun.cmm.relations.j2ee.CMM_J2eeJCAConnectionPools.class);
        relationClasses.put(MfRelationType.CMM_J2EE_JCA_NON_POOLED_CONNECTIONS,
                com.sun.cmm.relations.j2ee.CMM_J2eeJCANonpooledConnections.class);
        relationClasses.put(MfRelationType.CMM_J2EE_JDBC_CONNECTION_POOLS,
                com.sun.cmm.relations.j2ee.CMM_J2eeJDBCConnectionPools.class);
        relationClasses.put(MfRelationType.CMM_J2EE_JDBC_DATA_SOURCE_DRIVER,
                com.sun.cmm.relations.j2ee.CMM_J2eeJDBCDataSourceDriver.class);
        relationClasses.put(MfRelationType.CMM_J2EE_JDBC_NON_POOLED_CONNECTIONS,
                com.sun.cmm.relations.j2ee.CMM_J2eeJDBCNonpooledConnections.class);
        relationClasses.put(MfRelationType.CMM_J2EE_JDBC_RESOURCE_USES_DATA_SOURCE,
                com.sun.cmm.relations.j2ee.CMM_J2eeJDBCResourceUsesDataSource.class);
        relationClasses.put(MfRelationType.CMM_J2EE_JMS_CONNECTION_SESSIONS,
                com.sun.cmm.relations.j2ee.CMM_J2eeJMSConnectionSessions.class);
        relationClasses.put(MfRelationType.CMM_J2EE_JMS_SESSION_CONSUMERS,
                com.sun.cmm.relations.j2ee.CMM_J2eeJMSSessionConsumers.class);
        relationClasses.put(MfRelationType.CMM_J2EE_JMS_SESSION_PRODUCERS,
                com.sun.cmm.relations.j2ee.CMM_J2eeJMSSessionProducers.class);
        relationClasses.put(MfRelationType.CMM_J2EE_JMS_STAT_CONNECTIONS,
                com.sun.cmm.relations.j2ee.CMM_J2eeJMSStatConnections.class);
        relationClasses.put(MfRelationType.CMM_J2EE_RESOURCE_ADAPTER_IN_MODULE,
                com.sun.cmm.relations.j2ee.CMM_J2eeResourceAdapterInModule.class);
        relationClasses.put(MfRelationType.CMM_J2EE_RESOURCE_ON_SERVER,
                com.sun.cmm.relations.j2ee.CMM_J2eeResourceOnServer.class);
        relationClasses.put(MfRelationType.CMM_J2EE_SERVLET_IN_MODULE,
                com.sun.cmm.relations.j2ee.CMM_J2eeServletInModule.class);
        relationClasses.put(MfRelationType.CMM_J2EE_SERVER_IN_DOMAIN,
                com.sun.cmm.relations.j2ee.CMM_J2eeServerInDomain.class);
        relationClasses.put(MfRelationType.CMM_J2EE_SERVER_IN_CLUSTER,
                com.sun.cmm.relations.j2ee.CMM_J2eeServerInCluster.class);
        relationClasses.put(MfRelationType.CMM_SERVICE_PROCESS,
                com.sun.cmm.relations.CMM_ServiceProcess.class);
        relationClasses.put(MfRelationType.CMM_LOGICAL_COMPONENT_HIERARCHY,
                com.sun.cmm.relations.CMM_LogicalComponentHierarchy.class);
        relationClasses.put(MfRelationType.CMM_SERVICE_USES_JVM,
                com.sun.cmm.relations.CMM_ServiceUsesJVM.class);
        
        // Both counters are assigned before createDefaultObjects runs, so neither is null while it
        // executes. HashMap is not synchronized, so concurrent updates to mbsRefCount must be
        // serialized by the caller.
        mbsRefCount = new HashMap();
        // Integer is immutable. Changing the count means storing a new Integer in the field, not
        // modifying this object. The count starts at 0.
        localMonCount = new Integer(0);
        try {
            // This call runs last in the static initializer. By then relationService, all three
            // class maps, mbsRefCount and localMonCount are assigned and filled. Moving it earlier
            // would let it run while any of those is still null or only partly filled. It runs
            // once per load of this class, under the JVM's class-initialization lock, so no other
            // thread can use the class until it returns.
            createDefaultObjects();
        } catch (Exception e) {
            // An exception that leaves a static initializer shows up as
            // ExceptionInInitializerError on the first use of this class. Every later use through
            // the same class loader then fails with NoClassDefFoundError, so a failure in
            // createDefaultObjects leaves the class unusable for the life of that loader. Only the
            // message text of e is passed to the new exception. If e has no message, the
            // IllegalStateException has a null message.
            throw new IllegalStateException(e.getMessage());
        }
    }
}
