/*
 * Defines the fixed set of relation types that a managed element server can create, as a typesafe
 * enumeration. Each type is a single shared instance held in a public constant and carries only
 * its name. Since the constructor is private, these constants are the only instances, so callers
 * can compare types with == and use them as map keys without an equals override.
 */
package com.sun.mfwk.instrum.server;

/**
 * The types of relations a managed element server creates between managed elements (one per CMM relation).
 */
public final class MfRelationType {

    /**
     * Each constant's name string repeats its field name exactly. Adding a relation type means
     * adding a constant here with the same convention, so that its toString value lines up with
     * the field.
     */
    public static final MfRelationType CMM_HOSTED_SERVICE = new MfRelationType("CMM_HOSTED_SERVICE");
    public static final MfRelationType CMM_HOSTED_ACCESS_POINT = new MfRelationType("CMM_HOSTED_ACCESS_POINT");
    public static final MfRelationType CMM_RESOURCE_OF_SYSTEM = new MfRelationType("CMM_RESOURCE_OF_SYSTEM");
    public static final MfRelationType CMM_APPLICATION_SYSTEM_LOGICAL_COMPONENT = new MfRelationType("CMM_APPLICATION_SYSTEM_LOGICAL_COMPONENT");
    public static final MfRelationType CMM_APPLICATION_SYSTEM_HIERARCHY = new MfRelationType("CMM_APPLICATION_SYSTEM_HIERARCHY");
    public static final MfRelationType CMM_APPLICATION_SYSTEM_DEPENDENCY = new MfRelationType("CMM_APPLICATION_SYSTEM_DEPENDENCY");
    public static final MfRelationType CMM_APPLICATION_SYSTEM_SOFTWARE_FEATURE = new MfRelationType("CMM_APPLICATION_SYSTEM_SOFTWARE_FEATURE");
    public static final MfRelationType CMM_SERVICE_COMPONENT = new MfRelationType("CMM_SERVICE_COMPONENT");
    public static final MfRelationType CMM_SERVICE_SAP_DEPENDENCY = new MfRelationType("CMM_SERVICE_SAP_DEPENDENCY");
    public static final MfRelationType CMM_SERVICE_SERVICE_DEPENDENCY = new MfRelationType("CMM_SERVICE_SERVICE_DEPENDENCY");
    public static final MfRelationType CMM_SERVICE_ACCESS_BY_SAP = new MfRelationType("CMM_SERVICE_ACCESS_BY_SAP");
    public static final MfRelationType CMM_SERVICE_LOGICAL_COMPONENT = new MfRelationType("CMM_SERVICE_LOGICAL_COMPONENT");
    public static final MfRelationType CMM_SERVICE_RESOURCE = new MfRelationType("CMM_SERVICE_RESOURCE");
    /**
     * The general CMM relations run from here through CMM_SERVICE_AVAILABLE_TO_DATABASE. The
     * J2EE-specific ones follow, and the last three are again general.
     */
    public static final MfRelationType CMM_ACTIVE_CONNECTION = new MfRelationType("CMM_ACTIVE_CONNECTION");
    public static final MfRelationType CMM_SAP_SAP_DEPENDENCY = new MfRelationType("CMM_SAP_SAP_DEPENDENCY");
    public static final MfRelationType CMM_APPLICATION_IN_DOMAIN = new MfRelationType("CMM_APPLICATION_IN_DOMAIN");
    public static final MfRelationType CMM_SCOPED_SETTING = new MfRelationType("CMM_SCOPED_SETTING");
    public static final MfRelationType CMM_ELEMENT_STATISTICAL_DATA = new MfRelationType("CMM_ELEMENT_STATISTICAL_DATA");
    public static final MfRelationType CMM_USE_OF_LOG = new MfRelationType("CMM_USE_OF_LOG");
    public static final MfRelationType CMM_RELATED_STATISTICAL_DATA = new MfRelationType("CMM_RELATED_STATISTICAL_DATA");
    public static final MfRelationType CMM_ASSOCIATED_APPSYSTEM_OVERVIEW_STATISTICS = new MfRelationType("CMM_ASSOCIATED_APPSYSTEM_OVERVIEW_STATISTICS");
    public static final MfRelationType CMM_ASSOCIATED_DATABASE_SYSTEM = new MfRelationType("CMM_ASSOCIATED_DATABASE_SYSTEM");
    public static final MfRelationType CMM_SERVICE_AVAILABLE_TO_DATABASE = new MfRelationType("CMM_SERVICE_AVAILABLE_TO_DATABASE");
    /**
     * These J2EE relation types use the same CMM_ naming. They differ only in name; nothing in
     * this class groups them or treats them differently.
     */
    public static final MfRelationType CMM_J2EE_APPLICATION_HOSTED_ON_SERVER = new MfRelationType("CMM_J2EE_APPLICATION_HOSTED_ON_SERVER");
    public static final MfRelationType CMM_J2EE_APPLICATION_MODULE = new MfRelationType("CMM_J2EE_APPLICATION_MODULE");
    public static final MfRelationType CMM_J2EE_CONNECTION_FACTORY_AVAILABLE_TO_JCA_RESOURCE = new MfRelationType("CMM_J2EE_CONNECTION_FACTORY_AVAILABLE_TO_JCA_RESOURCE");
    public static final MfRelationType CMM_J2EE_EJB_IN_MODULE = new MfRelationType("CMM_J2EE_EJB_IN_MODULE");
    public static final MfRelationType CMM_J2EE_JCA_CONNECTION_FACTORY_MANAGED_CONNECTION_FACTORY = new MfRelationType("CMM_J2EE_JCA_CONNECTION_FACTORY_MANAGED_CONNECTION_FACTORY");
    public static final MfRelationType CMM_J2EE_JCA_CONNECTION_POOLS = new MfRelationType("CMM_J2EE_JCA_CONNECTION_POOLS");
    public static final MfRelationType CMM_J2EE_JCA_NON_POOLED_CONNECTIONS = new MfRelationType("CMM_J2EE_JCA_NON_POOLED_CONNECTIONS");
    public static final MfRelationType CMM_J2EE_JDBC_CONNECTION_POOLS = new MfRelationType("CMM_J2EE_JDBC_CONNECTION_POOLS");
    public static final MfRelationType CMM_J2EE_JDBC_DATA_SOURCE_DRIVER = new MfRelationType("CMM_J2EE_JDBC_DATA_SOURCE_DRIVER");
    public static final MfRelationType CMM_J2EE_JDBC_NON_POOLED_CONNECTIONS = new MfRelationType("CMM_J2EE_JDBC_NON_POOLED_CONNECTIONS");
    public static final MfRelationType CMM_J2EE_JDBC_RESOURCE_USES_DATA_SOURCE = new MfRelationType("CMM_J2EE_JDBC_RESOURCE_USES_DATA_SOURCE");
    public static final MfRelationType CMM_J2EE_JMS_CONNECTION_SESSIONS = new MfRelationType("CMM_J2EE_JMS_CONNECTION_SESSIONS");
    public static final MfRelationType CMM_J2EE_JMS_SESSION_CONSUMERS = new MfRelationType("CMM_J2EE_JMS_SESSION_CONSUMERS");
    public static final MfRelationType CMM_J2EE_JMS_SESSION_PRODUCERS = new MfRelationType("CMM_J2EE_JMS_SESSION_PRODUCERS");
    public static final MfRelationType CMM_J2EE_JMS_STAT_CONNECTIONS = new MfRelationType("CMM_J2EE_JMS_STAT_CONNECTIONS");
    public static final MfRelationType CMM_J2EE_RESOURCE_ADAPTER_IN_MODULE = new MfRelationType("CMM_J2EE_RESOURCE_ADAPTER_IN_MODULE");
    public static final MfRelationType CMM_J2EE_RESOURCE_ON_SERVER = new MfRelationType("CMM_J2EE_RESOURCE_ON_SERVER");
    public static final MfRelationType CMM_J2EE_SERVLET_IN_MODULE = new MfRelationType("CMM_J2EE_SERVLET_IN_MODULE");
    public static final MfRelationType CMM_J2EE_SERVER_IN_DOMAIN = new MfRelationType("CMM_J2EE_SERVER_IN_DOMAIN");
    public static final MfRelationType CMM_J2EE_SERVER_IN_CLUSTER = new MfRelationType("CMM_J2EE_SERVER_IN_CLUSTER");
    /**
     * These types are declared after the J2EE block. Declaration order has no effect, since no
     * code here or in the service iterates the constants or relies on their position.
     */
    public static final MfRelationType CMM_SERVICE_PROCESS = new MfRelationType("CMM_SERVICE_PROCESS");
    public static final MfRelationType CMM_LOGICAL_COMPONENT_HIERARCHY = new MfRelationType("CMM_LOGICAL_COMPONENT_HIERARCHY");
    public static final MfRelationType CMM_SERVICE_USES_JVM = new MfRelationType("CMM_SERVICE_USES_JVM");

    /**
     * This is the only state of a type and it never changes after construction. Two types are
     * distinct objects even if they had equal names, because identity rather than this string
     * distinguishes them.
     */
    private final String name;

    /**
     * The constructor is private so that no instance exists beyond the constants above. This is
     * what keeps == comparison between relation types reliable.
     */
    private MfRelationType(String name) {
        this.name = name;
    }

    /** The type's name, e.g. "CMM_HOSTED_SERVICE" (the key of a property that overrides its instrumentation class). */
    public String toString() {
        // The name is returned unchanged, so a type prints as its constant's name when it is
        // concatenated into messages, such as MfRelationInfoImpl's toString.
        return name;
    }
}
