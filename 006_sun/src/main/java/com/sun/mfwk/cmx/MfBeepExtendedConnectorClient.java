/*
 * Wraps the BEEP connector client as an MBeanServerConnection that presents remote MBeans in terms
 * of CMM interfaces. Reads go through getAttribute or getAttributes, which take raw values from
 * the superclass and pass them through treatSpecialAttributes and handleAttribute to rebuild CMM
 * types. When the server lacks an attribute, those same calls can build it from the relation
 * service. getMBeanInfo rebuilds attribute and operation lists by reflecting over the CMM class
 * found for the name's type key, and invoke answers relation queries locally before forwarding the
 * rest. Caller listeners are kept in listenerTable per ObjectName; this client registers itself
 * with the connector once per name and fans converted notifications out to them.
 */
package com.sun.mfwk.cmx;

import com.sun.cmm.RFC2788Association;
import com.sun.cmm.cim.OperationalStatus;
import com.sun.cmm.statistics.MSChannelQueueStats;
import com.sun.cmm.statistics.MSOutboundChannelStats;
import com.sun.mfwk.MfSupportedCreationClassName;
import com.sun.mfwk.relations.Relation;
import com.sun.mfwk.relations.RelationServiceImpl;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeChangeNotification;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.JMRuntimeException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServerConnection;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.RuntimeOperationsException;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenType;
import javax.management.remote.JMXConnectionNotification;

/**
 *
 * Overall overview of this class is:
 * - Attribute values are converted to their CMM types using CMMSupportedCreationClassName
 * - System attributes like ElementStatisticalData are constructed manually from relations
 * - Attributes & operations listed in the MBeanInfo are rebuilt from the CMM interface
 * - Notice that setting monitoring is done via an invoke
 */
public class MfBeepExtendedConnectorClient
        extends MfBeepConnectorClient
        implements MBeanServerConnection, NotificationListener {

    /**
     * Maps each ObjectName to an ArrayList of the caller listeners registered for it. Additions
     * and the copy taken for dispatch happen while holding the table's own monitor. Whether a name
     * already has an entry decides if this client must register itself with the connector for that
     * name.
     */
    private Hashtable listenerTable = new Hashtable();
    /**
     * Name string of the relation service MBean. checkIfRelationService compares against it to
     * route listRelations locally and to add that operation to the MBeanInfo.
     */
    private static final String RELATION_SERVICE_OBJECT_NAME =
            "com.sun.mfwk:type=mfRelationService";

    public MfBeepExtendedConnectorClient(int port, String host) {
        // Connection setup is left to the superclass; listenerTable is filled in by its field
        // initialiser right after this call returns and before the log line runs.
        super(port, host);
        logger.fine("Created listenerTable b7");
    }

    private boolean checkIfRelationService(ObjectName objName) {

         // Plain string comparison of the name's toString with the constant, not an ObjectName
         // equality test, so a name with the same keys written differently may not match.
         return ( objName.toString().equals(RELATION_SERVICE_OBJECT_NAME) );
    }

    /**
     * Returns what the singleton relation service reports for objectName and relType. The result
     * is null when the mfwk.jconsole system property is set or when the lookup throws, so callers
     * must treat null and an empty array alike.
     */
    private Relation[] getRelationsFromRS( String objectName, String relType) {

        Relation[] res = null;

        // For now we don't know what to do inside jconsole
        if (System.getProperties().getProperty("mfwk.jconsole") != null) {
            logger.fine("We are in jconsole, relations = null");
            return null;
        }
        try {
            // The cast expects the relation service to return a Relation[]; a ClassCastException
            // here is caught below like any other failure and yields null.
            res = (Relation[])RelationServiceImpl.getRelationService().getRelations(objectName, relType);
        } catch (Exception e) {
            logger.severe("Got exception calling getRelations on RelationService : " + e.getMessage());
            logger.throwing(this.getClass().getName(),"getRelationsFromRS", e);
        }
        return res;
    }

    /** Maps a relation type code to its CMM relation class, or null if the code is unknown */
    private Class getClassFromRelationType(int relationType) {

        // Each recognised code loads its class on first use through classForName and caches it in
        // the matching static field, so later calls skip the lookup. Codes 0 to 41 and 1000 to
        // 1022 are recognised; any other value, including -1, leaves res null. A class missing
        // from the classpath raises NoClassDefFoundError, an Error that escapes the catch
        // (Exception) blocks in invoke.
        Class res = null;

        if (relationType == 0) {
            if (classCMM_ActiveConnection == null) {
                classCMM_ActiveConnection = classForName("com.sun.cmm.relations.CMM_ActiveConnection");
            }
            res = classCMM_ActiveConnection;
        } else if (relationType == 1) {
            if (classCMM_ApplicationSystemDependency == null) {
                classCMM_ApplicationSystemDependency = classForName("com.sun.cmm.relations.CMM_ApplicationSystemDependency");
            }
            res = classCMM_ApplicationSystemDependency;
        } else if (relationType == 2) {
            if (classCMM_ApplicationSystemHierarchy == null) {
                classCMM_ApplicationSystemHierarchy = classForName("com.sun.cmm.relations.CMM_ApplicationSystemHierarchy");
            }
            res = classCMM_ApplicationSystemHierarchy;
        } else if (relationType == 3) {
            if (classCMM_ApplicationSystemLogicalComponent == null) {
                classCMM_ApplicationSystemLogicalComponent = classForName("com.sun.cmm.relations.CMM_ApplicationSystemLogicalComponent");
            }
            res = classCMM_ApplicationSystemLogicalComponent;
        } else if (relationType == 4) {
            if (classCMM_ApplicationSystemSoftwareFeature == null) {
                classCMM_ApplicationSystemSoftwareFeature = classForName("com.sun.cmm.relations.CMM_ApplicationSystemSoftwareFeature");
            }
            res = classCMM_ApplicationSystemSoftwareFeature;
        } else if (relationType == 5) {
            if (classCMM_AssociatedAppSystemOverviewStatistics == null) {
                classCMM_AssociatedAppSystemOverviewStatistics = classForName("com.sun.cmm.relations.CMM_AssociatedAppSystemOverviewStatistics");
            }
            res = classCMM_AssociatedAppSystemOverviewStatistics;
        } else if (relationType == 6) {
            if (classCMM_AssociatedDatabaseSystem == null) {
                classCMM_AssociatedDatabaseSystem = classForName("com.sun.cmm.relations.CMM_AssociatedDatabaseSystem");
            }
            res = classCMM_AssociatedDatabaseSystem;
        } else if (relationType == 7) {
            if (classCMM_ElementSettingData == null) {
                classCMM_ElementSettingData = classForName("com.sun.cmm.relations.CMM_ElementSettingData");
            }
            res = classCMM_ElementSettingData;
        } else if (relationType == 8) {
            if (classCMM_ElementStatisticalData == null) {
                // Example: listRelations reading relationType 8 gets CMM_ElementStatisticalData
                // here, the same relation name handleAttribute asks the relation service for when
                // building the ElementStatisticalData attribute.
                classCMM_ElementStatisticalData = classForName("com.sun.cmm.relations.CMM_ElementStatisticalData");
            }
            res = classCMM_ElementStatisticalData;
        } else if (relationType == 9) {
            if (classCMM_HostedAccessPoint == null) {
                classCMM_HostedAccessPoint = classForName("com.sun.cmm.relations.CMM_HostedAccessPoint");
            }
            res = classCMM_HostedAccessPoint;
        } else if (relationType == 10) {
            if (classCMM_HostedService == null) {
                classCMM_HostedService = classForName("com.sun.cmm.relations.CMM_HostedService");
            }
            res = classCMM_HostedService;
        } else if (relationType == 11) {
            // Codes 11 to 28 and 1012 to 1015 load classes from the j2ee subpackage; all other
            // codes load from com.sun.cmm.relations itself.
            if (classCMM_J2eeApplicationHostedOnServer == null) {
                classCMM_J2eeApplicationHostedOnServer = classForName("com.sun.cmm.relations.j2ee.CMM_J2eeApplicationHostedOnServer");
            }
            res = classCMM_J2eeApplicationHostedOnServer;
        } else if (relationType == 12) {
            if (classCMM_J2eeApplicationModule == null) {
                classCMM_J2eeApplicationModule = classForName("com.sun.cmm.relations.j2ee.CMM_J2eeApplicationModule");
            }
            res = classCMM_J2eeApplicationModule;
        } else if (relationType == 13) {
            if (classCMM_J2eeConnectionFactoryAvailableToJCAResource == null) {
                classCMM_J2eeConnectionFactoryAvailableToJCAResource = classForName("com.sun.cmm.relations.j2ee.CMM_J2eeConnectionFactoryAvailableToJCAResource");
            }
            res = classCMM_J2eeConnectionFactoryAvailableToJCAResource;
        } else if (relationType == 14) {
            if (classCMM_J2eeEJBInModule == null) {
                classCMM_J2eeEJBInModule = classForName("com.sun.cmm.relations.j2ee.CMM_J2eeEJBInModule");
            }
            res = classCMM_J2eeEJBInModule;
        } else if (relationType == 15) {
            if (classCMM_J2eeJCAConnectionFactoryManagedConnectionFactory == null) {
                classCMM_J2eeJCAConnectionFactoryManagedConnectionFactory = classForName("com.sun.cmm.relations.j2ee.CMM_J2eeJCAConnectionFactoryManagedConnectionFactory");
            }
            res = classCMM_J2eeJCAConnectionFactoryManagedConnectionFactory;
        } else if (relationType == 16) {
            if (classCMM_J2eeJCAConnectionPools == null) {
                classCMM_J2eeJCAConnectionPools = classForName("com.sun.cmm.relations.j2ee.CMM_J2eeJCAConnectionPools");
            }
            res = classCMM_J2eeJCAConnectionPools;
        } else if (relationType == 17) {
            if (classCMM_J2eeJCANonpooledConnections == null) {
                classCMM_J2eeJCANonpooledConnections = classForName("com.sun.cmm.relations.j2ee.CMM_J2eeJCANonpooledConnections");
            }
            res = classCMM_J2eeJCANonpooledConnections;
        } else if (relationType == 18) {
            if (classCMM_J2eeJDBCConnectionPools == null) {
                classCMM_J2eeJDBCConnectionPools = classForName("com.sun.cmm.relations.j2ee.CMM_J2eeJDBCConnectionPools");
            }
            res = classCMM_J2eeJDBCConnectionPools;
        } else if (relationType == 19) {
            if (classCMM_J2eeJDBCDataSourceDriver == null) {
                classCMM_J2eeJDBCDataSourceDriver = classForName("com.sun.cmm.relations.j2ee.CMM_J2eeJDBCDataSourceDriver");
            }
            res = classCMM_J2eeJDBCDataSourceDriver;
        } else if (relationType == 20) {
            if (classCMM_J2eeJDBCNonpooledConnections == null) {
                classCMM_J2eeJDBCNonpooledConnections = classForName("com.sun.cmm.relations.j2ee.CMM_J2eeJDBCNonpooledConnections");
            }
            res = classCMM_J2eeJDBCNonpooledConnections;
        } else if (relationType == 21) {
            if (classCMM_J2eeJDBCResourceUsesDataSource == null) {
                classCMM_J2eeJDBCResourceUsesDataSource = classForName("com.sun.cmm.relations.j2ee.CMM_J2eeJDBCResourceUsesDataSource");
            }
            res = classCMM_J2eeJDBCResourceUsesDataSource;
        } else if (relationType == 22) {
            if (classCMM_J2eeJMSConnectionSessions == null) {
                classCMM_J2eeJMSConnectionSessions = classForName("com.sun.cmm.relations.j2ee.CMM_J2eeJMSConnectionSessions");
            }
            res = classCMM_J2eeJMSConnectionSessions;
        } else if (relationType == 23) {
            if (classCMM_J2eeJMSSessionConsumers == null) {
                classCMM_J2eeJMSSessionConsumers = classForName("com.sun.cmm.relations.j2ee.CMM_J2eeJMSSessionConsumers");
            }
            res = classCMM_J2eeJMSSessionConsumers;
        } else if (relationType == 24) {
            if (classCMM_J2eeJMSSessionProducers == null) {
                classCMM_J2eeJMSSessionProducers = classForName("com.sun.cmm.relations.j2ee.CMM_J2eeJMSSessionProducers");
            }
            res = classCMM_J2eeJMSSessionProducers;
        } else if (relationType == 25) {
            if (classCMM_J2eeJMSStatConnections == null) {
                classCMM_J2eeJMSStatConnections = classForName("com.sun.cmm.relations.j2ee.CMM_J2eeJMSStatConnections");
            }
            res = classCMM_J2eeJMSStatConnections;
        } else if (relationType == 26) {
            if (classCMM_J2eeResourceAdapterInModule == null) {
                classCMM_J2eeResourceAdapterInModule = classForName("com.sun.cmm.relations.j2ee.CMM_J2eeResourceAdapterInModule");
            }
            res = classCMM_J2eeResourceAdapterInModule;
        } else if (relationType == 27) {
            if (classCMM_J2eeResourceOnServer == null) {
                classCMM_J2eeResourceOnServer = classForName("com.sun.cmm.relations.j2ee.CMM_J2eeResourceOnServer");
            }
            res = classCMM_J2eeResourceOnServer;
        } else if (relationType == 28) {
            if (classCMM_J2eeServletInModule == null) {
                classCMM_J2eeServletInModule = classForName("com.sun.cmm.relations.j2ee.CMM_J2eeServletInModule");
            }
            res = classCMM_J2eeServletInModule;
        } else if (relationType == 29) {
            if (classCMM_RelatedStatisticalData == null) {
                classCMM_RelatedStatisticalData = classForName("com.sun.cmm.relations.CMM_RelatedStatisticalData");
            }
            res = classCMM_RelatedStatisticalData;
        } else if (relationType == 30) {
            if (classCMM_ResourceOfSystem == null) {
                classCMM_ResourceOfSystem = classForName("com.sun.cmm.relations.CMM_ResourceOfSystem");
            }
            res = classCMM_ResourceOfSystem;
        } else if (relationType == 31) {
            if (classCMM_SAPSAPDependency == null) {
                classCMM_SAPSAPDependency = classForName("com.sun.cmm.relations.CMM_SAPSAPDependency");
            }
            res = classCMM_SAPSAPDependency;
        } else if (relationType == 32) {
            if (classCMM_ScopedSetting == null) {
                classCMM_ScopedSetting = classForName("com.sun.cmm.relations.CMM_ScopedSetting");
            }
            res = classCMM_ScopedSetting;
        } else if (relationType == 33) {
            if (classCMM_ServiceAccessBySAP == null) {
                classCMM_ServiceAccessBySAP = classForName("com.sun.cmm.relations.CMM_ServiceAccessBySAP");
            }
            res = classCMM_ServiceAccessBySAP;
        } else if (relationType == 34) {
            if (classCMM_ServiceAvailableToDatabase == null) {
                classCMM_ServiceAvailableToDatabase = classForName("com.sun.cmm.relations.CMM_ServiceAvailableToDatabase");
            }
            res = classCMM_ServiceAvailableToDatabase;
        } else if (relationType == 35) {
            if (classCMM_ServiceComponent == null) {
                classCMM_ServiceComponent = classForName("com.sun.cmm.relations.CMM_ServiceComponent");
            }
            res = classCMM_ServiceComponent;
        } else if (relationType == 36) {
            if (classCMM_ServiceLogicalComponent == null) {
                classCMM_ServiceLogicalComponent = classForName("com.sun.cmm.relations.CMM_ServiceLogicalComponent");
            }
            res = classCMM_ServiceLogicalComponent;
        } else if (relationType == 37) {
            if (classCMM_ServiceProcess == null) {
                classCMM_ServiceProcess = classForName("com.sun.cmm.relations.CMM_ServiceProcess");
            }
            res = classCMM_ServiceProcess;
        } else if (relationType == 38) {
            if (classCMM_ServiceResource == null) {
                classCMM_ServiceResource = classForName("com.sun.cmm.relations.CMM_ServiceResource");
            }
            res = classCMM_ServiceResource;
        } else if (relationType == 39) {
            if (classCMM_ServiceSAPDependency == null) {
                classCMM_ServiceSAPDependency = classForName("com.sun.cmm.relations.CMM_ServiceSAPDependency");
            }
            res = classCMM_ServiceSAPDependency;
        } else if (relationType == 40) {
            if (classCMM_ServiceServiceDependency == null) {
                classCMM_ServiceServiceDependency = classForName("com.sun.cmm.relations.CMM_ServiceServiceDependency");
            }
            res = classCMM_ServiceServiceDependency;
        } else if (relationType == 41) {
            if (classCMM_UseOfLog == null) {
                classCMM_UseOfLog = classForName("com.sun.cmm.relations.CMM_UseOfLog");
            }
            res = classCMM_UseOfLog;
        } else if (relationType == 1000) {
            if (classCMM_ApplicationInDomain == null) {
                classCMM_ApplicationInDomain = classForName("com.sun.cmm.relations.CMM_ApplicationInDomain");
            }
            res = classCMM_ApplicationInDomain;
        } else if (relationType == 1001) {
            if (classCMM_ClusterServiceAccessBySAP == null) {
                classCMM_ClusterServiceAccessBySAP = classForName("com.sun.cmm.relations.CMM_ClusterServiceAccessBySAP");
            }
            res = classCMM_ClusterServiceAccessBySAP;
        } else if (relationType == 1002) {
            if (classCMM_ComputerSystemNetworkPort == null) {
                classCMM_ComputerSystemNetworkPort = classForName("com.sun.cmm.relations.CMM_ComputerSystemNetworkPort");
            }
            res = classCMM_ComputerSystemNetworkPort;
        } else if (relationType == 1003) {
            if (classCMM_ComputerSystemProcessor == null) {
                classCMM_ComputerSystemProcessor = classForName("com.sun.cmm.relations.CMM_ComputerSystemProcessor");
            }
            res = classCMM_ComputerSystemProcessor;
        } else if (relationType == 1004) {
            if (classCMM_ContainedDomain == null) {
                classCMM_ContainedDomain = classForName("com.sun.cmm.relations.CMM_ContainedDomain");
            }
            res = classCMM_ContainedDomain;
        } else if (relationType == 1005) {
            if (classCMM_ElementCapabilities == null) {
                classCMM_ElementCapabilities = classForName("com.sun.cmm.relations.CMM_ElementCapabilities");
            }
            res = classCMM_ElementCapabilities;
        } else if (relationType == 1006) {
            if (classCMM_HostedClusterSAP == null) {
                classCMM_HostedClusterSAP = classForName("com.sun.cmm.relations.CMM_HostedClusterSAP");
            }
            res = classCMM_HostedClusterSAP;
        } else if (relationType == 1007) {
            if (classCMM_HostedClusterService == null) {
                classCMM_HostedClusterService = classForName("com.sun.cmm.relations.CMM_HostedClusterService");
            }
            res = classCMM_HostedClusterService;
        } else if (relationType == 1008) {
            if (classCMM_HostedFileSystem == null) {
                classCMM_HostedFileSystem = classForName("com.sun.cmm.relations.CMM_HostedFileSystem");
            }
            res = classCMM_HostedFileSystem;
        } else if (relationType == 1009) {
            if (classCMM_HostingCS == null) {
                classCMM_HostingCS = classForName("com.sun.cmm.relations.CMM_HostingCS");
            }
            res = classCMM_HostingCS;
        } else if (relationType == 1010) {
            if (classCMM_InstallLocation == null) {
                classCMM_InstallLocation = classForName("com.sun.cmm.relations.CMM_InstallLocation");
            }
            res = classCMM_InstallLocation;
        } else if (relationType == 1011) {
            if (classCMM_InstalledOS == null) {
                classCMM_InstalledOS = classForName("com.sun.cmm.relations.CMM_InstalledOS");
            }
            res = classCMM_InstalledOS;
        } else if (relationType == 1012) {
            if (classCMM_J2eeModuleUsesJVM == null) {
                classCMM_J2eeModuleUsesJVM = classForName("com.sun.cmm.relations.j2ee.CMM_J2eeModuleUsesJVM");
            }
            res = classCMM_J2eeModuleUsesJVM;
        } else if (relationType == 1013) {
            if (classCMM_J2eeServerInCluster == null) {
                classCMM_J2eeServerInCluster = classForName("com.sun.cmm.relations.j2ee.CMM_J2eeServerInCluster");
            }
            res = classCMM_J2eeServerInCluster;
        } else if (relationType == 1014) {
            if (classCMM_J2eeServerInDomain == null) {
                classCMM_J2eeServerInDomain = classForName("com.sun.cmm.relations.j2ee.CMM_J2eeServerInDomain");
            }
            res = classCMM_J2eeServerInDomain;
        } else if (relationType == 1015) {
            if (classCMM_J2eeServerUsesJVM == null) {
                classCMM_J2eeServerUsesJVM = classForName("com.sun.cmm.relations.j2ee.CMM_J2eeServerUsesJVM");
            }
            res = classCMM_J2eeServerUsesJVM;
        } else if (relationType == 1016) {
            if (classCMM_OSJVM == null) {
                classCMM_OSJVM = classForName("com.sun.cmm.relations.CMM_OSJVM");
            }
            res = classCMM_OSJVM;
        } else if (relationType == 1017) {
            if (classCMM_OSProcess == null) {
                classCMM_OSProcess = classForName("com.sun.cmm.relations.CMM_OSProcess");
            }
            res = classCMM_OSProcess;
        } else if (relationType == 1018) {
            if (classCMM_ParticipatingCS == null) {
                classCMM_ParticipatingCS = classForName("com.sun.cmm.relations.CMM_ParticipatingCS");
            }
            res = classCMM_ParticipatingCS;
        } else if (relationType == 1019) {
            if (classCMM_RunningApplication == null) {
                classCMM_RunningApplication = classForName("com.sun.cmm.relations.CMM_RunningApplication");
            }
            res = classCMM_RunningApplication;
        } else if (relationType == 1020) {
            if (classCMM_RunningOS == null) {
                classCMM_RunningOS = classForName("com.sun.cmm.relations.CMM_RunningOS");
            }
            res = classCMM_RunningOS;
        } else if (relationType == 1021) {
            if (classCMM_ServiceUsesJVM == null) {
                classCMM_ServiceUsesJVM = classForName("com.sun.cmm.relations.CMM_ServiceUsesJVM");
            }
            res = classCMM_ServiceUsesJVM;
        } else if (relationType == 1022) {
            if (classCMM_SystemPartition == null) {
                classCMM_SystemPartition = classForName("com.sun.cmm.relations.CMM_SystemPartition");
            }
            res = classCMM_SystemPartition;
        }
        return res;
    }

    /** Builds a CompositeData from all attributes of the destinations of the given relation */
    private CompositeData handleCompositeData(String relName, String retVal, ObjectName objectName) {

        Relation[] resRel;
        // The four item arrays stay null until the relation count is known and are then sized to
        // it.
        Object[] itemValues = null;
        String[] itemNames = null, itemDescriptions = null;
        OpenType[] itemTypes = null;
        CompositeData res = null;

        try {
            // Relations are looked up by the canonical name, so the key order of the caller's name
            // does not matter here. A null answer or no relations means the attribute has no
            // value, and null is returned.
            resRel = this.getRelationsFromRS(objectName.getCanonicalName(), relName);
            if ( (resRel == null) || (resRel.length == 0)) {
                logger.fine("Received nothing from getRelationsFromRS");
                return null;
            }
            // One item per relation. The four arrays are filled at the same index k and must keep
            // the same length, because CompositeType and CompositeDataSupport pair names,
            // descriptions, types and values by position.
            itemValues = new Object[resRel.length];
            itemNames = new String[resRel.length];
            itemDescriptions = new String[resRel.length];
            itemTypes = new OpenType[resRel.length];
            
            for ( int k = 0; k < resRel.length; k++) {
                String destInstanceID = resRel[k].getDestinationInstanceID();
                try {
                    // Each destination ID is parsed as an ObjectName and all of its attributes are
                    // fetched through the superclass. A malformed ID throws
                    // MalformedObjectNameException, which is not the exception caught just below,
                    // so it reaches the outer handler and also yields null.
                    AttributeList attrLst = super.getAttributesAll(new ObjectName(destInstanceID));
                    // Item names are retVal plus the index. For retVal Statistic and three
                    // relations the items are Statistic_0, Statistic_1 and Statistic_2, each
                    // holding one nested CompositeData built by MfBuildCompositeData from that
                    // destination's attributes.
                    itemNames[k] = retVal + "_" + k;
                    itemDescriptions[k] = "Description of " + itemNames[k];
                    MfBuildCompositeData cd = new MfBuildCompositeData( retVal + "_information",
                                                            "Description of CompositeType",
                                                            attrLst);
                    // The item's type and value come from the same builder, so they describe the
                    // same data.
                    itemTypes[k] = cd.getCompositeType();
                    itemValues[k] = cd.toCompositeData();
                } catch (InstanceNotFoundException e) {
                    // A single missing destination discards the whole result: the method returns
                    // null rather than a partial composite.
                    logger.severe(objectName + " got exception calling getAttributesAll(" + destInstanceID + "): " + e.getMessage());
                    logger.throwing(this.getClass().getName(),"handleCompositeData", e);
                    return null;
                }
            }
            // All items share one outer type name. CompositeType refuses an empty item list, but
            // that case never reaches here because an empty relation array returns early.
            CompositeType ct = new CompositeType("jesmf_composite_type",
                                                 "description",
                                                itemNames,
                                                itemDescriptions,
                                                itemTypes);
            res = new CompositeDataSupport( ct, itemNames, itemValues);
        } catch (Exception e) {
            logger.severe("Got exception while calling super.getAttributesAll(): " + e.getMessage());
            logger.throwing(this.getClass().getName(),"handleCompositeData", e);
            return null;
        }
        return res;
    }

    /** Converts an attribute value to its CMM type; throws if the attribute is not in the CMM */
    private Object treatSpecialAttributes( ObjectName objectName,
                                           String attr,
                                           Object value ) throws AttributeNotFoundException {

        // res starts as the raw value, so a failed conversion hands the input back unchanged.
        Object res = value;

        boolean foundAttribute = false;
        try {
            // The CMM interface is found from the name's type key through the
            // MfSupportedCreationClassName table. An unknown type yields
            // AttributeNotFoundException, which callers read as "not in the CMM".
            String type = objectName.getKeyProperty("type");
            Class cl = (Class)MfSupportedCreationClassName.CMMSupportedCreationClassName.get(type);
            if (cl == null) {
                throw new AttributeNotFoundException();
            }

            Method[] meths = cl.getMethods();
            logger.fine("MfBeepExtendedConnectorClient.treatSpecialAttributes: treating attribute " + attr);

            // The first public accessor whose name without its get, set or is prefix equals attr
            // decides the conversion, and the comparison is exact. getMethods returns methods in
            // no defined order, so which one wins when two accessors share an attribute name is
            // not fixed.
            for ( int i = 0; i < meths.length; i++) {
                Method meth = meths[i];
                String methName = meth.getName();
                Class retType = meth.getReturnType();
                if (isAttribute(meth) == true) {
                    String methAttr = extractAttribute(methName);
                    if (methAttr.equals(attr) == true) {
                        logger.fine( "MfBeepExtendedConnectorClient.handleAttribute: handling " + attr + " with method " + methName);
                        res = this.handleAttribute(attr, value, retType, objectName);
                        foundAttribute = true;
                        break;
                    }
                }
            }
            // Reaching here means the CMM class has no accessor for attr. The exception tells
            // getAttribute to rethrow and getAttributes to drop the attribute.
            if (foundAttribute == false) {
                throw new AttributeNotFoundException();
            }
        } catch (AttributeNotFoundException e2) {
            throw e2;
        } catch (Exception e) {
            logger.severe("MfBeepExtendedConnectorClient.treatSpecialAttributes: Got exception while converting attribute " + attr + " : " + e);
            logger.throwing(this.getClass().getName(),"treatSpecialAttributes", e);
        }
        return res;
    }

    /**
     * Packs every attribute the server reports for objName into one CompositeData named
     * All_attributes_information. It serves the CompositeData attribute, and any failure yields
     * null.
     */
    private Object createCompositeData(ObjectName objName) {

        logger.entering("MfBeepExtendedConnectorClient", "createCompositeData");
        AttributeList attrLst;
        CompositeData res = null;
        try {
            attrLst = super.getAttributesAll(objName);
            logger.fine("getAttributesAll returned " + attrLst.size() + " attributes");
            MfBuildCompositeData cd = new MfBuildCompositeData( 
                    "All_attributes_information",
                    "Description of CompositeType",
                    attrLst);
            res =cd.toCompositeData();
            logger.fine("CompositeData = " + res);
        } catch (Exception e) {
            logger.severe("Got exception while calling super.getAttributesAll(): " + e.getMessage());
            logger.throwing(this.getClass().getName(),"createCompositeData", e);
            return null;
        }
        return res;
    }

    /**
     * Converts a raw attribute value into the type returned by the CMM method.
     * On failure the raw value is returned.
     */
    private Object handleAttribute( String attr, Object attrData, Class retType, ObjectName objName) {

        // o is set only by the branches that fall through to the final return; every other branch
        // returns early. An exception in any conversion lands in the catch at the end, which
        // returns the raw attrData.
        Object o = null;
        logger.fine("handleAttribute for " + attr + " " + attrData + " " + retType.getName() + " " + objName);
        try {
            // Checks run in a fixed order: array return types first, then Date, then attribute
            // names, then the CompositeData return type, then other com.sun.cmm types. The first
            // match decides, and array types are compared by their JVM names, which begin with [L
            // and end with a semicolon.
            if ( retType.getName().equals("[Lcom.sun.cmm.RFC2788Association;") == true) {
                Object[] values = (Object[])attrData;
                // The raw value is a flat array holding six fields per association: String,
                // Integer, a Long of milliseconds turned into a Date, String, Integer, String.
                // Example: 12 values give max 2, built from indices 0 to 5 and 6 to 11; with 13
                // values max is still 2 and the last value is ignored.
                int max = values.length / 6;
                RFC2788Association[] res =  new RFC2788Association[max];
                for ( int i = 0; i < max; i ++) {
                    res[i] = new RFC2788Association( (String)values[i*6+0],
                                               (Integer)values[i*6+1],
                                               new Date(((Long)values[i*6+2]).longValue()),
                                               (String)values[i*6+3],
                                               (Integer)values[i*6+4],
                                               (String)values[i*6+5]);

                    logger.fine( "RFC2788Association Type getApplicationProtocol: " + res[i].getApplicationProtocol());
                    logger.fine( "RFC2788Association getApplicationType : " + res[i].getApplicationType());
                    logger.fine( "RFC2788Association  getDuration : " + res[i].getDuration());
                    logger.fine( "RFC2788Association getRemoteApplication : " + res[i].getRemoteApplication());
                    logger.fine( "RFC2788Association getIndex : " + res[i].getIndex());
                    logger.fine( "RFC2788Association getMTAChannelNames : " + res[i].getMTAChannelNames());
                }
                logger.fine("Constructing a RFC2788Association with " + max + " elems -> " + res);
                return res;

            } else if ( retType.getName().equals("[Lcom.sun.cmm.statistics.MSChannelQueueStats;") == true) {
                Object[] values = (Object[])attrData;
                // Same flat layout with 19 fields per entry: 17 Longs followed by 2 Strings. An
                // element of the wrong type throws ClassCastException, and the whole attribute
                // then falls back to the raw array.
                int max = values.length / 19;
                MSChannelQueueStats[] res =  new MSChannelQueueStats[max];
                for ( int i = 0; i < max; i ++) {
                    res[i] = new MSChannelQueueStats( (Long)values[i*19+0],
                                                  (Long)values[i*19+1],
                                                  (Long)values[i*19+2],
                                                  (Long)values[i*19+3],
                                                  (Long)values[i*19+4],
                                                  (Long)values[i*19+5],
                                                  (Long)values[i*19+6],
                                                  (Long)values[i*19+7],
                                                  (Long)values[i*19+8],
                                                  (Long)values[i*19+9],
                                                  (Long)values[i*19+10],
                                                  (Long)values[i*19+11],
                                                  (Long)values[i*19+12],
                                                  (Long)values[i*19+13],
                                                  (Long)values[i*19+14],
                                                  (Long)values[i*19+15],
                                                  (Long)values[i*19+16],
                                                  (String)values[i*19+17],
                                                  (String)values[i*19+18]);
                }
                logger.fine("Constructing a MSChannelQueueStats with " + max + " elems -> " + res);
                return res;
            } else if ( retType.getName().equals("[Lcom.sun.cmm.statistics.MSOutboundChannelStats;") == true) {
                Object[] values = (Object[])attrData;
                // 28 fields per entry: 24 Longs, then two millisecond Longs at offsets 24 and 25
                // turned into Dates, then 2 Strings. For entry i = 1 the Dates come from indices
                // 52 and 53.
                int max = values.length / 28;
                MSOutboundChannelStats[] res =  new MSOutboundChannelStats[max];
                for ( int i = 0; i < max; i ++) {
                    res[i] = new MSOutboundChannelStats( (Long)values[i*28+0],
                                                  (Long)values[i*28+1],
                                                  (Long)values[i*28+2],
                                                  (Long)values[i*28+3],
                                                  (Long)values[i*28+4],
                                                  (Long)values[i*28+5],
                                                  (Long)values[i*28+6],
                                                  (Long)values[i*28+7],
                                                  (Long)values[i*28+8],
                                                  (Long)values[i*28+9],
                                                  (Long)values[i*28+10],
                                                  (Long)values[i*28+11],
                                                  (Long)values[i*28+12],
                                                  (Long)values[i*28+13],
                                                  (Long)values[i*28+14],
                                                  (Long)values[i*28+15],
                                                  (Long)values[i*28+16],
                                                  (Long)values[i*28+17],
                                                  (Long)values[i*28+18],
                                                  (Long)values[i*28+19],
                                                  (Long)values[i*28+20],
                                                  (Long)values[i*28+21],
                                                  (Long)values[i*28+22],
                                                  (Long)values[i*28+23],
                                                  new Date(((Long)values[i*28+24]).longValue()),
                                                  new Date(((Long)values[i*28+25]).longValue()),
                                                  (String)values[i*28+26],
                                                  (String)values[i*28+27]);
                }

                logger.fine("Constructing a MSOutboundChannelStats with " + max + " elems -> " + res);
                return res;
            } else if (retType.getName().equals("java.util.Date") == true) {
                // Dates travel as milliseconds in a Long. A null raw value throws
                // NullPointerException here, and the catch then returns that null.
                long t = ((Long)attrData).longValue();
                o = new Date(t);
                logger.fine("Constructing a Date with " + t + " -> " + o);
            } else if (attr.equals("OperationalStatus") == true) {
                // Chosen by attribute name rather than return type. Each Short code is mapped
                // through OperationalStatus.from and collected in a HashSet, so the array order is
                // not kept.
                Set s = new HashSet();
                Short[] shorts = (Short[])attrData;
                logger.fine("MfBeepExtendedConnectorClient.handleAttribute OperationalStatus: " + shorts.length + " " + shorts);
                for ( int i = 0; i < shorts.length; i++) {
                    OperationalStatus o2 = OperationalStatus.from(shorts[i].intValue());
                    logger.fine("MfBeepExtendedConnectorClient.treatSpecialAttributes OperationalStatus: constructing set with " + o2);
                    s.add(o2);
                }
                o = s;
            } else if (attr.equals("StatusDescriptions") == true) {
                // Copies the String array into a HashSet, so equal descriptions collapse into one
                // element and the array order is lost.
                Set s = new HashSet();
                String[] strings = (String[])attrData;
                logger.fine("MfBeepExtendedConnectorClient.handleAttribute StatusDescriptions: " + strings.length + " " + strings);
                for ( int i = 0; i < strings.length; i++) {
                    String o2 = strings[i];
                    logger.fine("MfBeepExtendedConnectorClient.treatSpecialAttributes StatusDescriptions: constructing set with " + o2);
                    s.add(o2);
                }
                o = s;
            } else if (attr.equals("CompositeData") == true) {
                // This branch and the five after it ignore attrData. The value is rebuilt from the
                // server's full attribute list or from relations, which is why getAttribute still
                // gets a result for these names when the server reports no such attribute.
                return this.createCompositeData(objName);
            } else if (attr.equals("ElementStatisticalData") == true) {
                // Each relation-backed attribute pairs a relation name with an item prefix. For
                // example, ElementStatisticalData reads CMM_ElementStatisticalData relations and
                // names its items Statistic_0, Statistic_1 and so on.
                return this.handleCompositeData("CMM_ElementStatisticalData", "Statistic", objName);
            } else if (attr.equals("ElementSettingData") == true) {
                return this.handleCompositeData("CMM_ElementSettingData", "Setting", objName);
            } else if (attr.equals("ElementCapabilities") == true) {
                return this.handleCompositeData("CMM_ElementCapabilities", "Capabilities", objName);
            } else if (attr.equals("ElementStateData") == true) {
                return this.handleCompositeData("CMM_ElementStateData", "State", objName);
            } else if (attr.equals("UseOfLog") == true) {
                return this.handleCompositeData("CMM_UseOfLog", "Log", objName);

            } else if (retType.toString().equals((classJavaxManagementOpenmbeanCompositeData == null ? (classJavaxManagementOpenmbeanCompositeData = classForName("javax.management.openmbean.CompositeData")) : classJavaxManagementOpenmbeanCompositeData).toString()) == true) {
                // Any other attribute whose CMM type is CompositeData is answered with null. The
                // interface is loaded once and cached in a static field, and the test compares
                // Class.toString, so it holds only for that exact interface and not for types that
                // implement it.
                return null;
            } else if (retType.getName().startsWith("com.sun.cmm.") == true) {
                // Remaining CMM types are converted through their public static from(int), called
                // with the raw Integer. A type without such a method throws NoSuchMethodException,
                // and the raw value is returned instead; array types never get here because their
                // names begin with [.
                Class cl = retType;
                Method meth = cl.getMethod("from", new Class[] { int.class } );
                o = meth.invoke(null, (Integer)attrData );
                logger.fine("MfBeepExtendedConnectorClient.handleAttribute: successfully converted attribute " + attr + " to " + o);
            } else {
                // Everything else, such as Strings and primitive wrappers, passes through
                // unchanged.
                o = attrData;
            }
        } catch (Exception e) {
            // Failures are logged and the raw value is returned, so a caller cannot tell a failed
            // conversion from a value that needed none.
            logger.severe("MfBeepExtendedConnectorClient.handleAttribute: Got exception while converting attribute " + attr + " : " + e.getMessage());
            logger.throwing(this.getClass().getName(),"handleAttribute", e);
            o = attrData;
        }
        return o;
    }

    /**
     * - Try to get attribute from MBeanServerConnection
     * - Convert it with treatSpecialAttributes(), which also builds attributes missing from the MBeanServer
     * - If the attribute is neither in the MBeanServer nor in the CMM, rethrow the first exception
     */
    public synchronized Object getAttribute(ObjectName name, String attr) throws
        InstanceNotFoundException,
        AttributeNotFoundException,
        MBeanException,
        IOException {

        // Synchronized on this client, like getAttributes and invoke, so those calls run one at a
        // time on each client.
        logger.entering("MfBeepExtendedConnectorClient", "getAttribute");
        logger.fine("objectName = " + name.toString() + ", attribute = " + attr );
        Object o = null;
        AttributeNotFoundException firstAttributeNotFoundException = null;
        try {
            // An AttributeNotFoundException from the server is remembered rather than thrown,
            // because the attribute may still be built locally from relations; o then stays null.
            // Other failures from the superclass, such as InstanceNotFoundException or
            // IOException, end the call.
            o = super.getAttribute(name,attr);
        } catch (AttributeNotFoundException e) {
            logger.fine("getAttribute: Got an AttributeNotFoundException when getting " + attr);
            firstAttributeNotFoundException = e;
        }
        try {
            // Called even when the server failed, with o still null. If the CMM class lacks attr
            // but the server returned a value, the catch does nothing and that value comes back
            // unconverted; the first exception is rethrown only when both sides lack the
            // attribute.
            o = this.treatSpecialAttributes( name, attr, o);
            logger.fine("getAttribute: " + attr + " -> " + o);
        } catch (AttributeNotFoundException e2) {
            if (firstAttributeNotFoundException != null) {
                logger.fine("The attribute is not in the CMM -> resend the exception " + firstAttributeNotFoundException.getMessage());
                throw firstAttributeNotFoundException;
            }
        }
        return o;
    }

    /**
     * If the returned AttributeList is empty, we return it. There is nothing we can do
     * If there are attributes, this is good. However, maybe all were not retrieved so
     * - Make a difference between attributes in answer and attributes (still) missing
     * - Order Answer with FIRST return attributes and LAST remaining attributes
     * Attributes that are not in the CMM are left out.
     */
    public synchronized AttributeList getAttributes(ObjectName name, String attributesList[])
        throws InstanceNotFoundException, ReflectionException, IOException {

        logger.entering("MfBeepExtendedConnectorClient", "getAttributes");
        logger.fine( "objectName = " + name.toString() + ", attributes = " + attributesList);
        long t = System.currentTimeMillis();

        for ( int i = 0; i < attributesList.length; i++) {
             logger.fine("  XX attrib[" + i + "] = " + attributesList[i] );
        }

        // The superclass answer drives everything that follows. When it is empty it is returned
        // untouched, so no attribute is built locally in that case.
        AttributeList res = super.getAttributes(name, attributesList);
        if (res.isEmpty() == true) {
            return res;
        }
        // res2 collects the converted answer: first the attributes the server returned, in its
        // order, then any built locally. Attributes whose names the CMM class lacks are left out
        // of both groups.
        AttributeList res2 = new AttributeList();
        Iterator it = res.iterator();
        for (Iterator i = it; i.hasNext() ; ) {
            Attribute a = (Attribute)i.next();
            String attr = a.getName();
            try {
                Object o = this.treatSpecialAttributes( name, attr, a.getValue() );
                Attribute a2 = new Attribute(attr, o);
                res2.add(a2);
            } catch (AttributeNotFoundException e) {
                continue;
            }
        }
        // Counts how many requested names the server did not answer. Example: five names asked and
        // three returned gives 2; each local build lowers it by one.
        int nbAttributesAré = attributesList.length - res.size();
        if (nbAttributesAré != 0) {
            logger.fine("We are asked for " + attributesList.length + " and got only " + res.size());
            // Each requested name absent from the server answer is built with a null raw value, as
            // getAttribute does, and names unknown to the CMM are skipped. The search checks the
            // server answer res, not the converted res2.
            for ( int i = 0; i < attributesList.length; i++) {
                String attr = attributesList[i];
                boolean attrFound = false;
                it = res.iterator();
                for (Iterator i2 = it; i2.hasNext() ; ) {
                    Attribute a = (Attribute)i2.next();
                    String attr2 = a.getName();
                    if (attr2.equals(attr) == true) {
                        attrFound = true;
                        break;
                    }
                }
                if (attrFound == false) {
                    logger.fine("Attribute " + attr + " was not found : build it");
                    try {
                        Object o = this.treatSpecialAttributes( name, attr, null);
                        Attribute a2 = new Attribute(attr, o);
                        res2.add(a2);
                        nbAttributesAré--;
                        // The counter going below zero means more attributes were built than were
                        // counted as missing. The loop stops there, and the attributes built so
                        // far are kept.
                        if (nbAttributesAré < 0) {
                            logger.severe("This is very strange !! Please open a bug");
                            break;
                        }
                    } catch (AttributeNotFoundException e) {
                        continue;
                    }
                }
            }
        }
        
        long t2 = System.currentTimeMillis() - t;
        logger.fine("getAttributes took " + t2 + " ms to complete ( " + attributesList.length + " attributes)");
        return res2;
    }

    /**
     * The MBeanServer knows nothing about these relations:
     * returns the destination instance IDs from the relation service
     */
    private String[] specialInvoke( String AssocName, ObjectName name) {

        logger.fine("Processing special code for " + AssocName + " on " + name);
        Relation[] res = this.getRelationsFromRS(name.getCanonicalName(), AssocName);
        // Returns null, not an empty array, when there are no relations or the relation service
        // gives no answer, and the caller of invoke receives that null as the operation result.
        if ( (res == null) || (res.length == 0)) {
            return null;
        }
        // One destination ID per relation, kept in the order the relation service returned them.
        String[] res2 = new String[res.length];
        for ( int i = 0; i < res.length; i++) {
            res2[i] = res[i].getDestinationInstanceID();
        }
        logger.fine("Special code returns " + res2);
        return res2;
    }

    /**
     * Relation operations are answered from the relation service,
     * listRelations on the relation service is built from its attributes,
     * other operations are forwarded to the MBeanServer.
     */
    public synchronized Object invoke( ObjectName name,
                                       String operationName,
                                       Object params[],
                                       String signature[])
            throws InstanceNotFoundException, MBeanException, JMRuntimeException,
            RuntimeOperationsException, ReflectionException, IOException {

        Object o = null, o2;

        logger.entering("MfBeepExtendedConnectorClient", "invoke");
        logger.fine("objectName = " + name + ", operationName = " + operationName + ", params = " + params + ", signature" + signature );
        // Parameters are logged one by one at finer level; a null params array is allowed and is
        // skipped.
        if (params != null) {
            int l = params.length;
            logger.finer("params lg =" + l);
            for (int i = 0; i < l; i++) {
                // A null element in params is logged as "null".
                logger.finer("params[" + i +"]=" + params[i]);
            }
        }
        // Both name and operationName must be non-null; otherwise the call ends in the
        // RuntimeOperationsException at the bottom.
        if ( (name != null) && (operationName != null) ) {

            // Relation queries are matched by exact name and answered from the relation service
            // without contacting the server. For example, elementStatisticalData_StatisticalData
            // looks up CMM_ElementStatisticalData and returns the destination IDs as a String
            // array, or null.
            if (operationName.compareTo("serviceAffectsElement_Service") == 0) {
                return this.specialInvoke("CMM_ServiceAffectsElement", name);

            } else if (operationName.compareTo("sapAvailableForElement_ServiceAccessPoint") == 0) {
                return this.specialInvoke("CMM_SAPAvailableForElement", name);

            } else if (operationName.compareTo("elementCapabilities_Capabilities") == 0) {
                return this.specialInvoke("CMM_ElementCapabilities", name);

            } else if (operationName.compareTo("scopedSetting_ScopedSettingData") == 0) {
                return this.specialInvoke("CMM_ScopedSettingData", name);

            } else if (operationName.compareTo("elementSettingData_SettingData") == 0) {
                return this.specialInvoke("CMM_ElementSettingData", name);

            } else if (operationName.compareTo("elementStatisticalData_StatisticalData") == 0) {
                return this.specialInvoke("CMM_ElementStatisticalData", name);

            } else if (operationName.compareTo("component_ManagedElement") == 0) {
                // Not yet implemented

                throw new UnsupportedOperationException(operationName + " not yet implemented");

            } else if (operationName.compareTo("dependency_ManagedElement") == 0) {
                // Not yet implemented

                throw new UnsupportedOperationException(operationName + " not yet implemented");

            } else if (operationName.compareTo("hostedDependency_ManagedElement") == 0) {
                // Not yet implemented
                throw new UnsupportedOperationException(operationName + " not yet implemented");

            } else if (operationName.compareTo("logicalIdentity_ManagedElement") == 0) {
                // Not yet implemented
                throw new UnsupportedOperationException(operationName + " not yet implemented");

            } else if (operationName.compareTo("serviceAvailableToElement_Service") == 0) {
                // Not yet implemented
                throw new UnsupportedOperationException(operationName + " not yet implemented");

            } else if (operationName.compareTo("listRelations") == 0) {
                logger.fine("Processing listRelations(): special code");

                // Only the relation service MBean gets local handling, where its attribute list is
                // read as a stream of relation fields and turned into Relation objects. For any
                // other MBean, listRelations is forwarded unchanged.
                if (checkIfRelationService(name) == true) {

                    // Fields are paired by their position in this list, so the order in which the
                    // server sends the attributes decides which source, destination and type
                    // belong together.
                    AttributeList lst = super.getAttributesAll(name);

                    logger.fine("Got " + lst.size() + " attributes from getAttributesAll()");
                    ArrayList al = new ArrayList();
                    // State carried across iterations: the source, destination and type of the
                    // relation being assembled, and whether each end is local or external. relNum
                    // numbers the relations built, giving the names Relation_C_0, Relation_C_1 and
                    // so on.
                    int relNum = 0;
                    String sID = null, dID = null;
                    boolean isLocSI = true, isLocDI = true;
                    int relType = -1;
                    for (Iterator i = lst.iterator(); i.hasNext() == true; ) {
                        Attribute attribute = (Attribute)i.next();

                        try {
                            // A plain ID marks that end as local and an _external ID marks it as
                            // external. A later field of the same kind overwrites the earlier one
                            // before a relation is emitted.
                            if (attribute.getName().equals("sourceInstanceID") == true) {
                                sID = (String)attribute.getValue();
                                isLocSI = true;
                            } else if (attribute.getName().equals("sourceInstanceID_external") == true) {
                                sID = (String)attribute.getValue();
                                isLocSI = false;
                            } else if (attribute.getName().equals("destinationInstanceID") == true) {
                                dID = (String)attribute.getValue();
                                isLocDI = true;
                            } else if (attribute.getName().equals("destinationInstanceID_external") == true) {
                                dID = (String)attribute.getValue();
                                isLocDI = false;
                            } else if (attribute.getName().equals("relationType") == true) {
                                // relationType must hold an Integer; any other value throws
                                // ClassCastException, which is caught below, and the field is
                                // skipped.
                                relType = ((Integer)attribute.getValue()).intValue();
                            } else {
                                logger.fine("Got " + attribute.getName() + " as an attribute name from getAttributesAll() !!");
                            }
                            // A relation is emitted as soon as source, destination and type are
                            // all set. Example: sourceInstanceID A, destinationInstanceID_external
                            // B and relationType 8 give Relation(A, B, true, false, the
                            // CMM_ElementStatisticalData class, null, Relation_C_0).
                            if ( (sID != null) && (dID != null) && (relType != -1) ) {

                                // An unknown type code yields a null class, which is passed to the
                                // Relation constructor as is.
                                Class relCl = this.getClassFromRelationType(relType);
                                logger.fine("Building relation " + relNum + " with " + sID + " , " + dID + " , " + relCl + " (" + relType + ")" );
                                try {
                                    // A relation that cannot be built is logged and skipped.
                                    // relNum advances only on success, so the names stay
                                    // consecutive.
                                    Relation rel = new Relation(sID, dID, isLocSI, isLocDI, relCl, null, "Relation_C_" + relNum);
                                    al.add(rel);
                                    relNum++;
                                } catch (Exception e) {
                                    logger.severe("Cannot build relation: " + e.getMessage());
                                    logger.throwing(this.getClass().getName(),"invoke", e);
                                }
                                // Only the IDs and the type are reset. The local flags keep their
                                // last values until the next source or destination attribute sets
                                // them.
                                sID = dID = null;
                                relType = -1;
                            }
                        } catch (Exception e) {
                            logger.severe("Got exception (SHOULD NEVER HAPPEN): " + e.getMessage());
                            logger.throwing(this.getClass().getName(),"invoke", e);
                        }
                    }
                    // An empty attribute list yields an empty array rather than null.
                    Relation[] res = (Relation[])al.toArray(new Relation[0]);
                    return res;
                }
                // Standard behaviour
                return super.invoke(name, operationName, params, signature);

            } else {

                // Every other operation goes to the server. Any exception, checked or not, is
                // wrapped in an IOException carrying its toString, so callers see
                // InstanceNotFoundException, MBeanException and the rest as I/O failures.
                try {
                    return super.invoke(name, operationName, params, signature);
                } catch (Exception e) {
                    logger.fine("Operation not yet implemented");
                    logger.fine("Exception: " + e);
                    throw new IOException( e.toString());
                }
            }
        } else {
            throw new RuntimeOperationsException(new IllegalArgumentException("name & operationName cannot to null"));
        }
    }

    /**
     * Treats a method as an attribute accessor when its name starts with get, set or is, is longer
     * than the prefix, has a character after the prefix that toUpperCase leaves unchanged, and
     * takes no parameters. Examples: getName() and isRunning() qualify, while getname() and
     * getName(int) do not. A zero-argument setX() also counts, and so does a digit or underscore
     * after the prefix.
     */
    private boolean isAttribute( Method meth) {

        boolean res = false;

        String methName = meth.getName();
        // getXXX
        if (   (methName.startsWith("get") == true)
            || (methName.startsWith("set") == true))  {

            // Get XXX
            if ( methName.length() > 3) {

                String s = methName.substring(3,4);
                if ( s.equals(s.toUpperCase()) && (meth.getParameterTypes().length == 0) ) {
                    return true;
                }
            }
        } else {
            // isXXX
            if (methName.startsWith("is")) {

                // Is XXX
                if ( methName.length() > 2) {

                    String s = methName.substring(2,3);
                    if ( s.equals(s.toUpperCase()) && (meth.getParameterTypes().length == 0) ) {
                        return true;
                    }
                }
            }
        }
        return res;
    }

    /**
     * Strips the prefix without checking case or parameters, so it expects isAttribute to have
     * accepted the method first. Examples: getName gives Name and isRunning gives Running; a name
     * with no known prefix is returned unchanged.
     */
    private String extractAttribute( String methName) {
    
        String res = methName;
        // getXXX
        if ( ( (methName.startsWith("get") == true)
        ||     (methName.startsWith("set") == true) )
        &&     (methName.length() > 3) ) {

            res = methName.substring(3);
        } else {
            // isXXX
            if ( (methName.startsWith("is"))
            &&   (methName.length() > 2) ) {

                res = methName.substring(2);
            }
        }
        return res;
    }

    /** Turns a JVM array type name like "[Lfoo.Bar;" into "foo.Bar[]" */
    private String processIntrospectTypeName(String typeIn) {

        String res = typeIn;

        if (typeIn.startsWith("[L") == true) {

            String s = typeIn.substring(2);
            res = processIntrospectTypeName(s.substring(0, s.length() - 1) + "[]");
        }

        logger.fine("Processed " + typeIn + " to " + res );
        return res;
    }

    /**
     * Starts from the server's MBeanInfo and replaces its attributes and operations with ones
     * derived from the CMM class for the name's type key. Names whose type is unknown keep the
     * server's lists, and the relation service keeps its operations and gains listRelations.
     */
    public MBeanInfo getMBeanInfo(ObjectName objectName)
            throws InstanceNotFoundException, IntrospectionException, ReflectionException, IOException {

        logger.entering("MfBeepExtendedConnectorClient", "getMBeanInfo");
        logger.fine("objectName = " + objectName.toString() );
        MBeanInfo mBeanInfo = super.getMBeanInfo(objectName);

        MBeanAttributeInfo[] existingAttributes = mBeanInfo.getAttributes();
        for (int i = 0; i < existingAttributes.length; i++) {
            logger.fine("   XX MBeanAttributeInfo[" + i + "] = " + existingAttributes[i].getName() + " -> " + existingAttributes[i].getType() );
        }

        MBeanAttributeInfo[] attrInfo = mBeanInfo.getAttributes();
        String type  = objectName.getKeyProperty("type");
        Class cl = (Class)MfSupportedCreationClassName.CMMSupportedCreationClassName.get(type);
        logger.fine("Found " + cl + " for " + type);
        // No CMM class for this type, so the server's attribute list is kept as is.
        if (cl == null) {
            attrInfo = mBeanInfo.getAttributes();
        } else {
            // Every accessor accepted by isAttribute becomes an attribute named by
            // extractAttribute and typed by its return type in source form. Accessors sharing a
            // name, such as getFoo and isFoo, give two entries named Foo.
            Method[] meths = cl.getMethods();
            logger.fine( "Methods = " + meths + " " + meths.length + " elems");

            ArrayList atNames = new ArrayList();
            ArrayList atTypes = new ArrayList();

            for ( int i = 0; i < meths.length; i++) {
                Method meth = meths[i];
                String methName = meth.getName();
                Class retType = meth.getReturnType();
                logger.fine("Trying " + methName);
                if (isAttribute(meth) == true) {
                    String attr = extractAttribute(methName);
                    logger.fine("---> adding " + attr + " with " + retType.getName());
                    atNames.add(attr);
                    atTypes.add(processIntrospectTypeName(retType.getName()));
                }
            }

            String[] s1 = (String[])atNames.toArray(new String[0]);
            String[] s2 = (String[])atTypes.toArray(new String[0]);
            int l = s1.length;
            logger.fine("Number of attributes = " + l);
            attrInfo = new MBeanAttributeInfo[l];
            for ( int i = 0; i < l; i++) {
                // All are published as readable, not writable and not is-style, even for is
                // accessors, so the server's own descriptions and writability are not carried
                // over.
                attrInfo[i] = new MBeanAttributeInfo( s1[i], s2[i], "Description", true, false, false); 
            }
            logger.fine("Finished adding " + l + " attributes");
        }

        MBeanOperationInfo[] operations = new MBeanOperationInfo[0];
        MBeanOperationInfo[] existingOperations = mBeanInfo.getOperations();

        // Addition of relation service method listRelations
        if (this.checkIfRelationService(objectName) == true) {

            // For the relation service, the server's operations are copied and listRelations is
            // appended with no parameters, a Relation[] return type and impact 0, the INFO value.
            // invoke answers that operation locally.
            operations = new MBeanOperationInfo[existingOperations.length + 1];

            // copy of existing operations
            for ( int i = 0; i < existingOperations.length; i++) {

                operations[i] = existingOperations[i];
            }
            operations[existingOperations.length] = new MBeanOperationInfo("listRelations",
                                                                    "Description",
                                                                    null,
                                                                    "com.sun.mfwk.relations.Relation[]",
                                                                        0) ;

        } else if (cl == null) {
            operations = existingOperations;
        } else {
            // Otherwise every public method of the CMM class that isAttribute rejects becomes an
            // operation, typed by its return type. Methods with parameters, such as getFoo(int),
            // land here too, and the server's own operations are dropped.
            Method[] meths = cl.getMethods();
            logger.fine( "Methods = " + meths + " " + meths.length + " elems");

            ArrayList atNames = new ArrayList();
            ArrayList atTypes = new ArrayList();

            for ( int i = 0; i < meths.length; i++) {
                Method meth = meths[i];
                String methName = meth.getName();
                Class retType = meth.getReturnType();
                logger.fine("Trying " + methName);
                if (isAttribute(meth) == false) {
                    String methAttr = methName;
                    logger.fine("---> adding " + methAttr + " with " + retType.getName());
                    atNames.add(methAttr);
                    atTypes.add(processIntrospectTypeName(retType.getName()));
                    // A setXEnabled(boolean) method also yields a setXDisabled operation with the
                    // same return type. Example: setMonitoringEnabled(boolean) adds
                    // setMonitoringDisabled; replaceFirst swaps only the first Enabled in the
                    // name.
                    if (    ( methName.startsWith("set") == true )
                        &&  ( methName.endsWith("Enabled") == true ) ) {
                        Class[] params = meth.getParameterTypes();
                        if (    (params.length == 1)
                            &&  (params[0].getName().equals("boolean") == true) ) {

                            String s = methName.replaceFirst("Enabled","Disabled");
                            logger.fine("---> adding " + s + " with " + retType.getName());
                            atNames.add(s);
                            atTypes.add(processIntrospectTypeName(retType.getName()));
                        }
                    }
                }
            }

            String[] operNames = (String[])atNames.toArray(new String[0]);
            String[] operTypes = (String[])atTypes.toArray(new String[0]);
            int l = operNames.length;
            logger.fine("Number of operations = " + l);
            operations = new MBeanOperationInfo[l];
            for ( int i = 0; i < l; i++) {
                // Signatures are null and impact is 0, so clients see parameterless INFO
                // operations whatever the real method parameters are.
                operations[i] = new MBeanOperationInfo( operNames[i], "Description", null, operTypes[i], 0); 
            }
            logger.fine("Finished adding " + l + " methods");
        }
        // The rebuilt MBeanInfo keeps the server's class name, description, constructors and
        // notifications.
        MBeanInfo mbeanInfoAns = new MBeanInfo(mBeanInfo.getClassName(),
                                  mBeanInfo.getDescription(),
                                  attrInfo,
                                  mBeanInfo.getConstructors(),
                                  operations,
                                  mBeanInfo.getNotifications());

        logger.fine("mbeanInfoAns = " + mbeanInfoAns.getClassName() );
        
        // Logs the server's operations, not the rebuilt list.
        for (int i = 0; i < existingOperations.length; i++) {
            logger.fine("operations # " + i + " = " + existingOperations[i].getName() + " " +
                    existingOperations[i].getSignature() + " " +
                    existingOperations[i].getReturnType() );
        }
        return mbeanInfoAns;
    }

    /**
     * Returns the server's names, rewriting any name with exactly two keys, type and name, into
     * domain:type=X,name=Y form so callers get a fixed key order. Other names pass through
     * unchanged, and the result is a HashSet, so equal names collapse into one.
     */
    public Set queryNames(ObjectName objName, QueryExp queryData) throws IOException {

        logger.entering("MfBeepExtendedConnectorClient", "queryNames");
        Set o = super.queryNames(objName, queryData);
        HashSet a = new HashSet();
        for (Iterator i = o.iterator(); i.hasNext() == true; ) {
            ObjectName obj = (ObjectName)i.next();
            logger.fine("queryNames: " + obj + " " + obj.getKeyPropertyList().size() + " " + obj.getKeyProperty("type") + " " + obj.getKeyProperty("name"));
            // Example: d:name=b,type=a becomes d:type=a,name=b, while a name with a third key or
            // without a name key is kept as received.
            if (    (obj.getKeyPropertyList().size() == 2)
                &&  (obj.getKeyProperty("type") != null)
                &&  (obj.getKeyProperty("name") != null) ) {

                try {
                    ObjectName o2 = new ObjectName( obj.getDomain() + ":type=" +
                                                obj.getKeyProperty("type") + ",name=" +
                                                obj.getKeyProperty("name") );
                    a.add(o2);
                    logger.fine(" res = " + o2);
                } catch (Exception e) {

                    // A name that cannot be rebuilt is logged and left out of the result.
                    logger.severe(" got exception calling new ObjectName(): " + e.getMessage());
                    logger.throwing(this.getClass().getName(),"queryNames", e);
                }
            } else {
                a.add(obj);
            }
        }
        return a;
    }

    /**
     * Only MonitoringEnabled is acted on: Boolean TRUE invokes the operation MonitoringEnabled and
     * FALSE invokes MonitoringDisabled, both without parameters, through invoke's forwarding
     * branch. Any other attribute, or a value that is not a Boolean, returns without a call; a
     * null value throws NullPointerException.
     */
    public void setAttribute( ObjectName name, Attribute attribute )
            throws JMRuntimeException, RuntimeOperationsException, IOException {

        logger.entering("MfBeepExtendedConnectorClient", "setAttribute");
        logger.fine("objectName = " + name.toString() + ", attribute = " + attribute.getName() );

        if (attribute.getName().compareTo("MonitoringEnabled") == 0){
            if (attribute.getValue().equals(Boolean.TRUE) == true) {
                try {
                    logger.fine("invoke setMonitoringEnabled : " + name.toString());
                    this.invoke(name, "MonitoringEnabled", null, null);
                } catch (Exception e) {
                    logger.severe("Cannot setMonitoringEnabled: " + e.getMessage());
                    logger.throwing(this.getClass().getName(),"invoke", e);
                    // The failure is rethrown as an IOException carrying only the message, so the
                    // cause is not attached.
                    throw new IOException( e.getMessage());
                }
            } else if (attribute.getValue().equals(Boolean.FALSE) == true) {
                try {
                    logger.fine("invoke setMonitoringDisabled : " + name.toString());
                    this.invoke(name, "MonitoringDisabled", null, null);
                } catch (Exception e) {
                    logger.severe("Cannot setMonitoringDisabled: " + e.getMessage());
                    logger.throwing(this.getClass().getName(),"invoke", e);
                    throw new IOException( e.getMessage());
                }
            }
        }
    }

    /** Registers the listener locally; this client is the listener registered on the connector */
    public void addNotificationListener(ObjectName name, NotificationListener onInNotif,
            NotificationFilter filter, Object object) throws IOException, InstanceNotFoundException {

        logger.entering("MfBeepExtendedConnectorClient", "addNotificationListenerb7");
        logger.fine("Add Notif on " + name + " object=" + object);
        // firstForName is decided while the table lock is held, and the connector registration
        // happens after the lock is released.
        boolean firstForName = false;
        synchronized (listenerTable) {

            // Listeners for one name are kept in arrival order. Adding the same listener twice
            // stores it twice, so it is then called twice per notification.
            if (listenerTable.containsKey(name)== true) {
                logger.finer("table already has a key ON: " + name.getCanonicalName() );
                ( (ArrayList) listenerTable.get(name) ).add(onInNotif);
            } else {
                logger.finer("creating entry with key ON: " + name.getCanonicalName() );
                ArrayList list = new ArrayList();
                list.add(onInNotif);
                listenerTable.put(name, list);
                firstForName = true;
            }
        }
        // The connector always sees this client as the listener, so every notification goes
        // through handleNotification for conversion and fan-out. This call is made only when the
        // name is first added to the table.
        if (firstForName == true) {
            // The filter and handback of this first call are the ones given to the connector.
            // Filters and handbacks passed in later registrations for the same name are not passed
            // on.
            super.addNotificationListener(name, this, filter, object);
        }
    }

    /**
     * Receives every notification the connector delivers for names registered through
     * addNotificationListener, converts attribute change values to CMM types, and passes the
     * result to each listener stored for the source name.
     */
    public void handleNotification(Notification notif, Object object) {
        logger.entering("MfBeepExtendedConnectorClient","handleNotification");

        ObjectName onInNotif=null;

        if (notif instanceof JMXConnectionNotification) {
            logger.info("(MfBeepExtendedConnectorClient) Received a JMXConnectionNotification");
            String type = ((JMXConnectionNotification)notif).getType();
            logger.info("MfBeepExtendedConnectorClient ===> JMXConnectionNotification type " + type);

            // reply belongs to the superclass. receiveNUL(null) is called once for every
            // connection notification and once more when its type is CLOSED.
            reply.receiveNUL(null);

            if (type.equals(JMXConnectionNotification.CLOSED)) {
                logger.info("(MfBeepConnectorClient) send null reply");
                reply.receiveNUL(null);
            }
        }

        try {
            // The source must be a String holding an object name. Any other source leaves
            // onInNotif null after the catch, and the notification is dropped below.
            onInNotif = new ObjectName((String)notif.getSource());
        } catch (Exception e) {
            logger.severe("Execption foudn when creating objectName");
        }
        if( onInNotif == null) {
            // Should never happen
            logger.severe("onInNotif should never be null, discarding notif");
            return;
        }
        // Notifications for names with no registered listeners are ignored.
        if( listenerTable.containsKey(onInNotif) == true) {
            Notification newNotif=null;
            ArrayList listeners2;
            synchronized(listenerTable) {
              
                // The listeners are called even in case of exception or if cannot build AttributeChangeNotification
                listeners2 = getCopy((ArrayList)listenerTable.get(onInNotif));
                // Unless a conversion below succeeds, listeners receive the original notification
                // unchanged.
                newNotif = notif;

                // Build a notification adapted to the user objectName and attribute
                if (notif.getType().equals("jmx.attribute.change") == true) {

                    // Expects every notification typed jmx.attribute.change to be an
                    // AttributeChangeNotification, since only the type string is checked before
                    // the cast.
                    AttributeChangeNotification noti = (AttributeChangeNotification)notif;
                    String attr = noti.getAttributeName();
                    String attrType = noti.getAttributeType();

                    // We need to check the attribute type for this type
                    String type  = onInNotif.getKeyProperty("type");
                    Class cl = (Class)MfSupportedCreationClassName.CMMSupportedCreationClassName.get(type);
                    if (cl != null) {
                        Method[] meths = cl.getMethods();
                        for ( int i = 0; i < meths.length; i++) {
                            Method meth = meths[i];
                            String methName = meth.getName();
                            Class retType = meth.getReturnType();
                            // Only getX or isX accessors named exactly after the attribute count
                            // here, unlike treatSpecialAttributes, which also accepts setX. The
                            // accessor's return type drives handleAttribute for both the old and
                            // the new value; for a getter returning java.util.Date, Long
                            // milliseconds become Dates.
                            if (    (methName.equals("get" + attr) == true)
                                ||  (methName.equals("is" + attr) == true) ) {
                                Object oldValue;
                                Object newValue;
                                try {
                                    oldValue = handleAttribute(attr, noti.getOldValue(), retType, onInNotif );
                                    newValue = handleAttribute(attr, noti.getNewValue(), retType, onInNotif );

                                    // The new notification will be sent to user's listeners
                                    newNotif = new AttributeChangeNotification(
                                                    noti.getSource(),
                                                    noti.getSequenceNumber(),
                                                    noti.getTimeStamp(),
                                                    noti.getMessage(),
                                                    attr, retType.getName(),
                                                    oldValue, newValue);
                                    // The first matching accessor ends the search.
                                    break;
                                } catch (Exception e) {
                                    logger.severe("Got exception trying to create a new AttributeChangeException, casting attributes into " + retType.getName() );
                                    logger.throwing(this.getClass().getName(),"handleNotification", e);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Listeners are called on the copy after the lock is released, so a listener may
            // register more listeners without blocking, and those receive only later
            // notifications.
            logger.finer("nb listeners registered " + listeners2.size() );
            for(int i=0;i<listeners2.size();i++) {
                NotificationListener listener = (NotificationListener) listeners2.get(i);
                // An exception thrown by a listener propagates out of this method, and the
                // remaining listeners in the copy are not called.
                listener.handleNotification(newNotif,object);
            }
        }
        logger.exiting("MfBeepExtendedConnectorClient","handleNotification");
    }

    /**
     * Shallow copy of a listener list, so that dispatch can run outside the table lock. Each
     * element is cast to NotificationListener, so a non-listener entry fails here rather than
     * during dispatch.
     */
    private ArrayList getCopy(ArrayList inList) {
        
        ArrayList outList = new ArrayList();

        for (int i=0; i<inList.size(); i++) {
            outList.add( (NotificationListener) inList.get(i) );
        }
        return outList;
    }

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError
     */
    static Class classForName(String className) {
        
        // Because NoClassDefFoundError is an Error, it passes through the catch (Exception) blocks
        // in handleAttribute and invoke instead of being logged there.
        try {
            Class cl = Class.forName(className );
            return cl;
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
    /**
     * Lazily filled caches of relation classes, one per code in getClassFromRelationType. Each is
     * null until its code is first looked up, and being static they are shared by every client
     * instance.
     */
    static Class classCMM_ActiveConnection;
    static Class classCMM_ApplicationSystemDependency;
    static Class classCMM_ApplicationSystemHierarchy;
    static Class classCMM_ApplicationSystemLogicalComponent;
    static Class classCMM_ApplicationSystemSoftwareFeature;
    static Class classCMM_AssociatedAppSystemOverviewStatistics;
    static Class classCMM_AssociatedDatabaseSystem;
    static Class classCMM_ElementSettingData;
    static Class classCMM_ElementStatisticalData;
    static Class classCMM_HostedAccessPoint;
    static Class classCMM_HostedService;
    static Class classCMM_J2eeApplicationHostedOnServer;
    static Class classCMM_J2eeApplicationModule;
    static Class classCMM_J2eeConnectionFactoryAvailableToJCAResource;
    static Class classCMM_J2eeEJBInModule;
    static Class classCMM_J2eeJCAConnectionFactoryManagedConnectionFactory;
    static Class classCMM_J2eeJCAConnectionPools;
    static Class classCMM_J2eeJCANonpooledConnections;
    static Class classCMM_J2eeJDBCConnectionPools;
    static Class classCMM_J2eeJDBCDataSourceDriver;
    static Class classCMM_J2eeJDBCNonpooledConnections;
    static Class classCMM_J2eeJDBCResourceUsesDataSource;
    static Class classCMM_J2eeJMSConnectionSessions;
    static Class classCMM_J2eeJMSSessionConsumers;
    static Class classCMM_J2eeJMSSessionProducers;
    static Class classCMM_J2eeJMSStatConnections;
    static Class classCMM_J2eeResourceAdapterInModule;
    static Class classCMM_J2eeResourceOnServer;
    static Class classCMM_J2eeServletInModule;
    static Class classCMM_RelatedStatisticalData;
    static Class classCMM_ResourceOfSystem;
    static Class classCMM_SAPSAPDependency;
    static Class classCMM_ScopedSetting;
    static Class classCMM_ServiceAccessBySAP;
    static Class classCMM_ServiceAvailableToDatabase;
    static Class classCMM_ServiceComponent;
    static Class classCMM_ServiceLogicalComponent;
    static Class classCMM_ServiceProcess;
    static Class classCMM_ServiceResource;
    static Class classCMM_ServiceSAPDependency;
    static Class classCMM_ServiceServiceDependency;
    static Class classCMM_UseOfLog;
    static Class classCMM_ApplicationInDomain;
    static Class classCMM_ClusterServiceAccessBySAP;
    static Class classCMM_ComputerSystemNetworkPort;
    static Class classCMM_ComputerSystemProcessor;
    static Class classCMM_ContainedDomain;
    static Class classCMM_ElementCapabilities;
    static Class classCMM_HostedClusterSAP;
    static Class classCMM_HostedClusterService;
    static Class classCMM_HostedFileSystem;
    static Class classCMM_HostingCS;
    static Class classCMM_InstallLocation;
    static Class classCMM_InstalledOS;
    static Class classCMM_J2eeModuleUsesJVM;
    static Class classCMM_J2eeServerInCluster;
    static Class classCMM_J2eeServerInDomain;
    static Class classCMM_J2eeServerUsesJVM;
    static Class classCMM_OSJVM;
    static Class classCMM_OSProcess;
    static Class classCMM_ParticipatingCS;
    static Class classCMM_RunningApplication;
    static Class classCMM_RunningOS;
    static Class classCMM_ServiceUsesJVM;
    static Class classCMM_SystemPartition;
    /**
     * Cached CompositeData interface class, loaded on first use by handleAttribute for its
     * return-type test.
     */
    static Class classJavaxManagementOpenmbeanCompositeData;
}
