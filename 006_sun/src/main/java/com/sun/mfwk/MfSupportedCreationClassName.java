/*
 * Fills two public lookup tables once, in the static initialiser, with the CMM interfaces listed
 * there. add keys the first map by the text after the last dot of a class's name and the second
 * map by the Class object itself. Class initialisation finishes the block before other code can
 * read the maps. Afterwards they are plain mutable HashMaps with no synchronisation, so any caller
 * can change them.
 */
package com.sun.mfwk;

import java.util.HashMap;
import java.util.Map;

/**
 * The CMM classes the framework supports: CMMSupportedCreationClassName maps each creation class
 * name (the simple name of a CMM interface) to its interface, and CMMSupportedRegisteredClassName
 * tells for each interface whether its MBeans are registered in the MBean server.
 */
public class MfSupportedCreationClassName {

    /**
     * Keys are simple names such as "CMM_JVM". Two interfaces with the same simple name in
     * different packages would share one key, and the later add would replace the earlier.
     */
    public static final Map CMMSupportedCreationClassName = new HashMap();
    /**
     * Every entry added here maps to Boolean.TRUE; a class that is not listed gives null, not
     * Boolean.FALSE.
     */
    public static final Map CMMSupportedRegisteredClassName = new HashMap();

    /**
     * Both puts run for each class, so the two maps always hold the same set of interfaces as long
     * as only add fills them.
     */
    private static void add(Class clazz) {
        String name = clazz.getName();
        // Example: "com.sun.cmm.statistics.CMM_JVMStats" has its last dot just before "CMM", and
        // the index after it yields "CMM_JVMStats". A class in the default package gives -1 + 1 =
        // 0, which keeps the whole name. A nested class keeps its "Outer$Inner" form, because
        // getName separates nested classes with '$'.
        CMMSupportedCreationClassName.put(name.substring(name.lastIndexOf('.') + 1), clazz);
        // The key is the Class object, so the same interface loaded by two class loaders yields
        // two separate entries.
        CMMSupportedRegisteredClassName.put(clazz, Boolean.TRUE);
    }

    static {
        // The calls are sorted by simple name in character-code order (upper case before lower
        // case, hence CMM_AMMessageLog before CMM_AdminDomain). Each class literal must resolve at
        // run time. If a listed interface is missing from the classpath, NoClassDefFoundError
        // leaves this initialiser and the class is unusable from then on.
        add(com.sun.cmm.CMM_AMMessageLog.class);
        add(com.sun.cmm.CMM_AdminDomain.class);
        add(com.sun.cmm.CMM_ApplicationSystem.class);
        add(com.sun.cmm.settings.CMM_ApplicationSystemSetting.class);
        add(com.sun.cmm.statistics.CMM_ApplicationSystemStats.class);
        add(com.sun.cmm.CMM_Capabilities.class);
        add(com.sun.cmm.CMM_Cluster.class);
        add(com.sun.cmm.CMM_ClusteringSAP.class);
        add(com.sun.cmm.CMM_ClusteringService.class);
        add(com.sun.cmm.CMM_CommonDatabase.class);
        add(com.sun.cmm.statistics.CMM_CommonDatabaseStats.class);
        add(com.sun.cmm.CMM_DatabaseService.class);
        add(com.sun.cmm.CMM_EthernetPort.class);
        add(com.sun.cmm.statistics.CMM_EthernetPortStats.class);
        add(com.sun.cmm.CMM_HPUXComputerSystem.class);
        add(com.sun.cmm.CMM_HPUXOperatingSystem.class);
        add(com.sun.cmm.CMM_InstalledProduct.class);
        add(com.sun.cmm.j2ee.CMM_J2eeApplication.class);
        add(com.sun.cmm.j2ee.CMM_J2eeCluster.class);
        add(com.sun.cmm.statistics.j2ee.CMM_J2eeConnectionPoolStats.class);
        add(com.sun.cmm.statistics.j2ee.CMM_J2eeConnectionStats.class);
        add(com.sun.cmm.j2ee.CMM_J2eeDomain.class);
        add(com.sun.cmm.j2ee.CMM_J2eeEJBMethod.class);
        add(com.sun.cmm.j2ee.CMM_J2eeEJBModule.class);
        add(com.sun.cmm.j2ee.CMM_J2eeJCAConnectionFactory.class);
        add(com.sun.cmm.j2ee.CMM_J2eeJCAManagedConnectionFactory.class);
        add(com.sun.cmm.statistics.j2ee.CMM_J2eeJCAStats.class);
        add(com.sun.cmm.j2ee.CMM_J2eeJDBCDataSource.class);
        add(com.sun.cmm.j2ee.CMM_J2eeJDBCDriver.class);
        add(com.sun.cmm.j2ee.CMM_J2eeJDBCResource.class);
        add(com.sun.cmm.statistics.j2ee.CMM_J2eeJDBCStats.class);
        add(com.sun.cmm.statistics.j2ee.CMM_J2eeJMSConnectionStats.class);
        add(com.sun.cmm.statistics.j2ee.CMM_J2eeJMSConsumerStats.class);
        add(com.sun.cmm.statistics.j2ee.CMM_J2eeJMSProducerStats.class);
        add(com.sun.cmm.statistics.j2ee.CMM_J2eeJMSSessionStats.class);
        add(com.sun.cmm.statistics.j2ee.CMM_J2eeJMSStats.class);
        add(com.sun.cmm.j2ee.CMM_J2eeModule.class);
        add(com.sun.cmm.j2ee.CMM_J2eeResourceAdapterModule.class);
        add(com.sun.cmm.j2ee.CMM_J2eeServer.class);
        add(com.sun.cmm.j2ee.CMM_J2eeWebModule.class);
        add(com.sun.cmm.CMM_JVM.class);
        add(com.sun.cmm.statistics.CMM_JVMJSR174ExtStats.class);
        add(com.sun.cmm.settings.CMM_JVMJSR174Setting.class);
        add(com.sun.cmm.statistics.CMM_JVMJSR174Stats.class);
        add(com.sun.cmm.settings.CMM_JVMSetting.class);
        add(com.sun.cmm.statistics.CMM_JVMStats.class);
        add(com.sun.cmm.CMM_LinuxComputerSystem.class);
        add(com.sun.cmm.CMM_LinuxEthernetPort.class);
        add(com.sun.cmm.statistics.CMM_LinuxEthernetPortStats.class);
        add(com.sun.cmm.CMM_LinuxNetworkPort.class);
        add(com.sun.cmm.statistics.CMM_LinuxNetworkPortStats.class);
        add(com.sun.cmm.CMM_LinuxOperatingSystem.class);
        add(com.sun.cmm.statistics.CMM_LinuxOperatingSystemStats.class);
        add(com.sun.cmm.CMM_LinuxProcessor.class);
        add(com.sun.cmm.statistics.CMM_LinuxProcessorStats.class);
        add(com.sun.cmm.CMM_LogicalComponent.class);
        add(com.sun.cmm.statistics.CMM_MSDestinationHostsTableOutboundChannelStats.class);
        add(com.sun.cmm.statistics.CMM_MSDestinationHostsTableQueueStats.class);
        add(com.sun.cmm.CMM_MessageLog.class);
        add(com.sun.cmm.CMM_MonitoredObject.class);
        add(com.sun.cmm.CMM_NetworkPort.class);
        add(com.sun.cmm.statistics.CMM_NetworkPortStats.class);
        // CMM_Object, which CMM_MBean extends, is itself registered, so its name resolves like any
        // concrete type.
        add(com.sun.cmm.CMM_Object.class);
        add(com.sun.cmm.CMM_OperatingSystem.class);
        add(com.sun.cmm.statistics.CMM_OperatingSystemStats.class);
        add(com.sun.cmm.CMM_Processor.class);
        add(com.sun.cmm.statistics.CMM_ProcessorStats.class);
        add(com.sun.cmm.settings.CMM_SWRPoolSetting.class);
        add(com.sun.cmm.CMM_Service.class);
        add(com.sun.cmm.statistics.CMM_ServiceAccessBySAPStats.class);
        add(com.sun.cmm.statistics.CMM_ServiceStats.class);
        add(com.sun.cmm.settings.CMM_SessionPoolSetting.class);
        add(com.sun.cmm.CMM_SoftwareFeature.class);
        add(com.sun.cmm.CMM_SoftwareResource.class);
        add(com.sun.cmm.CMM_SolarisComputerSystem.class);
        add(com.sun.cmm.CMM_SolarisEthernetPort.class);
        add(com.sun.cmm.statistics.CMM_SolarisEthernetPortStats.class);
        add(com.sun.cmm.CMM_SolarisNetworkPort.class);
        add(com.sun.cmm.statistics.CMM_SolarisNetworkPortStats.class);
        add(com.sun.cmm.CMM_SolarisOperatingSystem.class);
        add(com.sun.cmm.statistics.CMM_SolarisOperatingSystemStats.class);
        add(com.sun.cmm.CMM_SolarisProcessor.class);
        add(com.sun.cmm.statistics.CMM_SolarisProcessorStats.class);
        // These two keys equal the CMM_CREATIONCLASSNAME constants
        // "CMM_SolarisProcessorSysinfoStats" and "CMM_SolarisProcessorVmStats".
        add(com.sun.cmm.statistics.CMM_SolarisProcessorSysinfoStats.class);
        add(com.sun.cmm.statistics.CMM_SolarisProcessorVmStats.class);
        // CMM_Statistic, the interface many statistics types extend, is registered under its own
        // name too.
        add(com.sun.cmm.statistics.CMM_Statistic.class);
        add(com.sun.cmm.statistics.CMM_StatisticalRuntimeOverview.class);
        add(com.sun.cmm.statistics.CMM_TransactionServiceStats.class);
        add(com.sun.cmm.CMM_UnitaryComputerSystem.class);
        add(com.sun.cmm.CMM_WindowsComputerSystem.class);
        add(com.sun.cmm.CMM_WindowsOperatingSystem.class);
        // Interfaces that are not listed, such as CMM_ThreadPoolStats or CMM_WebModuleStats, have
        // no entry in either map, so looking up their names gives null.
        add(com.sun.cmm.statistics.CMM_WindowsOperatingSystemStats.class);
    }
}
