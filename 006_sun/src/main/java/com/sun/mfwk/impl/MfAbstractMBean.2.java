package com.sun.mfwk.impl;

import com.sun.mfwk.CMM_MBean;
import com.sun.mfwk.util.log.MfLogService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import javax.management.NotificationListener;

/**
 * <p>The <tt>MfAbstractMBean</tt> is the <tt>CMM_MBean</tt>/<tt>DynamicMBean</tt> base operational
 * abstract implementation of a cmm object MBean. <p>
 */
public abstract class MfAbstractMBean implements CMM_MBean, NotificationListener {

    /**
     * The <tt>Logger</tt> of <tt>MfAbstractMBean</tt>.
     */
    protected static Logger LOGGER = MfLogService.getLogger("cmm");
 
    /**
     * Names of the attributes owned by cmm.
     */
    protected static final List CMM_OWNED_ATTRIBUTES = new ArrayList();

    /**
     * An association holds relation definitions for all cmm relations.
     */
    private static final Map RELATION_DEFINITIONS = new HashMap();

    /**
     * Source class name of logger.
     */
    private static String LOGGER_SOURCECLASS = MfAbstractMBean.class.getName();

    /**
     * Packages holding the cmm object interfaces.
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

    /**
     * Each of these static Class fields holds the interface resolved by class$ for the name
     * spelled in the field, and stays null until the static block below first needs it. Every
     * entry in that block tests the field for null and assigns it on first use, so one interface
     * is resolved only once however many relations mention it. A later relation that names the
     * same interface reads the cached value instead. These fields are package-visible and not
     * final, so any code in com.sun.mfwk.impl could overwrite one. If that happens before this
     * class initialises, the relation table is built from the overwritten Class rather than from a
     * fresh resolution.
     */
    static Class class$com$sun$mfwk$impl$MfAbstractMBean;
    /**
     * CIM_ServiceAccessPoint appears as both ends of CIM_ActiveConnection and
     * CIM_SAPSAPDependency, and as one end of several other relations. It is resolved on its first
     * use in CIM_ActiveConnection and then reused.
     */
    static Class class$com$sun$cmm$cim$CIM_ServiceAccessPoint;
    /**
     * CIM_ApplicationSystem is the first end of several CIM and CMM relations. It is cached on its
     * first use in CIM_ApplicationSystemDependency.
     */
    static Class class$com$sun$cmm$cim$CIM_ApplicationSystem;
    static Class class$com$sun$cmm$cim$CIM_SoftwareFeature;
    /**
     * This interface sits in the statistics subpackage rather than in cim itself. The field name
     * keeps that package path so it cannot clash with an interface of the same simple name
     * elsewhere.
     */
    static Class class$com$sun$cmm$cim$statistics$CIM_StatisticalRuntimeOverview;
    static Class class$com$sun$cmm$cim$CIM_DatabaseSystem;
    static Class class$com$sun$cmm$cim$CIM_CommonDatabase;
    static Class class$com$sun$cmm$cim$CIM_ProtocolEndpoint;
    static Class class$com$sun$cmm$cim$CIM_ClusteringService;
    static Class class$com$sun$cmm$cim$CIM_ClusteringSAP;
    static Class class$com$sun$cmm$cim$CIM_InstalledProduct;
    static Class class$com$sun$cmm$cim$CIM_SoftwareElement;
    static Class class$com$sun$cmm$cim$CIM_System;
    static Class class$com$sun$cmm$cim$CIM_Collection;
    static Class class$com$sun$cmm$cim$CIM_ComputerSystem;
    /**
     * CIM_ManagedElement is the most widely shared end. Generic relations such as CIM_Component,
     * CIM_Dependency and CIM_LogicalIdentity use it on both sides, so those relations accept any
     * pair of elements typed by it.
     */
    static Class class$com$sun$cmm$cim$CIM_ManagedElement;
    static Class class$com$sun$cmm$cim$CIM_SystemResource;
    static Class class$com$sun$cmm$cim$CIM_AdminDomain;
    static Class class$com$sun$cmm$cim$CIM_Capabilities;
    static Class class$com$sun$cmm$cim$CIM_SettingData;
    static Class class$com$sun$cmm$cim$CIM_StatisticalData;
    static Class class$com$sun$cmm$cim$CIM_FileSystem;
    static Class class$com$sun$cmm$cim$CIM_Service;
    static Class class$com$sun$cmm$cim$CIM_VirtualComputerSystem;
    static Class class$com$sun$cmm$cim$CIM_OperatingSystem;
    static Class class$com$sun$cmm$cim$CIM_DataFile;
    static Class class$com$sun$cmm$cim$CIM_MessageLog;
    static Class class$com$sun$cmm$cim$CIM_DeviceFile;
    static Class class$com$sun$cmm$cim$CIM_Log;
    static Class class$com$sun$cmm$cim$CIM_RecordForLog;
    static Class class$com$sun$cmm$cim$CIM_LogicalElement;
    static Class class$com$sun$cmm$cim$CIM_Process;
    static Class class$com$sun$cmm$cim$CIM_Cluster;
    static Class class$com$sun$cmm$cim$CIM_Thread;
    static Class class$com$sun$cmm$cim$CIM_LogRecord;
    static Class class$com$sun$cmm$cim$CIM_ScopedSettingData;
    static Class class$com$sun$cmm$cim$CIM_DatabaseService;
    static Class class$com$sun$cmm$cim$CIM_ManagedSystemElement;
    static Class class$com$sun$cmm$cim$CIM_LogicalDevice;
    static Class class$com$sun$cmm$cim$CIM_UnitaryComputerSystem;
    /**
     * From here on the fields cache the j2ee interfaces. Their relations are registered after all
     * the plain CIM relations in the static block.
     */
    static Class class$com$sun$cmm$cim$j2ee$CIM_J2eeServer;
    static Class class$com$sun$cmm$cim$j2ee$CIM_J2eeApplication;
    static Class class$com$sun$cmm$cim$j2ee$CIM_J2eeModule;
    static Class class$com$sun$cmm$cim$j2ee$CIM_J2eeJCAConnectionFactory;
    static Class class$com$sun$cmm$cim$j2ee$CIM_J2eeJCAResource;
    static Class class$com$sun$cmm$cim$j2ee$CIM_J2eeEJBModule;
    static Class class$com$sun$cmm$cim$j2ee$CIM_J2eeEJB;
    static Class class$com$sun$cmm$cim$j2ee$CIM_J2eeJCAManagedConnectionFactory;
    /**
     * The statistics.j2ee interfaces cached from here are the ends of the connection-pool and JMS
     * statistics relations.
     */
    static Class class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJCAStats;
    static Class class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeConnectionPoolStats;
    static Class class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeConnectionStats;
    static Class class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJDBCStats;
    static Class class$com$sun$cmm$cim$j2ee$CIM_J2eeJDBCDriver;
    static Class class$com$sun$cmm$cim$j2ee$CIM_J2eeJDBCDataSource;
    static Class class$com$sun$cmm$cim$j2ee$CIM_J2eeJDBCResource;
    static Class class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSConnectionStats;
    
     
     static {
        
        // CIM_ActiveConnection
        RELATION_DEFINITIONS.put("CIM_ActiveConnection", 
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ServiceAccessPoint==null) ?
                    (class$com$sun$cmm$cim$CIM_ServiceAccessPoint = class$("com.sun.cmm.cim.CIM_ServiceAccessPoint")):
                    class$com$sun$cmm$cim$CIM_ServiceAccessPoint,                   
                (class$com$sun$cmm$cim$CIM_ServiceAccessPoint==null) ?
                    (class$com$sun$cmm$cim$CIM_ServiceAccessPoint = class$("com.sun.cmm.cim.CIM_ServiceAccessPoint")):
                    class$com$sun$cmm$cim$CIM_ServiceAccessPoint));

        // CIM_ApplicationSystemDependency
        RELATION_DEFINITIONS.put("CIM_ApplicationSystemDependency",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ApplicationSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ApplicationSystem = class$("com.sun.cmm.cim.CIM_ApplicationSystem")):
                    class$com$sun$cmm$cim$CIM_ApplicationSystem,                    
                (class$com$sun$cmm$cim$CIM_ApplicationSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ApplicationSystem = class$("com.sun.cmm.cim.CIM_ApplicationSystem")):
                    class$com$sun$cmm$cim$CIM_ApplicationSystem));

        // CIM_ApplicationSystemHierarchy
        RELATION_DEFINITIONS.put("CIM_ApplicationSystemHierarchy",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ApplicationSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ApplicationSystem = class$("com.sun.cmm.cim.CIM_ApplicationSystem")):
                    class$com$sun$cmm$cim$CIM_ApplicationSystem,                    
                (class$com$sun$cmm$cim$CIM_ApplicationSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ApplicationSystem = class$("com.sun.cmm.cim.CIM_ApplicationSystem")):
                    class$com$sun$cmm$cim$CIM_ApplicationSystem));

        // CIM_ApplicationSystemSoftwareFeature
        RELATION_DEFINITIONS.put("CIM_ApplicationSystemSoftwareFeature",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ApplicationSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ApplicationSystem = class$("com.sun.cmm.cim.CIM_ApplicationSystem")):
                    class$com$sun$cmm$cim$CIM_ApplicationSystem,             
               (class$com$sun$cmm$cim$CIM_SoftwareFeature==null) ?
                    (class$com$sun$cmm$cim$CIM_SoftwareFeature = class$("com.sun.cmm.cim.CIM_SoftwareFeature")):
                    class$com$sun$cmm$cim$CIM_SoftwareFeature));

        // CIM_AssociatedAppSystemOverviewStatistics
        RELATION_DEFINITIONS.put("CIM_AssociatedAppSystemOverviewStatistics",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ApplicationSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ApplicationSystem = class$("com.sun.cmm.cim.CIM_ApplicationSystem")):
                    class$com$sun$cmm$cim$CIM_ApplicationSystem,             
               (class$com$sun$cmm$cim$statistics$CIM_StatisticalRuntimeOverview==null) ?
                    (class$com$sun$cmm$cim$statistics$CIM_StatisticalRuntimeOverview = class$("com.sun.cmm.cim.statistics.CIM_StatisticalRuntimeOverview")):
                    class$com$sun$cmm$cim$statistics$CIM_StatisticalRuntimeOverview
                    ));

        // CIM_AssociatedDatabaseSystem
        RELATION_DEFINITIONS.put(
            "CIM_AssociatedDatabaseSystem",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_DatabaseSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_DatabaseSystem = class$("com.sun.cmm.cim.CIM_DatabaseSystem")):
                    class$com$sun$cmm$cim$CIM_DatabaseSystem,             
               (class$com$sun$cmm$cim$CIM_CommonDatabase==null) ?
                    (class$com$sun$cmm$cim$CIM_CommonDatabase = class$("com.sun.cmm.cim.CIM_CommonDatabase")):
                    class$com$sun$cmm$cim$CIM_CommonDatabase));

       
        // CIM_BindsTo
        RELATION_DEFINITIONS.put(
            "CIM_BindsTo",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ProtocolEndpoint==null) ?
                    (class$com$sun$cmm$cim$CIM_ProtocolEndpoint = class$("com.sun.cmm.cim.CIM_ProtocolEndpoint")):
                    class$com$sun$cmm$cim$CIM_ProtocolEndpoint,             
               (class$com$sun$cmm$cim$CIM_ServiceAccessPoint==null) ?
                    (class$com$sun$cmm$cim$CIM_ServiceAccessPoint = class$("com.sun.cmm.cim.CIM_ServiceAccessPoint")):
                    class$com$sun$cmm$cim$CIM_ServiceAccessPoint));

        
        // CIM_ClusterServiceAccessBySAP
        RELATION_DEFINITIONS.put(
            "CIM_ClusterServiceAccessBySAP",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ClusteringService==null) ?
                    (class$com$sun$cmm$cim$CIM_ClusteringService = class$("com.sun.cmm.cim.CIM_ClusteringService")):
                    class$com$sun$cmm$cim$CIM_ClusteringService,             
               (class$com$sun$cmm$cim$CIM_ClusteringSAP==null) ?
                    (class$com$sun$cmm$cim$CIM_ClusteringSAP = class$("com.sun.cmm.cim.CIM_ClusteringSAP")):
                    class$com$sun$cmm$cim$CIM_ClusteringSAP));

        
        // CIM_CollectedSoftwareElements
        RELATION_DEFINITIONS.put(
            "CIM_CollectedSoftwareElements",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_InstalledProduct==null) ?
                    (class$com$sun$cmm$cim$CIM_InstalledProduct = class$("com.sun.cmm.cim.CIM_InstalledProduct")):
                    class$com$sun$cmm$cim$CIM_InstalledProduct,             
               (class$com$sun$cmm$cim$CIM_SoftwareElement==null) ?
                    (class$com$sun$cmm$cim$CIM_SoftwareElement = class$("com.sun.cmm.cim.CIM_SoftwareElement")):
                    class$com$sun$cmm$cim$CIM_SoftwareElement));
      
        
        // CIM_CollectedSoftwareFeatures
        RELATION_DEFINITIONS.put(
            "CIM_CollectedSoftwareFeatures",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_InstalledProduct==null) ?
                    (class$com$sun$cmm$cim$CIM_InstalledProduct = class$("com.sun.cmm.cim.CIM_InstalledProduct")):
                    class$com$sun$cmm$cim$CIM_InstalledProduct,             
               (class$com$sun$cmm$cim$CIM_SoftwareFeature==null) ?
                    (class$com$sun$cmm$cim$CIM_SoftwareFeature = class$("com.sun.cmm.cim.CIM_SoftwareFeature")):
                    class$com$sun$cmm$cim$CIM_SoftwareFeature));

      
        // CIM_CollectionInSystem
        RELATION_DEFINITIONS.put(
            "CIM_CollectionInSystem",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_System==null) ?
                    (class$com$sun$cmm$cim$CIM_System = class$("com.sun.cmm.cim.CIM_System")):
                    class$com$sun$cmm$cim$CIM_System,             
               (class$com$sun$cmm$cim$CIM_Collection==null) ?
                    (class$com$sun$cmm$cim$CIM_Collection = class$("com.sun.cmm.cim.CIM_Collection")):
                    class$com$sun$cmm$cim$CIM_Collection));

         // CIM_ComponentCS
        RELATION_DEFINITIONS.put(
            "CIM_ComponentCS",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ComputerSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ComputerSystem = class$("com.sun.cmm.cim.CIM_ComputerSystem")):
                    class$com$sun$cmm$cim$CIM_ComputerSystem,             
               (class$com$sun$cmm$cim$CIM_ComputerSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ComputerSystem = class$("com.sun.cmm.cim.CIM_ComputerSystem")):
                    class$com$sun$cmm$cim$CIM_ComputerSystem));

         // CIM_Component
        RELATION_DEFINITIONS.put(
            "CIM_Component",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ManagedElement==null) ?
                    (class$com$sun$cmm$cim$CIM_ManagedElement = class$("com.sun.cmm.cim.CIM_ManagedElement")):
                    class$com$sun$cmm$cim$CIM_ManagedElement,             
                (class$com$sun$cmm$cim$CIM_ManagedElement==null) ?
                    (class$com$sun$cmm$cim$CIM_ManagedElement = class$("com.sun.cmm.cim.CIM_ManagedElement")):
                    class$com$sun$cmm$cim$CIM_ManagedElement));

       // CIM_ComputerSystemResource
        RELATION_DEFINITIONS.put(
            "CIM_ComputerSystemResource",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ComputerSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ComputerSystem = class$("com.sun.cmm.cim.CIM_ComputerSystem")):
                    class$com$sun$cmm$cim$CIM_ComputerSystem,             
               (class$com$sun$cmm$cim$CIM_SystemResource==null) ?
                    (class$com$sun$cmm$cim$CIM_SystemResource = class$("com.sun.cmm.cim.CIM_SystemResource")):
                    class$com$sun$cmm$cim$CIM_SystemResource));
  
       // CIM_ContainedDomain
        RELATION_DEFINITIONS.put(
            "CIM_ContainedDomain",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_AdminDomain==null) ?
                    (class$com$sun$cmm$cim$CIM_AdminDomain = class$("com.sun.cmm.cim.CIM_AdminDomain")):
                    class$com$sun$cmm$cim$CIM_AdminDomain,             
               (class$com$sun$cmm$cim$CIM_AdminDomain==null) ?
                    (class$com$sun$cmm$cim$CIM_AdminDomain = class$("com.sun.cmm.cim.CIM_AdminDomain")):
                    class$com$sun$cmm$cim$CIM_AdminDomain));

       // CIM_Dependency
        RELATION_DEFINITIONS.put(
            "CIM_Dependency",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ManagedElement==null) ?
                    (class$com$sun$cmm$cim$CIM_ManagedElement = class$("com.sun.cmm.cim.CIM_ManagedElement")):
                    class$com$sun$cmm$cim$CIM_ManagedElement,             
               (class$com$sun$cmm$cim$CIM_ManagedElement==null) ?
                    (class$com$sun$cmm$cim$CIM_ManagedElement = class$("com.sun.cmm.cim.CIM_ManagedElement")):
                    class$com$sun$cmm$cim$CIM_ManagedElement));

       // CIM_ElementCapabilities
        RELATION_DEFINITIONS.put(
            "CIM_ElementCapabilities",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ManagedElement==null) ?
                    (class$com$sun$cmm$cim$CIM_ManagedElement = class$("com.sun.cmm.cim.CIM_ManagedElement")):
                    class$com$sun$cmm$cim$CIM_ManagedElement,             
               (class$com$sun$cmm$cim$CIM_Capabilities==null) ?
                    (class$com$sun$cmm$cim$CIM_Capabilities = class$("com.sun.cmm.cim.CIM_Capabilities")):
                    class$com$sun$cmm$cim$CIM_Capabilities));
    
       // CIM_ElementSettingData
        RELATION_DEFINITIONS.put(
            "CIM_ElementSettingData",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ManagedElement==null) ?
                    (class$com$sun$cmm$cim$CIM_ManagedElement = class$("com.sun.cmm.cim.CIM_ManagedElement")):
                    class$com$sun$cmm$cim$CIM_ManagedElement,             
               (class$com$sun$cmm$cim$CIM_SettingData==null) ?
                    (class$com$sun$cmm$cim$CIM_SettingData = class$("com.sun.cmm.cim.CIM_SettingData")):
                    class$com$sun$cmm$cim$CIM_SettingData));
     
       // CIM_ElementStatisticalData
        RELATION_DEFINITIONS.put(
            "CIM_ElementStatisticalData",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ManagedElement==null) ?
                    (class$com$sun$cmm$cim$CIM_ManagedElement = class$("com.sun.cmm.cim.CIM_ManagedElement")):
                    class$com$sun$cmm$cim$CIM_ManagedElement,             
               (class$com$sun$cmm$cim$CIM_StatisticalData==null) ?
                    (class$com$sun$cmm$cim$CIM_StatisticalData = class$("com.sun.cmm.cim.CIM_StatisticalData")):
                    class$com$sun$cmm$cim$CIM_StatisticalData));
        
        // CIM_HostedAccessPoint
        RELATION_DEFINITIONS.put(
            "CIM_HostedAccessPoint",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_System==null) ?
                    (class$com$sun$cmm$cim$CIM_System = class$("com.sun.cmm.cim.CIM_System")):
                    class$com$sun$cmm$cim$CIM_System,             
               (class$com$sun$cmm$cim$CIM_ServiceAccessPoint==null) ?
                    (class$com$sun$cmm$cim$CIM_ServiceAccessPoint = class$("com.sun.cmm.cim.CIM_ServiceAccessPoint")):
                    class$com$sun$cmm$cim$CIM_ServiceAccessPoint));

        // CIM_HostedClusterSAP
        RELATION_DEFINITIONS.put(
            "CIM_HostedClusterSAP",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ComputerSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ComputerSystem = class$("com.sun.cmm.cim.CIM_ComputerSystem")):
                    class$com$sun$cmm$cim$CIM_ComputerSystem,             
               (class$com$sun$cmm$cim$CIM_ClusteringSAP==null) ?
                    (class$com$sun$cmm$cim$CIM_ClusteringSAP = class$("com.sun.cmm.cim.CIM_ClusteringSAP")):
                    class$com$sun$cmm$cim$CIM_ClusteringSAP));

        
        // CIM_HostedClusterService
        RELATION_DEFINITIONS.put(
            "CIM_HostedClusterService",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ComputerSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ComputerSystem = class$("com.sun.cmm.cim.CIM_ComputerSystem")):
                    class$com$sun$cmm$cim$CIM_ComputerSystem,             
               (class$com$sun$cmm$cim$CIM_ClusteringService==null) ?
                    (class$com$sun$cmm$cim$CIM_ClusteringService = class$("com.sun.cmm.cim.CIM_ClusteringService")):
                    class$com$sun$cmm$cim$CIM_ClusteringService));

        
       // CIM_HostedDependency
        RELATION_DEFINITIONS.put(
            "CIM_HostedDependency",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ManagedElement==null) ?
                    (class$com$sun$cmm$cim$CIM_ManagedElement = class$("com.sun.cmm.cim.CIM_ManagedElement")):
                    class$com$sun$cmm$cim$CIM_ManagedElement,             
               (class$com$sun$cmm$cim$CIM_ManagedElement==null) ?
                    (class$com$sun$cmm$cim$CIM_ManagedElement = class$("com.sun.cmm.cim.CIM_ManagedElement")):
                    class$com$sun$cmm$cim$CIM_ManagedElement));

        // CIM_HostedFileSystem
        RELATION_DEFINITIONS.put(
            "CIM_HostedFileSystem",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_System==null) ?
                    (class$com$sun$cmm$cim$CIM_System = class$("com.sun.cmm.cim.CIM_System")):
                    class$com$sun$cmm$cim$CIM_System,             
               (class$com$sun$cmm$cim$CIM_FileSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_FileSystem = class$("com.sun.cmm.cim.CIM_FileSystem")):
                    class$com$sun$cmm$cim$CIM_FileSystem));

        // CIM_HostedService
        RELATION_DEFINITIONS.put(
            "CIM_HostedService",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_System==null) ?
                    (class$com$sun$cmm$cim$CIM_System = class$("com.sun.cmm.cim.CIM_System")):
                    class$com$sun$cmm$cim$CIM_System,             
               (class$com$sun$cmm$cim$CIM_Service==null) ?
                    (class$com$sun$cmm$cim$CIM_Service = class$("com.sun.cmm.cim.CIM_Service")):
                    class$com$sun$cmm$cim$CIM_Service));

        // CIM_HostingCS
        RELATION_DEFINITIONS.put(
            "CIM_HostingCS",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ComputerSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ComputerSystem = class$("com.sun.cmm.cim.CIM_ComputerSystem")):
                    class$com$sun$cmm$cim$CIM_ComputerSystem,             
               (class$com$sun$cmm$cim$CIM_VirtualComputerSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_VirtualComputerSystem = class$("com.sun.cmm.cim.CIM_VirtualComputerSystem")):
                    class$com$sun$cmm$cim$CIM_VirtualComputerSystem));

                    
         // CIM_InstalledOS
        RELATION_DEFINITIONS.put(
            "CIM_InstalledOS",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ComputerSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ComputerSystem = class$("com.sun.cmm.cim.CIM_ComputerSystem")):
                    class$com$sun$cmm$cim$CIM_ComputerSystem,             
               (class$com$sun$cmm$cim$CIM_OperatingSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_OperatingSystem = class$("com.sun.cmm.cim.CIM_OperatingSystem")):
                    class$com$sun$cmm$cim$CIM_OperatingSystem));

       // CIM_LogicalIdentity
        RELATION_DEFINITIONS.put(
            "CIM_LogicalIdentity",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ManagedElement==null) ?
                    (class$com$sun$cmm$cim$CIM_ManagedElement = class$("com.sun.cmm.cim.CIM_ManagedElement")):
                    class$com$sun$cmm$cim$CIM_ManagedElement,             
               (class$com$sun$cmm$cim$CIM_ManagedElement==null) ?
                    (class$com$sun$cmm$cim$CIM_ManagedElement = class$("com.sun.cmm.cim.CIM_ManagedElement")):
                    class$com$sun$cmm$cim$CIM_ManagedElement));

       // CIM_LogInDataFile
        RELATION_DEFINITIONS.put(
            "CIM_LogInDataFile",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_DataFile==null) ?
                    (class$com$sun$cmm$cim$CIM_DataFile = class$("com.sun.cmm.cim.CIM_DataFile")):
                    class$com$sun$cmm$cim$CIM_DataFile,             
               (class$com$sun$cmm$cim$CIM_MessageLog==null) ?
                    (class$com$sun$cmm$cim$CIM_MessageLog = class$("com.sun.cmm.cim.CIM_MessageLog")):
                    class$com$sun$cmm$cim$CIM_MessageLog));

       // CIM_LogInDeviceFile
        RELATION_DEFINITIONS.put(
            "CIM_LogInDeviceFile",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_DeviceFile==null) ?
                    (class$com$sun$cmm$cim$CIM_DeviceFile = class$("com.sun.cmm.cim.CIM_DeviceFile")):
                    class$com$sun$cmm$cim$CIM_DeviceFile,             
               (class$com$sun$cmm$cim$CIM_MessageLog==null) ?
                    (class$com$sun$cmm$cim$CIM_MessageLog = class$("com.sun.cmm.cim.CIM_MessageLog")):
                    class$com$sun$cmm$cim$CIM_MessageLog));
   
       // CIM_LogInStorage
        RELATION_DEFINITIONS.put(
            "CIM_LogInStorage",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_DeviceFile==null) ?
                    (class$com$sun$cmm$cim$CIM_DeviceFile = class$("com.sun.cmm.cim.CIM_DeviceFile")):
                    class$com$sun$cmm$cim$CIM_DeviceFile,             
               (class$com$sun$cmm$cim$CIM_MessageLog==null) ?
                    (class$com$sun$cmm$cim$CIM_MessageLog = class$("com.sun.cmm.cim.CIM_MessageLog")):
                    class$com$sun$cmm$cim$CIM_MessageLog));
   
       // CIM_LogManagesRecord
        RELATION_DEFINITIONS.put(
            "CIM_LogManagesRecord",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_Log==null) ?
                    (class$com$sun$cmm$cim$CIM_Log = class$("com.sun.cmm.cim.CIM_Log")):
                    class$com$sun$cmm$cim$CIM_Log,             
               (class$com$sun$cmm$cim$CIM_RecordForLog==null) ?
                    (class$com$sun$cmm$cim$CIM_RecordForLog = class$("com.sun.cmm.cim.CIM_RecordForLog")):
                    class$com$sun$cmm$cim$CIM_RecordForLog));
     
       // CIM_MemberOfCollection
        RELATION_DEFINITIONS.put(
            "CIM_MemberOfCollection",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_Collection==null) ?
                    (class$com$sun$cmm$cim$CIM_Collection = class$("com.sun.cmm.cim.CIM_Collection")):
                    class$com$sun$cmm$cim$CIM_Collection,             
               (class$com$sun$cmm$cim$CIM_ManagedElement==null) ?
                    (class$com$sun$cmm$cim$CIM_ManagedElement = class$("com.sun.cmm.cim.CIM_ManagedElement")):
                    class$com$sun$cmm$cim$CIM_ManagedElement));
  
       // CIM_OperationLog
        RELATION_DEFINITIONS.put(
            "CIM_OperationLog",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_MessageLog==null) ?
                    (class$com$sun$cmm$cim$CIM_MessageLog = class$("com.sun.cmm.cim.CIM_MessageLog")):
                    class$com$sun$cmm$cim$CIM_MessageLog,             
               (class$com$sun$cmm$cim$CIM_LogicalElement==null) ?
                    (class$com$sun$cmm$cim$CIM_LogicalElement = class$("com.sun.cmm.cim.CIM_LogicalElement")):
                    class$com$sun$cmm$cim$CIM_LogicalElement));
       
       // CIM_OrderedMemberOfCollection
        RELATION_DEFINITIONS.put(
            "CIM_OrderedMemberOfCollection",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_Collection==null) ?
                    (class$com$sun$cmm$cim$CIM_Collection = class$("com.sun.cmm.cim.CIM_Collection")):
                    class$com$sun$cmm$cim$CIM_Collection,             
               (class$com$sun$cmm$cim$CIM_ManagedElement==null) ?
                    (class$com$sun$cmm$cim$CIM_ManagedElement = class$("com.sun.cmm.cim.CIM_ManagedElement")):
                    class$com$sun$cmm$cim$CIM_ManagedElement));
   
      // CIM_OSProcess
        RELATION_DEFINITIONS.put(
            "CIM_OSProcess",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_OperatingSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_OperatingSystem = class$("com.sun.cmm.cim.CIM_OperatingSystem")):
                    class$com$sun$cmm$cim$CIM_OperatingSystem,             
               (class$com$sun$cmm$cim$CIM_Process==null) ?
                    (class$com$sun$cmm$cim$CIM_Process = class$("com.sun.cmm.cim.CIM_Process")):
                    class$com$sun$cmm$cim$CIM_Process));
  
       // CIM_ParticipatingCS
        RELATION_DEFINITIONS.put(
            "CIM_ParticipatingCS",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ComputerSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ComputerSystem = class$("com.sun.cmm.cim.CIM_ComputerSystem")):
                    class$com$sun$cmm$cim$CIM_ComputerSystem,             
               (class$com$sun$cmm$cim$CIM_Cluster==null) ?
                    (class$com$sun$cmm$cim$CIM_Cluster = class$("com.sun.cmm.cim.CIM_Cluster")):
                    class$com$sun$cmm$cim$CIM_Cluster));
      
        // CIM_ProcessThread
        RELATION_DEFINITIONS.put(
            "CIM_ProcessThread",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_Process==null) ?
                    (class$com$sun$cmm$cim$CIM_Process = class$("com.sun.cmm.cim.CIM_Process")):
                    class$com$sun$cmm$cim$CIM_Process,             
               (class$com$sun$cmm$cim$CIM_Thread==null) ?
                    (class$com$sun$cmm$cim$CIM_Thread = class$("com.sun.cmm.cim.CIM_Thread")):
                    class$com$sun$cmm$cim$CIM_Thread));
 
        // CIM_RecordAppliesToElement
        RELATION_DEFINITIONS.put(
            "CIM_RecordAppliesToElement",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_RecordForLog==null) ?
                    (class$com$sun$cmm$cim$CIM_RecordForLog = class$("com.sun.cmm.cim.CIM_RecordForLog")):
                    class$com$sun$cmm$cim$CIM_RecordForLog,             
               (class$com$sun$cmm$cim$CIM_ManagedElement==null) ?
                    (class$com$sun$cmm$cim$CIM_ManagedElement = class$("com.sun.cmm.cim.CIM_ManagedElement")):
                    class$com$sun$cmm$cim$CIM_ManagedElement));
      
       // CIM_RecordInLog
        RELATION_DEFINITIONS.put(
            "CIM_RecordInLog",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_MessageLog==null) ?
                    (class$com$sun$cmm$cim$CIM_MessageLog = class$("com.sun.cmm.cim.CIM_MessageLog")):
                    class$com$sun$cmm$cim$CIM_MessageLog,            
               (class$com$sun$cmm$cim$CIM_LogRecord==null) ?
                    (class$com$sun$cmm$cim$CIM_LogRecord = class$("com.sun.cmm.cim.CIM_LogRecord")):
                    class$com$sun$cmm$cim$CIM_LogRecord));
    
        // CIM_RelatedStatisticalData
        RELATION_DEFINITIONS.put(
            "CIM_RelatedStatisticalData",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_StatisticalData==null) ?
                    (class$com$sun$cmm$cim$CIM_StatisticalData = 
                        class$("com.sun.cmm.cim.CIM_StatisticalData")):
                    class$com$sun$cmm$cim$CIM_StatisticalData,             
               (class$com$sun$cmm$cim$CIM_StatisticalData==null) ?
                    (class$com$sun$cmm$cim$CIM_StatisticalData = 
                        class$("com.sun.cmm.cim.CIM_StatisticalData")):
                    class$com$sun$cmm$cim$CIM_StatisticalData));
        
      
        // CIM_ResourceOfSystem
        RELATION_DEFINITIONS.put(
            "CIM_ResourceOfSystem",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_System==null) ?
                    (class$com$sun$cmm$cim$CIM_System = class$("com.sun.cmm.cim.CIM_System")):
                    class$com$sun$cmm$cim$CIM_System,
               (class$com$sun$cmm$cim$CIM_SystemResource==null) ?
                    (class$com$sun$cmm$cim$CIM_SystemResource = class$("com.sun.cmm.cim.CIM_SystemResource")):
                    class$com$sun$cmm$cim$CIM_SystemResource));
 
       // CIM_RunningOS
        RELATION_DEFINITIONS.put(
            "CIM_RunningOS",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_OperatingSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_OperatingSystem = class$("com.sun.cmm.cim.CIM_OperatingSystem")):
                    class$com$sun$cmm$cim$CIM_OperatingSystem,
               (class$com$sun$cmm$cim$CIM_ComputerSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ComputerSystem = class$("com.sun.cmm.cim.CIM_ComputerSystem")):
                    class$com$sun$cmm$cim$CIM_ComputerSystem));
 
       // CIM_SAPAvailableForElement
        RELATION_DEFINITIONS.put(
            "CIM_SAPAvailableForElement",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ServiceAccessPoint==null) ?
                    (class$com$sun$cmm$cim$CIM_ServiceAccessPoint = class$("com.sun.cmm.cim.CIM_ServiceAccessPoint")):
                    class$com$sun$cmm$cim$CIM_ServiceAccessPoint,
               (class$com$sun$cmm$cim$CIM_ManagedElement==null) ?
                    (class$com$sun$cmm$cim$CIM_ManagedElement = class$("com.sun.cmm.cim.CIM_ManagedElement")):
                    class$com$sun$cmm$cim$CIM_ManagedElement));
     
       // CIM_SAPSAPDependency
        RELATION_DEFINITIONS.put(
            "CIM_SAPSAPDependency",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ServiceAccessPoint==null) ?
                    (class$com$sun$cmm$cim$CIM_ServiceAccessPoint = class$("com.sun.cmm.cim.CIM_ServiceAccessPoint")):
                    class$com$sun$cmm$cim$CIM_ServiceAccessPoint,
               (class$com$sun$cmm$cim$CIM_ServiceAccessPoint==null) ?
                    (class$com$sun$cmm$cim$CIM_ServiceAccessPoint = class$("com.sun.cmm.cim.CIM_ServiceAccessPoint")):
                    class$com$sun$cmm$cim$CIM_ServiceAccessPoint));
    
       // CIM_ScopedSetting
        RELATION_DEFINITIONS.put(
            "CIM_ScopedSetting",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ManagedElement==null) ?
                    (class$com$sun$cmm$cim$CIM_ManagedElement = class$("com.sun.cmm.cim.CIM_ManagedElement")):
                    class$com$sun$cmm$cim$CIM_ManagedElement,
               (class$com$sun$cmm$cim$CIM_ScopedSettingData==null) ?
                    (class$com$sun$cmm$cim$CIM_ScopedSettingData = class$("com.sun.cmm.cim.CIM_ScopedSettingData")):
                    class$com$sun$cmm$cim$CIM_ScopedSettingData));
   
       // CIM_ServiceAccessBySAP
        RELATION_DEFINITIONS.put(
            "CIM_ServiceAccessBySAP",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_Service==null) ?
                    (class$com$sun$cmm$cim$CIM_Service = class$("com.sun.cmm.cim.CIM_Service")):
                    class$com$sun$cmm$cim$CIM_Service,
               (class$com$sun$cmm$cim$CIM_ServiceAccessPoint==null) ?
                    (class$com$sun$cmm$cim$CIM_ServiceAccessPoint = class$("com.sun.cmm.cim.CIM_ServiceAccessPoint")):
                    class$com$sun$cmm$cim$CIM_ServiceAccessPoint));
       
       
      // CIM_ServiceAffectsElement
        RELATION_DEFINITIONS.put(
            "CIM_ServiceAffectsElement",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ManagedElement==null) ?
                    (class$com$sun$cmm$cim$CIM_ManagedElement = class$("com.sun.cmm.cim.CIM_ManagedElement")):
                    class$com$sun$cmm$cim$CIM_ManagedElement,                                        
               (class$com$sun$cmm$cim$CIM_Service==null) ?
                    (class$com$sun$cmm$cim$CIM_Service = class$("com.sun.cmm.cim.CIM_Service")):
                    class$com$sun$cmm$cim$CIM_Service));

        // CIM_ServiceAvailableToDatabase
        RELATION_DEFINITIONS.put(
            "CIM_ServiceAvailableToDatabase",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_DatabaseService==null) ?
                    (class$com$sun$cmm$cim$CIM_DatabaseService = class$("com.sun.cmm.cim.CIM_DatabaseService")):
                    class$com$sun$cmm$cim$CIM_DatabaseService,
               (class$com$sun$cmm$cim$CIM_CommonDatabase==null) ?
                    (class$com$sun$cmm$cim$CIM_CommonDatabase = class$("com.sun.cmm.cim.CIM_CommonDatabase")):
                    class$com$sun$cmm$cim$CIM_CommonDatabase));

       //CIM_ServiceAvailableToElement
        RELATION_DEFINITIONS.put(
            "CIM_ServiceAvailableToElement",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_Service==null) ?
                    (class$com$sun$cmm$cim$CIM_Service = class$("com.sun.cmm.cim.CIM_Service")):
                    class$com$sun$cmm$cim$CIM_Service,
               (class$com$sun$cmm$cim$CIM_ManagedElement==null) ?
                    (class$com$sun$cmm$cim$CIM_ManagedElement = class$("com.sun.cmm.cim.CIM_ManagedElement")):
                    class$com$sun$cmm$cim$CIM_ManagedElement));
 
       // CIM_ServiceComponent
        RELATION_DEFINITIONS.put(
            "CIM_ServiceComponent",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_Service==null) ?
                    (class$com$sun$cmm$cim$CIM_Service = class$("com.sun.cmm.cim.CIM_Service")):
                    class$com$sun$cmm$cim$CIM_Service,
               (class$com$sun$cmm$cim$CIM_Service==null) ?
                    (class$com$sun$cmm$cim$CIM_Service = class$("com.sun.cmm.cim.CIM_Service")):
                    class$com$sun$cmm$cim$CIM_Service));
  
       // CIM_ServiceProcess
        RELATION_DEFINITIONS.put(
            "CIM_ServiceProcess",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_Service==null) ?
                    (class$com$sun$cmm$cim$CIM_Service = class$("com.sun.cmm.cim.CIM_Service")):
                    class$com$sun$cmm$cim$CIM_Service,
               (class$com$sun$cmm$cim$CIM_Process==null) ?
                    (class$com$sun$cmm$cim$CIM_Process = class$("com.sun.cmm.cim.CIM_Process")):
                    class$com$sun$cmm$cim$CIM_Process));
       
       // CIM_ServiceSAPDependency
        RELATION_DEFINITIONS.put(
            "CIM_ServiceSAPDependency",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ServiceAccessPoint==null) ?
                    (class$com$sun$cmm$cim$CIM_ServiceAccessPoint = class$("com.sun.cmm.cim.CIM_ServiceAccessPoint")):
                    class$com$sun$cmm$cim$CIM_ServiceAccessPoint,
               (class$com$sun$cmm$cim$CIM_Service==null) ?
                    (class$com$sun$cmm$cim$CIM_Service = class$("com.sun.cmm.cim.CIM_Service")):
                    class$com$sun$cmm$cim$CIM_Service));
 
   
       // CIM_ServiceServiceDependency
        RELATION_DEFINITIONS.put(
            "CIM_ServiceServiceDependency",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_Service==null) ?
                    (class$com$sun$cmm$cim$CIM_Service = class$("com.sun.cmm.cim.CIM_Service")):
                    class$com$sun$cmm$cim$CIM_Service,
               (class$com$sun$cmm$cim$CIM_Service==null) ?
                    (class$com$sun$cmm$cim$CIM_Service = class$("com.sun.cmm.cim.CIM_Service")):
                    class$com$sun$cmm$cim$CIM_Service));
 
       // CIM_SoftwareElementComponent
        RELATION_DEFINITIONS.put(
            "CIM_SoftwareElementComponent",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_SoftwareElement==null) ?
                    (class$com$sun$cmm$cim$CIM_SoftwareElement = class$("com.sun.cmm.cim.CIM_SoftwareElement")):
                    class$com$sun$cmm$cim$CIM_SoftwareElement,
               (class$com$sun$cmm$cim$CIM_SoftwareElement==null) ?
                    (class$com$sun$cmm$cim$CIM_SoftwareElement = class$("com.sun.cmm.cim.CIM_SoftwareElement")):
                    class$com$sun$cmm$cim$CIM_SoftwareElement));

       //CIM_SoftwareElementSAPImplementation
        RELATION_DEFINITIONS.put(
            "CIM_SoftwareElementSAPImplementation",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_SoftwareElement==null) ?
                    (class$com$sun$cmm$cim$CIM_SoftwareElement = class$("com.sun.cmm.cim.CIM_SoftwareElement")):
                    class$com$sun$cmm$cim$CIM_SoftwareElement,
               (class$com$sun$cmm$cim$CIM_ServiceAccessPoint==null) ?
                    (class$com$sun$cmm$cim$CIM_ServiceAccessPoint = class$("com.sun.cmm.cim.CIM_ServiceAccessPoint")):
                    class$com$sun$cmm$cim$CIM_ServiceAccessPoint));
 
       // CIM_SoftwareElementServiceImplementation
        RELATION_DEFINITIONS.put(
            "CIM_SoftwareElementServiceImplementation",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_SoftwareElement==null) ?
                    (class$com$sun$cmm$cim$CIM_SoftwareElement = class$("com.sun.cmm.cim.CIM_SoftwareElement")):
                    class$com$sun$cmm$cim$CIM_SoftwareElement,
               (class$com$sun$cmm$cim$CIM_Service==null) ?
                    (class$com$sun$cmm$cim$CIM_Service = class$("com.sun.cmm.cim.CIM_Service")):
                    class$com$sun$cmm$cim$CIM_Service));
 
       // CIM_SoftwareFeatureComponent
        RELATION_DEFINITIONS.put(
            "CIM_SoftwareFeatureComponent",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_SoftwareFeature==null) ?
                    (class$com$sun$cmm$cim$CIM_SoftwareFeature = class$("com.sun.cmm.cim.CIM_SoftwareFeature")):
                    class$com$sun$cmm$cim$CIM_SoftwareFeature,
               (class$com$sun$cmm$cim$CIM_SoftwareFeature==null) ?
                    (class$com$sun$cmm$cim$CIM_SoftwareFeature = class$("com.sun.cmm.cim.CIM_SoftwareFeature")):
                    class$com$sun$cmm$cim$CIM_SoftwareFeature));
 
       // CIM_SoftwareFeatureSAPImplementation
        RELATION_DEFINITIONS.put(
            "CIM_SoftwareFeatureSAPImplementation",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_SoftwareFeature==null) ?
                    (class$com$sun$cmm$cim$CIM_SoftwareFeature = class$("com.sun.cmm.cim.CIM_SoftwareFeature")):
                    class$com$sun$cmm$cim$CIM_SoftwareFeature,
               (class$com$sun$cmm$cim$CIM_ServiceAccessPoint==null) ?
                    (class$com$sun$cmm$cim$CIM_ServiceAccessPoint = class$("com.sun.cmm.cim.CIM_ServiceAccessPoint")):
                    class$com$sun$cmm$cim$CIM_ServiceAccessPoint));

       // CIM_SoftwareFeatureServiceImplementation
        RELATION_DEFINITIONS.put(
            "CIM_SoftwareFeatureServiceImplementation",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_SoftwareFeature==null) ?
                    (class$com$sun$cmm$cim$CIM_SoftwareFeature = class$("com.sun.cmm.cim.CIM_SoftwareFeature")):
                    class$com$sun$cmm$cim$CIM_SoftwareFeature,
               (class$com$sun$cmm$cim$CIM_Service==null) ?
                    (class$com$sun$cmm$cim$CIM_Service = class$("com.sun.cmm.cim.CIM_Service")):
                    class$com$sun$cmm$cim$CIM_Service));

    
       // CIM_SoftwareFeatureSoftwareElements
        RELATION_DEFINITIONS.put(
            "CIM_SoftwareFeatureSoftwareElements",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_SoftwareFeature==null) ?
                    (class$com$sun$cmm$cim$CIM_SoftwareFeature = class$("com.sun.cmm.cim.CIM_SoftwareFeature")):
                    class$com$sun$cmm$cim$CIM_SoftwareFeature,
               (class$com$sun$cmm$cim$CIM_SoftwareElement==null) ?
                    (class$com$sun$cmm$cim$CIM_SoftwareElement = class$("com.sun.cmm.cim.CIM_SoftwareElement")):
                    class$com$sun$cmm$cim$CIM_SoftwareElement));

    
       // CIM_SystemComponent
        RELATION_DEFINITIONS.put(
            "CIM_SystemComponent",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_System==null) ?
                    (class$com$sun$cmm$cim$CIM_System = class$("com.sun.cmm.cim.CIM_System")):
                    class$com$sun$cmm$cim$CIM_System,
               (class$com$sun$cmm$cim$CIM_ManagedSystemElement==null) ?
                    (class$com$sun$cmm$cim$CIM_ManagedSystemElement = class$("com.sun.cmm.cim.CIM_ManagedSystemElement")):
                    class$com$sun$cmm$cim$CIM_ManagedSystemElement));

    
       // CIM_SystemDevice
        RELATION_DEFINITIONS.put(
            "CIM_SystemDevice",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_System==null) ?
                    (class$com$sun$cmm$cim$CIM_System = class$("com.sun.cmm.cim.CIM_System")):
                    class$com$sun$cmm$cim$CIM_System,
               (class$com$sun$cmm$cim$CIM_LogicalDevice==null) ?
                    (class$com$sun$cmm$cim$CIM_LogicalDevice = class$("com.sun.cmm.cim.CIM_LogicalDevice")):
                    class$com$sun$cmm$cim$CIM_LogicalDevice));

    
        // CIM_SystemPartition
        RELATION_DEFINITIONS.put(
            "CIM_SystemPartition",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ComputerSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ComputerSystem = class$("com.sun.cmm.cim.CIM_ComputerSystem")):
                    class$com$sun$cmm$cim$CIM_ComputerSystem,
               (class$com$sun$cmm$cim$CIM_UnitaryComputerSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_UnitaryComputerSystem = class$("com.sun.cmm.cim.CIM_UnitaryComputerSystem")):
                    class$com$sun$cmm$cim$CIM_UnitaryComputerSystem));
 
   
       // CIM_UseOfLog
        RELATION_DEFINITIONS.put(
            "CIM_UseOfLog",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_Log==null) ?
                    (class$com$sun$cmm$cim$CIM_Log = class$("com.sun.cmm.cim.CIM_Log")):
                    class$com$sun$cmm$cim$CIM_Log,
               (class$com$sun$cmm$cim$CIM_ManagedSystemElement==null) ?
                    (class$com$sun$cmm$cim$CIM_ManagedSystemElement = class$("com.sun.cmm.cim.CIM_ManagedSystemElement")):
                    class$com$sun$cmm$cim$CIM_ManagedSystemElement));
   
           
       // CIM_UseOfMessageLog
        RELATION_DEFINITIONS.put(
            "CIM_UseOfMessageLog",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_MessageLog==null) ?
                    (class$com$sun$cmm$cim$CIM_MessageLog = class$("com.sun.cmm.cim.CIM_MessageLog")):
                    class$com$sun$cmm$cim$CIM_MessageLog,
               (class$com$sun$cmm$cim$CIM_ManagedSystemElement==null) ?
                    (class$com$sun$cmm$cim$CIM_ManagedSystemElement = class$("com.sun.cmm.cim.CIM_ManagedSystemElement")):
                    class$com$sun$cmm$cim$CIM_ManagedSystemElement));

        /*J2EE*/  
       // CIM_J2eeApplicationHostedOnServer
        RELATION_DEFINITIONS.put(
            "CIM_J2eeApplicationHostedOnServer",
            new RelationDefinition(
                (class$com$sun$cmm$cim$j2ee$CIM_J2eeServer==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeServer = class$("com.sun.cmm.cim.j2ee.CIM_J2eeServer")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeServer,
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeApplication==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeApplication = class$("com.sun.cmm.cim.j2ee.CIM_J2eeApplication")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeApplication));

       // CIM_J2eeApplicationModule
        RELATION_DEFINITIONS.put(
            "CIM_J2eeApplicationModule",
            new RelationDefinition(
                (class$com$sun$cmm$cim$j2ee$CIM_J2eeApplication==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeApplication = class$("com.sun.cmm.cim.j2ee.CIM_J2eeApplication")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeApplication,
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeModule==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeModule = class$("com.sun.cmm.cim.j2ee.CIM_J2eeModule")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeModule));

      // CIM_J2eeConnectionFactoryAvailableToJCAResource
        RELATION_DEFINITIONS.put(
            "CIM_J2eeConnectionFactoryAvailableToJCAResource",
            new RelationDefinition(
                (class$com$sun$cmm$cim$j2ee$CIM_J2eeJCAConnectionFactory==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeJCAConnectionFactory = 
                        class$("com.sun.cmm.cim.j2ee.CIM_J2eeJCAConnectionFactory")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeJCAConnectionFactory,
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeJCAResource==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeJCAResource = class$("com.sun.cmm.cim.j2ee.CIM_J2eeJCAResource")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeJCAResource));

       // CIM_J2eeEJBInModule
        RELATION_DEFINITIONS.put(
            "CIM_J2eeEJBInModule",
            new RelationDefinition(
                (class$com$sun$cmm$cim$j2ee$CIM_J2eeEJBModule==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeEJBModule = class$("com.sun.cmm.cim.j2ee.CIM_J2eeEJBModule")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeEJBModule,
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeEJB==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeEJB = class$("com.sun.cmm.cim.j2ee.CIM_J2eeEJB")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeEJB));

      // CIM_J2eeJCAConnectionFactoryManagedConnectionFactory
      RELATION_DEFINITIONS.put(
            "CIM_J2eeJCAConnectionFactoryManagedConnectionFactory",
            new RelationDefinition(
                (class$com$sun$cmm$cim$j2ee$CIM_J2eeJCAManagedConnectionFactory==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeJCAManagedConnectionFactory = class$("com.sun.cmm.cim.j2ee.CIM_J2eeJCAManagedConnectionFactory")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeJCAManagedConnectionFactory,
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeJCAConnectionFactory==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeJCAConnectionFactory =class$("com.sun.cmm.cim.j2ee.CIM_J2eeJCAConnectionFactory")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeJCAConnectionFactory));

      // CIM_J2eeJCAConnectionPools
       RELATION_DEFINITIONS.put(
            "CIM_J2eeJCAConnectionPools",
            new RelationDefinition(
                (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJCAStats==null) ?
                    (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJCAStats = class$("com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJCAStats")):
                    class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJCAStats,
               (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeConnectionPoolStats==null) ?
                    (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeConnectionPoolStats = class$("com.sun.cmm.cim.statistics.j2ee.CIM_J2eeConnectionPoolStats")):
                    class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeConnectionPoolStats));

       // CIM_J2eeJCANonpooledConnections
       RELATION_DEFINITIONS.put(
            "CIM_J2eeJCANonpooledConnections",
            new RelationDefinition(
                (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJCAStats==null) ?
                    (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJCAStats = class$("com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJCAStats")):
                    class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJCAStats,
               (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeConnectionStats==null) ?
                    (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeConnectionStats = 
                        class$("com.sun.cmm.cim.statistics.j2ee.CIM_J2eeConnectionStats")):
                        class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeConnectionStats));

       // CIM_J2eeJDBCConnectionPools
       RELATION_DEFINITIONS.put(
            "CIM_J2eeJDBCConnectionPools",
            new RelationDefinition(
                (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJDBCStats==null) ?
                    (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJDBCStats = class$("com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJDBCStats")):
                    class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJDBCStats,
               (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeConnectionPoolStats==null) ?
                    (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeConnectionPoolStats = 
                        class$("com.sun.cmm.cim.statistics.j2ee.CIM_J2eeConnectionPoolStats")):
                        class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeConnectionPoolStats));

       // CIM_J2eeJDBCDataSourceDriver
       RELATION_DEFINITIONS.put(
            "CIM_J2eeJDBCDataSourceDriver",
            new RelationDefinition(
                (class$com$sun$cmm$cim$j2ee$CIM_J2eeJDBCDriver==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeJDBCDriver = class$("com.sun.cmm.cim.j2ee.CIM_J2eeJDBCDriver")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeJDBCDriver,
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeJDBCDataSource==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeJDBCDataSource = class$("com.sun.cmm.cim.j2ee.CIM_J2eeJDBCDataSource")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeJDBCDataSource));

       // CIM_J2eeJDBCNonpooledConnections
       RELATION_DEFINITIONS.put(
            "CIM_J2eeJDBCNonpooledConnections",
            new RelationDefinition(
                (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJDBCStats==null) ?
                    (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJDBCStats = 
                        class$("com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJDBCStats")):
                    class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJDBCStats,
               (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeConnectionStats==null) ?
                    (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeConnectionStats = 
                        class$("com.sun.cmm.cim.statistics.j2ee.CIM_J2eeConnectionStats")):
                    class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeConnectionStats));

       // CIM_J2eeJDBCResourceUsesDataSource
       RELATION_DEFINITIONS.put(
            "CIM_J2eeJDBCResourceUsesDataSource",
            new RelationDefinition(
                (class$com$sun$cmm$cim$j2ee$CIM_J2eeJDBCDataSource==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeJDBCDataSource = 
                        class$("com.sun.cmm.cim.j2ee.CIM_J2eeJDBCDataSource")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeJDBCDataSource,
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeJDBCResource==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeJDBCResource = class$("com.sun.cmm.cim.j2ee.CIM_J2eeJDBCResource")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeJDBCResource));

      // CIM_J2eeJMSConnectionSessions
       RELATION_DEFINITIONS.put(
            "CIM_J2eeJMSConnectionSessions",
            new RelationDefinition(
                (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSConnectionStats==null) ?
                    (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSConnectionStats = 
                        class$("com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJMSConnectionStats")):
                    class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSConnectionStats,
               (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSSessionStats==null) ?
                    (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSSessionStats = 
                        class$("com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJMSSessionStats")):
                    class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSSessionStats));
     
      // CIM_J2eeJMSSessionConsumers
       RELATION_DEFINITIONS.put(
            "CIM_J2eeJMSSessionConsumers",
            new RelationDefinition(
                (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSSessionStats==null) ?
                    (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSSessionStats =
                        class$("com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJMSSessionStats")):
                    class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSSessionStats,
               (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSConsumerStats==null) ?
                    (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSConsumerStats =
                        class$("com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJMSConsumerStats")):
                    class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSConsumerStats));

      // CIM_J2eeJMSSessionProducers
       RELATION_DEFINITIONS.put(
            "CIM_J2eeJMSSessionProducers",
            new RelationDefinition(
                (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSSessionStats==null) ?
                    (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSSessionStats = 
                        class$("com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJMSSessionStats")):
                    class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSSessionStats,
               (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSProducerStats==null) ?
                    (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSProducerStats = 
                        class$("com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJMSProducerStats")):
                    class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSProducerStats));

       // CIM_J2eeJMSStatConnections
       RELATION_DEFINITIONS.put(
            "CIM_J2eeJMSStatConnections",
            new RelationDefinition(
                (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSStats==null) ?
                    (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSStats = class$("com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJMSStats")):
                    class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSStats,
               (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSConnectionStats==null) ?
                    (class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSConnectionStats =
                        class$("com.sun.cmm.cim.statistics.j2ee.CIM_J2eeJMSConnectionStats")):
                    class$com$sun$cmm$cim$statistics$j2ee$CIM_J2eeJMSConnectionStats));

       // CIM_J2eeModuleUsesJVM
       RELATION_DEFINITIONS.put(
            "CIM_J2eeModuleUsesJVM",
            new RelationDefinition(
                (class$com$sun$cmm$cim$j2ee$CIM_J2eeModule == null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeModule= class$("com.sun.cmm.cim.j2ee.CIM_J2eeModule")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeModule,
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeJVM==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeJVM=class$("com.sun.cmm.cim.j2ee.CIM_J2eeJVM")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeJVM));

       // CIM_J2eeResourceAdapterInModule
       RELATION_DEFINITIONS.put(
            "CIM_J2eeResourceAdapterInModule",
            new RelationDefinition(
                (class$com$sun$cmm$cim$j2ee$CIM_J2eeResourceAdapterModule==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeResourceAdapterModule=
                        class$("com.sun.cmm.cim.j2ee.CIM_J2eeResourceAdapterModule")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeResourceAdapterModule,
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeResourceAdapter==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeResourceAdapter= class$("com.sun.cmm.cim.j2ee.CIM_J2eeResourceAdapter")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeResourceAdapter));

       // CIM_J2eeResourceOnServer
       RELATION_DEFINITIONS.put(
            "CIM_J2eeResourceOnServer",
            new RelationDefinition(
                (class$com$sun$cmm$cim$j2ee$CIM_J2eeServer==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeServer = class$("com.sun.cmm.cim.j2ee.CIM_J2eeServer")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeServer,
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeResource==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeResource =class$("com.sun.cmm.cim.j2ee.CIM_J2eeResource")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeResource));

       // CIM_J2eeServerInDomain
       RELATION_DEFINITIONS.put(
            "CIM_J2eeServerInDomain",
            new RelationDefinition(
                (class$com$sun$cmm$cim$j2ee$CIM_J2eeDomain==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeDomain= class$("com.sun.cmm.cim.j2ee.CIM_J2eeDomain")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeDomain,
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeServer==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeServer=class$("com.sun.cmm.cim.j2ee.CIM_J2eeServer")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeServer));
       
       // CIM_J2eeServerUsesJVM
       RELATION_DEFINITIONS.put(
            "CIM_J2eeServerUsesJVM",
            new RelationDefinition(
                (class$com$sun$cmm$cim$j2ee$CIM_J2eeJVM==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeJVM=class$("com.sun.cmm.cim.j2ee.CIM_J2eeJVM")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeJVM,
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeServer==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeServer= class$("com.sun.cmm.cim.j2ee.CIM_J2eeServer")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeServer));

       // CIM_J2eeServletInModule
       RELATION_DEFINITIONS.put(
            "CIM_J2eeServletInModule",
            new RelationDefinition(
                (class$com$sun$cmm$cim$j2ee$CIM_J2eeWebModule==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeWebModule=class$("com.sun.cmm.cim.j2ee.CIM_J2eeWebModule")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeWebModule,
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeServlet==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeServlet=class$("com.sun.cmm.cim.j2ee.CIM_J2eeServlet")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeServlet));

       /*
	* CMM relations
	*/ 
        // CMM_ActiveConnection
        RELATION_DEFINITIONS.put("CMM_ActiveConnection", 
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ServiceAccessPoint==null) ?
                    (class$com$sun$cmm$cim$CIM_ServiceAccessPoint = 
                        class$("com.sun.cmm.cim.CIM_ServiceAccessPoint")):
                    class$com$sun$cmm$cim$CIM_ServiceAccessPoint,
                (class$com$sun$cmm$cim$CIM_ServiceAccessPoint==null) ?
                    (class$com$sun$cmm$cim$CIM_ServiceAccessPoint = 
                        class$("com.sun.cmm.cim.CIM_ServiceAccessPoint")):
                    class$com$sun$cmm$cim$CIM_ServiceAccessPoint));

        // CMM_ApplicationInDomain
        RELATION_DEFINITIONS.put(
            "CMM_ApplicationInDomain",
            new RelationDefinition(
                (class$com$sun$cmm$CMM_AdminDomain==null) ?
                    (class$com$sun$cmm$CMM_AdminDomain = 
                        class$("com.sun.cmm.CMM_AdminDomain")):
                    class$com$sun$cmm$CMM_AdminDomain,
                (class$com$sun$cmm$cim$CIM_ApplicationSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ApplicationSystem = 
                        class$("com.sun.cmm.cim.CIM_ApplicationSystem")):
                    class$com$sun$cmm$cim$CIM_ApplicationSystem));

        // CMM_ApplicationSystemDependency
        RELATION_DEFINITIONS.put(
            "CMM_ApplicationSystemDependency",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ApplicationSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ApplicationSystem = 
                        class$("com.sun.cmm.cim.CIM_ApplicationSystem")):
                    class$com$sun$cmm$cim$CIM_ApplicationSystem,                    
                (class$com$sun$cmm$cim$CIM_ApplicationSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ApplicationSystem = 
                        class$("com.sun.cmm.cim.CIM_ApplicationSystem")):
                    class$com$sun$cmm$cim$CIM_ApplicationSystem));

        // CMM_ApplicationSystemHierarchy
        RELATION_DEFINITIONS.put(
            "CMM_ApplicationSystemHierarchy",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ApplicationSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ApplicationSystem = 
                        class$("com.sun.cmm.cim.CIM_ApplicationSystem")):
                    class$com$sun$cmm$cim$CIM_ApplicationSystem,                    
                (class$com$sun$cmm$cim$CIM_ApplicationSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ApplicationSystem = 
                        class$("com.sun.cmm.cim.CIM_ApplicationSystem")):
                    class$com$sun$cmm$cim$CIM_ApplicationSystem));

        // CMM_ApplicationSystemLogicalComponent
        RELATION_DEFINITIONS.put(
            "CMM_ApplicationSystemLogicalComponent",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ApplicationSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ApplicationSystem = 
                        class$("com.sun.cmm.cim.CIM_ApplicationSystem")):
                    class$com$sun$cmm$cim$CIM_ApplicationSystem,             
                (class$com$sun$cmm$CMM_LogicalComponent==null) ?
                    (class$com$sun$cmm$CMM_LogicalComponent = 
                        class$("com.sun.cmm.CMM_LogicalComponent")):
                    class$com$sun$cmm$CMM_LogicalComponent));

        // CMM_ApplicationSystemSoftwareFeature
        RELATION_DEFINITIONS.put(
            "CMM_ApplicationSystemSoftwareFeature",
            new RelationDefinition(
                (class$com$sun$cmm$CMM_ApplicationSystem==null) ?
                    (class$com$sun$cmm$CMM_ApplicationSystem = 
                        class$("com.sun.cmm.CMM_ApplicationSystem")):
                    class$com$sun$cmm$CMM_ApplicationSystem,       
                (class$com$sun$cmm$CMM_SoftwareFeature==null) ?
                    (class$com$sun$cmm$CMM_SoftwareFeature = 
                        class$("com.sun.cmm.CMM_SoftwareFeature")):
                    class$com$sun$cmm$CMM_SoftwareFeature));

        // CMM_AssociatedAppSystemOverviewStatistics
        RELATION_DEFINITIONS.put(
            "CMM_AssociatedAppSystemOverviewStatistics",
            new RelationDefinition(
                (class$com$sun$cmm$CMM_ApplicationSystem==null) ?
                    (class$com$sun$cmm$CMM_ApplicationSystem = 
                        class$("com.sun.cmm.CMM_ApplicationSystem")):
                    class$com$sun$cmm$CMM_ApplicationSystem,            
                (class$com$sun$cmm$statistics$CMM_StatisticalRuntimeOverview==null) ?
                    (class$com$sun$cmm$statistics$CMM_StatisticalRuntimeOverview = 
                        class$("com.sun.cmm.statistics.CMM_StatisticalRuntimeOverview")):
                    class$com$sun$cmm$statistics$CMM_StatisticalRuntimeOverview));

        // CMM_AssociatedDatabaseSystem
        RELATION_DEFINITIONS.put(
            "CMM_AssociatedDatabaseSystem",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_DatabaseSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_DatabaseSystem = class$("com.sun.cmm.cim.CIM_DatabaseSystem")):
                    class$com$sun$cmm$cim$CIM_DatabaseSystem,             
                (class$com$sun$cmm$cim$CIM_CommonDatabase==null) ?
                    (class$com$sun$cmm$cim$CIM_CommonDatabase = class$("com.sun.cmm.cim.CIM_CommonDatabase")):
                    class$com$sun$cmm$cim$CIM_CommonDatabase));

        // CMM_ClusterServiceAccessBySAP
        RELATION_DEFINITIONS.put(
            "CMM_ClusterServiceAccessBySAP",
            new RelationDefinition(
                (class$com$sun$cmm$CMM_ClusteringService==null) ?
                    (class$com$sun$cmm$CMM_ClusteringService = 
                        class$("com.sun.cmm.CMM_ClusteringService")):
                    class$com$sun$cmm$CMM_ClusteringService,            
                (class$com$sun$cmm$CMM_ClusteringSAP==null) ?
                    (class$com$sun$cmm$CMM_ClusteringSAP = 
                        class$("com.sun.cmm.CMM_ClusteringSAP")):
                    class$com$sun$cmm$CMM_ClusteringSAP));

        // CMM_ComputerSystemNetworkPort
        RELATION_DEFINITIONS.put(
            "CMM_ComputerSystemNetworkPort",
            new RelationDefinition(
                (class$com$sun$cmm$CMM_UnitaryComputerSystem==null) ?
                    (class$com$sun$cmm$CMM_UnitaryComputerSystem = 
                        class$("com.sun.cmm.CMM_UnitaryComputerSystem")):
                    class$com$sun$cmm$CMM_UnitaryComputerSystem,             
                (class$com$sun$cmm$cim$CIM_NetworkPort==null) ?
                    (class$com$sun$cmm$cim$CIM_NetworkPort = 
                        class$("com.sun.cmm.cim.CIM_NetworkPort")):
                    class$com$sun$cmm$cim$CIM_NetworkPort));

        // CMM_ComputerSystemProcessor
        RELATION_DEFINITIONS.put(
            "CMM_ComputerSystemProcessor",
            new RelationDefinition(
                (class$com$sun$cmm$CMM_UnitaryComputerSystem==null) ?
                    (class$com$sun$cmm$CMM_UnitaryComputerSystem = 
                        class$("com.sun.cmm.CMM_UnitaryComputerSystem")):
                    class$com$sun$cmm$CMM_UnitaryComputerSystem,
                (class$com$sun$cmm$cim$CIM_Processor==null) ?
                    (class$com$sun$cmm$cim$CIM_Processor = 
                        class$("com.sun.cmm.cim.CIM_Processor")):
                    class$com$sun$cmm$cim$CIM_Processor));

        // CMM_ContainedDomain
        RELATION_DEFINITIONS.put(
            "CMM_ContainedDomain",
            new RelationDefinition(
                (class$com$sun$cmm$CMM_AdminDomain==null) ?
                    (class$com$sun$cmm$CMM_AdminDomain = 
                        class$("com.sun.cmm.CMM_AdminDomain")):
                    class$com$sun$cmm$CMM_AdminDomain,             
                (class$com$sun$cmm$cim$CIM_AdminDomain==null) ?
                    (class$com$sun$cmm$cim$CIM_AdminDomain = 
                        class$("com.sun.cmm.cim.CIM_AdminDomain")):
                    class$com$sun$cmm$cim$CIM_AdminDomain));
        
        // CMM_HostedAccessPoint
        RELATION_DEFINITIONS.put(
            "CMM_HostedAccessPoint",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ApplicationSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ApplicationSystem = 
                        class$("com.sun.cmm.cim.CIM_ApplicationSystem")):
                    class$com$sun$cmm$cim$CIM_ApplicationSystem,             
                (class$com$sun$cmm$cim$CIM_ServiceAccessPoint==null) ?
                    (class$com$sun$cmm$cim$CIM_ServiceAccessPoint = 
                        class$("com.sun.cmm.cim.CIM_ServiceAccessPoint")):
                    class$com$sun$cmm$cim$CIM_ServiceAccessPoint));

        // CMM_HostedClusterSAP
        RELATION_DEFINITIONS.put(
            "CMM_HostedClusterSAP",
            new RelationDefinition(
                (class$com$sun$cmm$CMM_UnitaryComputerSystem==null) ?
                    (class$com$sun$cmm$CMM_UnitaryComputerSystem = 
                        class$("com.sun.cmm.CMM_UnitaryComputerSystem")):
                    class$com$sun$cmm$CMM_UnitaryComputerSystem,             
                (class$com$sun$cmm$cim$CIM_ClusteringSAP==null) ?
                    (class$com$sun$cmm$cim$CIM_ClusteringSAP = 
                        class$("com.sun.cmm.cim.CIM_ClusteringSAP")):
                    class$com$sun$cmm$cim$CIM_ClusteringSAP));
        
        // CMM_HostedClusterService
        RELATION_DEFINITIONS.put(
            "CMM_HostedClusterService",
            new RelationDefinition(
                (class$com$sun$cmm$CMM_Cluster==null) ?
                    (class$com$sun$cmm$CMM_Cluster = 
                        class$("com.sun.cmm.CMM_Cluster")):
                    class$com$sun$cmm$CMM_Cluster,             
                (class$com$sun$cmm$cim$CIM_ClusteringService==null) ?
                    (class$com$sun$cmm$cim$CIM_ClusteringService = 
                        class$("com.sun.cmm.cim.CIM_ClusteringService")):
                    class$com$sun$cmm$cim$CIM_ClusteringService));

        // CMM_HostedFileSystem
        RELATION_DEFINITIONS.put(
            "CMM_HostedFileSystem",
            new RelationDefinition(
                (class$com$sun$cmm$CMM_UnitaryComputerSystem==null) ?
                    (class$com$sun$cmm$CMM_UnitaryComputerSystem = 
                        class$("com.sun.cmm.CMM_UnitaryComputerSystem")):
                    class$com$sun$cmm$CMM_UnitaryComputerSystem,             
                (class$com$sun$cmm$cim$CIM_FileSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_FileSystem = 
                        class$("com.sun.cmm.cim.CIM_FileSystem")):
                    class$com$sun$cmm$cim$CIM_FileSystem));

        // CMM_HostedService
        RELATION_DEFINITIONS.put(
            "CMM_HostedService",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ApplicationSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ApplicationSystem = 
                        class$("com.sun.cmm.cim.CIM_ApplicationSystem")):
                    class$com$sun$cmm$cim$CIM_ApplicationSystem,
                (class$com$sun$cmm$cim$CIM_Service==null) ?
                    (class$com$sun$cmm$cim$CIM_Service = 
                        class$("com.sun.cmm.cim.CIM_Service")):
                    class$com$sun$cmm$cim$CIM_Service));

        // CMM_HostingCS
        RELATION_DEFINITIONS.put(
            "CMM_HostingCS",
            new RelationDefinition(
                (class$com$sun$cmm$CMM_UnitaryComputerSystem==null) ?
                    (class$com$sun$cmm$CMM_UnitaryComputerSystem = 
                        class$("com.sun.cmm.CMM_UnitaryComputerSystem")):
                    class$com$sun$cmm$CMM_UnitaryComputerSystem,             
                (class$com$sun$cmm$cim$CIM_VirtualComputerSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_VirtualComputerSystem = 
                        class$("com.sun.cmm.cim.CIM_VirtualComputerSystem")):
                    class$com$sun$cmm$cim$CIM_VirtualComputerSystem));
                    
        // CMM_InstalledOS
        RELATION_DEFINITIONS.put(
            "CMM_InstalledOS",
            new RelationDefinition(
                (class$com$sun$cmm$CMM_UnitaryComputerSystem==null) ?
                    (class$com$sun$cmm$CMM_UnitaryComputerSystem = 
                        class$("com.sun.cmm.CMM_UnitaryComputerSystem")):
                    class$com$sun$cmm$CMM_UnitaryComputerSystem,             
               (class$com$sun$cmm$CMM_OperatingSystem==null) ?
                    (class$com$sun$cmm$CMM_OperatingSystem = 
                        class$("com.sun.cmm.CMM_OperatingSystem")):
                    class$com$sun$cmm$CMM_OperatingSystem));

        // CMM_InstallLocation
        RELATION_DEFINITIONS.put(
            "CMM_InstallLocation",
            new RelationDefinition(
                (class$com$sun$cmm$CMM_UnitaryComputerSystem==null) ?
                    (class$com$sun$cmm$CMM_UnitaryComputerSystem = 
                        class$("com.sun.cmm.CMM_UnitaryComputerSystem")):
                    class$com$sun$cmm$CMM_UnitaryComputerSystem,
               (class$com$sun$cmm$CMM_InstalledProduct==null) ?
                    (class$com$sun$cmm$CMM_InstalledProduct = 
                        class$("com.sun.cmm.CMM_InstalledProduct")):
                    class$com$sun$cmm$CMM_InstalledProduct));

        
        // CMM_LogicalComponentHierarchy
        RELATION_DEFINITIONS.put(
            "CMM_LogicalComponentHierarchy",
            new RelationDefinition(
                (class$com$sun$cmm$CMM_LogicalComponent==null) ?
                    (class$com$sun$cmm$CMM_LogicalComponent = 
                        class$("com.sun.cmm.CMM_LogicalComponent")):
                    class$com$sun$cmm$CMM_LogicalComponent,                                        
               (class$com$sun$cmm$CMM_LogicalComponent==null) ?
                    (class$com$sun$cmm$CMM_LogicalComponent = 
                        class$("com.sun.cmm.CMM_LogicalComponent")):
                    class$com$sun$cmm$CMM_LogicalComponent));


        // CMM_OSJVM
        RELATION_DEFINITIONS.put(
            "CMM_OSJVM",
            new RelationDefinition(
                (class$com$sun$cmm$CMM_OperatingSystem==null) ?
                    (class$com$sun$cmm$CMM_OperatingSystem = 
                        class$("com.sun.cmm.CMM_OperatingSystem")):
                    class$com$sun$cmm$CMM_OperatingSystem,             
               (class$com$sun$cmm$CMM_JVM==null) ?
                    (class$com$sun$cmm$CMM_JVM = 
                        class$("com.sun.cmm.CMM_JVM")):
                    class$com$sun$cmm$CMM_JVM));

        // CMM_OSProcess
        RELATION_DEFINITIONS.put(
            "CMM_OSProcess",
            new RelationDefinition(
                (class$com$sun$cmm$CMM_OperatingSystem==null) ?
                    (class$com$sun$cmm$CMM_OperatingSystem = 
                        class$("com.sun.cmm.CMM_OperatingSystem")):
                    class$com$sun$cmm$CMM_OperatingSystem,
               (class$com$sun$cmm$cim$CIM_Process==null) ?
                    (class$com$sun$cmm$cim$CIM_Process = 
                        class$("com.sun.cmm.cim.CIM_Process")):
                    class$com$sun$cmm$cim$CIM_Process));
  
       // CMM_ParticipatingCS
        RELATION_DEFINITIONS.put(
            "CMM_ParticipatingCS",
            new RelationDefinition(
                (class$com$sun$cmm$CMM_UnitaryComputerSystem==null) ?
                    (class$com$sun$cmm$CMM_UnitaryComputerSystem = 
                        class$("com.sun.cmm.CMM_UnitaryComputerSystem")):
                    class$com$sun$cmm$CMM_UnitaryComputerSystem,             
               (class$com$sun$cmm$cim$CIM_Cluster==null) ?
                    (class$com$sun$cmm$cim$CIM_Cluster = 
                        class$("com.sun.cmm.cim.CIM_Cluster")):
                    class$com$sun$cmm$cim$CIM_Cluster));
 
        // CMM_RelatedStatisticalData
        RELATION_DEFINITIONS.put(
            "CMM_RelatedStatisticalData",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_StatisticalData==null) ?
                    (class$com$sun$cmm$cim$CIM_StatisticalData = 
                        class$("com.sun.cmm.cim.CIM_StatisticalData")):
                    class$com$sun$cmm$cim$CIM_StatisticalData,             
               (class$com$sun$cmm$cim$CIM_StatisticalData==null) ?
                    (class$com$sun$cmm$cim$CIM_StatisticalData = 
                        class$("com.sun.cmm.cim.CIM_StatisticalData")):
                    class$com$sun$cmm$cim$CIM_StatisticalData));
        
      
        // CMM_ResourceOfSystem
        RELATION_DEFINITIONS.put(
            "CMM_ResourceOfSystem",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ApplicationSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ApplicationSystem = 
                        class$("com.sun.cmm.cim.CIM_ApplicationSystem")):
                    class$com$sun$cmm$cim$CIM_ApplicationSystem,
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeResource==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeResource = 
                        class$("com.sun.cmm.cim.j2ee.CIM_J2eeResource")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeResource));
 
        // CMM_RunningApplication
        RELATION_DEFINITIONS.put(
            "CMM_RunningApplication",
            new RelationDefinition(
                (class$com$sun$cmm$CMM_InstalledProduct==null) ?
                    (class$com$sun$cmm$CMM_InstalledProduct = 
                        class$("com.sun.cmm.CMM_InstalledProduct")):
                    class$com$sun$cmm$CMM_InstalledProduct,
               (class$com$sun$cmm$cim$CIM_ApplicationSystem==null) ?
                    (class$com$sun$cmm$cim$CIM_ApplicationSystem = 
                        class$("com.sun.cmm.cim.CIM_ApplicationSystem")):
                    class$com$sun$cmm$cim$CIM_ApplicationSystem));
 
       // CMM_RunningOS
        RELATION_DEFINITIONS.put(
            "CMM_RunningOS",
            new RelationDefinition(
                (class$com$sun$cmm$CMM_OperatingSystem==null) ?
                    (class$com$sun$cmm$CMM_OperatingSystem = 
                        class$("com.sun.cmm.CMM_OperatingSystem")):
                    class$com$sun$cmm$CMM_OperatingSystem,
               (class$com$sun$cmm$CMM_UnitaryComputerSystem==null) ?
                    (class$com$sun$cmm$CMM_UnitaryComputerSystem = 
                        class$("com.sun.cmm.CMM_UnitaryComputerSystem")):
                    class$com$sun$cmm$CMM_UnitaryComputerSystem));
 
       // CMM_SAPSAPDependency
        RELATION_DEFINITIONS.put(
            "CMM_SAPSAPDependency",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ServiceAccessPoint==null) ?
                    (class$com$sun$cmm$cim$CIM_ServiceAccessPoint = 
                        class$("com.sun.cmm.cim.CIM_ServiceAccessPoint")):
                    class$com$sun$cmm$cim$CIM_ServiceAccessPoint,
               (class$com$sun$cmm$cim$CIM_ServiceAccessPoint==null) ?
                    (class$com$sun$cmm$cim$CIM_ServiceAccessPoint = 
                        class$("com.sun.cmm.cim.CIM_ServiceAccessPoint")):
                    class$com$sun$cmm$cim$CIM_ServiceAccessPoint));
    
       // CMM_ServiceAccessBySAP
        RELATION_DEFINITIONS.put(
            "CMM_ServiceAccessBySAP",
            new RelationDefinition(
                (class$com$sun$cmm$CMM_Service==null) ?
                    (class$com$sun$cmm$CMM_Service = 
                        class$("com.sun.cmm.CMM_Service")):
                    class$com$sun$cmm$CMM_Service,
               (class$com$sun$cmm$cim$CIM_ServiceAccessPoint==null) ?
                    (class$com$sun$cmm$cim$CIM_ServiceAccessPoint = 
                        class$("com.sun.cmm.cim.CIM_ServiceAccessPoint")):
                    class$com$sun$cmm$cim$CIM_ServiceAccessPoint));
        
        // CMM_ServiceAvailableToDatabase
        RELATION_DEFINITIONS.put(
            "CMM_ServiceAvailableToDatabase",
            new RelationDefinition(
                (class$com$sun$cmm$CMM_DatabaseService==null) ?
                    (class$com$sun$cmm$CMM_DatabaseService = 
                        class$("com.sun.cmm.CMM_DatabaseService")):
                    class$com$sun$cmm$CMM_DatabaseService,
               (class$com$sun$cmm$CMM_CommonDatabase==null) ?
                    (class$com$sun$cmm$CMM_CommonDatabase = 
                        class$("com.sun.cmm.CMM_CommonDatabase")):
                    class$com$sun$cmm$CMM_CommonDatabase));
 
       // CMM_ServiceComponent
        RELATION_DEFINITIONS.put(
            "CMM_ServiceComponent",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_Service==null) ?
                    (class$com$sun$cmm$cim$CIM_Service = 
                        class$("com.sun.cmm.cim.CIM_Service")):
                    class$com$sun$cmm$cim$CIM_Service,
               (class$com$sun$cmm$cim$CIM_Service==null) ?
                    (class$com$sun$cmm$cim$CIM_Service = 
                        class$("com.sun.cmm.cim.CIM_Service")):
                    class$com$sun$cmm$cim$CIM_Service));
 
       // CMM_ServiceLogicalComponent
        RELATION_DEFINITIONS.put(
            "CMM_ServiceLogicalComponent",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_Service==null) ?
                    (class$com$sun$cmm$cim$CIM_Service = 
                        class$("com.sun.cmm.cim.CIM_Service")):
                    class$com$sun$cmm$cim$CIM_Service,
               (class$com$sun$cmm$CMM_LogicalComponent==null) ?
                    (class$com$sun$cmm$CMM_LogicalComponent = 
                        class$("com.sun.cmm.CMM_LogicalComponent")):
                    class$com$sun$cmm$CMM_LogicalComponent));
    
       // CMM_ServiceProcess
        RELATION_DEFINITIONS.put(
            "CMM_ServiceProcess",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_Service==null) ?
                    (class$com$sun$cmm$cim$CIM_Service = 
                        class$("com.sun.cmm.cim.CIM_Service")):
                    class$com$sun$cmm$cim$CIM_Service,
                (class$com$sun$cmm$cim$CIM_Process==null) ?
                    (class$com$sun$cmm$cim$CIM_Process = 
                        class$("com.sun.cmm.cim.CIM_Process")):
                    class$com$sun$cmm$cim$CIM_Process));
  
       // CMM_ServiceResource
        RELATION_DEFINITIONS.put(
            "CMM_ServiceResource",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_Service==null) ?
                    (class$com$sun$cmm$cim$CIM_Service = 
                        class$("com.sun.cmm.cim.CIM_Service")):
                    class$com$sun$cmm$cim$CIM_Service,
               (class$com$sun$cmm$CMM_SoftwareResource==null) ?
                    (class$com$sun$cmm$CMM_SoftwareResource = 
                        class$("com.sun.cmm.CMM_SoftwareResource")):
                    class$com$sun$cmm$CMM_SoftwareResource));
  
       // CMM_ServiceSAPDependency
        RELATION_DEFINITIONS.put(
            "CMM_ServiceSAPDependency",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_ServiceAccessPoint==null) ?
                    (class$com$sun$cmm$cim$CIM_ServiceAccessPoint = 
                        class$("com.sun.cmm.cim.CIM_ServiceAccessPoint")):
                    class$com$sun$cmm$cim$CIM_ServiceAccessPoint,
               (class$com$sun$cmm$CMM_Service==null) ?
                    (class$com$sun$cmm$CMM_Service = 
                        class$("com.sun.cmm.CMM_Service")):
                    class$com$sun$cmm$CMM_Service));

       // CMM_ServiceServiceDependency
        RELATION_DEFINITIONS.put(
            "CMM_ServiceServiceDependency",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_Service==null) ?
                    (class$com$sun$cmm$cim$CIM_Service = 
                        class$("com.sun.cmm.cim.CIM_Service")):
                    class$com$sun$cmm$cim$CIM_Service,
               (class$com$sun$cmm$cim$CIM_Service==null) ?
                    (class$com$sun$cmm$cim$CIM_Service = 
                        class$("com.sun.cmm.cim.CIM_Service")):
                    class$com$sun$cmm$cim$CIM_Service));
 
       // CMM_ServiceUsesJVM
        RELATION_DEFINITIONS.put(
            "CMM_ServiceUsesJVM",
            new RelationDefinition(
                (class$com$sun$cmm$cim$CIM_Service==null) ?
                    (class$com$sun$cmm$cim$CIM_Service = 
                        class$("com.sun.cmm.cim.CIM_Service")):
                    class$com$sun$cmm$cim$CIM_Service,
                (class$com$sun$cmm$CMM_JVM==null) ?
                    (class$com$sun$cmm$CMM_JVM = 
                        class$("com.sun.cmm.CMM_JVM")):
                    class$com$sun$cmm$CMM_JVM));
       
       // CMM_SystemPartition
        RELATION_DEFINITIONS.put(
            "CMM_SystemPartition",
            new RelationDefinition(
                (class$com$sun$cmm$CMM_UnitaryComputerSystem==null) ?
                    (class$com$sun$cmm$CMM_UnitaryComputerSystem = 
                        class$("com.sun.cmm.CMM_UnitaryComputerSystem")):
                    class$com$sun$cmm$CMM_UnitaryComputerSystem, 
                (class$com$sun$cmm$CMM_UnitaryComputerSystem==null) ?
                    (class$com$sun$cmm$CMM_UnitaryComputerSystem = 
                        class$("com.sun.cmm.CMM_UnitaryComputerSystem")):
                    class$com$sun$cmm$CMM_UnitaryComputerSystem));
 

        /*J2EE*/
       // CMM_J2eeApplicationHostedOnCluster
        RELATION_DEFINITIONS.put(
            "CMM_J2eeApplicationHostedOnCluster",
            new RelationDefinition(
                (class$com$sun$cmm$j2ee$CMM_J2eeCluster==null) ?
                    (class$com$sun$cmm$j2ee$CMM_J2eeCluster = 
                        class$("com.sun.cmm.j2ee.CMM_J2eeCluster")):
                    class$com$sun$cmm$j2ee$CMM_J2eeCluster,             
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeApplication==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeApplication = 
                        class$("com.sun.cmm.cim.j2ee.CIM_J2eeApplication")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeApplication));

       // CMM_J2eeApplicationHostedOnServer
        RELATION_DEFINITIONS.put(
            "CMM_J2eeApplicationHostedOnServer",
            new RelationDefinition(
                (class$com$sun$cmm$j2ee$CMM_J2eeServer==null) ?
                    (class$com$sun$cmm$j2ee$CMM_J2eeServer = 
                        class$("com.sun.cmm.j2ee.CMM_J2eeServer")):
                    class$com$sun$cmm$j2ee$CMM_J2eeServer,
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeApplication==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeApplication = 
                        class$("com.sun.cmm.cim.j2ee.CIM_J2eeApplication")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeApplication));

       // CMM_J2eeApplicationModule
        RELATION_DEFINITIONS.put(
            "CMM_J2eeApplicationModule",
            new RelationDefinition(
                (class$com$sun$cmm$j2ee$CMM_J2eeApplication==null) ?
                    (class$com$sun$cmm$j2ee$CMM_J2eeApplication = 
                        class$("com.sun.cmm.j2ee.CMM_J2eeApplication")):
                    class$com$sun$cmm$j2ee$CMM_J2eeApplication,             
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeModule==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeModule = 
                        class$("com.sun.cmm.cim.j2ee.CIM_J2eeModule")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeModule));

        // CMM_J2eeClusterInDomain
        RELATION_DEFINITIONS.put(
            "CMM_J2eeClusterInDomain",
            new RelationDefinition(
                (class$com$sun$cmm$cim$j2ee$CIM_J2eeDomain==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeDomain = 
                        class$("com.sun.cmm.cim.j2ee.CIM_J2eeDomain")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeDomain,             
               (class$com$sun$cmm$j2ee$CMM_J2eeCluster==null) ?
                    (class$com$sun$cmm$j2ee$CMM_J2eeCluster = 
                        class$("com.sun.cmm.j2ee.CMM_J2eeCluster")):
                    class$com$sun$cmm$j2ee$CMM_J2eeCluster));

      // CMM_J2eeConnectionFactoryAvailableToJCAResource
        RELATION_DEFINITIONS.put(
            "CMM_J2eeConnectionFactoryAvailableToJCAResource",
            new RelationDefinition(
               (class$com$sun$cmm$j2ee$CMM_J2eeJCAConnectionFactory==null) ?
                    (class$com$sun$cmm$j2ee$CMM_J2eeJCAConnectionFactory = 
                        class$("com.sun.cmm.j2ee.CMM_J2eeJCAConnectionFactory")):
                    class$com$sun$cmm$j2ee$CMM_J2eeJCAConnectionFactory,
                (class$com$sun$cmm$cim$j2ee$CIM_J2eeJCAResource==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeJCAResource = 
                        class$("com.sun.cmm.cim.j2ee.CIM_J2eeJCAResource")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeJCAResource));

       // CMM_J2eeEJBInModule
        RELATION_DEFINITIONS.put(
            "CMM_J2eeEJBInModule",
            new RelationDefinition(
                (class$com$sun$cmm$j2ee$CMM_J2eeEJBModule==null) ?
                    (class$com$sun$cmm$j2ee$CMM_J2eeEJBModule = 
                        class$("com.sun.cmm.j2ee.CMM_J2eeEJBModule")):
                    class$com$sun$cmm$j2ee$CMM_J2eeEJBModule,
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeEJB==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeEJB = 
                        class$("com.sun.cmm.cim.j2ee.CIM_J2eeEJB")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeEJB));

      // CMM_J2eeJCAConnectionFactoryManagedConnectionFactory
      RELATION_DEFINITIONS.put(
            "CMM_J2eeJCAConnectionFactoryManagedConnectionFactory",
            new RelationDefinition(
                (class$com$sun$cmm$j2ee$CMM_J2eeJCAManagedConnectionFactory==null) ?
                    (class$com$sun$cmm$j2ee$CMM_J2eeJCAManagedConnectionFactory = class$("com.sun.cmm.j2ee.CMM_J2eeJCAManagedConnectionFactory")):
                    class$com$sun$cmm$j2ee$CMM_J2eeJCAManagedConnectionFactory,
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeJCAConnectionFactory==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeJCAConnectionFactory =
                        class$("com.sun.cmm.cim.j2ee.CIM_J2eeJCAConnectionFactory")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeJCAConnectionFactory));

      // CMM_J2eeJCAConnectionPools
       RELATION_DEFINITIONS.put(
            "CMM_J2eeJCAConnectionPools",
            new RelationDefinition(
                (class$com$sun$cmm$statistics$j2ee$CMM_J2eeJCAStats==null) ?
                    (class$com$sun$cmm$statistics$j2ee$CMM_J2eeJCAStats = 
                        class$("com.sun.cmm.statistics.j2ee.CMM_J2eeJCAStats")):
                    class$com$sun$cmm$statistics$j2ee$CMM_J2eeJCAStats,
               (class$com$sun$cmm$statistics$j2ee$CMM_J2eeConnectionPoolStats==null) ?
                    (class$com$sun$cmm$statistics$j2ee$CMM_J2eeConnectionPoolStats = 
                        class$("com.sun.cmm.statistics.j2ee.CMM_J2eeConnectionPoolStats")):
                    class$com$sun$cmm$statistics$j2ee$CMM_J2eeConnectionPoolStats));

       // CMM_J2eeJCANonpooledConnections
       RELATION_DEFINITIONS.put(
            "CMM_J2eeJCANonpooledConnections",
            new RelationDefinition(
                (class$com$sun$cmm$statistics$j2ee$CMM_J2eeJCAStats==null) ?
                    (class$com$sun$cmm$statistics$j2ee$CMM_J2eeJCAStats = class$("com.sun.cmm.statistics.j2ee.CMM_J2eeJCAStats")):
                    class$com$sun$cmm$statistics$j2ee$CMM_J2eeJCAStats,
               (class$com$sun$cmm$statistics$j2ee$CMM_J2eeConnectionStats==null) ?
                    (class$com$sun$cmm$statistics$j2ee$CMM_J2eeConnectionStats = 
                        class$("com.sun.cmm.statistics.j2ee.CMM_J2eeConnectionStats")):
                        class$com$sun$cmm$statistics$j2ee$CMM_J2eeConnectionStats));

       // CMM_J2eeJDBCConnectionPools
       RELATION_DEFINITIONS.put(
            "CMM_J2eeJDBCConnectionPools",
            new RelationDefinition(
                (class$com$sun$cmm$statistics$j2ee$CMM_J2eeJDBCStats==null) ?
                    (class$com$sun$cmm$statistics$j2ee$CMM_J2eeJDBCStats = class$("com.sun.cmm.statistics.j2ee.CMM_J2eeJDBCStats")):
                    class$com$sun$cmm$statistics$j2ee$CMM_J2eeJDBCStats,
               (class$com$sun$cmm$statistics$j2ee$CMM_J2eeConnectionPoolStats==null) ?
                    (class$com$sun$cmm$statistics$j2ee$CMM_J2eeConnectionPoolStats = 
                        class$("com.sun.cmm.statistics.j2ee.CMM_J2eeConnectionPoolStats")):
                        class$com$sun$cmm$statistics$j2ee$CMM_J2eeConnectionPoolStats));

       // CMM_J2eeJDBCDataSourceDriver
       RELATION_DEFINITIONS.put(
            "CMM_J2eeJDBCDataSourceDriver",
            new RelationDefinition(
                (class$com$sun$cmm$j2ee$CMM_J2eeJDBCDriver==null) ?
                    (class$com$sun$cmm$j2ee$CMM_J2eeJDBCDriver = class$("com.sun.cmm.j2ee.CMM_J2eeJDBCDriver")):
                    class$com$sun$cmm$j2ee$CMM_J2eeJDBCDriver,
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeJDBCDataSource==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeJDBCDataSource = 
                        class$("com.sun.cmm.cim.j2ee.CIM_J2eeJDBCDataSource")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeJDBCDataSource));

       // CMM_J2eeJDBCNonpooledConnections
       RELATION_DEFINITIONS.put(
            "CMM_J2eeJDBCNonpooledConnections",
            new RelationDefinition(
                (class$com$sun$cmm$statistics$j2ee$CMM_J2eeJDBCStats==null) ?
                    (class$com$sun$cmm$statistics$j2ee$CMM_J2eeJDBCStats = class$("com.sun.cmm.statistics.j2ee.CMM_J2eeJDBCStats")):
                    class$com$sun$cmm$statistics$j2ee$CMM_J2eeJDBCStats,
               (class$com$sun$cmm$statistics$j2ee$CMM_J2eeConnectionStats==null) ?
                    (class$com$sun$cmm$statistics$j2ee$CMM_J2eeConnectionStats = 
                        class$("com.sun.cmm.statistics.j2ee.CMM_J2eeConnectionStats")):
                    class$com$sun$cmm$statistics$j2ee$CMM_J2eeConnectionStats));

       // CMM_J2eeJDBCResourceUsesDataSource
       RELATION_DEFINITIONS.put(
            "CMM_J2eeJDBCResourceUsesDataSource",
            new RelationDefinition(
                (class$com$sun$cmm$j2ee$CMM_J2eeJDBCDataSource==null) ?
                    (class$com$sun$cmm$j2ee$CMM_J2eeJDBCDataSource = class$("com.sun.cmm.j2ee.CMM_J2eeJDBCDataSource")):
                    class$com$sun$cmm$j2ee$CMM_J2eeJDBCDataSource,
               (class$com$sun$cmm$j2ee$CMM_J2eeJDBCResource==null) ?
                    (class$com$sun$cmm$j2ee$CMM_J2eeJDBCResource = class$("com.sun.cmm.j2ee.CMM_J2eeJDBCResource")):
                    class$com$sun$cmm$j2ee$CMM_J2eeJDBCResource));

      // CMM_J2eeJMSConnectionSessions
       RELATION_DEFINITIONS.put(
            "CMM_J2eeJMSConnectionSessions",
            new RelationDefinition(
                (class$com$sun$cmm$statistics$j2ee$CMM_J2eeJMSConnectionStats==null) ?
                    (class$com$sun$cmm$statistics$j2ee$CMM_J2eeJMSConnectionStats =
                        class$("com.sun.cmm.statistics.j2ee.CMM_J2eeJMSConnectionStats")):
                    class$com$sun$cmm$statistics$j2ee$CMM_J2eeJMSConnectionStats,
               (class$com$sun$cmm$statistics$j2ee$CMM_J2eeJMSSessionStats==null) ?
                    (class$com$sun$cmm$statistics$j2ee$CMM_J2eeJMSSessionStats =
                        class$("com.sun.cmm.statistics.j2ee.CMM_J2eeJMSSessionStats")):
                    class$com$sun$cmm$statistics$j2ee$CMM_J2eeJMSSessionStats));
     
      // CMM_J2eeJMSSessionConsumers
       RELATION_DEFINITIONS.put(
            "CMM_J2eeJMSSessionConsumers",
            new RelationDefinition(
                (class$com$sun$cmm$statistics$j2ee$CMM_J2eeJMSSessionStats==null) ?
                    (class$com$sun$cmm$statistics$j2ee$CMM_J2eeJMSSessionStats =
                        class$("com.sun.cmm.statistics.j2ee.CMM_J2eeJMSSessionStats")):
                    class$com$sun$cmm$statistics$j2ee$CMM_J2eeJMSSessionStats,
               (class$com$sun$cmm$statistics$j2ee$CMM_J2eeJMSConsumerStats==null) ?
                    (class$com$sun$cmm$statistics$j2ee$CMM_J2eeJMSConsumerStats =
                        class$("com.sun.cmm.statistics.j2ee.CMM_J2eeJMSConsumerStats")):
                    class$com$sun$cmm$statistics$j2ee$CMM_J2eeJMSConsumerStats));

      // CMM_J2eeJMSSessionProducers
       RELATION_DEFINITIONS.put(
            "CMM_J2eeJMSSessionProducers",
            new RelationDefinition(
                (class$com$sun$cmm$statistics$j2ee$CMM_J2eeJMSSessionStats==null) ?
                    (class$com$sun$cmm$statistics$j2ee$CMM_J2eeJMSSessionStats =
                        class$("com.sun.cmm.statistics.j2ee.CMM_J2eeJMSSessionStats")):
                    class$com$sun$cmm$statistics$j2ee$CMM_J2eeJMSSessionStats,
               (class$com$sun$cmm$statistics$j2ee$CMM_J2eeJMSProducerStats==null) ?
                    (class$com$sun$cmm$statistics$j2ee$CMM_J2eeJMSProducerStats =
                        class$("com.sun.cmm.statistics.j2ee.CMM_J2eeJMSProducerStats")):
                    class$com$sun$cmm$statistics$j2ee$CMM_J2eeJMSProducerStats));

       // CMM_J2eeJMSStatConnections
       RELATION_DEFINITIONS.put(
            "CMM_J2eeJMSStatConnections",
            new RelationDefinition(
                (class$com$sun$cmm$statistics$j2ee$CMM_J2eeJMSStats==null) ?
                    (class$com$sun$cmm$statistics$j2ee$CMM_J2eeJMSStats = 
                        class$("com.sun.cmm.statistics.j2ee.CMM_J2eeJMSStats")):
                    class$com$sun$cmm$statistics$j2ee$CMM_J2eeJMSStats,
               (class$com$sun$cmm$statistics$j2ee$CMM_J2eeJMSConnectionStats==null) ?
                    (class$com$sun$cmm$statistics$j2ee$CMM_J2eeJMSConnectionStats =
                        class$("com.sun.cmm.statistics.j2ee.CMM_J2eeJMSConnectionStats")):
                    class$com$sun$cmm$statistics$j2ee$CMM_J2eeJMSConnectionStats));

          // CMM_J2eeMethodOfEJB
        RELATION_DEFINITIONS.put(
            "CMM_J2eeMethodOfEJB",
            new RelationDefinition(
                (class$com$sun$cmm$cim$j2ee$CIM_J2eeEJB==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeEJB = class$("com.sun.cmm.cim.j2ee.CIM_J2eeEJB")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeEJB,
                (class$com$sun$cmm$j2ee$CMM_J2eeEJBMethod==null) ?
                    (class$com$sun$cmm$j2ee$CMM_J2eeEJBMethod = class$("com.sun.cmm.j2ee.CMM_J2eeEJBMethod")):
                    class$com$sun$cmm$j2ee$CMM_J2eeEJBMethod));

           // CMM_J2eeModuleHostedOnCluster
        RELATION_DEFINITIONS.put(
            "CMM_J2eeModuleHostedOnCluster",
            new RelationDefinition(
                (class$com$sun$cmm$j2ee$CMM_J2eeCluster==null) ?
                    (class$com$sun$cmm$j2ee$CMM_J2eeCluster = 
                        class$("com.sun.cmm.j2ee.CMM_J2eeCluster")):
                    class$com$sun$cmm$j2ee$CMM_J2eeCluster,             
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeModule==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeModule = 
                        class$("com.sun.cmm.cim.j2ee.CIM_J2eeModule")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeModule));

           // CMM_J2eeModuleHostedOnServer
        RELATION_DEFINITIONS.put(
            "CMM_J2eeModuleHostedOnServer",
            new RelationDefinition(
                (class$com$sun$cmm$cim$j2ee$CIM_J2eeServer==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeServer = 
                        class$("com.sun.cmm.cim.j2ee.CIM_J2eeServer")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeServer,
                (class$com$sun$cmm$cim$j2ee$CIM_J2eeModule==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeModule = 
                        class$("com.sun.cmm.cim.j2ee.CIM_J2eeModule")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeModule));

           // CMM_J2eeModuleUsesJVM
        RELATION_DEFINITIONS.put(
            "CMM_J2eeModuleUsesJVM",
            new RelationDefinition(
                (class$com$sun$cmm$cim$j2ee$CIM_J2eeJVM==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeJVM = class$("com.sun.cmm.cim.j2ee.CIM_J2eeJVM")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeJVM,
                (class$com$sun$cmm$cim$j2ee$CIM_J2eeModule==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeModule = class$("com.sun.cmm.cim.j2ee.CIM_J2eeModule")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeModule));

       // CMM_J2eeResourceAdapterInModule
        RELATION_DEFINITIONS.put(
            "CMM_J2eeResourceAdapterInModule",
            new RelationDefinition(
                (class$com$sun$cmm$j2ee$CMM_J2eeResourceAdapterModule==null) ?
                    (class$com$sun$cmm$j2ee$CMM_J2eeResourceAdapterModule = class$("com.sun.cmm.j2ee.CMM_J2eeResourceAdapterModule")):
                    class$com$sun$cmm$j2ee$CMM_J2eeResourceAdapterModule,                                    
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeResourceAdapter==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeResourceAdapter = class$("com.sun.cmm.cim.j2ee.CIM_J2eeResourceAdapter")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeResourceAdapter));

       // CMM_J2eeResourceOnCluster
        RELATION_DEFINITIONS.put(
            "CMM_J2eeResourceOnCluster",
            new RelationDefinition(
                (class$com$sun$cmm$j2ee$CMM_J2eeCluster==null) ?
                    (class$com$sun$cmm$j2ee$CMM_J2eeCluster = 
                        class$("com.sun.cmm.j2ee.CMM_J2eeCluster")):
                    class$com$sun$cmm$j2ee$CMM_J2eeCluster,             
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeResource==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeResource = 
                        class$("com.sun.cmm.cim.j2ee.CIM_J2eeResource")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeResource));

       // CMM_J2eeResourceOnServer
        RELATION_DEFINITIONS.put(
            "CMM_J2eeResourceOnServer",
            new RelationDefinition(
                (class$com$sun$cmm$cim$j2ee$CIM_J2eeServer==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeServer = class$("com.sun.cmm.cim.j2ee.CIM_J2eeServer")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeServer,
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeResource==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeResource = class$("com.sun.cmm.cim.j2ee.CIM_J2eeResource")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeResource));

       // CMM_J2eeServerInCluster
        RELATION_DEFINITIONS.put(
            "CMM_J2eeServerInCluster",
            new RelationDefinition(
                (class$com$sun$cmm$j2ee$CMM_J2eeCluster==null) ?
                    (class$com$sun$cmm$j2ee$CMM_J2eeCluster = 
                        class$("com.sun.cmm.j2ee.CMM_J2eeCluster")):
                    class$com$sun$cmm$j2ee$CMM_J2eeCluster,             
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeServer==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeServer = 
                        class$("com.sun.cmm.cim.j2ee.CIM_J2eeServer")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeServer));

       // CMM_J2eeServerInDomain
        RELATION_DEFINITIONS.put(
            "CMM_J2eeServerInDomain",
            new RelationDefinition(
                (class$com$sun$cmm$j2ee$CMM_J2eeDomain==null) ?
                    (class$com$sun$cmm$j2ee$CMM_J2eeDomain = class$("com.sun.cmm.j2ee.CMM_J2eeDomain")):
                    class$com$sun$cmm$j2ee$CMM_J2eeDomain,
               (class$com$sun$cmm$j2ee$CMM_J2eeServer==null) ?
                    (class$com$sun$cmm$j2ee$CMM_J2eeServer = class$("com.sun.cmm.j2ee.CMM_J2eeServer")):
                    class$com$sun$cmm$j2ee$CMM_J2eeServer));
       
       // CMM_J2eeServerUsesJVM
       RELATION_DEFINITIONS.put(
            "CMM_J2eeServerUsesJVM",
            new RelationDefinition(
                (class$com$sun$cmm$cim$j2ee$CIM_J2eeJVM==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeJVM = 
                        class$("com.sun.cmm.cim.j2ee.CIM_J2eeJVM")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeJVM,
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeServer==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeServer = 
                        class$("com.sun.cmm.cim.j2ee.CIM_J2eeServer")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeServer));

         // CMM_J2eeServletInModule
        RELATION_DEFINITIONS.put(
            "CMM_J2eeServletInModule",
            new RelationDefinition(
                (class$com$sun$cmm$j2ee$CMM_J2eeWebModule==null) ?
                    (class$com$sun$cmm$j2ee$CMM_J2eeWebModule = 
                        class$("com.sun.cmm.j2ee.CMM_J2eeWebModule")):
                    class$com$sun$cmm$j2ee$CMM_J2eeWebModule,
               (class$com$sun$cmm$cim$j2ee$CIM_J2eeServlet==null) ?
                    (class$com$sun$cmm$cim$j2ee$CIM_J2eeServlet = 
                        class$("com.sun.cmm.cim.j2ee.CIM_J2eeServlet")):
                    class$com$sun$cmm$cim$j2ee$CIM_J2eeServlet));

         
        // These names are recorded only after every relation definition has been put into
        // RELATION_DEFINITIONS, still inside the same static initializer. Code that runs during
        // class initialisation and reads CMM_OWNED_ATTRIBUTES before this point sees a partial
        // list. The list is an ArrayList, so it keeps insertion order and does not reject repeats.
        // Adding a name that is already present would store it twice. Matching is by exact,
        // case-sensitive string: "Name" and "CSName" are separate entries, and neither covers the
        // other.
        CMM_OWNED_ATTRIBUTES.add("CreationClassName");
        CMM_OWNED_ATTRIBUTES.add("CSCreationClassName");
        CMM_OWNED_ATTRIBUTES.add("CSName");
        CMM_OWNED_ATTRIBUTES.add("InstanceID");
        CMM_OWNED_ATTRIBUTES.add("LastUpdateTime");
        CMM_OWNED_ATTRIBUTES.add("Name");
        CMM_OWNED_ATTRIBUTES.add("SystemCreationClassName");
        CMM_OWNED_ATTRIBUTES.add("SystemName");        
        // The four Element* names below mirror the relation names CIM_ElementCapabilities,
        // CIM_ElementSettingData and CIM_ElementStatisticalData registered above. ElementStateData
        // has no relation of the same name in this table.
        CMM_OWNED_ATTRIBUTES.add("ElementStateData");
        CMM_OWNED_ATTRIBUTES.add("ElementCapabilities");
        CMM_OWNED_ATTRIBUTES.add("ElementSettingData");
        CMM_OWNED_ATTRIBUTES.add("ElementStatisticalData");
        CMM_OWNED_ATTRIBUTES.add("UseOfLog");
        // OSName and OSCreationClassName are listed separately from CSName and
        // CSCreationClassName. Each key attribute must be added on its own; no prefix or pattern
        // match is implied.
        CMM_OWNED_ATTRIBUTES.add("OSName");
        CMM_OWNED_ATTRIBUTES.add("OSCreationClassName");
        CMM_OWNED_ATTRIBUTES.add("SystemID");
        // The provider names close the list, and no further entries follow in the initializer. A
        // new owned attribute needs its own add call here, before the initializer ends, to be
        // present when the class first finishes loading.
        CMM_OWNED_ATTRIBUTES.add("LogsProvider");
        CMM_OWNED_ATTRIBUTES.add("SettingsProvider");
        CMM_OWNED_ATTRIBUTES.add("StatisticsProvider");
       
     }

}
