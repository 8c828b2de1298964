package com.sun.mfwk.impl;
import com.sun.mfwk.CMM_MBean;
import com.sun.mfwk.relations.RelationServiceImpl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Logger;
import javax.management.MBeanInfo;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

/**
 * Base for the management MBeans; it also listens for notifications so an instance can react to
 * events from related objects.
 */
public abstract class MfAbstractMBean implements CMM_MBean, NotificationListener {

    protected static boolean DEBUG;
    protected static Logger LOGGER;
    protected static final RelationServiceImpl RELATION_SERVICE =
        RelationServiceImpl.getRelationService();
    protected static final List CMM_OWNED_ATTRIBUTES = new ArrayList();
    /**
     * Weak keys let an entry drop once its key is no longer strongly referenced elsewhere, so
     * cached MBeanInfo does not hold that key in memory.
     */
    private static final Map MBEAN_INFOS = new WeakHashMap();
    /**
     * Held weakly for the same reason as MBEAN_INFOS; an entry may vanish at any time and must be
     * rebuilt on a miss.
     */
    private static final Map MBEAN_OPERATION_AND_ATTRIBUTE_CACHE =
        new WeakHashMap();
    /**
     * These maps are plain HashMaps shared by every instance with no synchronization shown, so
     * concurrent access must be guarded by callers.
     */
    private static final Map RELATION_DEFINITIONS = new HashMap();
    private static final Map RELATION_HANDLERS = new HashMap();
    /**
     * Not final, so the whole cache can be swapped for a new map.
     */
    private static Map DELEGATE_GETTER_CACHE = new HashMap();
    /**
     * Sentinel stored in a cache to record that no flat getter exists, so a miss is not looked up
     * again; a null value could not tell this apart from an absent key.
     */
    private static final Object NO_FLAT_GETTER = new Object();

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

    private static final String ELEMENT_SETTING_DATA_ACCESSOR =
        "elementSettingData_SettingData";
    private static final String GET_ELEMENT_SETTING_DATA_ACCESSOR =
        "getElementSettingData";
    private static final String TO_COMPOSITE_DATA_ACTION = "toCompositeData";
    protected static final String RESET_SELECTED_STATS_ACTION =
        "resetSelectedStats";
    protected static final String REFRESH_ACTION = "refresh";

    private static String LOGGER_SOURCECLASS;

    /**
     * Codes for cmmType; each value must stay distinct since they classify an MBean.
     */
    static final short MONITORED_OBJECT_TYPE = 0;
    static final short CAPABILITIES_TYPE = 1;
    static final short STATISTICS_TYPE = 2;
    static final short SETTINGS_TYPE = 3;
    static final short LOGS_TYPE = 4;
    static final short INSTALLED_PRODUCT_TYPE = 5;

    protected String creationClassName;
    protected String instanceID;
    protected String name;
    private ObjectName objectName;
    /**
     * -1 means the CMM type has not been set to one of the codes above.
     */
    short cmmType = -1;
    protected Class CMMInterface;
    /**
     * Starts at the time this instance is built, in milliseconds since the epoch.
     */
    protected long lastUpdateTime = System.currentTimeMillis();

    private CompositeData compositeData;

    private Map ownedOperations;
    private Set ownedAttributes;

    private MBeanInfo mbeanInfo;
    Map supportedOperations;

    private NotificationBroadcasterSupport notificationBroadcasterSupport;

    /**
     * Notification sequence numbers start at 0 for each instance.
     */
    private long sequenceNumber = 0;

    /**
     * Package names used when resolving CMM classes; null until assigned.
     */
    private static String CMM_OBJECT_PACKAGES[];
}
