/*
 * Keeps an alarm list as a JMX dynamic MBean. It subscribes to threshold-monitor MBeans and turns
 * the new-alarm and cleared-alarm events they send into stored alarm entries. Clients can query,
 * count, acknowledge, unacknowledge and comment those alarms, either by direct calls or through
 * invoke. Every instance shares one static synchronized map from alarm primary key to an entry
 * that holds the alarm value, its source and the base path of its files. Each change goes through
 * sendEvent, which writes the entry to disk through AlarmPersistency (or files it as resolved and
 * drops it from the map once it is both cleared and acknowledged) and then broadcasts a
 * notification. The static CONFIG must be set before the first instance is built, because the
 * constructor's restore call loads AlarmPersistency, which reads it; the server reference that
 * event processing needs exists only after preRegister.
 */
package com.sun.management.oss.impl.factory.monitor;

import com.sun.management.oss.ApplicationContext;
import com.sun.management.oss.EventPropertyDescriptor;
import com.sun.management.oss.ManagedEntityKey;
import com.sun.management.oss.ManagedEntityValue;
import com.sun.management.oss.ManagedEntityValueIterator;
import com.sun.management.oss.ObjectNotFoundException;
import com.sun.management.oss.QueryValue;
import com.sun.management.oss.UnsupportedAttributeException;
import com.sun.management.oss.fm.monitor.AlarmCountsValue;
import com.sun.management.oss.fm.monitor.AlarmEvent;
import com.sun.management.oss.fm.monitor.AlarmKey;
import com.sun.management.oss.fm.monitor.AlarmKeyResult;
import com.sun.management.oss.fm.monitor.AlarmValue;
import com.sun.management.oss.fm.monitor.AlarmValueIterator;
import com.sun.management.oss.fm.monitor.AttributeValue;
import com.sun.management.oss.fm.monitor.AttributeValueChange;
import com.sun.management.oss.fm.monitor.CommentValue;
import com.sun.management.oss.fm.monitor.CorrelatedNotificationValue;
import com.sun.management.oss.fm.monitor.JVTAlarmMonitorSession;
import com.sun.management.oss.fm.monitor.NotifyAckStateChangedEventPropertyDescriptor;
import com.sun.management.oss.fm.monitor.NotifyAlarmCommentsEventPropertyDescriptor;
import com.sun.management.oss.fm.monitor.NotifyAlarmListRebuiltEventPropertyDescriptor;
import com.sun.management.oss.fm.monitor.NotifyChangedAlarmEventPropertyDescriptor;
import com.sun.management.oss.fm.monitor.NotifyClearedAlarmEvent;
import com.sun.management.oss.fm.monitor.NotifyClearedAlarmEventPropertyDescriptor;
import com.sun.management.oss.fm.monitor.NotifyNewAlarmEvent;
import com.sun.management.oss.fm.monitor.NotifyNewAlarmEventPropertyDescriptor;
import com.sun.management.oss.fm.monitor.QueryByFilterableAttributesValue;
import com.sun.management.oss.fm.monitor.ThresholdInfoType;
import com.sun.management.oss.impl.fm.monitor.AlarmCountsValueImpl;
import com.sun.management.oss.impl.fm.monitor.AlarmKeyResultImpl;
import com.sun.management.oss.impl.fm.monitor.AlarmValueImpl;
import com.sun.management.oss.impl.fm.monitor.AlarmValueIteratorImpl;
import com.sun.management.oss.impl.fm.monitor.NotifyAckStateChangedEventPropertyDescriptorImpl;
import com.sun.management.oss.impl.fm.monitor.NotifyAlarmCommentsEventPropertyDescriptorImpl;
import com.sun.management.oss.impl.fm.monitor.NotifyAlarmListRebuiltEventPropertyDescriptorImpl;
import com.sun.management.oss.impl.fm.monitor.NotifyChangedAlarmEventPropertyDescriptorImpl;
import com.sun.management.oss.impl.fm.monitor.NotifyClearedAlarmEventPropertyDescriptorImpl;
import com.sun.management.oss.impl.fm.monitor.NotifyNewAlarmEventPropertyDescriptorImpl;
import com.sun.management.oss.impl.fm.monitor.QueryByFilterableAttributesValueImpl;
import com.sun.management.oss.impl.pm.threshold.ThresholdMonitorKeyImpl;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.threshold.ThresholdDefinition;
import com.sun.management.oss.pm.threshold.ThresholdMonitorKey;
import com.sun.mfwk.util.log.MfLogService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.MBeanServerNotification;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationEmitter;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.RuntimeOperationsException;

/**
 * Implements the session interface, the dynamic MBean contract, notification emission (handed to a
 * NotificationBroadcasterSupport), notification listening, and the registration callbacks that
 * attach and detach listeners. Incoming notifications go to handleNotification, which tracks
 * threshold MBeans and passes alarm events to processAlarmEvent. That method decides whether an
 * event creates, changes or clears an alarm, or whether it is a duplicate.
 */
public class JmxJVTAlarmMonitorSession
    implements JVTAlarmMonitorSession, DynamicMBean, NotificationEmitter, 
               NotificationListener, MBeanRegistration
{
    /**
     * Event types supported by the agent. 
     */
    private final static String[] EVENT_TYPES =
    {
        NotifyAckStateChangedEventPropertyDescriptor.EVENT_TYPE_VALUE,
        NotifyAlarmListRebuiltEventPropertyDescriptor.EVENT_TYPE_VALUE,
        NotifyAlarmCommentsEventPropertyDescriptor.EVENT_TYPE_VALUE,
        NotifyChangedAlarmEventPropertyDescriptor.EVENT_TYPE_VALUE,
        NotifyClearedAlarmEventPropertyDescriptor.EVENT_TYPE_VALUE,
        NotifyNewAlarmEventPropertyDescriptor.EVENT_TYPE_VALUE
    };

    /**
     * Information about the MBean's notifications.
     */
    private static MBeanNotificationInfo[] NOTIFICATION_INFOS =
    {
        new MBeanNotificationInfo(new String[]
            { 
                ALARM_ACK_STATE_CHANGED, ALARM_LIST_REBUILT, ALARM_COMMENTED, 
                ALARM_CHANGED, ALARM_CLEARED, ALARM_CREATED
            },
            Notification.class.getName(), "Notification that informs when " + 
            "an alarm is created and updated or when the alarm repository " + 
            "is rebuilt."
        )
    };

    /**
     * Entity types supported by the agent. 
     */
    private final static String[] MANAGED_ENTITY_TYPES =
    {
        AlarmValue.VALUE_TYPE
    };

    /**
     * Query types supported by the agent. 
     */
    private final static String[] QUERY_TYPES =
    {
        QueryByFilterableAttributesValue.QUERY_TYPE
    };

    /**
     * Optional operations implemented by the agent. 
     */
    private final static String[] SUPPORTED_OPTIONAL_OPERATIONS =
    {
        "queryAlarmCounts",
        "tryUnacknowledgeAlarms",
        "tryCommentAlarms"
    };

    /**
     * Version identification used to ensure compatibility between API over the network. 
     */
    private final static String[] SUPPORTED_VERSIONS =
    {
        "OSS Through Java Initiative, Quality of Service Reference Implementation port on JMX, Version: OSS QoS API v1.0"
    };
    
    /**
     * Accepts only notifications whose type starts with the threshold alarm prefix. This filter is
     * attached to every subscribed threshold MBean, so other notifications from those MBeans never
     * reach handleNotification.
     */
    private static NotificationFilter ALARM_FILTER = new NotificationFilter()
    {
        public boolean isNotificationEnabled(Notification notification)
        {
            return notification.getType().startsWith("ossj.threshold.alarm.");
        }
    };
    
    /**
     * Passes only MBean registration and unregistration notifications from the server delegate.
     * With it, handleNotification can follow threshold MBeans that appear or disappear after this
     * MBean has been registered.
     */
    private static NotificationFilter REGISTRATION_UNREGISTRATION_FILTER = new NotificationFilter()
    {
        public boolean isNotificationEnabled(Notification notification)
        {
            String eventType = notification.getType();
            return (eventType.equals(MBeanServerNotification.REGISTRATION_NOTIFICATION) || 
                    eventType.equals(MBeanServerNotification.UNREGISTRATION_NOTIFICATION));
        }
    };
    
    /**
     * Logger to print/receive any message. 
     */
    private static final Logger LOGGER = MfLogService.getLogger("cms.alarm");
    
    /**
     * Configuration file.
     */
    public static Properties CONFIG = null;
    
    /**
     * Extended log message fields. 
     */
    private static final String ALARM_ALREADY_ACKNOWLEDGED_MESSAGE  = "Alarm already acknowledged.";
    /**
     * These message texts go into AlarmKeyResult exceptions, IllegalArgumentException messages and
     * log records. The ones that end in a colon and a space get the offending value appended.
     */
    private static final String ALARM_ALREADY_UNACKNOWLEDGED_MESSAGE  = "Alarm already unacknowledged.";
    private static final String ALARM_NOT_FOUND_MESSAGE = "Alarm not found.";
    private static final String CLEARED_EVENT_MISMATCHED_MESSAGE = "Attempted to CLEAR an unknown alarm : event ignored.";
    private static final String DUPLICATED_ALARM_PROCESSING_MESSAGE = "A duplicated alarm event has been processed.";
    private static final String INVALID_ALARM_LIST_MESSAGE = "Invalid AlarmKey list entered.";
    private static final String INVALID_COMMENT_MESSAGE = "Invalid comment text entered.";
    private static final String INVALID_ENTITY_TYPE_MESSAGE = "Invalid entity type : ";
    private static final String INVALID_EVENT_TYPE_MESSAGE = "Invalid event type : ";
    private static final String INVALID_QUERY_TYPE_MESSAGE = "Invalid query type : ";
    private static final String INVALID_USER_ID_MESSAGE = "Invalid user ID entered.";
    private static final String INVALID_USER_ID_SYSTEM_ID_MESSAGE = "Invalid (UserId, SystemId).";
    private static final String MANAGED_OBJECT_INSTANCE_PATTERN_MESSAGE = "ManagedObjectInstance is an ObjectName pattern : ";
    private static final String MANAGED_OBJECT_INSTANCE_NOT_REGISTERED_MESSAGE = "ManagedObjectInstance is not registered in the MBeanServer : ";
    private static final String MISSING_ALARM_PROPERTY_MESSAGE = "Missing alarm property : ";
    private static final String NULL_ATTRIBUTE_NAMES_MESSAGE = "Null AttributeNames entered.";
    private static final String NULL_QUERY_VALUE_MESSAGE = "Null QueryValue entered.";
    private static final String UNSUPPORTED_EVENT_MESSAGE = "Event from the notification's UserData field not supported.";
    private static final String UNSUPPORTED_QUERY_TYPE_MESSAGE = "Unsupported QueryValue type.";
    private static final String USER_DATA_FIELD_WITHOUT_EVENT_MESSAGE = "UserData field from notification does not hold an event instance.";
    
    /**
     * Class name passed as the source class to LOGGER.throwing and placed in the JMX error
     * messages built by the DynamicMBean methods.
     */
    private static final String LOGGER_SOURCECLASS = JmxJVTAlarmMonitorSession.class.getName();

    /**
     * Information about the MBean's features.
     */
    private static MBeanInfo MBEAN_INFO = null;
    
    /**
     * Names of the threshold MBeans this session is subscribed to. postRegister and
     * handleNotification add names, handleNotification removes a name on unregistration, and
     * preDeregister unsubscribes from all of them before clearing the list. The list is static, so
     * every instance shares it.
     */
    private final static List THRESHOLD_FACTORY_LIST = new ArrayList();
    
    /**
     * Matches a name in any domain with any extra keys, as long as it carries
     * type=JmxJVTThresholdMonitorSession. It is used both to query threshold MBeans that already
     * exist and to test each newly registered name.
     */
    private final static ObjectName THRESHOLD_PATTERN;
    
    /**
     * Standard name of the MBean server delegate. Its registration notifications reveal threshold
     * MBeans that are added or removed later.
     */
    private final static ObjectName MBEAN_SERVER_DELEGATE_OBJECT_NAME;
    
    /**
     * The ObjectName constructor declares a checked exception, so both names are built in locals
     * inside a try and then assigned once to the final fields. If parsing failed, the fields would
     * be left null.
     */
    static
    {
        ObjectName thresholdPattern = null;
        ObjectName mbeanServerDelegateObjectName = null;
        try
        {
            thresholdPattern = new ObjectName("*:type=JmxJVTThresholdMonitorSession,*");
            mbeanServerDelegateObjectName = new ObjectName("JMImplementation:type=MBeanServerDelegate");
        }
        catch (Exception ex)
        {
            // Ignored: cannot happen
        }
        THRESHOLD_PATTERN = thresholdPattern;
        MBEAN_SERVER_DELEGATE_OBJECT_NAME = mbeanServerDelegateObjectName;
    }

    /**
     * Represents a set of alarms.
     */
    private final static Map alarms = Collections.synchronizedMap(new HashMap()); // <String, AlarmEntry>
    
    /**
     * Holds this instance's listeners. sendEvent delivers through it, and the NotificationEmitter
     * methods below hand their calls to it. The sequence number declared below belongs to each
     * instance and grows by one for every notification sendEvent builds.
     */
    private final NotificationBroadcasterSupport notificationBroadcasterSupport = 
        new NotificationBroadcasterSupport();
    
    /**
     * Sequence Numbers of notifications.
     */
    private long sequenceNumber;
    
    /**
     * A reference to the MBeanServer containing this MBean.
     */
    private MBeanServer mbeanServer;

    /**
     * Constructs an instance of an <code>JmxJVTAlarmMonitorSession</code>.
     */
    public JmxJVTAlarmMonitorSession()
    {
        // Restore the persistent alarms
        AlarmPersistency.restore(alarms, mbeanServer);
    }
    
    // From JVTAlarmMonitorSession
    // ---------------------------
    public EventPropertyDescriptor getEventDescriptor(String eventType)
        throws IllegalArgumentException
    {
        // Maps an event type name to a new descriptor instance by exact string comparison,
        // accepting the same six names as EVENT_TYPES. A null eventType throws
        // NullPointerException from equals rather than the IllegalArgumentException below.
        if (eventType.equals(NotifyAckStateChangedEventPropertyDescriptor.EVENT_TYPE_VALUE))
            return new NotifyAckStateChangedEventPropertyDescriptorImpl();
        if (eventType.equals(NotifyAlarmListRebuiltEventPropertyDescriptor.EVENT_TYPE_VALUE))
            return new NotifyAlarmListRebuiltEventPropertyDescriptorImpl();
        if (eventType.equals(NotifyAlarmCommentsEventPropertyDescriptor.EVENT_TYPE_VALUE))
            return new NotifyAlarmCommentsEventPropertyDescriptorImpl();
        if (eventType.equals(NotifyChangedAlarmEventPropertyDescriptor.EVENT_TYPE_VALUE))
            return new NotifyChangedAlarmEventPropertyDescriptorImpl();
        if (eventType.equals(NotifyClearedAlarmEventPropertyDescriptor.EVENT_TYPE_VALUE))
            return new NotifyClearedAlarmEventPropertyDescriptorImpl();
        if (eventType.equals(NotifyNewAlarmEventPropertyDescriptor.EVENT_TYPE_VALUE))
            return new NotifyNewAlarmEventPropertyDescriptorImpl();
        throw new IllegalArgumentException(INVALID_EVENT_TYPE_MESSAGE + eventType);
    }
    
    public String[] getEventTypes()
    {
        // Returns a copy so callers cannot change the shared static array. The four getters that
        // follow do the same with their arrays.
        return (String[])EVENT_TYPES.clone();
    }
    
    public String[] getManagedEntityTypes()
    {
        return (String[])MANAGED_ENTITY_TYPES.clone();
    }

    public String[] getQueryTypes()
    {
        return (String[])QUERY_TYPES.clone();
    }

    public String[] getSupportedOptionalOperations()
    {
        return (String[])SUPPORTED_OPTIONAL_OPERATIONS.clone();
    }

    public String[] getVersion()
    {
        return (String[])SUPPORTED_VERSIONS.clone();
    }

    public AlarmValue makeAlarmValue()
    {
        return new AlarmValueImpl();
    }

    public ManagedEntityValue makeManagedEntityValue(String entityType)
        throws IllegalArgumentException
    {
        // Only the alarm value type is accepted. Any other name, for example a query type name,
        // ends in the IllegalArgumentException below, and a null name throws NullPointerException
        // from equals.
        if (entityType.equals(AlarmValue.VALUE_TYPE))
            return new AlarmValueImpl();
        throw new IllegalArgumentException(INVALID_ENTITY_TYPE_MESSAGE + entityType);
    }

    public QueryValue makeQueryValue(String queryType)
        throws IllegalArgumentException
    {
        // Follows the same pattern as makeManagedEntityValue: the single filterable-attributes
        // query type yields a new query value, and every other name is refused.
        if (queryType.equals(QueryByFilterableAttributesValue.QUERY_TYPE))
            return new QueryByFilterableAttributesValueImpl();
        throw new IllegalArgumentException(INVALID_QUERY_TYPE_MESSAGE + queryType);
    }

    public AlarmCountsValue queryAlarmCounts(QueryValue[] queryValues)
        throws IllegalArgumentException, UnsupportedOperationException
    {
        // Rejects a null array. An empty array is accepted and, through queryAlarmList, counts
        // every alarm in the list.
        if (queryValues == null)
            throw new IllegalArgumentException(NULL_QUERY_VALUE_MESSAGE);
        int clearedCount = 0;
        int majorCount = 0;
        int criticalCount = 0;
        int minorCount = 0;
        int warningCount = 0;
        int indeterminateCount = 0;
        // Asks only for perceivedSeverity. Each copy then holds that attribute plus the managed
        // entity key that queryAlarmList always adds, instead of a full clone.
        AlarmValueIterator alarmValueIterator = queryAlarmList(queryValues, 
            new String[] { "perceivedSeverity" });
        // Reads the iterator in pages of up to 50 until it returns null or an empty page. If the
        // iterator serves full pages, 120 matches arrive as 50, 50 and 20, and the next call ends
        // the loop.
        AlarmValue[] alarmValues = alarmValueIterator.getNextAlarmValues(50);
        while((alarmValues != null) && (alarmValues.length > 0))
        {
            // Severity codes: 1 indeterminate, 2 critical, 3 major, 4 minor, 5 warning, 6 cleared
            for(int i = 0; i < alarmValues.length; i++)
                switch(alarmValues[i].getPerceivedSeverity())
                {
                    // A severity outside 1 to 6 matches no case and is left out of every count.
                    case 2:
                        criticalCount++;
                        break;
                    case 6:
                        clearedCount++;
                        break;
                    case 3:
                        majorCount++;
                        break;
                    case 4:
                        minorCount++;
                        break;
                    case 5:
                        warningCount++;
                        break;
                    case 1:
                        indeterminateCount++;
                        break;
                }
            alarmValues = alarmValueIterator.getNextAlarmValues(50);
        }
        // The constructor takes the counts in severity-code order, from indeterminate to cleared,
        // not in the order the switch lists them.
        return new AlarmCountsValueImpl(indeterminateCount, criticalCount, 
            majorCount, minorCount, warningCount, clearedCount);
    }

    public AlarmValueIterator queryAlarmList(QueryValue[] queryValues, 
        String[] attributeNames)
        throws IllegalArgumentException
    {
        // Both arrays are required, but either may be empty. No query values selects every alarm,
        // and no attribute names returns full clones.
        if (queryValues == null)
            throw new IllegalArgumentException(NULL_QUERY_VALUE_MESSAGE);
        if (attributeNames == null)
            throw new IllegalArgumentException(NULL_ATTRIBUTE_NAMES_MESSAGE);
        List values = new ArrayList();
        // The synchronized wrapper locks only single calls, so the whole scan holds the map's
        // lock. While the copies are taken, no entry can be added or removed through the map.
        synchronized (alarms)
        {
        for (Iterator i = alarms.entrySet().iterator(); i.hasNext();)
        {
            AlarmValue alarmValue = ((AlarmEntry)((Map.Entry)i.next()).getValue()).alarmValue;
            // An empty query array makes every alarm match without entering the loop.
            boolean toBeCopied = (queryValues.length == 0);
            // Query values are alternatives (logical OR). The loop stops at the first one the
            // alarm satisfies, so an alarm is copied once even when several query values match it.
            for (int j = 0; (j < queryValues.length) && !toBeCopied; j++)
            {
                // Any other QueryValue type throws IllegalArgumentException, but only when it is
                // reached, that is, when no earlier query value in the array has matched this
                // alarm.
                if (queryValues[j] instanceof QueryByFilterableAttributesValue)
                {
                    QueryByFilterableAttributesValue queryByFilterableAttributesValue = 
                        (QueryByFilterableAttributesValue)queryValues[j];
                    // A time constraint rejects the alarm for this query value when any of its set
                    // times is earlier than the constraint. The continue moves on to the next
                    // query value, not to the next alarm.
                    if (queryByFilterableAttributesValue.isPopulated("timeConstraint"))
                    {
                        Date timeConstraint = queryByFilterableAttributesValue.getTimeConstraint();
                        // Example: with a constraint of 12:00, an alarm raised at 11:00 and
                        // changed at 13:00 is rejected, because its raised time is earlier. Unset
                        // times never reject, since isBefore returns false for null.
                        if (isBefore(alarmValue.getAckTime(), timeConstraint) ||
                            isBefore(alarmValue.getAlarmChangedTime(), timeConstraint) ||
                            isBefore(alarmValue.getAlarmClearedTime(), timeConstraint) ||
                            isBefore(alarmValue.getAlarmRaisedTime(), timeConstraint))
                            continue;
                    }
                    // Every populated criterion must hold (logical AND), and unpopulated ones are
                    // skipped. Ack state and severity compare as numbers; the type, class and
                    // instance compare with equals. Example: a query setting perceivedSeverity 2
                    // and an alarm type selects only critical alarms of that type.
                    if ((!queryByFilterableAttributesValue.isPopulated("alarmAckState") || 
                        (alarmValue.getAlarmAckState() == 
                        queryByFilterableAttributesValue.getAlarmAckState())) &&
                        (!queryByFilterableAttributesValue.isPopulated("perceivedSeverity") || 
                        (alarmValue.getPerceivedSeverity() == 
                        queryByFilterableAttributesValue.getPerceivedSeverity())) &&
                        (!queryByFilterableAttributesValue.isPopulated("alarmType") || 
                        alarmValue.getAlarmType().equals(queryByFilterableAttributesValue.getAlarmType())) &&
                        (!queryByFilterableAttributesValue.isPopulated("managedObjectClass") || 
                        alarmValue.getManagedObjectClass().equals(
                        queryByFilterableAttributesValue.getManagedObjectClass())) &&
                        (!queryByFilterableAttributesValue.isPopulated("managedObjectInstance") || 
                        alarmValue.getManagedObjectInstance().equals(
                        queryByFilterableAttributesValue.getManagedObjectInstance())))
                        toBeCopied = true;
                }
                else
                    throw new IllegalArgumentException(UNSUPPORTED_QUERY_TYPE_MESSAGE);
            }
            if (toBeCopied)
            {
                AlarmValue alarmValueCopy = null;
                // When attribute names are given, the copy holds only the requested attributes
                // that the alarm has populated. Requested names the alarm lacks are left out
                // without error.
                if (attributeNames.length > 0)
                {
                    alarmValueCopy = new AlarmValueImpl();
                    for (int j = 0; j < attributeNames.length; j++)
                        if (alarmValue.isPopulated(attributeNames[j]))
                            alarmValueCopy.setAttributeValue(attributeNames[j], 
                                alarmValue.getAttributeValue(attributeNames[j]));
                    // The managed entity key is copied whether or not it was requested, so every
                    // projected value carries it.
                    alarmValueCopy.setAttributeValue("managedEntityKey", 
                        alarmValue.getAttributeValue("managedEntityKey"));
                }
                else
                    try
                    {
                        // With no attribute names, the result holds a clone of the stored value
                        // rather than the object kept in the map.
                        alarmValueCopy = (AlarmValue)alarmValue.clone();
                    }
                    catch (Exception ex)
                    {
                        LOGGER.throwing(LOGGER_SOURCECLASS, "queryAlarmList", ex);
                        // A failed clone drops only this alarm from the result, and the scan goes
                        // on with the next one.
                        continue;
                    }
                values.add(alarmValueCopy);
            }
        }
        }
        // The iterator is built over a fixed array of copies, so later changes to the alarm list
        // do not affect a result already returned.
        AlarmValue[] alarmValues = (AlarmValue[])values.toArray(new AlarmValue[values.size()]);
        return new AlarmValueIteratorImpl(alarmValues);
    }
    
    public ManagedEntityValueIterator queryManagedEntities(QueryValue query, 
        String[] attrNames)
        throws IllegalArgumentException
    {
        // Checks both arguments, then runs the single query through queryAlarmList. The result
        // therefore holds alarm values only and follows that method's matching and copying rules.
        if (query == null)
            throw new IllegalArgumentException(NULL_QUERY_VALUE_MESSAGE);
        if (attrNames == null)
            throw new IllegalArgumentException(NULL_ATTRIBUTE_NAMES_MESSAGE);
        return queryAlarmList(new QueryValue[] { query }, attrNames);
    }
    
    public AlarmKeyResult[] tryAcknowledgeAlarms(AlarmKey[] alarmKeys, String userId, 
        String systemId)
        throws IllegalArgumentException
    {
        // A null or empty key list, or a null user id, fails the whole call before any alarm is
        // touched. A null system id is allowed.
        if ((alarmKeys == null) || (alarmKeys.length == 0))
            throw new IllegalArgumentException(INVALID_ALARM_LIST_MESSAGE);
        if (userId == null)
            throw new IllegalArgumentException(INVALID_USER_ID_MESSAGE);
        // Collects only the keys that could not be acknowledged. Keys acknowledged without trouble
        // produce no entry in the result.
        List results = new ArrayList();
        for (int i = 0; i < alarmKeys.length; i++)
            try
            {
                // Looks up the entry by the alarm primary key string, the same key
                // processAlarmEvent uses when it stores a new entry.
                AlarmEntry alarmEntry = (AlarmEntry)alarms.get(alarmKeys[i].getAlarmPrimaryKey());
                AlarmValue alarmValue = (alarmEntry != null) ? alarmEntry.alarmValue : null;
                if (alarmValue == null)
                    results.add(new AlarmKeyResultImpl(alarmKeys[i], false, 
                        new ObjectNotFoundException(ALARM_NOT_FOUND_MESSAGE)));
                else
                {
                    // Ack state 1: acknowledged
                    if (alarmValue.getAlarmAckState() == 1)
                    {
                        // Acknowledging an alarm that is already acknowledged (state 1) is
                        // reported as a failure and changes nothing.
                        results.add(new AlarmKeyResultImpl(alarmKeys[i], false, 
                            new Exception(ALARM_ALREADY_ACKNOWLEDGED_MESSAGE)));
                    }
                    else
                    {
                        alarmValue.setAckUserId(userId);
                        // If the value does not support the system id attribute, the
                        // UnsupportedAttributeException is swallowed and the acknowledgement goes
                        // ahead without it.
                        try
                        {
                            alarmValue.setAckSystemId(systemId);
                        }
                        catch(UnsupportedAttributeException ex)
                        {
                        }
                        // A single Date instance serves as both the ack time and the changed time,
                        // so the two are identical.
                        Date currentTime = new Date();
                        alarmValue.setAckTime(currentTime);
                        alarmValue.setAlarmChangedTime(currentTime);
                        alarmValue.setAlarmAckState(1);
                        // If the alarm is already cleared (severity 6), sendEvent now removes it
                        // from the list and files it as resolved. Otherwise the entry is rewritten
                        // on disk and the ack-state notification is sent.
                        sendEvent(alarmEntry, ALARM_ACK_STATE_CHANGED);
                    }
                }
            }
            catch (Exception ex)
            {
                // Any other exception is logged, and that key gets no result entry at all.
                LOGGER.throwing(LOGGER_SOURCECLASS, "tryAcknowledgeAlarms", ex);
            }
        // An empty array means every key was acknowledged or hit an exception that was only
        // logged.
        return (results.size() == 0 ? new AlarmKeyResultImpl[0] :
            (AlarmKeyResult[])results.toArray(new AlarmKeyResult[results.size()]));
    }
    
    public AlarmKeyResult[] tryCommentAlarms(AlarmKey[] alarmKeys, String userId, 
        String commentText, String systemId)
        throws IllegalArgumentException, UnsupportedOperationException
    {
        // Uses the same argument rules as acknowledging, plus a comment text that must not be
        // null. The system id stays optional.
        if ((alarmKeys == null) || (alarmKeys.length == 0))
            throw new IllegalArgumentException(INVALID_ALARM_LIST_MESSAGE);
        if (userId == null)
            throw new IllegalArgumentException(INVALID_USER_ID_MESSAGE);
        if (commentText == null)
            throw new IllegalArgumentException(INVALID_COMMENT_MESSAGE);
        List results = new ArrayList();
        for (int i = 0; i < alarmKeys.length; i++)
            try 
            {
                AlarmEntry alarmEntry = (AlarmEntry)alarms.get(alarmKeys[i].getAlarmPrimaryKey());
                AlarmValue alarmValue = (alarmEntry != null) ? alarmEntry.alarmValue : null;
                if (alarmValue == null)
                    results.add(new AlarmKeyResultImpl(alarmKeys[i], false, 
                        new ObjectNotFoundException(ALARM_NOT_FOUND_MESSAGE)));
                else
                {
                    // The comment value is created by the alarm itself and stamped with the
                    // current time. That same time becomes the alarm's changed time.
                    CommentValue commentValue = alarmValue.makeCommentValue();
                    commentValue.setCommentUserId(userId);
                    commentValue.setCommentText(commentText);
                    Date currentTime = new Date();
                    commentValue.setCommentTime(currentTime);
                    alarmValue.setAlarmChangedTime(currentTime);
                    // The system id is set only when one is given, so a null leaves it unset on
                    // the comment.
                    if (systemId != null)
                        commentValue.setCommentSystemId(systemId);
                    // An alarm with no comments yet starts from an empty array.
                    CommentValue[] commentValues = (alarmValue.isPopulated("comments") ? 
                        alarmValue.getComments() : new CommentValue[0]);
                    // At most four comments are kept. A fifth overwrites, in place, the one with
                    // the earliest comment time, so the array is not kept in time order.
                    if (commentValues.length == 4)
                    {
                        // Keep at most 4 comments: replace the oldest one
                        int oldestIndex = 0;
                        // Example: with times 10:00, 09:00, 11:00 and 12:00, oldestIndex ends at 1
                        // and the 09:00 comment is replaced. When two times are equal the lower
                        // index stays, because before is strict.
                        for (int j = 1; j < 4; j++)
                            if (commentValues[j].getCommentTime().before(commentValues[oldestIndex].getCommentTime()))
                                oldestIndex = j;
                        commentValues[oldestIndex] = commentValue;
                    }
                    else
                    {
                        // With fewer than four comments, the array grows by one and the new
                        // comment goes at the end.
                        CommentValue[] newCommentValues = new CommentValue[commentValues.length + 1];
                        System.arraycopy(commentValues, 0, newCommentValues, 
                            0, commentValues.length);
                        newCommentValues[commentValues.length] = commentValue;
                        commentValues = newCommentValues;
                    }
                    alarmValue.setComments(commentValues);
                    // Persists the updated entry and broadcasts the alarm-commented notification.
                    // A cleared and acknowledged alarm is also dropped from the list at this
                    // point.
                    sendEvent(alarmEntry, ALARM_COMMENTED);
                }
            }
            catch (Exception ex)
            {
                LOGGER.throwing(LOGGER_SOURCECLASS, "tryCommentAlarms", ex);
            }
        return (results.size() == 0 ? new AlarmKeyResultImpl[0] :
            (AlarmKeyResult[])results.toArray(new AlarmKeyResult[results.size()]));
    }
    
    public AlarmKeyResult[] tryUnacknowledgeAlarms(AlarmKey[] alarmKeys, String userId, 
        String systemId)
        throws IllegalArgumentException, UnsupportedOperationException
    {
        // The argument checks mirror tryAcknowledgeAlarms.
        if ((alarmKeys == null) || (alarmKeys.length == 0))
            throw new IllegalArgumentException(INVALID_ALARM_LIST_MESSAGE);
        if (userId == null)
            throw new IllegalArgumentException(INVALID_USER_ID_MESSAGE);
        List results = new ArrayList();
        for (int i = 0; i < alarmKeys.length; i++)
            try 
            {
                AlarmEntry alarmEntry = (AlarmEntry)alarms.get(alarmKeys[i].getAlarmPrimaryKey());
                AlarmValue alarmValue = (alarmEntry != null) ? alarmEntry.alarmValue : null;
                if (alarmValue == null)
                    results.add(new AlarmKeyResultImpl(alarmKeys[i], false, 
                        new ObjectNotFoundException(ALARM_NOT_FOUND_MESSAGE)));
                else
                {
                    // Ack state 2: unacknowledged
                    if (alarmValue.getAlarmAckState() == 2)
                        results.add(new AlarmKeyResultImpl(alarmKeys[i], false, 
                            new Exception(ALARM_ALREADY_UNACKNOWLEDGED_MESSAGE)));
                    else
                    {
                        // The ack user and system ids are read only when populated, so an unset
                        // one counts as null in the check below.
                        String ackUserId = null;
                        if (alarmValue.isPopulated("ackUserId"))
                            ackUserId = alarmValue.getAckUserId();
                        String ackSystemId = null;
                        if (alarmValue.isPopulated("ackSystemId"))
                            ackSystemId = alarmValue.getAckSystemId();
                        // Only whoever acknowledged may unacknowledge. The ack user id must be set
                        // and equal userId, and the two system ids must both be null or be equal.
                        // Example: for an alarm acknowledged by (u1, s1), a call with (u1, s1)
                        // passes, while (u1, null) and (u2, s1) fail.
                        if ((ackUserId == null) || (userId == null) || 
                            !ackUserId.equals(userId) || 
                            ((systemId == null) && (ackSystemId != null)) || 
                            ((systemId != null) && (ackSystemId == null)) ||
                            ((ackSystemId != null) && !ackSystemId.equals(systemId)) ||
                            ((systemId != null) && !systemId.equals(ackSystemId)))
                        {
                            results.add(new AlarmKeyResultImpl(alarmKeys[i], false, 
                                new Exception(INVALID_USER_ID_SYSTEM_ID_MESSAGE)));
                        }
                        else
                        {
                            // Clears the acknowledgement fields. As when acknowledging, a value
                            // without the system id attribute is tolerated.
                            alarmValue.setAckUserId(null);
                            try
                            {
                                alarmValue.setAckSystemId(null);
                            }
                            catch(UnsupportedAttributeException ex)
                            {
                            }
                            alarmValue.setAckTime(null);
                            // The changed time moves to now while the ack time is cleared.
                            alarmValue.setAlarmChangedTime(new Date());
                            alarmValue.setAlarmAckState(2);
                            // The alarm now has ack state 2, so sendEvent never drops it here. It
                            // is rewritten in the directory for its severity.
                            sendEvent(alarmEntry, ALARM_ACK_STATE_CHANGED);
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                LOGGER.throwing(LOGGER_SOURCECLASS, "tryUnacknowledgeAlarms", ex);
            }
        return (results.size() == 0 ? new AlarmKeyResultImpl[0] :
            (AlarmKeyResult[])results.toArray(new AlarmKeyResult[results.size()]));
    }
    
    // Returns the AlarmEntry representing the given alarm event
    // ---------------------------------------------------------
    private AlarmEntry getExistingAlarm(AlarmEvent alarmEvent, Object source)
    {
        // Scans the whole map under its lock and returns the first entry that matches. The map is
        // keyed by primary key, so finding an alarm from an event needs this scan over the
        // identifying fields.
        synchronized (alarms)
        {
        for (Iterator i = alarms.entrySet().iterator(); i.hasNext();)
        {
            AlarmEntry alarmEntry = (AlarmEntry)((Map.Entry)i.next()).getValue();
            AlarmValue alarmValue = alarmEntry.alarmValue;
            // An entry is the same alarm when the probable cause, alarm type and managed object
            // instance agree and its source matches the event's source as isSourceEqual defines.
            if ((alarmValue.getProbableCause() == alarmEvent.getProbableCause()) &&
                alarmValue.getAlarmType().equals(alarmEvent.getAlarmType()) &&
                alarmValue.getManagedObjectInstance().equals(
                alarmEvent.getManagedObjectInstance()) &&
                isSourceEqual(alarmEntry.source, source, alarmValue, alarmEvent))
                return alarmEntry;
        }
        }
        // With no match, processAlarmEvent treats the event as a new alarm, or ignores it if it is
        // a clear.
        return null;
    }
    
    // Returns whether the second source is equal to this source
    // ---------------------------------------------------------
    private static boolean isSourceEqual(Object source1, Object source2, 
        AlarmValue alarmValue, AlarmEvent alarmEvent)
    {
        // Threshold sources match on their threshold monitor primary key.
        if ((source1 instanceof ThresholdMonitorKey) && (source2 instanceof ThresholdMonitorKey))
            return ((ThresholdMonitorKey)source1).getThresholdMonitorPrimaryKey().equals(
                ((ThresholdMonitorKey)source2).getThresholdMonitorPrimaryKey());

        // Object name sources match only for new or cleared events. The names must be equal, and
        // for a new event the monitored attribute arrays must also be equal element by element; a
        // cleared event skips that test. Example: for the same MBean, a new event on attribute A
        // against a stored alarm on B gives false, so a second alarm is created.
        if ((source1 instanceof ObjectName) && (source2 instanceof ObjectName) && 
            ((alarmEvent instanceof NotifyNewAlarmEvent) || 
            (alarmEvent instanceof NotifyClearedAlarmEvent)))
            return ((ObjectName)source1).equals((ObjectName)source2) && 
                ((alarmEvent instanceof NotifyClearedAlarmEvent) ||
                Arrays.equals(((NotifyNewAlarmEvent)alarmEvent).getMonitoredAttributes(), 
                alarmValue.getMonitoredAttributes()));
        
        // Mixed source kinds and a null source never match. A restored alarm without a threshold
        // tag has a null source, so no later event finds it.
        return false;
    }

    // Returns whether a set date is before the limit; an unset date is not
    private static boolean isBefore(Date date, Date limit)
    {
        // In queryAlarmList's time constraint this means an unset timestamp can never exclude an
        // alarm.
        return (date != null) && date.before(limit);
    }

    // Sends the notification corresponding to an AlarmEntry object
    // ------------------------------------------------------------
    private void sendEvent(AlarmEntry alarmEntry, String notificationType)
    {
        // Reads the entry's current value, so a caller that replaces alarmEntry.alarmValue must do
        // it before calling here, as processAlarmEvent does.
        AlarmValue alarmValue = alarmEntry.alarmValue;
        // The notification source is the primary key of the alarm's key. Each call uses up a
        // sequence number, even when no notification ends up being sent.
        Notification notification = new Notification(notificationType, alarmValue.getAlarmKey().getPrimaryKey(), 
            sequenceNumber++, System.currentTimeMillis());
        // Cleared (6) and acknowledged (1) alarms are dropped
        if ((alarmValue.getPerceivedSeverity() == 6) && 
            (alarmValue.getAlarmAckState() == 1))
        {
            // Once cleared and acknowledged, the alarm leaves the list. AlarmPersistency.remove
            // then deletes its files and writes only an XML record into the resolved directory,
            // which restore never reads. In every other state, the entry is rewritten in its
            // severity directory.
            alarms.remove(alarmValue.getAlarmKey().getAlarmPrimaryKey());
            AlarmPersistency.remove(alarmEntry);
        }
        else
            AlarmPersistency.store(alarmEntry);
        // Builds the event payload with the descriptor that matches the type. A type equal to none
        // of these five returns without broadcasting, after the persistence step above has already
        // run.
        if (notificationType.equals(NotifyAckStateChangedEventPropertyDescriptor.EVENT_TYPE_VALUE))
            notification.setUserData(new NotifyAckStateChangedEventPropertyDescriptorImpl().buildAlarmEvent(alarmValue));
        else if (notificationType.equals(NotifyAlarmCommentsEventPropertyDescriptor.EVENT_TYPE_VALUE))
            notification.setUserData(new NotifyAlarmCommentsEventPropertyDescriptorImpl().buildAlarmEvent(alarmValue));
        else if (notificationType.equals(NotifyChangedAlarmEventPropertyDescriptor.EVENT_TYPE_VALUE))
            notification.setUserData(new NotifyChangedAlarmEventPropertyDescriptorImpl().buildAlarmEvent(alarmValue));
        else if (notificationType.equals(NotifyClearedAlarmEventPropertyDescriptor.EVENT_TYPE_VALUE))
            notification.setUserData(new NotifyClearedAlarmEventPropertyDescriptorImpl().buildAlarmEvent(alarmValue));
        else if (notificationType.equals(NotifyNewAlarmEventPropertyDescriptor.EVENT_TYPE_VALUE))
            notification.setUserData(new NotifyNewAlarmEventPropertyDescriptorImpl().buildAlarmEvent(alarmValue));
        else 
            return;
        // Hands the notification to the broadcaster, which passes it to each registered listener
        // whose filter accepts it.
        notificationBroadcasterSupport.sendNotification(notification);
    }
    
    // Processes the reception of a new or cleared event
    // -------------------------------------------------
    private void processAlarmEvent(Object source, AlarmEvent alarmEvent)
    {
        // The alarm type, probable cause and managed object instance are mandatory, because
        // getExistingAlarm matches on them. Each missing one is logged as severe and rejected with
        // IllegalArgumentException.
        if (!alarmEvent.isPopulated("alarmType"))
        {
            LOGGER.severe(MISSING_ALARM_PROPERTY_MESSAGE + "alarmType");
            throw new IllegalArgumentException(MISSING_ALARM_PROPERTY_MESSAGE + "alarmType");
        }
        if (!alarmEvent.isPopulated("probableCause"))
        {
            LOGGER.severe(MISSING_ALARM_PROPERTY_MESSAGE + "probableCause");
            throw new IllegalArgumentException(MISSING_ALARM_PROPERTY_MESSAGE + "probableCause");
        }
        if (!alarmEvent.isPopulated("managedObjectInstance"))
        {
            LOGGER.severe(MISSING_ALARM_PROPERTY_MESSAGE + "managedObjectInstance");
            throw new IllegalArgumentException(MISSING_ALARM_PROPERTY_MESSAGE + "managedObjectInstance");
        }
        // A cleared event may leave out its severity, which is then set to cleared (6). Any other
        // event without a severity is rejected.
        if (!alarmEvent.isPopulated("perceivedSeverity"))
            if (alarmEvent instanceof NotifyClearedAlarmEvent)
                alarmEvent.setPerceivedSeverity((short) 6);
            else
            {
                LOGGER.severe(MISSING_ALARM_PROPERTY_MESSAGE + "perceivedSeverity");
                throw new IllegalArgumentException(MISSING_ALARM_PROPERTY_MESSAGE + "perceivedSeverity");
            }
        ObjectName managedObjectInstance = alarmEvent.getManagedObjectInstance();
        // A pattern name cannot identify a single managed object, so it is refused.
        if (managedObjectInstance.isPattern())
        {
            LOGGER.severe(MANAGED_OBJECT_INSTANCE_PATTERN_MESSAGE + managedObjectInstance);
            throw new IllegalArgumentException(MANAGED_OBJECT_INSTANCE_PATTERN_MESSAGE + 
                managedObjectInstance);
        }
        // The object must be registered in the server this MBean was registered with. This check
        // needs mbeanServer from preRegister and, unlike the checks above, does not log.
        if (!mbeanServer.isRegistered(managedObjectInstance))
            throw new IllegalArgumentException(MANAGED_OBJECT_INSTANCE_NOT_REGISTERED_MESSAGE + 
                managedObjectInstance);
        
        // A source that is neither a threshold key nor an object name, including a null one, is
        // replaced by the managed object instance. The stored source is therefore always one of
        // the two kinds that isSourceEqual compares.
        if (!(source instanceof ThresholdMonitorKey) && !(source instanceof ObjectName))
        {
            source = managedObjectInstance;
        }
        
        AlarmEntry alarmEntry = getExistingAlarm(alarmEvent, source);
        if (alarmEntry == null)
        {
            // A clear with no matching alarm is only logged at info level; nothing is stored or
            // sent.
            if (alarmEvent.getPerceivedSeverity() == 6)
                LOGGER.info(CLEARED_EVENT_MISMATCHED_MESSAGE);
            else
                try
                {
                    // A new alarm copies the event's fields and takes the event time as its raised
                    // time. Its key gets a primary key from makePrimaryKey, stored back into the
                    // key, and that string is also the map key.
                    AlarmValue alarmValue = new AlarmValueImpl(alarmEvent);
                    alarmValue.setAlarmRaisedTime(alarmEvent.getEventTime());
                    AlarmKey alarmKey = alarmValue.makeAlarmKey();
                    String primaryKey = (String)alarmKey.makePrimaryKey();
                    alarmKey.setAlarmPrimaryKey(primaryKey);
                    alarmValue.setAlarmKey(alarmKey);
                    AlarmEntry newAlarmEntry = new AlarmEntry(alarmValue, source);
                    alarms.put(primaryKey, newAlarmEntry);
                    // The entry is put in the map before sendEvent, so it is already in the list
                    // when the created notification goes out.
                    sendEvent(newAlarmEntry, ALARM_CREATED);
                }
                catch (Exception ex)
                {
                    // Any failure while building or storing the alarm is logged under the name
                    // updateAlarm, and the event is dropped.
                    LOGGER.throwing(LOGGER_SOURCECLASS, "updateAlarm", ex);
                }
        }
        else
        {
            // Try to detect and ignore duplicated alarm notifications
            AlarmValue alarmValue = alarmEntry.alarmValue;
            // An event updates the alarm only if its severity differs from the stored one and its
            // time is after the stored changed, cleared or raised time (any one suffices);
            // otherwise it counts as a duplicate. Example: for a major (3) alarm raised at 10:00
            // and never changed, a critical (2) event at 10:05 updates it. A major event at any
            // time, or a critical one at 09:55, is a duplicate.
            if ((alarmValue.getPerceivedSeverity() != alarmEvent.getPerceivedSeverity()) && 
                ((alarmValue.isPopulated("alarmChangedTime") && 
                (alarmEvent.getEventTime().after(alarmValue.getAlarmChangedTime()))) ||
                (alarmValue.isPopulated("alarmClearedTime") && (alarmEvent.getEventTime().after(
                alarmValue.getAlarmClearedTime()))) || 
                (alarmEvent.getEventTime().after(alarmValue.getAlarmRaisedTime()))))
            {
                AlarmKey alarmKey = alarmValue.getAlarmKey();
                AlarmValue currentAlarmValue = alarmValue;
                // The new value is built from the event and keeps the existing alarm key, so the
                // primary key and the map slot stay the same.
                AlarmValue newAlarmValue = new AlarmValueImpl(alarmEvent);
                newAlarmValue.setAlarmKey(alarmKey);
                newAlarmValue.setAlarmChangedTime(alarmEvent.getEventTime());
                // Each attribute populated on the old value but not on the new one is copied over.
                // Values that came from the event take precedence.
                String[] populatedAttributeNames = currentAlarmValue.getPopulatedAttributeNames();
                for (int i = 0; i < populatedAttributeNames.length; i++)
                {
                    String attributeName = populatedAttributeNames[i];
                    if (!newAlarmValue.isPopulated(attributeName))
                        newAlarmValue.setAttributeValue(attributeName, 
                            currentAlarmValue.getAttributeValue(attributeName));
                }
                 
                // Replace the entry for the alarm by the new one
                alarmEntry.alarmValue = newAlarmValue;
                // A clear stamps the cleared time. If the alarm was acknowledged, the
                // acknowledgement is carried over, so sendEvent finds it cleared and acknowledged
                // and removes it from the list.
                if (alarmEvent.getPerceivedSeverity() == 6)
                {
                    newAlarmValue.setAlarmClearedTime(alarmEvent.getEventTime());
                    if (currentAlarmValue.getAlarmAckState() == 1)
                    {
                        newAlarmValue.setAckTime(currentAlarmValue.getAckTime());
                        newAlarmValue.setAlarmAckState(1);
                        newAlarmValue.setAckUserId(currentAlarmValue.getAckUserId());
                        newAlarmValue.setAckSystemId(currentAlarmValue.getAckSystemId());
                    }
                    sendEvent(alarmEntry, ALARM_CLEARED);
                }
                else
                {
                    // Any other severity change starts a new unacknowledged cycle. The ack fields
                    // and the cleared time are reset, so the alarm must be acknowledged again
                    // before a clear can remove it.
                    newAlarmValue.setAckTime(null);
                    newAlarmValue.setAlarmAckState(2);
                    newAlarmValue.setAckUserId(null);
                    newAlarmValue.setAckSystemId(null);
                    newAlarmValue.setAlarmClearedTime(null);
                    sendEvent(alarmEntry, ALARM_CHANGED);
                }
            }
            else
                LOGGER.warning(DUPLICATED_ALARM_PROCESSING_MESSAGE);
        }
    }

    // From NotificationEmitter
    // ------------------------
    public void addNotificationListener(NotificationListener listener, 
        NotificationFilter filter, Object handback)
        throws IllegalArgumentException
    {
        // Listener registration and removal are handed to the broadcaster, which applies each
        // listener's filter and handback.
        notificationBroadcasterSupport.addNotificationListener(listener, filter, handback);
    }
    
    public MBeanNotificationInfo[] getNotificationInfo()
    {
        // Returns a copy of the static description, which lists the six alarm notification types.
        return (MBeanNotificationInfo[])NOTIFICATION_INFOS.clone();
    }

    public void removeNotificationListener(NotificationListener listener)
        throws ListenerNotFoundException
    {
        notificationBroadcasterSupport.removeNotificationListener(listener);
    }

    public void removeNotificationListener(NotificationListener listener, 
        NotificationFilter filter, Object callBack)
        throws ListenerNotFoundException
    {
        notificationBroadcasterSupport.removeNotificationListener(listener, filter, callBack);
    }

    // From NotificationListener
    // -------------------------
    public void handleNotification(Notification notification, Object handback)
    {
        // Handles three kinds of notification: delegate registrations, delegate unregistrations,
        // and anything else. Anything else has passed ALARM_FILTER and is treated as a threshold
        // alarm notification.
        String notificationType = notification.getType();
        if (notificationType.equals(MBeanServerNotification.REGISTRATION_NOTIFICATION))
        {
            ObjectName name = ((MBeanServerNotification)notification).getMBeanName();
            // A newly registered threshold MBean is subscribed to with the alarm filter and
            // recorded, so a later unregistration or preDeregister can unsubscribe it. If
            // subscribing fails, this is logged and the name is not recorded.
            if (THRESHOLD_PATTERN.apply(name))
            {
                try
                {
                    mbeanServer.addNotificationListener(name, this, ALARM_FILTER, null);
                    THRESHOLD_FACTORY_LIST.add(name);
                }
                catch(Exception ex)
                {
                    LOGGER.throwing(LOGGER_SOURCECLASS, "handleNotification", ex);
                } 
            }
        }
        else if (notificationType.equals(MBeanServerNotification.UNREGISTRATION_NOTIFICATION))
        {
            ObjectName name = ((MBeanServerNotification)notification).getMBeanName();
            // Only names this session subscribed to are unsubscribed. If removing the listener
            // fails, the name stays in the list.
            if (THRESHOLD_FACTORY_LIST.contains(name))
            {
                try 
                {
                    mbeanServer.removeNotificationListener(name, this);
                    THRESHOLD_FACTORY_LIST.remove(name);
                }
                catch(Exception ex)
                {
                    LOGGER.throwing(LOGGER_SOURCECLASS, "handleNotification", ex);
                } 
            }
        }
        else
        {
            // The alarm event travels in the user data. Only new-alarm and cleared-alarm events
            // are processed; any other payload is logged and ignored. An IllegalArgumentException
            // from processAlarmEvent is not caught here and goes back to whoever delivered the
            // notification.
            Object userData = notification.getUserData();
            if (userData == null)
                LOGGER.warning(USER_DATA_FIELD_WITHOUT_EVENT_MESSAGE);
            else if ((userData instanceof NotifyNewAlarmEvent) || 
                (userData instanceof NotifyClearedAlarmEvent))
                processAlarmEvent(notification.getSource(), (AlarmEvent)userData);
            else
                LOGGER.warning(UNSUPPORTED_EVENT_MESSAGE);
        }
    }

    // From DynamicMBean
    // -----------------
    public Object getAttribute(String attribute)
        throws AttributeNotFoundException, MBeanException, ReflectionException
    {
        // Serves the five read-only String[] attributes declared in getMBeanInfo, each as a new
        // copy. A null name raises RuntimeOperationsException, and an unknown one raises
        // AttributeNotFoundException.
        if (attribute == null)
            throw new RuntimeOperationsException(
                new IllegalArgumentException("Attribute name cannot be null"), 
                    "Cannot invoke a getter of " + LOGGER_SOURCECLASS + 
                    " with null attribute name");
        if (attribute.equals("EventTypes"))
            return getEventTypes();
        else
        if (attribute.equals("ManagedEntityTypes"))
            return getManagedEntityTypes();
        else
        if (attribute.equals("QueryTypes"))
            return getQueryTypes();
        else
        if (attribute.equals("SupportedOptionalOperations"))
            return getSupportedOptionalOperations();
        else
        if (attribute.equals("Version"))
            return getVersion();
        throw new AttributeNotFoundException(
            "Cannot find " + attribute + " attribute in " + LOGGER_SOURCECLASS);
    }

    public void setAttribute(Attribute attribute)
        throws AttributeNotFoundException, InvalidAttributeValueException,
               MBeanException, ReflectionException
    {
        // No attribute is writable, so every call throws AttributeNotFoundException. Version gets
        // its own read-only message.
        String attributeName = attribute.getName();
        if (attributeName.equals("Version"))
            throw new AttributeNotFoundException(
                "Cannot set attribute " + attributeName + " because it is read-only");
        throw new AttributeNotFoundException(
            "Attribute " + attributeName + " not found in " + LOGGER_SOURCECLASS);
    }

    public AttributeList getAttributes(String[] attributeNames)
    {
        // Names that fail are skipped after their stack trace is printed, so the returned list can
        // be shorter than the request.
        if (attributeNames == null) 
            throw new RuntimeOperationsException(
                new IllegalArgumentException("attributeNames[] cannot be null"), 
                "Cannot invoke a getter of " + LOGGER_SOURCECLASS);
        AttributeList resultList = new AttributeList();
        if (attributeNames.length == 0)
            return resultList;
        for (int i = 0; i < attributeNames.length; i++)
            try
            {
                Object value = getAttribute(attributeNames[i]);
                resultList.add(new Attribute(attributeNames[i], value));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        return resultList;
    }

    /**
     * Each attribute is set and then read back. Because setAttribute throws for every name, each
     * one ends in the catch block and the returned list is always empty.
     */
    public AttributeList setAttributes(AttributeList attributes)
    {
        if (attributes == null) 
            throw new RuntimeOperationsException(
                new IllegalArgumentException("AttributeList attributes cannot be null"), 
                "Cannot invoke a setter of " + LOGGER_SOURCECLASS);
        AttributeList resultList = new AttributeList();
        if (attributes.isEmpty())
            return resultList;
        for (Iterator i = attributes.iterator(); i.hasNext();)
        {
            Attribute attribute = (Attribute)i.next();
            try 
            {
                setAttribute(attribute);
                String attributeName = attribute.getName();
                Object value = getAttribute(attributeName);
                resultList.add(new Attribute(attributeName, value));
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return resultList;
    }

    public Object invoke(String operationName, Object[] params,
                         String[] signature)
        throws MBeanException, ReflectionException
    {
        // Chooses the operation by name. A null name raises RuntimeOperationsException, a wrong
        // argument count or type raises RuntimeOperationsException, and an unknown name raises
        // ReflectionException wrapping NoSuchMethodException. Any exception from the operation
        // itself comes back wrapped in MBeanException.
        if (operationName == null)
            throw new RuntimeOperationsException(
                new IllegalArgumentException("Operation name cannot be null"), 
                    "Cannot invoke a null operation in " + LOGGER_SOURCECLASS);
        // makeAlarmValue takes no arguments, so params is not examined.
        if (operationName.equals("makeAlarmValue"))
            return makeAlarmValue();
        // queryAlarmCounts signature
        // --------------------------
        else if (operationName.equals("queryAlarmCounts"))
        {
            // 1 parameter, of type QueryValue[]
            if (params == null) 
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Parameters expected"), 
                        "Missing parameters for " + operationName + 
                        "() in " + LOGGER_SOURCECLASS);
            if (params.length != 1)
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Wrong number of parameters"), 
                    operationName + "() needs 1 parameter in " + LOGGER_SOURCECLASS);
            if (!(params[0] instanceof QueryValue[]))
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Wrong type of parameters"), 
                    operationName + "() needs 1 parameter of type " + 
                    "QueryValue[] in " + LOGGER_SOURCECLASS);
            try
            {
                return queryAlarmCounts((QueryValue[])params[0]);
            }
            catch (Exception ex)
            {
                throw new MBeanException(ex);
            }
        }
        // queryAlarmList signature
        // -------------------------
        else if (operationName.equals("queryAlarmList"))
        {
            // 2 parameters, of types QueryValue[] and String[]
            if (params == null) 
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Parameters expected"), 
                        "Missing parameters for " + operationName + 
                        "() in " + LOGGER_SOURCECLASS);
            if (params.length != 2)
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Wrong number of parameters"), 
                    operationName + "() needs 2 parameters in " + LOGGER_SOURCECLASS);
            if (!(params[0] instanceof QueryValue[]))
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Wrong type of parameters"), 
                    operationName + "() needs first parameter of type " + 
                    "QueryValue[] in " + LOGGER_SOURCECLASS);
            if (!(params[1] instanceof String[]))
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Wrong type of parameters"), 
                    operationName + "() needs second parameter of type " + 
                    "String[] in " + LOGGER_SOURCECLASS);
            try
            {
                return queryAlarmList((QueryValue[])params[0], (String[])params[1]);
            }
            catch (Exception ex)
            {
                throw new MBeanException(ex);
            }
        }
        // tryAcknowledgeAlarms signature
        // ------------------------------
        else if (operationName.equals("tryAcknowledgeAlarms"))
        {
            // 3 parameters, of types AlarmKey[], String and String
            if (params == null) 
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Parameters expected"), 
                        "Missing parameters for " + operationName + 
                        "() in " + LOGGER_SOURCECLASS);
            if (params.length != 3)
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Wrong number of parameters"), 
                    operationName + "() needs 3 parameters in " + LOGGER_SOURCECLASS);
            // The instanceof checks reject null. Through invoke, the user and system ids must
            // therefore both be non-null, whereas a direct call accepts a null system id.
            if (!(params[0] instanceof AlarmKey[]))
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Wrong type of parameters"), 
                    operationName + "() needs first parameter of type " + 
                    "AlarmKey[] in " + LOGGER_SOURCECLASS);
            if (!(params[1] instanceof String))
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Wrong type of parameters"), 
                    operationName + "() needs second parameter of type " + 
                    "String in " + LOGGER_SOURCECLASS);
            if (!(params[2] instanceof String))
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Wrong type of parameters"), 
                    operationName + "() needs third parameter of type " + 
                    "String in " + LOGGER_SOURCECLASS);
            try
            {
                return tryAcknowledgeAlarms((AlarmKey[])params[0], (String)params[1], (String)params[2]);
            }
            catch (Exception ex)
            {
                throw new MBeanException(ex);
            }
        }
        // tryCommentAlarms signature
        // --------------------------
        else if (operationName.equals("tryCommentAlarms"))
        {
            // 4 parameters, of types AlarmKey[], String, String and String
            if (params == null) 
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Parameters expected"), 
                        "Missing parameters for " + operationName + 
                        "() in " + LOGGER_SOURCECLASS);
            if (params.length != 4)
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Wrong number of parameters"), 
                    operationName + "() needs 4 parameters in " + LOGGER_SOURCECLASS);
            if (!(params[0] instanceof AlarmKey[]))
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Wrong type of parameters"), 
                    operationName + "() needs first parameter of type " + 
                    "AlarmKey[] in " + LOGGER_SOURCECLASS);
            if (!(params[1] instanceof String))
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Wrong type of parameters"), 
                    operationName + "() needs second parameter of type " + 
                    "String in " + LOGGER_SOURCECLASS);
            if (!(params[2] instanceof String))
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Wrong type of parameters"), 
                    operationName + "() needs third parameter of type " + 
                    "String in " + LOGGER_SOURCECLASS);
            // As above, instanceof rejects null, so a null comment system id fails here even
            // though tryCommentAlarms itself accepts one.
            if (!(params[3] instanceof String))
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Wrong type of parameters"), 
                    operationName + "() needs fourth parameter of type " + 
                    "String in " + LOGGER_SOURCECLASS);
            try
            {
                return tryCommentAlarms((AlarmKey[])params[0], (String)params[1], 
                    (String)params[2], (String)params[3]);
            }
            catch (Exception ex)
            {
                throw new MBeanException(ex);
            }
        }
        // tryUnacknowledgeAlarms signature
        // -----------------------------
        else if (operationName.equals("tryUnacknowledgeAlarms"))
        {
            // 3 parameters, of types AlarmKey[], String and String
            if (params == null) 
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Parameters expected"), 
                        "Missing parameters for " + operationName + 
                        "() in " + LOGGER_SOURCECLASS);
            if (params.length != 3)
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Wrong number of parameters"), 
                    operationName + "() needs 3 parameters in " + LOGGER_SOURCECLASS);
            if (!(params[0] instanceof AlarmKey[]))
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Wrong type of parameters"), 
                    operationName + "() needs first parameter of type " + 
                    "AlarmKey[] in " + LOGGER_SOURCECLASS);
            if (!(params[1] instanceof String))
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Wrong type of parameters"), 
                    operationName + "() needs second parameter of type " + 
                    "String in " + LOGGER_SOURCECLASS);
            // The same null rule applies here: both ids must be non-null Strings when
            // unacknowledging through invoke.
            if (!(params[2] instanceof String))
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Wrong type of parameters"), 
                    operationName + "() needs third parameter of type " + 
                    "String in " + LOGGER_SOURCECLASS);
            try
            {
                return tryUnacknowledgeAlarms((AlarmKey[])params[0], (String)params[1], (String)params[2]);
            }
            catch (Exception ex)
            {
                throw new MBeanException(ex);
            }
        }
        // getEventDescriptor signature
        // ---------------------------
        else if (operationName.equals("getEventDescriptor"))
        {
            // 1 parameter, of type java.lang.String
            if (params == null)
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Parameters needed"), 
                        "Missing parameters for " + operationName + 
                        "() in " + LOGGER_SOURCECLASS);
            if (params.length != 1)
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Wrong number of parameters"), 
                    operationName + "() needs 1 parameters in " + LOGGER_SOURCECLASS);
            try
            {
                // The argument type is not checked before the cast. A ClassCastException from a
                // non-String argument, like a NullPointerException from a null one inside
                // getEventDescriptor, comes back wrapped in MBeanException.
                return getEventDescriptor((String)params[0]);
            }
            catch (Exception ex)
            {
                throw new MBeanException(ex);
            }
        }
        // makeManagedEntityValue signature
        // --------------------------------
        else if (operationName.equals("makeManagedEntityValue"))
        {
            // 1 parameter, of type java.lang.String
            if (params == null)
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Parameters needed"), 
                        "Missing parameters for " + operationName + 
                        "() in " + LOGGER_SOURCECLASS);
            if (params.length != 1)
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Wrong number of parameters"), 
                    operationName + "() needs 1 parameters in " + LOGGER_SOURCECLASS);
            try
            {
                return makeManagedEntityValue((String)params[0]);
            }
            catch (Exception ex)
            {
                throw new MBeanException(ex);
            }
        }
        // makeQueryValue signature
        // ------------------------
        else if (operationName.equals("makeQueryValue"))
        {
            // 1 parameter, of type java.lang.String
            if (params == null)
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Parameters needed"), 
                        "Missing parameters for " + operationName + 
                        "() in " + LOGGER_SOURCECLASS);
            if (params.length != 1)
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Wrong number of parameters"), 
                    operationName + "() needs 1 parameters in " + LOGGER_SOURCECLASS);
            try
            {
                return makeQueryValue((String)params[0]);
            }
            catch (Exception ex)
            {
                throw new MBeanException(ex);
            }
        }
        // queryManagedEntities signature
        // ------------------------------
        else if (operationName.equals("queryManagedEntities"))
        {
            // 2 parameters, of type QueryValue and String[]
            if (params == null)
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Parameters expected"), 
                        "Missing parameters for " + operationName + 
                        "() in " + LOGGER_SOURCECLASS);
            if (params.length != 2)
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Wrong number of parameters"), 
                    operationName + "() needs 2 parameters in " + LOGGER_SOURCECLASS);
            if (!(params[0] instanceof QueryValue))
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Wrong type of parameters"), 
                    operationName + "() needs first parameter of type " + 
                    "QueryValue in " + LOGGER_SOURCECLASS);
            if (!(params[1] instanceof String[]))
                throw new RuntimeOperationsException(
                    new IllegalArgumentException("Wrong type of parameters"), 
                    operationName + "() needs second parameter of type " + 
                    "String[] in " + LOGGER_SOURCECLASS);
            try
            {
                return queryManagedEntities((QueryValue)params[0], (String[])params[1]);
            }
            catch (Exception ex)
            {
                throw new MBeanException(ex);
            }
        }
        else
            // operationName cannot be found
            throw new ReflectionException(new NoSuchMethodException(operationName),
                    "Cannot find the operation " + operationName + " in " + LOGGER_SOURCECLASS);
    }

    public MBeanInfo getMBeanInfo()
    {
        // Built on first use and cached in the static field for every instance. It declares the
        // five attributes and ten operations but an empty notification array; the notification
        // types are described by getNotificationInfo instead.
        if (MBEAN_INFO == null) 
            MBEAN_INFO = new MBeanInfo(LOGGER_SOURCECLASS,
                "OSS/J Alarm Factory",
                new MBeanAttributeInfo[]
                {
                    new MBeanAttributeInfo("Version", 
                        String[].class.getName(),
                        "List of supported API versions.", 
                        true, false, false),
                    new MBeanAttributeInfo("EventTypes", 
                        String[].class.getName(),
                        "Get the Event Type names supported by the JVT Session Bean", 
                        true, false, false),
                    new MBeanAttributeInfo("ManagedEntityTypes", 
                        String[].class.getName(),
                        "Get the Managed Entity types supported by a JVT" + 
                        " Session Bean", 
                        true, false, false),
                    new MBeanAttributeInfo("QueryTypes", 
                        String[].class.getName(),
                        "Get the Query type names supported by a JVT Session Bean", 
                        true, false, false),
                    new MBeanAttributeInfo("SupportedOptionalOperations", 
                        String[].class.getName(),
                        "Get the names of the optional operations supported by" +
                        " this JVT Session Bean", 
                        true, false, false)
                }, 
                new MBeanConstructorInfo[]
                {
                    new MBeanConstructorInfo("JmxJVTAlarmMonitorSession", 
                        "default constructor", new MBeanParameterInfo[]{})},
                new MBeanOperationInfo[]
                {
                    new MBeanOperationInfo("getEventDescriptor", 
                        "Get the Event Descriptor associated with an event" + 
                        " type name.", 
                        new MBeanParameterInfo[]
                        {
                            new MBeanParameterInfo("eventType", 
                                String.class.getName(),
                                "Fully qualified name of the leaf node event" + 
                                " interface.")
                        }, 
                        EventPropertyDescriptor.class.getName(), 
                        MBeanOperationInfo.INFO),
                    new MBeanOperationInfo("makeManagedEntityValue", 
                        "Create a Value Type object for a specific Managed" + 
                        " Entity type. Not to be confused with the creation" + 
                        " of a Managed Entity.", 
                        new MBeanParameterInfo[]
                        {
                            new MBeanParameterInfo("valueType", 
                                String.class.getName(),
                                "Fully qualified name of the leaf managed" + 
                                " entity value interface.")
                        }, 
                        ManagedEntityValue.class.getName(), 
                        MBeanOperationInfo.INFO),
                    new MBeanOperationInfo("makeQueryValue", 
                        "Create a Query Value Instance matching a Query type" + 
                        " name.", 
                        new MBeanParameterInfo[]
                        {
                            new MBeanParameterInfo("type", 
                                String.class.getName(),
                                "Fully qualified name of the leaf node" + 
                                " QueryValue interface.")
                        }, 
                        QueryValue.class.getName(), 
                        MBeanOperationInfo.INFO),
                    new MBeanOperationInfo("queryManagedEntities", 
                        "queryManagedEntities(): Query Multiple Managed Entities" +
                        " using a QueryValue.", 
                        new MBeanParameterInfo[]
                        {
                            new MBeanParameterInfo("query", 
                               QueryValue.class.getName(), 
                               "A QueryValue object representing the Query."),
                            new MBeanParameterInfo("attrNames", 
                               String[].class.getName(), 
                               "Representing the attribute names.")
                        },
                        "ManagedEntityValueIterator", 
                        MBeanOperationInfo.ACTION),
                    new MBeanOperationInfo("makeAlarmValue", 
                        "Create an empty AlarmValue object.", 
                        new MBeanParameterInfo[]{}, 
                        AlarmValue.class.getName(), 
                        MBeanOperationInfo.ACTION),
                    new MBeanOperationInfo("queryAlarmCounts", 
                        "Amount of Alarms kept in server that matched the" + 
                        " given QueryValues.", 
                        new MBeanParameterInfo[]
                        {
                            new MBeanParameterInfo("queryValues", 
                                QueryValue[].class.getName(),
                                "Search criteria for Alarms.")
                        }, 
                        AlarmCountsValue.class.getName(), 
                        MBeanOperationInfo.ACTION),
                    new MBeanOperationInfo("queryAlarmList", 
                        "List of Alarms kept in server that matched the given QueryValues.", 
                        new MBeanParameterInfo[]
                        {
                            new MBeanParameterInfo("queryValues", 
                                QueryValue[].class.getName(),
                                "Search criteria for Alarms."),
                            new MBeanParameterInfo("attributeNames", 
                                String[].class.getName(),
                                "Expected attributes to be populated in returned" +
                                " Alarms.")
                        }, 
                        AlarmValueIterator.class.getName(), 
                        MBeanOperationInfo.ACTION),
                    new MBeanOperationInfo("tryAcknowledgeAlarms", 
                        "Acknowledges one or more alarms in server's Alarm List. " + 
                        "Alarms that could not be acknowledged are returned.", 
                        new MBeanParameterInfo[]
                        {
                            new MBeanParameterInfo("alarmReferenceList", 
                                AlarmKey[].class.getName(),
                                "List of alarm keys to acknowledge."),
                            new MBeanParameterInfo("ackUserId", 
                                String.class.getName(),
                                "A String representing the user id."),
                            new MBeanParameterInfo("ackSystemId", 
                                String.class.getName(),
                                "A String representing the system id of the" +
                                " user who acknowledged the alarms, NULL denotes" +
                                " that the parameter is not used.")
                        }, 
                        AlarmKeyResult.class.getName(), 
                        MBeanOperationInfo.ACTION),
                    new MBeanOperationInfo("tryCommentAlarms", 
                        "Sets comment in one or more alarms in server's Alarm List.", 
                        new MBeanParameterInfo[]
                        {
                            new MBeanParameterInfo("alarmReferenceList", 
                                AlarmKey[].class.getName(),
                                "List of alarm keys to acknowledge."),
                            new MBeanParameterInfo("commentUserId", 
                                String.class.getName(),
                                "A String representing the user id."),
                            new MBeanParameterInfo("commentText", 
                                String.class.getName(),
                                "A String representing the comment."),
                            new MBeanParameterInfo("commentSystemId", 
                                String.class.getName(),
                                "A String representing the system id of the" +
                                " user who acknowledged the alarms, NULL denotes" +
                                " that the parameter is not used.")
                        }, 
                        AlarmKeyResult.class.getName(), 
                        MBeanOperationInfo.ACTION),
                    new MBeanOperationInfo("tryUnacknowledgeAlarms", 
                        "Unacknowledges one or more alarms in server's Alarm List. " + 
                        "Alarms that could not be unacknowledged are returned.", 
                        new MBeanParameterInfo[]
                        {
                            new MBeanParameterInfo("alarmReferenceList", 
                                AlarmKey[].class.getName(),
                                "List of alarm keys to acknowledge."),
                            new MBeanParameterInfo("ackUserId", 
                                String.class.getName(),
                                "A String representing the user id."),
                            new MBeanParameterInfo("ackSystemId", 
                                String.class.getName(),
                                "A String representing the system id of the" +
                                " user who acknowledged the alarms, NULL denotes" +
                                " that the parameter is not used.")
                        }, 
                        AlarmKeyResult.class.getName(), 
                        MBeanOperationInfo.ACTION)
                },
            new MBeanNotificationInfo[0]);
        return MBEAN_INFO;
    }
    
    public ObjectName preRegister(MBeanServer mbeanServer, ObjectName name) 
        throws Exception
    {
        // Keeps the server reference that processAlarmEvent, postRegister and preDeregister use.
        // It then names the MBean type=JmxJVTAlarmMonitorSession in the configured default domain.
        this.mbeanServer = mbeanServer;
        try
        {
            // If reading CONFIG or building the name fails, the exception is logged and the
            // caller's name is returned unchanged. A missing property gives the domain text null,
            // because string concatenation turns a null into that word.
            String domain = CONFIG.getProperty("mfwk.agent.cms.alarm.default_domain");
            name = new ObjectName(domain + ":" + "type=JmxJVTAlarmMonitorSession");
        }
        catch (Exception ex)
        {
            LOGGER.throwing(LOGGER_SOURCECLASS, "preRegister", ex);
        }
        return name;
    }

    public void postRegister(Boolean succeded)
    {
        // Subscribes to every threshold MBean already registered, then to the delegate, so
        // threshold MBeans registered later reach handleNotification. A failed subscription is
        // logged, and that name is not recorded.
        Set threshold_names = mbeanServer.queryNames(THRESHOLD_PATTERN, null);
        for(Iterator it = threshold_names.iterator(); it.hasNext();)
        {
            ObjectName name = (ObjectName)it.next();
            try
            {
                mbeanServer.addNotificationListener(name, this, ALARM_FILTER, null);
                THRESHOLD_FACTORY_LIST.add(name);
            }
            catch(Exception ex)
            {
                LOGGER.throwing(LOGGER_SOURCECLASS, "postRegister", ex);
            }
        }
        try
        {
            mbeanServer.addNotificationListener(MBEAN_SERVER_DELEGATE_OBJECT_NAME, this, REGISTRATION_UNREGISTRATION_FILTER, null);
        }
        catch(Exception ex)
        {
            LOGGER.throwing(LOGGER_SOURCECLASS, "postRegister", ex);
        }
    }

    public void preDeregister() throws Exception
    {
        // Unsubscribes from every recorded threshold MBean, logging any failure, then empties the
        // list and stops listening to the delegate.
        for(Iterator it = THRESHOLD_FACTORY_LIST.iterator(); it.hasNext();)
        {
            ObjectName name = (ObjectName)it.next();
            try
            {
                mbeanServer.removeNotificationListener(name, this);
            }
            catch(Exception ex)
            {
                LOGGER.throwing(LOGGER_SOURCECLASS, "preDeregister", ex);
            } 
        }
        THRESHOLD_FACTORY_LIST.clear();
        try
        {
            mbeanServer.removeNotificationListener(MBEAN_SERVER_DELEGATE_OBJECT_NAME, this);
        }
        catch(Exception ex)
        {
            LOGGER.throwing(LOGGER_SOURCECLASS, "preDeregister", ex);
        }
    }

    /**
     * Listener cleanup happens in preDeregister; nothing is done here.
     */
    public void postDeregister()
    {
    }
    
    public static Object getSource(String primaryKey)
    {
        // Static lookup of the source stored with an alarm: a threshold key, an object name, or
        // null for a restored alarm without a threshold tag. It also returns null when no alarm
        // has that primary key.
        AlarmEntry entry = (AlarmEntry)alarms.get(primaryKey);
        return (entry != null) ? entry.source : null;
    }
    
    /**
     * One alarm in the list: its current value, the source that raised it, and the path of its
     * files on disk without an extension.
     */
    private static class AlarmEntry 
    {    
        /**
         * Compared by isSourceEqual to decide whether an event belongs to this alarm, and read by
         * getFilename to name the alarm's files.
         */
        private Object source;
        /**
         * Replaced with a new object when processAlarmEvent applies a changed or cleared event.
         * Acknowledging and commenting change the object in place.
         */
        private AlarmValue alarmValue;
        
        // Persistency-related-only field
        private String filename;
        
        /**
         * The filename starts out null for a new alarm, so its first store has no old files to
         * delete.
         */
        public AlarmEntry(AlarmValue alarmValue, Object source)
        {
            this.alarmValue = alarmValue;
            this.source = source;
        }
    }
    
    /**
     * Mirrors the alarm list on disk. Each live alarm has a serialized .data file and an .xml file
     * in a directory per severity, and each resolved alarm has an .xml-only record.
     */
    private static class AlarmPersistency
    {
        /**
         * Shadows the outer class's field of the same name, so log records from this class name
         * AlarmPersistency as their source.
         */
        private static String LOGGER_SOURCECLASS = AlarmPersistency.class.getName();
        
        /**
         * Pattern for dates written inside the XML. It is also written as each date element's
         * format attribute.
         */
        private static String dateFormat = "yyyy-MM-dd_HH-mm-ss";
        private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        
        /**
         * Suffix appended to resolved file names, so each resolution of the same alarm identity
         * gets its own file, down to the second.
         */
        private static SimpleDateFormat resolverDateFormat = new SimpleDateFormat("-yyyy.MM.dd_HH:mm:ss");
        
        /**
         * Root of the repository, taken from CONFIG or, when the property is absent, from a fixed
         * default.
         */
        private static String ALARM_REPOSITORY;
        
        // Name of the sub-directories of the alarm repository
        private static String[] SUBDIRECTORIES =
        {
            "resolved",
            "indeterminate",
            "critical",
            "major",
            "minor",
            "warning",
            "cleared"       
        };
        
        /**
         * Marks a file name whose source was a threshold monitor. The text after it, up to .data,
         * is that monitor's primary key, which restore reads back.
         */
        private static String THRESHOLD_TAG = "-TJ";
        private static String DOT_DATA_EXTENSION = ".data";
        private static String DOT_XML_EXTENSION = ".xml";
        
        /**
         * Extensions deleted together whenever an entry's old files are replaced or removed.
         */
        private static String[] FILE_EXTENSIONS =
        {
        	DOT_DATA_EXTENSION,
            DOT_XML_EXTENSION
        };
        
        private static String ALARM_DIRECTORY_UNKNOWN_IN_PROPERTIES_MESSAGE = "Using default alarm directory : ";
        private static String CREATION_FAILURE_MESSAGE = "Unable to create directory : ";
        private static String CREATION_MESSAGE = "Creating directory : ";
        private static String UNEXPECTED_FILE_TYPE_MESSAGE = "Unexpected file (should be a directory) : ";
        private static String DELETION_FAILURE_MESSAGE = "Unable to delete file : ";
        private static String UNKNOWN_MANAGED_OBJECT_INSTANCE_MESSAGE = "Restored alarm references an unknown ManagedObjectInstance : ";

        /**
         * Runs when AlarmPersistency is first used, which the constructor's restore call triggers.
         * CONFIG must already be set; a null CONFIG makes this block throw and leaves the class
         * unusable.
         */
        static
        {
            // Get the reference to the properties to get the alarm repository
            ALARM_REPOSITORY = CONFIG.getProperty(
                "mfwk.agent.cms.alarm.repository");
            
            if (ALARM_REPOSITORY == null)
            {
                ALARM_REPOSITORY = "/var/opt/SUNWmfwk/alarms";
                LOGGER.fine(ALARM_DIRECTORY_UNKNOWN_IN_PROPERTIES_MESSAGE + ALARM_REPOSITORY);
            }
            
            // Create the sub-directories
            for(int i = 0; i < SUBDIRECTORIES.length; i++)
            {
                // Each entry is rewritten in place to its full path with a trailing separator, so
                // later code can append a file name directly. Index 0 is resolved, and indexes 1
                // to 6 follow the severity codes from indeterminate (1) to cleared (6).
                String directory = ALARM_REPOSITORY + File.separator + 
                    SUBDIRECTORIES[i] + File.separator;
                SUBDIRECTORIES[i] = directory;
                File file = new File(directory);
                if (!file.exists())
                {
                    LOGGER.fine(CREATION_MESSAGE + directory);
                    try
                    {
                        // A directory that cannot be created, or a plain file standing in its
                        // place, is only logged. Later writes there fail and are logged by store.
                        if (!file.mkdirs())
                            LOGGER.severe(CREATION_FAILURE_MESSAGE + directory);
                    }
                    catch (Exception ex)
                    {
                        LOGGER.throwing(LOGGER_SOURCECLASS, "AlarmPersistency", ex);  
                    }
                }
                else if (!file.isDirectory())
                {
                    LOGGER.severe(UNEXPECTED_FILE_TYPE_MESSAGE + directory);
                }
            }
        }
        
        public static void restore(Map alarms, MBeanServer mbeanServer)
        {
            // Starts at index 1, so the resolved directory is never read, and takes only .data
            // files. Resolved records have no .data file to begin with.
            for (int i = 1; i < SUBDIRECTORIES.length; i++)
            {
                File directoryFile = null; 
                try  
                {
                    directoryFile = new File(SUBDIRECTORIES[i]);
                }
                catch(Exception ex)
                {
                    LOGGER.throwing(LOGGER_SOURCECLASS, "", ex);
                    continue;
                }
                String[] filenames = directoryFile.list(
                    new FilenameFilter()
                    {
                        public boolean accept(File dir, String name)
                        {
                            return name.endsWith(DOT_DATA_EXTENSION);
                        }
                    });
                if (filenames != null)
                    for (int j = 0; j < filenames.length; j++)
                        try
                        {
                            String filename = SUBDIRECTORIES[i] + filenames[j];
                            // Each .data file holds one serialized AlarmValue, as written by
                            // store.
                            ObjectInputStream stream = new ObjectInputStream(new FileInputStream(filename));
                            AlarmValue alarmValue = (AlarmValue)stream.readObject(); 
                            stream.close();
                            alarmValue.getManagedObjectInstance();
                            Object source = null;
                            // Example: critical/T-TJmon7.data gives the threshold key mon7. A name
                            // without the tag, such as one written in the -ON hash form, leaves
                            // the source null.
                            int index = filenames[j].indexOf(THRESHOLD_TAG);
                            if(index != -1)
                            {
                                int start_index = index + THRESHOLD_TAG.length();
                                int end_index = filenames[j].indexOf(DOT_DATA_EXTENSION);
                                String key = filenames[j].substring(start_index, end_index);
                                source = new ThresholdMonitorKeyImpl();
                                ((ThresholdMonitorKeyImpl)source).setThresholdMonitorPrimaryKey(key);
                            }
                            AlarmEntry alarmEntry = new AlarmEntry(alarmValue, source);
                            // Keeps the old path without its extension, so the following store or
                            // remove deletes the old .data and .xml files.
                            alarmEntry.filename = filename.substring(0, filename.lastIndexOf(DOT_DATA_EXTENSION));
                            // Restored alarms are marked as cleared (6)
                            alarmValue.setPerceivedSeverity((short) 6);
                            // The cleared time is set to the moment of restoring, whatever
                            // severity the alarm was saved with.
                            alarmValue.setAlarmClearedTime(new Date());
                            // A cleared and acknowledged alarm counts as resolved: it is filed
                            // under resolved and not loaded. Any other alarm is rewritten under
                            // the cleared directory and put back into the list.
                            if (alarmValue.getAlarmAckState() == 1)
                                remove(alarmEntry);
                            else
                            {
                                store(alarmEntry);
                                alarms.put(alarmValue.getAlarmKey().getAlarmPrimaryKey(), alarmEntry);
                            }
                        }
                        catch (Exception ex)
                        {
                            // An unreadable or unexpected file is logged and skipped, and the
                            // remaining files are still restored.
                            LOGGER.throwing(LOGGER_SOURCECLASS, "", ex);
                        }
            }
        }
        
        /**
         * Saves the entry under the directory for its current severity.
         */
        public static void store(AlarmEntry alarmEntry)
        {
            store(alarmEntry, false);
        }
        
        /**
         * Deletes the entry's live files and leaves only an XML record under resolved.
         */
        public static void remove(AlarmEntry alarmEntry)
        {
            store(alarmEntry, true);
        }
        
        public static void store(AlarmEntry alarmEntry, boolean removing)
        {
            // Deletes the files from the previous write of this entry. A failed delete is only
            // logged as a warning.
            if (alarmEntry.filename != null)
            {
                // Remove the files previously written for this alarm
                for (int i = 0 ; i < FILE_EXTENSIONS.length; i++)
                {
            	    String filename = alarmEntry.filename + FILE_EXTENSIONS[i];
                    File deadFile = new File(filename);
                    try
                    {
                        if (!deadFile.delete())
                            LOGGER.warning(DELETION_FAILURE_MESSAGE + filename);
                    }
                    catch(Exception ex)
                    {
                        LOGGER.throwing(LOGGER_SOURCECLASS, "store", ex);
                    }
            	}
            }
            // The new path is recorded before writing, so the next store deletes these files even
            // if a write below fails.
            String filename = getFilename(alarmEntry, removing);
            alarmEntry.filename = filename;     
            String xmlText = null;
            ObjectOutputStream stream = null;
            AlarmValue alarmValue = alarmEntry.alarmValue;
            // Holds the alarm value's monitor while its attributes are read and it is serialized.
            // The XML file is written after the monitor is released.
            synchronized (alarmValue)
            {
                xmlText = getXML(alarmValue.getAllPopulatedAttributes());
                // Removing writes no .data file, which is what keeps resolved alarms out of
                // restore.
                if (!removing)
                    try
                    {
                        stream = new ObjectOutputStream(new FileOutputStream(filename + DOT_DATA_EXTENSION));
                        stream.writeObject(alarmValue);
                        stream.close();
                    }
                    catch(Exception ex)
                    {
                        LOGGER.throwing(LOGGER_SOURCECLASS, "store", ex);
                    }
            }
            // The XML is written in both cases. When removing, it is the only trace left of the
            // alarm.
            try
            {
                Writer writer = new FileWriter(filename + DOT_XML_EXTENSION, false);
                writer.write(xmlText);
                writer.close();
            }
            catch(Exception ex)
            {
                LOGGER.throwing(LOGGER_SOURCECLASS, "store", ex);
            }
        }

        private static String getXML(Map map)
        {
            // Writes each populated attribute as an element named after its key, expanding the
            // structured types field by field. Null dates and null values produce no element.
            StringBuffer xmlText = new StringBuffer(
                "<alarmValue>" + "\n");
            for(Iterator i = map.entrySet().iterator(); i.hasNext();)
            {
                Map.Entry entry = (Map.Entry)i.next();
                String key = (String)entry.getKey();
                Object value = entry.getValue();
                if (value instanceof Date)
                    appendDate(xmlText, key, (Date)value);
                else if (value instanceof AlarmKey)
                {
                    AlarmKey alarmKey = (AlarmKey)value;
                    // The alarm key is reduced to its primary key string.
                    appendElement(xmlText, key, true);
                    appendObject(xmlText, "alarmPrimaryKey", alarmKey.getAlarmPrimaryKey());
                    appendElement(xmlText, key, false);
                }
                else if (value instanceof AttributeValueChange[])
                {
                    appendElement(xmlText, key, true);
                    AttributeValueChange[] attributeValueChanges = (AttributeValueChange[])value;
                    for (int j = 0; j < attributeValueChanges.length; j++)
                    {
                        appendElement(xmlText, "attributeValueChange", true);
                        appendObject(xmlText, "attributeName", attributeValueChanges[j].getAttributeName());
                        appendObject(xmlText, "attributeType", attributeValueChanges[j].getAttributeType());
                        appendObject(xmlText, "newValue", attributeValueChanges[j].getNewValue());
                        appendObject(xmlText, "oldValue", attributeValueChanges[j].getOldValue());
                        appendElement(xmlText, "attributeValueChange", false);
                    }
                    appendElement(xmlText, key, false);
                }
                else if (value instanceof CommentValue[])
                {
                    appendElement(xmlText, key, true);
                    CommentValue[] commentValues = (CommentValue[])value;
                    for (int j = 0; j < commentValues.length; j++)
                    {
                        appendElement(xmlText, "commentValue", true);
                        appendObject(xmlText, "commentSystemId", commentValues[j].getCommentSystemId());
                        appendObject(xmlText, "commentText", commentValues[j].getCommentText());
                        appendObject(xmlText, "commentTime", commentValues[j].getCommentTime());
                        appendObject(xmlText, "commentUserId", commentValues[j].getCommentUserId());
                        appendElement(xmlText, "commentValue", false);
                    }
                    appendElement(xmlText, key, false);
                }
                else if (value instanceof CorrelatedNotificationValue[])
                {
                    appendElement(xmlText, key, true);
                    CorrelatedNotificationValue[] correlatedNotificationValues = (CorrelatedNotificationValue[])value;
                    for (int j = 0; j < correlatedNotificationValues.length; j++)
                    {
                        appendElement(xmlText, "correlatedNotificationValue", true);
                        appendObject(xmlText, "managedObjectInstance",
                            correlatedNotificationValues[j].getManagedObjectInstance());
                        appendElement(xmlText, "notificationIds", true);
                        String[] notificationIds = correlatedNotificationValues[j].getNotificationIds();
                        for (int k = 0; k < notificationIds.length; k++)
                            appendObject(xmlText, "notificationId", notificationIds[k]);
                        appendElement(xmlText, "notificationIds", false);
                        appendElement(xmlText, "correlatedNotificationValue", false);
                    }
                    appendElement(xmlText, key, false);
                }
                else if (value instanceof ManagedEntityKey)
                {
                    // The managed entity key is written with its application context,
                    // distinguished name, primary key and type.
                    ManagedEntityKey entityKey = (ManagedEntityKey)value;
                    appendElement(xmlText, key, true);
                    appendElement(xmlText, "applicationContext", true);
                    ApplicationContext applicationContext = entityKey.getApplicationContext();
                    appendObject(xmlText, "factoryClass", applicationContext.getFactoryClass());
                    appendObject(xmlText, "systemProperties", applicationContext.getSystemProperties());
                    appendObject(xmlText, "url", applicationContext.getURL());
                    appendElement(xmlText, "applicationContext", false);
                    appendObject(xmlText, "applicationDN", entityKey.getApplicationDN());
                    appendObject(xmlText, "primaryKey", entityKey.getPrimaryKey());
                    appendObject(xmlText, "type", entityKey.getType());
                    appendElement(xmlText, key, false);
                }
                else if (value instanceof AttributeValue[])
                {
                    appendElement(xmlText, key, true);
                    AttributeValue[] attributeValues = (AttributeValue[])value;
                    for (int j = 0; j < attributeValues.length; j++)
                    {
                        appendElement(xmlText, "attributeValue", true);
                        appendObject(xmlText, "attributeName", attributeValues[j].getAttributeName());
                        appendObject(xmlText, "attributeType", attributeValues[j].getAttributeType());
                        appendObject(xmlText, "value", attributeValues[j].getValue());
                        appendElement(xmlText, "attributeValue", false);
                    }
                    appendElement(xmlText, key, false);
                }
                else if (value instanceof ThresholdInfoType)
                {
                    // Threshold info is written with its arm time, observed object and value, and
                    // the threshold definition's attribute descriptor, direction, offset and
                    // value.
                    appendElement(xmlText, key, true);
                    ThresholdInfoType thresholdInfoType = (ThresholdInfoType)value;
                    appendDate(xmlText, "armTime", thresholdInfoType.getArmTime());
                    appendObject(xmlText, "observedObject", thresholdInfoType.getObservedObject());
                    appendObject(xmlText, "observedValue", thresholdInfoType.getObservedValue());
                    appendElement(xmlText, "thresholdDefinition", true);
                    ThresholdDefinition thresholdDefinition = thresholdInfoType.getThresholdDefinition();
                    PerformanceAttributeDescriptor attributeDescriptor = thresholdDefinition.getAttributeDescriptor();
                    appendElement(xmlText, "attributeDescriptor", true);
                    appendObject(xmlText, "collectionMethod", attributeDescriptor.getCollectionMethod());
                    appendObject(xmlText, "name", attributeDescriptor.getName());
                    appendObject(xmlText, "type", new Integer(attributeDescriptor.getType()));
                    appendObject(xmlText, "array", new Boolean(attributeDescriptor.isArray()));
                    appendElement(xmlText, "attributeDescriptor", false);
                    appendObject(xmlText, "direction", new Integer(thresholdDefinition.getDirection()));
                    appendObject(xmlText, "offset", thresholdDefinition.getOffset());
                    appendObject(xmlText, "value", thresholdDefinition.getValue());
                    appendElement(xmlText, "thresholdDefinition", false);
                    appendElement(xmlText, key, false);
                }
                else if (value instanceof String)
                    appendObject(xmlText, key, (String)value);
                else if (value instanceof ObjectName)
                    appendObject(xmlText, key, ((ObjectName)value).getCanonicalName());
                else
                {
                    // Any other value, such as a number or a boolean, goes through the Object
                    // overload and gets a type attribute holding its class name.
                    appendObject(xmlText, key, value);
                }
            }
            // The closing tag ends the single root element that wraps all the attributes.
            xmlText.append("</alarmValue>");
            return xmlText.toString();
        }

        private static void appendElement(StringBuffer xmlText, String element, boolean opening)
        {
            // Writes a bare opening or closing tag on its own line, for example <comments> or
            // </comments>.
            xmlText.append((opening ? "<" : "</") + element + ">" + "\n");
        }
 
        private static void appendDate(StringBuffer xmlText, String key, Date date)
        {
            // A null date writes nothing, so an unset date simply has no element.
            if (date != null)
                xmlText.append("<" + key + " format=\"" + dateFormat + "\">" + 
                    simpleDateFormat.format(date) + "</" + key + ">" + "\n");
        }

        private static void appendObject(StringBuffer xmlText, String key, Object value)
        {
            // Example: key type with the Integer 3 writes <type type="java.lang.Integer">3</type>.
            // A null value writes nothing.
            if (value != null)
                xmlText.append("<" + key + " type=\"" + value.getClass().getName() + "\">" + 
                    escape(String.valueOf(value)) + "</" + key + ">" + "\n");
        }

        private static void appendObject(StringBuffer xmlText, String key, String value)
        {
            // String values get no type attribute. The overload is chosen by the argument's static
            // type, so the (String) cast in getXML selects this one.
            if (value != null)
                xmlText.append("<" + key + ">" + escape(value) + "</" + key + ">" + "\n");
        }

        // Escapes the XML markup characters of a text value
        private static String escape(String text)
        {
            // A null passes through unchanged, although both appendObject overloads skip null
            // before calling here.
            if (text == null)
                return null;
            // "&" is replaced first so the entities produced by the later replacements are not
            // escaped a second time. "a<b&c" becomes "a&lt;b&amp;c". Quotes are left as they are,
            // since the values only go into element content.
            return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }

        // Keeps a name component within its directory
        private static String toFilenamePart(String text)
        {
            // Example: a/b\c becomes a_b_c. The last replacement also covers a platform separator
            // that is neither slash.
            return text.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
        }

        private static String getFilename(AlarmEntry alarmEntry, boolean removing)
        {
            AlarmValue alarmValue = alarmEntry.alarmValue;
            // Removing files the record under resolved. Otherwise the severity code is used
            // directly as the directory index; for example, 3 gives major.
            StringBuffer filename = new StringBuffer(removing ? 
                SUBDIRECTORIES[0] : 
                SUBDIRECTORIES[alarmValue.getPerceivedSeverity()]);
            // The alarm type begins every name, made safe to use as one path component.
            filename.append(toFilenamePart(String.valueOf(alarmValue.getAlarmType())));
            // An alarm from a threshold monitor is named by the monitor key after -TJ, which
            // restore parses back.
            if (alarmEntry.source instanceof ThresholdMonitorKey)
            {
                ThresholdMonitorKey tmk = (ThresholdMonitorKey)alarmEntry.source;
                filename.append(THRESHOLD_TAG + 
                    toFilenamePart(String.valueOf(tmk.getThresholdMonitorPrimaryKey())));
            }
            else
            {
                // Other alarms get -ON and a hex code that combines, with bitwise OR, the hash
                // codes of the monitored attribute names and of the object's canonical name.
                // Example: attribute hashes 0x0F and 0xF0 with a name hash of 0x100 give 1ff, so
                // the name ends in -ON1ff.
                AttributeValue[] monitoredAttributes = alarmValue.getMonitoredAttributes();
                int attrId = 0;
                for (int i = 0; i < monitoredAttributes.length; i++)
                    attrId |= monitoredAttributes[i].getAttributeName().hashCode();
                String attrType = Integer.toHexString(attrId | 
                    alarmValue.getManagedObjectInstance().getCanonicalName().hashCode());
                filename.append("-ON" + attrType);
            }
            // A resolved name gets a timestamp suffix from the last changed time, or from now when
            // none is set, so each resolution leaves its own record.
            if (removing)
            {
                Date alarmClearedTime = null;
                if (alarmEntry.alarmValue.isPopulated("alarmChangedTime"))
                    alarmClearedTime = alarmEntry.alarmValue.getAlarmChangedTime();
                else
                    alarmClearedTime = new Date();
                filename.append(resolverDateFormat.format(alarmClearedTime));
            }
            return filename.toString();
        }
    }
}
