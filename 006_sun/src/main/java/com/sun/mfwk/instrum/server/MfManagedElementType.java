/*
 * A fixed set of constants naming the kinds of managed element. The constructor is private and the
 * class final, so the public static final fields below are the only instances that can exist.
 * Callers compare types with ==, and because equals and hashCode are inherited from Object, a map
 * keyed by type also works by identity. Each constant holds a string equal to its own field
 * identifier, which toString returns. All constants are built once, in declaration order, when the
 * class is first initialized.
 */
package com.sun.mfwk.instrum.server;

/**
 * The types of managed elements a managed element server creates (one per CMM interface).
 */
public final class MfManagedElementType {

    /**
     * Adding a type means adding a constant here whose string matches its field name exactly.
     * Nothing checks that match or uniqueness, so two constants given the same string would be
     * distinct objects that print alike.
     */
    public static final MfManagedElementType CMM_APPLICATION_SYSTEM = new MfManagedElementType("CMM_APPLICATION_SYSTEM");
    /**
     * Stats and setting variants are separate constants, not modifiers of an element type. Code
     * that branches on a type must list each variant it accepts.
     */
    public static final MfManagedElementType CMM_APPLICATION_SYSTEM_STATS = new MfManagedElementType("CMM_APPLICATION_SYSTEM_STATS");
    /**
     * The RFC2605 and RFC2788 variants are further distinct instances, so a test of type ==
     * CMM_APPLICATION_SYSTEM_STATS is false for them.
     */
    public static final MfManagedElementType CMM_RFC2605_APPLICATION_SYSTEM_STATS = new MfManagedElementType("CMM_RFC2605_APPLICATION_SYSTEM_STATS");
    public static final MfManagedElementType CMM_RFC2788_APPLICATION_TABLE_STATS = new MfManagedElementType("CMM_RFC2788_APPLICATION_TABLE_STATS");
    public static final MfManagedElementType CMM_APPLICATION_SYSTEM_SETTING = new MfManagedElementType("CMM_APPLICATION_SYSTEM_SETTING");
    public static final MfManagedElementType CMM_RFC2605_APPLICATION_SYSTEM_SETTING = new MfManagedElementType("CMM_RFC2605_APPLICATION_SYSTEM_SETTING");
    public static final MfManagedElementType CMM_RFC2788_APPLICATION_SYSTEM_SETTING = new MfManagedElementType("CMM_RFC2788_APPLICATION_SYSTEM_SETTING");
    /**
     * The service types begin here, with stats and setting types declared as their own constants,
     * as in the application system group above.
     */
    public static final MfManagedElementType CMM_SERVICE = new MfManagedElementType("CMM_SERVICE");
    public static final MfManagedElementType CMM_SERVICE_ACCESS_BY_SAP_STATS = new MfManagedElementType("CMM_SERVICE_ACCESS_BY_SAP_STATS");
    public static final MfManagedElementType CMM_SERVICE_STATS = new MfManagedElementType("CMM_SERVICE_STATS");
    public static final MfManagedElementType CMM_SERVICE_SETTING = new MfManagedElementType("CMM_SERVICE_SETTING");
    /**
     * Service access URI types. The RFC2605 stats type here and the MQ and CACAO URI stats types
     * near the end are separate instances with no link to this one beyond their names.
     */
    public static final MfManagedElementType CMM_SERVICE_ACCESS_URI = new MfManagedElementType("CMM_SERVICE_ACCESS_URI");
    public static final MfManagedElementType CMM_SERVICE_ACCESS_URI_STATS = new MfManagedElementType("CMM_SERVICE_ACCESS_URI_STATS");
    public static final MfManagedElementType CMM_RFC2605_SERVICE_ACCESS_URI_STATS = new MfManagedElementType("CMM_RFC2605_SERVICE_ACCESS_URI_STATS");
    /**
     * The JDBC and LDAP remote service access point types are declared far below this one.
     * Declaration order only sets initialization order; nothing in the class indexes or iterates
     * the constants.
     */
    public static final MfManagedElementType CMM_REMOTE_SERVICE_ACCESS_POINT = new MfManagedElementType("CMM_REMOTE_SERVICE_ACCESS_POINT");
    public static final MfManagedElementType CMM_REMOTE_SERVICE_ACCESS_POINT_STATS = new MfManagedElementType("CMM_REMOTE_SERVICE_ACCESS_POINT_STATS");
    public static final MfManagedElementType CMM_RFC2605_REMOTE_SERVICE_ACCESS_POINT_STATS = new MfManagedElementType("CMM_RFC2605_REMOTE_SERVICE_ACCESS_POINT_STATS");
    public static final MfManagedElementType CMM_APPLICATION_SYSTEM_WATCHDOG_STATS = new MfManagedElementType("CMM_APPLICATION_SYSTEM_WATCHDOG_STATS");
    /**
     * Virtual server types. toString of this constant gives "CMM_VIRTUAL_SERVER", the field
     * identifier unchanged.
     */
    public static final MfManagedElementType CMM_VIRTUAL_SERVER = new MfManagedElementType("CMM_VIRTUAL_SERVER");
    public static final MfManagedElementType CMM_VIRTUAL_SERVER_WEB_MODULE_STATS = new MfManagedElementType("CMM_VIRTUAL_SERVER_WEB_MODULE_STATS");
    public static final MfManagedElementType CMM_WEB_MODULE_STATS = new MfManagedElementType("CMM_WEB_MODULE_STATS");
    public static final MfManagedElementType CMM_VIRTUAL_SERVER_SETTING = new MfManagedElementType("CMM_VIRTUAL_SERVER_SETTING");
    /**
     * Software resource types. Element, setting and stats each have their own constant, following
     * the pattern used throughout the list.
     */
    public static final MfManagedElementType CMM_SOFTWARE_RESOURCE = new MfManagedElementType("CMM_SOFTWARE_RESOURCE");
    public static final MfManagedElementType CMM_SOFTWARE_RESOURCE_SETTING = new MfManagedElementType("CMM_SOFTWARE_RESOURCE_SETTING");
    public static final MfManagedElementType CMM_SOFTWARE_RESOURCE_STATS = new MfManagedElementType("CMM_SOFTWARE_RESOURCE_STATS");
    public static final MfManagedElementType CMM_LOG = new MfManagedElementType("CMM_LOG");
    public static final MfManagedElementType CMM_LOGICAL_COMPONENT = new MfManagedElementType("CMM_LOGICAL_COMPONENT");
    public static final MfManagedElementType CMM_HTTP_RESPONSES_STATS = new MfManagedElementType("CMM_HTTP_RESPONSES_STATS");
    public static final MfManagedElementType CMM_J2EE_RESOURCE = new MfManagedElementType("CMM_J2EE_RESOURCE");
    public static final MfManagedElementType CMM_J2EE_SERVLET = new MfManagedElementType("CMM_J2EE_SERVLET");
    public static final MfManagedElementType CMM_J2EE_WEB_MODULE = new MfManagedElementType("CMM_J2EE_WEB_MODULE");
    /**
     * Queue types. CMM_QUEUE_TIMEOUT_STATS is declared before CMM_QUEUE_TIMEOUT, but this has no
     * effect because no initializer here refers to another constant.
     */
    public static final MfManagedElementType CMM_CONNECTION_QUEUE = new MfManagedElementType("CMM_CONNECTION_QUEUE");
    public static final MfManagedElementType CMM_CONNECTION_QUEUE_STATS = new MfManagedElementType("CMM_CONNECTION_QUEUE_STATS");
    public static final MfManagedElementType CMM_QUEUE_TIMEOUT_STATS = new MfManagedElementType("CMM_QUEUE_TIMEOUT_STATS");
    public static final MfManagedElementType CMM_QUEUE_TIMEOUT = new MfManagedElementType("CMM_QUEUE_TIMEOUT");
    /**
     * The CMM_SWR_ prefix is part of each string as written; for example, toString of this
     * constant returns "CMM_SWR_QUEUE".
     */
    public static final MfManagedElementType CMM_SWR_QUEUE = new MfManagedElementType("CMM_SWR_QUEUE");
    public static final MfManagedElementType CMM_SWR_QUEUE_STATS = new MfManagedElementType("CMM_SWR_QUEUE_STATS");
    public static final MfManagedElementType CMM_SWR_BUFFER = new MfManagedElementType("CMM_SWR_BUFFER");
    public static final MfManagedElementType CMM_SWR_BUFFER_STATS = new MfManagedElementType("CMM_SWR_BUFFER_STATS");
    public static final MfManagedElementType CMM_SWR_BUFFER_SETTING = new MfManagedElementType("CMM_SWR_BUFFER_SETTING");
    public static final MfManagedElementType CMM_SWR_LIMIT_SETTING = new MfManagedElementType("CMM_SWR_LIMIT_SETTING");
    public static final MfManagedElementType CMM_SWR_LIMIT_STATS = new MfManagedElementType("CMM_SWR_LIMIT_STATS");
    public static final MfManagedElementType CMM_SERVICE_ACCESS_POINT_STATS = new MfManagedElementType("CMM_SERVICE_ACCESS_POINT_STATS");
    /**
     * Cache types for DNS and file caches. Each element and its stats type are two independent
     * instances.
     */
    public static final MfManagedElementType CMM_DNS_CACHE = new MfManagedElementType("CMM_DNS_CACHE");
    public static final MfManagedElementType CMM_DNS_CACHE_STATS = new MfManagedElementType("CMM_DNS_CACHE_STATS");
    public static final MfManagedElementType CMM_FILE_CACHE = new MfManagedElementType("CMM_FILE_CACHE");
    public static final MfManagedElementType CMM_FILE_CACHE_STATS = new MfManagedElementType("CMM_FILE_CACHE_STATS");
    public static final MfManagedElementType CMM_WS_SESSION_REPLICATION = new MfManagedElementType("CMM_WS_SESSION_REPLICATION");
    public static final MfManagedElementType CMM_WS_SESSION_REPLICATION_SETTING = new MfManagedElementType("CMM_WS_SESSION_REPLICATION_SETTING");
    public static final MfManagedElementType CMM_WS_SESSION_REPLICATION_STATS = new MfManagedElementType("CMM_WS_SESSION_REPLICATION_STATS");
    public static final MfManagedElementType CMM_WS_SERVLET_CACHE_STATS = new MfManagedElementType("CMM_WS_SERVLET_CACHE_STATS");
    public static final MfManagedElementType CMM_WS_SERVLET_CACHE_SETTING = new MfManagedElementType("CMM_WS_SERVLET_CACHE_SETTING");
    public static final MfManagedElementType CMM_SWR_CACHE = new MfManagedElementType("CMM_SWR_CACHE");
    public static final MfManagedElementType CMM_SWR_CACHE_STATS = new MfManagedElementType("CMM_SWR_CACHE_STATS");
    /**
     * Pool types of several families (connection, SWR, thread and session) are spread through the
     * list, and each is its own instance.
     */
    public static final MfManagedElementType CMM_CONNECTION_POOL = new MfManagedElementType("CMM_CONNECTION_POOL");
    public static final MfManagedElementType CMM_SWR_POOL = new MfManagedElementType("CMM_SWR_POOL");
    public static final MfManagedElementType CMM_SWR_POOL_SETTING = new MfManagedElementType("CMM_SWR_POOL_SETTING");
    public static final MfManagedElementType CMM_CONNECTION_POOL_STATS = new MfManagedElementType("CMM_CONNECTION_POOL_STATS");
    public static final MfManagedElementType CMM_WS_CONNECTION_POOL_JDBC_STATS = new MfManagedElementType("CMM_WS_CONNECTION_POOL_JDBC_STATS");
    public static final MfManagedElementType CMM_SWR_POOL_STATS = new MfManagedElementType("CMM_SWR_POOL_STATS");
    /**
     * J2EE application and EJB module types. The servlet, web module and resource types appear
     * earlier, because grouping here does not follow any hierarchy.
     */
    public static final MfManagedElementType CMM_J2EE_APPLICATION = new MfManagedElementType("CMM_J2EE_APPLICATION");
    public static final MfManagedElementType CMM_J2EE_EJB_MODULE = new MfManagedElementType("CMM_J2EE_EJB_MODULE");
    /**
     * The two JVM stats constants print as "CMM_JVM_JSR174_STATS" and "CMM_JVM_JSR174EXT_STATS",
     * with EXT joined to JSR174 without an underscore.
     */
    public static final MfManagedElementType CMM_JVM = new MfManagedElementType("CMM_JVM");
    public static final MfManagedElementType CMM_JVM_JSR174_STATS = new MfManagedElementType("CMM_JVM_JSR174_STATS");
    public static final MfManagedElementType CMM_JVM_JSR174EXT_STATS = new MfManagedElementType("CMM_JVM_JSR174EXT_STATS");
    public static final MfManagedElementType CMM_KEEP_ALIVE = new MfManagedElementType("CMM_KEEP_ALIVE");
    public static final MfManagedElementType CMM_THREAD_POOL = new MfManagedElementType("CMM_THREAD_POOL");
    /**
     * Process element types for five platforms (Solaris, Unix, Windows, Linux and HPUX) come
     * first. They are followed by six stats types: one for each of those platforms plus
     * CMM_PROCESS_STATS, which has no element constant of its own.
     */
    public static final MfManagedElementType CMM_SOLARIS_PROCESS = new MfManagedElementType("CMM_SOLARIS_PROCESS");
    public static final MfManagedElementType CMM_UNIX_PROCESS = new MfManagedElementType("CMM_UNIX_PROCESS");
    public static final MfManagedElementType CMM_WINDOWS_PROCESS = new MfManagedElementType("CMM_WINDOWS_PROCESS");
    public static final MfManagedElementType CMM_LINUX_PROCESS = new MfManagedElementType("CMM_LINUX_PROCESS");
    public static final MfManagedElementType CMM_HPUX_PROCESS = new MfManagedElementType("CMM_HPUX_PROCESS");
    public static final MfManagedElementType CMM_SOLARIS_PROCESS_STATS = new MfManagedElementType("CMM_SOLARIS_PROCESS_STATS");
    public static final MfManagedElementType CMM_UNIX_PROCESS_STATS = new MfManagedElementType("CMM_UNIX_PROCESS_STATS");
    public static final MfManagedElementType CMM_PROCESS_STATS = new MfManagedElementType("CMM_PROCESS_STATS");
    public static final MfManagedElementType CMM_WINDOWS_PROCESS_STATS = new MfManagedElementType("CMM_WINDOWS_PROCESS_STATS");
    public static final MfManagedElementType CMM_LINUX_PROCESS_STATS = new MfManagedElementType("CMM_LINUX_PROCESS_STATS");
    public static final MfManagedElementType CMM_HPUX_PROCESS_STATS = new MfManagedElementType("CMM_HPUX_PROCESS_STATS");
    /**
     * Clustering types, one for the SAP and one for the service.
     */
    public static final MfManagedElementType CMM_CLUSTERING_SAP = new MfManagedElementType("CMM_CLUSTERING_SAP");
    public static final MfManagedElementType CMM_CLUSTERING_SERVICE = new MfManagedElementType("CMM_CLUSTERING_SERVICE");
    /**
     * Database-related element types. The SWR database, file, protocol end point and remote
     * interface constants that follow are also separate software resource kinds.
     */
    public static final MfManagedElementType CMM_COMMON_DATABASE = new MfManagedElementType("CMM_COMMON_DATABASE");
    public static final MfManagedElementType CMM_DATABASE_SYSTEM = new MfManagedElementType("CMM_DATABASE_SYSTEM");
    public static final MfManagedElementType CMM_SWR_DATABASE = new MfManagedElementType("CMM_SWR_DATABASE");
    public static final MfManagedElementType CMM_SWR_FILE = new MfManagedElementType("CMM_SWR_FILE");
    public static final MfManagedElementType CMM_SWR_PROTOCOL_END_POINT = new MfManagedElementType("CMM_SWR_PROTOCOL_END_POINT");
    public static final MfManagedElementType CMM_SWR_REMOTE_INTERFACE = new MfManagedElementType("CMM_SWR_REMOTE_INTERFACE");
    /**
     * A run of setting types starts here, grouped together rather than placed beside their element
     * types.
     */
    public static final MfManagedElementType CMM_COMMON_DATABASE_SETTING = new MfManagedElementType("CMM_COMMON_DATABASE_SETTING");
    public static final MfManagedElementType CMM_CONNECTION_POOL_SETTING = new MfManagedElementType("CMM_CONNECTION_POOL_SETTING");
    public static final MfManagedElementType CMM_KEEP_ALIVE_SETTING = new MfManagedElementType("CMM_KEEP_ALIVE_SETTING");
    public static final MfManagedElementType CMM_LOGICAL_COMPONENT_SETTING = new MfManagedElementType("CMM_LOGICAL_COMPONENT_SETTING");
    public static final MfManagedElementType CMM_QUEUE_TIMEOUT_SETTING = new MfManagedElementType("CMM_QUEUE_TIMEOUT_SETTING");
    public static final MfManagedElementType CMM_SWR_QUEUE_SETTING = new MfManagedElementType("CMM_SWR_QUEUE_SETTING");
    public static final MfManagedElementType CMM_SERVICE_ACCESS_URI_SETTING = new MfManagedElementType("CMM_SERVICE_ACCESS_URI_SETTING");
    public static final MfManagedElementType CMM_THREAD_POOL_SETTING = new MfManagedElementType("CMM_THREAD_POOL_SETTING");
    /**
     * A run of stats types follows the settings. CMM_SWR_CACHE_SETTING at the end of this run is a
     * setting despite its position.
     */
    public static final MfManagedElementType CMM_COMMON_DATABASE_STATS = new MfManagedElementType("CMM_COMMON_DATABASE_STATS");
    public static final MfManagedElementType CMM_DB_CACHE_STATS = new MfManagedElementType("CMM_DB_CACHE_STATS");
    public static final MfManagedElementType CMM_DATABASE_RESOURCE_STATS = new MfManagedElementType("CMM_DATABASE_RESOURCE_STATS");
    public static final MfManagedElementType CMM_DATABASE_SERVICE_STATS = new MfManagedElementType("CMM_DATABASE_SERVICE_STATS");
    public static final MfManagedElementType CMM_HTTP_LISTENER_STATS = new MfManagedElementType("CMM_HTTP_LISTENER_STATS");
    public static final MfManagedElementType CMM_KEEP_ALIVE_STATS = new MfManagedElementType("CMM_KEEP_ALIVE_STATS");
    public static final MfManagedElementType CMM_LOGICAL_COMPONENT_STATS = new MfManagedElementType("CMM_LOGICAL_COMPONENT_STATS");
    public static final MfManagedElementType CMM_SWR_ALLOCATION_STATS = new MfManagedElementType("CMM_SWR_ALLOCATION_STATS");
    public static final MfManagedElementType CMM_SWR_IO_STATS = new MfManagedElementType("CMM_SWR_IO_STATS");
    public static final MfManagedElementType CMM_SWR_USAGE_STATS = new MfManagedElementType("CMM_SWR_USAGE_STATS");
    public static final MfManagedElementType CMM_STATISTICAL_RUNTIME_OVERVIEW = new MfManagedElementType("CMM_STATISTICAL_RUNTIME_OVERVIEW");
    public static final MfManagedElementType CMM_THREAD_POOL_STATS = new MfManagedElementType("CMM_THREAD_POOL_STATS");
    public static final MfManagedElementType CMM_SWR_CACHE_SETTING = new MfManagedElementType("CMM_SWR_CACHE_SETTING");
    /**
     * Message queue types. Topic and queue destinations each have element, stats and setting
     * constants.
     */
    public static final MfManagedElementType CMM_MQ_SERVICE_ACCESS_URI_STATS = new MfManagedElementType("CMM_MQ_SERVICE_ACCESS_URI_STATS");
    public static final MfManagedElementType CMM_MQ_DESTINATION_TOPIC = new MfManagedElementType("CMM_MQ_DESTINATION_TOPIC");
    public static final MfManagedElementType CMM_MQ_DESTINATION_QUEUE = new MfManagedElementType("CMM_MQ_DESTINATION_QUEUE");
    public static final MfManagedElementType CMM_MQ_DESTINATION_TOPIC_STATS = new MfManagedElementType("CMM_MQ_DESTINATION_TOPIC_STATS");
    public static final MfManagedElementType CMM_MQ_DESTINATION_QUEUE_STATS = new MfManagedElementType("CMM_MQ_DESTINATION_QUEUE_STATS");
    public static final MfManagedElementType CMM_MQ_DESTINATION_TOPIC_SETTING = new MfManagedElementType("CMM_MQ_DESTINATION_TOPIC_SETTING");
    public static final MfManagedElementType CMM_MQ_DESTINATION_QUEUE_SETTING = new MfManagedElementType("CMM_MQ_DESTINATION_QUEUE_SETTING");
    /**
     * PS service stats and setting types.
     */
    public static final MfManagedElementType CMM_PS_SERVICE_STATS = new MfManagedElementType("CMM_PS_SERVICE_STATS");
    public static final MfManagedElementType CMM_PS_SERVICE_SETTING = new MfManagedElementType("CMM_PS_SERVICE_SETTING");
    /**
     * Remote service access point variants. Like the RFC variants, they do not compare equal to
     * CMM_REMOTE_SERVICE_ACCESS_POINT.
     */
    public static final MfManagedElementType CMM_JDBC_REMOTE_SERVICE_ACCESS_POINT = new MfManagedElementType("CMM_JDBC_REMOTE_SERVICE_ACCESS_POINT");
    public static final MfManagedElementType CMM_LDAP_REMOTE_SERVICE_ACCESS_POINT = new MfManagedElementType("CMM_LDAP_REMOTE_SERVICE_ACCESS_POINT");
    /**
     * Session pool types. These are again element, setting and stats as three constants.
     */
    public static final MfManagedElementType CMM_SESSION_POOL = new MfManagedElementType("CMM_SESSION_POOL");
    public static final MfManagedElementType CMM_SESSION_POOL_SETTING = new MfManagedElementType("CMM_SESSION_POOL_SETTING");
    public static final MfManagedElementType CMM_SESSION_POOL_STATS = new MfManagedElementType("CMM_SESSION_POOL_STATS");
    /**
     * Message log types. CMM_AM_MESSAGE_LOG is distinct from CMM_MESSAGE_LOG.
     */
    public static final MfManagedElementType CMM_MESSAGE_LOG = new MfManagedElementType("CMM_MESSAGE_LOG");
    public static final MfManagedElementType CMM_AM_MESSAGE_LOG = new MfManagedElementType("CMM_AM_MESSAGE_LOG");
    /**
     * CACAO stats types for a service access URI and an application system.
     */
    public static final MfManagedElementType CMM_CACAO_SERVICE_ACCESS_URI_STATS = new MfManagedElementType("CMM_CACAO_SERVICE_ACCESS_URI_STATS");
    public static final MfManagedElementType CMM_CACAO_APPLICATION_SYSTEM_STATS = new MfManagedElementType("CMM_CACAO_APPLICATION_SYSTEM_STATS");
    /**
     * This is the last constant. A new type can go anywhere in the list, because position matters
     * only for initialization order.
     */
    public static final MfManagedElementType CMM_RFC2788_ASSOC_TABLE = new MfManagedElementType("CMM_RFC2788_ASSOC_TABLE");

    /**
     * The field is final, and no method writes it, so the string of a constant never changes after
     * class initialization.
     */
    private final String name;

    /**
     * The constructor is reachable only from the initializers above. It does no null check; every
     * call in this class passes a string literal.
     */
    private MfManagedElementType(String name) {
        this.name = name;
    }

    /** The type's name, e.g. "CMM_APPLICATION_SYSTEM" (the key of a property that overrides its instrumentation class). */
    public String toString() {
        // The class has no reverse lookup, so turning a string such as "CMM_JVM" back into its
        // constant needs a table kept by the caller, or a comparison against the toString of each
        // constant.
        return name;
    }
}
