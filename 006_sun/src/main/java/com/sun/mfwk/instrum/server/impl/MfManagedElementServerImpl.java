/*
 * Runs a managed element server that exposes instrumentation objects as MBeans and records the
 * relations between them in a relation service shared by the whole JVM. An instance goes through
 * initialize, start, an optional publish, and stop, and computeNewState rejects any call made in
 * the wrong state; after stop, start may run again. Static tables map element and relation types
 * to classes. A static set of JVM elements is built once when the class loads, then registered in
 * each MBeanServer under a per-server reference count. The creation methods compute an instance ID
 * for any new element, instantiate its instrumentation class, wrap it in an
 * MfInstrumentationMBean, register it, and add Relations tagged with the GUID of the current run;
 * stop passes that GUID to the relation service to find what to unregister.
 */
package com.sun.mfwk.instrum.server.impl;
import com.sun.cmm.CMM_Object;
import com.sun.cmm.cim.OperationalStatus;
import com.sun.mfwk.discovery.MfDiscoveryResponder;
import com.sun.mfwk.impl.MfInstrumentationMBean;
import com.sun.mfwk.instrum.MfMonitoredInstrumentationObject;
import com.sun.mfwk.instrum.me.CIM_ManagedElementInstrum;
import com.sun.mfwk.instrum.me.CMM_CapabilitiesInstrum;
import com.sun.mfwk.instrum.me.CMM_ObjectInstrum;
import com.sun.mfwk.instrum.me.impl.CIM_ManagedElementInstrumImpl;
import com.sun.mfwk.instrum.me.impl.CIM_StatisticalDataInstrumImpl;
import com.sun.mfwk.instrum.me.impl.CMM_CapabilitiesInstrumImpl;
import com.sun.mfwk.instrum.me.impl.CMM_JVMImpl;
import com.sun.mfwk.instrum.me.impl.CMM_ObjectInstrumImpl;
import com.sun.mfwk.instrum.me.settings.impl.CMM_JVMJSR174SettingImpl;
import com.sun.mfwk.instrum.me.settings.impl.CMM_JVMSettingImpl;
import com.sun.mfwk.instrum.me.statistics.impl.CMM_JVMJSR174StatsImpl;
import com.sun.mfwk.instrum.me.statistics.impl.CMM_JVMStatsImpl;
import com.sun.mfwk.instrum.me.statistics.impl.CMM_ServiceAccessBySAPStatsInstrumImpl;
import com.sun.mfwk.instrum.relations.MfRelationInstrum;
import com.sun.mfwk.instrum.relations.MfRelationInstrumException;
import com.sun.mfwk.instrum.relations.impl.MfRelationInstrumImpl;
import com.sun.mfwk.instrum.server.MfManagedElementInfo;
import com.sun.mfwk.instrum.server.MfManagedElementServer;
import com.sun.mfwk.instrum.server.MfManagedElementServerException;
import com.sun.mfwk.instrum.server.MfManagedElementServerInstrumentation;
import com.sun.mfwk.instrum.server.MfManagedElementType;
import com.sun.mfwk.instrum.server.MfRelationInfo;
import com.sun.mfwk.instrum.server.MfRelationManagedElementInfo;
import com.sun.mfwk.instrum.server.MfRelationType;
import com.sun.mfwk.instrum.server.MfRemoteManagedElementInfo;
import com.sun.mfwk.relations.InvalidRelationIdException;
import com.sun.mfwk.relations.Relation;
import com.sun.mfwk.relations.RelationServiceImpl;
import com.sun.mfwk.relations.RelationServiceInstrumIf;
import com.sun.mfwk.relations.RelationType;
import com.sun.mfwk.security.factory.MfJMXConnectorServerFactory;
import com.sun.mfwk.util.log.MfLogService;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Random;
import java.util.logging.Logger;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Implementation of the managed element server.
 * Managed element server. Maps each MfManagedElementType to its management interface
 * class and to its instrumentation implementation class, and each MfRelationType to
 * its relation interface class.
 * Answers type questions about managed element types from static maps: the MBean interface class,
 * the default instrumentation class and the relation class. It also builds one set of JVM elements
 * shared by all instances.
 * Server that creates relations between managed elements, and adds the automatic relations and
 * capabilities elements some element types require.
 * Creates new managed elements under a source element and links them with containment relations.
 * Each new element gets its own instrumentation object, exporter MBean, relation exporter and
 * agent-side relation, all bound to this server. Both creation methods are synchronized on the
 * server instance.
 * Manages this product's managed elements as MBeans and the relations between them, including
 * relations to elements of remote products. Every public operation is synchronized, so the state
 * check and the work that follows cannot interleave on one instance.
 * Runs managed elements on an MBeanServer that it either creates, with start(), or is given, with
 * start(MBeanServer). It registers the default JVM MBeans once per MBeanServer through a shared
 * reference count, and publishes either through its own connector server or through an external
 * one.
 * The server's current state starts at ENTRY_STATE.
 */
public class MfManagedElementServerImpl implements MfManagedElementServer {
    // the JMX Server
    /**
     * MBean Server MBeans are registered to.
     * The MBean server the managed element MBeans are registered in.
     */
    /** the mbean server associated with this server **/
    MBeanServer mbs = null;
    // Is the MBeanServer created by this server
    /**
     * true if this MBeanServer was created when MfManagedElementServer.start() was called, false if an external
     * MBeanServer was given to MfManagedElementServer.start(MBeanServer).
     */
    private boolean privateMBeanServer = true;
    // the connector Server
    /** the associated connector server, if any. **/
    private JMXConnectorServer cs = null;
    /**
     * Kept so that stopConnectorServer can unregister the connector server MBean by the ObjectName
     * it received at registration. It stays null when publishing used an outside connector server,
     * and in that case stopConnectorServer skips the unregistration step.
     */
    private ObjectInstance csInst = null;
    // the MBeanServer and Connector ServerDiscoveryResponder
    /** the discovery responder, if any. **/
    MfDiscoveryResponder discovery = null;
    /**
     * Defaults to true, like privateMBeanServer, until changed.
     * true if a private Connector Server was started by publish(), false if publishing relies on an external one.
     */
    /* true if we created the private connector server */
    private boolean privateConnectorServer = true;
    // the GUID of the ManagedElement
    /**
     * EM instance ID for this server, computed at each start.
     */
    /* the MES UUID */
    String myGUID = null;

    // JMX MBeans: CMM_JVM and FO ones, some are 1.4 specific, the others 1.5
    // specific.
    private static HashMap mbsRefCount;
    // number of local monitoring users of the default relations:
    // the first one registers them, the last one removes them
    private static Integer localMonCount;
    // RelationService
    // Relations support
    /* instrumented relation service */
    /**
     * The Relation Service.
     * Static, so one relation service is shared by every server instance in the JVM.
     * Shared by every instance in the JVM. The same Relation Service object is registered, under
     * RelationServiceImpl.objectName, in each MBeanServer a server starts on.
     */
    static RelationServiceInstrumIf relationService = null;

    /**
     * Every static field from here down to the first static block is declared with "= null"
     * (onePointFourVm with "= true"). Java runs static field initializers and static blocks in
     * textual order, so these defaults are applied before createDefaultObjects is called from the
     * second static block. If a declaration with an initializer were moved below that block, its
     * initializer would run afterwards and overwrite any value createDefaultObjects had stored in
     * it.
     * The JVM element fields are static and filled by createDefaultObjects. Exactly one pair is
     * populated: the plain Stats/Setting pair when onePointFourVm is true, the JSR174 pair
     * otherwise. The other pair stays null.
     */
    // the CMM_JVM
    /**
     * The CMM JVM MBean.
     */
    private static MfInstrumentationMBean cmmJvmMBean = null;
    /**
     * Instrumentation object wrapped by cmmJvmMBean. createDefaultObjects sets its operational
     * status to OK and attaches cmmJvmCapaInstrum to it as its capability.
     */
    private static CMM_JVMImpl cmmJvm = null;
    /**
     * Instance ID of the JVM element. It is turned into the ObjectName used to register
     * cmmJvmMBean in an MBeanServer, and again to unregister it when the last server using that
     * MBeanServer stops.
     */
    private static String cmmJvmInstanceId = null;
    /**
     * The OSJVM Relation.
     */
    private static Relation cmmJvmOsJvmRel = null;
    /**
     * The Element Capabilities Relation.
     */
    private static Relation cmmJvmEltCapaRel = null;
    /**
     * The Element Statistical Data Relation.
     */
    private static Relation cmmJvmEltStatRel = null;
    /**
     * The Scoped Setting Relation.
     */
    private static Relation cmmJvmEltSettingRel = null;
    // the CMM_JVM capabilities
    /**
     * The CMM JVM capabilities MBean.
     */
    private static MfInstrumentationMBean cmmJvmCapaMBean = null;
    /**
     * Capabilities instrumentation built from cmmJvm. It is exported by cmmJvmCapaMBean and is the
     * destination of the ElementCapabilities default relation.
     */
    private static CMM_CapabilitiesInstrumImpl cmmJvmCapaInstrum = null;
    /**
     * Derived from cmmJvmInstanceId through computeNameForCapabilities, so the capabilities ID
     * follows the JVM ID. It is the ObjectName string of cmmJvmCapaMBean.
     */
    private static String cmmJvmCapaInstanceId = null;
    /**
     * Chooses between the CMM and the JSR174 statistics and setting MBeans when the default
     * relations are registered.
     * Chooses between the 1.4 and the JSR174 stats and setting MBeans when registering and
     * unregistering. It also sets the VM MODE line of the configuration dump.
     */
    private static boolean onePointFourVm = true;
    // the CMM_JVM setting
    /**
     * The CMM JVM setting MBean.
     */
    private static MfInstrumentationMBean cmmJvmSettingMBean = null;
    /**
     * Built only when onePointFourVm is true, and exported by cmmJvmSettingMBean.
     */
    private static CMM_JVMSettingImpl cmmJvmSetting = null;
    /**
     * ObjectName string for cmmJvmSettingMBean. It is null on a 1.5 or later VM, where
     * registration uses the JSR174 setting fields instead.
     */
    private static String cmmJvmSettingInstanceId = null;
    // the CMM_JVM JSR174 setting
    /**
     * The JSR174 JVM setting MBean.
     */
    private static MfInstrumentationMBean cmmJvmJsr174SettingMBean = null;
    /**
     * Built only when onePointFourVm is false, and exported by cmmJvmJsr174SettingMBean.
     */
    private static CMM_JVMJSR174SettingImpl cmmJvmJsr174Setting = null;
    /**
     * ObjectName string for cmmJvmJsr174SettingMBean. It is null on a 1.4 VM.
     */
    private static String cmmJvmJsr174SettingInstanceId = null;
    // the CMM_JVM stats
    /**
     * The CMM JVM statistics MBean.
     */
    private static MfInstrumentationMBean cmmJvmStatsMBean = null;
    /**
     * Built only on a 1.4 VM. It is exported by cmmJvmStatsMBean, which is the destination of the
     * ElementStatisticalData default relation in that mode.
     */
    private static CMM_JVMStatsImpl cmmJvmStats = null;
    /**
     * ObjectName string for cmmJvmStatsMBean. It is null on a 1.5 or later VM.
     */
    private static String cmmJvmStatsInstanceId = null;
    // the CMM_JVM JSR174 stats
    /**
     * The JSR174 JVM statistics MBean.
     */
    private static MfInstrumentationMBean cmmJvmJsr174StatsMBean = null;
    /**
     * Built only on a 1.5 or later VM. It takes the place of cmmJvmStats both in MBean
     * registration and as the destination of the default ElementStatisticalData relation.
     */
    private static CMM_JVMJSR174StatsImpl cmmJvmJsr174Stats = null;
    /**
     * ObjectName string for cmmJvmJsr174StatsMBean. It is null on a 1.4 VM.
     */
    private static String cmmJvmJsr174StatsInstanceId = null;
    // End of JMX part.

    // Naming context
    // Product Prefix
    /**
     * The prefix of the Product.
     */
    String productPrefix = null;
    // Product Code name
    /**
     * The code name of the Product.
     */
    String productCodeName = null;
    // Settings
    // Product Name
    private String productName = null;
    // Product collection id
    private String productCollectionId = null;
    // enable remote monitoring
    /**
     * Should we enable remote monitoring.
     */
    private boolean enableRemoteMonitoring = false;
    // MFWK JMX Domain
    private final static String MFWK_JMX_DOMAIN = "com.sun.mfwk";
    // CMM MFWK JMX Domain
    private final static String CMM_MFWK_JMX_DOMAIN = "com.sun.cmm.mfwk";

    // EM instance ID computing
    /**
     * Static and shared by every instance.
     */
    private static Random rndGenerator = null;
    /**
     * Hex form of the local host address. It is computed together with rndGenerator on the first
     * makeGUID call, and every later call reuses it because both fields are static.
     */
    private static String inetHex = null;

    // private discovery in secured mode or not
    /* true if user wants secured discovery protocol */
    private boolean securedPrivateDiscovery = false;
    // private JMX Connector Server URL (before substitution of hostname)
    /** the jmx connector server url **/
    private JMXServiceURL originalPrivateConnectorServerUrl = null;
    // private JMX Connector Server URL (after substitution of hostname)
    /** the jmx connector server url once the connector server is started **/
    private JMXServiceURL finalPrivateConnectorServerUrl = null;
    // private JMX Connector Server in secured mode or not
    /* true if user wants secured private connector server */
    private boolean securedPrivateConnectorServer = false;
    // security mode for private connector server
    private String privateConnectorServerSecurityMode = null;
    // keystore path for private connector server if SSL is used
    private File privateConnectorServerKeystorePath = null;
    // keystore password for private connector server if SSL is used
    private String privateConnectorServerKeystorePassword = null;
    // truststore path for private connector server if SSL is used
    private File privateConnectorServerTruststorePath = null;
    // truststore password for private connector server if SSL is used
    private String privateConnectorServerTruststorePassword = null;

    // Default setting for ME Automatic exposure
    /**
     * Should we enable Management Element instrumentation by default.
     */
    boolean enableMEByDefault = true;

    // 'HtmlAdaptor' enablement
    /** DEBUG HTML protocol adaptors **/
    private boolean enableHtmlAdaptor = false;
    /**
     * initProperties looks this key up as a literal string, so renaming the constant alone does
     * not change the property name that is read.
     */
    private static final String ENABLE_HTML_ADAPTOR_KEY = "ENABLE_HTML_ADAPTOR";
    /**
     * Created by reflection in startHtmlAdaptor, so this class compiles without the adaptor
     * library. It is held so that stopHtmlAdaptor can invoke the adaptor's stop method on the same
     * object.
     */
    private Object htmlAdaptor = null;
    /** HTML protocol adaptor port **/
    /**
     * Starts at 8082; HTML_ADAPTOR_PORT_KEY is the key name defined for this setting.
     * Port for the HTML adaptor, which start() and start(MBeanServer) launch only when
     * enableHtmlAdaptor is true.
     */
    private int htmlAdaptorPort = 8082;
    /**
     * Like ENABLE_HTML_ADAPTOR_KEY, this key is read by initProperties as a literal. The port is
     * read only when the adaptor is enabled.
     */
    private static final String HTML_ADAPTOR_PORT_KEY = "HTML_ADAPTOR_PORT";
    /**
     * Non-null only after the adaptor MBean was registered successfully. stopHtmlAdaptor does
     * nothing while it is null.
     */
    private ObjectInstance htmlAdaptorInstance = null;

    // Internal helpers
    // Logger object
    /* the logger  */
    /**
     * The logger.
     */
    Logger logger = null;
    static final String myClassName = "MfManagedElementServerImpl";

    // the OverwrittenMeInstrumObjectClass classes
    private HashMap overwrittenMeInstrumObjectClasses = null;

    // Internal state of the ManagedElement Server
    static final int ENTRY_STATE   = 0;
    /**
     * computeNewState allows these transitions. initialize moves 0 to 1. start moves 1 or 4 to 2.
     * publish moves 2 to 3. stop moves 2 or 3 to 4. No transition leads back to 0, so an instance
     * can never be initialized a second time.
     */
    static final int INITIALIZED_STATE = ENTRY_STATE + 1;
    static final int STARTED_STATE  = INITIALIZED_STATE + 1;
    static final int PUBLISHED_STATE  = STARTED_STATE + 1;
    static final int STOPPED_STATE  = PUBLISHED_STATE + 1;

    // Possible events
    private static final int INITIALIZED_EVENT   = 10;
    /**
     * The events take the values 11, 12 and 13 after INITIALIZED_EVENT. Any other value reaching
     * one of computeNewState's inner switches hits its default branch and is reported as an
     * unknown internal event.
     */
    private static final int STARTED_EVENT  = INITIALIZED_EVENT + 1;
    private static final int PUBLISHED_EVENT  = STARTED_EVENT + 1;
    private static final int STOPPED_EVENT       = PUBLISHED_EVENT + 1;

    // current state of the Managed Element Server
    // current state
    /* State machine: states 0 to 4, internal events 10 to 13 */
    private int curState = ENTRY_STATE;

    // mapping ManagedElement --> MBean class name
    /**
     * Internal map between an MfManagedElementType and its management interface class.
     */
    private static final HashMap meMBeanClasses;
    // mapping ManagedElement --> ManagedElement instrum class name
    /**
     * Internal map between an MfManagedElementType and its instrumentation implementation class.
     */
    private static final HashMap meInstrumObjectClasses;
    // mapping Relation --> Relation class name
    /**
     * Internal map between an MfRelationType and the relation interface class.
     */
    private static final HashMap relationClasses;

    static {
        //logging
        new MfLogService("instrum");
        
        // Fetched once when the class loads, right after the log service is created. Every
        // relation that any instance adds or removes goes through this one object.
        relationService = RelationServiceImpl.getRelationService();
    }
        
    /**
     * Internal map between an MfManagedElementType and its management interface class.
     */

    static {
        
        //meMBeanClasses map initialization: MfManagedElementType --> interface class
        meMBeanClasses = new HashMap();
        // Read by getMeMbeanClass and, through isInheritingFrom, by isApplication, isProcess,
        // isService and the other type tests. For a type with no entry here, those tests throw
        // rather than return false, because isInheritingFrom treats a null class as an error.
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
        // The creation methods instantiate these classes with Class.newInstance, so each one needs
        // an accessible no-argument constructor. Its instances are then cast to
        // CIM_ManagedElementInstrum and MfManagedElementServerInstrumentation. The key set of this
        // map is also the list of types that loadInstrumClasses lets a properties file override.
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
        // Read by getRelationClass. The class found here is passed to each Relation constructor,
        // and isContainment uses it as the key into RelationType.supportedRelationTypes.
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
        
        // Both counters are created here, in the static block, so they exist before any instance
        // starts. mbsRefCount maps each MBeanServer to the number of started servers using it.
        // localMonCount counts the servers that started in local monitoring mode across the whole
        // JVM.
        mbsRefCount = new HashMap();
        localMonCount = new Integer(0);
        try {
            // Runs once per class load. An exception here becomes an IllegalStateException thrown
            // from a static initializer, which the JVM reports as ExceptionInInitializerError, and
            // the class then cannot be used in this class loader.
            createDefaultObjects();
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    
    // Generic informations server
    Class getMeMbeanClass(MfManagedElementType meId) throws MfManagedElementServerException
    {
        // Returns null, not an exception, for a type that has no entry in meMBeanClasses. Callers
        // check the result for null and throw their own message naming the type.
        logger.entering("MfManagedElementServerImpl", "getMeMbeanClass", meId);
        
        if (meId == null)
            throw new MfManagedElementServerException("ME object type is null.");
        
        return (Class)meMBeanClasses.get(meId);
    }
    
    /**
     * A type needs an automatic CMM_Capabilities element when its management interface extends
     * CMM_MonitoredObject. For any other type, addCapabilitiesIfNeeded returns without creating
     * anything.
     */
    private boolean needsCapabilities(MfManagedElementType meId) throws MfManagedElementServerException
    {
        return isInheritingFrom(meId, com.sun.cmm.CMM_MonitoredObject.class);
    }

    /**
     * True when the interface extends CIM_ApplicationSystem. Such elements get a
     * RunningApplication relation from the installed product, and their element name has the
     * product prefix appended.
     */
    boolean isApplication(MfManagedElementType meId) throws MfManagedElementServerException
    {
        return isInheritingFrom(meId, com.sun.cmm.cim.CIM_ApplicationSystem.class);
    }
    
    /**
     * True for CIM_Process descendants. addRelationsIfNeeded links these to the local operating
     * system's ID with an OSProcess relation.
     */
    boolean isProcess(MfManagedElementType meId) throws MfManagedElementServerException
    {
        return isInheritingFrom(meId, com.sun.cmm.cim.CIM_Process.class);
    }
    
    /**
     * True for CIM_J2eeJVM descendants. createManagedElement accepts these types along with
     * applications and processes.
     */
    boolean isJVM(MfManagedElementType meId) throws MfManagedElementServerException
    {
        return isInheritingFrom(meId, com.sun.cmm.cim.j2ee.CIM_J2eeJVM.class);
    }

    /**
     * In local monitoring mode, elements of these types get a J2eeServerUsesJVM relation to the
     * shared JVM MBean.
     */
    private boolean isJ2eeServer(MfManagedElementType meId) throws MfManagedElementServerException
    {
        return isInheritingFrom(meId, com.sun.cmm.j2ee.CMM_J2eeServer.class);
    }
    
    /**
     * In local monitoring mode, elements of these types get a J2eeModuleUsesJVM relation to the
     * shared JVM MBean.
     */
    private boolean isJ2eeModule(MfManagedElementType meId) throws MfManagedElementServerException
    {
        return isInheritingFrom(meId, com.sun.cmm.j2ee.CMM_J2eeModule.class);
    }
    
    /**
     * Tests the interface mapped to meId against refClass with isAssignableFrom, so a type whose
     * interface is refClass itself also counts. For example, CMM_SERVICE maps to CMM_Service, so
     * isService returns true for it.
     */
    private boolean isInheritingFrom(MfManagedElementType meId, Class refClass) throws MfManagedElementServerException
    {
        logger.entering("MfManagedElementServerImpl", "isInheritingFrom", new Object[] { meId ,refClass });
        
        if ((meId == null) || (refClass == null))
            throw new MfManagedElementServerException("Null parameter(s).");
            
        Class idClass = getMeMbeanClass(meId);

        if (idClass == null)
            throw new MfManagedElementServerException("Could not retrieve a class for the ME type!: " + meId);
        
        return refClass.isAssignableFrom(idClass);
    }
    
    
    /**
     *  Check if a relation ME is an belongs to relation.
     * 
     * @return true if the input relation is a belongs to.
     */
    boolean isContainment(MfRelationType relationME) throws MfManagedElementServerException
    {
        // A relation type counts as containment when the minimum degree of its source role is
        // above zero. The three methods that create a new destination element accept only such
        // relation types.
        logger.entering("MfManagedElementServerImpl", "isContainment", relationME);
        
        if (relationME == null)
            throw new MfManagedElementServerException("Relation type is null.");

        Class relationId = getRelationClass(relationME);

        if (relationId == null)
            throw new MfManagedElementServerException("Could not retrieve a class for the ME relation!: " + relationME);

        // supportedRelationTypes is keyed by the relation interface class, so the class found in
        // relationClasses links the enum type to its RelationType description. A class with no
        // RelationType entry is an error here.
        RelationType relationType = (RelationType)RelationType.supportedRelationTypes.get(relationId);

        if (relationType == null)
            throw new MfManagedElementServerException("Could not retrieve a RelationType for the class!: " + relationId);
        
        // For example, a source role with minimum degree 1 gives true, and a minimum degree of 0
        // gives false.
        return (relationType.getSourceRoleInfo().getMinDegree() > 0);
    }
    
    /**
     * In local monitoring mode, CMM_Service descendants get a ServiceUsesJVM relation to the
     * shared JVM MBean.
     */
    private boolean isService(MfManagedElementType meId) throws MfManagedElementServerException
    {
        return isInheritingFrom(meId, com.sun.cmm.CMM_Service.class);
    }
    
    /**
     * Elements of statistical types get their StartStatisticTime set to the moment they are
     * created.
     */
    private boolean isStatistic(MfManagedElementType meId) throws MfManagedElementServerException
    {
        return isInheritingFrom(meId, com.sun.cmm.cim.CIM_StatisticalData.class);
    }
    
    /**** Managed elements relations species related helper methods ****/
    
    boolean isRelationME(MfManagedElementType meId) throws MfManagedElementServerException
    {
        // Relation elements are recognised only by inheriting from CMM_ServiceAccessBySAPStats.
        // The MfManagedElementInfo overload of createRelationToNewManagedElement and
        // createManagedElementFromExternalRelation reject these types and point callers to the
        // MfRelationManagedElementInfo overload.
        return isInheritingFrom(meId, com.sun.cmm.statistics.CMM_ServiceAccessBySAPStats.class);
    }

    /**
     * Checks whether the given class is the relation carried by the given relation ME.
     */
    boolean isRelationForRelationME(MfManagedElementType meId, Class refClass) throws MfManagedElementServerException
    {
        // Throws for a type that is not a relation element instead of returning false, so a caller
        // must test isRelationME first. createRelationToNewManagedElement does this test before
        // calling.
        if (!isRelationME(meId))
            throw new MfManagedElementServerException("Expecting a relation ME here!: " + meId);
        
        // The comparison is by class name. CMM_ServiceAccessBySAP is the one relation class
        // accepted, whichever relation element type is passed.
        return refClass.getName().equals(com.sun.cmm.relations.CMM_ServiceAccessBySAP.class.getName());
    }
    
    // Generic informations server
    Class getRelationClass(MfRelationType meId) throws MfManagedElementServerException
    {
        // Returns null for a type with no entry in relationClasses. Callers turn a null result
        // into their own exception naming the relation type.
        logger.entering("MfManagedElementServerImpl", "getRelationClass", meId);
        
        if (meId == null)
            throw new MfManagedElementServerException("Relation type is null.");
        
        return (Class)relationClasses.get(meId);
    }

    
    // Instrumentation stuff
    private Class getMeInstrumObjectClass(MfManagedElementType meId) throws MfManagedElementServerException
    {
        // Resolves the instrumentation class used to create elements of a type. An override loaded
        // from the properties file takes priority, and the built-in default is used otherwise.
        logger.entering("MfManagedElementServerImpl", "getMeInstrumObjectClass", meId);
        
        if (meId == null)
            throw new MfManagedElementServerException("ME object type is null.");
        
        // The default is looked up first so it can be returned when there is no override map or
        // the map has no entry for this type. It is null for types that meInstrumObjectClasses
        // does not list, and callers then throw.
        Class defaultInstrumClass = (Class)meInstrumObjectClasses.get(meId);
        
        // This field stays null until loadInstrumClasses accepts at least one override. While it
        // is null, every type resolves to its default class.
        if (overwrittenMeInstrumObjectClasses != null)
        {
            Class overwrittenInstrumClass = (Class)overwrittenMeInstrumObjectClasses.get(meId);
            
            if (overwrittenInstrumClass != null)
                return overwrittenInstrumClass;
            else
                return defaultInstrumClass;
        }
        else
            return defaultInstrumClass;
    }
    
    /**
     * Called from initProperties while the server is being initialized, so any override applies to
     * every element this instance later creates. The override map belongs to the instance, so two
     * servers in one JVM may use different classes for the same type.
     */
    private void loadInstrumClasses(Properties properties) throws MfManagedElementServerException
    {   
        logger.entering("MfManagedElementServerImpl", "loadInstrumClasses");
        
        if (properties == null)
            throw new MfManagedElementServerException("Properties are null.");        
        
        // Only keys of meInstrumObjectClasses are looked up. A property naming any other type is
        // ignored without error.
        Iterator itMeType = meInstrumObjectClasses.keySet().iterator();
        
        while (itMeType.hasNext())
        {
            MfManagedElementType meType = (MfManagedElementType)itMeType.next();
            
            // The property key is the type's toString value, and the property value is a fully
            // qualified class name.
            String instrumClassName = meType.toString();
            String overwritingClassName = properties.getProperty(instrumClassName);
            
            if (overwritingClassName != null)
            {
                Class overwritingClass = null;
                
                try
                {
                    // Loaded with Class.forName, which uses this class's loader. Any failure,
                    // including an unknown class name, is reported together with the type key, so
                    // the offending property line can be found.
                    overwritingClass = Class.forName(overwritingClassName);
                }
                catch (Exception e)
                {
                    throw new MfManagedElementServerException("Class " + 
                                                   overwritingClassName + 
                                                   " not found, attempting to overwrite class " + 
                                                   instrumClassName);
                }

                Class defaultInstrumClass = (Class)meInstrumObjectClasses.get(meType);
                
                // An override must be the default class or a subclass of it, so the casts made at
                // creation time still hold. For example, a subclass of CMM_ServiceInstrumImpl may
                // replace that class for CMM_SERVICE, while an unrelated class stops initialize
                // with an exception.
                if (!defaultInstrumClass.isAssignableFrom(overwritingClass))
                    throw new MfManagedElementServerException("Class " + 
                                                   overwritingClassName + 
                                                   " should inherit from class " + 
                                                   defaultInstrumClass.getName());
                else
                {
                    // Created lazily. As long as it is null, getMeInstrumObjectClass returns
                    // defaults without a second lookup.
                    if (overwrittenMeInstrumObjectClasses == null)
                        overwrittenMeInstrumObjectClasses = new HashMap();
                    
                    // Within one initialize call, a property appearing once per type means each
                    // type gets at most one override entry.
                    overwrittenMeInstrumObjectClasses.put(meType, overwritingClass);
                    
                    if (logger != null)
                        logger.finest("Overwriting instrum class " + 
                                      defaultInstrumClass.getName() + 
                                      " with " + 
                                      overwritingClassName);
                }
            }
        }
    }
    
    /**
     * Builds, but does not register, the static JVM element, its capabilities, and one
     * stats/setting pair, and attaches the capabilities to the JVM instrumentation. The MBeans are
     * registered later, once per MBeanServer, by registerDefaultObjectsMBeansIfNeeded. This runs
     * from the static initializer, so it uses only static state and no instance logger.
     */
    private static void createDefaultObjects() throws MfManagedElementServerException
    {
        // Must run first, because the VM mode decides both the form of the name returned by
        // getVMPid and which stats/setting pair is built below.
        onePointFourVm = determineVMmode();
        
        // CMM_JVM instance
        try
        {
            // Each failure to build a delegate prints its stack trace and is wrapped. The static
            // block then turns it into a failed class initialization.
            cmmJvm = new CMM_JVMImpl();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new MfManagedElementServerException("Could not instanciate CMM_JVM delegate object: " + e.getMessage());
        }
        
        // One displayed name serves as the element name and as the name part of the JVM,
        // capabilities, stats and setting IDs, so these elements share a single name per class
        // load.
        String displayedElementName = getVMPid(onePointFourVm);
        
        // The first argument has the same text as CMM_MFWK_JMX_DOMAIN, and cleanupClassName
        // shortens the interface name to CMM_JVM before it goes into the ID.
        cmmJvmInstanceId = MfInstanceIdFactory.computeInstanceId("com.sun.cmm.mfwk",
                                         cleanupClassName(com.sun.cmm.CMM_JVM.class.getName()),
                                         displayedElementName, // for instance
                                         null);
        setElementName(cmmJvm, displayedElementName);
        
        // setOperationalStatus takes a set of statuses. The JVM element starts with a set holding
        // only OK.
        HashSet opstatus = new HashSet();
        opstatus.add(OperationalStatus.OK);
        
        try
        {
            cmmJvm.setOperationalStatus(opstatus);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new MfManagedElementServerException("Could not set the OprationalStatus for CMM_JVM object: " + e.getMessage());
        }
        
        // The exporter pairs the management interface with its delegate and instance ID. It is the
        // object registered in MBeanServers and the JVM end of every default relation.
        cmmJvmMBean = new MfInstrumentationMBean(com.sun.cmm.CMM_JVM.class, 
                                                 cmmJvm, 
                                                 cmmJvmInstanceId);
        
        // CMM_JVM Capabilities instance
        try
        {
            // The capabilities object is built with the JVM instrumentation as its argument and is
            // then attached to that instrumentation through setCapability.
            cmmJvmCapaInstrum = new CMM_CapabilitiesInstrumImpl(cmmJvm);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new MfManagedElementServerException("Could not instanciate CMM_Capabilities (for CMM_JVM) delegate object: " + e.getMessage());
        }
        
        cmmJvm.setCapability(cmmJvmCapaInstrum);
        
        // CMM_JVM Capabilities attributes
        try
        {
            // Caption and description get the same fixed text, and the element name matches the
            // JVM's displayed name.
            cmmJvmCapaInstrum.setCaption("Gives static information about the VM.");
            cmmJvmCapaInstrum.setDescription("Gives static information about the VM.");
            cmmJvmCapaInstrum.setElementName(displayedElementName);    
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new MfManagedElementServerException("Could update attributes for CMM_Capabilities (for CMM_JVM) delegate object: " + e.getMessage());
        }
        
        // The capabilities name is derived from the JVM instance ID, not from the displayed name,
        // so it follows whatever ID the JVM element received.
        cmmJvmCapaInstanceId = MfInstanceIdFactory.computeInstanceId("com.sun.cmm.mfwk",
                                             cleanupClassName(com.sun.cmm.CMM_Capabilities.class.getName()),
                                             MfInstanceIdFactory.computeNameForCapabilities(cmmJvmInstanceId),
                                             null);
         
        cmmJvmCapaMBean = new MfInstrumentationMBean(com.sun.cmm.CMM_Capabilities.class, 
                                                     cmmJvmCapaInstrum, 
                                                     cmmJvmCapaInstanceId);                          
        
        // registerDefaultObjectsMBeansIfNeeded, unregisterDefaultObjectsMBeansIfNeeded and
        // createDefaultRelationsIfNeeded each test onePointFourVm again, so they pick the same
        // pair that is built here.
        if (onePointFourVm)
        {
            // CMM_JVM Stats instance
            try
            {
                cmmJvmStats = new CMM_JVMStatsImpl();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                throw new MfManagedElementServerException("Could not instanciate CMM_JVMStats delegate object: " + e.getMessage());
            }
            
            // Follows the same pattern as the JVM element: the domain text, the short interface
            // name from cleanupClassName, the displayed name, and a null last argument.
            cmmJvmStatsInstanceId = MfInstanceIdFactory.computeInstanceId("com.sun.cmm.mfwk", 
                                                  cleanupClassName(com.sun.cmm.statistics.CMM_JVMStats.class.getName()), 
                                                  displayedElementName, // for instance
                                                  null);
            setElementName(cmmJvmStats, displayedElementName);
            
            cmmJvmStatsMBean = new MfInstrumentationMBean(com.sun.cmm.statistics.CMM_JVMStats.class, 
                                                          cmmJvmStats, 
                                                          cmmJvmStatsInstanceId); 
            
            
            // CMM_JVM Setting instance
            try
            {
                cmmJvmSetting = new CMM_JVMSettingImpl();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                throw new MfManagedElementServerException("Could not instanciate CMM_JVMSetting delegate object: " + e.getMessage());
            }
            
            cmmJvmSettingInstanceId = MfInstanceIdFactory.computeInstanceId("com.sun.cmm.mfwk", 
                                                    cleanupClassName(com.sun.cmm.settings.CMM_JVMSetting.class.getName()), 
                                                    displayedElementName, // for instance
                                                    null);
            setElementName(cmmJvmSetting, displayedElementName);
            
            cmmJvmSettingMBean = new MfInstrumentationMBean(com.sun.cmm.settings.CMM_JVMSetting.class, 
                                                            cmmJvmSetting, 
                                                            cmmJvmSettingInstanceId); 
        }
        else
        {
            // CMM_JVMJSR174Stats instance
            try
            {
                // The JSR174 pair is built only when determineVMmode returned false, meaning a 1.5
                // or later VM.
                cmmJvmJsr174Stats = new CMM_JVMJSR174StatsImpl();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                throw new MfManagedElementServerException("Could not instanciate CMM_JVMJSR174Stats delegate object: " + e.getMessage());
            }
            
            cmmJvmJsr174StatsInstanceId = MfInstanceIdFactory.computeInstanceId("com.sun.cmm.mfwk", 
                                                        cleanupClassName(com.sun.cmm.statistics.CMM_JVMJSR174Stats.class.getName()), 
                                                        displayedElementName, // for instance
                                                        null);
            setElementName(cmmJvmJsr174Stats, displayedElementName);
            
            cmmJvmJsr174StatsMBean = new MfInstrumentationMBean(com.sun.cmm.statistics.CMM_JVMJSR174Stats.class, 
                                                              cmmJvmJsr174Stats, 
                                                              cmmJvmJsr174StatsInstanceId);
            
            // CMM_JVMJSR174Setting instance
            try
            {
                cmmJvmJsr174Setting = new CMM_JVMJSR174SettingImpl();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                throw new MfManagedElementServerException("Could not instanciate CMM_JVMJSR174Setting delegate object: " + e.getMessage());
            }
                        
            cmmJvmJsr174SettingInstanceId = MfInstanceIdFactory.computeInstanceId("com.sun.cmm.mfwk", 
                                                 cleanupClassName(com.sun.cmm.settings.CMM_JVMJSR174Setting.class.getName()),
                                                 displayedElementName, // for instance
                                                 null);
            setElementName(cmmJvmJsr174Setting, displayedElementName);
            
            cmmJvmJsr174SettingMBean = new MfInstrumentationMBean(com.sun.cmm.settings.CMM_JVMJSR174Setting.class, 
                                                                  cmmJvmJsr174Setting, 
                                                                  cmmJvmJsr174SettingInstanceId);                            
        }                       
    }
    /**
     * Retrieves an identifier of the running VM.
     * On a 1.4 VM, a fake value made of 'TBD_' followed by the
     * current system time is returned; otherwise the name of the
     * RuntimeMXBean is returned.
     */
    private static String getVMPid(boolean isOnePointFourVm) throws MfManagedElementServerException {
        // On a 1.4 VM the name comes from the clock, so the value differs from one class load to
        // the next. For example, 1234 ms after the epoch gives TBD_1234.
        if (isOnePointFourVm) {
            // here, we need to construct a fake pid
            long l = System.currentTimeMillis();
            return "TBD_"+(new Long(l)).toString();
        }
        // The java.lang.management classes are reached by reflection, so this class carries no
        // compile-time link to them. This branch runs only when the VM is 1.5 or later.
        try {
            // java.lang.management is looked up by reflection
            Object runtimeBean = Class.forName("java.lang.management.ManagementFactory")
                    .getMethod("getRuntimeMXBean", (Class[]) null).invoke(null, (Object[]) null);
            // Returns RuntimeMXBean.getName for the running VM. Any reflective failure is wrapped
            // and, through createDefaultObjects, fails the class initialization.
            return (String) Class.forName("java.lang.management.RuntimeMXBean")
                    .getMethod("getName", (Class[]) null).invoke(runtimeBean, (Object[]) null);
        } catch (Exception e) {
            throw new MfManagedElementServerException(e);
        }
    } 

    /**
     * Install the default relations if, and only if, we are currently in
     * local monitoring context.
     * The default relations are, from the JVM MBean:
     * - the OSJVM relation, from the local operating system
     * - the ElementCapabilities relation, to the JVM capabilities MBean
     * - the ElementStatisticalData relation, to the JVM statistics MBean
     * - the ScopedSetting relation, to the JVM setting MBean
     * They are only registered by the first caller.
     */
    private void createDefaultRelationsIfNeeded() throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "createDefaultRelationsIfNeeded");
        // With remote monitoring enabled, nothing is registered and nothing is counted.
        // deleteDefaultRelationsIfNeeded likewise leaves the counter alone in that mode, so the
        // two stay in step.
        if (!enableRemoteMonitoring) {
            synchronized(localMonCount) {
                // The first local-monitoring server in the JVM registers the four relations. Later
                // servers only raise the count, because the relations and JVM MBeans are static
                // and shared.
                if (localMonCount.intValue() == 0) {
                    // OSJVM relation
                    cmmJvmOsJvmRel = registerDefaultRelation(computeOSInstanceId(), cmmJvmMBean,  
                        com.sun.cmm.relations.CMM_OSJVM.class,
                        new HashMap()); 
                    // ElementCapabilities
                    cmmJvmEltCapaRel =  registerDefaultRelation(cmmJvmMBean, cmmJvmCapaMBean,
                        com.sun.cmm.relations.CMM_ElementCapabilities.class,
                        new HashMap());
                    // statistics and setting MBeans depend on the VM version
                    MfInstrumentationMBean cmmJvmSettingMBean = null;
                    // These local variables shadow the static fields of the same names, which is
                    // why the 1.4 branch has to reach the static fields through the class name.
                    MfInstrumentationMBean cmmJvmStatsMBean = null;
                    if (onePointFourVm) {
                        cmmJvmStatsMBean = MfManagedElementServerImpl.cmmJvmStatsMBean;
                        cmmJvmSettingMBean = MfManagedElementServerImpl.cmmJvmSettingMBean;
                    }
                    else {
                        cmmJvmStatsMBean = cmmJvmJsr174StatsMBean;
                        cmmJvmSettingMBean = cmmJvmJsr174SettingMBean;
                    }
                    // For both of the remaining relations the JVM MBean is the source. The
                    // destination is the stats or setting MBean that matches the VM mode.
                    cmmJvmEltStatRel = registerDefaultRelation(cmmJvmMBean, cmmJvmStatsMBean,
                            com.sun.cmm.relations.CMM_ElementStatisticalData.class,
                            new HashMap());
                    cmmJvmEltSettingRel = registerDefaultRelation(cmmJvmMBean, cmmJvmSettingMBean,
                            com.sun.cmm.relations.CMM_ScopedSetting.class,
                            new HashMap());                            
                } 
                // The count goes up on every call in local mode, the first one included. After n
                // starts it is n, and the n-th matching stop removes the relations.
                localMonCount = new Integer(localMonCount.intValue()+1);
            }
        } 
        logger.exiting("MfManagedElementServerImpl", "createDefaultRelationsIfNeeded");
    }

    /**
     * Uninstall the default relations if needed and if we are currently
     * in local monitoring context.
     *<BR>
     * @see #createDefaultRelationsIfNeeded()
     */
    private void deleteDefaultRelationsIfNeeded() throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "deleteDefaultRelationsIfNeeded");
        if (!enableRemoteMonitoring) {
            synchronized(localMonCount) {
                // The count is decremented before the test, so the call that takes it from 1 to 0
                // is the one that removes the relations.
                localMonCount = new Integer(localMonCount.intValue()-1);
                // Removes the stats, setting, capabilities and OSJVM relations, in that order. A
                // failure throws at that point, after the count has already reached 0.
                if (localMonCount.intValue() == 0) {
                    // last user
                    try {
                        // ElementStatisticalData
                        relationService.removeRelation(cmmJvmEltStatRel);
                        // ScopedSetting
                        relationService.removeRelation(cmmJvmEltSettingRel);
                        // ElementCapabilities
                        relationService.removeRelation(cmmJvmEltCapaRel);
                        // OSJVM relation
                        relationService.removeRelation(cmmJvmOsJvmRel);
                    } catch (InvalidRelationIdException e) {
                        throw new MfManagedElementServerException("Cannot unregister a default relation.", e);
                    }
                }
            }
        }
        logger.exiting("MfManagedElementServerImpl", "deleteDefaultRelationsIfNeeded");
    }

    /*
     * Computes the instance id of the local operating system, based on
     * its CMM class and on its name.
     * It caters for Solaris, Linux, Windows and HP-UX.
     */
    private static String computeOSInstanceId() throws MfManagedElementServerException {
        String osKey = null;
        // os.name is matched exactly for three systems, and by substring for Windows, so any value
        // containing that word is accepted. On any other value, start in local monitoring mode and
        // creation of process elements both fail with this exception.
        String osName = System.getProperty("os.name");
        if (osName.equals("SunOS")) {
            // The OS class is chosen only to build the OS element's instance ID. No OS element is
            // created here; relations point at it by that ID string.
            osKey = com.sun.cmm.CMM_SolarisOperatingSystem.class.getName();
        } else if (osName.equals("Linux")) {
            osKey = com.sun.cmm.CMM_LinuxOperatingSystem.class.getName();
        } else if (osName.indexOf("Windows",0) != -1) {
            osKey = com.sun.cmm.CMM_WindowsOperatingSystem.class.getName();
        } else if (osName.equals("HP-UX")) {
            osKey = com.sun.cmm.CMM_HPUXOperatingSystem.class.getName();
        } else {
            throw new MfManagedElementServerException("Unsupported OS name: "+osName+". Cannot compute OS object class."); 
        }
        // compute the OperatingSystem id based on the host name of this system
        return MfInstanceIdFactory.computeInstanceId("com.sun.cmm.mfwk", 
                                                     MfManagedElementServerImpl.cleanupClassName(osKey),
                                           getOSName(), null);
    }

    /**
     * Compute the name of the operating system.
     * Its name is os.name@<host-name>.
     */
    private static String getOSName() throws MfManagedElementServerException {
        try {
            // For example, os.name Linux on host h1 gives Linux@h1. A failure to look up the host
            // name is wrapped in MfManagedElementServerException.
            return System.getProperty("os.name")+"@"+InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            throw new MfManagedElementServerException("Unable to retrieve OSName "+e);
        }
    }
    
    /*
     *Helper to register a default relation
     */
    private static Relation registerDefaultRelation(Object src, CMM_Object dest, Class reltype, HashMap props) throws MfManagedElementServerException {
        // All four arguments are required. props may be empty but not null, and every caller
        // passes a fresh HashMap.
        if ((src==null) ||
            (dest==null) ||
            (reltype==null) ||
            (props==null)) {
            throw new MfManagedElementServerException("registerDefaultRelation(): null parameter(s).");
        }
        // The source is either an instance ID string, for an element this server does not export
        // such as the OS, or an exporter MBean. Anything else is rejected before a Relation is
        // built.
        if (!((src instanceof String)||(src instanceof MfInstrumentationMBean))) {
            throw new MfManagedElementServerException("registerDefaultRelation(): unexpected class for source object.");
        }
        Relation arel = null;
        try {
            // MfInstrumentationMBean is a CMM_Object, since one is passed here as dest, so
            // exporters take this branch and strings take the other.
            if (src instanceof CMM_Object) {
                // Default relations carry the PERMANENT_RELATION tag rather than a server GUID.
                // stop calls removeRelations with myGUID, and deleteDefaultRelationsIfNeeded
                // removes these default relations by object reference instead.
                arel = new Relation((CMM_Object)src, dest, reltype, props, "PERMANENT_RELATION");	
            } else {
                // Source is a String
                arel = new Relation((String)src, dest, reltype, props, "PERMANENT_RELATION");	
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new MfManagedElementServerException("Cannot create requested relation!: "+e.getMessage());
        }
        try {
            // A rejection from the relation service, such as a model violation or a duplicate
            // according to the message, is printed and wrapped.
            relationService.addRelation(arel);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MfManagedElementServerException("Model not respected or duplicate relation: "+e.getMessage());
        }
        return arel;
    }

    /**
     * Public constructor for the managed element server service.
     */
    public MfManagedElementServerImpl() { 
        // This first logger is replaced in initContext by one named after the product, so messages
        // logged before initialize go to the generic server logger.
        logger = MfLogService.getLogger("server");
    }

    /**
     * Tells whether the running VM is a 1.4 VM, based on the
     * java.specification.version System property.
     */
    private static boolean determineVMmode() {
        // Runs from createDefaultObjects, so an absent property or an unexpected value fails the
        // static initializer.
        String specVersSysProp = System.getProperty("java.specification.version");
        String majorVersion1;
        int majorVersion =0;
        if (specVersSysProp == null) {
            throw new IllegalStateException("java.specification.version System property does not exist.");
        }
        // "1.N" up to Java 8, plain "N" afterwards
        majorVersion1 = specVersSysProp.startsWith("1.") ? specVersSysProp.substring(2,3) : specVersSysProp;
        // Examples: 1.4 gives the character 4 and returns true; 1.8 gives 8 and returns false; 17
        // is used whole and returns false; 1.3 gives 3 and reaches the final else, which throws. A
        // major part that is not numeric throws NumberFormatException from the Integer
        // constructor.
        majorVersion = (new Integer(majorVersion1)).intValue();
        if (majorVersion == 4) {
            return true;
        } else if (majorVersion >= 5) {
               return false;
        } else {
            throw new IllegalStateException("Unexpected java.specification.version System property value: "+specVersSysProp);
        }
    }

    /**
     * Applies one internal event to curState, or throws and leaves curState unchanged. The public
     * lifecycle methods call it as their last step, after their work has succeeded, so a failed
     * call keeps the previous state.
     */
    private void computeNewState(int evt) throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "computeNewState", new Integer(evt));
        logger.finest("Current state before computation is: "+curState);
        // The outer switch is on the current state and the inner switch on the event. Each state
        // lists its legal events and names the other known events as not allowed.
        switch(curState) {
            case ENTRY_STATE:
                switch(evt) {
                // From ENTRY_STATE, only initialization is legal.
                case INITIALIZED_EVENT:
                    curState=INITIALIZED_STATE;
                    break;
                case STARTED_EVENT:
                case PUBLISHED_EVENT:
                case STOPPED_EVENT:
                    throw new MfManagedElementServerException("Event "+evt+" not allowed in state "+curState);
                default:
                    throw new MfManagedElementServerException("Unknown internal event: "+evt);
                }
                break;
            case INITIALIZED_STATE:
                switch(evt) {
                // From INITIALIZED_STATE, only start is legal, so calling publish or stop before
                // start throws.
                case STARTED_EVENT:
                    curState=STARTED_STATE;
                    break;
                case INITIALIZED_EVENT:
                case PUBLISHED_EVENT:
                case STOPPED_EVENT:
                    throw new MfManagedElementServerException("Event "+evt+" not allowed in state "+curState);
                default:
                    throw new MfManagedElementServerException("Unknown internal event: "+evt);
                }
                break;
            case STARTED_STATE:
                switch(evt) {
                // From STARTED_STATE, both publish and stop are legal, so a server may be stopped
                // without ever being published.
                case PUBLISHED_EVENT:
                    curState=PUBLISHED_STATE;
                    break;
                case STOPPED_EVENT:
                    curState=STOPPED_STATE;
                    break;
                case INITIALIZED_EVENT:
                case STARTED_EVENT:
                    throw new MfManagedElementServerException("Event "+evt+" not allowed in state "+curState);
                default:
                    throw new MfManagedElementServerException("Unknown internal event: "+evt);
                }
                break;
            case PUBLISHED_STATE:
                switch(evt) {
                // A published server can only be stopped. Publishing again takes a stop followed
                // by a start.
                case STOPPED_EVENT:
                    curState=STOPPED_STATE;
                    break;
                case INITIALIZED_EVENT:
                case STARTED_EVENT:
                case PUBLISHED_EVENT:
                    throw new MfManagedElementServerException("Event "+evt+" not allowed in state "+curState);
                default:
                    throw new MfManagedElementServerException("Unknown internal event: "+evt);
                }
                break;
            case STOPPED_STATE:
                switch(evt) {
                // STOPPED_STATE accepts only a new start, which reuses the configuration read by
                // initialize.
                case STARTED_EVENT:
                    curState=STARTED_STATE;
                    break;
                case INITIALIZED_EVENT:
                case PUBLISHED_EVENT:
                case STOPPED_EVENT:
                    throw new MfManagedElementServerException("Event "+evt+" not allowed in state "+curState);
                default:
                    throw new MfManagedElementServerException("Unknown internal event: "+evt);
                }
                break;                                        
            default:
                throw new MfManagedElementServerException("Unknown internal state: "+curState);
        }
        logger.exiting("MfManagedElementServerImpl", "computeNewState", new Integer(curState));
    }

    /**
     * Checks if the current state is one of the allowed states,
     * throws an exception with the given message otherwise.
     *
     */
     void checkIsAllowedNow(int[] allowedStates, String exceptionMsg) throws MfManagedElementServerException {
        // A null or empty array is a caller error and is reported with its own message, not with
        // exceptionMsg.
        if ((allowedStates==null) || (allowedStates.length==0)) {
            throw new MfManagedElementServerException("Wished states are null.");
        }
        boolean found = false;
        // A linear scan. For example, with curState 3 and allowed states {2, 3} the check passes;
        // with curState 4 it throws exceptionMsg.
        for (int i=0;i<allowedStates.length;i++) {
            if (allowedStates[i]==curState) {
                found=true;
                break;
            }
        }
        if (!found) {
            throw new MfManagedElementServerException(exceptionMsg);
        }
     }

    /**
     * Creates a managed element based on the information passed by the creator.
     *ME creation is only allowed when the server is in state 2 or 3.
     *Otherwise, it throws a MfManagedElementServerException.
     *
     *@param info The information to be used by the creation.
     *@return the newly created managed element.
     *@throws MfManagedElementServerException if a problem occurs while creating the element.
     */
    public synchronized CIM_ManagedElementInstrum createManagedElement(MfManagedElementInfo info) throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "createManagedElement", info);
        // Allowed only while started or published, because registration needs mbs, which start
        // sets and stop clears.
        checkIsAllowedNow(new int[]{STARTED_STATE,PUBLISHED_STATE}, "Server is not started.");
        if (info==null) {
            throw new MfManagedElementServerException("Managed element information is null!");
        }
        MfManagedElementType type = info.getType();
        if (type==null) {
             throw new MfManagedElementServerException("Managed element type is null!");
        }
        String name = info.getName();
        if (name==null) {
            throw new MfManagedElementServerException("Managed element name is null!");
        }
         
        Class elementMeType = null;
        // Only application, process and JVM types are accepted here. Other types are created by
        // the methods that also link the new element to a source element.
        if (isApplication(type) || isProcess(type) || isJVM(type)) {
            //ManagedElement derivation object
            elementMeType = getMeMbeanClass(type);
        }
        else {
            throw new MfManagedElementServerException("Unsupported managed element type: "+type+". This method only supports application or process managed elements.");
        }
        if (elementMeType==null) {
           throw new MfManagedElementServerException("Could not retrieve a class for the destination ME type!: "+type);
        }
        String elementInstanceId =null;
        try {
            String className = MfManagedElementServerImpl.cleanupClassName(elementMeType.getName());
            // This five-argument call builds the ID from this product's code name and prefix,
            // together with the short interface name and the element name.
            elementInstanceId = MfInstanceIdFactory.computeInstanceId(productCodeName,
                                                                     productPrefix,
                                                                     className,
                                                                     name, null);
        } catch (Exception e) {
            throw new MfManagedElementServerException(e.getMessage());
        }
        
        {
            // the instrumentation object is exported through an MfInstrumentationMBean
            // registered under elementInstanceId
            Class elementMeObject = getMeInstrumObjectClass(type);
            if (elementMeObject==null) {
                throw new MfManagedElementServerException("Could not retrieve an instrum class for this ME type!: "+type);
            }
            CIM_ManagedElementInstrum objInst = null;
            try {
                // newInstance calls the no-argument constructor. The resulting object must also
                // implement MfManagedElementServerInstrumentation for the cast that follows.
                objInst = (CIM_ManagedElementInstrum)elementMeObject.newInstance();
            } catch (Exception e) {
                 throw new MfManagedElementServerException("Could not create instrum object:"+e.getMessage());
            }
            // The instrumentation is told its server and its exporter before it is used. The
            // relation methods later compare getMEServer against this server and read
            // getExporterMBean, so both must be set before the element takes part in a relation.
            MfManagedElementServerInstrumentation anInstr = (MfManagedElementServerInstrumentation)objInst;
            anInstr.setMEServer(this);
            MfInstrumentationMBean dynamicMbean = new MfInstrumentationMBean(elementMeType, objInst, elementInstanceId);
            anInstr.setExporterMBean(dynamicMbean);
            
            try {
            	// The instance ID doubles as the ObjectName string, so it must be valid ObjectName
            	// syntax. A malformed name, or a name already registered in mbs, ends up in this
            	// catch.
            	ObjectName beanName = new ObjectName(elementInstanceId);
                mbs.registerMBean(dynamicMbean, beanName);
            } catch (Exception e) {
                throw new MfManagedElementServerException("Could not register ME MBean: "+e.getMessage());
            }
            // need to add all others operations
            try {
                // Runs after registration. caption and captionClass are null here, so
                // setCaptionDescriptionIfNeeded is not called for elements created by this method.
                completeOperationsIfNeeded(dynamicMbean, objInst, name, type,
                        null, null);
            } catch (MfManagedElementServerException e) {
                throw e;
            }
            // set the default monitoring mode
            if (objInst instanceof CMM_ObjectInstrumImpl) {
                        // Only CMM_ObjectInstrumImpl instances have a monitoring switch; other
                        // instrumentation classes skip this step.
                        CMM_ObjectInstrumImpl aMEInstrum = (CMM_ObjectInstrumImpl)objInst;
                try {
                    // Elements created here take the server-wide EnableMEByDefault setting,
                    // whereas elements created under an existing source copy that source's flag.
                    aMEInstrum.setMonitoringEnabled(this.enableMEByDefault);
                } catch (Exception e) {
                     throw new MfManagedElementServerException("Could not set monitoring enabled mode:", e);
                }
            }
            logger.exiting("MfManagedElementServerImpl", "createManagedElement");
            // Returns the instrumentation, not the exporter. Callers pass it back as the source of
            // later relations.
            return objInst;
        }
    }

    /**
     * Wraps any exception from the setter, so callers see only MfManagedElementServerException. It
     * is static because createDefaultObjects uses it before any instance exists.
     */
    private static void setElementName(CIM_ManagedElementInstrumImpl objInst, String elementName)
            throws MfManagedElementServerException {
        try {
            objInst.setElementName(elementName);
        } catch (Exception e) {
            throw new MfManagedElementServerException(e.getMessage(), e);
        }
    }

    /**
     * Completes the settings and registrations of a newly created managed element.
     *<BR>
     *This consists in:
     *<BR>
     * - ElementName (followed by the product prefix for an application)
     *<BR>
     * - StartStatisticTime if the ME is a statistic
     *<BR>
     * - Caption/Description if a caption and its class are given
     *<BR>
     * - Relations if needed
     *<BR>
     * - ElementCapabilities if needed
     *<BR>
     *@param dynMbean the MBean exporting the managed element
     *@param objInst the managed element instrumentation
     *@param name its name
     *@param type its type
     *@param caption the product caption
     *@param captionClass the product caption class
     */
    private void completeOperationsIfNeeded(MfInstrumentationMBean dynMbean,
                                            CIM_ManagedElementInstrum objInst,
                                            String name,
                                          MfManagedElementType type,
                                          String caption,
                                          Class captionClass)
                        throws  MfManagedElementServerException {
        // add the ElementName operation
        if (!isApplication(type)) {
            // The cast requires every instrumentation class to extend
            // CIM_ManagedElementInstrumImpl; otherwise a ClassCastException leaves this method.
            setElementName((CIM_ManagedElementInstrumImpl)objInst, name);
        } else {
            // For example, an application named web in a product with prefix px gets the element
            // name "web (px)". Elements of other types keep the name they were given.
            setElementName((CIM_ManagedElementInstrumImpl)objInst, name+" ("+productPrefix+")");
        }

        // if the object is a Statistic derivate, set the StartStatisticTime
        this.setStartStatisticTimeIfNeeded((CIM_ManagedElementInstrumImpl)objInst, type);

        // add caption and description properties if given
        if (objInst != null && caption != null && captionClass != null) {
            // The relation-creating methods pass the new element's interface as captionClass and
            // the source's instance ID as caption.
            setCaptionDescriptionIfNeeded(objInst, caption, captionClass);
        }
        
        // add relations if needed
            addRelationsIfNeeded(dynMbean, type);
           
        // add the capabilities
        addCapabilitiesIfNeeded(dynMbean, objInst, type);
            
    }
    
    /*
    * Set the start statistic time if the type is a sub-type of Statistic, else
    * return
    */
    private void setStartStatisticTimeIfNeeded(CIM_ManagedElementInstrumImpl objInst,
                                            MfManagedElementType type)
                        throws MfManagedElementServerException {
        // The start time is the creation moment. The cast expects the instrumentation of every
        // statistical type to extend CIM_StatisticalDataInstrumImpl.
        if (isStatistic(type)) {
            // Sets the statistics start time. Resource needs to be a CMM_Statistical
            try {
                ((CIM_StatisticalDataInstrumImpl)objInst).setStartStatisticTime(new Date());
            } catch (Exception e) {
                throw new MfManagedElementServerException(e.getMessage(), e);
            }
        }        
    }

    void addRelationsIfNeeded(CMM_Object me, MfManagedElementType type) throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "addRelationsIfNeeded",
                new Object[] { me, type });
        // me is the new element's exporter MBean. It is the relation destination in the
        // application and process cases, and the source in the cases that link to the JVM.
        if ((me == null) || (type == null))
            throw new MfManagedElementServerException("Null ME object or instrum Class.");
        // The blocks below are independent, so one type may receive several relations. Any failure
        // throws and skips the remaining blocks.
        if (isApplication(type)) {
            logger.exiting("MfManagedElementServerImpl",
                    "Adding CMM_RunningApplication automatic relation");
            String instanceId = null;
            String productClassName = com.sun.cmm.CMM_InstalledProduct.class.getName();
            productClassName = cleanupClassName(productClassName);
            try {
                // The installed product is identified by an ID computed from this server's product
                // code name, prefix and name, so the relation source is given as an ID string
                // rather than as an MBean.
                instanceId = MfInstanceIdFactory.computeInstanceId(productCodeName, productPrefix,
                        productClassName, productName, null);
            } catch (Exception e) {
                throw new MfManagedElementServerException(e.getMessage());
            }
            Relation relation = null;
            try {
                // Tagged with myGUID, the same tag that stop later passes to removeRelations.
                relation = new Relation(instanceId, me, com.sun.cmm.relations.CMM_RunningApplication.class, new HashMap(), myGUID);
            } catch (Exception e) {
                throw new MfManagedElementServerException(
                        "Cannot create requested relation!: " + e.getMessage());
            }
            try {
                relationService.addRelation(relation);
            } catch (Exception e) {
                e.printStackTrace();
                throw new MfManagedElementServerException(
                        "Model not respected or duplicate relation: " + e.getMessage());
            }
        }

        if (isProcess(type)) {
            logger.exiting("MfManagedElementServerImpl", "Adding CMM_OSProcess automatic relation");
            // Process elements are linked from the local operating system's ID.
            // computeOSInstanceId throws when os.name is not one of the values it recognises.
            String instanceId = computeOSInstanceId();
            Relation relation = null;
            try {
                relation = new Relation(instanceId, me, com.sun.cmm.relations.CMM_OSProcess.class, new HashMap(), myGUID);
            } catch (Exception e) {
                throw new MfManagedElementServerException(
                        "Cannot create requested relation!: " + e.getMessage());
            }
            try {
                relationService.addRelation(relation);
            } catch (Exception e) {
                e.printStackTrace();
                throw new MfManagedElementServerException(
                        "Model not respected or duplicate relation: " + e.getMessage());
            }
        }

        // These relations target cmmJvmMBean, which registerDefaultObjectsMBeansIfNeeded registers
        // only in local monitoring mode. They are skipped when remote monitoring is on.
        if (!enableRemoteMonitoring) {
            if (isJ2eeServer(type)) {
                logger.exiting("MfManagedElementServerImpl",
                        "Adding J2eeServerUsesJVM automatic relation");
                Relation relation = null;
                try {
                    // Here me is the source and the shared JVM MBean is the destination, the
                    // reverse of the application and process cases.
                    relation = new Relation(me, cmmJvmMBean, com.sun.cmm.relations.j2ee.CMM_J2eeServerUsesJVM.class, new HashMap(), myGUID);
                } catch (Exception e) {
                    throw new MfManagedElementServerException(
                            "Cannot create requested relation!: " + e.getMessage());
                }
                try {
                    relationService.addRelation(relation);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new MfManagedElementServerException(
                            "Model not respected or duplicate relation: " + e.getMessage());
                }
            }
            // Built the same way as the server case, only with the module relation class.
            if (isJ2eeModule(type)) {
                logger.exiting("MfManagedElementServerImpl",
                        "Adding J2eeModuleUsesJVM automatic relation");
                Relation relation = null;
                try {
                    relation = new Relation(me, cmmJvmMBean, com.sun.cmm.relations.j2ee.CMM_J2eeModuleUsesJVM.class, new HashMap(), myGUID);
                } catch (Exception e) {
                    throw new MfManagedElementServerException(
                            "Cannot create requested relation!: " + e.getMessage());
                }
                try {
                    relationService.addRelation(relation);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new MfManagedElementServerException(
                            "Model not respected or duplicate relation: " + e.getMessage());
                }
            }
            // A service type that an earlier check also matched gets both relations.
            if (isService(type)) {
                logger.exiting("MfManagedElementServerImpl", "Adding CMM_ServiceUsesJVM automatic relation");
                Relation relation = null;
                try {
                    relation = new Relation(me, cmmJvmMBean, com.sun.cmm.relations.CMM_ServiceUsesJVM.class, new HashMap(), myGUID);
                } catch (Exception e) {
                    throw new MfManagedElementServerException(
                            "Cannot create requested relation!: " + e.getMessage());
                }
                try {
                    relationService.addRelation(relation);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new MfManagedElementServerException(
                            "Model not respected or duplicate relation: " + e.getMessage());
                }
            }
        }

        logger.exiting("MfManagedElementServerImpl", "addRelationsIfNeeded");
    }

    private static void setCaptionDescriptionIfNeeded(CIM_ManagedElementInstrum ms, String name, Class mclass)
            throws MfManagedElementServerException {
        if ((ms == null) || (name == null) || (mclass == null))
            throw new MfManagedElementServerException("Null parameter(s).");
        // Only log, statistical and setting interfaces get a caption. For example, mclass
        // CMM_SWRQueueStats with name id1 gives "CMM_SWRQueueStats for id1" as both the caption
        // and the description.
        if (needsCaptionDescription(mclass)) {
            String className = mclass.getName();
            className = cleanupClassName(className);
            String captionDescription = className + " for " + name;
            try {
                ms.setCaption(captionDescription);
                ms.setDescription(captionDescription);
            } catch (Exception e) {
                throw new MfManagedElementServerException(e.getMessage());
            }
        }
    }

    private static boolean needsCaptionDescription(Class meClass) throws MfManagedElementServerException {
        if (meClass == null)
            throw new MfManagedElementServerException("ME class is null.");
        // Checks CIM_Log, then CIM_StatisticalData, then CIM_SettingData, and stops at the first
        // match. The result is the same as an or of the three tests.
        boolean needs = com.sun.cmm.cim.CIM_Log.class.isAssignableFrom(meClass);
        if (needs == false) {
            needs = com.sun.cmm.cim.CIM_StatisticalData.class.isAssignableFrom(meClass);
            if (needs == false) {
                needs = com.sun.cmm.cim.CIM_SettingData.class.isAssignableFrom(meClass);
            }
        }
        if (needs) {
            return true;
        } else {
            return false;
        }
    }

    void addCapabilitiesIfNeeded(CMM_Object me, CMM_ObjectInstrum ms, MfManagedElementType type)
            throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "addCapabilitiesIfNeeded", new Object[] { me,
                ms, type });
        if ((me == null) || (ms == null) || (type == null))
            throw new MfManagedElementServerException(
                    "Null ME object or instrum object or instrum Class.");

        // Types whose interface does not extend CMM_MonitoredObject leave here, and no MBean or
        // relation is created for them.
        if (!needsCapabilities(type)) {
            logger.finest("No need to add automatic capabilities for " + type);
            return;
        } else {
            logger.finest("Adding automatic capabilities for " + type);
        }

        // The capabilities name is derived from the element's own instance ID. The ID is then
        // built with this product's code name and prefix and the fixed class name
        // CMM_Capabilities.
        String instName = me.getInstanceID();
        String capaInstanceId = null;
        try {
            String name = MfInstanceIdFactory
                    .computeNameForCapabilities(instName);
            capaInstanceId = MfInstanceIdFactory.computeInstanceId(
                    productCodeName, productPrefix, "CMM_Capabilities", name,
                    null);
        } catch (Exception e) {
            throw new MfManagedElementServerException(e.getMessage());
        }

        CMM_CapabilitiesInstrumImpl capaImpl = new CMM_CapabilitiesInstrumImpl(
                ms);
        // The capabilities object gets the same server link as any other element, so it passes the
        // ownership checks done by the relation methods.
        MfManagedElementServerInstrumentation mser = (MfManagedElementServerInstrumentation) capaImpl;
        mser.setMEServer(this);

        // setCapability runs first. Each value is then re-applied in its own try block, so one
        // failing setter does not stop the others, and any failure is ignored.
        if (ms instanceof CMM_ObjectInstrumImpl) {
            ((CMM_ObjectInstrumImpl) ms).setCapability((CMM_CapabilitiesInstrum) capaImpl);
            // Re-apply the current values so that they are propagated to the new capabilities
            CIM_ManagedElementInstrumImpl msImpl = (CIM_ManagedElementInstrumImpl) ms;
            try {
                msImpl.setCaption(msImpl.getCaption());
            } catch (Exception e) {
            }
            try {
                msImpl.setDescription(msImpl.getDescription());
            } catch (Exception e) {
            }
            try {
                msImpl.setElementName(msImpl.getElementName());
            } catch (Exception e) {
            }
        }

        // The capabilities exporter is handed to the instrumentation through setExporterMBean,
        // just as for any other element.
        MfInstrumentationMBean capaMB = new MfInstrumentationMBean(
                com.sun.cmm.CMM_Capabilities.class, capaImpl, capaInstanceId);
        mser.setExporterMBean(capaMB);

        Relation relation = null;
        try {
            // The Relation is built before registration, so a failure in its constructor leaves
            // nothing registered.
            relation = new Relation(me, capaMB, com.sun.cmm.relations.CMM_ElementCapabilities.class, new HashMap(), myGUID);
        } catch (Exception e) {
            throw new MfManagedElementServerException(
                    "Cannot create requested relation!: " + e.getMessage());
        }

        ObjectName capaObjectName = null;
        try {
            capaObjectName = new ObjectName(capaInstanceId);
            mbs.registerMBean(capaMB, capaObjectName);
        } catch (Exception e) {
            throw new MfManagedElementServerException(
                    "Could not register capabilities ME MBean: " + e.getMessage());
        }

        try {
            // If the relation service rejects the relation, the capabilities MBean registered just
            // above is unregistered, so it is not left in mbs without its ElementCapabilities
            // link. A failure of that cleanup is ignored.
            relationService.addRelation(relation);
        } catch (Exception e) {
            try {
                mbs.unregisterMBean(capaObjectName);
            } catch (Exception f) {
            }
            e.printStackTrace();
            throw new MfManagedElementServerException(
                    "Model not respected or duplicate relation: " + e.getMessage());
        }

        logger.exiting("MfManagedElementServerImpl", "addCapabilitiesIfNeeded");
    }

    /**
     * Returns the part after the last dot: a.b.CMM_JVM gives CMM_JVM. A name with no dot, or one
     * ending in a dot such as a.b., is returned unchanged. A null argument throws
     * NullPointerException.
     */
    static String cleanupClassName(String in) {
        int lastDotIdx = in.lastIndexOf('.');
        if ((lastDotIdx == -1) || (lastDotIdx + 1 == in.length())) {
            return in;
        } else {
            return in.substring(lastDotIdx + 1);
        }
    }

    public synchronized MfRelationInstrum createRelation(CIM_ManagedElementInstrum sms, MfRelationInfo relationInfo,
            CIM_ManagedElementInstrum dms) throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "createRelation", new Object[] { sms,
                relationInfo, dms });
        // Same state rule as createManagedElement: only while started or published.
        checkIsAllowedNow(new int[] { STARTED_STATE, PUBLISHED_STATE },
                "Server is not started.");
        if (sms == null)
            throw new MfManagedElementServerException("Source managed element object is null!");
        // Both ends must name this server as their MEServer and must have an exporter MBean, so
        // elements from another server instance, or not yet exported, are refused. The cast throws
        // ClassCastException for objects that do not implement
        // MfManagedElementServerInstrumentation.
        if (((MfManagedElementServerInstrumentation) sms).getMEServer()
                .equals(this) == false)
            throw new MfManagedElementServerException(
                    "Source managed element not handled by this managed element server!");
        MfMonitoredInstrumentationObject smsExporter = ((MfManagedElementServerInstrumentation) sms)
                .getExporterMBean();
        if (smsExporter == null)
            throw new MfManagedElementServerException(
                    "No matching exporter object for this source managed element!");
        if (relationInfo == null)
            throw new MfManagedElementServerException("Relation information is null!");
        MfRelationType relationType = relationInfo.getType();
        if (relationType == null)
            throw new MfManagedElementServerException("Relation type is null!");
        // The initial parameters are not checked here; they go to the Relation constructor as
        // given.
        HashMap relationParameters = relationInfo.getInitialParameters();
        if (dms == null)
            throw new MfManagedElementServerException("Destination managed element object is null!");
        if (((MfManagedElementServerInstrumentation) dms).getMEServer()
                .equals(this) == false)
            throw new MfManagedElementServerException(
                    "Destination managed element not handled by this managed element server!");
        MfMonitoredInstrumentationObject dmsExporter = ((MfManagedElementServerInstrumentation) dms)
                .getExporterMBean();
        if (dmsExporter == null)
            throw new MfManagedElementServerException(
                    "No matching exporter object for this destination managed element!");
        Class relationClass = getRelationClass(relationType);
        if (relationClass == null)
            throw new MfManagedElementServerException(
                    "Could not retrieve a class for this relation type!: " + relationType);
        Relation relation = null;
        try {
            // The relation links the two exporter MBeans, not the instrumentation objects.
            relation = new Relation(smsExporter, dmsExporter, relationClass, relationParameters, myGUID);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MfManagedElementServerException(
                    "Cannot create requested relation!: " + e.getMessage());
        }
        // The returned MfRelationInstrumImpl and the Relation point at each other: it holds the
        // Relation as its exporter, and the Relation holds it as its delegate, just as
        // instrumentation and exporter MBean are paired for elements.
        MfRelationInstrumImpl mme2rel = new MfRelationInstrumImpl(sms, dms);
        ((MfMERelationInstrumIf) mme2rel).setMEServer(this);
        ((MfMERelationInstrumIf) mme2rel).setExporter(relation);
        relation.setDelegate((MfMERelationInstrumIf) mme2rel);
        try {
            // Adding to the relation service is the last step, and nothing was registered before
            // it, so a rejection leaves no state behind from this call.
            relationService.addRelation(relation);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MfManagedElementServerException(
                    "Model not respected or duplicate relation: " + e.getMessage());
        }
        logger.exiting("MfManagedElementServerImpl", "createRelation");
        return mme2rel;
    }

    public synchronized MfRelationInstrum createRelationToExternalManagedElement(CIM_ManagedElementInstrum sms,
            MfRelationInfo relationInfo, MfRemoteManagedElementInfo dmeInfo) throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "createRelationToExternalManagedElement",
                new Object[] { sms, relationInfo, dmeInfo });
        checkIsAllowedNow(new int[] { STARTED_STATE, PUBLISHED_STATE },
                "Server is not started.");
        if (sms == null)
            throw new MfManagedElementServerException("Source managed element object is null!");
        if (((MfManagedElementServerInstrumentation) sms).getMEServer()
                .equals(this) == false)
            throw new MfManagedElementServerException(
                    "Source managed element not handled by this managed element server!");
        MfMonitoredInstrumentationObject smsExporter = ((MfManagedElementServerInstrumentation) sms)
                .getExporterMBean();
        if (smsExporter == null)
            throw new MfManagedElementServerException(
                    "No matching exporter object for this source managed element!");
        if (relationInfo == null)
            throw new MfManagedElementServerException("Relation information is null!");
        MfRelationType relationType = relationInfo.getType();
        if (relationType == null)
            throw new MfManagedElementServerException("Relation type is null!");
        HashMap relationParameters = relationInfo.getInitialParameters();
        if (dmeInfo == null)
            throw new MfManagedElementServerException(
                    "Destination managed element information is null!");
        MfManagedElementType meType = dmeInfo.getType();
        if (meType == null)
            throw new MfManagedElementServerException(
                    "Destination remote managed element type is null!");
        String name = dmeInfo.getName();
        if (name == null)
            throw new MfManagedElementServerException(
                    "Destination remote managed element name is null!");
        // The remote element is described only by its type, name, product code name and prefix.
        // Its ID is computed locally, and nothing is looked up remotely.
        String rProductCodeName = dmeInfo.getProductCodeName();
        if (rProductCodeName == null)
            throw new MfManagedElementServerException(
                    "Destination remote managed element product code name is null!");
        String rProductPrefix = dmeInfo.getProductPrefix();
        if (rProductPrefix == null)
            throw new MfManagedElementServerException(
                    "Destination remote managed element product prefix is null!");
        Class meClass = getMeMbeanClass(meType);
        if (meClass == null)
            throw new MfManagedElementServerException(
                    "Could not retrieve a class for the destination ME type!: " + meType);
        String dmsInstanceId = null;
        try {
            // Uses the remote product's code name and prefix together with the local type table,
            // so the local meMBeanClasses must list the remote element's type.
            dmsInstanceId = MfInstanceIdFactory.computeInstanceId(rProductCodeName, rProductPrefix,
                    cleanupClassName(meClass.getName()), name, null);
        } catch (Exception e) {
            throw new MfManagedElementServerException(e.getMessage());
        }
        Class relationClass = getRelationClass(relationType);
        if (relationClass == null)
            throw new MfManagedElementServerException(
                    "Could not retrieve a class for this relation type!: " + relationType);
        Relation relation = null;
        try {
            // The destination end is an ID string, not an exporter object.
            relation = new Relation(smsExporter, dmsInstanceId, relationClass, relationParameters, myGUID);
        } catch (Exception e) {
            throw new MfManagedElementServerException(
                    "Cannot create requested relation!: " + e.getMessage());
        }
        // The agent-side relation has a null destination because no local instrumentation exists
        // for the remote element.
        MfRelationInstrumImpl mme2rel = new MfRelationInstrumImpl(sms, null);
        ((MfMERelationInstrumIf) mme2rel).setMEServer(this);
        ((MfMERelationInstrumIf) mme2rel).setExporter(relation);
        relation.setDelegate((MfMERelationInstrumIf) mme2rel);
        try {
            relationService.addRelation(relation);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MfManagedElementServerException(
                    "Model not respected or duplicate relation: " + e.getMessage());
        }
        logger.exiting("MfManagedElementServerImpl", "createRelationToExternalManagedElement");
        return mme2rel;
    }


    public synchronized MfRelationInstrum createRelationToNewManagedElement(CIM_ManagedElementInstrum source,
            MfRelationInfo relation, MfRelationManagedElementInfo destination) throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl",
                "createRelationToNewManagedElement", new Object[] { source,
                relation, destination });

        checkIsAllowedNow(new int[] {
            STARTED_STATE, PUBLISHED_STATE
        }, "Server is not started.");

        // Check request's validity and gather information needed to proceed...
        if (source == null) {
            throw new MfManagedElementServerException(
                    "Source managed element object is null!");
        }

        // The source must be instrumentation created by this server, with its exporter already
        // set.
        MfManagedElementServerInstrumentation servSource =
            (MfManagedElementServerInstrumentation) source;

        if (!servSource.getMEServer().equals(this)) {
            throw new MfManagedElementServerException(
                    "Source managed element not handled by this managed element server!");
        }

        MfMonitoredInstrumentationObject srcExporter =
                servSource.getExporterMBean();
        if (srcExporter == null) {
            throw new MfManagedElementServerException(
                    "No matching exporter object for this source managed element!");
        }

        if (relation == null) {
            throw new MfManagedElementServerException(
                    "Relation information is null!");
        }

        MfRelationType type = relation.getType();
        if (type == null) {
            throw new MfManagedElementServerException("Relation type is null!");
        }

        HashMap relInitPropValues = relation.getInitialParameters();

        if (destination == null) {
            throw new MfManagedElementServerException(
                    "Destination relation managed element information is null!");
        }

        MfManagedElementType destinationType = destination.getType();
        if (destinationType == null) {
            throw new MfManagedElementServerException(
                    "Destination managed element type is null!");
        }

        // The destination info carries an existing relation, the matching relation. It must be an
        // MfMERelationInstrumIf created by this server.
        MfMERelationInstrumIf matchingRelationId =
                (MfMERelationInstrumIf) destination.getMatchingRelation();
        if (matchingRelationId == null) {
            throw new MfManagedElementServerException(
                    "Matching relation for managed element is null!");
        }

        MfMERelationInstrumIf servMatchingRelationId =
                matchingRelationId;
        if (!servMatchingRelationId.getMEServer().equals(this)) {
            throw new MfManagedElementServerException(
                    "Matching relation not handled by this managed element server!");
        }

        CMM_Object matchingSource = null;
        CMM_Object matchingDestination = null;
        try {
            // Both ends are read from the matching relation, and a failure to read either one is
            // wrapped.
            matchingSource = destination.getMatchingRelation().getSource();
            matchingDestination =
                    destination.getMatchingRelation().getDestination();
        } catch (MfRelationInstrumException rex) {
            throw new MfManagedElementServerException(
                    "Cannot get source or destination of matching relation: " +
                    rex.getMessage());
        }

        if ((matchingSource == null) || (matchingDestination == null)) {
            throw new MfManagedElementServerException(
                    "Matching relation source or destination is null!");
        }

        // The given source must be one of the matching relation's two ends. For example, with a
        // matching relation from S to P, a source of S or P passes, and any other element is
        // refused.
        if (!source.equals(matchingSource) &&
                !source.equals(matchingDestination)) {
            throw new MfManagedElementServerException(
                    "Source managed element must be source" +
                    " or destination of matching relation!");
        }

        // The relation type must be containment, and the destination type must be a relation
        // element; both checks run before anything is built.
        if (!isContainment(type)) {
            throw new MfManagedElementServerException("Unsupported relation type: " +
                    type +
                    " This method requires a containment relation.");
        }

        if (!isRelationME(destinationType)) {
            throw new MfManagedElementServerException("Unsupported managed element type: " +
                    destinationType +
                    ". Managed element here must be a relation managed element.");
        }

        // The class is read from the matching relation's exporter. Only a matching relation whose
        // class name is CMM_ServiceAccessBySAP passes the next check.
        Class relNeedingRelationTypeName =
                matchingRelationId.getExporter().getRelationType().getRelationTypeName();

        if (!isRelationForRelationME(destinationType,
                relNeedingRelationTypeName)) {
            throw new MfManagedElementServerException(destinationType +
                    " Is not needing a matching relation of type: " +
                    relNeedingRelationTypeName);
        }

        // Get managed element information:
        // Naming algorithm: [matching source name]->[matching destination name]
        String name = matchingSource.getName() + "->" +
                matchingDestination.getName();
        Class newMeClass = getMeMbeanClass(destinationType);
        if (newMeClass == null) {
            throw new MfManagedElementServerException("Could not retrieve a class for the destination ME type!: " +
                    destinationType);
        }

        // Generate instanceID for the new managed element
        String newMeInstanceId = null;
        try {
            String nqClassName = cleanupClassName(newMeClass.getName());
            // For a matching source named svc and a destination named sap, the element name is
            // svc->sap, and that string is passed to computeInstanceId as the name.
            newMeInstanceId = MfInstanceIdFactory.computeInstanceId(productCodeName, productPrefix,
                    nqClassName, name, null);
        } catch (Exception ex) {
            throw new MfManagedElementServerException(ex.getMessage());
        }

        Class<?> newInstrumClass = getMeInstrumObjectClass(destinationType);
        if (newInstrumClass == null) {
            throw new MfManagedElementServerException("Could not retrieve an instrum class for this ME type!: " +
                    destinationType);
        }

        // Create the new managed element instrumentation...

        CIM_ManagedElementInstrum newInstrum;
        try {
            // newInstance requires an accessible no-argument constructor; any failure is wrapped.
            newInstrum = (CIM_ManagedElementInstrum) newInstrumClass.newInstance();
        } catch (Exception ex) {
            throw new MfManagedElementServerException("Could not create instrum object:" +
                    ex.getMessage());
        }

        MfManagedElementServerInstrumentation servDestination =
                (MfManagedElementServerInstrumentation) newInstrum;

        // Initialize connection with server
        servDestination.setMEServer(this);
        // For CMM_ServiceAccessBySAPStatsInstrumImpl, the service name comes from the source's
        // exporter and the SAP name from the matching destination's exporter. The cast requires
        // the matching destination to be instrumentation that implements
        // MfManagedElementServerInstrumentation.
        updateRelationME(newInstrum, srcExporter.getName(),
                ((MfManagedElementServerInstrumentation) matchingDestination).getExporterMBean().getName());

        // Create exporter for the new managed element...
        MfInstrumentationMBean newMeExporter = null;
        // The exporter is created before the Relation, because the Relation links exporter
        // objects.
        newMeExporter = new MfInstrumentationMBean(newMeClass, newInstrum, newMeInstanceId);
        servDestination.setExporterMBean(newMeExporter);

        Class<?> newRelClass = getRelationClass(type);
        if (newRelClass == null) {
            throw new MfManagedElementServerException("Could not retrieve a class for this relation type!: " + type);
        }

        Relation newRelExporter = null;

        try {
            // The source's exporter and the new exporter become the two ends, tagged with myGUID.
            newRelExporter = new Relation(srcExporter, newMeExporter, newRelClass, relInitPropValues,
                    myGUID);
        } catch (Exception ex) {
            throw new MfManagedElementServerException("Cannot create requested relation!: " +
                    ex.getMessage());
        }

        // Interoperability support:
        MfRelationInstrumImpl agentRelation =
                new MfRelationInstrumImpl(source, newInstrum);
        // The agent relation holds the instrumentation objects for both ends.
        MfMERelationInstrumIf createdRelation =
                (MfMERelationInstrumIf) agentRelation;
        createdRelation.setMEServer(this);

        createdRelation.setExporter(newRelExporter);

        // The Relation and the agent relation are linked both ways before anything is registered,
        // as in createRelation.
        newRelExporter.setDelegate((MfMERelationInstrumIf) agentRelation);

        ObjectName newMeObjectName = null;
        try {
            newMeObjectName = new ObjectName(newMeInstanceId);
            // The MBean is registered before the relation is added. If the relation service
            // rejects the relation, the catch below unregisters this MBean again.
            mbs.registerMBean(newMeExporter, newMeObjectName);
        } catch (Exception ex) {
            throw new MfManagedElementServerException("Could not register ME MBean: " +
                    ex.getMessage());
        }

        // Register the new relation in relation service
        try {
            relationService.addRelation(newRelExporter);
        } catch (Exception ex) {
            try {
                mbs.unregisterMBean(newMeObjectName);
            } catch (Exception ignoreEx) {
            }

            ex.printStackTrace();
            throw new MfManagedElementServerException("Model not respected or duplicate relation: " +
                    ex.getMessage());
        }

        // Implement activation supports if needed
        try {
            // Completion runs only after the relation is in place, with the source's instance ID
            // as the caption and the new interface as the caption class.
            completeOperationsIfNeeded(newMeExporter, newInstrum, name,
                    destinationType, srcExporter.getInstanceID(), newMeClass);
        } catch (MfManagedElementServerException ex) {
            throw ex;
        }

        if (newInstrum instanceof CMM_ObjectInstrumImpl) {
            CMM_ObjectInstrumImpl newInstrumImpl =
                    (CMM_ObjectInstrumImpl) newInstrum;
            try {
                // The new element takes the source's current monitoring flag rather than
                // EnableMEByDefault.
                newInstrumImpl.setMonitoringEnabled(source.isMonitoringEnabled());
            } catch (Exception ex) {
                throw new MfManagedElementServerException("Could not set monitoring enabled mode:",
                        ex);
            }
        }

        logger.exiting("MfManagedElementServerImpl",
                "createRelationToNewManagedElement");
        // The caller receives the agent relation, through which both the source and the new
        // element can be reached with getSource and getDestination.
        return (MfRelationInstrum) createdRelation;
    }

    // Fills in service and access point names on SAP statistics relation MEs.
    private void updateRelationME(CIM_ManagedElementInstrum instrum, String serviceName, String sapName)
            throws MfManagedElementServerException {
        // Other instrumentation classes pass through unchanged. A failing setter is wrapped.
        if (instrum instanceof CMM_ServiceAccessBySAPStatsInstrumImpl) {
            CMM_ServiceAccessBySAPStatsInstrumImpl statsInstrum =
                    (CMM_ServiceAccessBySAPStatsInstrumImpl) instrum;
            try {
                statsInstrum.setServiceName(serviceName);
                statsInstrum.setSAPName(sapName);
            } catch (Exception ex) {
                throw new MfManagedElementServerException(ex.getMessage());
            }
        }
    }

    public synchronized MfRelationInstrum createRelationToNewManagedElement(CIM_ManagedElementInstrum source,
            MfRelationInfo relation, MfManagedElementInfo destination) throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl",
                "createRelationToNewManagedElement", new Object[] { source,
                relation, destination });

        checkIsAllowedNow(new int[] {
            STARTED_STATE, PUBLISHED_STATE
        }, "Server is not started.");

        // Check request validity and setup parameters
        if (source == null) {
            throw new MfManagedElementServerException(
                    "Source managed element object is null!");
        }

        MfManagedElementServerInstrumentation servSource =
            (MfManagedElementServerInstrumentation) source;

        // Only sources created by this server may have new elements created under them.
        if (!servSource.getMEServer().equals(this)) {
            throw new MfManagedElementServerException(
                    "Source managed element not handled by this managed element server!");
        }

        MfMonitoredInstrumentationObject srcExporter = servSource.getExporterMBean();
        if (srcExporter == null) {
            throw new MfManagedElementServerException(
                    "No matching exporter object for this source managed element!");
        }

        if (relation == null) {
            throw new MfManagedElementServerException(
                    "Relation information is null!");
        }

        MfRelationType relationType = relation.getType();
        if (relationType == null) {
            throw new MfManagedElementServerException("Relation type is null!");
        }

        HashMap relationInitPropValues = relation.getInitialParameters();

        if (destination == null) {
            throw new MfManagedElementServerException(
                    "Destination managed element information is null!");
        }

        MfManagedElementType destType = destination.getType();
        if (destType == null) {
            throw new MfManagedElementServerException(
                    "Destination managed element type is null!");
        }

        String destName = destination.getName();
        if (destName == null) {
            throw new MfManagedElementServerException(
                    "Destination managed element name is null!");
        }

        // The relation must be containment and the destination an ordinary element. Relation
        // elements are refused and must go through the other overload, which takes their name from
        // a matching relation.
        if (!isContainment(relationType)) {
            throw new MfManagedElementServerException("Unsupported relation type: " +
                    relationType +
                    " This method requires a containment relation.");
        }

        if (isRelationME(destType)) {
            throw new MfManagedElementServerException("Unsupported managed element type: " +
                    destType +
                    ". Use createRelationToNewManagedElement with a MfRelationManagedElementInfo as parameter.");
        }

        // Grab managed element information
        Class meClass = getMeMbeanClass(destType);
        if (meClass == null) {
            throw new MfManagedElementServerException("Could not retrieve a class for the destination ME type!: " +
                    destType);
        }

        // Generate instanceID for the new managed element
        String newMeInstanceId = null;
        try {
            String nqClassName = cleanupClassName(meClass.getName());
            // The new element's ID uses the caller's destName, unlike the relation-element
            // overload, which builds the name from the matching relation.
            newMeInstanceId = MfInstanceIdFactory.computeInstanceId(productCodeName, productPrefix,
                    nqClassName, destName, null);
        } catch (Exception ex) {
            throw new MfManagedElementServerException(ex.getMessage());
        }

        Class<?> newInstrumClass = getMeInstrumObjectClass(destType);
        if (newInstrumClass == null) {
            throw new MfManagedElementServerException("Could not retrieve an instrum class for this ME type!: " +
                    destType);
        }

        // Create new ME instrumentation:
        CIM_ManagedElementInstrum newInstrum = null;
        try {
            // newInstance requires an accessible no-argument constructor; the result must also
            // implement MfManagedElementServerInstrumentation.
            newInstrum = (CIM_ManagedElementInstrum) newInstrumClass.newInstance();
        } catch (Exception ex) {
            throw new MfManagedElementServerException("Could not create instrum object:" +
                    ex.getMessage());
        }

        MfManagedElementServerInstrumentation servDestination =
            (MfManagedElementServerInstrumentation) newInstrum;

        // Initialize connection with server
        servDestination.setMEServer(this);

        // Create the exporter MBean for the new ME instrumentation
        MfInstrumentationMBean destinationMbean =
                new MfInstrumentationMBean(meClass, newInstrum, newMeInstanceId);
        // The exporter is attached before the Relation is built, because the Relation links
        // exporters.
        servDestination.setExporterMBean(destinationMbean);

        // Create the relation object that will link both ME's.
        Class<?> relType = getRelationClass(relationType);
        if (relType == null) {
            throw new MfManagedElementServerException("Could not retrieve a class for this relation type!: " +
                    relationType);
        }

        Relation relation2 = null;

        try {
            // The source exporter and the new exporter become the ends of a relation tagged with
            // myGUID.
            relation2 = new Relation(srcExporter, destinationMbean,
                    (Class) relType, relationInitPropValues,
                    myGUID);
        } catch (Exception ex) {
            throw new MfManagedElementServerException("Cannot create requested relation!: " +
                    ex.getMessage());
        }

        // Interoperability support:
        MfRelationInstrumImpl agentRelation2 =
                new MfRelationInstrumImpl(source, newInstrum);
        MfMERelationInstrumIf createdRelation =
                (MfMERelationInstrumIf) agentRelation2;
        createdRelation.setMEServer(this);

        createdRelation.setExporter(relation2);

        // The Relation and the agent relation are linked both ways before registration.
        relation2.setDelegate((MfMERelationInstrumIf) agentRelation2);

        ObjectName newMeObjectName = null;
        try {
            newMeObjectName = new ObjectName(newMeInstanceId);
            // Registration comes before the relation service call, and a rejected relation causes
            // the unregistration below.
            mbs.registerMBean(destinationMbean, newMeObjectName);
        } catch (Exception ex) {
            throw new MfManagedElementServerException("Could not register ME MBean: " +
                    ex.getMessage());
        }

        // Register the new relation in relation service
        try {
            relationService.addRelation(relation2);
        } catch (Exception ex) {
            try {
                mbs.unregisterMBean(newMeObjectName);
            } catch (Exception iex) {
            }

            ex.printStackTrace();
            throw new MfManagedElementServerException("Model not respected or duplicate relation: " +
                    ex.getMessage());
        }

        // Implement activation supports if needed
        try {
            // The caption uses the source's instance ID and the caption class is meClass, so a
            // statistical, log or setting element gets "<interface short name> for <source ID>".
            completeOperationsIfNeeded(destinationMbean, newInstrum, destName, destType,
                    srcExporter.getInstanceID(), meClass);
        } catch (MfManagedElementServerException ex) {
            throw ex;
        }

        if (newInstrum instanceof CMM_ObjectInstrumImpl) {
            CMM_ObjectInstrumImpl newInstrumImpl =
                    (CMM_ObjectInstrumImpl) newInstrum;
            try {
                // Copies the source's current monitoring flag.
                newInstrumImpl.setMonitoringEnabled(source.isMonitoringEnabled());
            } catch (Exception ex) {
                throw new MfManagedElementServerException("Could not set monitoring enabled mode:",
                        ex);
            }
        }

        logger.exiting("MfManagedElementServerImpl",
                "createRelationToNewManagedElement");
        return (MfRelationInstrum) createdRelation;
    }



    public synchronized MfRelationInstrum createManagedElementFromExternalRelation(
        MfRemoteManagedElementInfo info, MfRelationInfo relationInfo, MfManagedElementInfo destinationInfo)
        throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl",
            "createManagedElementFromExternalRelation",
            new Object[] {
                info, relationInfo, destinationInfo
            });
        // Same state rule as the other creation methods.
        checkIsAllowedNow(new int[] {
                STARTED_STATE,
                PUBLISHED_STATE
            }, "Server is not started.");
        if (info == null)
            throw new MfManagedElementServerException("Source remote managed element information is null!");
        MfManagedElementType type = info.getType();
        if (type == null)
            throw new MfManagedElementServerException("Source remote managed element type is null!");
        String sourceName = info.getName();
        if (sourceName == null)
            throw new MfManagedElementServerException("Source remote managed element name is null!");
        String sourceProductCodeName = info.getProductCodeName();
        if (sourceProductCodeName == null)
            throw new MfManagedElementServerException("Source remote managed element product code name is null!");
        String sourceProductPrefix = info.getProductPrefix();
        if (sourceProductPrefix == null)
            throw new MfManagedElementServerException("Source remote managed element product prefix is null!");
        if (relationInfo == null)
            throw new MfManagedElementServerException("Relation information is null!");
        MfRelationType relationType = relationInfo.getType();
        if (relationType == null)
            throw new MfManagedElementServerException("Relation type is null!");
        HashMap initialParameters = relationInfo.getInitialParameters();
        if (destinationInfo == null)
            throw new MfManagedElementServerException("Destination managed element information is null!");
        MfManagedElementType destinationType = destinationInfo.getType();
        if (destinationType == null)
            throw new MfManagedElementServerException("Destination managed element type is null!");
        String destinationName = destinationInfo.getName();
        if (destinationName == null)
            throw new MfManagedElementServerException("Destination managed element name is null!");
        // Only a containment relation may create its destination, as in the other methods that
        // create an element through a relation.
        if (!isContainment(relationType))
            throw new MfManagedElementServerException(
                "Unsupported relation type: "
                    + relationType
                    + " "
                    + "This method requires a containment relation.");
        // Relation elements need a matching relation to be named, so they are refused here.
        if (isRelationME(destinationType)) {
            throw new MfManagedElementServerException(
                "Unsupported managed element type: "
                    + destinationType
                    + ". Use createRelationToNewManagedElement with a MfRelationManagedElementInfo as parameter.");
        }
        Class destinationMbeanClass = getMeMbeanClass(destinationType);
        if (destinationMbeanClass == null)
            throw new MfManagedElementServerException(
                "Could not retrieve a class for the destination ME type!: "
                    + destinationType);
        String destinationInstanceId = null;
        try {
            String className = cleanupClassName(destinationMbeanClass.getName());
            // the destination element belongs to this server's product
            destinationInstanceId = MfInstanceIdFactory.computeInstanceId(productCodeName, productPrefix, className,
                destinationName, null);
        } catch (Exception e) {
            throw new MfManagedElementServerException(e.getMessage());
        }
        Class instrumClass = getMeInstrumObjectClass(destinationType);
        if (instrumClass == null)
            throw new MfManagedElementServerException(
                "Could not retrieve an instrum class for this ME type!: "
                    + destinationType);
        CIM_ManagedElementInstrum instrum = null;
        try {
            instrum = (CIM_ManagedElementInstrum) instrumClass.newInstance();
        } catch (Exception e) {
            throw new MfManagedElementServerException("Could not create instrum object:" + e.getMessage());
        }
        // This assignment compiles without a cast, which shows that CIM_ManagedElementInstrum
        // extends MfManagedElementServerInstrumentation.
        MfManagedElementServerInstrumentation instrumentation = instrum;
        instrumentation.setMEServer(this);
        MfInstrumentationMBean mbean = new MfInstrumentationMBean(destinationMbeanClass,
            instrum, destinationInstanceId);
        instrumentation.setExporterMBean(mbean);
        // The source type is looked up in the local type table, and its ID is built below with the
        // remote product's code name and prefix.
        Class sourceMbeanClass = getMeMbeanClass(type);
        if (sourceMbeanClass == null)
            throw new MfManagedElementServerException(
                "Could not retrieve a class for the source ME type!: "
                    + type);
        String sourceInstanceId = null;
        try {
            String sourceClassName = cleanupClassName(sourceMbeanClass.getName());
            // the source element belongs to the remote product
            sourceInstanceId = MfInstanceIdFactory.computeInstanceId(sourceProductCodeName, sourceProductPrefix,
                sourceClassName, sourceName, null);
        } catch (Exception e) {
            throw new MfManagedElementServerException(e.getMessage());
        }
        Class relationClass = getRelationClass(relationType);
        if (relationClass == null)
            throw new MfManagedElementServerException(
                "Could not retrieve a class for this relation type!: "
                    + relationType);
        Relation relation = null;
        try {
            // The source end is an ID string and the destination is the new exporter, the reverse
            // of createRelationToExternalManagedElement.
            relation = new Relation(sourceInstanceId, mbean, relationClass, initialParameters, myGUID);
        } catch (Exception e) {
            throw new MfManagedElementServerException("Cannot create requested relation!: " + e.getMessage());
        }
        // The agent relation has a null source, because the source element belongs to another
        // product and has no local instrumentation.
        MfRelationInstrumImpl relationInstrum = new MfRelationInstrumImpl(null, instrum);
        MfMERelationInstrumIf meRelationInstrum = (MfMERelationInstrumIf) relationInstrum;
        meRelationInstrum.setMEServer(this);
        meRelationInstrum.setExporter(relation);
        relation.setDelegate(meRelationInstrum);
        ObjectName objectName = null;
        try {
            objectName = new ObjectName(destinationInstanceId);
            // The destination MBean is registered before the relation is added, and is
            // unregistered again if the relation is rejected.
            mbs.registerMBean(mbean, objectName);
        } catch (Exception e) {
            throw new MfManagedElementServerException(
                "Could not register ME MBean: "
                    + e.getMessage());
        }
        try {
            relationService.addRelation(relation);
        } catch (Exception e) {
            try {
                mbs.unregisterMBean(objectName);
            } catch (Exception ignored) {
                // best-effort cleanup of the MBean registered above
            }
            e.printStackTrace();
            throw new MfManagedElementServerException(
                "Model not respected or duplicate relation: "
                    + e.getMessage());
        }
        try {
            // The caption uses the remote source's computed ID.
            completeOperationsIfNeeded(mbean,
                instrum, destinationName, destinationType, sourceInstanceId, destinationMbeanClass);
        } catch (MfManagedElementServerException e) {
            throw e;
        }
        if (instrum instanceof CMM_ObjectInstrumImpl) {
            CMM_ObjectInstrumImpl cmmInstrum = (CMM_ObjectInstrumImpl) instrum;
            try {
                // With a remote source there is no local monitoring flag to copy, so the server
                // default applies.
                cmmInstrum.setMonitoringEnabled(enableMEByDefault);
            } catch (Exception e) {
                throw new MfManagedElementServerException("Could not set monitoring enabled mode:", e);
            }
        }
        logger.exiting("MfManagedElementServerImpl",
            "createManagedElementFromExternalRelation");
        return relationInstrum;
    }

    public synchronized MfRelationInstrum createRelationFromExternalManagedElement(
        MfRemoteManagedElementInfo info, MfRelationInfo relationInfo, CIM_ManagedElementInstrum instrum)
        throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl",
            "createRelationFromExternalManagedElement",
            new Object[] {
                info, relationInfo, instrum
            });
        checkIsAllowedNow(new int[] {
                STARTED_STATE,
                PUBLISHED_STATE
            }, "Server is not started.");
        if (info == null)
            throw new MfManagedElementServerException("Source remote managed element information is null!");
        MfManagedElementType type = info.getType();
        if (type == null)
            throw new MfManagedElementServerException("Source remote managed element type is null!");
        String sourceName = info.getName();
        if (sourceName == null)
            throw new MfManagedElementServerException("Source remote managed element name is null!");
        String sourceProductCodeName = info.getProductCodeName();
        if (sourceProductCodeName == null)
            throw new MfManagedElementServerException("Source remote managed element product code name is null!");
        String sourceProductPrefix = info.getProductPrefix();
        if (sourceProductPrefix == null)
            throw new MfManagedElementServerException("Source remote managed element product prefix is null!");
        if (relationInfo == null)
            throw new MfManagedElementServerException("Relation information is null!");
        MfRelationType relationType = relationInfo.getType();
        if (relationType == null)
            throw new MfManagedElementServerException("Relation type is null!");
        HashMap initialParameters = relationInfo.getInitialParameters();
        if (instrum == null)
            throw new MfManagedElementServerException("Destination managed element object is null!");
        // Only the local destination is checked for ownership and for an exporter; the remote
        // source is described by info alone.
        MfManagedElementServerInstrumentation instrumentation = instrum;
        if (!instrumentation.getMEServer().equals(this))
            throw new MfManagedElementServerException("Destination managed element not handled by this managed element server!");
        MfMonitoredInstrumentationObject exporterMBean = instrumentation
            .getExporterMBean();
        if (exporterMBean == null)
            throw new MfManagedElementServerException("No matching exporter object for this destination managed element!");
        Class sourceMbeanClass = getMeMbeanClass(type);
        if (sourceMbeanClass == null)
            throw new MfManagedElementServerException(
                "Could not retrieve a class for the source ME type!: "
                    + type);
        String sourceInstanceId = null;
        try {
            String className = cleanupClassName(sourceMbeanClass.getName());
            // The remote ID is built from the remote product's code name and prefix and the local
            // type table.
            sourceInstanceId = MfInstanceIdFactory.computeInstanceId(sourceProductCodeName, sourceProductPrefix,
                className, sourceName, null);
        } catch (Exception e) {
            throw new MfManagedElementServerException(e.getMessage());
        }
        Class relationClass = getRelationClass(relationType);
        if (relationClass == null)
            throw new MfManagedElementServerException(
                "Could not retrieve a class for this relation type!: "
                    + relationType);
        Relation relation = null;
        try {
            // Links the remote source ID to the existing destination exporter. No MBean is
            // created, so a rejected relation needs no cleanup.
            relation = new Relation(sourceInstanceId, exporterMBean, relationClass, initialParameters, myGUID);
        } catch (Exception e) {
            throw new MfManagedElementServerException("Cannot create requested relation!: " + e.getMessage());
        }
        // The agent relation has a null source, as in createManagedElementFromExternalRelation.
        MfRelationInstrumImpl relationInstrum = new MfRelationInstrumImpl(null, instrum);
        MfMERelationInstrumIf meRelationInstrum = (MfMERelationInstrumIf) relationInstrum;
        meRelationInstrum.setMEServer(this);
        meRelationInstrum.setExporter(relation);
        relation.setDelegate(meRelationInstrum);
        try {
            relationService.addRelation(relation);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MfManagedElementServerException(
                "Model not respected or duplicate relation: "
                    + e.getMessage());
        }
        logger.exiting("MfManagedElementServerImpl",
            "createRelationFromExternalManagedElement");
        return relationInstrum;
    }

    public synchronized void initialize(File file, Hashtable ctx)
        throws MfManagedElementServerException {
        // Checked here as well, so a second call fails before the file is read;
        // initialize(Properties) repeats the check.
        checkIsAllowedNow(new int[] {
                ENTRY_STATE
            }, "Cannot initialize twice.");
        // A null file means no properties at all, so every property takes its default value.
        if (file == null)
            initialize((Properties) null, ctx);
        else {
            Properties properties = new Properties();
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new MfManagedElementServerException(
                    "File "
                        + file.getName()
                        + " does not exist.");
            } catch (SecurityException e) {
                throw new MfManagedElementServerException(
                    "No rights to access file "
                        + file.getName()
                        + ".");
            }
            try {
                // Properties.load reads the standard key=value properties text format.
                properties.load(stream);
            } catch (IOException e) {
                throw new MfManagedElementServerException(
                    "Error reading file "
                        + file.getName()
                        + ".");
            }
            try {
                stream.close();
            } catch (IOException e) {
                throw new MfManagedElementServerException(
                    "Error closing file "
                        + file.getName()
                        + ".");
            }
            // The nested call is also synchronized on this instance. Java lets the same thread
            // re-enter a monitor it already holds.
            initialize(properties, ctx);
        }
    }

    public synchronized void initialize(Properties properties,
        Hashtable ctx) throws MfManagedElementServerException {
        checkIsAllowedNow(new int[] {
                ENTRY_STATE
            }, "Cannot initialize twice.");
        // Null properties are treated as empty, but a null context is an error, because the
        // product prefix, code name, name and collection ID are all required.
        if (properties == null)
            properties = new Properties();
        if (ctx == null)
            throw new MfManagedElementServerException("Context is null.");
        // Properties are read before the context. The product-specific logger from initContext is
        // therefore not in place while the properties are parsed, and computeConfigString logs
        // through it afterwards.
        initProperties(properties);
        initContext(ctx);
        logger.finest(computeConfigString());
        // The state changes only if both readers succeed. A bad property or context value leaves
        // the server in ENTRY_STATE, so initialize can be called again.
        computeNewState(INITIALIZED_EVENT);
        logger.exiting("MfManagedElementServerImpl", "initialize");
        return;
    }

    private void initProperties(Properties properties)
        throws MfManagedElementServerException {
        // Booleans are parsed strictly by parseBoolean, so any value other than true or false, in
        // any letter case, stops initialization.
        String htmlAdaptorValue = properties
            .getProperty("ENABLE_HTML_ADAPTOR");
        if (htmlAdaptorValue == null)
            enableHtmlAdaptor = false;
        else
            enableHtmlAdaptor = parseBoolean(htmlAdaptorValue);
        if (enableHtmlAdaptor) {
            String portValue = properties
                .getProperty("HTML_ADAPTOR_PORT");
            if (portValue != null)
                try {
                    // For example, HTML_ADAPTOR_PORT=9090 sets port 9090. A value that cannot be
                    // parsed throws, and without the property the port stays at 8082.
                    htmlAdaptorPort = Integer.parseInt(portValue);
                } catch (NumberFormatException e) {
                    throw new MfManagedElementServerException(
                        "Cannot understand requested HTML adaptor port: "
                            + e.getMessage(),
                        e);
                }
        }
        String value = properties
            .getProperty("SecuredPrivateDiscovery");
        if (value == null)
            securedPrivateDiscovery = false;
        else
            securedPrivateDiscovery = parseBoolean(value);
        value = properties
            .getProperty("PrivateConnectorServerUrl");
        if (value == null)
            try {
                originalPrivateConnectorServerUrl = new JMXServiceURL("service:jmx:rmi://");
            } catch (Exception e) {
                throw new MfManagedElementServerException(
                    "Cannot initialize: invalid private connector server url: "
                        + e.getMessage(),
                    e);
            }
        else
            try {
                originalPrivateConnectorServerUrl = new JMXServiceURL(value);
            } catch (Exception e) {
                throw new MfManagedElementServerException(
                    "Cannot initialize: invalid private connector server url: "
                        + value);
            }
        value = properties
            .getProperty("SecuredPrivateConnectorServer");
        if (value == null)
            securedPrivateConnectorServer = false;
        else
            securedPrivateConnectorServer = parseBoolean(value);
        // In secured mode, the mode, the keystore path and password, and the truststore path and
        // password are all required. For example, a keystore path that names a directory fails
        // checkForPath, which requires a regular file.
        if (securedPrivateConnectorServer) {
            privateConnectorServerSecurityMode = properties
                .getProperty("PrivateConnectorServerSecurityMode");
            if (privateConnectorServerSecurityMode == null)
                throw new MfManagedElementServerException("Cannot initialize: required private connector server security mode");
            // ssl, in any letter case, is the only security mode accepted.
            if (privateConnectorServerSecurityMode.compareToIgnoreCase("ssl") != 0)
                throw new MfManagedElementServerException(
                    "Cannot initialize: invalid private connector server security mode: "
                        + privateConnectorServerSecurityMode);
            value = properties
                .getProperty("PrivateConnectorServerKeystorePath");
            if (value == null)
                throw new MfManagedElementServerException("Cannot initialize: required private connector server keystore path");
            if (!checkForPath(value, true))
                throw new MfManagedElementServerException("Cannot initialize: private connector server keystore is not an existing file");
            privateConnectorServerKeystorePath = new File(value);
            privateConnectorServerKeystorePassword = properties
                .getProperty("PrivateConnectorServerKeystorePassword");
            // An empty password is refused in the same way as an absent one.
            if (privateConnectorServerKeystorePassword == null || privateConnectorServerKeystorePassword.length() <= 0)
                throw new MfManagedElementServerException("Cannot initialize: required private connector server keystore password");
            value = properties
                .getProperty("PrivateConnectorServerTruststorePath");
            if (value == null)
                throw new MfManagedElementServerException("Cannot initialize: required private connector server truststore path");
            if (!checkForPath(value, true))
                throw new MfManagedElementServerException("Cannot initialize: private connector server truststore is not an existing file");
            privateConnectorServerTruststorePath = new File(value);
            privateConnectorServerTruststorePassword = properties
                .getProperty("PrivateConnectorServerTruststorePassword");
            if (privateConnectorServerTruststorePassword == null || privateConnectorServerTruststorePassword.length() <= 0)
                throw new MfManagedElementServerException("Cannot initialize: required private connector server truststore password");
        }
        // EnableMEByDefault defaults to true.
        value = properties.getProperty("EnableMEByDefault");
        if (value == null)
            enableMEByDefault = true;
        else
            enableMEByDefault = parseBoolean(value);
        // Instrumentation overrides are read from the same properties object, keyed by managed
        // element type.
        loadInstrumClasses(properties);
        logger.exiting("MfManagedElementServerImpl", "initProperties");
    }

    //
    // Read initialization context
    //
    private void initContext(Hashtable ctx) throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "initContext", ctx);
        // Each context value is cast to String, so a value of another class throws
        // ClassCastException. Each must also be non-empty.
        productPrefix = (String) ctx.get("ProductPrefix");
        if (productPrefix == null || productPrefix.length() <= 0)
            throw new MfManagedElementServerException("Cannot initialize: required product prefix");
        productCodeName = (String) ctx.get("ProductCodeName");
        if (productCodeName == null || productCodeName.length() <= 0)
            throw new MfManagedElementServerException("Cannot initialize: required product code name");
        productName = (String) ctx.get("ProductName");
        if (productName == null || productName.length() <= 0)
            throw new MfManagedElementServerException("Cannot initialize: required product name");
        productCollectionId = (String) ctx.get("ProductCollectionId");
        if (productCollectionId == null || productCollectionId.length() <= 0)
            throw new MfManagedElementServerException("Cannot initialize: required product collection id");
        // A collection ID that is not an existing directory only logs a warning and does not stop
        // initialization.
        if (!checkForPath(productCollectionId, false)) {
            logger.warning("!!! Collection id: "
                + productCollectionId
                + ", is not an existing directory !!!");
        }
        // get logger after init. of collection id
        String loggerSuffix = productCodeName + "_" + productCollectionId + "_" + productPrefix;
        // For example, code name pc, collection ID c1 and prefix px give the logger name
        // server.pc_c1_px.
        logger = MfLogService.getLogger("server." + loggerSuffix);
        // enable/disable remote monitoring
        String remoteMonitoringValue = (String) ctx.get("EnableRemoteMonitoring");
        // Remote monitoring is off unless the context says true. When it is on, the JVM MBeans,
        // the default relations and the relations to the JVM are left out.
        if (remoteMonitoringValue == null)
            enableRemoteMonitoring = false;
        else
            enableRemoteMonitoring = parseBoolean(remoteMonitoringValue);
        logger.exiting("MfManagedElementServerImpl", "initContext");
    }

    /**
     * With isFilePath true, requires an existing regular file; with false, an existing directory.
     * A null path gives false through the NullPointerException caught from the File constructor.
     */
    private boolean checkForPath(String path, boolean isFilePath) {
        File file = null;
        try {
            file = new File(path);
        } catch (NullPointerException e) {
            return false;
        }
        if (isFilePath) {
            return file.isFile();
        }
        return file.isDirectory();
    }

    /**
     * Builds a multi-line summary of the settings for the finest log level. A password prints as
     * asterisks when it is set and as null otherwise, so its value never appears in the text.
     */
    private String computeConfigString() {
        logger.entering("MfManagedElementServerImpl", "computeConfigString");

        StringBuffer result = new StringBuffer();

        result.append("\n###################################################################################\n");
        result.append("USING FOLLOWING CONFIGURATION PARAMETERS:");
        result.append("\n----------------------------------- Context ------------------------------------\n");
        result.append("ProductPrefix");
        result.append(" = ");
        result.append(productPrefix);
        result.append("\n");
        result.append("ProductCodeName");
        result.append(" = ");
        result.append(productCodeName);
        result.append("\n");
        result.append("ProductName");
        result.append(" = ");
        result.append(productName);
        result.append("\n");
        result.append("ProductCollectionId");
        result.append(" = ");
        result.append(productCollectionId);
        result.append("\n");
        result.append("EnableRemoteMonitoring");
        result.append(" = ");
        result.append(enableRemoteMonitoring);
        result.append("\n----------------------------------- Public properties ------------------------------------\n");
        result.append("SecuredPrivateDiscovery");
        result.append(" = ");
        result.append(securedPrivateDiscovery);
        result.append("\n");
        result.append("PrivateConnectorServerUrl");
        result.append(" = ");
        result.append(originalPrivateConnectorServerUrl); 
        result.append("\n");
        result.append("SecuredPrivateConnectorServer");
        result.append(" = ");
        result.append(securedPrivateConnectorServer); 
        result.append("\n");
        result.append("PrivateConnectorServerSecurityMode");
        result.append(" = ");
        result.append(privateConnectorServerSecurityMode); 
        result.append("\n");
        result.append("PrivateConnectorServerKeystorePath"); 
        result.append(" = ");
        result.append(privateConnectorServerKeystorePath); 
        result.append("\n");
        result.append("PrivateConnectorServerKeystorePassword"); 
        result.append(" = ");
        // Passwords are masked
        result.append(privateConnectorServerKeystorePassword == null ? null : "********"); 
        result.append("\n");
        result.append("PrivateConnectorServerTruststorePath");
        result.append(" = ");
        result.append(privateConnectorServerTruststorePath); 
        result.append("\n");
        result.append("PrivateConnectorServerTruststorePassword");
        result.append(" = ");
        result.append(privateConnectorServerTruststorePassword == null ? null : "********"); 
        result.append("\n");
        result.append("EnableMEByDefault");
        result.append(" = ");
        result.append(enableMEByDefault);
        result.append("\n----------------------------------- Private properties ------------------------------------\n");
        result.append("ENABLE_HTML_ADAPTOR");
        result.append(" = ");
        result.append(enableHtmlAdaptor);
        result.append("\n");
        result.append("HTML_ADAPTOR_PORT");
        result.append(" = ");
        result.append(htmlAdaptorPort);
        result.append("\n----------------------------------- Other information ------------------------------------\n");
        result.append("VM MODE = ");
        // Reports the static VM mode chosen when the class loaded, which is the same for all
        // instances.
        if (onePointFourVm) result.append("1.4");
        else result.append("1.5 or higher");
        result.append("\n###################################################################################\n");

        logger.exiting("MfManagedElementServerImpl", "computeConfigString");

        return result.toString();
    }

    /* Some String => boolean parser */
    private boolean parseBoolean(String value) throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "parseBoolean");

        boolean result = true;

        // The comparison ignores case, so TRUE and False are both accepted. A null value would
        // throw NullPointerException, but every caller checks for null first.
        if (value.compareToIgnoreCase("true") == 0) result = true;
        else if (value.compareToIgnoreCase("false") == 0) result = false;
        else throw new MfManagedElementServerException("Cannot initialize: wrong boolean value: " + value);

        return result;
    }

    /**
     * A new EM GUID is computed each time (it is called at each start).
     */
    private String computeNewGUID() {
        logger.entering("MfManagedElementServerImpl", "computeNewGUID");

        // Called at the beginning of both start methods, so each run gets a new GUID, and
        // relations from an earlier run do not carry the current one.
        String result = makeGUID(this);

        logger.exiting("MfManagedElementServerImpl", "computeNewGUID", result);

        return result;
    }

    /**
     * Computes a 32 hex digit instance ID from the current time, the local
     * host address, the identity hash code of the given object and a random
     * number.
     *
     * @param thes - object whose identity hash code goes into the ID.
     *
     * @return The computed ID.
     */
    private static synchronized String makeGUID(Object thes) {

        // The method is static and synchronized, so the one-time setup of rndGenerator and inetHex
        // happens once per class even when servers start concurrently.
        if (rndGenerator == null) {
            rndGenerator = new Random();

            byte[] bytes;
            try {
                bytes = InetAddress.getLocalHost().getAddress();
                StringBuffer sb = new StringBuffer();
                String hex = null;
                for (int i = 0; i < bytes.length; i++) {
                    // Each address byte is masked to 0..255 and written as two hex digits. For
                    // example, the bytes 10, 0, 0, 1 give 0a000001.
                    hex = Integer.toHexString(0xFF & bytes[i]);
                    if (hex.length() == 1) {
                        sb.append('0');
                    }
                    sb.append(hex);
                }
                inetHex = sb.toString();
            } catch (UnknownHostException e) {
                // inetHex stays unset when the local host cannot be resolved
            }
        }

        // The parts are inserted into a buffer of zeros at offsets computed from each hex string's
        // length, and the result is cut to 32 characters at the end.
        StringBuffer result =
                new StringBuffer("000000000000000000000000000000000");
        String hex = Integer.toHexString((int)System.currentTimeMillis() & 0xFFFFFFFF);
        result.insert(8-hex.length(), hex);
        hex = inetHex; // Restore pre-computed value
        result.insert(8, hex);
        // Mixes in the identity hash code of the server instance, alongside the time, the host
        // address and a random number.
        hex = Integer.toHexString(System.identityHashCode(thes));
        result.insert(24-hex.length(), hex);
        // A random int from the shared generator is the last part inserted.
        hex = Integer.toHexString(rndGenerator.nextInt());
        result.insert(32-hex.length(), hex);

        // Just in case...
        result.setLength(32);

        return result.toString();

     }

    /**
     * Returns a new empty info object for the caller to fill in. It reads no server state and
     * takes no lock.
     */
    public MfRemoteManagedElementInfo makeRemoteManagedElementInfo() throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "makeRemoteManagedElementInfo");

        MfRemoteManagedElementInfoImpl result = new MfRemoteManagedElementInfoImpl();

        logger.exiting("MfManagedElementServerImpl", "makeRemoteManagedElementInfo");

        return result;
    }

    /**
     * Same as makeRemoteManagedElementInfo, for local element descriptions.
     */
    public MfManagedElementInfo makeManagedElementInfo() throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "makeManagedElementInfo");

        MfManagedElementInfoImpl result = new MfManagedElementInfoImpl();

        logger.exiting("MfManagedElementServerImpl", "makeManagedElementInfo");

        return result;
    }

    /**
     * Same pattern, for the relation-element descriptions used by the MfRelationManagedElementInfo
     * overload.
     */
    public MfRelationManagedElementInfo makeRelationManagedElementInfo() throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "makeRelationManagedElementInfo");

        MfRelationManagedElementInfoImpl result = new MfRelationManagedElementInfoImpl();

        logger.exiting("MfManagedElementServerImpl", "makeRelationManagedElementInfo");

        return result;
    }

    /**
     * Same pattern, for relation type and initial parameters.
     */
    public MfRelationInfo makeRelationInfo() throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "makeRelationInfo");

        MfRelationInfoImpl result = new MfRelationInfoImpl();

        logger.exiting("MfManagedElementServerImpl", "makeRelationInfo");

        return result;
    }

    /**
     * Publishes through this server's own connector server. Its address is known only after
     * startConnectorServer has run, so discovery is started second.
     */
    public synchronized void publish() throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "publish");

        // Publish method can only be called when the server is started
        checkIsAllowedNow( new int[] { STARTED_STATE }, "Server is not started or already published.");

        // Start connector server
        startConnectorServer();

        // Start private discovery
        startDiscoveryPrivateData();

        // Publish OK
        privateConnectorServer = true;
        // privateConnectorServer is set to true, so stop also stops the connector server.
        computeNewState(PUBLISHED_EVENT);

        logger.exiting("MfManagedElementServerImpl", "publish");

        return;
    }

    /**
     * Publishes through a connector server run elsewhere. No connector server is created; only a
     * discovery responder announcing the given address and data is started.
     */
    public synchronized void publish(String privateConnectorServerAddress, byte[] privateConnectorServerPasswordFileContents) throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "publish", new Object[] { privateConnectorServerAddress, privateConnectorServerPasswordFileContents });

        // Publish method can only be called when the server is started
        checkIsAllowedNow( new int[] { STARTED_STATE }, "Server is not started or already published.");

        // Fails if told to publish on external connector server when in private mbeanserver mode
        if (privateMBeanServer) {
            // This mode is refused after start(); it needs a server started with
            // start(MBeanServer).
            throw new MfManagedElementServerException("Cannot use public Connector Server with private MBeanServer.");
        }

        // Start public discovery
        startDiscoveryPublicData(privateConnectorServerAddress, privateConnectorServerPasswordFileContents);

        // Publish OK
        privateConnectorServer = false;
        // privateConnectorServer is set to false, so stop does not try to stop a connector server
        // this instance never created.
        computeNewState(PUBLISHED_EVENT);

        logger.exiting("MfManagedElementServerImpl", "publish");

        return;
    }

    /**
     * Same sequence as start(MBeanServer), except for where mbs comes from and the value of
     * privateMBeanServer.
     */
    public synchronized void start() throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "start");

        // Start method can be called either when server is initialized or when it has already been stopped
        checkIsAllowedNow(
            new int[] {
                INITIALIZED_STATE,
                STOPPED_STATE },
            "Server is not initialized or is already started.");

        // Start MBeanServer
        myGUID = computeNewGUID();
        // MBeanServerFactory.createMBeanServer keeps a reference to the new server, which stop
        // releases with releaseMBeanServer. Each start gets a fresh MBeanServer, so its reference
        // count begins at one and the default MBeans are registered again. They are registered
        // before the default relations, which point at them.
        mbs = MBeanServerFactory.createMBeanServer();
        logger.finest("MBeanServer created");

        // Start Web Server
        if (enableHtmlAdaptor)
            startHtmlAdaptor();
        
        // We own the MBeanServer here
        privateMBeanServer = true;

        // Register default MBeans (if needed)
        registerDefaultObjectsMBeansIfNeeded();

        // Create default Relations (if needed)
        createDefaultRelationsIfNeeded();

        // Start OK
        computeNewState(STARTED_EVENT);

        logger.exiting("MfManagedElementServerImpl", "start");

        return;
    }

    /**
     * May also be called after stop, including with a different MBeanServer from the one used
     * before.
     */
    public synchronized void start(MBeanServer externalMBeanServer) throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "start", externalMBeanServer);

        // Start method can be called either when server is initialized or when it has already been stopped
        checkIsAllowedNow(
            new int[] {
                INITIALIZED_STATE,
                STOPPED_STATE },
            "Server is not initialized or is already started.");

        // Sanity check
        if (externalMBeanServer == null) throw new MfManagedElementServerException("MBeanServer is null!");

        // Start MBeanServer
        myGUID = computeNewGUID();
        // The outside server is only referenced. stop leaves it running and unregisters only what
        // this class registered in it.
        mbs = externalMBeanServer;
        logger.finest("External MBeanServer stored");

        // Start Web Server
        if (enableHtmlAdaptor)
            startHtmlAdaptor();

        // We don't own the MBeanServer here
        privateMBeanServer = false;

        // Register default MBeans (if needed)
        registerDefaultObjectsMBeansIfNeeded();

        // Create default Relations (if needed)
        createDefaultRelationsIfNeeded();

        // Start OK
        computeNewState(STARTED_EVENT);

        logger.exiting("MfManagedElementServerImpl", "start");

        return;
    }

    /**
     * Counts starts per MBeanServer in the static mbsRefCount. The first start on an MBeanServer
     * registers the relation service and, in local mode, the JVM MBeans; later starts only raise
     * the count.
     */
    private void registerDefaultObjectsMBeansIfNeeded() throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "registerDefaultObjectsMBeansIfNeeded");

        // Look if default MBeans were already registered on this MBeanServer
        synchronized (mbsRefCount) {
            // Locked on the static map, so two servers starting on the same MBeanServer cannot
            // both find no entry.
            Integer refs = (Integer)mbsRefCount.get(mbs);

            // For example, three servers started on one outside MBeanServer leave a count of 3
            // here, and only the first of them registered anything.
            if (refs == null) {
                logger.finest("First time we start with MBS: " + mbs + ": registering default MBeans.");

                // Store refs
                mbsRefCount.put(mbs, new Integer(1));

                // Always register the Relation Service
                try {
                	// The relation service is registered whether or not remote monitoring is
                	// enabled.
                	mbs.registerMBean(relationService, RelationServiceImpl.objectName);
                } catch (Exception e) {
                    throw new MfManagedElementServerException("Cannot register Relation Service MBean: " + e.getMessage(), e);
                }

                // If remote monitoring is enabled, default MBeans are not registered
                if (!enableRemoteMonitoring) {
                    // Register CMM_JVM
                    ObjectName myOn = null;
                    try {
                        // The ObjectName is built from the precomputed static ID, so the JVM MBean
                        // has the same name in every MBeanServer.
                        myOn = new ObjectName(cmmJvmInstanceId);
                    } catch (Exception e) {
                        throw new MfManagedElementServerException("Cannot compute CMM_JVM ObjectName: " + e.getMessage(), e);
                    }
                    try {
                        mbs.registerMBean(cmmJvmMBean, myOn);
                        myOn = null;
                    } catch (Exception e) {
                        throw new MfManagedElementServerException("Cannot register CMM_JVM MBean: " + e.getMessage(), e);
                    }
                    
                    // Register CMM_Capabilities (for CMM_JVM)
                    try {
                        myOn = new ObjectName(cmmJvmCapaInstanceId);
                    } catch (Exception e) {
                        throw new MfManagedElementServerException("Cannot compute CMM_Capabilities (for CMM_JVM) ObjectName: " + e.getMessage(), e);
                    }
                    try {
                        mbs.registerMBean(cmmJvmCapaMBean, myOn);
                    } catch (Exception e) {
                        throw new MfManagedElementServerException("Cannot register CMM_Capabilities (for CMM_JVM) MBean: " + e.getMessage(), e);
                    }
                    
                    // Register the VM specific stats and setting MBeans
                    if (onePointFourVm) {
                        
                        // Register CMM_JVMStats
                        try {
                            myOn = new ObjectName(cmmJvmStatsInstanceId);
                        } catch (Exception e) {
                            throw new MfManagedElementServerException("Cannot compute CMM_JVMStats ObjectName: " + e.getMessage(), e);
                        }
                        try {
                            mbs.registerMBean(cmmJvmStatsMBean, myOn);
                            myOn = null;
                        } catch (Exception e) {
                            throw new MfManagedElementServerException("Cannot register CMM_JVMStats MBean: " + e.getMessage(), e);
                        }
                        
                        // Register CMM_JVMSetting
                        try {
                            myOn = new ObjectName(cmmJvmSettingInstanceId);
                        } catch (Exception e) {
                            throw new MfManagedElementServerException("Cannot compute CMM_JVMSetting ObjectName: " + e.getMessage(), e);
                        }
                        try {
                            mbs.registerMBean(cmmJvmSettingMBean, myOn);
                        } catch (Exception e) {
                            throw new MfManagedElementServerException("Cannot register CMM_JVMSetting MBean: " + e.getMessage(), e);
                        }
                        
                    } else {
                        
                        // Register CMM_JVMJSR174Stats
                        try {
                            myOn = new ObjectName(cmmJvmJsr174StatsInstanceId);
                        } catch (Exception e) {
                            throw new MfManagedElementServerException("Cannot compute CMM_JVMJSR174Stats ObjectName: " + e.getMessage(), e);
                        }
                        try {
                            mbs.registerMBean(cmmJvmJsr174StatsMBean, myOn);
                            myOn = null;
                        } catch (Exception e) {
                            throw new MfManagedElementServerException("Cannot register CMM_JVMJSR174Stats MBean: " + e.getMessage(), e);
                        }
                        
                        // Register CMM_JVMJSR174Setting
                        try {
                            myOn = new ObjectName(cmmJvmJsr174SettingInstanceId);
                        } catch (Exception e) {
                            throw new MfManagedElementServerException("Cannot compute CMM_JVMJSR174Setting ObjectName: " + e.getMessage(), e);
                        }
                        try {
                            mbs.registerMBean(cmmJvmJsr174SettingMBean, myOn);
                        } catch (Exception e) {
                            throw new MfManagedElementServerException("Cannot register CMM_JVMJSR174Setting MBean: " + e.getMessage(), e);
                        }
                        
                    }
                }
            } else {
                // Integer is immutable, so the count is replaced by a new Integer rather than
                // changed in place.
                int nb = refs.intValue();
                nb++;
                logger.finest(nb + " time we start with MBS: " + mbs);
                refs = new Integer(nb);
                mbsRefCount.put(mbs, refs);
            }

        }

        logger.exiting("MfManagedElementServerImpl", "registerDefaultObjectsMBeansIfNeeded");

        return;
    }

    /**
     * The counterpart of registerDefaultObjectsMBeansIfNeeded. The stop that finds a count of 1
     * removes the entry and unregisters; any other stop only decrements the count.
     */
    private void unregisterDefaultObjectsMBeansIfNeeded() throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "unregisterDefaultObjectsMBeansIfNeeded");

        // Look if this is the last reference to this MBeanServer
        synchronized (mbsRefCount) {
            Integer refs = (Integer)mbsRefCount.get(mbs);

            // A count of 1 means this is the last started server using this MBeanServer.
            if (refs.intValue() == 1) {
                logger.finest("Last time we stop MBS: " + mbs + ": unregistering default MBeans.");

                // Clear refs
                mbsRefCount.remove(mbs);

                // If remote monitoring is enabled, default MBeans were not registered
                if (!enableRemoteMonitoring) {

                    // Unregister the VM specific stats and setting MBeans
                    if (onePointFourVm) {
                        
                        // Unregister CMM_JVMSetting
                        try {
                            // Unregisters the setting, then the stats, then the JVM and its
                            // capabilities, and the relation service last. The first failure
                            // throws and skips the rest.
                            mbs.unregisterMBean(new ObjectName(cmmJvmSettingInstanceId));
                        } catch (Exception e) {
                            throw new MfManagedElementServerException("Cannot unregister CMM_JVMSetting MBean: " + e.getMessage(), e);
                        }
                        
                        // Unregister CMM_JVMStats
                        try {
                            mbs.unregisterMBean(new ObjectName(cmmJvmStatsInstanceId));
                        } catch (Exception e) {
                            throw new MfManagedElementServerException("Cannot unregister CMM_JVMStats MBean: " + e.getMessage(), e);
                        }
                        
                    } else {
                        
                        // Unregister CMM_JVMJSR174Setting
                        try {
                            mbs.unregisterMBean(new ObjectName(cmmJvmJsr174SettingInstanceId));
                        } catch (Exception e) {
                            throw new MfManagedElementServerException("Cannot unregister CMM_JVMJSR174Setting MBean: " + e.getMessage(), e);
                        }
                        
                        // Unregister CMM_JVMJSR174Stats
                        try {
                            mbs.unregisterMBean(new ObjectName(cmmJvmJsr174StatsInstanceId));
                        } catch (Exception e) {
                            throw new MfManagedElementServerException("Cannot unregister CMM_JVMJSR174Stats MBean: " + e.getMessage(), e);
                        }
                        
                    }
                    
                    // Unregister CMM_JVM and CMM_Capabilities (for CMM_JVM)
                    try {
                        mbs.unregisterMBean(new ObjectName(cmmJvmInstanceId));
                    } catch (Exception e) {
                        throw new MfManagedElementServerException("Cannot unregister CMM_JVM MBean: " + e.getMessage(), e);
                    }
                    try {
                        mbs.unregisterMBean(new ObjectName(cmmJvmCapaInstanceId));
                    } catch (Exception e) {
                        throw new MfManagedElementServerException("Cannot unregister CMM_Capabilities (for CMM_JVM) MBean: " + e.getMessage(), e);
                    }
                }
                
                // Unregister Relation Service
                try {
                    // The relation service goes last, mirroring its registration first.
                    mbs.unregisterMBean(RelationServiceImpl.objectName);
                } catch (Exception e) {
                    throw new MfManagedElementServerException("Cannot unregister Relation Service MBean: " + e.getMessage(), e);
                }
            } else {
                // For example, a count of 3 drops to 2, and every MBean stays registered.
                int nb = refs.intValue();
                nb--;
                logger.finest(nb + " references now remaining for MBS: " + mbs);
                refs = new Integer(nb);
                mbsRefCount.put(mbs, refs);
            }

        }

        logger.exiting("MfManagedElementServerImpl", "unregisterDefaultObjectsMBeansIfNeeded");

        return;
    }

    /**
     * Stop the Managed Element Network Server, and free all the resources (i.e
     * discovery responder, security key managers, ...).
     * 
     * @throws MfManagedElementServerException
     *                   if:
     *                   <ul>
     *                   <li>the server is not started.</li>
     *                   <li>an error occurred stopping the server.</li>
     *                   </ul>
     */
    public synchronized void stop() throws MfManagedElementServerException {

        logger.entering("MfManagedElementServerImpl", "stop");

        // stop is legal from STARTED and from PUBLISHED; afterwards start may run again.
        checkIsAllowedNow(new int[] { STARTED_STATE, PUBLISHED_STATE },
                "Server is not started or is already stopped.");

        // Stop the mbean server if private
        if (privateMBeanServer) {
            // A private MBeanServer is released from the factory, and in that mode the connector
            // server is also stopped. With an outside MBeanServer, the connector server is stopped
            // only while privateConnectorServer is true; after publish(String, byte[]) it is
            // false, and no connector server is touched.
            MBeanServerFactory.releaseMBeanServer(mbs);
            // we stop the private connector server
            stopConnectorServer();
        } else if (privateConnectorServer) {
            // stop the private connector server
            stopConnectorServer();
        }

        // Discovery and the HTML adaptor are stopped before the elements are removed.
        stopDiscovery();
        // stop html adapter, if instancied:
        if (enableHtmlAdaptor) {
            stopHtmlAdaptor();
        }

        // Ask the Relation Service for the managed elements related to this
        // server, then unregister and invalidate each of them.

        Object[] outRelArr;

        try {

            logger.finest("Calling removeRelations with MES id: " + myGUID);

            // Each object returned is cast to MfInstrumentationMBean in the loop below, so the
            // relation service is expected to return exporter MBeans.
            outRelArr = relationService.removeRelations((Object) myGUID);

        } catch (InvalidRelationIdException e) {

            e.printStackTrace();

            throw (new MfManagedElementServerException(
                    "Error while removing relations: " + e.getMessage(), 
                    e));
        }

        int nbElem = outRelArr.length;

        String elemName;

        ObjectName outMOName;

        if (nbElem > 0) {

            logger.finest("Some managed elements to invalidate.");

        } else {

            logger.finest("No managed elements to invalidate.");
        }

        // The loop stops at the first ObjectName or unregistration failure. Elements after that
        // point stay registered and valid.
        for (int i = 0; i < nbElem; ++i) {
            outMOName = null;

            // Call Unregister MBean on each MO
            MfInstrumentationMBean inst = (MfInstrumentationMBean) outRelArr[i];

            // The exporter's instance ID is the ObjectName string it was registered under.
            elemName = inst.getInstanceID();

            logger.finest("Removing managed element: " + elemName
                    + " (MES id: " + myGUID + ")");

            try {
                outMOName = new ObjectName(elemName);
            } catch (Exception e) {
                throw new MfManagedElementServerException(
                        "Cannot create object name for: " + elemName + ": "
                                + e.getMessage());
            }

            try {
                // Unregisters from the MBeanServer this run used, which is released earlier in the
                // private case.
                mbs.unregisterMBean(outMOName);
            } catch (Exception e) {
                throw new MfManagedElementServerException(
                    "Cannot unregister: " + elemName + ": " + e.getMessage());
            }

            // invalidate the managed element
            // TODO: move this in RelationService remove relation
            inst.setValid(false);
        }

        // delete any default Relation(s)/Relation type(s)
        deleteDefaultRelationsIfNeeded();

        // delete any remaining default MBean(s) (referenced only in a relation 
        // involving the MES itself).
        unregisterDefaultObjectsMBeansIfNeeded();

        // Cleared only after the default MBeans have been unregistered, because both helpers above
        // use mbs. A later start sets it again.
        mbs = null;

        computeNewState(STOPPED_EVENT);

        logger.exiting("MfManagedElementServerImpl", "stop");
    }

    //<editor-fold defaultstate="collapsed" desc="DISCOVERY (MONITORING) HANDLING">
    private void startDiscoveryPrivateData() throws MfManagedElementServerException {

        // Starts the responder for the private connector server, announcing its final address.
        logger.entering("MfManagedElementServerImpl", "startDiscoveryPrivateData");

        String secInfoUsed;
        // The responder's user data is the text secured or unsecured as bytes, following
        // securedPrivateConnectorServer. The security of the discovery protocol itself follows
        // securedPrivateDiscovery.
        if (securedPrivateConnectorServer) {
            secInfoUsed = "secured";
        } else {
            secInfoUsed = "unsecured";
        }

        try {

            logger.finest("Using private data discovery, security = " + 
                securedPrivateDiscovery);

            // finalPrivateConnectorServerUrl is set by startConnectorServer, so that method must
            // run before this one or toString is called on null.
            discovery = new MfDiscoveryResponder(productName, productCodeName,
                productPrefix, productCollectionId,
                finalPrivateConnectorServerUrl.toString(), 
                secInfoUsed.getBytes(), securedPrivateDiscovery);

        } catch (Exception e) {
            throw (new MfManagedElementServerException(
                    "Cannot instanciate secured discovery: " + e.getMessage()));
        }

        logger.exiting("MfManagedElementServerImpl", "startDiscoveryPrivateData");
    }

    private void startDiscoveryPublicData(String publicationUri,
            byte[] discoveryUserData) throws MfManagedElementServerException {

        logger.entering("MfManagedElementServerImpl", "startDiscoveryPublicData", 
                new Object[] { publicationUri, discoveryUserData });

        // Checking discovery uri
        if ((publicationUri == null) || (publicationUri.length() < 1)) {
            // A null or empty URI is refused before any responder is built.
            throw (new MfManagedElementServerException(
                    "Invalid publication uri: " + publicationUri));
        }

        // Three cases: null user data uses the five-argument responder, which takes no security
        // flag; an empty array is refused; non-empty data uses the seven-argument responder with
        // securedPrivateDiscovery.
        if (discoveryUserData == null ) {

            // Creating discovery with no userData block
            try {

                logger.finest("Using discovery with null user data, " +
                    "security = " + securedPrivateDiscovery);

                discovery = new MfDiscoveryResponder(productName, 
                    productCodeName, productPrefix, productCollectionId, 
                    publicationUri);

            } catch (Exception e) {

                throw (new MfManagedElementServerException(
                        "Cannot instanciate discovery: " + e.getMessage()));
            }

        } else if (discoveryUserData.length < 1) {

            throw (new MfManagedElementServerException(
                    "Empty discovery user data"));

        } else {

            // Creating discovery with userData block

            try {

                logger.finest("Using discovery with some user data, " +
                    "security = " + securedPrivateDiscovery);
                
                discovery = new MfDiscoveryResponder(productName, 
                    productCodeName, productPrefix, productCollectionId, 
                    publicationUri, discoveryUserData, 
                    securedPrivateDiscovery);

            } catch (Exception e) {
                throw (new MfManagedElementServerException(
                        "Cannot instanciate discovery: " + e.getMessage()));
            }
        }
        logger.exiting("MfManagedElementServerImpl", 
            "startDiscoveryPublicData");
    }

    private void stopDiscovery() throws MfManagedElementServerException {

        logger.entering("MfManagedElementServerImpl", "stopDiscovery");

        // Stops the responder if there is one. discovery is cleared whether stop succeeds or
        // fails, so a later call does not retry it.
        if (discovery != null) {
            try {

                discovery.stop();

            } catch (Exception e) {

                discovery = null;
                throw (new MfManagedElementServerException(
                        "Cannot stop discovery: " + e.getMessage()));
            }

            discovery = null;
        } 

        logger.exiting("MfManagedElementServerImpl", "stopDiscovery");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="CONNECTOR SERVER HANDLING">

    private void startConnectorServer() throws MfManagedElementServerException {

        // Picks the SSL or the plain factory, then records the address that the started connector
        // server reports.
        logger.entering("MfManagedElementServerImpl", "startConnectorServer");

        if (securedPrivateConnectorServer) {
            startSecuredConnectorServer();
        } else {
            startNonSecuredConnectorServer();
        }

        logger.finest("original URL: " + originalPrivateConnectorServerUrl);

        // Read after start, because getAddress then reports the address the server actually uses,
        // for example with the port filled in when the configured URL named none.
        finalPrivateConnectorServerUrl = cs.getAddress();
        logger.finest("final URL: " + finalPrivateConnectorServerUrl);

        logger.exiting("MfManagedElementServerImpl", "startConnectorServer");
    }

    private void startNonSecuredConnectorServer()
            throws MfManagedElementServerException {

        logger.entering("MfManagedElementServerImpl", 
            "startNonSecuredConnectorServer");

        try {

            logger.finest("Instanciating unsecured connector server with: " +
                "url: " + originalPrivateConnectorServerUrl);

            // The plain factory gets a null environment map and the configured URL.
            cs = JMXConnectorServerFactory.newJMXConnectorServer(
                originalPrivateConnectorServerUrl, null, mbs);

        } catch (Exception e) {
            throw (new MfManagedElementServerException(
                    "Cannot instanciate non secured connector server: " +
                    e.getMessage(), e));
        }

        // register connectorServer MBean to be able to stop it
        try {

            logger.finest("Registering unsecured connector server");

            // Registered in mbs under a name containing security=none and this run's GUID, so the
            // name is specific to the run. stopConnectorServer unregisters it through csInst.
            csInst = mbs.registerMBean(cs, new ObjectName(
                "com.sun.mfwk:type=JMXConnectorServer,security=none,id=" +
                 myGUID));

        } catch (Exception e) {

            throw (new MfManagedElementServerException(
                    "Cannot register non secured connector server MBean: " +
                    e.getMessage(), e));
        }

        try {

            logger.finest("Starting unsecured connector server");
            
            // Registration comes before start. A failure at either step is wrapped with its cause.
            cs.start();

        } catch (Exception e) {
            throw (new MfManagedElementServerException(
                    "Cannot start non secured connector server: " +
                    e.getMessage(), e));
        }
        logger.finest("Unsecured connector server OK");

        logger.exiting("MfManagedElementServerImpl", 
            "startNonSecuredConnectorServer");
    }

    /**
     * Secured variant: builds the connector server with the keystore and truststore paths and
     * passwords, and retries once when the first attempt fails.
     */
    private void startSecuredConnectorServer() 
            throws MfManagedElementServerException {

        logger.entering("MfManagedElementServerImpl", 
            "startSecuredConnectorServer");

        try {
            logger.finest("Instanciating secured connector server with: " +
                "url: " + originalPrivateConnectorServerUrl + ", " +
                "ksPath: " + privateConnectorServerKeystorePath.toString() + 
                ", " +
                "ksPwd: " + privateConnectorServerKeystorePassword.toCharArray() 
                + ", " +
                "tsPath: " + privateConnectorServerTruststorePath.toString() + 
                ", " +
                "tsPwd: " + privateConnectorServerTruststorePassword.toCharArray());

            cs = MfJMXConnectorServerFactory.newJMXConnectorServer(originalPrivateConnectorServerUrl,
                privateConnectorServerKeystorePath.toString(),
                privateConnectorServerKeystorePassword.toCharArray(),
                privateConnectorServerTruststorePath.toString(), 
                privateConnectorServerTruststorePassword.toCharArray(), mbs);

        } catch (Exception e) {

            // retry after removing a possible trailing eol from the password
            String pwd = privateConnectorServerKeystorePassword;

            logger.fine("Cannot connect with the supplied password, trying to remove possible trailing end-of-line");
            // The retry happens only when the keystore password ends with the platform line
            // separator; that separator is removed, so abc followed by the separator becomes abc.
            // Any other first failure is rethrown at once. The truststore password is used as
            // given in both attempts.
            String eol = System.getProperty("line.separator");
            if ((eol != null) && (pwd.endsWith(eol))) {

                pwd = pwd.substring(0, privateConnectorServerKeystorePassword.length()	- eol.length());

            } else {

                throw (new MfManagedElementServerException(
                        "Cannot instanciate secured connector server: " + 
                        e.getMessage(), e));
            }

            try {

                logger.finest("Instanciating secured connector server with: " + 
                    "url: " + originalPrivateConnectorServerUrl + ", " +
                    "ksPath: " + privateConnectorServerKeystorePath.toString() + 
                    ", " +
                    "ksPwd: " + pwd.toCharArray() + 
                    ", " +
                    "tsPath: " + privateConnectorServerTruststorePath.toString() + 
                    ", " +
                    "tsPwd: " + privateConnectorServerTruststorePassword.toCharArray());

                cs = MfJMXConnectorServerFactory.newJMXConnectorServer(
                    originalPrivateConnectorServerUrl,
                    privateConnectorServerKeystorePath.toString(),
                    pwd.toCharArray(), 
                    privateConnectorServerTruststorePath.toString(), 
                    privateConnectorServerTruststorePassword.toCharArray(), 
                    mbs);

            } catch (Exception ee) {
                
                throw (new MfManagedElementServerException(
                        "Cannot instanciate secured connector server: " + 
                        ee.getMessage(), ee));
            }
        }

        // register connectorServer MBean to be able to stop it
        try {

            logger.finest("Registering secured connector server");
            
            // Same registration as in the plain case, with security=ssl in the ObjectName.
            csInst = mbs.registerMBean(cs, new ObjectName(
                "com.sun.mfwk:type=JMXConnectorServer,security=ssl,id=" 
                + myGUID));

        } catch (Exception e) {
           
            throw (new MfManagedElementServerException(
                        "Cannot register secured connector server MBean: " + 
                        e.getMessage(), e));

        }

        try {

            logger.finest("Starting secured connector server");

            cs.start();

        } catch (Exception e) {

            throw (new MfManagedElementServerException(
                    "Cannot start secured connector server: " + 
                    e.getMessage(), e));
        }
        logger.finest("Secured connector server OK");

        logger.exiting("MfManagedElementServerImpl",
            "startSecuredConnectorServer");
    }

    /**
     * Unregisters the connector MBean first, then stops the connector. Each field is cleared only
     * after its own step succeeds.
     */
    private void stopConnectorServer()
            throws MfManagedElementServerException {

        logger.entering("MfManagedElementServerImpl", "stopConnectorServer");

        if (csInst != null) {

            try {

                mbs.unregisterMBean(csInst.getObjectName());

            } catch (Exception e) {
                throw (new MfManagedElementServerException(
                        "Cannot unregister connector server MBean: " +
                        e.getMessage(), e));
            }

            csInst = null;
        }

        if (cs != null) {

            try {

                cs.stop();

            } catch (Exception e) {

                throw (new MfManagedElementServerException(
                        "Cannot stop private connector server: " + 
                        e.getMessage(), e));
            }

            cs = null;
        } 

        logger.exiting("MfManagedElementServerImpl", "stopConnectorServer");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="HTML ADAPTOR">
    private void startHtmlAdaptor() throws MfManagedElementServerException {

        // The adaptor is optional. Every failure in this method logs a warning and returns without
        // an exception, and the server starts without the adaptor.
        logger.entering("MfManagedElementServerImpl", "startHtmlAdaptor");

        Class adaptorClass = null;
        Method getState = null;
        Method setPort = null;
        Method start = null;

        // instanciate Html Adaptor, get methods
        try {

            // this is the class that implements the HTML adaptor:
            adaptorClass = Class.forName("com.sun.jdmk.comm.HtmlAdaptorServer");

            // Class.forName, newInstance and getMethod let this class compile and run without the
            // adaptor library on the classpath.
            htmlAdaptor = adaptorClass.newInstance();

            getState = adaptorClass.getMethod("getState", null);

            setPort = adaptorClass.getMethod("setPort", 
                new Class[] { int.class });

            start = adaptorClass.getMethod("start", null);

        } catch (Exception e) {

            logger.warning("!!! Cannot instanciate HTML adaptor: " + 
                "is jdmk in classpath ? !!!");

            // the html adaptor is here for debug only, thus if an error
            // occurs, we report a warning and return without throwing an
            // exception, so that the MES still starts.

            return;

        }

        // register html adaptor

        try {
            // The ObjectName includes the port, for example port=8082 for the default.
            htmlAdaptorInstance = mbs.registerMBean(htmlAdaptor, new ObjectName(
                "com.sun.mfwk:type=HtmlAdaptor,port=" + htmlAdaptorPort));

        } catch (Exception e) {

            logger.warning("!!! Cannot register HTML adaptor !!!");

            return;
        }

        // start html adaptor
        try {

            // The port is set before the adaptor is started.
            setPort.invoke(htmlAdaptor, new Object[] { 
                new Integer(htmlAdaptorPort) });

            start.invoke(htmlAdaptor, null);

        } catch (Exception e) {
                
            logger.warning("!!! Cannot start HTML adaptor !!!");
            
            return;
        }

        // check that the HTML adaptor is started
        int state = -1;

        try {

            // STARTING and ONLINE are read as static int fields of the adaptor class, not written
            // here as numbers.
            final int stateStarting = adaptorClass.getField("STARTING").getInt(null);
            final int stateOnline = adaptorClass.getField("ONLINE").getInt(null);

            // Polls every 500 ms while the state is STARTING. ONLINE ends the loop, and any other
            // state is logged as a failed start, with a port already in use as the suggested
            // cause.
            while (true) {

                Integer st = (Integer) getState.invoke(htmlAdaptor, null);

                state = st.intValue();

                if (state == stateStarting) {

                    logger.finest("Sleeping on htmlAdaptor...");

                    try {
                        // An interrupt ends the wait with a warning and no exception.
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        // TODO: warns user at return
                        logger.warning("!!! Cannot check if HTML adaptor is started !!!");
                        return;
                    }
                    continue;

                } else if (state == stateOnline) {
                    
                    logger.finest("HTML protocol adaptor started on " +
                        "port " + htmlAdaptorPort);

                    break;

                } else {
                    
                    logger.warning("!!! Cannot start the HTML adaptor " + 
                        "on port " + htmlAdaptorPort + 
                        " : already in use ? !!!");
                    
                    return;
                }
            }

        } catch (Exception e) {
            
                logger.warning("!!! Cannot check if HTML adaptor is started !!!");
            
            return;
        }

        logger.exiting("MfManagedElementServerImpl", "startHtmlAdaptor");
    }

    /**
     * Acts only if the adaptor MBean was registered. Unregistration may throw, while a failure of
     * the reflective stop call only logs a warning.
     */
    private void stopHtmlAdaptor()  throws MfManagedElementServerException {

        logger.entering("MfManagedElementServerImpl", "stopHtmlAdaptor");

        if (htmlAdaptorInstance != null) {

            try {

                mbs.unregisterMBean(htmlAdaptorInstance.getObjectName());


            } catch (Exception e) {

                
                throw (new MfManagedElementServerException(
                    e.getMessage()));
            }

            htmlAdaptorInstance = null;

            try {

                Class c = Class.forName("com.sun.jdmk.comm.HtmlAdaptorServer");
                Method m = c.getMethod("stop", null);
                m.invoke(htmlAdaptor, null);

            } catch (Exception e) {

                logger.warning("!!! Cannot stop HTML adaptor !!!");
            }

            htmlAdaptor = null;
        }

        logger.exiting("MfManagedElementServerImpl", "stopHtmlAdaptor");
    }
    //</editor-fold>

    /** return the private connector server address or null if there is no 
    private connector server, or if the MES is in an incorrect state to know 
    its address (i.e not in the STARTED running state).
     **/
    public String getPrivateConnectorServerUrl() {
        // Returns non-null only after publish(): publish(String, byte[]) never creates cs, and
        // after stop the state is STOPPED. The method is not synchronized and reads curState and
        // cs directly.
        if (curState == PUBLISHED_STATE && cs != null) {
            return (cs.getAddress().toString());
        }

        return null;
    }
}
