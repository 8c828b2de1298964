package com.sun.mfwk.impl;
import com.sun.cmm.CMM_ApplicationSystem;
import com.sun.cmm.CMM_Capabilities;
import com.sun.cmm.CMM_Cluster;
import com.sun.cmm.CMM_InstalledProduct;
import com.sun.cmm.CMM_JVM;
import com.sun.cmm.CMM_LinuxComputerSystem;
import com.sun.cmm.CMM_LinuxOperatingSystem;
import com.sun.cmm.CMM_LogicalComponent;
import com.sun.cmm.CMM_MonitoredObject;
import com.sun.cmm.CMM_Object;
import com.sun.cmm.CMM_Service;
import com.sun.cmm.CMM_SoftwareResource;
import com.sun.cmm.CMM_SolarisComputerSystem;
import com.sun.cmm.CMM_SolarisOperatingSystem;
import com.sun.cmm.CMM_WindowsOperatingSystem;
import com.sun.cmm.cim.CIM_ClusteringSAP;
import com.sun.cmm.cim.CIM_ClusteringService;
import com.sun.cmm.cim.CIM_FileSystem;
import com.sun.cmm.cim.CIM_Log;
import com.sun.cmm.cim.CIM_LogicalDevice;
import com.sun.cmm.cim.CIM_LogicalFile;
import com.sun.cmm.cim.CIM_OperatingSystem;
import com.sun.cmm.cim.CIM_Process;
import com.sun.cmm.cim.CIM_ScopedSettingData;
import com.sun.cmm.cim.CIM_Service;
import com.sun.cmm.cim.CIM_ServiceAccessPoint;
import com.sun.cmm.cim.CIM_StatisticalData;
import com.sun.cmm.cim.ClusterState;
import com.sun.cmm.cim.EnabledDefault;
import com.sun.cmm.cim.EnabledState;
import com.sun.cmm.cim.RequestedState;
import com.sun.cmm.cim.ServingStatus;
import com.sun.mfwk.CMM_MBean;
import com.sun.mfwk.MfSupportedCreationClassName;
import com.sun.mfwk.instrum.me.MfManagedElementInstrumException;
import com.sun.mfwk.relations.Relation;
import com.sun.mfwk.relations.RelationNotification;
import com.sun.mfwk.relations.RelationServiceImpl;
import com.sun.mfwk.relations.RelationType;
import com.sun.mfwk.util.log.MfLogService;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Logger;
import javax.management.Attribute;
import javax.management.AttributeChangeNotification;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenType;

/**
 * <p>The <tt>MfAbstractMBean</tt> is the <tt>CMM_MBean</tt>/<tt>DynamicMBean</tt> base operational
 * abstract implementation of a cmm object MBean. <p>
 * Base DynamicMBean giving access to CMM attributes and operations, including
 * objects reached through CMM relations.
 * Base for the management MBeans; it also listens for notifications so an instance can react to
 * events from related objects.
 */
public abstract class MfAbstractMBean implements CMM_MBean, NotificationListener, CompositeDataProvider {

    /**
     * Set nowhere in this class; when true, buildMBeanInfo prints the attribute count and each
     * attribute's access and type to standard output after building.
     */
    protected static boolean DEBUG;
    /**
     * The <tt>Logger</tt> of <tt>MfAbstractMBean</tt>.
     *  The payload logger
     */
    protected static Logger LOGGER = MfLogService.getLogger("cmm");
    /**
     *  The relation service
     */
    // Reference the relation service implementation directly to use the
    // convenience methods.
    protected static final RelationServiceImpl RELATION_SERVICE =
        RelationServiceImpl.getRelationService();
    /**
     * Names of the attributes owned by cmm.
     */
    protected static final List CMM_OWNED_ATTRIBUTES = new ArrayList();
    /**
     *  Map<CMM interface, ExposedOwned>
     * Weak keys let an entry drop once its key is no longer strongly referenced elsewhere, so
     * cached MBeanInfo does not hold that key in memory.
     */
    private static final Map MBEAN_INFOS = new WeakHashMap();
    /**
     *  Map<declaring class, Map<attribute name | Method, MBeanAttributeInfo | MBeanOperationInfo>>
     * Held weakly for the same reason as MBEAN_INFOS; an entry may vanish at any time and must be
     * rebuilt on a miss.
     */
    private static final Map MBEAN_OPERATION_AND_ATTRIBUTE_CACHE =
        new WeakHashMap();
    // Relation handlers keyed by operation name, and relation definitions
    // keyed by relation name.
    /**
     * An association holds relation definitions for all cmm relations.
     * These maps are plain HashMaps shared by every instance with no synchronization shown, so
     * concurrent access must be guarded by callers.
     */
    private static final Map RELATION_DEFINITIONS = new HashMap();
    /**
     * Maps an operation name such as "osProcess_OperatingSystem" to the RelationHandler that
     * answers it. Entries are added only by cacheRelationCall while some interface's MBeanInfo is
     * built, so invoke and getParent find a handler for a name only after an interface declaring
     * that operation has been introspected; getParent returns null before that. The key is just
     * the operation name, so the handler built for the first declaring interface serves every
     * later one. RELATION_DEFINITIONS, filled once in the static block, maps relation names to
     * their source and destination classes.
     */
    private static final Map RELATION_HANDLERS = new HashMap();
    /**
     *  Map<CMM interface, Map<flat attribute name, Method | NO_FLAT_GETTER>>
     * Not final, so the whole cache can be swapped for a new map.
     */
    private static Map DELEGATE_GETTER_CACHE = new HashMap();
    /**
     *  Cache indicator
     * Sentinel stored in a cache to record that no flat getter exists, so a miss is not looked up
     * again; a null value could not tell this apart from an absent key.
     */
    private static final Object NO_FLAT_GETTER = new Object();

    /**
     * Message text for the RuntimeException raised when a getter's return type name and a setter's
     * parameter type name differ for one attribute; the attribute name is appended to it.
     */
    private static final String
        GETTER_SETTER_TYPE_MISMATCH_EXCEPTION_MESSAGE =
            "get and set do not manipulate same attribute type for attribute name ";

    private static final String UNKNOWN_RELATION_TYPE_EXCEPTION_MESSAGE =
        "Unable to find appropriate relation type";

    protected static final String CAPABILITIES_WITHOUT_OWNER_EXCEPTION_MESSAGE =
        "Unable to retrieve owner of capabilities ";

    static final String UNKNOWN_OPERATION_MESSAGE = "Unknown operation : ";
    private static final String UNABLE_TO_DETECT_CMM_TYPE_MESSAGE =
        "Unable to detect CMM type for ";
    private static final String UNABLE_TO_FIND_RELATION_CLASS =
        "Unable to find relation class for ";
    private static final String EXPECTING_PARAMETER_MESSAGE =
        "Expecting a boolean parameter.";
    private static final String UNABLE_TO_DETECT_CAPABILITIES_ATTRIBUTE_MESSAGE =
        "Unable to detect capabilities attribute for ";
    private static final String RELATION_DEFINITION_ERROR =
        "Error in relation definition.";
    private static final String CMM_INHERITENCE_ERROR =
        "CMM interface extends more that 2 interfaces.";

    /**
     * Attribute names answered directly by _getAttribute; the same strings make up
     * CMM_OWNED_ATTRIBUTES.
     */
    private static final String CREATION_CLASS_NAME_ATTRIBUTE =
        "CreationClassName";
    private static final String CS_CREATION_CLASS_NAME_ATTRIBUTE =
        "CSCreationClassName";
    private static final String CS_NAME_ATTRIBUTE = "CSName";
    private static final String INSTANCE_ID_ATTRIBUTE = "InstanceID";
    private static final String LAST_UPDATE_TIME_ATTRIBUTE = "LastUpdateTime";
    private static final String NAME_ATTRIBUTE = "Name";
    private static final String SYSTEM_CREATION_CLASS_NAME_ATTRIBUTE =
        "SystemCreationClassName";
    private static final String SYSTEM_NAME_ATTRIBUTE = "SystemName";
    private static final String OS_NAME_ATTRIBUTE = "OSName";
    private static final String OS_CREATION_CLASS_NAME_ATTRIBUTE =
        "OSCreationClassName";
    private static final String SYSTEM_ID_ATTRIBUTE = "SystemID";
    private static final String LOGS_PROVIDER_ATTRIBUTE = "LogsProvider";
    private static final String SETTINGS_PROVIDER_ATTRIBUTE =
        "SettingsProvider";
    private static final String STATISTICS_PROVIDER_ATTRIBUTE =
        "StatisticsProvider";
    private static final String ELEMENT_STATE_DATA_ATTRIBUTE =
        "ElementStateData";
    private static final String ELEMENT_CAPABILITIES_ATTRIBUTE =
        "ElementCapabilities";
    private static final String ELEMENT_SETTING_DATA_ATTRIBUTE =
        "ElementSettingData";
    private static final String ELEMENT_STATISTICAL_DATA_ATTRIBUTE =
        "ElementStatisticalData";
    private static final String USE_OF_LOG_ATTRIBUTE = "UseOfLog";

    static final String CAPABILITIES_EVENTS_ENABLED_ATTRIBUTE =
        "EventsEnabled";
    static final String CAPABILITIES_LOGS_ENABLED_ATTRIBUTE = "LogsEnabled";
    static final String CAPABILITIES_MONITORING_ENABLED_ATTRIBUTE =
        "MonitoringEnabled";
    static final String CAPABILITIES_SERVICE_TIME_ENABLED_ATTRIBUTE =
        "ServiceTimeEnabled";
    static final String CAPABILITIES_SETTINGS_ENABLED_ATTRIBUTE =
        "SettingsEnabled";
    static final String CAPABILITIES_STATES_ENABLED_ATTRIBUTE =
        "StatesEnabled";
    static final String CAPABILITIES_STATISTICS_ENABLED_ATTRIBUTE =
        "StatisticsEnabled";

    /**
     * These strings, except resetSelectedStats, are the operation names that invoke compares
     * against literally before and after the relation handler lookup.
     */
    private static final String ELEMENT_SETTING_DATA_ACCESSOR =
        "elementSettingData_SettingData";
    private static final String GET_ELEMENT_SETTING_DATA_ACCESSOR =
        "getElementSettingData";
    private static final String TO_COMPOSITE_DATA_ACTION = "toCompositeData";
    protected static final String RESET_SELECTED_STATS_ACTION =
        "resetSelectedStats";
    protected static final String REFRESH_ACTION = "refresh";

    /**
     * Source class name of logger.
     */
    private static String LOGGER_SOURCECLASS = MfAbstractMBean.class.getName();

    /**
     * Codes stored in cmmType by the constructor; they are tested there in a fixed order and the
     * first matching supertype decides the code. Example: an interface extending both
     * CMM_MonitoredObject and CIM_StatisticalData gets MONITORED_OBJECT_TYPE, so isStatistics
     * returns false for it and its snapshot is cached like any other.
     */
    static final short MONITORED_OBJECT_TYPE = 0;
    static final short CAPABILITIES_TYPE = 1;
    static final short STATISTICS_TYPE = 2;
    static final short SETTINGS_TYPE = 3;
    static final short LOGS_TYPE = 4;
    static final short INSTALLED_PRODUCT_TYPE = 5;

    /**
     * Simple name of the CMM interface
     */
    protected String creationClassName;
    /**
     *  Instance ID (the object name string)
     * Unique ID which CMM_Object instances are guaranteed to have.
     */
    protected String instanceID;
    /**
     *  Value of the "name" key of the object name
     * Managed element name, if not null provides a short description of the managed
     * object instance. This attribute can be used to distinguish several management
     * objects having the same type (several server instances for example) but
     * different names.
     */
    protected String name;
    /**
     * Cache for the CMM_Object name
     */
    private ObjectName objectName;
    /**
     * Type of CMM resource.
     * -1 means the CMM type has not been set to one of the codes above.
     */
    short cmmType = -1;
    /**
     *  The class depending of the CMM type
     * Cache of the CMM_Object interface analog Class for this MBean object instance.
     */
    protected Class CMMInterface;
    /**
     *  Time of the last update of the statistics
     * Starts at the time this instance is built, in milliseconds since the epoch.
     */
    protected long lastUpdateTime = System.currentTimeMillis();

    /**
     *  CompositeData object that represents this CMM_Object
     * Cached CompositeData view of this bean.
     */
    private CompositeData compositeData;

    /**
     *  Possibility to add own operation
     * Operations and attributes handled by this class itself, and the
     * operations supported by the concrete MBean.
     */
    private Map ownedOperations;
    /**
     * Possibility to add own attribute
     */
    private Set ownedAttributes;

    /**
     * Same MBeanInfo object as every other instance of this CMM interface, taken from the shared
     * ExposedOwned bundle.
     */
    private MBeanInfo mbeanInfo;
    /**
     * Operation name to Method for interface operations that are neither relation walks nor
     * handled in this class; shared with all instances of the same interface through ExposedOwned
     * and filled while the MBeanInfo is built.
     */
    Map supportedOperations;

    /**
     * Per-instance broadcaster; listeners added through addNotificationListener receive the
     * AttributeChangeNotification objects built in sendAttributeChangeNotification.
     */
    private NotificationBroadcasterSupport notificationBroadcasterSupport;

    /**
     * Sequence number of the next attribute change notification of this instance; starts at 0 and
     * grows by one per notification sent.
     */
    private long sequenceNumber = 0;

    /**
     * Packages holding the cmm object interfaces.
     * Package names used when resolving CMM classes.
     */
    private static String[] CMM_OBJECT_PACKAGES = {
        "com.sun.cmm",
        "com.sun.cmm.j2ee",
        "com.sun.cmm.settings",
        "com.sun.cmm.settings.j2ee",
        "com.sun.cmm.statistics",
        "com.sun.cmm.statistics.j2ee",
        "com.sun.cmm.cim",
        "com.sun.cmm.cim.j2ee",
        "com.sun.cmm.cim.settings",
        "com.sun.cmm.cim.statistics",
        "com.sun.cmm.cim.statistics.j2ee"
    };

     static {
        
        // CIM_ActiveConnection
        RELATION_DEFINITIONS.put("CIM_ActiveConnection", 
            new RelationDefinition(
                CIM_ServiceAccessPoint.class,                   
                CIM_ServiceAccessPoint.class));

        // CIM_ApplicationSystemDependency
        RELATION_DEFINITIONS.put("CIM_ApplicationSystemDependency",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ApplicationSystem.class,                    
                com.sun.cmm.cim.CIM_ApplicationSystem.class));

        // CIM_ApplicationSystemHierarchy
        RELATION_DEFINITIONS.put("CIM_ApplicationSystemHierarchy",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ApplicationSystem.class,                    
                com.sun.cmm.cim.CIM_ApplicationSystem.class));

        // CIM_ApplicationSystemSoftwareFeature
        RELATION_DEFINITIONS.put("CIM_ApplicationSystemSoftwareFeature",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ApplicationSystem.class,             
               com.sun.cmm.cim.CIM_SoftwareFeature.class));

        // CIM_AssociatedAppSystemOverviewStatistics
        RELATION_DEFINITIONS.put("CIM_AssociatedAppSystemOverviewStatistics",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ApplicationSystem.class,             
               com.sun.cmm.cim.statistics.CIM_StatisticalRuntimeOverview.class
                    ));

        // CIM_AssociatedDatabaseSystem
        RELATION_DEFINITIONS.put(
            "CIM_AssociatedDatabaseSystem",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_DatabaseSystem.class,             
               com.sun.cmm.cim.CIM_CommonDatabase.class));

       
        // CIM_BindsTo
        RELATION_DEFINITIONS.put(
            "CIM_BindsTo",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ProtocolEndpoint.class,             
               CIM_ServiceAccessPoint.class));

        
        // CIM_ClusterServiceAccessBySAP
        RELATION_DEFINITIONS.put(
            "CIM_ClusterServiceAccessBySAP",
            new RelationDefinition(
                CIM_ClusteringService.class,             
               CIM_ClusteringSAP.class));

        
        // CIM_CollectedSoftwareElements
        RELATION_DEFINITIONS.put(
            "CIM_CollectedSoftwareElements",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_InstalledProduct.class,             
               com.sun.cmm.cim.CIM_SoftwareElement.class));
      
        
        // CIM_CollectedSoftwareFeatures
        RELATION_DEFINITIONS.put(
            "CIM_CollectedSoftwareFeatures",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_InstalledProduct.class,             
               com.sun.cmm.cim.CIM_SoftwareFeature.class));

      
        // CIM_CollectionInSystem
        RELATION_DEFINITIONS.put(
            "CIM_CollectionInSystem",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_System.class,             
               com.sun.cmm.cim.CIM_Collection.class));

         // CIM_ComponentCS
        RELATION_DEFINITIONS.put(
            "CIM_ComponentCS",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ComputerSystem.class,             
               com.sun.cmm.cim.CIM_ComputerSystem.class));

         // CIM_Component
        RELATION_DEFINITIONS.put(
            "CIM_Component",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ManagedElement.class,             
                com.sun.cmm.cim.CIM_ManagedElement.class));

       // CIM_ComputerSystemResource
        RELATION_DEFINITIONS.put(
            "CIM_ComputerSystemResource",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ComputerSystem.class,             
               com.sun.cmm.cim.CIM_SystemResource.class));
  
       // CIM_ContainedDomain
        RELATION_DEFINITIONS.put(
            "CIM_ContainedDomain",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_AdminDomain.class,             
               com.sun.cmm.cim.CIM_AdminDomain.class));

       // CIM_Dependency
        RELATION_DEFINITIONS.put(
            "CIM_Dependency",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ManagedElement.class,             
               com.sun.cmm.cim.CIM_ManagedElement.class));

       // CIM_ElementCapabilities
        RELATION_DEFINITIONS.put(
            "CIM_ElementCapabilities",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ManagedElement.class,             
               com.sun.cmm.cim.CIM_Capabilities.class));
    
       // CIM_ElementSettingData
        RELATION_DEFINITIONS.put(
            "CIM_ElementSettingData",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ManagedElement.class,             
               com.sun.cmm.cim.CIM_SettingData.class));
     
       // CIM_ElementStatisticalData
        RELATION_DEFINITIONS.put(
            "CIM_ElementStatisticalData",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ManagedElement.class,             
               CIM_StatisticalData.class));
        
        // CIM_HostedAccessPoint
        RELATION_DEFINITIONS.put(
            "CIM_HostedAccessPoint",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_System.class,             
               CIM_ServiceAccessPoint.class));

        // CIM_HostedClusterSAP
        RELATION_DEFINITIONS.put(
            "CIM_HostedClusterSAP",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ComputerSystem.class,             
               CIM_ClusteringSAP.class));

        
        // CIM_HostedClusterService
        RELATION_DEFINITIONS.put(
            "CIM_HostedClusterService",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ComputerSystem.class,             
               CIM_ClusteringService.class));

        
       // CIM_HostedDependency
        RELATION_DEFINITIONS.put(
            "CIM_HostedDependency",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ManagedElement.class,             
               com.sun.cmm.cim.CIM_ManagedElement.class));

        // CIM_HostedFileSystem
        RELATION_DEFINITIONS.put(
            "CIM_HostedFileSystem",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_System.class,             
               CIM_FileSystem.class));

        // CIM_HostedService
        RELATION_DEFINITIONS.put(
            "CIM_HostedService",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_System.class,             
               CIM_Service.class));

        // CIM_HostingCS
        RELATION_DEFINITIONS.put(
            "CIM_HostingCS",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ComputerSystem.class,             
               com.sun.cmm.cim.CIM_VirtualComputerSystem.class));

                    
         // CIM_InstalledOS
        RELATION_DEFINITIONS.put(
            "CIM_InstalledOS",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ComputerSystem.class,             
               CIM_OperatingSystem.class));

       // CIM_LogicalIdentity
        RELATION_DEFINITIONS.put(
            "CIM_LogicalIdentity",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ManagedElement.class,             
               com.sun.cmm.cim.CIM_ManagedElement.class));

       // CIM_LogInDataFile
        RELATION_DEFINITIONS.put(
            "CIM_LogInDataFile",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_DataFile.class,             
               com.sun.cmm.cim.CIM_MessageLog.class));

       // CIM_LogInDeviceFile
        RELATION_DEFINITIONS.put(
            "CIM_LogInDeviceFile",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_DeviceFile.class,             
               com.sun.cmm.cim.CIM_MessageLog.class));
   
       // CIM_LogInStorage
        RELATION_DEFINITIONS.put(
            "CIM_LogInStorage",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_DeviceFile.class,             
               com.sun.cmm.cim.CIM_MessageLog.class));
   
       // CIM_LogManagesRecord
        RELATION_DEFINITIONS.put(
            "CIM_LogManagesRecord",
            new RelationDefinition(
                CIM_Log.class,             
               com.sun.cmm.cim.CIM_RecordForLog.class));
     
       // CIM_MemberOfCollection
        RELATION_DEFINITIONS.put(
            "CIM_MemberOfCollection",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_Collection.class,             
               com.sun.cmm.cim.CIM_ManagedElement.class));
  
       // CIM_OperationLog
        RELATION_DEFINITIONS.put(
            "CIM_OperationLog",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_MessageLog.class,             
               com.sun.cmm.cim.CIM_LogicalElement.class));
       
       // CIM_OrderedMemberOfCollection
        RELATION_DEFINITIONS.put(
            "CIM_OrderedMemberOfCollection",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_Collection.class,             
               com.sun.cmm.cim.CIM_ManagedElement.class));
   
      // CIM_OSProcess
        RELATION_DEFINITIONS.put(
            "CIM_OSProcess",
            new RelationDefinition(
                CIM_OperatingSystem.class,             
               CIM_Process.class));
  
       // CIM_ParticipatingCS
        RELATION_DEFINITIONS.put(
            "CIM_ParticipatingCS",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ComputerSystem.class,             
               com.sun.cmm.cim.CIM_Cluster.class));
      
        // CIM_ProcessThread
        RELATION_DEFINITIONS.put(
            "CIM_ProcessThread",
            new RelationDefinition(
                CIM_Process.class,             
               com.sun.cmm.cim.CIM_Thread.class));
 
        // CIM_RecordAppliesToElement
        RELATION_DEFINITIONS.put(
            "CIM_RecordAppliesToElement",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_RecordForLog.class,             
               com.sun.cmm.cim.CIM_ManagedElement.class));
      
       // CIM_RecordInLog
        RELATION_DEFINITIONS.put(
            "CIM_RecordInLog",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_MessageLog.class,            
               com.sun.cmm.cim.CIM_LogRecord.class));
    
        // CIM_RelatedStatisticalData
        RELATION_DEFINITIONS.put(
            "CIM_RelatedStatisticalData",
            new RelationDefinition(
                CIM_StatisticalData.class,             
               CIM_StatisticalData.class));
        
      
        // CIM_ResourceOfSystem
        RELATION_DEFINITIONS.put(
            "CIM_ResourceOfSystem",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_System.class,
               com.sun.cmm.cim.CIM_SystemResource.class));
 
       // CIM_RunningOS
        RELATION_DEFINITIONS.put(
            "CIM_RunningOS",
            new RelationDefinition(
                CIM_OperatingSystem.class,
               com.sun.cmm.cim.CIM_ComputerSystem.class));
 
       // CIM_SAPAvailableForElement
        RELATION_DEFINITIONS.put(
            "CIM_SAPAvailableForElement",
            new RelationDefinition(
                CIM_ServiceAccessPoint.class,
               com.sun.cmm.cim.CIM_ManagedElement.class));
     
       // CIM_SAPSAPDependency
        RELATION_DEFINITIONS.put(
            "CIM_SAPSAPDependency",
            new RelationDefinition(
                CIM_ServiceAccessPoint.class,
               CIM_ServiceAccessPoint.class));
    
       // CIM_ScopedSetting
        RELATION_DEFINITIONS.put(
            "CIM_ScopedSetting",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ManagedElement.class,
               CIM_ScopedSettingData.class));
   
       // CIM_ServiceAccessBySAP
        RELATION_DEFINITIONS.put(
            "CIM_ServiceAccessBySAP",
            new RelationDefinition(
                CIM_Service.class,
               CIM_ServiceAccessPoint.class));
       
       
      // CIM_ServiceAffectsElement
        RELATION_DEFINITIONS.put(
            "CIM_ServiceAffectsElement",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ManagedElement.class,                                        
               CIM_Service.class));

        // CIM_ServiceAvailableToDatabase
        RELATION_DEFINITIONS.put(
            "CIM_ServiceAvailableToDatabase",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_DatabaseService.class,
               com.sun.cmm.cim.CIM_CommonDatabase.class));

       //CIM_ServiceAvailableToElement
        RELATION_DEFINITIONS.put(
            "CIM_ServiceAvailableToElement",
            new RelationDefinition(
                CIM_Service.class,
               com.sun.cmm.cim.CIM_ManagedElement.class));
 
       // CIM_ServiceComponent
        RELATION_DEFINITIONS.put(
            "CIM_ServiceComponent",
            new RelationDefinition(
                CIM_Service.class,
               CIM_Service.class));
  
       // CIM_ServiceProcess
        RELATION_DEFINITIONS.put(
            "CIM_ServiceProcess",
            new RelationDefinition(
                CIM_Service.class,
               CIM_Process.class));
       
       // CIM_ServiceSAPDependency
        RELATION_DEFINITIONS.put(
            "CIM_ServiceSAPDependency",
            new RelationDefinition(
                CIM_ServiceAccessPoint.class,
               CIM_Service.class));
 
   
       // CIM_ServiceServiceDependency
        RELATION_DEFINITIONS.put(
            "CIM_ServiceServiceDependency",
            new RelationDefinition(
                CIM_Service.class,
               CIM_Service.class));
 
       // CIM_SoftwareElementComponent
        RELATION_DEFINITIONS.put(
            "CIM_SoftwareElementComponent",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_SoftwareElement.class,
               com.sun.cmm.cim.CIM_SoftwareElement.class));

       //CIM_SoftwareElementSAPImplementation
        RELATION_DEFINITIONS.put(
            "CIM_SoftwareElementSAPImplementation",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_SoftwareElement.class,
               CIM_ServiceAccessPoint.class));
 
       // CIM_SoftwareElementServiceImplementation
        RELATION_DEFINITIONS.put(
            "CIM_SoftwareElementServiceImplementation",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_SoftwareElement.class,
               CIM_Service.class));
 
       // CIM_SoftwareFeatureComponent
        RELATION_DEFINITIONS.put(
            "CIM_SoftwareFeatureComponent",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_SoftwareFeature.class,
               com.sun.cmm.cim.CIM_SoftwareFeature.class));
 
       // CIM_SoftwareFeatureSAPImplementation
        RELATION_DEFINITIONS.put(
            "CIM_SoftwareFeatureSAPImplementation",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_SoftwareFeature.class,
               CIM_ServiceAccessPoint.class));

       // CIM_SoftwareFeatureServiceImplementation
        RELATION_DEFINITIONS.put(
            "CIM_SoftwareFeatureServiceImplementation",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_SoftwareFeature.class,
               CIM_Service.class));

    
       // CIM_SoftwareFeatureSoftwareElements
        RELATION_DEFINITIONS.put(
            "CIM_SoftwareFeatureSoftwareElements",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_SoftwareFeature.class,
               com.sun.cmm.cim.CIM_SoftwareElement.class));

    
       // CIM_SystemComponent
        RELATION_DEFINITIONS.put(
            "CIM_SystemComponent",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_System.class,
               com.sun.cmm.cim.CIM_ManagedSystemElement.class));

    
       // CIM_SystemDevice
        RELATION_DEFINITIONS.put(
            "CIM_SystemDevice",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_System.class,
               CIM_LogicalDevice.class));

    
        // CIM_SystemPartition
        RELATION_DEFINITIONS.put(
            "CIM_SystemPartition",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ComputerSystem.class,
               com.sun.cmm.cim.CIM_UnitaryComputerSystem.class));
 
   
       // CIM_UseOfLog
        RELATION_DEFINITIONS.put(
            "CIM_UseOfLog",
            new RelationDefinition(
                CIM_Log.class,
               com.sun.cmm.cim.CIM_ManagedSystemElement.class));
   
           
       // CIM_UseOfMessageLog
        RELATION_DEFINITIONS.put(
            "CIM_UseOfMessageLog",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_MessageLog.class,
               com.sun.cmm.cim.CIM_ManagedSystemElement.class));

        /*J2EE*/  
       // CIM_J2eeApplicationHostedOnServer
        RELATION_DEFINITIONS.put(
            "CIM_J2eeApplicationHostedOnServer",
            new RelationDefinition(
                com.sun.cmm.cim.j2ee.CIM_J2eeServer.class,
               com.sun.cmm.cim.j2ee.CIM_J2eeApplication.class));

       // CIM_J2eeApplicationModule
        RELATION_DEFINITIONS.put(
            "CIM_J2eeApplicationModule",
            new RelationDefinition(
                com.sun.cmm.cim.j2ee.CIM_J2eeApplication.class,
               com.sun.cmm.cim.j2ee.CIM_J2eeModule.class));

      // CIM_J2eeConnectionFactoryAvailableToJCAResource
        RELATION_DEFINITIONS.put(
            "CIM_J2eeConnectionFactoryAvailableToJCAResource",
            new RelationDefinition(
                com.sun.cmm.cim.j2ee.CIM_J2eeJCAConnectionFactory.class,
               com.sun.cmm.cim.j2ee.CIM_J2eeJCAResource.class));

       // CIM_J2eeEJBInModule
        RELATION_DEFINITIONS.put(
            "CIM_J2eeEJBInModule",
            new RelationDefinition(
                com.sun.cmm.cim.j2ee.CIM_J2eeEJBModule.class,
               com.sun.cmm.cim.j2ee.CIM_J2eeEJB.class));

      // CIM_J2eeJCAConnectionFactoryManagedConnectionFactory
      RELATION_DEFINITIONS.put(
            "CIM_J2eeJCAConnectionFactoryManagedConnectionFactory",
            new RelationDefinition(
                com.sun.cmm.cim.j2ee.CIM_J2eeJCAManagedConnectionFactory.class,
               com.sun.cmm.cim.j2ee.CIM_J2eeJCAConnectionFactory.class));

      // CIM_J2eeJCAConnectionPools
       RELATION_DEFINITIONS.put(
            "CIM_J2eeJCAConnectionPools",
            new RelationDefinition(
                com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJCAStats.class,
               com.sun.cmm.cim.statistics.j2ee.CIM_J2eeConnectionPoolStats.class));

       // CIM_J2eeJCANonpooledConnections
       RELATION_DEFINITIONS.put(
            "CIM_J2eeJCANonpooledConnections",
            new RelationDefinition(
                com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJCAStats.class,
               com.sun.cmm.cim.statistics.j2ee.CIM_J2eeConnectionStats.class));

       // CIM_J2eeJDBCConnectionPools
       RELATION_DEFINITIONS.put(
            "CIM_J2eeJDBCConnectionPools",
            new RelationDefinition(
                com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJDBCStats.class,
               com.sun.cmm.cim.statistics.j2ee.CIM_J2eeConnectionPoolStats.class));

       // CIM_J2eeJDBCDataSourceDriver
       RELATION_DEFINITIONS.put(
            "CIM_J2eeJDBCDataSourceDriver",
            new RelationDefinition(
                com.sun.cmm.cim.j2ee.CIM_J2eeJDBCDriver.class,
               com.sun.cmm.cim.j2ee.CIM_J2eeJDBCDataSource.class));

       // CIM_J2eeJDBCNonpooledConnections
       RELATION_DEFINITIONS.put(
            "CIM_J2eeJDBCNonpooledConnections",
            new RelationDefinition(
                com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJDBCStats.class,
               com.sun.cmm.cim.statistics.j2ee.CIM_J2eeConnectionStats.class));

       // CIM_J2eeJDBCResourceUsesDataSource
       RELATION_DEFINITIONS.put(
            "CIM_J2eeJDBCResourceUsesDataSource",
            new RelationDefinition(
                com.sun.cmm.cim.j2ee.CIM_J2eeJDBCDataSource.class,
               com.sun.cmm.cim.j2ee.CIM_J2eeJDBCResource.class));

      // CIM_J2eeJMSConnectionSessions
       RELATION_DEFINITIONS.put(
            "CIM_J2eeJMSConnectionSessions",
            new RelationDefinition(
                com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJMSConnectionStats.class,
               com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJMSSessionStats.class));
     
      // CIM_J2eeJMSSessionConsumers
       RELATION_DEFINITIONS.put(
            "CIM_J2eeJMSSessionConsumers",
            new RelationDefinition(
                com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJMSSessionStats.class,
               com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJMSConsumerStats.class));

      // CIM_J2eeJMSSessionProducers
       RELATION_DEFINITIONS.put(
            "CIM_J2eeJMSSessionProducers",
            new RelationDefinition(
                com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJMSSessionStats.class,
               com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJMSProducerStats.class));

       // CIM_J2eeJMSStatConnections
       RELATION_DEFINITIONS.put(
            "CIM_J2eeJMSStatConnections",
            new RelationDefinition(
                com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJMSStats.class,
               com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJMSConnectionStats.class));

       // CIM_J2eeModuleUsesJVM
       RELATION_DEFINITIONS.put(
            "CIM_J2eeModuleUsesJVM",
            new RelationDefinition(
                com.sun.cmm.cim.j2ee.CIM_J2eeModule.class,
               com.sun.cmm.cim.j2ee.CIM_J2eeJVM.class));

       // CIM_J2eeResourceAdapterInModule
       RELATION_DEFINITIONS.put(
            "CIM_J2eeResourceAdapterInModule",
            new RelationDefinition(
                com.sun.cmm.cim.j2ee.CIM_J2eeResourceAdapterModule.class,
               com.sun.cmm.cim.j2ee.CIM_J2eeResourceAdapter.class));

       // CIM_J2eeResourceOnServer
       RELATION_DEFINITIONS.put(
            "CIM_J2eeResourceOnServer",
            new RelationDefinition(
                com.sun.cmm.cim.j2ee.CIM_J2eeServer.class,
               com.sun.cmm.cim.j2ee.CIM_J2eeResource.class));

       // CIM_J2eeServerInDomain
       RELATION_DEFINITIONS.put(
            "CIM_J2eeServerInDomain",
            new RelationDefinition(
                com.sun.cmm.cim.j2ee.CIM_J2eeDomain.class,
               com.sun.cmm.cim.j2ee.CIM_J2eeServer.class));
       
       // CIM_J2eeServerUsesJVM
       RELATION_DEFINITIONS.put(
            "CIM_J2eeServerUsesJVM",
            new RelationDefinition(
                com.sun.cmm.cim.j2ee.CIM_J2eeJVM.class,
               com.sun.cmm.cim.j2ee.CIM_J2eeServer.class));

       // CIM_J2eeServletInModule
       RELATION_DEFINITIONS.put(
            "CIM_J2eeServletInModule",
            new RelationDefinition(
                com.sun.cmm.cim.j2ee.CIM_J2eeWebModule.class,
               com.sun.cmm.cim.j2ee.CIM_J2eeServlet.class));

       /*
	* CMM relations
	*/ 
        // CMM_ActiveConnection
        RELATION_DEFINITIONS.put("CMM_ActiveConnection", 
            new RelationDefinition(
                CIM_ServiceAccessPoint.class,
                CIM_ServiceAccessPoint.class));

        // CMM_ApplicationInDomain
        RELATION_DEFINITIONS.put(
            "CMM_ApplicationInDomain",
            new RelationDefinition(
                com.sun.cmm.CMM_AdminDomain.class,
                com.sun.cmm.cim.CIM_ApplicationSystem.class));

        // CMM_ApplicationSystemDependency
        RELATION_DEFINITIONS.put(
            "CMM_ApplicationSystemDependency",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ApplicationSystem.class,                    
                com.sun.cmm.cim.CIM_ApplicationSystem.class));

        // CMM_ApplicationSystemHierarchy
        RELATION_DEFINITIONS.put(
            "CMM_ApplicationSystemHierarchy",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ApplicationSystem.class,                    
                com.sun.cmm.cim.CIM_ApplicationSystem.class));

        // CMM_ApplicationSystemLogicalComponent
        RELATION_DEFINITIONS.put(
            "CMM_ApplicationSystemLogicalComponent",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ApplicationSystem.class,             
                CMM_LogicalComponent.class));

        // CMM_ApplicationSystemSoftwareFeature
        RELATION_DEFINITIONS.put(
            "CMM_ApplicationSystemSoftwareFeature",
            new RelationDefinition(
                CMM_ApplicationSystem.class,       
                com.sun.cmm.CMM_SoftwareFeature.class));

        // CMM_AssociatedAppSystemOverviewStatistics
        RELATION_DEFINITIONS.put(
            "CMM_AssociatedAppSystemOverviewStatistics",
            new RelationDefinition(
                CMM_ApplicationSystem.class,            
                com.sun.cmm.statistics.CMM_StatisticalRuntimeOverview.class));

        // CMM_AssociatedDatabaseSystem
        RELATION_DEFINITIONS.put(
            "CMM_AssociatedDatabaseSystem",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_DatabaseSystem.class,             
                com.sun.cmm.cim.CIM_CommonDatabase.class));

        // CMM_ClusterServiceAccessBySAP
        RELATION_DEFINITIONS.put(
            "CMM_ClusterServiceAccessBySAP",
            new RelationDefinition(
                com.sun.cmm.CMM_ClusteringService.class,            
                com.sun.cmm.CMM_ClusteringSAP.class));

        // CMM_ComputerSystemNetworkPort
        RELATION_DEFINITIONS.put(
            "CMM_ComputerSystemNetworkPort",
            new RelationDefinition(
                com.sun.cmm.CMM_UnitaryComputerSystem.class,             
                com.sun.cmm.cim.CIM_NetworkPort.class));

        // CMM_ComputerSystemProcessor
        RELATION_DEFINITIONS.put(
            "CMM_ComputerSystemProcessor",
            new RelationDefinition(
                com.sun.cmm.CMM_UnitaryComputerSystem.class,
                com.sun.cmm.cim.CIM_Processor.class));

        // CMM_ContainedDomain
        RELATION_DEFINITIONS.put(
            "CMM_ContainedDomain",
            new RelationDefinition(
                com.sun.cmm.CMM_AdminDomain.class,             
                com.sun.cmm.cim.CIM_AdminDomain.class));
        
        // CMM_HostedAccessPoint
        RELATION_DEFINITIONS.put(
            "CMM_HostedAccessPoint",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ApplicationSystem.class,             
                CIM_ServiceAccessPoint.class));

        // CMM_HostedClusterSAP
        RELATION_DEFINITIONS.put(
            "CMM_HostedClusterSAP",
            new RelationDefinition(
                com.sun.cmm.CMM_UnitaryComputerSystem.class,             
                CIM_ClusteringSAP.class));
        
        // CMM_HostedClusterService
        RELATION_DEFINITIONS.put(
            "CMM_HostedClusterService",
            new RelationDefinition(
                CMM_Cluster.class,             
                CIM_ClusteringService.class));

        // CMM_HostedFileSystem
        RELATION_DEFINITIONS.put(
            "CMM_HostedFileSystem",
            new RelationDefinition(
                com.sun.cmm.CMM_UnitaryComputerSystem.class,             
                CIM_FileSystem.class));

        // CMM_HostedService
        RELATION_DEFINITIONS.put(
            "CMM_HostedService",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ApplicationSystem.class,
                CIM_Service.class));

        // CMM_HostingCS
        RELATION_DEFINITIONS.put(
            "CMM_HostingCS",
            new RelationDefinition(
                com.sun.cmm.CMM_UnitaryComputerSystem.class,             
                com.sun.cmm.cim.CIM_VirtualComputerSystem.class));
                    
        // CMM_InstalledOS
        RELATION_DEFINITIONS.put(
            "CMM_InstalledOS",
            new RelationDefinition(
                com.sun.cmm.CMM_UnitaryComputerSystem.class,             
               com.sun.cmm.CMM_OperatingSystem.class));

        // CMM_InstallLocation
        RELATION_DEFINITIONS.put(
            "CMM_InstallLocation",
            new RelationDefinition(
                com.sun.cmm.CMM_UnitaryComputerSystem.class,
               CMM_InstalledProduct.class));

        
        // CMM_LogicalComponentHierarchy
        RELATION_DEFINITIONS.put(
            "CMM_LogicalComponentHierarchy",
            new RelationDefinition(
                CMM_LogicalComponent.class,                                        
               CMM_LogicalComponent.class));


        // CMM_OSJVM
        RELATION_DEFINITIONS.put(
            "CMM_OSJVM",
            new RelationDefinition(
                com.sun.cmm.CMM_OperatingSystem.class,             
               CMM_JVM.class));

        // CMM_OSProcess
        RELATION_DEFINITIONS.put(
            "CMM_OSProcess",
            new RelationDefinition(
                com.sun.cmm.CMM_OperatingSystem.class,
               CIM_Process.class));
  
       // CMM_ParticipatingCS
        RELATION_DEFINITIONS.put(
            "CMM_ParticipatingCS",
            new RelationDefinition(
                com.sun.cmm.CMM_UnitaryComputerSystem.class,             
               com.sun.cmm.cim.CIM_Cluster.class));
 
        // CMM_RelatedStatisticalData
        RELATION_DEFINITIONS.put(
            "CMM_RelatedStatisticalData",
            new RelationDefinition(
                CIM_StatisticalData.class,             
               CIM_StatisticalData.class));
        
      
        // CMM_ResourceOfSystem
        RELATION_DEFINITIONS.put(
            "CMM_ResourceOfSystem",
            new RelationDefinition(
                com.sun.cmm.cim.CIM_ApplicationSystem.class,
               com.sun.cmm.cim.j2ee.CIM_J2eeResource.class));
 
        // CMM_RunningApplication
        RELATION_DEFINITIONS.put(
            "CMM_RunningApplication",
            new RelationDefinition(
                CMM_InstalledProduct.class,
               com.sun.cmm.cim.CIM_ApplicationSystem.class));
 
       // CMM_RunningOS
        RELATION_DEFINITIONS.put(
            "CMM_RunningOS",
            new RelationDefinition(
                com.sun.cmm.CMM_OperatingSystem.class,
               com.sun.cmm.CMM_UnitaryComputerSystem.class));
 
       // CMM_SAPSAPDependency
        RELATION_DEFINITIONS.put(
            "CMM_SAPSAPDependency",
            new RelationDefinition(
                CIM_ServiceAccessPoint.class,
               CIM_ServiceAccessPoint.class));
    
       // CMM_ServiceAccessBySAP
        RELATION_DEFINITIONS.put(
            "CMM_ServiceAccessBySAP",
            new RelationDefinition(
                CMM_Service.class,
               CIM_ServiceAccessPoint.class));
        
        // CMM_ServiceAvailableToDatabase
        RELATION_DEFINITIONS.put(
            "CMM_ServiceAvailableToDatabase",
            new RelationDefinition(
                com.sun.cmm.CMM_DatabaseService.class,
               com.sun.cmm.CMM_CommonDatabase.class));
 
       // CMM_ServiceComponent
        RELATION_DEFINITIONS.put(
            "CMM_ServiceComponent",
            new RelationDefinition(
                CIM_Service.class,
               CIM_Service.class));
 
       // CMM_ServiceLogicalComponent
        RELATION_DEFINITIONS.put(
            "CMM_ServiceLogicalComponent",
            new RelationDefinition(
                CIM_Service.class,
               CMM_LogicalComponent.class));
    
       // CMM_ServiceProcess
        RELATION_DEFINITIONS.put(
            "CMM_ServiceProcess",
            new RelationDefinition(
                CIM_Service.class,
                CIM_Process.class));
  
       // CMM_ServiceResource
        RELATION_DEFINITIONS.put(
            "CMM_ServiceResource",
            new RelationDefinition(
                CIM_Service.class,
               CMM_SoftwareResource.class));
  
       // CMM_ServiceSAPDependency
        RELATION_DEFINITIONS.put(
            "CMM_ServiceSAPDependency",
            new RelationDefinition(
                CIM_ServiceAccessPoint.class,
               CMM_Service.class));

       // CMM_ServiceServiceDependency
        RELATION_DEFINITIONS.put(
            "CMM_ServiceServiceDependency",
            new RelationDefinition(
                CIM_Service.class,
               CIM_Service.class));
 
       // CMM_ServiceUsesJVM
        RELATION_DEFINITIONS.put(
            "CMM_ServiceUsesJVM",
            new RelationDefinition(
                CIM_Service.class,
                CMM_JVM.class));
       
       // CMM_SystemPartition
        RELATION_DEFINITIONS.put(
            "CMM_SystemPartition",
            new RelationDefinition(
                com.sun.cmm.CMM_UnitaryComputerSystem.class, 
                com.sun.cmm.CMM_UnitaryComputerSystem.class));
 

        /*J2EE*/
       // CMM_J2eeApplicationHostedOnCluster
        RELATION_DEFINITIONS.put(
            "CMM_J2eeApplicationHostedOnCluster",
            new RelationDefinition(
                com.sun.cmm.j2ee.CMM_J2eeCluster.class,             
               com.sun.cmm.cim.j2ee.CIM_J2eeApplication.class));

       // CMM_J2eeApplicationHostedOnServer
        RELATION_DEFINITIONS.put(
            "CMM_J2eeApplicationHostedOnServer",
            new RelationDefinition(
                com.sun.cmm.j2ee.CMM_J2eeServer.class,
               com.sun.cmm.cim.j2ee.CIM_J2eeApplication.class));

       // CMM_J2eeApplicationModule
        RELATION_DEFINITIONS.put(
            "CMM_J2eeApplicationModule",
            new RelationDefinition(
                com.sun.cmm.j2ee.CMM_J2eeApplication.class,             
               com.sun.cmm.cim.j2ee.CIM_J2eeModule.class));

        // CMM_J2eeClusterInDomain
        RELATION_DEFINITIONS.put(
            "CMM_J2eeClusterInDomain",
            new RelationDefinition(
                com.sun.cmm.cim.j2ee.CIM_J2eeDomain.class,             
               com.sun.cmm.j2ee.CMM_J2eeCluster.class));

      // CMM_J2eeConnectionFactoryAvailableToJCAResource
        RELATION_DEFINITIONS.put(
            "CMM_J2eeConnectionFactoryAvailableToJCAResource",
            new RelationDefinition(
               com.sun.cmm.j2ee.CMM_J2eeJCAConnectionFactory.class,
                com.sun.cmm.cim.j2ee.CIM_J2eeJCAResource.class));

       // CMM_J2eeEJBInModule
        RELATION_DEFINITIONS.put(
            "CMM_J2eeEJBInModule",
            new RelationDefinition(
                com.sun.cmm.j2ee.CMM_J2eeEJBModule.class,
               com.sun.cmm.cim.j2ee.CIM_J2eeEJB.class));

      // CMM_J2eeJCAConnectionFactoryManagedConnectionFactory
      RELATION_DEFINITIONS.put(
            "CMM_J2eeJCAConnectionFactoryManagedConnectionFactory",
            new RelationDefinition(
                com.sun.cmm.j2ee.CMM_J2eeJCAManagedConnectionFactory.class,
               com.sun.cmm.cim.j2ee.CIM_J2eeJCAConnectionFactory.class));

      // CMM_J2eeJCAConnectionPools
       RELATION_DEFINITIONS.put(
            "CMM_J2eeJCAConnectionPools",
            new RelationDefinition(
                com.sun.cmm.statistics.j2ee.CMM_J2eeJCAStats.class,
               com.sun.cmm.statistics.j2ee.CMM_J2eeConnectionPoolStats.class));

       // CMM_J2eeJCANonpooledConnections
       RELATION_DEFINITIONS.put(
            "CMM_J2eeJCANonpooledConnections",
            new RelationDefinition(
                com.sun.cmm.statistics.j2ee.CMM_J2eeJCAStats.class,
               com.sun.cmm.statistics.j2ee.CMM_J2eeConnectionStats.class));

       // CMM_J2eeJDBCConnectionPools
       RELATION_DEFINITIONS.put(
            "CMM_J2eeJDBCConnectionPools",
            new RelationDefinition(
                com.sun.cmm.statistics.j2ee.CMM_J2eeJDBCStats.class,
               com.sun.cmm.statistics.j2ee.CMM_J2eeConnectionPoolStats.class));

       // CMM_J2eeJDBCDataSourceDriver
       RELATION_DEFINITIONS.put(
            "CMM_J2eeJDBCDataSourceDriver",
            new RelationDefinition(
                com.sun.cmm.j2ee.CMM_J2eeJDBCDriver.class,
               com.sun.cmm.cim.j2ee.CIM_J2eeJDBCDataSource.class));

       // CMM_J2eeJDBCNonpooledConnections
       RELATION_DEFINITIONS.put(
            "CMM_J2eeJDBCNonpooledConnections",
            new RelationDefinition(
                com.sun.cmm.statistics.j2ee.CMM_J2eeJDBCStats.class,
               com.sun.cmm.statistics.j2ee.CMM_J2eeConnectionStats.class));

       // CMM_J2eeJDBCResourceUsesDataSource
       RELATION_DEFINITIONS.put(
            "CMM_J2eeJDBCResourceUsesDataSource",
            new RelationDefinition(
                com.sun.cmm.j2ee.CMM_J2eeJDBCDataSource.class,
               com.sun.cmm.j2ee.CMM_J2eeJDBCResource.class));

      // CMM_J2eeJMSConnectionSessions
       RELATION_DEFINITIONS.put(
            "CMM_J2eeJMSConnectionSessions",
            new RelationDefinition(
                com.sun.cmm.statistics.j2ee.CMM_J2eeJMSConnectionStats.class,
               com.sun.cmm.statistics.j2ee.CMM_J2eeJMSSessionStats.class));
     
      // CMM_J2eeJMSSessionConsumers
       RELATION_DEFINITIONS.put(
            "CMM_J2eeJMSSessionConsumers",
            new RelationDefinition(
                com.sun.cmm.statistics.j2ee.CMM_J2eeJMSSessionStats.class,
               com.sun.cmm.statistics.j2ee.CMM_J2eeJMSConsumerStats.class));

      // CMM_J2eeJMSSessionProducers
       RELATION_DEFINITIONS.put(
            "CMM_J2eeJMSSessionProducers",
            new RelationDefinition(
                com.sun.cmm.statistics.j2ee.CMM_J2eeJMSSessionStats.class,
               com.sun.cmm.statistics.j2ee.CMM_J2eeJMSProducerStats.class));

       // CMM_J2eeJMSStatConnections
       RELATION_DEFINITIONS.put(
            "CMM_J2eeJMSStatConnections",
            new RelationDefinition(
                com.sun.cmm.statistics.j2ee.CMM_J2eeJMSStats.class,
               com.sun.cmm.statistics.j2ee.CMM_J2eeJMSConnectionStats.class));

          // CMM_J2eeMethodOfEJB
        RELATION_DEFINITIONS.put(
            "CMM_J2eeMethodOfEJB",
            new RelationDefinition(
                com.sun.cmm.cim.j2ee.CIM_J2eeEJB.class,
                com.sun.cmm.j2ee.CMM_J2eeEJBMethod.class));

           // CMM_J2eeModuleHostedOnCluster
        RELATION_DEFINITIONS.put(
            "CMM_J2eeModuleHostedOnCluster",
            new RelationDefinition(
                com.sun.cmm.j2ee.CMM_J2eeCluster.class,             
               com.sun.cmm.cim.j2ee.CIM_J2eeModule.class));

           // CMM_J2eeModuleHostedOnServer
        RELATION_DEFINITIONS.put(
            "CMM_J2eeModuleHostedOnServer",
            new RelationDefinition(
                com.sun.cmm.cim.j2ee.CIM_J2eeServer.class,
                com.sun.cmm.cim.j2ee.CIM_J2eeModule.class));

           // CMM_J2eeModuleUsesJVM
        RELATION_DEFINITIONS.put(
            "CMM_J2eeModuleUsesJVM",
            new RelationDefinition(
                com.sun.cmm.cim.j2ee.CIM_J2eeJVM.class,
                com.sun.cmm.cim.j2ee.CIM_J2eeModule.class));

       // CMM_J2eeResourceAdapterInModule
        RELATION_DEFINITIONS.put(
            "CMM_J2eeResourceAdapterInModule",
            new RelationDefinition(
                com.sun.cmm.j2ee.CMM_J2eeResourceAdapterModule.class,                                    
               com.sun.cmm.cim.j2ee.CIM_J2eeResourceAdapter.class));

       // CMM_J2eeResourceOnCluster
        RELATION_DEFINITIONS.put(
            "CMM_J2eeResourceOnCluster",
            new RelationDefinition(
                com.sun.cmm.j2ee.CMM_J2eeCluster.class,             
               com.sun.cmm.cim.j2ee.CIM_J2eeResource.class));

       // CMM_J2eeResourceOnServer
        RELATION_DEFINITIONS.put(
            "CMM_J2eeResourceOnServer",
            new RelationDefinition(
                com.sun.cmm.cim.j2ee.CIM_J2eeServer.class,
               com.sun.cmm.cim.j2ee.CIM_J2eeResource.class));

       // CMM_J2eeServerInCluster
        RELATION_DEFINITIONS.put(
            "CMM_J2eeServerInCluster",
            new RelationDefinition(
                com.sun.cmm.j2ee.CMM_J2eeCluster.class,             
               com.sun.cmm.cim.j2ee.CIM_J2eeServer.class));

       // CMM_J2eeServerInDomain
        RELATION_DEFINITIONS.put(
            "CMM_J2eeServerInDomain",
            new RelationDefinition(
                com.sun.cmm.j2ee.CMM_J2eeDomain.class,
               com.sun.cmm.j2ee.CMM_J2eeServer.class));
       
       // CMM_J2eeServerUsesJVM
       RELATION_DEFINITIONS.put(
            "CMM_J2eeServerUsesJVM",
            new RelationDefinition(
                com.sun.cmm.cim.j2ee.CIM_J2eeJVM.class,
               com.sun.cmm.cim.j2ee.CIM_J2eeServer.class));

         // CMM_J2eeServletInModule
        RELATION_DEFINITIONS.put(
            "CMM_J2eeServletInModule",
            new RelationDefinition(
                com.sun.cmm.j2ee.CMM_J2eeWebModule.class,
               com.sun.cmm.cim.j2ee.CIM_J2eeServlet.class));

         
        // CMM_OWNED_ATTRIBUTES lists the names _getAttribute answers itself. buildMBeanInfo copies
        // the ones an interface actually exposes into ownedAttributes, and beanToCompositeData
        // reads them through the private _getAttribute rather than the overridable getAttributes.
        // The list is only queried with contains, so its order carries no meaning.
        CMM_OWNED_ATTRIBUTES.add("CreationClassName");
        CMM_OWNED_ATTRIBUTES.add("CSCreationClassName");
        CMM_OWNED_ATTRIBUTES.add("CSName");
        CMM_OWNED_ATTRIBUTES.add("InstanceID");
        CMM_OWNED_ATTRIBUTES.add("LastUpdateTime");
        CMM_OWNED_ATTRIBUTES.add("Name");
        CMM_OWNED_ATTRIBUTES.add("SystemCreationClassName");
        CMM_OWNED_ATTRIBUTES.add("SystemName");        
        CMM_OWNED_ATTRIBUTES.add("ElementStateData");
        CMM_OWNED_ATTRIBUTES.add("ElementCapabilities");
        CMM_OWNED_ATTRIBUTES.add("ElementSettingData");
        CMM_OWNED_ATTRIBUTES.add("ElementStatisticalData");
        CMM_OWNED_ATTRIBUTES.add("UseOfLog");
        CMM_OWNED_ATTRIBUTES.add("OSName");
        CMM_OWNED_ATTRIBUTES.add("OSCreationClassName");
        CMM_OWNED_ATTRIBUTES.add("SystemID");
        CMM_OWNED_ATTRIBUTES.add("LogsProvider");
        CMM_OWNED_ATTRIBUTES.add("SettingsProvider");
        CMM_OWNED_ATTRIBUTES.add("StatisticsProvider");
       
     }


    /**
     * Per-interface bundle stored in MBEAN_INFOS: the first instance of an interface creates it,
     * and later instances share its MBeanInfo and its three collections by reference, so anything
     * the hooks record while the MBeanInfo is built is seen by all instances of that interface.
     */
    static class ExposedOwned {
        MBeanInfo mbeanInfo;
        /** Operations routed to owned objects. */
        Map ownedOperations;
        /** Attributes that are provided by the owned objects. */
        Set ownedAttributes;
        /**
         * Same map object as the supportedOperations field of every instance sharing this bundle.
         */
        Map supportedOperations;
    }
    
    /**
     *  Constructor
     */ 
    public MfAbstractMBean(Class CMMInterface, String objectName) {

        // Order matters here: cmmType and creationClassName are set first, then the shared
        // collections are assigned to the instance fields before buildMBeanInfo runs, because
        // building the MBeanInfo calls the hooks that write into ownedAttributes, ownedOperations
        // and supportedOperations. The instance ID is interned, so equal IDs passed by different
        // callers end up as the same String object.
        LOGGER.entering(LOGGER_SOURCECLASS, "constructor", new Object[] {CMMInterface, objectName});

        // CMMInterface
        this.CMMInterface = CMMInterface;

        // instanceID
        this.instanceID = objectName.intern();

        // Detect the type of this object
        if (CMM_MonitoredObject.class.isAssignableFrom(CMMInterface)) {
            // The isAssignableFrom checks run in a fixed order and the first listed supertype
            // found sets cmmType; later ones are not consulted.
            this.cmmType = MONITORED_OBJECT_TYPE;
        } else {
            if (CMM_Capabilities.class.isAssignableFrom(CMMInterface)) {
                this.cmmType =  CAPABILITIES_TYPE;
            } else {
                if (CIM_StatisticalData.class.isAssignableFrom(CMMInterface)) {
                    this.cmmType =  STATISTICS_TYPE;
                } else {
                    if (CIM_ScopedSettingData.class.isAssignableFrom(CMMInterface)) {
                        this.cmmType =  SETTINGS_TYPE;
                    } else {
                        if (CIM_Log.class.isAssignableFrom(CMMInterface)) {
                            this.cmmType =  LOGS_TYPE;
                        } else {
                            if (CMM_InstalledProduct.class.isAssignableFrom(CMMInterface)) {
                                this.cmmType =  INSTALLED_PRODUCT_TYPE;
                            } else {
                                // No listed supertype matched, so cmmType stays -1 and every isXxx
                                // predicate returns false for this instance; construction still
                                // continues and the MBean is usable.
                                LOGGER.warning("Unable to detect CMM type for " + this.CMMInterface);
                            }
                        }
                    }
                }
            }
        }

        // CreationClassName = simple class name
        this.creationClassName = CMMInterface.getName();
        // Keeps the text after the last dot and interns it. Example: "com.sun.cmm.CMM_JVM" gives
        // "CMM_JVM"; a name without a dot makes lastIndexOf return -1, so the substring starts at
        // 0 and the whole name is kept.
        creationClassName = creationClassName.substring(creationClassName.lastIndexOf(".")+1,
                                                        creationClassName.length()).intern(); 

        // DeviceName
        try {
            // The instance ID must parse as an ObjectName with a "name" key. Example:
            // "com.sun.cmm:type=CMM_JVM,name=jvm1" gives name "jvm1". If parsing fails, objectName
            // stays null; if the key is absent, getKeyProperty returns null and the intern call
            // throws, so name stays null. Either failure is only logged and construction goes on.
            this.objectName = new ObjectName(instanceID);
            this.name = this.objectName.getKeyProperty("name").intern();
        } catch (Exception e) {
            LOGGER.throwing(LOGGER_SOURCECLASS, "constructor", e);
        }
        
        notificationBroadcasterSupport = new NotificationBroadcasterSupport();
        // initialize MBeanInfo content for custom usage
        ExposedOwned exposedOwned = (ExposedOwned)MBEAN_INFOS.get(this.CMMInterface);
        // First instance of this interface: empty shared collections are created and the bundle
        // registered before building, so later instances reuse it. MBEAN_INFOS has weak keys, so
        // the bundle can disappear and be rebuilt once the interface Class is no longer strongly
        // reachable.
        if (exposedOwned == null) {
            // no cache yet
            exposedOwned = new ExposedOwned();
            exposedOwned.ownedOperations = new HashMap();
            exposedOwned.ownedAttributes = new HashSet();
            exposedOwned.supportedOperations = new HashMap();
            MBEAN_INFOS.put(this.CMMInterface, exposedOwned);
        }
        ownedOperations = exposedOwned.ownedOperations;
        ownedAttributes = exposedOwned.ownedAttributes;
        supportedOperations = exposedOwned.supportedOperations;
        // Built at most once per bundle; later instances skip the reflection entirely.
        // buildMBeanInfo also assigns this.mbeanInfo itself, and the assignment below gives
        // instances that did not build it the shared object.
        if (exposedOwned.mbeanInfo == null) {
            exposedOwned.mbeanInfo = buildMBeanInfo();
        }
        this.mbeanInfo = exposedOwned.mbeanInfo;

        LOGGER.exiting(LOGGER_SOURCECLASS, "constructor");
    }

    // ------------------------------------------------------------------------
    // PUBLIC METHODS
    // ------------------------------------------------------------------------

    public String getCreationClassName() {
        return creationClassName;
    }

    public String getInstanceID() {
        return instanceID;
    }

    public String getName() {
        return name;
    }
    
    /**
     * Only clears the cached CompositeData so the next beanToCompositeData call rebuilds it; a
     * subclass may override it to reload data. invoke("refresh") calls it and refreshObjects calls
     * refresh on the related objects.
     */
    public void refresh() throws UnsupportedOperationException {
        // Cache implementation
        this.compositeData = null;
    }

    /**
     * Clears the composite cache and stamps lastUpdateTime before building the notification, so
     * the notification timestamp and the LastUpdateTime attribute hold the same instant. newValue
     * must be non-null, because its runtime class name becomes the notification's attribute type;
     * oldValue may be null.
     */
    public void sendAttributeChangeNotification(String attributeName, Object oldValue, Object newValue) {
        LOGGER.entering(LOGGER_SOURCECLASS, "sendAttributeChangeNotification", new Object[] {attributeName, oldValue, newValue});
        this.compositeData = null; // clear cache
        this.lastUpdateTime = System.currentTimeMillis();
        // Post-increment, so the first notification of an instance carries sequence number 0. The
        // source is the ObjectName parsed in the constructor and the message text is null.
        AttributeChangeNotification notif = new AttributeChangeNotification(objectName,
                                 sequenceNumber++,
                                 lastUpdateTime,
                                 null,
                                 attributeName,
                                 newValue.getClass().getName(),
                                 oldValue,
                                 newValue);
        notificationBroadcasterSupport.sendNotification(notif);
        LOGGER.exiting(LOGGER_SOURCECLASS, "sendAttributeChangeNotification");
    }

    // MBeanRegistration methods
    public void postDeregister(){
    }

    /**
     * Subscribes to every relation service notification only when registration succeeded;
     * handleNotification then filters for this instance. preDeregister removes the same
     * subscription, keeping the two calls paired over the bean's registered life.
     */
    public void postRegister(Boolean registrationDone){
        if (registrationDone.equals(Boolean.FALSE)) {
            //registration failed in preRegister() so we don't need to unregister.
            return;
        }
        // Listen to RelationService
        RELATION_SERVICE.addNotificationListener(this, null, null);
    }

    public void preDeregister() throws Exception{
        RELATION_SERVICE.removeNotificationListener(this);
    }

    /**
     * Ignores the name proposed by the caller and returns the ObjectName parsed from the instance
     * ID, so the bean is always registered under its own instance ID.
     */
    public ObjectName preRegister(MBeanServer server, ObjectName name) throws Exception{
        return this.objectName;
    }

    // NotificationListener methods
    
    /**
     *  Listen to all RelationNotification
     */
    public void handleNotification(Notification notif,
                                   Object handback) {
        // Only relation notifications matter; when this instance is either end of the changed
        // relation, the cached CompositeData is dropped, because related objects feed attributes
        // such as ElementStatisticalData and UseOfLog into the snapshot.
        if (! (notif instanceof RelationNotification)) {
            return;
        }
        RelationNotification relNotif = (RelationNotification) notif;
        if ((relNotif.getSourceInstanceID().equals(this.instanceID)) ||
            (relNotif.getDestinationInstanceID().equals(this.instanceID))) {
            this.compositeData = null;
        }
    }

    public void addNotificationListener(NotificationListener listener,
                                        NotificationFilter filter,
                                        Object handback)
        throws IllegalArgumentException {
        LOGGER.entering(LOGGER_SOURCECLASS, "addNotificationListener", new Object[] {listener, filter, handback});
        notificationBroadcasterSupport.addNotificationListener(listener, filter, handback);
        LOGGER.exiting(LOGGER_SOURCECLASS, "addNotificationListener");
    }
    
    /**
     *  return all notifications managed by this ManagedObject
     */
    public MBeanNotificationInfo[] getNotificationInfo() {
        // Returns a new empty array on each call; buildMBeanInfo stores this result in the
        // MBeanInfo, so the MBeanInfo lists no notification types.
        LOGGER.entering(LOGGER_SOURCECLASS, "getNotificationInfo");
        MBeanNotificationInfo[] mbeanNotifInfo = new MBeanNotificationInfo[] {};
        LOGGER.exiting(LOGGER_SOURCECLASS, "getNotificationInfo", mbeanNotifInfo);
        return mbeanNotifInfo;
    }

    public void removeNotificationListener(NotificationListener listener)
        throws ListenerNotFoundException {
        LOGGER.entering(LOGGER_SOURCECLASS, "removeNotificationListener", listener);
        notificationBroadcasterSupport.removeNotificationListener(listener);
        LOGGER.exiting(LOGGER_SOURCECLASS, "removeNotificationListener");
    }

    public void removeNotificationListener(NotificationListener listener,
                                           NotificationFilter filter,
                                           Object handback)
        throws ListenerNotFoundException {
        LOGGER.entering(LOGGER_SOURCECLASS, "removeNotificationListener", new Object[] {listener, filter, handback});
        notificationBroadcasterSupport.removeNotificationListener(listener, filter, handback);
        LOGGER.exiting(LOGGER_SOURCECLASS, "removeNotificationListener");
    }

    // DynamicMBean methods
    
    public Object getAttribute(String attributeName)
        throws AttributeNotFoundException, 	MBeanException, ReflectionException {
        // Delegates to the private _getAttribute. Because that method is private,
        // beanToCompositeData reaches the built-in attributes through it even when a subclass
        // overrides getAttribute for its own names.
        return _getAttribute(attributeName);
    }

    private Object _getAttribute(String attributeName)
        throws AttributeNotFoundException, 	MBeanException, ReflectionException {
        LOGGER.entering(LOGGER_SOURCECLASS, "getAttribute", attributeName);
        // Names are compared one by one in the order below; a name matching none of them, or a
        // "Provider" name on an object that is not a capabilities object, yields null rather than
        // an exception.
        Object attributeValue = null;
        // CMM_SystemElement
        if (attributeName.equals("InstanceID")) {
            attributeValue = this.instanceID;
        } else if (attributeName.equals("Name")) {
            attributeValue = this.name;
        } else if (attributeName.equals("CreationClassName")) {
            attributeValue = getCreationClassName();
        } else if (attributeName.equals("LastUpdateTime")) {
            // The stored milliseconds are wrapped in a new Date on each read, so callers never
            // share a mutable Date with this bean.
            attributeValue = new Date(this.lastUpdateTime);
        } else
        if (attributeName.equals("ElementStateData")) {
            attributeValue = getElementStateData();
        } else if (attributeName.equals("ElementCapabilities")) {
            attributeValue = getElementCapabilities();
        } else if (attributeName.equals("ElementSettingData")) {
            attributeValue = getElementSettingData();
        } else if (attributeName.equals("ElementStatisticalData")) {
            attributeValue = getElementStatisticalData();
        } else if (attributeName.equals("UseOfLog")) {
            attributeValue = getUseOfLog();
        } else
        if (attributeName.equals("SystemCreationClassName")) {
            // The system, computer system and operating system attributes below are resolved
            // through relation lookups on every read; nothing is cached between calls.
            attributeValue = getSystemCreationClassName();
        } else if (attributeName.equals("SystemName")) {
            attributeValue = getSystemName();
        } else if (attributeName.equals("CSCreationClassName")) {
            attributeValue = getCSCreationClassName();
        } else if (attributeName.equals("CSName")) {
            attributeValue = getCSName();
        } else if (attributeName.equals("OSCreationClassName")) {
            attributeValue = getOSCreationClassName();
        } else if (attributeName.equals("OSName")) {
            attributeValue = getOSName();
        } else if (attributeName.equals("SystemID")) {
            // SystemID is resolved through the install-location relation only; there is no
            // host-based fallback, so it can be null.
            attributeValue = getSystemID();
        } else if ((isCapabilities()) && (attributeName.endsWith("Provider"))) {
            // CMM_Capabilities
            // return true if this CMM provides the named capability.
            Relation[] relations = RELATION_SERVICE.getRelations(this.instanceID,
                                                                 "CIM_ElementCapabilities", false);
            // A capabilities object is expected to be attached to exactly one owner through
            // CIM_ElementCapabilities; with no relations or several, the capability cannot be
            // attributed and the value is FALSE after a warning.
            if ((relations == null) ||
                (relations.length != 1)) {
                LOGGER.warning("Unable to detect capabilities attribute for " + attributeName);
                attributeValue = Boolean.FALSE;
            } else {
                // The owner's ID is taken from the source side of the single relation, and the
                // capability is TRUE when the owner has at least one relation of the matching
                // type. Example: "StatisticsProvider" for an owner with two
                // CIM_ElementStatisticalData relations gives TRUE; with none, FALSE. A name ending
                // in "Provider" other than the three below leaves the value null.
                String classInstanceName = relations[0].getSourceInstanceID();
                if (attributeName.equals("LogsProvider")) {
                    Relation[] relationsLog = RELATION_SERVICE.getRelations(classInstanceName,
                                                                            "CIM_UseOfLog");
                    attributeValue = (relationsLog.length > 0 ? Boolean.TRUE : Boolean.FALSE);
                } else if (attributeName.equals("SettingsProvider")) {
                    Relation[] relationsScopedSetting = RELATION_SERVICE.getRelations(classInstanceName,
                                                                                      "CIM_ScopedSetting");
                    attributeValue = (relationsScopedSetting.length > 0 ? Boolean.TRUE : Boolean.FALSE);
                } else if (attributeName.equals("StatisticsProvider")) {
                    Relation[] relationsElementStatisticalData = RELATION_SERVICE.getRelations(classInstanceName,
                                                                                               "CIM_ElementStatisticalData");
                    attributeValue = (relationsElementStatisticalData.length > 0 ? Boolean.TRUE : Boolean.FALSE);
                }
            }
        } 
        LOGGER.exiting(LOGGER_SOURCECLASS, "getAttribute", attributeValue);
        return attributeValue;
    }

    /**
     *  Used by subclass for getting delegated value
     */
    protected Object getFlatGetterAttribute(String attributeName, Object container) 
        throws AttributeNotFoundException, MBeanException, ReflectionException {

        // Resolution order: a public no-argument get<Name> method on the container's runtime
        // class, then is<Name>, then the map from getStats. The choice is cached per CMM interface
        // and attribute name, not per container class, so the first container seen for an
        // interface decides which Method is reused for later calls. Example: for "Count",
        // getCount() is tried, then isCount(), then getStats().get("Count").
        Object attributeValue = null;

        // Optimize process time thanks to cache
        Map cache = (Map)DELEGATE_GETTER_CACHE.get(this.CMMInterface);
        // The outer map is a plain HashMap keyed by interface; each inner map has weak keys, so a
        // cached entry can vanish and is then resolved again on the next call.
        if (cache == null) {
            // cache for the first time some attributs of this CMMInterface
            cache = new WeakHashMap();
            DELEGATE_GETTER_CACHE.put(this.CMMInterface, cache);
        }
        Object delegatedMethod = cache.get(attributeName);
        if (delegatedMethod == null) {
            // Try flat getters
            String getterAttributeName = new StringBuffer().append("get").append(attributeName).toString();
            try {
                // getMethod throws when no such public method exists; the exception is swallowed
                // and delegatedMethod stays null so the next spelling is tried.
                delegatedMethod = container.getClass().getMethod(getterAttributeName, new Class[] {});
            } catch (Exception e) {
            }
            if (delegatedMethod == null) {
                getterAttributeName = new StringBuffer().append("is").append(attributeName).toString();
                try {
                    delegatedMethod = container.getClass().getMethod(getterAttributeName, new Class[] {});
                } catch (Exception e) {
                }
            }
            // Caching the NO_FLAT_GETTER sentinel under the interned name sends later calls
            // straight to getStats without repeating the two reflective lookups.
            if (delegatedMethod == null) {
                // No flat getter: the value is looked up in getStats()
                delegatedMethod = NO_FLAT_GETTER;
            }
            cache.put(attributeName.intern(), delegatedMethod);          
        }
        // Stats path: an exception from getStats is ignored and treated like a null map, which
        // gives AttributeNotFoundException. A present key with a null value returns null, an
        // absent key throws AttributeNotFoundException, and a stored Exception is rethrown wrapped
        // in MBeanException. Example with stats {"Hits"=5, "Misses"=null, "Errors"=someException}:
        // "Hits" gives 5, "Misses" gives null, "Errors" throws MBeanException, "Bytes" throws
        // AttributeNotFoundException.
        if (delegatedMethod == NO_FLAT_GETTER) {
            Map statsContainer = null;
            try {
                statsContainer = getStats();
            } catch (Exception e) {
                // Ignore this exception
                // Exception detected under if instruction. 
            }
            // can throw AttributeNotFoundException
            if (statsContainer == null) {
                throw new AttributeNotFoundException(attributeName);
            }
            attributeValue = statsContainer.get(attributeName);
            // allow null for value but not for existence if there is a value
            if (attributeValue == null) {
                if (!statsContainer.containsKey(attributeName)) {
                    throw new AttributeNotFoundException(attributeName);
                }
            }
            if (attributeValue instanceof Exception) {
                // throw MBeanException(exception tied to error)
                throw new MBeanException((Exception)attributeValue);
            }
        } else {
            // Use flat getters
            try {
                // Every reflective failure becomes an MBeanException. When the getter itself threw
                // an MfManagedElementInstrumException, that exception is unwrapped and becomes the
                // cause; any other cause keeps the InvocationTargetException as the cause.
                attributeValue = ((Method)delegatedMethod).invoke(container, new Object[] {});
            } catch (Exception e) {

                // Try to see whether the exception is thrown by a delegate
                // and in that case retrieve the delegated exception
                Exception finalExceptionToThrow = e ;
                if ( e instanceof InvocationTargetException )
                {
                    Throwable target = ( ( InvocationTargetException ) e ).getTargetException() ;
                    // If Exception is an instance of MfManagedElementInstrumException
                    if ( target instanceof MfManagedElementInstrumException )
                        finalExceptionToThrow = ( Exception ) target  ;
                }

                // throw MBeanException(exception tied to error)
                throw new MBeanException(finalExceptionToThrow);
            }
        }
        return attributeValue;

    }

    /**
     * Each name goes through the overridable getAttribute. A name whose read throws is logged and
     * left out, so the list may be shorter than the request and positions need not line up with
     * it; a read returning null still yields an Attribute with a null value. In this class an
     * unknown name returns null rather than throwing, so it appears with a null value.
     */
    public AttributeList getAttributes(String[] attributes) {
        LOGGER.entering(LOGGER_SOURCECLASS, "getAttributes", attributes);
        AttributeList attributesValue = null;
        // An empty request gives a fresh empty list without touching any getter.
        if (attributes.length == 0) {
            attributesValue = new AttributeList();
        } else {
            attributesValue = new AttributeList(attributes.length);
            for(int i=0;i<attributes.length;i++) {
                try {
                    attributesValue.add(new Attribute(attributes[i],
                                                      getAttribute(attributes[i])));
                } catch (Throwable e) {
                    // attribute name does not exist
                    // value is null
                    // do not throw an exception
                    LOGGER.throwing(LOGGER_SOURCECLASS, "getAttributes", e);
                }
            }
            // Releases the capacity reserved for names that were skipped after a failed read.
            attributesValue.trimToSize();
        }
        LOGGER.exiting(LOGGER_SOURCECLASS, "getAttributes", attributesValue);
        return attributesValue;
    }
 
    public MBeanInfo getMBeanInfo() {
        return mbeanInfo;
    }
    
    /**
     * Walks the public methods of the CMM interface, inherited ones included, and sorts each into
     * a readable attribute, a writable attribute or an operation, merging a getter and setter of
     * the same name into one read/write attribute. Per-declaring-class results are reused through
     * MBEAN_OPERATION_AND_ATTRIBUTE_CACHE, so interfaces sharing a super-interface share info
     * objects. The hooks called along the way fill the shared owned and supported collections that
     * invoke and the isXxxHandledByAbstractMBean methods read.
     */
    private MBeanInfo buildMBeanInfo() {
        LOGGER.entering(LOGGER_SOURCECLASS, "buildMBeanInfo");
        Map attributes = new HashMap();
        List operations = new ArrayList();

        // No constructor exposed
        MBeanConstructorInfo[] constructors = new MBeanConstructorInfo[0];

        // From class
        Method[] methods = this.CMMInterface.getMethods();
        for (int i=0; i<methods.length; ++i) {
            Method method = methods[i];
            String methodName = method.getName();
            // A method named main is never exposed as an attribute or an operation.
            if (methodName.equals("main")) {
                // skip main method
                continue;
            }
            Class declaringClass = method.getDeclaringClass();
            // Keys in this per-class map are attribute name Strings for attributes and Method
            // objects for operations, so the two kinds never collide. The map is weak-keyed and
            // can lose entries, in which case the info is simply rebuilt on this pass.
            Map operationsAndAttributes = (Map)MBEAN_OPERATION_AND_ATTRIBUTE_CACHE.get(declaringClass);
            if (operationsAndAttributes == null) {
                operationsAndAttributes = new WeakHashMap();
                MBEAN_OPERATION_AND_ATTRIBUTE_CACHE.put(declaringClass, operationsAndAttributes);
            }
            Class methodReturnClass = method.getReturnType();
            int parameterLength = method.getParameterTypes().length;
            // Getter rule: "get" plus at least one character, non-void return, no parameters; or
            // "is" plus at least one character returning primitive boolean, no parameters.
            // Examples: getName() returning String gives attribute "Name"; isStarted() returning
            // boolean gives "Started"; isStarted() returning Boolean, or
            // getElementSettingData(boolean, boolean), falls through to the operation branch.
            if (((((methodName.startsWith("get")) &&
                   (methodName.length() > "get".length()) &&
                   (!methodReturnClass.equals(Void.TYPE))) ||
                  ((methodName.startsWith("is")) &&
                   (methodName.length() > "is".length()) &&
                   (methodReturnClass.equals(Boolean.TYPE)))) &&
                 (parameterLength == 0))) {
                // The attribute name is the method name minus its prefix, interned. The hook call
                // below runs before the cache check and before any early continue, so ownership is
                // recorded even when a cached info object is reused.
                String attributeName;
                if (methodName.startsWith("get")) {
                    attributeName = methodName.substring("get".length()).intern();
                } else {
                    attributeName = methodName.substring("is".length()).intern(); // no get
                }
                // Optional hook
                mbeanAttributeInfoHandler(attributeName, method, true);
                // from cache ?
                MBeanAttributeInfo attributeInfo = (MBeanAttributeInfo)operationsAndAttributes.get(attributeName);
                // A cached info that is already readable is reused unchanged; it may also carry
                // write access merged while an earlier interface was built.
                if ((attributeInfo != null) && (attributeInfo.isReadable())) {
                    attributes.put(attributeName, attributeInfo);
                } else {
                    // not in cache or in cache without getter, build getter
                    attributeInfo = (MBeanAttributeInfo)attributes.get(attributeName);
                    // First sighting of the name in this build, so a read-only info is made from
                    // the getter alone.
                    if (attributeInfo == null) {
                        try {
                            // first time for using this attribute
                            attributeInfo = new MBeanAttributeInfo(attributeName,
                                                                   attributeName /* description */,
                                                                   method,
                                                                   null);
                        } catch (IntrospectionException e) {
                            // should not occur
                        }
                    } else {
                        // A setter for the same name was seen earlier in this build, so the two
                        // merge into one read/write info after checking that the getter's return
                        // type name equals the recorded setter type; a mismatch throws and aborts
                        // construction of the MBean. Example: setLevel(int) then getLevel()
                        // returning int merge because both are "int". A second getter for a name
                        // already readable, such as both getX and isX, is skipped by the continue.
                        if (attributeInfo.isWritable()) {
                            // attribute info is already a setter
                            //  increase capacity
                            if (!methodReturnClass.getName().equals(attributeInfo.getType())) {
                                throw new RuntimeException("get and set do not manipulate same attribute type for attribute name " + attributeName);
                            }
                            attributeInfo = new MBeanAttributeInfo(attributeName,
                                                                   attributeInfo.getType() /* Type */,
                                                                   attributeInfo.getDescription() /* description */,
                                                                   true /* read */,
                                                                   true /* write */,
                                                                   methodName.startsWith("is") /* indicator */);
                        } else {
                            // attribute is already a getter
                            continue;
                        }
                    }
                    // The result is written both to the per-class cache and to this build's
                    // attribute map, which is keyed by name so each attribute appears once in the
                    // MBeanInfo.
                    operationsAndAttributes.put(attributeName, attributeInfo);
                    attributes.put(attributeName, attributeInfo);
                }
            } else if ((methodName.startsWith("set")) &&
                       (methodName.length() > "set".length()) &&
                       (methodReturnClass.equals(Void.TYPE)) &&
                       (parameterLength == 1)) {
                // Setter rule: "set" plus at least one character, void return, exactly one
                // parameter; the attribute name is what follows "set", and the hook below again
                // runs before any cache check.
                String attributeName = methodName.substring("set".length()).intern();
                // Optional hook
                mbeanAttributeInfoHandler(attributeName, method, false);
                // from cache ?
                MBeanAttributeInfo attributeInfo = (MBeanAttributeInfo)operationsAndAttributes.get(attributeName);
                // Reuse a cached info that is already writable; otherwise build a new one or merge
                // with a getter seen in this build.
                if ((attributeInfo != null) && (attributeInfo.isWritable())) {
                    // fill attributes
                    attributes.put(attributeName, attributeInfo);
                } else {
                    // not in cache or in cache without setter, build setter
                    attributeInfo = (MBeanAttributeInfo)attributes.get(attributeName);
                    if (attributeInfo == null) {
                        try {
                            // first time for using this attribute
                            attributeInfo = new MBeanAttributeInfo(attributeName,
                                                                   attributeName /* description */,
                                                                   null,
                                                                   method);
                        } catch (IntrospectionException e) {
                            // should not occur
                        }
                    } else {
                        // Mirror of the getter case: a getter was seen first, so the setter's
                        // parameter type name must equal the recorded type, and the merged info
                        // keeps the getter's is-form flag. Example: getName() returning String
                        // then setName(String) merge; setName(Object) would throw the type
                        // mismatch RuntimeException.
                        if (attributeInfo.isReadable()) {
                            // attribute info is already a getter
                            //  increase capacity
                            if (!method.getParameterTypes()[0].getName().equals(attributeInfo.getType())) {
                                throw new RuntimeException("get and set do not manipulate same attribute type for attribute name " + attributeName);
                            }
                            attributeInfo = new MBeanAttributeInfo(attributeName,
                                                                   attributeInfo.getType() /* Type */,
                                                                   attributeInfo.getDescription() /* description */,
                                                                   true /* read */,
                                                                   true /* write */,
                                                                   attributeInfo.isIs() /* indicator */);
                        } else {
                            // attribute is already a setter
                            continue;
                        }
                    }
                    operationsAndAttributes.put(attributeName, attributeInfo);
                    attributes.put(attributeName, attributeInfo);
                }
            } else {
                // Optional hook
                mbeanOperationInfoHandler(methodName, method, parameterLength > 0);
                // Operation
                MBeanOperationInfo operationInfo = (MBeanOperationInfo)operationsAndAttributes.get(method);
                // Everything else is an operation, keyed in the per-class cache by its Method so
                // overloads stay distinct. The hook above passes whether the method takes
                // parameters; for relation operations that flag makes the handler demand a Boolean
                // argument at invoke time.
                if (operationInfo == null) {
                    // cache or build operation
                    operationInfo = new MBeanOperationInfo(methodName, method);
                    operationsAndAttributes.put(method, operationInfo);
                }
                operations.add(operationInfo);
            }
        }
        // Operations are sorted by name so their order in the MBeanInfo does not depend on
        // getMethods; attributes come from a HashMap and are not sorted. The MBeanInfo built next
        // uses the interface's full class name and the notification info from getNotificationInfo.
        MBeanOperationInfo[] operationsInfo = (MBeanOperationInfo[])operations.toArray(new MBeanOperationInfo[0]);
        Arrays.sort(operationsInfo, new Comparator() {

                public int compare( Object o1, Object o2 ) {

                    MBeanOperationInfo x = (MBeanOperationInfo)o1;
                    MBeanOperationInfo y = (MBeanOperationInfo)o2;

                    return x.getName().compareTo(y.getName());
                }

                public boolean equals( Object o ) {
                    return false;
                }
            } );
        // (String className, String description, MBeanAttributeInfo[] attributes, MBeanConstructorInfo[] constructors, MBeanOperationInfo[] operations, MBeanNotificationInfo[] notifications)
        this.mbeanInfo = new MBeanInfo(this.CMMInterface.getName().intern(),
                                       "MBeanInfoDescription",
                                       (MBeanAttributeInfo[])attributes.values().toArray(new MBeanAttributeInfo[0]),
                                       constructors,
                                       operationsInfo,
                                       getNotificationInfo());
        // Diagnostic output only: one line per attribute, sorted by name, such as "  Name(Read) :
        // java.lang.String".
        if (DEBUG) {
            System.out.println("MBeanInfoAttributes : " + attributes.size());
            MBeanAttributeInfo[] attributeInfo = (MBeanAttributeInfo[])attributes.values().toArray(new MBeanAttributeInfo[0]);
            Arrays.sort(attributeInfo, new Comparator() {

                public int compare( Object o1, Object o2 ) {
                    
                    MBeanAttributeInfo x = (MBeanAttributeInfo)o1;
                    MBeanAttributeInfo y = (MBeanAttributeInfo)o2;

                    return x.getName().compareTo(y.getName());
                }


                public boolean equals( Object o ) {
                    return false;
                }
            } );
            for (int i=0;i<attributeInfo.length;i++) {
                MBeanAttributeInfo info = attributeInfo[i];
                System.out.println("  " + info.getName() + "(" + (info.isReadable()?"Read":"") + (info.isWritable()?"Write":"") + ") : " + info.getType());
            }
        }
        // Returns the same object stored in this.mbeanInfo; the constructor then places it in the
        // shared bundle.
        LOGGER.exiting(LOGGER_SOURCECLASS, "buildMBeanInfo", this.mbeanInfo);
        return this.mbeanInfo;
    }

    
    /**
     * A CMM_XXX interface specifies a list of operation signatures. An instance
     * of an MBean can be exposed using this interface. If the operation signature
     * is of the form, xxx_YYY where YYY is a CMM interface, the usual relation
     * methods are used to retrieve objects related to this instance relative to
     * the CMM interface YYY.
     */
    public Object invoke(String operationName, Object[] params, String[] signature)
    throws MBeanException, ReflectionException {
        // Names are tested in a fixed order: the two setting-data operations with exactly two
        // Boolean parameters, the statistical-data walk, any cached relation handler,
        // toCompositeData and refresh. A setting-data name with other parameters falls through to
        // the later tests. In this class every other name, including those collected in
        // supportedOperations, ends in the unknown-operation MBeanException.
        LOGGER.entering(LOGGER_SOURCECLASS, "invoke", new Object[] { operationName, params, signature });
        Object result = null;
        Object rawResult = null;
        if (operationName.equals("elementSettingData_SettingData") && (params.length == 2) &&
        (params[0] instanceof Boolean) && (params[1] instanceof Boolean) ) {
            // Returns the instance IDs of the settings whose relation parameters IsDefault and
            // IsCurrent equal the two flags, in the order the relation service lists them.
            CMM_Object[] ret = getElementSettingData(((Boolean)params[0]).booleanValue(),
            ((Boolean)params[1]).booleanValue());
            String[] ids = new String[ret.length];
            for (int i = 0; i < ret.length; i++) {
                ids[i] = ret[i].getInstanceID();
            }
            rawResult = ids;
            
        } else if (operationName.equals("getElementSettingData") && (params.length == 2) &&
        (params[0] instanceof Boolean) && (params[1] instanceof Boolean) ) {
            // Same selection as the ID form, returned as CompositeData: null when nothing matches,
            // the single setting's own data when one matches, a composite keyed by instance ID
            // when several do.
            rawResult = toCompositeData("ElementSettingData", "CompositeData representing all settings using OpenTypes",
            getElementSettingData(((Boolean)params[0]).booleanValue(), ((Boolean)params[1]).booleanValue()) );
        } else if (operationName.equals("elementStatisticalData_StatisticalData")) {
            // Returns IDs of directly related statistics, each followed by the IDs of statistics
            // related to it, one level deep. Example: direct statistics A and D, with A related to
            // B and C, give [A, B, C, D].
            Relation[] relations = RELATION_SERVICE.getRelations(instanceID, "CIM_ElementStatisticalData", true );
            List stats = new ArrayList();
            String id;
            for (int i = 0; i < relations.length; i++) {
                stats.add(id = relations[i].getDestinationInstanceID());
                Relation[] related = RELATION_SERVICE.getRelations(id, "CIM_RelatedStatisticalData", true );
                for (int j = 0; j < related.length; j++) {
                    stats.add(related[j].getDestinationInstanceID());
                }
            }
            rawResult = stats.toArray(new String[stats.size()]);
        } else if (RELATION_HANDLERS.containsKey(operationName)) {
            // The first parameter is passed only when it is a Boolean; otherwise the handler
            // receives null, which it rejects with an MBeanException when it needs a direction.
            rawResult = processRelation(operationName, ((params!=null) && (params.length>0) && (params[0] instanceof Boolean)) ? (Boolean)params[0] : null );
        } else if (operationName.equals("toCompositeData")) {
            // Passing true names the composite type after the generic CompositeData class; the
            // snapshot is cached as described in beanToCompositeData.
            rawResult = beanToCompositeData(true);
            
        } else if (operationName.equals("refresh")) {
            // A failing refresh is logged and rethrown wrapped in MBeanException; a successful one
            // makes this operation return null.
            try {
                refresh();
            } catch (Exception e) {
                LOGGER.throwing(LOGGER_SOURCECLASS, "refresh() failed", e);
                throw new MBeanException(e);
            }
        } else {
            throw new MBeanException(new Exception("Unknown operation : "+operationName));
        }
        LOGGER.exiting(LOGGER_SOURCECLASS, "invoke", rawResult);
        return rawResult;
    }
    
    /**
     * Nothing is ever stored: for a capabilities object the call returns quietly, for any other
     * object it throws AttributeNotFoundException.
     */
    public void setAttribute(Attribute attribute)
    throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
        if (!isCapabilities())
            throw new AttributeNotFoundException(attribute.getName());
    }
    
    public AttributeList setAttributes(AttributeList attributes) {
        AttributeList results = null;
        // A null or empty list, or any capabilities object, gives an empty result. Otherwise each
        // attribute goes through setAttribute and is echoed into the result only when that call
        // returns normally; failures are logged and skipped. With this class's setAttribute the
        // non-capabilities case therefore also ends with an empty list.
        if ((attributes == null) || (attributes.isEmpty()) || isCapabilities()) {
            results = new AttributeList(0);
        } else {
            results = new AttributeList(attributes.size());
            Attribute current;
            for (Iterator iter = attributes.iterator(); iter.hasNext(); ) {
                try {
                    setAttribute(current = (Attribute)iter.next());
                    results.add(new Attribute(current.getName(), current.getValue()));
                } catch (Throwable e) {
                    LOGGER.throwing(LOGGER_SOURCECLASS, "setAttributes", e);
                }
            }
        }
        return results;
    }
    
    /**
     * The base bean has no statistics: null makes getFlatGetterAttribute throw
     * AttributeNotFoundException for names without a flat getter, and makes beanToCompositeData
     * start from an empty map. An override can store an Exception as a value to make
     * getFlatGetterAttribute throw MBeanException for that name.
     */
    public Map getStats() throws MfManagedElementInstrumException {
        return null;
    }
    
    /**
     * These predicates only compare cmmType, which is fixed at construction;
     * INSTALLED_PRODUCT_TYPE has no predicate of its own here.
     */
    boolean isMonitoredObject() {
        return (cmmType == MONITORED_OBJECT_TYPE) ;
    }
    
    boolean isCapabilities() {
        return (cmmType == CAPABILITIES_TYPE) ;
    }
    
    boolean isStatistics() {
        return (cmmType == STATISTICS_TYPE) ;
    }
    
    boolean isSettings() {
        return (cmmType == SETTINGS_TYPE) ;
    }
    
    boolean isLogs() {
        return (cmmType == LOGS_TYPE) ;
    }
    
    /**
     * Records the attribute in the shared ownedAttributes set only when it is listed in
     * CMM_OWNED_ATTRIBUTES; the method and getter flag do not change the outcome.
     */
    private void mbeanAttributeInfoHandler(String attrName, Method method, boolean isGetter) {
        if (CMM_OWNED_ATTRIBUTES.contains(attrName))
            ownedAttributes.add(attrName.intern());
    }
    
    /**
     * Relation-shaped operations go to ownedOperations; any other operation not handled in this
     * class goes to supportedOperations. Example: "osProcess_OperatingSystem" lands in
     * ownedOperations, "resetSelectedStats" in supportedOperations if an interface declares it,
     * and "refresh" in neither map. The parameter flag is forwarded to cacheRelationCall as the
     * Boolean-argument requirement.
     */
    private void mbeanOperationInfoHandler(String opName, Method method, boolean isInvocable) {
        if (cacheRelationCall(opName, method, isInvocable))
            ownedOperations.put(opName.intern(), method);
        else if (!isOperationHandledByAbstractMBean(opName))
            supportedOperations.put(opName.intern(), method);
    }
    
    /**
     * Whether the attribute is one of the CMM attributes this class handles itself.
     */
    boolean isAttributeHandledByAbstractMBean(String attr) throws AttributeNotFoundException {
        // True only for names listed in CMM_OWNED_ATTRIBUTES that this instance's interface also
        // exposes, since only those reach ownedAttributes. Nothing here throws the declared
        // exception.
        return ownedAttributes.contains(attr) ;
    }
    
    /**
     * Whether the operation is a cached relation call or one of the operations
     * this class handles itself.
     */
    boolean isOperationHandledByAbstractMBean(String opName) {
        // Relation operations recorded for this interface plus the three names that invoke handles
        // by literal comparison.
        return ownedOperations.containsKey(opName) ||
        opName.equals("getElementSettingData") ||
        opName.equals("toCompositeData") ||
        opName.equals("refresh");
    }
    
    /**
     * Splits "relation_Interface" at the first underscore, capitalises the relation part and looks
     * it up with a CMM_ prefix when the declaring interface's simple name starts with "CMM",
     * otherwise CIM_; if absent it retries after upperCaseAcronym. Example:
     * "osProcess_OperatingSystem" in a CMM interface gives "OsProcess"; "CMM_OsProcess" is absent
     * but "CMM_OSProcess" exists; findClass("OperatingSystem") finds
     * com.sun.cmm.CMM_OperatingSystem, that relation's source class, so the handler reads
     * source-side objects.
     */
    private boolean cacheRelationCall(String relationTypeName, Method method, boolean isIDResult) {
        int idx = relationTypeName.indexOf("_");
        // No underscore, or one at index 0, means the method is not treated as a relation walk.
        if (idx <= 0) {
            return false;
        } else if (RELATION_HANDLERS.containsKey(relationTypeName)) {
            return true;
        }
        char[] chars = new char[idx];
        relationTypeName.getChars(0, idx, chars, 0);
        chars[0] = Character.toUpperCase(chars[0]);
        String relationName = new String(chars);
        String ifaceName = relationTypeName.substring(idx+1, relationTypeName.length());
        String methodClassname = method.getDeclaringClass().getName() ;
        boolean cmmRelation = methodClassname.substring(methodClassname.lastIndexOf(".")+1, methodClassname.length()).startsWith("CMM");
        // check for exact relation name match
        String name = findRelationName(relationName, cmmRelation );
        // try acronym reversal
        if (name == null) name = findRelationName( upperCaseAcronym(relationName), cmmRelation );
        // When neither spelling is in RELATION_DEFINITIONS, name is null, the lookup yields null
        // and the method is treated as an ordinary operation.
        RelationDefinition relation = (RelationDefinition)RELATION_DEFINITIONS.get(name);
        if (relation == null)
            return false;
        Class iface = findClass(ifaceName);
        boolean forward = relation.isSourceTheExpectedReferenceSide(iface);
        // The handler needs a Boolean argument when the method takes parameters, and returns an
        // array when the method returns String[] or needs that argument.
        RelationHandler handler = new RelationHandler(name, forward, isIDResult, method.getReturnType().equals( String[].class ));
        RELATION_HANDLERS.put(relationTypeName, handler);
        return true;
    }
    
    /**
     * invoke calls this only after RELATION_HANDLERS.containsKey has confirmed a handler exists
     * for the name.
     */
    private Object processRelation(String relationTypeName, Boolean forward) throws MBeanException {
        return ((RelationHandler)RELATION_HANDLERS.get(relationTypeName)).getMatchingInstanceIDs(instanceID, forward);
    }
    
    /**
     * Use the relations service to lookup ElementSettingData relations
     * and collect the destinations matching the given flags.
     *
     * @param isDefault whether the setting is marked as the default
     * @param isCurrent whether the setting is marked as the current
     *
     * @return the matching setting objects.
     */
    private CMM_Object[] getElementSettingData(boolean isDefault, boolean isCurrent) {
        // A relation is kept only when both its IsDefault and IsCurrent parameters are Boolean
        // objects equal to the requested flags; a missing or non-Boolean parameter excludes it.
        // Example: a relation with IsDefault=TRUE and IsCurrent=FALSE matches only the call (true,
        // false).
        Relation[] rels = RELATION_SERVICE.getRelations(instanceID, "CIM_ElementSettingData", true );
        List result = new ArrayList(rels.length);
        Relation rel;
        Object val;
        for (int i = 0; i < rels.length; i++) {
            rel = rels[i];
            val = rel.getParameter("IsDefault");
            if ((val instanceof Boolean) && (((Boolean)val).booleanValue() == isDefault)) {
                val = rel.getParameter("IsCurrent");
                if ((val instanceof Boolean) && (((Boolean)val).booleanValue() == isCurrent)) {
                    result.add(rel.getDestinationReference());
                }
            }
        }
        return (CMM_Object[])result.toArray(new CMM_Object[result.size()]);
    }
    
    /**
     * Exactly one CIM_ElementCapabilities relation is required; none or several give null with a
     * finest-level log entry, otherwise the capabilities object's own CompositeData is returned.
     */
    private CompositeData getElementCapabilities() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getElementCapabilities");
        Relation[] relations = RELATION_SERVICE.getRelations(instanceID, "CIM_ElementCapabilities", true );
        CompositeData result = null;
        if (relations.length != 1) {
            LOGGER.finest("Incorrect number of InstanceIDs returned from query of relation CIM_ElementCapabilities for "+instanceID);
        } else {
            result = toCompositeData(relations[0].getDestinationReference());
        }
        LOGGER.exiting(LOGGER_SOURCECLASS, "getElementCapabilities", result);
        return result;
    }
    
    /**
     * A new state holder is built on each call; its getters read this MBean's attributes by name
     * through getAttribute, so the values come from whatever getAttribute returns for names such
     * as "EnabledState".
     */
    private CompositeData getElementStateData() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getElementStateData");
        CompositeData result = null;
        // The check runs from each listed type toward the instance's interface, so the first
        // listed type the interface is a subtype of wins; order decides which state class is
        // used.
        if (CMM_Service.class.isAssignableFrom( CMMInterface ))
            result = CompositeDataBuilder.objectToCompositeData(true, new CMM_ServiceState());
        else if (CMM_ApplicationSystem.class.isAssignableFrom( CMMInterface ))
            result = CompositeDataBuilder.objectToCompositeData(true, new CMM_ApplicationState());
        else if (CMM_Cluster.class.isAssignableFrom( CMMInterface ))
            result = CompositeDataBuilder.objectToCompositeData(true, new CMM_ClusterState());
        else
            result = CompositeDataBuilder.objectToCompositeData(true, new CMM_StateData());
        LOGGER.exiting(LOGGER_SOURCECLASS, "getElementStateData", result);
        return result;
    }
    
    private CompositeData getElementSettingData() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getElementSettingData");
        List settings = new ArrayList();
        // Scoped settings are collected first and element setting data second, skipping null
        // references. An object reached both ways is listed twice, and two items with the same
        // instance ID key make the composite type construction in toCompositeData fail, which
        // yields null.
        Relation[] relations = RELATION_SERVICE.getRelations(instanceID, "CIM_ScopedSetting", true );
        CMM_Object obj;
        for (int i = 0; i < relations.length; i++) {
            obj = relations[i].getDestinationReference();
            if (obj != null) {
                settings.add(obj);
            }
        }
        relations = RELATION_SERVICE.getRelations(instanceID, "CIM_ElementSettingData", true );
        for (int i = 0; i < relations.length; i++) {
            obj = relations[i].getDestinationReference();
            if (obj != null) {
                settings.add(obj);
            }
        }
        CompositeData result = toCompositeData("ElementSettingData", "CompositeData representing all settings using OpenTypes",
        (CMM_Object[])settings.toArray(new CMM_Object[settings.size()]) );
        LOGGER.exiting(LOGGER_SOURCECLASS, "getElementSettingData", result);
        return result;
    }
    
    /**
     * Same one-level walk as the "elementStatisticalData_StatisticalData" operation in invoke, but
     * collecting object references and skipping null ones before converting them.
     */
    private CompositeData getElementStatisticalData() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getElementStatisticalData");
        List stats = new ArrayList();
        Relation[] relations = RELATION_SERVICE.getRelations(instanceID, "CIM_ElementStatisticalData", true );
        CMM_Object obj;
        for (int i = 0; i < relations.length; i++) {
            obj = relations[i].getDestinationReference();
            if (obj != null) {
                stats.add(obj);
                Relation[] related = RELATION_SERVICE.getRelations(obj.getInstanceID(), "CIM_RelatedStatisticalData", true );
                for (int j = 0; j < related.length; j++) {
                    CMM_Object relatedObj = related[j].getDestinationReference();
                    if (relatedObj != null) {
                        stats.add(relatedObj);
                    }
                }
            }
        }
        CompositeData result = toCompositeData("ElementStatisticalData", "CompositeData representing all statistical data using OpenTypes",
        (CMM_Object[])stats.toArray(new CMM_Object[stats.size()]) );
        LOGGER.exiting(LOGGER_SOURCECLASS, "getElementStatisticalData", result);
        return result;
    }
    
    private CompositeData getUseOfLog() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getUseOfLog");
        List stats = new ArrayList();
        // The logs are read from the source side of CIM_UseOfLog with false as the direction flag,
        // while the element data getters pass true and read destinations.
        Relation[] relations = RELATION_SERVICE.getRelations(instanceID, "CIM_UseOfLog", false );
        CMM_Object obj;
        for (int i = 0; i < relations.length; i++) {
            obj = relations[i].getSourceReference();
            if (obj != null) {
                stats.add(obj);
            }
        }
        CompositeData result = toCompositeData("UseOfLog", "CompositeData representing all logs using OpenTypes",
        (CMM_Object[])stats.toArray(new CMM_Object[stats.size()]) );
        LOGGER.exiting(LOGGER_SOURCECLASS, "getUseOfLog", result);
        return result;
    }
    
    /**
     * Conversion rule: no objects give null; exactly one gives that object's own CompositeData,
     * unwrapped; several give one composite whose items are keyed by instance ID, described by
     * each item's "Description" value or the ID when that is blank, and typed by each item's own
     * CompositeType. Objects that convert to null are dropped and the arrays shrunk. Example:
     * three objects where the second converts to null give a two-item composite.
     */
    private static CompositeData toCompositeData(String typeName, String typeDescription, CMM_Object[] objects) {
        CompositeData result = null;
        if (objects.length == 0) {
            result = null;
        } else if (objects.length == 1) {
            // A single object is returned unwrapped, so callers see a different shape for one
            // related object than for several.
            result = toCompositeData(objects[0]);
        } else {
            CompositeData curObjProc;
            String[] keys = new String[objects.length];
            String[] descs = new String[objects.length];
            OpenType[] types = new OpenType[objects.length];
            CompositeData[] values = new CompositeData[objects.length];
            int index = 0;
            for (int i = 0; i < objects.length; i++) {
                if ((curObjProc = toCompositeData(objects[i])) != null) {
                    keys[index] = objects[i].getInstanceID();
                    // get throws when the item has no "Description" key, and the cast throws when
                    // the value is not a String; both leave the description null, so the instance
                    // ID is used instead.
                    try {
                        descs[index] = (String)curObjProc.get("Description");
                    } catch (Exception e) {}
                    if ((descs[index] == null) || (descs[index].trim().length() == 0)) {
                        descs[index] = keys[index];
                    }
                    types[index] = curObjProc.getCompositeType();
                    values[index++] = curObjProc;
                }
            }
            
            // shrink the arrays when some objects gave no CompositeData
            if (index < objects.length) {
                String[] tmpArray = new String[index];
                System.arraycopy(keys, 0, tmpArray, 0, index);
                keys = tmpArray;
                tmpArray = new String[index];
                System.arraycopy(descs, 0, tmpArray, 0, index);
                descs = tmpArray;
                OpenType[] tmpTypeArray = new OpenType[index];
                System.arraycopy(types, 0, tmpTypeArray, 0, index);
                types = tmpTypeArray;
                CompositeData[] tmpObjArray = new CompositeData[index];
                System.arraycopy(values, 0, tmpObjArray, 0, index);
                values = tmpObjArray;
            }
            
            try {
                // Construction failures, such as two items with the same instance ID or no items
                // left after dropping, are logged and leave the result null.
                result = new CompositeDataSupport(new CompositeType(typeName, typeDescription, keys, descs, types), keys, values);
            } catch (Exception e) {
                LOGGER.throwing(LOGGER_SOURCECLASS, "toCompositeData", e);
            }
        }
        return result;
    }
    
    /**
     * Instances of this class convert directly with the interface-named type (false); other
     * DynamicMBeans are asked through their "toCompositeData" operation; any other object, or any
     * failure along the way, gives null.
     */
    private static CompositeData toCompositeData(CMM_Object object) {
        CompositeData result = null;
        try {
            if (object instanceof CompositeDataProvider) {
                result = ((CompositeDataProvider)object).beanToCompositeData(false);
                
            } else if (object instanceof DynamicMBean) {
                result = (CompositeData)((DynamicMBean)object).invoke("toCompositeData", new Object[0], new String[0]);
            }
        } catch (Throwable e) {
            LOGGER.throwing(LOGGER_SOURCECLASS, "toCompositeData", e);
        }
        return result;
    }
    
    /**
     * Returns the cached snapshot unless this is a statistics object, whose snapshot is rebuilt on
     * every call. The cache keeps whichever type name the building call requested, so a later call
     * with the other fullyQualified value receives the earlier naming.
     */
    public CompositeData beanToCompositeData(boolean fullyQualified) {
        if ((compositeData != null) && !isStatistics()) {
            return compositeData;
        }
        Map stats = null;
        // getStats values form the starting map and take precedence: an attribute already present
        // there is not read again. A failure of getStats leaves an empty map.
        try {
            stats = getStats();
        } catch (Exception e){}
        if (stats == null) {
            stats = new HashMap();
        }
        MBeanAttributeInfo[] attrInfo = getMBeanInfo().getAttributes();
        Map descriptions = new HashMap(attrInfo.length);
        List queryableAttrs = new ArrayList(attrInfo.length);
        String attrName;
        for (int i = 0; i < attrInfo.length; i++) {
            attrName = attrInfo[i].getName();
            // Built-in attributes and those typed CompositeData are read through the private
            // _getAttribute and dropped silently on failure; all others are batched through the
            // overridable getAttributes, which omits names whose read fails.
            if (!stats.containsKey(attrName)) {
                if (CMM_OWNED_ATTRIBUTES.contains(attrName) || attrInfo[i].getType().equals( CompositeData.class.getName() ) ) {
                    try {
                        stats.put(attrName, _getAttribute(attrName));
                    } catch (Throwable e) {}
                } else {
                    queryableAttrs.add(attrName);
                }
            }
            // Every exposed attribute gets a description, including ones whose value ended up
            // missing; buildMBeanInfo sets each description to the attribute name itself.
            descriptions.put(attrName, attrInfo[i].getDescription());
        }
        
        if (queryableAttrs.size() > 0) {
            String[] attrsToGet = (String[])queryableAttrs.toArray(new String[0]);
            try {
                AttributeList list = getAttributes(attrsToGet);
                int size = list.size();
                Attribute attr;
                for (int i = 0; i < size; i++) {
                    // These values cannot overwrite getStats entries, since only names absent from
                    // the map were requested.
                    stats.put((attr = (Attribute)list.get(i)).getName(), attr.getValue());
                }
            } catch (Throwable e) {
                LOGGER.throwing(LOGGER_SOURCECLASS, "beanToCompositeData", e);
            }
        }
        
        // The snapshot is kept in compositeData, where non-statistics objects reuse it until
        // refresh, a notification or a relation change clears it.
        compositeData = CompositeDataBuilder.mapToCompositeData(fullyQualified ? CompositeData.class.getName() : CMMInterface.getName(), stats, descriptions);
        return compositeData;
    }
    
    /**
     * Looks up the CMM interface registered in MfSupportedCreationClassName for a simple creation
     * class name such as "CMM_JVM".
     */
    public static Class getCMMInterface(String creationClassName) {
        return (Class)MfSupportedCreationClassName.CMMSupportedCreationClassName.get(creationClassName);
    }
    
    /**
         * Return this resource's CMM interface.
         *
         * @return the CMM interface Class.
         */
        public Class getCMMInterface() {
        return CMMInterface;
    }
    
    /**
     * Applies only to capabilities objects. Order: the owner found through the first
     * CIM_ElementCapabilities relation is refreshed, then every local destination of the owner's
     * statistical data, scoped setting and use-of-log relations, and finally the capabilities
     * object itself. Failures of the owner or related objects are logged and do not stop the rest;
     * a failure of the final refresh propagates. No owner relation at all raises MBeanException.
     */
    public static void refreshObjects(CMM_Object instance) throws MBeanException {
        if (! CMM_Capabilities.class.isAssignableFrom(getCMMInterface(instance.getCreationClassName())) )
            return;
        
        Relation[] relations = RELATION_SERVICE.getRelations(instance.getInstanceID(), "CIM_ElementCapabilities", true );
        if (relations.length == 0)
            throw new MBeanException(new RuntimeException("Unable to retrieve owner of capabilities " + instance.getInstanceID()));
        
        // Only the first owner relation is used, even when the relation service lists several.
        CMM_Object owner = relations[0].getSourceReference();
        
        try {
            owner.refresh();
        } catch (Throwable e) {
            LOGGER.throwing(LOGGER_SOURCECLASS, "refreshObjects", e);
        }
        
        // All of the owner's relations are listed here and filtered by type and locality in the
        // loop.
        relations = RELATION_SERVICE.getRelations(owner.getInstanceID(), true );
        Relation rel;
        RelationType relType;
        for (int i = 0; i < relations.length; i++) {
            rel = relations[i];
            relType = rel.getRelationType();
            // Skips relations whose destination is not local or whose type is not one of the three
            // data-providing kinds.
            if (!rel.isDestinationLocal() || (
            (relType != RelationType.CMM_ElementStatisticalData) &&
            (relType != RelationType.CMM_ScopedSetting) &&
            (relType != RelationType.CMM_UseOfLog) ) ) {
                continue;
            }
            
            CMM_Object object = rel.getDestinationReference();
            
            try {
                object.refresh();
            } catch (Throwable e) {
                LOGGER.throwing(LOGGER_SOURCECLASS, "refreshObjects", e);
            }
        }
        
        instance.refresh();
    }
    
    /**
     * The parent system's creation class name when one is found through relations, otherwise a
     * name chosen from the os.name system property.
     */
    private String getSystemCreationClassName() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getSystemCreationClassName");
        String ret = null;
        CMM_Object system = getSystem();
        if (system != null) {
            ret = system.getCreationClassName();
        } else {
            ret = getDefaultSystemCreationClassName();
        }
        LOGGER.exiting(LOGGER_SOURCECLASS, "getSystemCreationClassName", ret);
        return ret;
        
    }
    
    /**
     * Looks for the system corresponding to the current CMM_Object.
     * If no parent system can be found, <code>null</code> is returned.
     *
     * @return the system as a CMM_Object or <code>null</code>.
     **/
    private CMM_Object getSystem() {
        // The branches are tested in order and the first matching interface wins, so an interface
        // that is both a clustering service and a service follows the cluster branch. Each lookup
        // needs a relation handler cached under the named operation; when none exists, getParent
        // returns null and so does this method.
        LOGGER.entering(LOGGER_SOURCECLASS, "getSystem");
        CMM_Object parent = null;
        if (CIM_ClusteringService.class.isAssignableFrom(CMMInterface)) {
            // the system instance is not provided by this Class,
            // so let's try with the Relation Service
            parent = getParent("hostedClusterService_Cluster");
        } else if (CIM_Service.class.isAssignableFrom(CMMInterface)) {
            // Climbs serviceComponent_Service from this service until no parent comes back, then
            // asks for the system hosting the topmost service. Example: C is a component of B, B
            // of A; the loop reaches B, then A, then gets null, leaving previousParent at A, whose
            // hostedService_System result is returned. The TRUE argument only chooses the
            // direction when the cached handler expects a Boolean.
            CMM_Object child = this;
            CMM_Object previousParent = null;
            do {
                previousParent = child;
                parent = getParent(previousParent.getInstanceID(), "serviceComponent_Service", Boolean.TRUE);
                child = parent;
            }
            while (parent != null);
            parent = getParent(previousParent.getInstanceID(), "hostedService_System", null);
        } else if (CIM_ClusteringSAP.class.isAssignableFrom(CMMInterface)) {
            // the system instance is not provided by this Class,
            // so let's try with the Relation Service
            parent = getParent("hostedClusterSAP_ComputerSystem");
        } else if (CIM_ServiceAccessPoint.class.isAssignableFrom(CMMInterface)) {
            // the system instance is not provided by this Class,
            // so let's try with the Relation Service
            parent = getParent("hostedAccessPoint_System");
        } else if (CMM_SoftwareResource.class.isAssignableFrom(CMMInterface)) {
            // the system instance is not provided by this Class,
            // so let's try with the Relation Service
            parent = getParent("resourceOfSystem_System");
        } else if (CMM_LogicalComponent.class.isAssignableFrom(CMMInterface)) {
            // the system instance is not provided by this Class,
            // so let's try with the Relation Service
            parent = getParent("applicationSystemLogicalComponent_ApplicationSystem");
        } else if (CIM_LogicalDevice.class.isAssignableFrom(CMMInterface)) {
            // the system instance is not provided by this Class,
            // so let's try with the Relation Service
            parent = getParent("systemDevice_System");
        }
        return parent;
    }

    /**
     * Returns the system name corresponding to the current CMM object.
     * If no system can be found, {@link InetAddress#getHostName} is used.
     *
     * @return the system name as a {@link String}.
     **/
    private String getSystemName() {
        // Falls back to the local host name; if that lookup fails the result is null.
        LOGGER.entering(LOGGER_SOURCECLASS, "getSystemName");
        String systemName = null;
        CMM_Object system = getSystem();
        if (system != null) {
            systemName = system.getName();
        } else {
            try {
                systemName = InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException e) {
                // Cannot find the system name
            }
        }
        LOGGER.exiting(LOGGER_SOURCECLASS, "getSystemName");
        return systemName;
    }

    private CMM_Object getParent(String relationName) {
        return getParent(instanceID, relationName, null);
    }

    /**
     * The relation name is an operation name cached in RELATION_HANDLERS. Array handlers
     * contribute their first element, single handlers their object or null. Any exception,
     * including the MBeanException raised when a handler needs a Boolean and receives null, is
     * logged and yields null.
     */
    private static CMM_Object getParent(String instanceID, String relationName, Boolean sourceCheckNeeded) {
        CMM_Object parent = null;
        RelationHandler relationhandler = (RelationHandler) RELATION_HANDLERS.get(relationName);
        if (relationhandler != null) {
            try {
                if (relationhandler.isReturningArray()) {
                    CMM_Object[] parents = (CMM_Object[]) relationhandler.getMatchingCMMObjects(instanceID, sourceCheckNeeded);
                    if (parents.length > 0) {
                        // we take the first result
                        parent = parents[0];
                    }
                } else {
                    parent = (CMM_Object) relationhandler.getMatchingCMMObjects(instanceID, sourceCheckNeeded);
                }
            } catch (Exception e) {
                // We cannot find the result
                LOGGER.throwing(LOGGER_SOURCECLASS, "getParent", e);
            }
        }
        return parent;
    }

    /**
     * Tries runningOS_ComputerSystem first and installedOS_ComputerSystem only when that gives
     * nothing; a null operating system gives null without any lookup.
     */
    private static CMM_Object getComputerSystemFromOperatingSystem(CMM_Object os) {
        CMM_Object parent = null;
        if (os != null) {
            String instanceID = os.getInstanceID();
            parent = getParent(instanceID, "runningOS_ComputerSystem", null);
            if (parent == null) {
                parent = getParent(instanceID, "installedOS_ComputerSystem", null);
            }
        }
        return parent;
    }

    /**
     * Looks for the computer system corresponding to the current CMM_Object.
     * If no computer system can be found, <code>null</code> is returned.
     *
     * @return the computer system as a CMM_Object or <code>null</code>.
     **/
    private CMM_Object getComputerSystem() {
        // Operating systems resolve through their own running or installed relations, processes
        // and JVMs first through their operating system, file systems and logical files through
        // hosting relations; every other interface gives null.
        LOGGER.entering(LOGGER_SOURCECLASS, "getComputerSystem");
        CMM_Object parent = null;
        if (CIM_OperatingSystem.class.isAssignableFrom(CMMInterface)) {
            parent = getComputerSystemFromOperatingSystem(this);
        } else if (CIM_FileSystem.class.isAssignableFrom(CMMInterface)) {
            // the computer system instance is not provided by this Class,
            // so let's try with the Relation Service
            parent = getParent("hostedFileSystem_UnitaryComputerSystem");
        } else if (CIM_Process.class.isAssignableFrom(CMMInterface)) {
            // the computer system instance is not provided by this Class,
            // so let's try with the Relation Service
            parent = getComputerSystemFromOperatingSystem(getOperatingSystem());
        } else if (CIM_LogicalFile.class.isAssignableFrom(CMMInterface)) {
            // the computer system instance is not provided by this Class,
            // so let's try with the Relation Service
            parent = getParent("systemComponent_System");
        } else if (CMM_JVM.class.isAssignableFrom(CMMInterface)) {
            // the computer system instance is not provided by this Class,
            // so let's try with the Relation Service
            parent = getComputerSystemFromOperatingSystem(getOperatingSystem());
        }
        return parent;
    }

    /**
     * Falls back to the same os.name-based default as the system creation class name when no
     * computer system is related.
     */
    private String getCSCreationClassName() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getCSCreationClassName");
        String csCreationClassName = null;
        CMM_Object system = getComputerSystem();
        if (system != null) {
            csCreationClassName = system.getCreationClassName();
        } else {
            csCreationClassName = getDefaultSystemCreationClassName();
        }
        LOGGER.exiting(LOGGER_SOURCECLASS, "getCSCreationClassName", csCreationClassName);
        return csCreationClassName;
    }

    /**
     * Maps os.name to a computer system class and keeps its simple name. Example: "SunOS" gives
     * "CMM_SolarisComputerSystem", "Linux" gives "CMM_LinuxComputerSystem", "Windows XP" contains
     * "windows" ignoring case and gives "CMM_WindowsComputerSystem"; any other value gives null.
     */
    private String getDefaultSystemCreationClassName() {
        String csCreationClassName = null;
        String osName = System.getProperty("os.name");
        if (osName.equals("SunOS")) {
            csCreationClassName = CMM_SolarisComputerSystem.class.getName();
        } else if (osName.equals("Linux")) {
            csCreationClassName = CMM_LinuxComputerSystem.class.getName();
        } else if (osName.toLowerCase().indexOf("windows") != -1) {
            csCreationClassName = "com.sun.cmm.CMM_WindowsComputerSystem";
        }
        if (csCreationClassName != null) {
            csCreationClassName = csCreationClassName.substring(csCreationClassName.lastIndexOf(".") + 1, csCreationClassName.length());
        }
        return csCreationClassName;
    }

    /**
     * Returns the computer system name corresponding to the current CMM object.
     * If no computer system can be found, {@link InetAddress#getHostName} is used.
     *
     * @return the computer system name as a {@link String}.
     **/
    public String getCSName() {
        // The related computer system's name, else the local host name, else null when host lookup
        // fails.
        LOGGER.entering(LOGGER_SOURCECLASS, "getCSName");
        String csName = null;
        CMM_Object system = getComputerSystem();
        if (system != null) {
            csName = system.getName();
        } else {
            try {
                csName = InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException e) {
                // Cannot find the system name
            }
        }
        LOGGER.exiting(LOGGER_SOURCECLASS, "getCSName", csName);
        return csName;
    }

    /**
     * Only processes and JVMs have an operating system lookup; every other interface gives null,
     * which sends the OS attributes to their system-property fallbacks.
     */
    private CMM_Object getOperatingSystem() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getOperatingSystem");
        CMM_Object parent = null;
        if (CIM_Process.class.isAssignableFrom(CMMInterface)) {
            // the operating system instance is not provided by this Class,
            // so let's try with the Relation Service
            parent = getParent("osProcess_OperatingSystem");
        } else if (CMM_JVM.class.isAssignableFrom(CMMInterface)) {
            // the operating system instance is not provided by this Class,
            // so let's try with the Relation Service
            parent = getParent("osJVM_OperatingSystem");
        }
        LOGGER.exiting(LOGGER_SOURCECLASS, "getOperatingSystem");
        return parent;
    }

    /**
     * Example: with no related operating system on a host whose os.name is "Linux", the result is
     * "CMM_LinuxOperatingSystem".
     */
    private String getOSCreationClassName() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getOSCreationClassName");
        String osCreationClassName = null;
        CMM_Object os = getOperatingSystem();
        if (os != null) {
            osCreationClassName = os.getCreationClassName();
        } else {
            String osName = System.getProperty("os.name");
            if (osName.equals("SunOS")) {
                osCreationClassName = CMM_SolarisOperatingSystem.class.getName();
            } else if (osName.equals("Linux")) {
                osCreationClassName = CMM_LinuxOperatingSystem.class.getName();
            } else if (osName.toLowerCase().indexOf("windows") != -1) {
                osCreationClassName = CMM_WindowsOperatingSystem.class.getName();
            }
            if (osCreationClassName != null) {
                osCreationClassName = osCreationClassName.substring(osCreationClassName.lastIndexOf(".") + 1, osCreationClassName.length());
            }
        }
        LOGGER.exiting(LOGGER_SOURCECLASS, "getOSCreationClassName", osCreationClassName);
        return osCreationClassName;
    }

    /**
     * The fallback is the raw os.name value, such as "Linux", not a CMM class name.
     */
    private String getOSName() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getOSName");
        String osName = null;
        CMM_Object os = getOperatingSystem();
        if (os != null) {
            osName = os.getName();
        } else {
            osName = System.getProperty("os.name");
        }
        LOGGER.exiting(LOGGER_SOURCECLASS, "getOSName", osName);
        return osName;
    }

    /**
     * The instance ID of the computer system reached through
     * installLocation_UnitaryComputerSystem, or null when no such relation or cached handler
     * exists.
     */
    private String getSystemID() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getSystemID");
        String systemID = null;
        CMM_Object system = getParent("installLocation_UnitaryComputerSystem");
        if (system != null) {
            systemID = system.getInstanceID();
        }
        LOGGER.exiting(LOGGER_SOURCECLASS, "getSystemID", systemID);
        return systemID;
    }

    /**
     * Tries each package in CMM_OBJECT_PACKAGES in order, prefixing the name with CIM_ in the
     * com.sun.cmm.cim packages and CMM_ elsewhere; the first class that loads wins and null means
     * none did. Since the CMM packages come first, a name present in both families resolves to the
     * CMM interface.
     */
    private static Class findClass(String className) {
        Class result = null;
        String fullClassNameToLookfor = null;
        for (int i = 0; i < CMM_OBJECT_PACKAGES.length && result == null; i++) {
            String thePackageName = CMM_OBJECT_PACKAGES[i];
            try {
                // Example: "OperatingSystem" is tried first as com.sun.cmm.CMM_OperatingSystem,
                // and in the com.sun.cmm.cim package as com.sun.cmm.cim.CIM_OperatingSystem.
                fullClassNameToLookfor = thePackageName + "." + ((thePackageName.startsWith("com.sun.cmm.cim")) ? "CIM_" : "CMM_") + className;
                result = Class.forName(fullClassNameToLookfor);
            } catch (Exception e) {
                // not in this package, try the next one
            }
        }
        return result;
    }

    /**
     * Returns the prefixed name only when RELATION_DEFINITIONS holds it, otherwise null.
     */
    private static String findRelationName(String className, boolean cmmPart) {
        String result = null;
        String relationNameToLookfor = (cmmPart ? "CMM_" : "CIM_") + className;
        if (RELATION_DEFINITIONS.containsKey(relationNameToLookfor)) {
            result = relationNameToLookfor;
        }
        return result;
    }

    /**
     * Uppercases the run of lowercase letters following the first character and leaves the rest
     * unchanged. Examples: "OsProcess" becomes "OSProcess" and "OsJVM" becomes "OSJVM", matching
     * relation names that start with an acronym; "HostedService" would become "HOSTEDService".
     */
    private static String upperCaseAcronym(String input) {
        int i;
        int len = input.length();
        char[] output = new char[len];
        input.getChars(0, len, output, 0);
        for (i = 1; i < len && Character.isLowerCase(output[i]); i++) {
            output[i] = Character.toUpperCase(output[i]);
        }
        return new String(output);
    }

    /**
     * Answers one relation operation: it fixes the relation name, which end to read, whether the
     * caller must choose that end with a Boolean, and whether all matches or only the first are
     * returned.
     */
    private static class RelationHandler {
        private boolean isSourceExpected;
        private boolean isExpectingBooleanParameter;
        private boolean isArrayExpected;
        private String relationName;

        RelationHandler(String name, boolean sourceExpected, boolean boolParameterExpected, boolean arrayExpected) {
            this.relationName = name.intern();
            this.isSourceExpected = sourceExpected;
            this.isExpectingBooleanParameter = boolParameterExpected;
            // A handler that needs a Boolean argument always returns arrays, whatever the method's
            // return type.
            this.isArrayExpected = arrayExpected | boolParameterExpected;
        }

        public boolean isReturningArray() {
            return isArrayExpected;
        }

        /**
         * With arrays, the IDs on the chosen end of every relation; otherwise the first relation's
         * ID on that end, or an empty string when there is none. When a Boolean is required, TRUE
         * reads the source end and FALSE the destination end; a null argument throws
         * MBeanException.
         */
        private Object getMatchingInstanceIDs(String instanceID, Boolean checkSource)
                throws MBeanException {
            boolean sourceExpected = isSourceExpected;
            if (isExpectingBooleanParameter) {
                if (checkSource == null) {
                    throw new MBeanException(new Exception("Expecting a boolean parameter."));
                }
                sourceExpected = checkSource.equals(Boolean.TRUE);
            }
            // The direction flag passed to the relation service is the negation of the end being
            // read.
            Relation[] relations = RELATION_SERVICE.getRelations(instanceID, relationName, !sourceExpected);
            // The array keeps the order in which the relation service returned the relations.
            if (isArrayExpected) {
                String[] instanceIDs = new String[relations.length];
                for (int i = 0; i < relations.length; i++) {
                    instanceIDs[i] = sourceExpected ?
                        relations[i].getSourceInstanceID() :
                        relations[i].getDestinationInstanceID();
                }
                return instanceIDs;
            } else if (relations.length > 0) {
                return sourceExpected ?
                    relations[0].getSourceInstanceID() :
                    relations[0].getDestinationInstanceID();
            } else {
                return "";
            }
        }

        /**
         * Same selection as getMatchingInstanceIDs but returns object references; the
         * single-result case returns null rather than an empty string when nothing matches.
         */
        private Object getMatchingCMMObjects(String instanceID, Boolean checkSource)
                throws MBeanException {
            boolean sourceExpected = isSourceExpected;
            if (isExpectingBooleanParameter) {
                if (checkSource == null) {
                    throw new MBeanException(new Exception("Expecting a boolean parameter."));
                }
                sourceExpected = checkSource.equals(Boolean.TRUE);
            }
            Relation[] relations = RELATION_SERVICE.getRelations(instanceID, relationName, !sourceExpected);
            if (isArrayExpected) {
                CMM_Object[] parents = new CMM_Object[relations.length];
                for (int i = 0; i < relations.length; i++) {
                    parents[i] = sourceExpected ?
                        relations[i].getSourceReference() :
                        relations[i].getDestinationReference();
                }
                return parents;
            } else if (relations.length > 0) {
                return sourceExpected ?
                    relations[0].getSourceReference() :
                    relations[0].getDestinationReference();
            } else {
                return null;
            }
        }
    }

    /**
     * Holds the source and destination classes of one relation name in RELATION_DEFINITIONS.
     */
    private static class RelationDefinition {
        private Class sourceClass;
        private Class destinationClass;

        RelationDefinition(Class sourceClass, Class destinationClass) {
            this.sourceClass = sourceClass;
            this.destinationClass = destinationClass;
        }

        /**
         * True for relations whose two ends have the same class.
         */
        public boolean isExpectingParameter() {
            return (sourceClass == destinationClass);
        }

        /**
         * Decides which end an operation named after expectedReference should read. Same-class
         * relations and an exact source match read the source; an exact destination match reads
         * the destination. Otherwise the end that expectedReference extends is chosen, and when it
         * extends both, the end nearer in the inheritance chain wins, with ties going to the
         * source.
         */
        public boolean isSourceTheExpectedReferenceSide(Class expectedReference) {
            if (sourceClass == destinationClass) {
                // it's a specific relation for which we are always gonna return the source side.
                return true;
            } else if (sourceClass == expectedReference) {
                // the source side is the expected parent.
                return true;
            } else if (destinationClass == expectedReference) {
                // the destination side is the expected parent.
                return false;
            } else {
                // this is a more complex case because the expected reference could extend the realClass and implement
                // the sourceClass and/or the destinationClass.
                int extraLevelsSource = 0;
                // If only the destination is a supertype, the answer is false at once; if neither
                // is, a severe message is logged and the comparison below continues with the
                // source depth at 0.
                if (sourceClass.isAssignableFrom(expectedReference)) {
                    extraLevelsSource = getInheritanceDepth(sourceClass, expectedReference);
                } else if (destinationClass.isAssignableFrom(expectedReference)) {
                    return false;
                } else {
                    // we have a problem with the relation definition
                    LOGGER.severe("Error in relation definition.");
                }
                int extraLevelsDestination = 0;
                // Example: with the source 2 inheritance steps away and the destination 1, the
                // destination is nearer and false is returned; with 1 and 1, true.
                if (destinationClass.isAssignableFrom(expectedReference)) {
                    extraLevelsDestination = getInheritanceDepth(destinationClass, expectedReference);
                    if (extraLevelsSource > extraLevelsDestination) {
                        // the destination side is matching more
                        return false;
                    } else {
                        // the source side is matching more
                        return true;
                    }
                } else {
                    // the source side is matching more
                    return true;
                }

            }
        }

        /**
         * Counts the interface steps from to up to from, following the first super-interface, or
         * the second when there are exactly two and the first is CMM_MonitoredObject. Example: if
         * C extends B and B extends A, getInheritanceDepth(A, C) is 2.
         */
        private static int getInheritanceDepth(Class from, Class to) {
            int i = 0;
            while (from != to) {
                Class[] itfs = to.getInterfaces();
                if (itfs.length > 2) {
                    // A CMM interface must extend another CMM interface and possibly
                    // a CIM interface only.
                    LOGGER.severe("CMM interface extends more that 2 interfaces.");
                } else if ((itfs.length == 2) && (itfs[0] == CMM_MonitoredObject.class)) {
                    // the first interface is CMM_MonitoredObject, so follow the second one
                    to = itfs[1];
                } else {
                    // A single super-interface, or two where the first is not CMM_MonitoredObject,
                    // is followed through the first one.
                    to = itfs[0];
                }
                i++;
            }
            return i;
        }
    }

    /**
     * Adds the serving status items for application systems; each getter reads the same-named
     * attribute of the enclosing MBean. The long getter unboxes, so a missing value makes it throw
     * NullPointerException.
     */
    private class CMM_ApplicationState extends CMM_StateData {

        private CMM_ApplicationState() {
            super();
        }

        public ServingStatus getServingStatus() {
            return (ServingStatus) getObject("ServingStatus");
        }

        public long getLastServingStatusUpdate() {
            return ((Long) getObject("LastServingStatusUpdate")).longValue();
        }
    }

    /**
     * Cluster state holder: its extra getter reads the "ClusterState" attribute of the enclosing
     * MBean.
     */
    private class CMM_ClusterState extends CMM_StateData {

        private CMM_ClusterState() {
            super();
        }

        public ClusterState getClusterState() {
            return (ClusterState) getObject("ClusterState");
        }
    }

    /**
     * Service state holder: isStarted unboxes the "Started" attribute, so a missing value makes it
     * throw NullPointerException.
     */
    private class CMM_ServiceState extends CMM_StateData {

        private CMM_ServiceState() {
            super();
        }

        public boolean isStarted() {
            return ((Boolean) getObject("Started")).booleanValue();
        }
    }

    /**
     * Base state holder used by getElementStateData. As a non-static inner class, its getters call
     * the enclosing MBean's getAttribute, including any subclass override, with the names shown;
     * the long getters unbox and throw NullPointerException when the attribute is missing.
     */
    private class CMM_StateData {

        public EnabledState getEnabledState() {
            return (EnabledState) getObject("EnabledState");
        }

        public String getOtherEnabledState() {
            return (String) getObject("OtherEnabledState");
        }

        public RequestedState getRequestedState() {
            return (RequestedState) getObject("RequestedState");
        }

        public EnabledDefault getEnabledDefault() {
            return (EnabledDefault) getObject("EnabledDefault");
        }

        public long getTimeOfLastStateChange() {
            return ((Long) getObject("TimeOfLastStateChange")).longValue();
        }

        public Set getOperationalStatus() {
            return (Set) getObject("OperationalStatus");
        }

        public long getOperationalStatusLastChange() {
            return ((Long) getObject("OperationalStatusLastChange")).longValue();
        }

        public Set getStatusDescriptions() {
            return (Set) getObject("StatusDescriptions");
        }

        /**
         * Any failure while reading the attribute, checked or not, becomes null.
         */
        protected Object getObject(String key) {
            try {
                return getAttribute(key);
            } catch (Throwable t) {
                return null;
            }
        }
    }

}
