/*
 * Builds one RelationType per CMM relation interface and keeps them all in a shared map keyed by
 * the interface's Class. When the class loads, it fills the map from the class-name table and then
 * resolves the named constants from that map. getRelationType returns the stored instance, or
 * registers a new one for an interface the table lacks, and readResolve sends deserialized copies
 * through the same lookup. Each type takes its short name and its source minimum from the
 * interface's simple name; the minimum is 1 when any containment word occurs in that name.
 * isOfType matches a name against the interface and, recursively, every interface it extends.
 */
package com.sun.mfwk.relations;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A type of relation, named after its CMM relation interface (e.g. CMM_OSJVM). A relation type
 * also answers to the names of the interfaces its interface extends, so a CMM_ElementCapabilities
 * relation is found under "CIM_ElementCapabilities" too. Containment types (a destination that
 * exists only inside its source, such as statistics, settings and capabilities of an element)
 * require at least one source.
 */
public class RelationType implements Serializable {

    /**
     * Fully qualified interface names, each loaded by Class.forName when the class initializes. A
     * name that cannot be loaded fails that initialization, so every entry here must exist on the
     * class path.
     */
    private static final String[] RELATION_CLASSES = {
        "com.sun.cmm.relations.CMM_ActiveConnection",
        "com.sun.cmm.relations.CMM_ApplicationInDomain",
        "com.sun.cmm.relations.CMM_ApplicationSystemDependency",
        "com.sun.cmm.relations.CMM_ApplicationSystemHierarchy",
        "com.sun.cmm.relations.CMM_ApplicationSystemLogicalComponent",
        "com.sun.cmm.relations.CMM_ApplicationSystemSoftwareFeature",
        "com.sun.cmm.relations.CMM_AssociatedAppSystemOverviewStatistics",
        "com.sun.cmm.relations.CMM_AssociatedDatabaseSystem",
        "com.sun.cmm.relations.CMM_ClusterServiceAccessBySAP",
        "com.sun.cmm.relations.CMM_ComputerSystemNetworkPort",
        "com.sun.cmm.relations.CMM_ComputerSystemProcessor",
        "com.sun.cmm.relations.CMM_ContainedDomain",
        "com.sun.cmm.relations.CMM_ElementCapabilities",
        "com.sun.cmm.relations.CMM_ElementSettingData",
        "com.sun.cmm.relations.CMM_ElementStatisticalData",
        "com.sun.cmm.relations.CMM_HostedAccessPoint",
        "com.sun.cmm.relations.CMM_HostedClusterSAP",
        "com.sun.cmm.relations.CMM_HostedClusterService",
        "com.sun.cmm.relations.CMM_HostedFileSystem",
        "com.sun.cmm.relations.CMM_HostedService",
        "com.sun.cmm.relations.CMM_HostingCS",
        "com.sun.cmm.relations.CMM_InstallLocation",
        "com.sun.cmm.relations.CMM_InstalledOS",
        "com.sun.cmm.relations.CMM_LogicalComponentHierarchy",
        "com.sun.cmm.relations.CMM_OSJVM",
        "com.sun.cmm.relations.CMM_OSProcess",
        "com.sun.cmm.relations.CMM_ParticipatingCS",
        "com.sun.cmm.relations.CMM_RelatedStatisticalData",
        "com.sun.cmm.relations.CMM_ResourceOfSystem",
        "com.sun.cmm.relations.CMM_RunningApplication",
        "com.sun.cmm.relations.CMM_RunningOS",
        "com.sun.cmm.relations.CMM_SAPSAPDependency",
        "com.sun.cmm.relations.CMM_ScopedSetting",
        "com.sun.cmm.relations.CMM_ServiceAccessBySAP",
        "com.sun.cmm.relations.CMM_ServiceAvailableToDatabase",
        "com.sun.cmm.relations.CMM_ServiceComponent",
        "com.sun.cmm.relations.CMM_ServiceLogicalComponent",
        "com.sun.cmm.relations.CMM_ServiceProcess",
        "com.sun.cmm.relations.CMM_ServiceResource",
        "com.sun.cmm.relations.CMM_ServiceSAPDependency",
        "com.sun.cmm.relations.CMM_ServiceServiceDependency",
        "com.sun.cmm.relations.CMM_ServiceUsesJVM",
        "com.sun.cmm.relations.CMM_SystemPartition",
        "com.sun.cmm.relations.CMM_UseOfLog",
        "com.sun.cmm.relations.j2ee.CMM_J2eeApplicationHostedOnCluster",
        "com.sun.cmm.relations.j2ee.CMM_J2eeApplicationHostedOnServer",
        "com.sun.cmm.relations.j2ee.CMM_J2eeApplicationModule",
        "com.sun.cmm.relations.j2ee.CMM_J2eeClusterInDomain",
        "com.sun.cmm.relations.j2ee.CMM_J2eeConnectionFactoryAvailableToJCAResource",
        "com.sun.cmm.relations.j2ee.CMM_J2eeEJBInModule",
        "com.sun.cmm.relations.j2ee.CMM_J2eeJCAConnectionFactoryManagedConnectionFactory",
        "com.sun.cmm.relations.j2ee.CMM_J2eeJCAConnectionPools",
        "com.sun.cmm.relations.j2ee.CMM_J2eeJCANonpooledConnections",
        "com.sun.cmm.relations.j2ee.CMM_J2eeJDBCConnectionPools",
        "com.sun.cmm.relations.j2ee.CMM_J2eeJDBCDataSourceDriver",
        "com.sun.cmm.relations.j2ee.CMM_J2eeJDBCNonpooledConnections",
        "com.sun.cmm.relations.j2ee.CMM_J2eeJDBCResourceUsesDataSource",
        "com.sun.cmm.relations.j2ee.CMM_J2eeJMSConnectionSessions",
        "com.sun.cmm.relations.j2ee.CMM_J2eeJMSSessionConsumers",
        "com.sun.cmm.relations.j2ee.CMM_J2eeJMSSessionProducers",
        "com.sun.cmm.relations.j2ee.CMM_J2eeJMSStatConnections",
        "com.sun.cmm.relations.j2ee.CMM_J2eeMethodOfEJB",
        "com.sun.cmm.relations.j2ee.CMM_J2eeModuleHostedOnCluster",
        "com.sun.cmm.relations.j2ee.CMM_J2eeModuleHostedOnServer",
        "com.sun.cmm.relations.j2ee.CMM_J2eeModuleUsesJVM",
        "com.sun.cmm.relations.j2ee.CMM_J2eeResourceAdapterInModule",
        "com.sun.cmm.relations.j2ee.CMM_J2eeResourceOnCluster",
        "com.sun.cmm.relations.j2ee.CMM_J2eeResourceOnServer",
        "com.sun.cmm.relations.j2ee.CMM_J2eeServerInCluster",
        "com.sun.cmm.relations.j2ee.CMM_J2eeServerInDomain",
        "com.sun.cmm.relations.j2ee.CMM_J2eeServerUsesJVM",
        "com.sun.cmm.relations.j2ee.CMM_J2eeServletInModule",
    };

    /**
     * Substrings, not whole words, tested against the simple type name in the constructor.
     * CMM_HostedService holds "Hosted" and gets a source minimum of 1, and CMM_ServiceComponent
     * and CMM_ApplicationSystemLogicalComponent both hold "Component". CMM_HostingCS and
     * CMM_ActiveConnection (singular, so "Connections" misses) keep 0. Adding a word here can
     * therefore change any type whose name merely contains it.
     */
    private static final String[] CONTAINMENT_WORDS = {
        "Hosted",
        "Element",
        "ScopedSetting",
        "RelatedStatistical",
        "Component",
        "ResourceOf",
        "InModule",
        "OnServer",
        "InCluster",
        "InDomain",
        "Sessions",
        "Consumers",
        "Producers",
        "Connections",
        "Pools",
        "ContainedDomain",
        "MethodOf",
        "Hierarchy",
        "OSProcess",
        "OSJVM",
        "InstalledOS",
        "RunningOS",
        "Partition",
        "ComputerSystemProcessor",
        "ComputerSystemNetworkPort",
        "InstallLocation",
        "UseOfLog",
    };

    /** Map&lt;relation interface, RelationType&gt; of every supported relation type. */
    public static final Map supportedRelationTypes = new HashMap();

    static {
        // Static initializers run in textual order, so the map declared above is already built
        // when this loop registers; declaring it below this block would leave it null here.
        for (int i = 0; i < RELATION_CLASSES.length; i++) {
            try {
                register(Class.forName(RELATION_CLASSES[i]));
            } catch (ClassNotFoundException e) {
                // Thrown from a static initializer, this aborts class initialization, so the class
                // becomes unusable instead of running with a partial table.
                throw new IllegalStateException(e.getMessage());
            }
        }
    }

    /**
     * These run after the loop, so each forName finds the entry the loop stored and returns that
     * same instance; a loadable interface missing from the table would be registered here instead.
     */
    public static final RelationType CMM_ElementStatisticalData = forName("com.sun.cmm.relations.CMM_ElementStatisticalData");
    public static final RelationType CMM_ElementCapabilities = forName("com.sun.cmm.relations.CMM_ElementCapabilities");
    public static final RelationType CMM_ElementSettingData = forName("com.sun.cmm.relations.CMM_ElementSettingData");
    public static final RelationType CMM_RelatedStatisticalData = forName("com.sun.cmm.relations.CMM_RelatedStatisticalData");
    public static final RelationType CMM_ScopedSetting = forName("com.sun.cmm.relations.CMM_ScopedSetting");
    public static final RelationType CMM_UseOfLog = forName("com.sun.cmm.relations.CMM_UseOfLog");
    public static final RelationType CMM_OSJVM = forName("com.sun.cmm.relations.CMM_OSJVM");
    public static final RelationType CMM_OSProcess = forName("com.sun.cmm.relations.CMM_OSProcess");
    public static final RelationType CMM_RunningApplication = forName("com.sun.cmm.relations.CMM_RunningApplication");
    public static final RelationType CMM_InstallLocation = forName("com.sun.cmm.relations.CMM_InstallLocation");
    public static final RelationType CMM_InstalledOS = forName("com.sun.cmm.relations.CMM_InstalledOS");
    public static final RelationType CMM_RunningOS = forName("com.sun.cmm.relations.CMM_RunningOS");
    public static final RelationType CMM_ServiceUsesJVM = forName("com.sun.cmm.relations.CMM_ServiceUsesJVM");

    /**
     * The key under which this type sits in supportedRelationTypes, and the starting point of the
     * isOfType search.
     */
    private final Class relationClass;
    /**
     * The simple name, read only by toString; isOfType takes names from the Class objects instead.
     */
    private final String relationTypeName;
    /**
     * Both ends are built with no referenced class and -1 as maximum; only the source minimum
     * varies, being 0 or 1.
     */
    private final RoleInfo sourceRoleInfo;
    private final RoleInfo destinationRoleInfo;

    /**
     * Reachable only through register, so outside code gets instances from the map alone. The type
     * name is the text after the last dot: com.sun.cmm.relations.CMM_OSJVM gives CMM_OSJVM, and a
     * name with no dot is kept whole because lastIndexOf returns -1.
     */
    private RelationType(Class relationClass) {
        this.relationClass = relationClass;
        String name = relationClass.getName();
        this.relationTypeName = name.substring(name.lastIndexOf('.') + 1);
        int minSource = 0;
        // The loop keeps scanning after a hit, which does not change the result: any matching word
        // gives 1, none gives 0.
        for (int i = 0; i < CONTAINMENT_WORDS.length; i++) {
            if (relationTypeName.indexOf(CONTAINMENT_WORDS[i]) >= 0) {
                minSource = 1;
            }
        }
        this.sourceRoleInfo = new RoleInfo(null, minSource, -1);
        this.destinationRoleInfo = new RoleInfo(null, 0, -1);
    }

    /**
     * put replaces whatever was stored for the class, so callers other than the class-loading loop
     * go through getRelationType, which registers only when the class is absent.
     */
    private static RelationType register(Class relationClass) {
        RelationType type = new RelationType(relationClass);
        supportedRelationTypes.put(relationClass, type);
        return type;
    }

    /**
     * Resolves through getRelationType, so it returns the registered instance rather than a new
     * one; an unloadable name ends class initialization just as in the loop.
     */
    private static RelationType forName(String className) {
        try {
            return getRelationType(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /** The type of the given relation interface, registered on first use when not yet known. */
    public static synchronized RelationType getRelationType(Class relationClass) {
        // The lock makes the lookup and the possible register a single step, so two threads asking
        // for the same unknown interface share one instance.
        RelationType type = (RelationType) supportedRelationTypes.get(relationClass);
        return (type != null) ? type : register(relationClass);
    }

    public Class getRelationClass() { return relationClass; }
    /** The relation interface that names this type (e.g. CMM_OSJVM.class). */
    public Class getRelationTypeName() { return relationClass; }
    public RoleInfo getSourceRoleInfo() { return sourceRoleInfo; }
    public RoleInfo getDestinationRoleInfo() { return destinationRoleInfo; }

    /** Whether the type is named so, directly or through an interface it extends. */
    public boolean isOfType(String typeName) {
        // Matching uses simple names only, so a typeName that includes a package never matches.
        return isNamed(relationClass, typeName);
    }

    /**
     * Depth-first: it tests c's own simple name, then each directly extended interface in turn,
     * and returns at the first hit. For the CMM_OSJVM type, isOfType("CMM_OSJVM") succeeds at
     * once; any other name is sought through the extended interfaces down to ones that extend
     * nothing, which return false.
     */
    private static boolean isNamed(Class c, String typeName) {
        String name = c.getName();
        if (name.substring(name.lastIndexOf('.') + 1).equals(typeName)) {
            return true;
        }
        Class[] supers = c.getInterfaces();
        for (int i = 0; i < supers.length; i++) {
            if (isNamed(supers[i], typeName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deserialization swaps the instance just read for the one registered for the same interface,
     * registering it first if this JVM has not yet done so. This makes deserialized types compare
     * equal with == to the constants.
     */
    private Object readResolve() {
        return getRelationType(relationClass);
    }

    public String toString() {
        return relationTypeName;
    }
}
