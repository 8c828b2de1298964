package com.sun.management.oss.impl.factory.threshold;

import com.sun.management.oss.ApplicationContext;
import com.sun.management.oss.CreateException;
import com.sun.management.oss.DuplicateKeyException;
import com.sun.management.oss.EventPropertyDescriptor;
import com.sun.management.oss.FinderException;
import com.sun.management.oss.ManagedEntityValue;
import com.sun.management.oss.ManagedEntityValueIterator;
import com.sun.management.oss.ObjectNotFoundException;
import com.sun.management.oss.QueryValue;
import com.sun.management.oss.RemoveException;
import com.sun.management.oss.UnsupportedAttributeException;
import com.sun.management.oss.fm.monitor.NotifyClearedAlarmEventPropertyDescriptor;
import com.sun.management.oss.fm.monitor.NotifyNewAlarmEventPropertyDescriptor;
import com.sun.management.oss.impl.ApplicationContextImpl;
import com.sun.management.oss.impl.fm.monitor.NotifyClearedAlarmEventPropertyDescriptorImpl;
import com.sun.management.oss.impl.fm.monitor.NotifyNewAlarmEventPropertyDescriptorImpl;
import com.sun.management.oss.impl.job.threshold.ThresholdMonitorJob;
import com.sun.management.oss.impl.model.threshold.ThresholdGenericModel;
import com.sun.management.oss.impl.pm.threshold.AttributeValidator;
import com.sun.management.oss.impl.pm.threshold.QueryByMonitorValueImpl;
import com.sun.management.oss.impl.pm.threshold.QueryBySimpleThresAttributesValueImpl;
import com.sun.management.oss.impl.pm.threshold.SimpleThresholdMonitorValueImpl;
import com.sun.management.oss.impl.pm.threshold.ThresholdMonitorKeyImpl;
import com.sun.management.oss.impl.pm.threshold.ThresholdMonitorKeyResultImpl;
import com.sun.management.oss.impl.pm.threshold.ThresholdMonitorValueImpl;
import com.sun.management.oss.impl.pm.threshold.ThresholdMonitorValueIteratorImpl;
import com.sun.management.oss.impl.pm.threshold.TriggerOnAllThresholdMonitorValueImpl;
import com.sun.management.oss.impl.pm.threshold.TriggerOnAnyThresholdMonitorValueImpl;
import com.sun.management.oss.impl.tools.Persistence;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.threshold.AlarmConfig;
import com.sun.management.oss.pm.threshold.JVTThresholdMonitorSession;
import com.sun.management.oss.pm.threshold.QueryByMonitorValue;
import com.sun.management.oss.pm.threshold.QueryBySimpleThresAttributesValue;
import com.sun.management.oss.pm.threshold.SimpleThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.ThresholdDefinition;
import com.sun.management.oss.pm.threshold.ThresholdMonitorKey;
import com.sun.management.oss.pm.threshold.ThresholdMonitorKeyResult;
import com.sun.management.oss.pm.threshold.ThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.ThresholdMonitorValueIterator;
import com.sun.management.oss.pm.threshold.TriggerOnAllThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.TriggerOnAnyThresholdMonitorValue;
import com.sun.management.oss.pm.util.ObservableObjectClassIterator;
import com.sun.management.oss.pm.util.ObservableObjectIterator;
import com.sun.management.oss.pm.util.Schedule;

import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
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
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.RuntimeOperationsException;

/**
 * This class implements a stateless session bean for the OSS/J Quality of Service APIs using JMX.<br>
 * All client accesses to the OSS/J API(and API data types) require the name of this instance
 * prior to executing the methods.<br>
 * The remote API methods include:<br>
 * <ul>
 *   <li>getEventDescriptor(String)</li>
 *   <li>getEventTypes()</li>
 *   <li>getManagedEntityTypes()</li>
 *   <li>getObservableAttributes(String)</li>
 *   <li>getObservableObjects(String, ObjectName)</li>
 *   <li>getObservableObjectClasses()</li>
 *   <li>getQueryTypes()</li>
 *   <li>getSupportedGranularities(ThresholdMonitorValue)</li>
 *   <li>getSupportedObservableObjects(ObjectName[])</li>
 *   <li>getSupportedOptionalOperations()</li>
 *   <li>getThresholdMonitorByKey(ThresholdMonitorKey, String[])</li>
 *   <li>getThresholdMonitorsByKeys(ThresholdMonitorKey[], String[])</li>
 *   <li>getVersion()</li>
 *   <li>createThresholdMonitorByValue(ThresholdMonitorValue)</li>
 *   <li>makeManagedEntityValue(String)</li>
 *   <li>makeQueryValue(String)</li>
 *   <li>makeThresholdMonitorValue(String)</li>
 *   <li>queryManagedEntities(QueryValue, String[])</li>
 *   <li>queryThresholdMonitors(QueryValue, String[])</li>
 *   <li>removeThresholdMonitorByKey(ThresholdMonitorKey)</li>
 *   <li>resumeThresholdMonitorByKey(ThresholdMonitorKey)</li>
 *   <li>suspendThresholdMonitorByKey(ThresholdMonitorKey)</li>
 *   <li>tryCreateThresholdMonitorsByValues(ThresholdMonitorValue[])</li>
 *   <li>tryRemoveThresholdMonitorsByKeys(ThresholdMonitorKey[])</li>
 *   <li>tryResumeThresholdMonitorsByKeys(ThresholdMonitorKey[])</li>
 *   <li>trySuspendThresholdMonitorsByKeys(ThresholdMonitorKey[])</li>
 * </ul>
 * <br>
 * The methods signatures are specified in the OSS/J Java Interface Definition Language (IDL).<br>
 * There are also local methods including constructor and postDeregister().<br>
 * <b>Note:</b> This class assumes simple mappings between the provider and consumer JDs.
 * Refer to the full IDL in the OSS/J API Specification for details concerning each method.
 *
 */
public class JmxJVTThresholdMonitorSession extends NotificationBroadcasterSupport
  implements JVTThresholdMonitorSession, DynamicMBean,  MBeanRegistration, NotificationListener
{
  // The monitor jobs, keyed by their primary key.
  private Hashtable monitorJobs = new Hashtable();

  // The shared logger object.
  public static Logger logger = null;

  // The properties for the instance and model.
  public static Properties properties = null;

  // The instance of the Generic Data Model.
  private ThresholdGenericModel genericModel = null;

  // The agent's mbean server.
  private MBeanServer mBeanServer = null;

  // Flag indicating if the persistence is enabled
  public boolean persistenceEnabled = false;

  // Flag indicating whether the job state should be stored.
  public boolean persistenceKeepState = true;

  // For notifications event, the counter.  
  private long sequenceNumber = 0;

  // The notifications emitted by this MBean.
  private static MBeanNotificationInfo[] notificationInfos = {
    new MBeanNotificationInfo(new String[] {"ossj.threshold.job.created",
                                            "ossj.threshold.job.suspended",
                                            "ossj.threshold.job.resumed",
                                            "ossj.threshold.job.removed"},
                              "javax.management.Notification",
                              "Notification that informs when a job is created, suspended, resumed or removed."),
    new MBeanNotificationInfo(new String[] {"ossj.threshold.alarm.new",
                                            "ossj.threshold.alarm.cleared"},
                              "javax.management.Notification",
                              "Notification that contains either a new or cleared alarm event in the user data field.")
  };

  // Dynamic MBean metadata.
  private String dClassName = this.getClass().getName();
  private String dDescription = "Factory for threshold jobs.";
  private MBeanConstructorInfo[] dConstructors = new MBeanConstructorInfo[1];
  private MBeanAttributeInfo[] dAttributes = new MBeanAttributeInfo[6];
  private MBeanOperationInfo[] dOperations = new MBeanOperationInfo[23];
  private MBeanInfo dMBeanInfo = null;


  /**
   * Constructor.
   */
  public JmxJVTThresholdMonitorSession()
  {
    // The static logger and properties must be set before construction; the constructor uses both
    // without a null check.
    logger.entering("JmxJVTThresholdMonitorSession",
                    "JmxJVTThresholdMonitorSession");

    // So that we have a MBeanInfo when registering.
    buildDynamicMBeanInfo();
   
    // Persistence is enabled only when the property equals "true", ignoring case; any other value
    // or a missing property leaves it off.
    String  persistenceValue = properties.getProperty(
                                      "mfwk.agent.cms.persistence.enable");
    if (persistenceValue != null)
    {
      if (persistenceValue.compareToIgnoreCase("true") == 0)
      {
        // Persistence on
        persistenceEnabled = true;
      }
      else
      {
        // no persistence
        persistenceEnabled = false;
      }
    }
    else
    {
      // no persistence
      persistenceEnabled = false;
    }

    String persistenceValue2 = 
                      properties.getProperty(
                                      "mfwk.agent.cms.persistence.keepState");
    // Unlike the field's initial value of true, a missing keepState property turns state keeping
    // off. Only an explicit "true" keeps suspend and resume state in storage.
    if (persistenceValue2 != null)
    {
      if (persistenceValue2.compareToIgnoreCase("true") == 0)
      {
        persistenceKeepState = true;
      }
      else
      {
        persistenceKeepState = false;
      }
    }
    else
    {
      persistenceKeepState = false;
    }

    logger.exiting("JmxJVTThresholdMonitorSession",
                   "JmxJVTThresholdMonitorSession");
  }

  /**
   * Load and start all persistent jobs, if any, calling this instead of
   * postRegister is better because we start the jobs with all sub-beans
   * correctly initialized.
   */
  public void loadAndStartPersistentJobs()
  {
    logger.entering("JmxJVTThresholdMonitorSession",
                    "loadAndStartPersistentJobs");
    if(persistenceEnabled == true)
    {
      // The store is read only when persistence is enabled. The constructor sets that flag, so
      // this method has no effect on an instance built with persistence off.
      ManagedEntityValue entities[] = Persistence.loadManagedEntities(
              logger, properties.getProperty("mfwk.agent.cms.threshold.persistence_path") );
      for (int i = 0 ; i < entities.length ; i++)
      {
        ThresholdMonitorValue value = null;
        try
        {
          // Entries in the store that are not threshold monitor values are logged and skipped, so
          // one foreign entry does not stop the others from loading.
          value = (ThresholdMonitorValue)entities[i];
        }
        catch (ClassCastException e)
        {
          logger.warning("loadAndStartPersistentJobs: "
                         + "could not cast an entity value "
                         + "into ThresholdMonitorValue");
          continue;
        }

        // Create the job and start it
        ThresholdMonitorJob job = null;
        // Reloaded jobs reuse their stored primary key and are marked persistent, so later suspend
        // and resume calls keep updating their stored copy.
        job = new ThresholdMonitorJob(this, value, genericModel, properties);
        String primaryKey = value.getThresholdMonitorKey().getThresholdMonitorPrimaryKey();
        putJob(primaryKey, job, true );
        job.addNotificationListener(this, null, null);
        job.begin();
        sendJobStateEvent("ossj.threshold.job.created", primaryKey );
      }
    } // persistenceEnabled
  }


  /**
   * getManagedEntityTypes
   *
   * @return The supported types of a managed entity
   */
  public String[] getManagedEntityTypes()
  {
    logger.entering("JmxJVTThresholdMonitorSession",
                    "getManagedEntityTypes");

    // Update this as other types are supported.
    String[] types = {SimpleThresholdMonitorValue.VALUE_TYPE,
                      TriggerOnAllThresholdMonitorValue.VALUE_TYPE,
                      TriggerOnAnyThresholdMonitorValue.VALUE_TYPE};

    logger.exiting("JmxJVTThresholdMonitorSession", "getManagedEntityTypes", types);
    return types;
  }

  /**
   * getVersion
   *
   * @return The versions supported by this class
   */
  public String[] getVersion()
  {
    logger.entering("JmxJVTThresholdMonitorSession",
                    "getVersion");

    String[] versions = new String[1];
    versions[0] =
      new String("OSS Through Java Initiative, "
                 + "Quality of Service Reference Implementation port on JMX, "
                 + "Version: OSS QoS API v1.0");

    logger.exiting("JmxJVTThresholdMonitorSession",
                   "getVersion", versions);
    return versions;
  }

  /**
   * getSupportedOptionalOperations
   *
   * @return The names of the optional operations supported
   */
  public String[] getSupportedOptionalOperations()
  {
    logger.entering("JmxJVTThresholdMonitorSession",
                    "getSupportedOptionalOperations");

    // This class supports all the optional operations
    String operations[] = {
                              new String("resumeThresholdMonitorByKey"),
                              new String("suspendThresholdMonitorByKey"),
                              new String("tryCreateThresholdMonitorsByValues"),
                              new String("tryRemoveThresholdMonitorsByKeys"),
                              new String("tryResumeThresholdMonitorsByKeys"),
                              new String("trySuspendThresholdMonitorsByKeys")
                          };

    logger.exiting("JmxJVTThresholdMonitorSession",
                   "getSupportedOptionalOperations",
                   operations);
    return operations;
  }

  /**
   * getEventTypes function
   *
   * @return An array of Strings that represent the event types supported.
   */
  public String[] getEventTypes()
  {
    logger.entering("JmxJVTPerformanceMonitorSession",
                    "getEventTypes");

    String[] eventTypes = new String[2];
    eventTypes[0] = NotifyNewAlarmEventPropertyDescriptor.EVENT_TYPE_VALUE;
    eventTypes[1] = NotifyClearedAlarmEventPropertyDescriptor.EVENT_TYPE_VALUE;

    logger.exiting("JmxJVTPerformanceMonitorSession",
                   "getEventTypes",
                   eventTypes);

    return eventTypes;
  }

  /**
   * getEventDescriptor
   *
   * @return The EventPropertyDescriptor of the Event corresponding
   *           to the specified eventTypeName.
   */
  public EventPropertyDescriptor getEventDescriptor(String eventTypeName)
    throws IllegalArgumentException
  {
    logger.entering("JmxJVTPerformanceMonitorSession",
                    "getEventDescriptor",
                    eventTypeName);

    EventPropertyDescriptor eventProperty = null;

    NotifyNewAlarmEventPropertyDescriptorImpl nnaEPropDesc = null;
    if (eventTypeName.compareTo( NotifyNewAlarmEventPropertyDescriptor.EVENT_TYPE_VALUE) == 0)
    {
      nnaEPropDesc = new NotifyNewAlarmEventPropertyDescriptorImpl();
      eventProperty = nnaEPropDesc;
    }

    NotifyClearedAlarmEventPropertyDescriptorImpl ncaEPropDesc = null;
    if (eventTypeName.compareTo(NotifyClearedAlarmEventPropertyDescriptor.EVENT_TYPE_VALUE) == 0)
    {
      ncaEPropDesc = new NotifyClearedAlarmEventPropertyDescriptorImpl();
      eventProperty = ncaEPropDesc;
    }

    if (eventProperty == null)
    {
      throw new IllegalArgumentException();
    }

    logger.exiting("JmxJVTPerformanceMonitorSession",
                   "getEventDescriptor",
                   eventProperty);

    return eventProperty;
  }

  /**
   * This method creates an object of type ThresholdMonitorValue based on
   * the type passed.
   *
   * @param valueType -the type of the value to be created.
   *
   * @return the created ThresholdMonitorValue.
   *
   * @exception IllegalArgumentException If any of the parameters are invalid
   */
  public ThresholdMonitorValue makeThresholdMonitorValue(String valueType)
    throws IllegalArgumentException
  {
    logger.entering("JmxJVTThresholdMonitorSession",
                    "makeThresholdMonitorValue",
                    valueType);
    ThresholdMonitorValueImpl monitorValue = null;

    boolean validValueType = false;
    String [] managedEntityTypes = getManagedEntityTypes();

    for (int i = 0 ; i < managedEntityTypes.length ; i++)
    {
      if (managedEntityTypes[i].compareTo(valueType) == 0)
      {
        validValueType = true;
      }
    }

    if (validValueType == false)
    {
      throw new IllegalArgumentException();
    }

    if (valueType.compareTo(SimpleThresholdMonitorValue.VALUE_TYPE) == 0)
    {
      SimpleThresholdMonitorValueImpl smsValue =
                                    new SimpleThresholdMonitorValueImpl();
      monitorValue = smsValue;
    }
    if (valueType.compareTo(TriggerOnAllThresholdMonitorValue.VALUE_TYPE) == 0)
    {
      TriggerOnAllThresholdMonitorValueImpl tOnAllValue =
                                    new TriggerOnAllThresholdMonitorValueImpl();
      monitorValue = tOnAllValue;
    }

    if (valueType.compareTo(TriggerOnAnyThresholdMonitorValue.VALUE_TYPE) == 0)
    {
      TriggerOnAnyThresholdMonitorValueImpl tOnAnyValue =
                                    new TriggerOnAnyThresholdMonitorValueImpl();
      monitorValue = tOnAnyValue;
    }

    logger.exiting("JmxJVTThresholdMonitorSession",
                   "makeThresholdMonitorValue",
                   monitorValue);
    return monitorValue;
  }

  /**
   * getQueryTypes
   *
   * @return The names of the query types supported
   */
  public String[] getQueryTypes()
  {
    logger.entering("JmxJVTThresholdMonitorSession",
                    "getQueryTypes");

    // Currently only the following 2 types are supported.
    String[] queryTypes = {QueryByMonitorValue.QUERY_TYPE,
                           QueryBySimpleThresAttributesValue.QUERY_TYPE};

    logger.exiting("JmxJVTThresholdMonitorSession",
                   "getQueryTypes",
                   queryTypes);
    return queryTypes;
  }

  /**
   *Create a Query Value Instance matching a Query type name.
   *
   * @param type the fully qualified name of the leaf node QueryValue interface,.
   *
   * @returns the created QueryValue
   *
   * @exception IllegalArgumentException if any of the parameters are invalid
   */
  public QueryValue makeQueryValue(String type)
    throws IllegalArgumentException
  {
    logger.entering("JmxJVTThresholdMonitorSession",
                    "makeQueryValue", type);
    QueryByMonitorValueImpl value = null;

    if (type.compareTo(QueryByMonitorValue.QUERY_TYPE) == 0)
    {
      QueryByMonitorValueImpl queryByMonitorValue =
                                      new QueryByMonitorValueImpl();
      value = queryByMonitorValue;
    }
    if (type.compareTo(QueryBySimpleThresAttributesValue.QUERY_TYPE) == 0)
    {
      QueryBySimpleThresAttributesValueImpl queryBySimpleValue =
                                      new QueryBySimpleThresAttributesValueImpl();
      value = queryBySimpleValue;
    }

    if (value == null)
    {
      throw new IllegalArgumentException();
    }

    logger.exiting("JmxJVTThresholdMonitorSession",
                   "makeQueryValue",
                   value);
    return value;

  }

  /**
   * This method returns supported observable object classes in the agent
   *
   * @return the supported observable object classes iterator
   */
  public ObservableObjectClassIterator getObservableObjectClasses()
  {
    logger.entering("JmxJVTThresholdMonitorSession",
                    "getObservableObjectClasses");

    ObservableObjectClassIterator classes =
                                    genericModel.getObservableObjectClasses();

    logger.exiting("JmxJVTThresholdMonitorSession",
                   "getObservableObjectClasses",
                   classes);
    return classes;
  }

  /**
   * This method returns the registered observable object instances of the
   * specific observable object class that are supported in the agent or
   * satisfy the specified JMX pattern.
   *
   * @param observableObjectClassName (the object class name to be found)
   * @param base (The JMX pattern for searching. This pattern does not have to
   *              match any registered observable objects as wildcards are used)
   *
   * @return the observable object iterator where the observable object
   * instances reside.
   *
   * @exception IllegalArgumentException invalidObject class or JMX base
   *            pattern
   */
  public ObservableObjectIterator getObservableObjects(String observableObjectClassName,
                                                       ObjectName base)
    throws IllegalArgumentException
  {
    logger.entering("JmxJVTThresholdMonitorSession", "getObservableObjects",
                    new Object[] {observableObjectClassName, base});

    //Only JMX names that are pattern are acceptable.
    if (observableObjectClassName == null ||
        observableObjectClassName.length() == 0 ||
        base == null ||
        base.isPattern() == false)
    {
      throw new IllegalArgumentException("Wrong class or JMX pattern");
    }

    ObservableObjectIterator iterator =
                genericModel.getObservableObjects(observableObjectClassName,
                                                  base);

    logger.exiting("JmxJVTThresholdMonitorSession", "getObservableObjects",
                   iterator);
    return iterator;
  }

  /**
   * This method asks for faster verification of a list of
   * ObjectNames(JMX names) if they are observable objects.
   *
   * @param names The names of observable objects to be verified
   *
   * @return The names of those supported that verified successfully
   */
  public ObjectName[] getSupportedObservableObjects(ObjectName[] names)
  {
    logger.entering("JmxJVTThresholdMonitorSession",
                     "getSupportedObservableObjects",
                     names);

    ObjectName[] supportedNames =
                           genericModel.getSupportedObservableObjects(names);

    logger.exiting("JmxJVTThresholdMonitorSession",
                   "getSupportedObservableObjects",
                   supportedNames);

    return supportedNames;
  }

  /**
   * This method returns the supported observable attributes of the specific
   * observable object class in the agent
   *
   * @param observableObjectClassName the object class name to be found
   *
   * @return the PerformanceAttributeDescriptor array where all attributes
   * that can be used for a performance measure in the observable object
   * class instances reside
   *
   * @exception IllegalArgumentException invalid observable object class
   */
  public PerformanceAttributeDescriptor[] getObservableAttributes(
                                                    String observableObjectClassName)
    throws IllegalArgumentException
  {
    logger.entering("JmxJVTThresholdMonitorSession", "getObservableAttributes",
                    observableObjectClassName);

    PerformanceAttributeDescriptor[] perAttrsDescriptors =
           genericModel.getObservableAttributes(observableObjectClassName);

    logger.exiting("<-JmxJVTThresholdMonitorSession", "getObservableAttributes",
                   perAttrsDescriptors);
    return perAttrsDescriptors;
  }

  /**
   * Query for the granularities supported by the system based on the threshold
   * 
   * @param value the threshold value to be monitored
   *
   * @return the int array where the supported granularities exist
   *
   * @exception IllegalArgumentException if any of the parameters are invalid
   */
  public int[] getSupportedGranularities(ThresholdMonitorValue value)
    throws IllegalArgumentException
  {
    logger.entering("JmxJVTThresholdMonitorSession", "getSupportedGranularities",
                    value);

    // check the parameters.
    if (value == null)
    {
      throw new IllegalArgumentException();
    }

    // Raise an exception if the supplied value is not one of the expected
    // types (Simple Threshold Monitor Value, Trigger on all the threshold Monitor Value,
    // Trigger on any the threshold Monitor Value).
    if (!(value instanceof SimpleThresholdMonitorValue)
        && !(value instanceof TriggerOnAllThresholdMonitorValue)
        && !(value instanceof TriggerOnAnyThresholdMonitorValue))
    {
      throw new IllegalArgumentException("Not supported value type.");
    }

    logger.exiting("JmxJVTThresholdMonitorSession", "getSupportedGranularities");
    // The same granularities are returned for all attributes.
    return genericModel.getSupportedGranularities("FOOCLASS");
  }

  /**
   * This method gets the attribute values of a specific ThresholdMonitorJob.
   *
   * @param tmKey the primary key of the monitor job
   * @param attributes an array of the attribute names of the monitor job to
   *                be got
   *
   * @return the ThresholdMonitorValue class which implements
   *          the concrete interface represented by the specified value
   *          type. The method may return a transient value which does not
   *          represent the status of the monitor. The caller can set the
   *          attributes of the value type to specific values.
   *
   * @exception ObjectNotFoundException the specific job was not found
   * @exception IllegalArgumentException if any of the parameters are invalid
   */
  public ThresholdMonitorValue getThresholdMonitorByKey(ThresholdMonitorKey tmKey,
                                                        String[] attributes)
    throws ObjectNotFoundException, IllegalArgumentException
  {
    logger.entering("JmxJVTThresholdMonitorSession", "getThresholdMonitorByKey",
                    new Object[] {tmKey, attributes});

    ThresholdMonitorValue value = null;
    ThresholdMonitorValue returnValue = null;
    // The search works on the clones returned by getThresholdJobsList, so the value copied into
    // the result is a snapshot and changing it does not affect the running job.
    ThresholdMonitorValue[] performanceJobListValues = getThresholdJobsList();

    if (tmKey == null )
    {
      throw new IllegalArgumentException("tmKey should not be null");
    }
    if (tmKey.getThresholdMonitorPrimaryKey() == null)
    {
      throw new IllegalArgumentException("primaryKey of tmKey should not be null");
    }

    // Gets the performance monitor from the key
    for (int i = 0 ; i < performanceJobListValues.length ; i++)
    {
      // We check the primary key of the monitors to the one we have
      if (tmKey.getThresholdMonitorPrimaryKey().compareTo(performanceJobListValues[i].getThresholdMonitorKey().getThresholdMonitorPrimaryKey()) == 0)
      {
        value = performanceJobListValues[i];
      }
    }

    if (value == null)
    {
      throw new ObjectNotFoundException();
    }

    // The key is resolved before the attribute list is checked, so an unknown key with a null list
    // raises ObjectNotFoundException rather than IllegalArgumentException.
    if (attributes == null)
    {
      throw new IllegalArgumentException();
    }
    else
    {
      for (int i = 0 ; i < attributes.length ; i++)
      {
        if (attributes[i] == null)
        {
          throw new IllegalArgumentException("attribute list contains null value");
        }
      }
    }

    if (value instanceof SimpleThresholdMonitorValue)
    {
      returnValue = new SimpleThresholdMonitorValueImpl();
    }
    if (value instanceof TriggerOnAllThresholdMonitorValue)
    {
      returnValue = new TriggerOnAllThresholdMonitorValueImpl();
    }
    if (value instanceof TriggerOnAnyThresholdMonitorValue)
    {
      returnValue = new TriggerOnAnyThresholdMonitorValueImpl();
    }

    // An empty attribute list means every attribute. The singular names apply to the simple type
    // and the plural names to both trigger types.
    if (attributes.length == 0)
    {
      if (returnValue instanceof SimpleThresholdMonitorValue)
      {
        attributes = new String[8];
        attributes[0] = "thresholdGranularityPeriod";
        attributes[1] = "thresholdName";
        attributes[2] = "thresholdSchedule";
        attributes[3] = "thresholdState";
        attributes[4] = "managedEntityKey";
        attributes[5] = "alarmConfig";
        attributes[6] = "thresholdDefinition";
        attributes[7] = "observableObject";
      }
      if (returnValue instanceof TriggerOnAllThresholdMonitorValue)
      {
        attributes = new String[8];
        attributes[0] = "thresholdGranularityPeriod";
        attributes[1] = "thresholdName";
        attributes[2] = "thresholdSchedule";
        attributes[3] = "thresholdState";
        attributes[4] = "managedEntityKey";
        attributes[5] = "alarmConfig";
        attributes[6] = "thresholdDefinitions";
        attributes[7] = "observableObjects";
      }
      if (returnValue instanceof TriggerOnAnyThresholdMonitorValue)
      {
        attributes = new String[8];
        attributes[0] = "thresholdGranularityPeriod";
        attributes[1] = "thresholdName";
        attributes[2] = "thresholdSchedule";
        attributes[3] = "thresholdState";
        attributes[4] = "managedEntityKey";
        attributes[5] = "alarmConfig";
        attributes[6] = "thresholdDefinitions";
        attributes[7] = "observableObjects";
      }
    }

    for (int i = 0 ; i < attributes.length ; i++)
    {
      if (attributes[i].compareTo("thresholdGranularityPeriod") == 0)
      {
        returnValue.setGranularityPeriod(value.getGranularityPeriod());
      }
      else if (attributes[i].compareTo("thresholdName") == 0)
      {
        returnValue.setName(value.getName());
      }
      else if (attributes[i].compareTo("thresholdSchedule") == 0)
      {
        returnValue.setSchedule(value.getSchedule());
      }
      else if (attributes[i].compareTo("thresholdState") == 0)
      {
        // State is copied only when the stored value has it populated, so the result does not
        // carry a default state that was never set.
        if (value.isPopulated("thresholdState") == true)
        {
          returnValue.setState(value.getState());
        }
      }
      else if (attributes[i].compareTo("managedEntityKey") == 0)
      {
        returnValue.setThresholdMonitorKey(value.getThresholdMonitorKey());
      }
      else
      {
        // Any name not handled by the shared branches must be valid for the concrete type. For
        // example, "thresholdDefinitions" on a simple monitor throws IllegalArgumentException.
        if (returnValue instanceof SimpleThresholdMonitorValue)
        {
          SimpleThresholdMonitorValue srvi = (SimpleThresholdMonitorValue)returnValue;
          SimpleThresholdMonitorValue srv = (SimpleThresholdMonitorValue)value;
          if (attributes[i].compareTo("alarmConfig") == 0)
          {
            srvi.setAlarmConfig(srv.getAlarmConfig());
          }
          else if (attributes[i].compareTo("thresholdDefinition") == 0)
          {
            srvi.setThresholdDefinition(srv.getThresholdDefinition());
          }
          else if (attributes[i].compareTo("observableObject") == 0)
          {
            srvi.setObservableObject(srv.getObservableObject());
          }
          else
          {
            throw new IllegalArgumentException();
          }
        }

        if (returnValue instanceof TriggerOnAllThresholdMonitorValue)
        {
          TriggerOnAllThresholdMonitorValue srvi = (TriggerOnAllThresholdMonitorValue)returnValue;
          TriggerOnAllThresholdMonitorValue srv = (TriggerOnAllThresholdMonitorValue)value;
          if (attributes[i].compareTo("alarmConfig") == 0)
          {
            srvi.setAlarmConfig(srv.getAlarmConfig());
          }
          else if (attributes[i].compareTo("thresholdDefinitions") == 0)
          {
            srvi.setThresholdDefinitions(srv.getThresholdDefinitions());
          }
          else if (attributes[i].compareTo("observableObjects") == 0)
          {
            srvi.setObservableObjects(srv.getObservableObjects());
          }
          else
          {
            throw new IllegalArgumentException();
          }
        }

        if (returnValue instanceof TriggerOnAnyThresholdMonitorValue)
        {
          TriggerOnAnyThresholdMonitorValue srvi = (TriggerOnAnyThresholdMonitorValue)returnValue;
          TriggerOnAnyThresholdMonitorValue srv = (TriggerOnAnyThresholdMonitorValue)value;
          if (attributes[i].compareTo("alarmConfig") == 0)
          {
            srvi.setAlarmConfig(srv.getAlarmConfig());
          }
          else if (attributes[i].compareTo("thresholdDefinitions") == 0)
          {
            srvi.setThresholdDefinitions(srv.getThresholdDefinitions());
          }
          else if (attributes[i].compareTo("observableObjects") == 0)
          {
            srvi.setObservableObjects(srv.getObservableObjects());
          }
          else
          {
            throw new IllegalArgumentException();
          }
        }

      }

    }


    logger.exiting("JmxJVTThresholdMonitorSession", "getThresholdMonitorByKey",
                   returnValue);

    return returnValue;
  }

  /**
   * This method gets a list of attribute values of the specific ThresholdMonitorJobs.
   *
   * @param tmKeys list of the primary keys of the monitor jobs
   * @param attributes list of the attributes names of the monitor job
   *           to be got
   *
   * @return the ThresholdMonitorValueIterator class where lists of the
   *            ThresholdMonitorValue class reside. The Iterator object
   *            fetches the ThresholdMonitorValtes which represent
   *            the configurations of the job instances.
   *
   * @exception FinderException one of the specified job instances were not
   *                found
   * @exception IllegalArgumentException illegal argument
   */

  public ThresholdMonitorValueIterator getThresholdMonitorsByKeys(ThresholdMonitorKey[] tmKeys,
                                                                  String[] attributeNames)
    throws FinderException, IllegalArgumentException
  {
    logger.entering("JmxJVTThresholdMonitorSession", "getThresholdMonitorsByKeys",
                    new Object[] {tmKeys, attributeNames});

    Vector vector = new Vector(10,10);
    boolean allKeys = false;
    int i = 0;
    boolean firstRun = true;
    boolean AtLeastAnAttribute = false;
    int keysLength = 0;
    ThresholdMonitorValue value = null;
    ThresholdMonitorValue[] performanceJobListValues = getThresholdJobsList();

    if(tmKeys == null)
    {
      throw new IllegalArgumentException();
    }

    // An empty key array means all jobs; a null key anywhere in a non-empty array is rejected
    // before any lookup.
    if(tmKeys.length == 0)
    {
      // If the array is empty, get all jobs
      allKeys = true;
    }
    else
    {
      keysLength = tmKeys.length;
      for(int ii = 0; ii < tmKeys.length; ii++)
      {
        if(tmKeys[ii] == null)
        {
          throw new IllegalArgumentException("tmKey has null value");
        }
      }
    }

    if(attributeNames == null)
    {
      throw new IllegalArgumentException();
    }
    else
    {
      for(int ii = 0; ii < attributeNames.length; ii++)
      {
        if(attributeNames[ii] == null)
        {
          throw new IllegalArgumentException("attribute list contains null value");
        }
      }
    }

    // This determines if all of the attributes in the list should be
    // returned.
    if(attributeNames.length != 0)
    {
      AtLeastAnAttribute = true;
    }


    // With no keys, keysLength stays 0 and firstRun forces exactly one pass that collects every
    // job.
    while(i < keysLength || firstRun == true)
    {
      boolean valueFoundLocal = false;
      for(int ii = 0; ii < performanceJobListValues.length; ii++)
      {

        // This is a the case when the list is empty so get all the entries
        if(allKeys == true)
        {

          valueFoundLocal = true;

          // fill the right object.
          if(performanceJobListValues[ii] instanceof SimpleThresholdMonitorValue)
          {
            value = new SimpleThresholdMonitorValueImpl();
          }
          if(performanceJobListValues[ii] instanceof TriggerOnAllThresholdMonitorValue)
          {
            value = new TriggerOnAllThresholdMonitorValueImpl();
          }
          if(performanceJobListValues[ii] instanceof TriggerOnAnyThresholdMonitorValue)
          {
            value = new TriggerOnAnyThresholdMonitorValueImpl();
          }

          value.setThresholdMonitorKey(
                performanceJobListValues[ii].getThresholdMonitorKey());

          // The default attribute list is picked from the first job's type and then kept, because
          // attributeNames is overwritten. A later job of another type then fails the name check
          // inside its type's branch.
          if( AtLeastAnAttribute == false )
          {
            if( value instanceof SimpleThresholdMonitorValue )
            {
              attributeNames = new String[8];
              attributeNames[0] = "thresholdGranularityPeriod";
              attributeNames[1] = "thresholdName";
              attributeNames[2] = "thresholdSchedule";
              attributeNames[3] = "thresholdState";
              attributeNames[4] = "managedEntityKey";
              attributeNames[5] = "alarmConfig";
              attributeNames[6] = "thresholdDefinition";
              attributeNames[7] = "observableObject";
            }
            if( value instanceof TriggerOnAllThresholdMonitorValue )
            {
              attributeNames = new String[8];
              attributeNames[0] = "thresholdGranularityPeriod";
              attributeNames[1] = "thresholdName";
              attributeNames[2] = "thresholdSchedule";
              attributeNames[3] = "thresholdState";
              attributeNames[4] = "managedEntityKey";
              attributeNames[5] = "alarmConfig";
              attributeNames[6] = "thresholdDefinitions";
              attributeNames[7] = "observableObjects";
            }
            if( value instanceof TriggerOnAnyThresholdMonitorValue )
            {
              attributeNames = new String[8];
              attributeNames[0] = "thresholdGranularityPeriod";
              attributeNames[1] = "thresholdName";
              attributeNames[2] = "thresholdSchedule";
              attributeNames[3] = "thresholdState";
              attributeNames[4] = "managedEntityKey";
              attributeNames[5] = "alarmConfig";
              attributeNames[6] = "thresholdDefinitions";
              attributeNames[7] = "observableObjects";
            }
          }

          for (int k = 0 ; k < attributeNames.length ; k++)
          {
            if(attributeNames[k].compareTo("thresholdGranularityPeriod") == 0)
            {
              value.setGranularityPeriod(performanceJobListValues[ii].getGranularityPeriod());
            }
            else if(attributeNames[k].compareTo("thresholdName") == 0)
            {
              value.setName(performanceJobListValues[ii].getName());
            }
            else if(attributeNames[k].compareTo("thresholdSchedule") == 0)
            {
              value.setSchedule(performanceJobListValues[ii].getSchedule());
            }
            else if(attributeNames[k].compareTo("thresholdState") == 0)
            {
              if (performanceJobListValues[ii].isPopulated("thresholdState"))
              {
                value.setState(performanceJobListValues[ii].getState());
              }
            }
            else if(attributeNames[k].compareTo("managedEntityKey") == 0)
            {
              value.setThresholdMonitorKey(performanceJobListValues[ii].getThresholdMonitorKey());
            }
            else
            {
              if (value instanceof SimpleThresholdMonitorValue)
              {
                SimpleThresholdMonitorValue srvi = (SimpleThresholdMonitorValue)value;
                SimpleThresholdMonitorValue srv = (SimpleThresholdMonitorValue)performanceJobListValues[ii];
                if (attributeNames[k].compareTo("alarmConfig") == 0)
                {
                  srvi.setAlarmConfig(srv.getAlarmConfig());
                }
                else if (attributeNames[k].compareTo("thresholdDefinition") == 0)
                {
                  srvi.setThresholdDefinition(srv.getThresholdDefinition());
                }
                else if (attributeNames[k].compareTo("observableObject") == 0)
                {
                  srvi.setObservableObject(srv.getObservableObject());
                }
                else
                {
                  throw new IllegalArgumentException();
                }
              }

              if (value instanceof TriggerOnAllThresholdMonitorValue)
              {
                TriggerOnAllThresholdMonitorValue srvi = (TriggerOnAllThresholdMonitorValue)value;
                TriggerOnAllThresholdMonitorValue srv = (TriggerOnAllThresholdMonitorValue)performanceJobListValues[ii];
                if (attributeNames[k].compareTo("alarmConfig") == 0)
                {
                  srvi.setAlarmConfig(srv.getAlarmConfig());
                }
                else if (attributeNames[k].compareTo("thresholdDefinitions") == 0)
                {
                  srvi.setThresholdDefinitions(srv.getThresholdDefinitions());
                }
                else if (attributeNames[k].compareTo("observableObjects") == 0)
                {
                  srvi.setObservableObjects(srv.getObservableObjects());
                }
                else
                {
                  throw new IllegalArgumentException();
                }
              }

              if (value instanceof TriggerOnAnyThresholdMonitorValue)
              {
                TriggerOnAnyThresholdMonitorValue srvi = (TriggerOnAnyThresholdMonitorValue)value;
                TriggerOnAnyThresholdMonitorValue srv = (TriggerOnAnyThresholdMonitorValue)performanceJobListValues[ii];
                if (attributeNames[k].compareTo("alarmConfig") == 0)
                {
                  srvi.setAlarmConfig(srv.getAlarmConfig());
                }
                else if (attributeNames[k].compareTo("thresholdDefinitions") == 0)
                {
                  srvi.setThresholdDefinitions(srv.getThresholdDefinitions());
                }
                else if (attributeNames[k].compareTo("observableObjects") == 0)
                {
                  srvi.setObservableObjects(srv.getObservableObjects());
                }
                else
                {
                  throw new IllegalArgumentException();
                }
              }

            }

          }

          vector.add(value);
        }
        else
        {
          // We check the primary key of the jobs to see if it is the one we want
          if (tmKeys[i].getThresholdMonitorPrimaryKey().compareTo(performanceJobListValues[ii].getThresholdMonitorKey().getThresholdMonitorPrimaryKey()) == 0)
          {
            valueFoundLocal = true;

            // fill the right object.
            if(performanceJobListValues[ii] instanceof SimpleThresholdMonitorValue)
            {
              value = new SimpleThresholdMonitorValueImpl();
            }
            if(performanceJobListValues[ii] instanceof TriggerOnAllThresholdMonitorValue)
            {
              value = new TriggerOnAllThresholdMonitorValueImpl();
            }
            if(performanceJobListValues[ii] instanceof TriggerOnAnyThresholdMonitorValue)
            {
              value = new TriggerOnAnyThresholdMonitorValueImpl();
            }

            value.setThresholdMonitorKey(
                  performanceJobListValues[ii].getThresholdMonitorKey());

            if( AtLeastAnAttribute == false )
            {
              if( value instanceof SimpleThresholdMonitorValue )
              {
                attributeNames = new String[8];
                attributeNames[0] = "thresholdGranularityPeriod";
                attributeNames[1] = "thresholdName";
                attributeNames[2] = "thresholdSchedule";
                attributeNames[3] = "thresholdState";
                attributeNames[4] = "managedEntityKey";
                attributeNames[5] = "alarmConfig";
                attributeNames[6] = "thresholdDefinition";
                attributeNames[7] = "observableObject";
              }
              if( value instanceof TriggerOnAllThresholdMonitorValue )
              {
                attributeNames = new String[8];
                attributeNames[0] = "thresholdGranularityPeriod";
                attributeNames[1] = "thresholdName";
                attributeNames[2] = "thresholdSchedule";
                attributeNames[3] = "thresholdState";
                attributeNames[4] = "managedEntityKey";
                attributeNames[5] = "alarmConfig";
                attributeNames[6] = "thresholdDefinitions";
                attributeNames[7] = "observableObjects";
              }
              if( value instanceof TriggerOnAnyThresholdMonitorValue )
              {
                attributeNames = new String[8];
                attributeNames[0] = "thresholdGranularityPeriod";
                attributeNames[1] = "thresholdName";
                attributeNames[2] = "thresholdSchedule";
                attributeNames[3] = "thresholdState";
                attributeNames[4] = "managedEntityKey";
                attributeNames[5] = "alarmConfig";
                attributeNames[6] = "thresholdDefinitions";
                attributeNames[7] = "observableObjects";
              }
            }

            for (int k = 0 ; k < attributeNames.length ; k++)
            {
              if(attributeNames[k].compareTo("thresholdGranularityPeriod") == 0)
              {
                value.setGranularityPeriod(performanceJobListValues[ii].getGranularityPeriod());
              }
              else if(attributeNames[k].compareTo("thresholdName") == 0)
              {
                value.setName(performanceJobListValues[ii].getName());
              }
              else if(attributeNames[k].compareTo("thresholdSchedule") == 0)
              {
                value.setSchedule(performanceJobListValues[ii].getSchedule());
              }
              else if(attributeNames[k].compareTo("thresholdState") == 0)
              {
                if (performanceJobListValues[ii].isPopulated("thresholdState"))
                {
                  value.setState(performanceJobListValues[ii].getState());
                }
              }
              else if(attributeNames[k].compareTo("managedEntityKey") == 0)
              {
                value.setThresholdMonitorKey(performanceJobListValues[ii].getThresholdMonitorKey());
              }
              else
              {
                if (value instanceof SimpleThresholdMonitorValue)
                {
                  SimpleThresholdMonitorValue srvi = (SimpleThresholdMonitorValue)value;
                  SimpleThresholdMonitorValue srv = (SimpleThresholdMonitorValue)performanceJobListValues[ii];
                  if (attributeNames[k].compareTo("alarmConfig") == 0)
                  {
                    srvi.setAlarmConfig(srv.getAlarmConfig());
                  }
                  else if (attributeNames[k].compareTo("thresholdDefinition") == 0)
                  {
                    srvi.setThresholdDefinition(srv.getThresholdDefinition());
                  }
                  else if (attributeNames[k].compareTo("observableObject") == 0)
                  {
                    srvi.setObservableObject(srv.getObservableObject());
                  }
                  else
                  {
                    throw new IllegalArgumentException();
                  }
                }

                if (value instanceof TriggerOnAllThresholdMonitorValue)
                {
                  TriggerOnAllThresholdMonitorValue srvi = (TriggerOnAllThresholdMonitorValue)value;
                  TriggerOnAllThresholdMonitorValue srv = (TriggerOnAllThresholdMonitorValue)performanceJobListValues[ii];
                  if (attributeNames[k].compareTo("alarmConfig") == 0)
                  {
                    srvi.setAlarmConfig(srv.getAlarmConfig());
                  }
                  else if (attributeNames[k].compareTo("thresholdDefinitions") == 0)
                  {
                    srvi.setThresholdDefinitions(srv.getThresholdDefinitions());
                  }
                  else if (attributeNames[k].compareTo("observableObjects") == 0)
                  {
                    srvi.setObservableObjects(srv.getObservableObjects());
                  }
                  else
                  {
                    throw new IllegalArgumentException();
                  }
                }

                if (value instanceof TriggerOnAnyThresholdMonitorValue)
                {
                  TriggerOnAnyThresholdMonitorValue srvi = (TriggerOnAnyThresholdMonitorValue)value;
                  TriggerOnAnyThresholdMonitorValue srv = (TriggerOnAnyThresholdMonitorValue)performanceJobListValues[ii];
                  if (attributeNames[k].compareTo("alarmConfig") == 0)
                  {
                    srvi.setAlarmConfig(srv.getAlarmConfig());
                  }
                  else if (attributeNames[k].compareTo("thresholdDefinitions") == 0)
                  {
                    srvi.setThresholdDefinitions(srv.getThresholdDefinitions());
                  }
                  else if (attributeNames[k].compareTo("observableObjects") == 0)
                  {
                    srvi.setObservableObjects(srv.getObservableObjects());
                  }
                  else
                  {
                    throw new IllegalArgumentException();
                  }
                }

              }

            }

            vector.add(value);
          }
        } // allKeys

      } // for each performance job

      // Setting i to -1 makes the i++ below bring it back to 0, which ends the loop after the
      // single pass over all jobs.
      if( allKeys == true )
      {
        // in an instance we will have only one round.
        i = -1;
      }

      // Any requested key that matches no job fails the whole call, so no partial result is
      // returned. With no keys, an empty job table also fails here.
      if(valueFoundLocal == false)
      {
        throw new FinderException("job could not be found");
      }
      i++;
      firstRun = false;

    } // for each tmkey



    ThresholdMonitorValue[] monitorValues = null;
    ThresholdMonitorValueIteratorImpl iterator = null;
    monitorValues =
            (ThresholdMonitorValue[])vector.toArray(
                    new ThresholdMonitorValueImpl[vector.size()]);

    iterator = new ThresholdMonitorValueIteratorImpl(monitorValues);


    logger.exiting("JmxJVTThresholdMonitorSession", "getThresholdMonitorsByKeys",
                   iterator);

    return (ThresholdMonitorValueIterator)iterator;
  }

  /**
   * This method queries for multiple ThresholdMonitorJobs using a query value
   * instance.
   *
   * @param query the search attributes and values to be match in each
   *               ThresholdMonitorJob
   * @param attributes the list of attribute names of the ThresholdMonitorJobs
   *              to be returned
   *
   * @return the ThresholdMonitorValueIterator class where lists of the
   *            ThresholdMonitorValue class reside. The Iterator object
   *            fetches the ThresholdMonitorValues which represent the configurations
   *            of the ThresholdMonitorJob instances.
   *
   * @exception IllegalArgumentException Illegal argument(null value, wrong
   *            query values see javadoc for query class)
   */
  public ThresholdMonitorValueIterator queryThresholdMonitors(QueryValue query,
                                                              String[] attributeNames)
    throws IllegalArgumentException
  {
    logger.entering("JmxJVTThresholdMonitorSession", "queryThresholdMonitors",
                    new Object[] {query, attributeNames});


    if (query == null)
    {
      throw new IllegalArgumentException("The query type is null.");
    }

    // Only the two query types reported by getQueryTypes are accepted here.
    if (!( (query instanceof QueryBySimpleThresAttributesValue)
           || (query instanceof QueryByMonitorValue)) )
    {
      throw new IllegalArgumentException("The query type is not supported.");
    }

    if (attributeNames == null)
    {
      throw new IllegalArgumentException("The attribute name array is null.");
    }

    for (int i = 0 ; i < attributeNames.length ; i++)
    {
      if (attributeNames[i] == null)
      {
        throw new IllegalArgumentException("Some attributes are null.");
      }
    }

    // The attribute names that may be returned, depending on the
    // value type asked for by the query.
    String[] attributesAvail = null;

    // Is the caller asking for the valueType with the query?
    if (query.isPopulated("valueType") == false)
    {
      String []availableAttrs = {"managedEntityKey",
                                 "thresholdGranularityPeriod",
                                 "thresholdName", 
                                 "thresholdSchedule", 
                                 "thresholdState",   
                                 "alarmConfig",
                                 "thresholdDefinition",
                                 "observableObject",
                                 "alarmConfig",
                                 "thresholdDefinitions",
                                 "observableObjects",
                                 "alarmConfig",
                                 "thresholdDefinitions",
                                 "observableObjects"};
      attributesAvail = availableAttrs;
    }
    else
    {
      // Get the query value attribute names for the asked value type
      if ( ((QueryByMonitorValue)query).getValueType().compareTo(SimpleThresholdMonitorValue.VALUE_TYPE) == 0)
      {
        String []availableAttrs = {"managedEntityKey",
                                   "thresholdGranularityPeriod",
                                   "thresholdName", 
                                   "thresholdSchedule", 
                                   "thresholdState",   
                                   "alarmConfig",
                                   "thresholdDefinition",
                                   "observableObject"
        };
        attributesAvail = availableAttrs;
      }
      else if ( ((QueryByMonitorValue)query).getValueType().compareTo(TriggerOnAllThresholdMonitorValue.VALUE_TYPE) == 0)
      {
        String []availableAttrs = {"managedEntityKey",
                                   "thresholdGranularityPeriod",
                                   "thresholdName", 
                                   "thresholdSchedule", 
                                   "thresholdState",   
                                   "alarmConfig",
                                   "thresholdDefinitions",
                                   "observableObjects"
        };
        attributesAvail = availableAttrs;
      }
      else if ( ((QueryByMonitorValue)query).getValueType().compareTo(TriggerOnAnyThresholdMonitorValue.VALUE_TYPE) == 0)
      {
        String []availableAttrs = {"managedEntityKey",
                                   "thresholdGranularityPeriod",
                                   "thresholdName", 
                                   "thresholdSchedule", 
                                   "thresholdState",
                                   "alarmConfig",
                                   "thresholdDefinitions", 
                                   "observableObjects"};
                                             
        attributesAvail = availableAttrs;
      }
    }

    // Verify the asked returned attributes
    nextAttributeToReturn:
    for (int i = 0 ; i < attributeNames.length ; i++)
    {

      for (int j = 0 ; j < attributesAvail.length ; j++)
      {
        // if the attribute is available
        if (attributesAvail[j].equals(attributeNames[i]))
        {
          continue nextAttributeToReturn;
        }
        else
        {
          // if it is null or it was the latest round and no match...
          if ( (attributeNames[i] == null)
               || (j == attributesAvail.length - 1))
          {
            String msg =
                    "The asked returned attribute is not supported for this query. [" +
                    attributeNames[i] + "]";
            throw new IllegalArgumentException(msg);
          }
        } // exists
      } // for all available asked at this stage attribute name i
    } // for all asked attribute names

    ThresholdMonitorValue [] performanceJobListValues =
            getThresholdJobsList();

    // Don't match anything...
    if (performanceJobListValues.length == 0)
    {
      return new ThresholdMonitorValueIteratorImpl(new ThresholdMonitorValue[0]);
    }

    ArrayList definitiveArray = new ArrayList();
    for (int i=0 ; i < performanceJobListValues.length ; i++)
    {
      ThresholdMonitorValue candidate = performanceJobListValues[i];
      boolean add = false;

      // Select the comparison matching the candidate and query types
      if ( (candidate instanceof SimpleThresholdMonitorValue) &&
           (query instanceof QueryBySimpleThresAttributesValue))
      {
        add = isThresholdEqualWithQuery((SimpleThresholdMonitorValue)candidate, 
                                        (QueryBySimpleThresAttributesValue)query);
      }
      else if ( (candidate instanceof TriggerOnAllThresholdMonitorValue) &&
                (query instanceof QueryBySimpleThresAttributesValue))
      {
        add = isThresholdEqualWithQuery((TriggerOnAllThresholdMonitorValue)candidate, 
                                        (QueryBySimpleThresAttributesValue)query);
      }
      else if ( (candidate instanceof TriggerOnAnyThresholdMonitorValue) &&
                (query instanceof QueryBySimpleThresAttributesValue))
      {
        add = isThresholdEqualWithQuery((TriggerOnAnyThresholdMonitorValue)candidate, 
                                        (QueryBySimpleThresAttributesValue)query);
      }
      else
      {
        add = isThresholdEqualWithQuery(candidate, 
                                        (QueryByMonitorValue)query);
      }

      if (add == true)
      {
        // If at least one attribute is asked for, make a new valueType and set the requested attributes
        if (attributeNames.length != 0)
        {
          candidate = makeThresholdMonitorValueWithAttributes(candidate, attributeNames);
        }

        definitiveArray.add(candidate);
      } // add
    } // for each perf job

    ThresholdMonitorValue[] monitorValues = null;
    ThresholdMonitorValueIteratorImpl iterator = null;
    monitorValues =
            (ThresholdMonitorValue[])definitiveArray.toArray(
                    new ThresholdMonitorValue[definitiveArray.size()]);

    iterator = new ThresholdMonitorValueIteratorImpl(monitorValues);
    logger.exiting("JmxJVTThresholdMonitorSession", "queryThresholdMonitors",
                   iterator);
    return (ThresholdMonitorValueIterator) iterator;
  }


  /**
   * The method returns an Array of ObjectName given class names.
   *
   * @param str_table the names of th e java objects classes in the agent
   * @param base the JMX pattern for searching for objects
   * @return the names of the observable objects of all the given classes
   * @exception IllegalArgumentException Class name unknown
   */
  private ObjectName[] getObjectsOfClasses(String[] str_table,
                                          ObjectName base)
    throws IllegalArgumentException
  {
    logger.entering("JmxJVTThresholdMonitorSession", "getObjectsOfClasses",
                    new Object[] {str_table, base});
    Vector[] vector;
    int len = 0;
    len = str_table.length;
    vector = new Vector[len];

    ObservableObjectIterator iterator = null;

    // For each class name.
    for(int i = 0; i < len; i++)
    {
      vector[i] = new Vector(10,10);

      try
      {
        iterator = genericModel.getObservableObjects(str_table[i],
                                                     base);

        // Get for each entries [i].
        ObjectName[] value =
                iterator.getNext(100);
        while (value.length != 0)
        {
          for (int j = 0 ; j < value.length ; j++)
          {
            vector[i].add(value[j]);
          }
          value = iterator.getNext(100);
        }
      }
      catch (Exception ex)
      {
        throw new IllegalArgumentException(
                "Could not retrieve observable objects for class: " +
                 str_table[i]);
      }

    }

    // We need the total size of all the vectors.
    int size = 0;
    for(int ii = 0; ii < vector.length; ii++)
    {

      size += vector[ii].size();
    }

    // The array is created in one pass and will contain all entries of the vectors.
    ObjectName[] returnedArray = new ObjectName[size];

    // The vectors are put one after another in the array.
    // This value keeps track of the first unused index of the array.
    int contain = 0;
    // The per-class lists are concatenated in the order of str_table. For example, sizes 2 and 3
    // fill indexes 0 to 1 and then 2 to 4.
    for(int iii = 0; iii < vector.length; iii++)
    {
      // k indexes over the elements per vector -> [i][j].
      int k = 0;

      Enumeration elements = vector[iii].elements();
      while(elements.hasMoreElements())
      {
        // + contain to reach the next free entry in the array.
        returnedArray[contain + k] = (ObjectName)elements.nextElement();
        k++;
      }

      // Updating the first free index.
      contain += vector[iii].size();
    }

    logger.exiting("JmxJVTThresholdMonitorSession", "getObjectsOfClasses",
                    returnedArray);
    return returnedArray;
  }

  /**
   * This method creates a new non persistent ThresholdMonitorJob.
   *
   * @param  value the parameters to create the ThresholdMonitorJob
   *
   * @return the primary key of the created threshold monitor job
   *
   * @exception CreateException the system cannot create the instance of
   * ThresholdMonitorJob using a specified value type
   * @exception DuplicateKeyException the key specified in the value type is
   *                     already in use
   * @exception IllegalArgumentException if any of the parameters are invalid
   */

  public ThresholdMonitorKey nonPersistentCreateThresholdMonitorByValue(ThresholdMonitorValue value)
    throws CreateException, DuplicateKeyException, IllegalArgumentException
  {
    logger.entering("JmxJVTThresholdMonitorSession", "nonPersistentCreateThresholdMonitorByValue",
                    value);
    return createThresholdMonitorByValue(value, false);
  }

  /**
   * This method creates a new persistent ThresholdMonitorJob.
   * Same as nonPersistentCreateThresholdMonitorByValue except that it makes the job persistent
   *
   * @param  value the parameters to create the ThresholdMonitorJob
   *
   * @return the primary key of the created threshold monitor job
   *
   * @exception CreateException the system cannot create the instance of
   * ThresholdMonitorJob using a specified value type
   * @exception DuplicateKeyException the key specified in the value type is
   *                     already in use
   * @exception IllegalArgumentException if any of the parameters are invalid
   *
   */
  public ThresholdMonitorKey createThresholdMonitorByValue(ThresholdMonitorValue value)
    throws CreateException, DuplicateKeyException, IllegalArgumentException
  {
    logger.entering("JmxJVTThresholdMonitorSession", "createThresholdMonitorByValue",
                    value);
    return createThresholdMonitorByValue(value, true);
  }

  /**
   * This method is used by both createThresholdMonitorByValue and
   * nonPersistentCreateThresholdMonitorByValue to do the work.
   *
   */
  private ThresholdMonitorKey createThresholdMonitorByValue(ThresholdMonitorValue value,
                                                            boolean persistent)
    throws CreateException, DuplicateKeyException, IllegalArgumentException
  {
    logger.entering("JmxJVTThresholdMonitorSession", "createThresholdMonitorByValue",
                     new Object[] {value, new Boolean(persistent)});

    // First basic checks on parameters.
    // Name
    if(value.isPopulated("thresholdName") == false ) {
      logger.warning("Creating threshold job: thresholdName not populated");
   } else {
    logger.finest("Creating threshold job: " + value.getName());
   }

    if(value.isPopulated("thresholdGranularityPeriod") == false)
    {
      throw new IllegalArgumentException("Granularity period has not been set");
    }

    // A granularity period of zero or below is rejected before any other attribute is looked at,
    // so a value with period 0 fails here even when everything else is well formed.
    if(value.getGranularityPeriod() < 1)
    {
      throw new IllegalArgumentException("Chosen granularity period is not supported");
    }

    // The primary key is always generated by this session, so a caller that already populated
    // managedEntityKey is rejected rather than having its key silently replaced.
    if(value.isPopulated("managedEntityKey") == true)
    {
      throw new IllegalArgumentException("Key should not be populated");
    }

    if(value.isPopulated("thresholdSchedule") == false)
    {
      throw new IllegalArgumentException("Schedule must be set");
    }

    // Schedule attribute
    Schedule schedule = value.getSchedule();
    // Creation refuses a schedule whose start time is already in the past, so a value built
    // earlier and submitted late fails here even when every other attribute is valid.
    Calendar gc = Calendar.getInstance();
    if(gc.after(schedule.getStartTime()))
    {
      throw new IllegalArgumentException("Start time is not valid");
    }

    if(schedule.getStopTime() != null && schedule.getStopTime().before(schedule.getStartTime()))
    {
      throw new IllegalArgumentException("Stop time is before start time!");
    }

    if(schedule.getDailySchedule() != null)
    {
      Calendar[] starttimes = schedule.getDailySchedule().getStartTimes();
      Calendar[] stoptimes = schedule.getDailySchedule().getStopTimes();

      // Both lists must be non-empty and of equal length, since the loop below pairs starttimes[i]
      // with stoptimes[i] and would go out of bounds otherwise.
      if(starttimes.length == 0 || stoptimes.length == 0)
      {
        throw new IllegalArgumentException("Start- and stoptimes must be set for dailySchedule");
      }

      if(starttimes.length != stoptimes.length)
      {
        throw new IllegalArgumentException("The number of starttimes must be equal to the number of stoptimes");
      }

      for(int i = 0; i < starttimes.length; i++)
      {
        // Each daily window must have its start strictly before its stop; equal times count as
        // invalid because before() is false for equal instants.
        if( ! starttimes[i].before(stoptimes[i]))
        {
          throw new IllegalArgumentException("Every pair of start- and stoptime for dailySchedule must have a starttime which is before its stoptime");
        }

        if(i > 0)
        {
          // Windows must be strictly ordered and non-overlapping. For example, starts 08:00 and
          // 13:00 with stops 12:00 and 17:00 pass, but a second start at 12:00 fails because it is
          // not after the previous stop.
          if( ! starttimes[i].after(stoptimes[i-1]))
          {
            throw new IllegalArgumentException("Every new starttime must start after the last stoptime");
          }
        }
      }
    }

    /////////////////////////////////////////////////////////////////
    // check the supported observable objects/attributes if any
    // and according to the value type.
    /////////////////////////////////////////////////////////////////
    // Table due to the possiblility that the same entity has two attributes
    // and two defs...
    Hashtable osckf_go_entry = new Hashtable(10);
    if (value instanceof SimpleThresholdMonitorValue )
    {
      logger.finest("createThresholdMonitorByValue: simple one");

      SimpleThresholdMonitorValue simpleTh = (SimpleThresholdMonitorValue)value;
      if ( simpleTh.isPopulated("alarmConfig") == false)
      {
        throw new IllegalArgumentException("The alarm configuration is null.");
      }

      AlarmConfig ac = simpleTh.getAlarmConfig();
      if (ac == null)
      {
        throw new IllegalArgumentException("The alarm configuration is null.");
      }

      if (AttributeValidator.isValidAlarmConfig(ac) == false)
      {
        throw new IllegalArgumentException("The alarm configuration is not valid.");
      }

      if ( simpleTh.isPopulated("thresholdDefinition") == false)
      {
        throw new IllegalArgumentException("The threshold definition is null.");
      }

      ThresholdDefinition td = simpleTh.getThresholdDefinition();
      if (AttributeValidator.isValidThresholdDefinition(td) == false)
      {
        throw new IllegalArgumentException("The threshold definition is not valid.");
      }

      if ( simpleTh.isPopulated("observableObject") == false)
      {
        throw new IllegalArgumentException("The observable object is null.");
      }

      ObjectName observableObject = simpleTh.getObservableObject();
      if (observableObject == null)
      {
        throw new IllegalArgumentException("The observable object is null.");
      }

      if(genericModel.isMatchingNamingRules(observableObject) == false)
      {
        throw new IllegalArgumentException("Illegal value for observable object");
      }

      // Attributes are only checked against objects that are currently registered. An object that
      // does not exist yet is accepted without an attribute check and is left for the job to find
      // later.
      if (genericModel.isObjectInstanciated(observableObject) == true)
      {
        try {
          if (genericModel.isValidObjectClass(observableObject) == false)
          {
            throw new IllegalArgumentException("Object is not monitorable: " +
                                                observableObject.toString());
          }
          else
          {
            Vector vector = new Vector(1,10);
            vector.add(td.getAttributeDescriptor());
            osckf_go_entry.put(observableObject, vector);
          }
        }
        catch (ObjectNotFoundException e)
        {
          // We take this as a preferred reconfiguration
        }

     }

    }
    else
    {
      ThresholdDefinition [] thd = null;
      ObjectName[] observableObjects = null;

      if (value instanceof TriggerOnAllThresholdMonitorValue )
      {
        logger.finest("createThresholdMonitorByValue: on all one");

        TriggerOnAllThresholdMonitorValue onTh = (TriggerOnAllThresholdMonitorValue)value;

        if ( onTh.isPopulated("alarmConfig") == false)
        {
          throw new IllegalArgumentException("The alarm configuration is null.");
        }

        AlarmConfig ac = onTh.getAlarmConfig();
        if (ac == null)
        {
          throw new IllegalArgumentException("The alarm configuration is null.");
        }

        if (AttributeValidator.isValidAlarmConfig(ac) == false)
        {
          throw new IllegalArgumentException("The alarm configuration is not valid.");
        }

        if ( onTh.isPopulated("thresholdDefinitions") == false)
        {
          throw new IllegalArgumentException("The threshold definitions are null.");
        }

        thd = onTh.getThresholdDefinitions();
        if (thd == null)
        {
          throw new IllegalArgumentException("The threshold definitions are null.");
        }

        if (thd.length < 1)
        {
          throw new IllegalArgumentException("No threshold definition found.");
        }
 
        for (int i = 0 ; i < thd.length ; i++)
        {
          if (AttributeValidator.isValidThresholdDefinition(thd[i]) == false)
          {
            throw new IllegalArgumentException("A threshold definition is not valid.");
          }      
       } 

        if ( onTh.isPopulated("observableObjects") == false)
        {
          throw new IllegalArgumentException("The observable objects are null.");
        }

        observableObjects = onTh.getObservableObjects();
        if (observableObjects == null)
        {
          throw new IllegalArgumentException("The observable objects are null.");
        }

        if (observableObjects.length < 1)
        {
          throw new IllegalArgumentException("No observable object defined.");
        }

        // This loop runs over thd.length rather than observableObjects.length, so the naming check
        // depends on the two arrays having the same size; the length comparison only comes after
        // this loop.
        for (int i = 0 ; i < thd.length ; i++)
        {
          if(genericModel.isMatchingNamingRules(observableObjects[i]) == false)
          {
            throw new IllegalArgumentException("Illegal value for an observable object");
          }
        }

      }
      else if ( value instanceof TriggerOnAnyThresholdMonitorValue )
      {
        logger.finest("createThresholdMonitorByValue: on any one");

        TriggerOnAnyThresholdMonitorValue onTh = (TriggerOnAnyThresholdMonitorValue)value;

        if ( onTh.isPopulated("alarmConfig") == false)
        {
          throw new IllegalArgumentException("The alarm configuration is null.");
        }

        AlarmConfig ac = onTh.getAlarmConfig();
        if (ac == null)
        {
          throw new IllegalArgumentException("The alarm configuration is null.");
        }

        if (AttributeValidator.isValidAlarmConfig(ac) == false)
        {
          throw new IllegalArgumentException("The alarm configuration is not valid.");
        }

        if ( onTh.isPopulated("thresholdDefinitions") == false)
        {
          throw new IllegalArgumentException("The threshold definitions are null.");
        }

        thd = onTh.getThresholdDefinitions();
        if (thd == null)
        {
          throw new IllegalArgumentException("The threshold definitions are null.");
        }

        if (thd.length < 1)
        {
          throw new IllegalArgumentException("No threshold definition found.");
        }
 
        for (int i = 0 ; i < thd.length ; i++)
        {
          if ( AttributeValidator.isValidThresholdDefinition((thd[i])) == false)
          {
            throw new IllegalArgumentException("A threshold definition is not valid.");
          }      
        }

        if ( onTh.isPopulated("observableObjects") == false)
        {
          throw new IllegalArgumentException("The observable objects are null.");
        }

        observableObjects = onTh.getObservableObjects();
        if (observableObjects == null)
        {
          throw new IllegalArgumentException("The observable objects are null.");
        }

        if (observableObjects.length < 1)
        {
          throw new IllegalArgumentException("No observable object defined.");
        }

        for (int i = 0 ; i < thd.length ; i++)
        {
          if(genericModel.isMatchingNamingRules(observableObjects[i]) == false)
          {
            throw new IllegalArgumentException("Illegal value for an observable object");
          }
        }
      }
      else 
      {
        throw new IllegalArgumentException("Unsupported type of job");
      }
   
      // Observable objects and threshold definitions are paired by index, so observableObjects[i]
      // is monitored with thd[i] and both arrays must have the same length.
      if (observableObjects.length != thd.length)
      {
        throw new IllegalArgumentException("Numbers of observable objects and threshold definitions mismatch.");
      }

      for (int i = 0 ;  i < observableObjects.length ; i++)
      {
        if (genericModel.isObjectInstanciated(observableObjects[i]) == true)
        {
          try{
              if (genericModel.isValidObjectClass(observableObjects[i]) == false)
              {
                throw new IllegalArgumentException("Object is not monitorable: " +
                                                    observableObjects[i].toString());
              }
              else
              {
                Vector vector = null;

                // The same observable object may appear more than once, for example once per
                // watched attribute. Its descriptors are collected into one vector so each object
                // is validated once with all of its attributes.
                if ((vector = (Vector)osckf_go_entry.get(observableObjects[i])) == null)
                {
                  vector = new Vector(1,10);
                }
                vector.add(thd[i].getAttributeDescriptor());
                osckf_go_entry.put(observableObjects[i], vector);
              }
          }
          catch (ObjectNotFoundException e)
          {
            // We take this as a preferred reconfiguration
          }
        }
      }
    }

    /////////////////////////////////////////////////////////////////
    // Attributes validation
    /////////////////////////////////////////////////////////////////
    // the initially registered observable object may not be there too (own
    // exception).
    logger.finest("createThresholdMonitorByValue: validating attributes");
    // Every registered object collected above is checked to support all of its requested
    // attributes in one call. An object that vanished since the earlier check is again tolerated,
    // not rejected.
    Enumeration keys = osckf_go_entry.keys();
    while (keys.hasMoreElements())
    {
      ObjectName myon = (ObjectName)keys.nextElement();

        try
        {
          Vector vector = (Vector)osckf_go_entry.get(myon);
          PerformanceAttributeDescriptor[] perAttds =
                  (PerformanceAttributeDescriptor[])vector.toArray(
                          new PerformanceAttributeDescriptor[vector.size()]);
          if (genericModel.hasPerformanceAttributes(myon, 
                                                    perAttds) == false)
          {
            throw new IllegalArgumentException(
                    "Unsupported attribute(s) for object " + myon + ".");
          }
        }
        catch (ObjectNotFoundException o)
        {
          // preferred object
        }

    }


    // Generate the keys and avoid duplicate keys
    ThresholdMonitorKeyImpl key = new ThresholdMonitorKeyImpl();
    String primaryKey = (String)key.makePrimaryKey();

    // Check if the name is null it must then be an empty string and is replaced by primary key
    if (value.isPopulated("thresholdName") == false)
    {
      value.setName("");
    }

    String monitorName = value.getName();
    if (monitorName.length() == 0)
    {
      // Default job name equals primary key
      value.setName(primaryKey);
      monitorName = primaryKey;
    }

    // Check for duplicate names
    ThresholdMonitorValue[] performanceJobListValues = getThresholdJobsList();
    // Names must be unique among existing jobs. Jobs whose name is empty are skipped, although new
    // jobs never keep an empty name because they are given their primary key.
    for (int i = 0 ; i < performanceJobListValues.length ; i++)
    {
      // Do we have any user specified name and duplication problem?
      if ( ( performanceJobListValues[i].getName().compareTo("") != 0)
          && (monitorName.compareTo(performanceJobListValues[i].getName()) == 0) )
      {
        throw new IllegalArgumentException("Threshold name must be unique.");
      }
    }

    key.setApplicationDN(properties.getProperty("mfwk.agent.cms.threshold.application_dn"));
    if (value instanceof SimpleThresholdMonitorValue )
    {
      key.setType(SimpleThresholdMonitorValue.VALUE_TYPE);
    }
    else
    {
      if (value instanceof TriggerOnAllThresholdMonitorValue )
      {
        key.setType(TriggerOnAllThresholdMonitorValue.VALUE_TYPE);
      }
      else
      {
        key.setType(TriggerOnAnyThresholdMonitorValue.VALUE_TYPE);
      }
    }

    // Get the threshold job list and check if the value to save is not a duplicate
    // this is because I use the primary key as key of the table.
    ThresholdMonitorValue[] performanceJobListValues1 = getThresholdJobsList();

    if (performanceJobListValues1 != null)
    {
      for (int i = 0 ; i < performanceJobListValues1.length ; i++)
      {
        // You can have as many jobs as you want for an elemt but not twice the same configured job
        if (primaryKey.compareTo(performanceJobListValues1[i].getThresholdMonitorKey().getThresholdMonitorPrimaryKey()) == 0)
        {
          // Our key is illegal we should have had a different one if duplicates is not allowed
          DuplicateKeyException dke = new DuplicateKeyException();
          throw dke;
        }
      }
    }

    ApplicationContext appContext = new ApplicationContextImpl();
    appContext.setURL(properties.getProperty("mfwk.agent.cms.threshold.application_dn"));
    key.setApplicationContext(appContext);
    key.setThresholdMonitorPrimaryKey(primaryKey);

    // Update the value with the newly created key
    value.setThresholdMonitorKey(key);


    // Now create a new threshold job which is basically a schduled task
    // that has an objectname, observed attrbute, value type and start and stop time
    // Create the new job and add it to the list of known jobs.
    ThresholdMonitorJob performanceJob = null;
    logger.finest("createThresholdMonitorByValue: creating job");
    performanceJob = new ThresholdMonitorJob(this, value, genericModel, properties);

    // Initial state of the job
    value.setState(2);


    // check if persitence is on.
    if(persistenceEnabled && persistent)
    {
      // store the job into the defined repository
      Persistence.storeManagedEntity(logger, properties.getProperty(
        "mfwk.agent.cms.threshold.persistence_path"), value);
    }

    // Add the monitor job with the generated primary key
    putJob(primaryKey, performanceJob, persistent);

    // Listen to job events
    logger.finest("createThresholdMonitorByValue: registering to notif");
    // This session subscribes to the job before begin() so no early job notification is missed;
    // handleNotification forwards each one to this MBean's own listeners.
    performanceJob.addNotificationListener(this, null, null);

    // Start and schedule the job
    logger.finest("createThresholdMonitorByValue: starting job");
    performanceJob.begin();

    logger.exiting("JmxJVTThresholdMonitorSession", "createThresholdMonitorByValue",
                   key);
    // The created event is sent only after the job has started; a failure earlier in this method
    // throws before any event goes out.
    sendJobStateEvent( "ossj.threshold.job.created", primaryKey );
    return key;
  }
  /**
   * This method returns a clone of all attribute values for all ThresholdMonitorValue jobs.
   *
   * @return ThresholdMonitorValue[] array of ThresholdMonitorValues
   */
  private ThresholdMonitorValue[] getThresholdJobsList()
  {
    logger.entering("JmxJVTThresholdMonitorSession", "getThresholdJobsList");
    Vector vector = new Vector(0,1);
    Enumeration jobs = getJobs();

    while(jobs.hasMoreElements() == true)
    {
      ThresholdMonitorJob job = (ThresholdMonitorJob)jobs.nextElement();
      ThresholdMonitorValue monitorValue = job.getThresholdMonitorValue();

      ThresholdMonitorValue cloned = null;
      // The clone keeps the concrete subtype, so the instanceof checks made by callers on the
      // returned values still work.
      if (monitorValue instanceof SimpleThresholdMonitorValue)
      {
        cloned = (ThresholdMonitorValue)((SimpleThresholdMonitorValue)monitorValue).clone();
      }
      if (monitorValue instanceof TriggerOnAllThresholdMonitorValue)
      {
        cloned = (ThresholdMonitorValue)((TriggerOnAllThresholdMonitorValue)monitorValue).clone();
      }
      if (monitorValue instanceof TriggerOnAnyThresholdMonitorValue)
      {
        cloned = (ThresholdMonitorValue)((TriggerOnAnyThresholdMonitorValue)monitorValue).clone();
      }

      vector.add(cloned);
    }

    ThresholdMonitorValue values[] =
      (ThresholdMonitorValue[])vector.toArray(
        new ThresholdMonitorValueImpl[vector.size()]);

    logger.exiting("JmxJVTThresholdMonitorSession", "getThresholdJobsList",
                   values);
    return values;
  }


  /**
   * This method tries to create multiple non persistent ThresholdMonitorJobs
   * each with a different ThresholdMonitorValue.
   *
   * @param values The ThresholdMonitorValues define the PerformanceJobs to be created
   *
   * @return the keyResults list that includes the ThresholdMonitorKey created or the
   * Exceptions captured
   *	 
   * @exception IllegalArgumentException if any of the parameters are invalid
   * @exception UnsupportedOperationException this operation is not supported
   * @exception DuplicateKeyException the key specified in the value type is
   *                     already in use
   */
  public ThresholdMonitorKeyResult[] nonPersistentTryCreateThresholdMonitorsByValues(ThresholdMonitorValue[] values)
    throws IllegalArgumentException, com.sun.management.oss.UnsupportedOperationException, DuplicateKeyException
  {
    logger.entering("JmxJVTThresholdMonitorSession", "nonPersistentTryCreateThresholdMonitorsByValues",
                    values);
    return tryCreateThresholdMonitorsByValues(values, false);
  }

  /**
   * This method tries to create multiple persistent ThresholdMonitorJobs
   * each with a different ThresholdMonitorValue.
   *
   * @param values The ThresholdMonitorValues define the PerformanceJobs to be created
   *
   * @return the keyResults list that includes the ThresholdMonitorKey created or the
   * Exceptions captured
   *	 
   * @exception IllegalArgumentException if any of the parameters are invalid
   * @exception UnsupportedOperationException this operation is not supported
   * @exception DuplicateKeyException the key specified in the value type is
   *                     already in use
   */
  public ThresholdMonitorKeyResult[] tryCreateThresholdMonitorsByValues(ThresholdMonitorValue[] values)
    throws IllegalArgumentException, com.sun.management.oss.UnsupportedOperationException, DuplicateKeyException
  {
    logger.entering("JmxJVTThresholdMonitorSession", "tryCreateThresholdMonitorsByValues",
                    values);
    return tryCreateThresholdMonitorsByValues(values, true);
  }

  /**
   * This method is used by both tryCreateThresholdMonitorsByValues and
   * nonPersistentTryCreateThresholdMonitorsByValues to do the work.
   *
   */
  private ThresholdMonitorKeyResult[] tryCreateThresholdMonitorsByValues(
      ThresholdMonitorValue[] values,
      boolean persistent)
    throws IllegalArgumentException, com.sun.management.oss.UnsupportedOperationException, DuplicateKeyException
  {
    logger.entering("JmxJVTThresholdMonitorSession", "tryCreateThresholdMonitorsByValues",
                     new Object[] {values, new Boolean(persistent)});
    if (values == null)
    {
      throw new IllegalArgumentException("PeformanceMonitorValues are null");
    }
    // One result is produced per input, in the same order; a failed creation keeps a null key and
    // records its exception instead of aborting the batch.
    ThresholdMonitorKeyResult[] result = new ThresholdMonitorKeyResult[values.length];

    // Create each monitor value
    for (int i = 0 ; i < values.length ; i++)
    {
      result[i] = new ThresholdMonitorKeyResultImpl();
      ThresholdMonitorKey key = null;
      try
      {
        key = createThresholdMonitorByValue(values[i], persistent);
        result[i].setSuccess(true);
      }
      catch (Exception e)
      {
        result[i].setException(e);
      }

      result[i].setManagedEntityKey(key);
    }

    logger.exiting("JmxJVTThresholdMonitorSession",
                   "tryCreateThresholdMonitorsByValues", result);
    return result;
  }

  /**
   * This method removes a ThresholdMonitorJob.
   *
   * @param key the primary key of the ThresholdMonitorJob to be removed
   *
   * @exception IllegalArgumentException if any of the parameters are invalid
   * @exception ObjectNotFoundException ThresholdMonitorJob instance does not exist
   * @exception RemoveException system could not remove the ThresholdMonitorJob instance
   */
  public void removeThresholdMonitorByKey(ThresholdMonitorKey key)
    throws IllegalArgumentException, ObjectNotFoundException,
           RemoveException
  {
    logger.entering("JmxJVTThresholdMonitorSession", "removeThresholdMonitorByKey",
                     key);
    if(key == null)
    {
      throw new IllegalArgumentException("PeformanceMonitorKey is null");
    }

    // Look up the job from the key
    String jobKey = key.getThresholdMonitorPrimaryKey();
    // getJob logs at severe level for an unknown key before ObjectNotFoundException is thrown
    // here.
    ThresholdMonitorJob performanceJob = getJob( jobKey );

    if(performanceJob == null)
    {
      throw new ObjectNotFoundException();
    }
    else
    {
      // Stop listening for events from the job
      try
      {
        performanceJob.removeNotificationListener((NotificationListener)this);
      }
      catch (ListenerNotFoundException o)
      {
        logger.warning("removeThresholdMonitorByKey: could not unregister from events of job: "
                       + jobKey);
      }

      // Stop the job.
      performanceJob.stop(true);
    }

    logger.exiting("JmxJVTThresholdMonitorSession", "removeThresholdMonitorByKey");
  }

 /**
  *
  * This is a helper method for creating notification event on job state changes.
  */
 public void sendJobStateEvent(String eventType, String primaryID)
 {
   Notification notification = new Notification(eventType,
                                                this,
                                                sequenceNumber++,
                                                System.currentTimeMillis());
   notification.setUserData( primaryID );
   sendNotification(notification);
 }
  /**
   * This method tries to remove multiple ThresholdMonitorJobs.
   *
   * @param keys list of primary keys of the ThresholdMonitorJobs to be
   *               removed
   *
   * @return the ThresholdMonitorKeyResult[] array that includes information
   *           on the specific results
   *
   * @exception IllegalArgumentException the keys list or its content is invalid
   * @exception UnsupportedOperationException this operation is not supported
   */
  public ThresholdMonitorKeyResult[] tryRemoveThresholdMonitorsByKeys(ThresholdMonitorKey[] keys)
    throws com.sun.management.oss.UnsupportedOperationException,
           IllegalArgumentException
  {
    logger.entering("JmxJVTThresholdMonitorSession", "tryRemoveThresholdMonitorsByKeys",
                    keys);
    if (keys == null)
    {
      throw new IllegalArgumentException("ThresholdMonitorKey[] is null");
    }
    ThresholdMonitorKeyResult[] result = new ThresholdMonitorKeyResult[keys.length];

    // Removes the monitor job of each key
    for (int i = 0 ; i < keys.length ; i++)
    {
      result[i] = new ThresholdMonitorKeyResultImpl();
      try
      {
        removeThresholdMonitorByKey(keys[i]);
        result[i].setSuccess(true);
      }
      catch (Exception e)
      {
        result[i].setException(e);
      }
      result[i].setManagedEntityKey(keys[i]);
    }

    logger.exiting("JmxJVTThresholdMonitorSession", "tryRemoveThresholdMonitorsByKeys",
                   result);
    return result;
  }

  /**
   * This method suspends all monitoring activity by deactivating a
   * monitor job.
   *
   * @param key the primary key of the ThresholdMonitorJob to be suspended
   *
   * @exception IllegalArgumentException if any of the parameters are invalid
   * @exception ObjectNotFoundException ThresholdMonitorJob not found
   * @exception UnsupportedOperationException this operation is not supported
   */
  public void suspendThresholdMonitorByKey(ThresholdMonitorKey key)
    throws com.sun.management.oss.UnsupportedOperationException,
           ObjectNotFoundException,
           IllegalArgumentException
  {
    logger.entering("JmxJVTThresholdMonitorSession", "suspendThresholdMonitorByKey",
                    key);

    if (key == null)
    {
      throw new IllegalArgumentException("Key has null value.");
    }

    // Look up the job from the key
    String jobKey = key.getThresholdMonitorPrimaryKey();
    ThresholdMonitorJob performanceJob = getJob( jobKey );


    if (performanceJob == null)
    {
      throw new ObjectNotFoundException("Could not find a monitor job with the supplied key.");
    }
    else
    {
      performanceJob.suspend();

      // check if persitence is on...
      if(persistenceEnabled && persistenceKeepState)
      {
        if(isJobPersistent(jobKey))
        {
          // store the job into the defined repository
          Persistence.storeManagedEntity(logger, properties.getProperty(
            "mfwk.agent.cms.threshold.persistence_path"),performanceJob.getThresholdMonitorValue());
        }
      }
    }

    // The suspended event is sent after persistence, and only when the job was found; an unknown
    // key throws before this line.
    sendJobStateEvent( "ossj.threshold.job.suspended", jobKey );

    logger.exiting("JmxJVTThresholdMonitorSession", "suspendThresholdMonitorByKey");
  }

  /**
   * This method tries to suspend all monitoring activity on multiple
   * monitor jobs.
   *
   * @param keys list of keys (primary keys) of the ThresholdMonitor jobs that
   *                will be suspended
   *
   * @return the ThresholdMonitorKeyResult[] array that includes information on
   *               the multiples jobs to be suspended
   *
   * @exception IllegalArgumentException the keys list or its content is invalid
   * @exception UnsupportedOperationException this operation is not supported
   */
  public ThresholdMonitorKeyResult[] trySuspendThresholdMonitorsByKeys(ThresholdMonitorKey[] keys)
    throws IllegalArgumentException,
           com.sun.management.oss.UnsupportedOperationException
  {
    logger.entering("JmxJVTThresholdMonitorSession", "trySuspendThresholdMonitorsByKeys",
                    keys);
    if (keys == null)
    {
      throw new IllegalArgumentException("ThresholdMonitorKey[] is null");
    }

    ThresholdMonitorKeyResult[] result = new ThresholdMonitorKeyResult[keys.length];

    for (int i = 0 ; i < keys.length ; i++)
    {
      result[i] = new ThresholdMonitorKeyResultImpl();
      try
      {
        suspendThresholdMonitorByKey(keys[i]);
        result[i].setSuccess(true);
      }
      catch (Exception e)
      {
        result[i].setException(e);
      }
      result[i].setManagedEntityKey(keys[i]);
    }

    logger.exiting("JmxJVTThresholdMonitorSession", "trySuspendThresholdMonitorsByKeys",
                   result);
    return result;
  }

  /**
   * This method reactivates the monitoring activity by activating the
   * monitor job.
   *
   * @param key the primary key of the ThresholdMonitorJob to be resumed
   *
   * @exception IllegalArgumentException if any of the parameters are invalid
   * @exception UnsupportedOperationException this operation is not supported
   * @exception ObjectNotFoundException ThresholdMonitorJob not found
   */
  public void resumeThresholdMonitorByKey(ThresholdMonitorKey key)
    throws IllegalArgumentException,
           com.sun.management.oss.UnsupportedOperationException,
           ObjectNotFoundException
  {
    logger.entering("JmxJVTThresholdMonitorSession", "resumeThresholdMonitorByKey",
                    key);

    if (key == null)
    {
      throw new IllegalArgumentException("Key has null value.");
    }

    // Look up the job from the key
    String jobKey = key.getThresholdMonitorPrimaryKey();
    ThresholdMonitorJob performanceJob = getJob( jobKey );

    if (performanceJob == null)
    {
      throw new ObjectNotFoundException("Could not found a monitor job with the supplied key.");
    }
    else
    {
      performanceJob.resume();

      // check if persitence is on...
      if(persistenceEnabled && persistenceKeepState)
      {
        if(isJobPersistent(jobKey))
        {
          // store the job into the defined repository
          Persistence.storeManagedEntity(logger, properties.getProperty(
            "mfwk.agent.cms.threshold.persistence_path"),performanceJob.getThresholdMonitorValue());
        }
      }
    }

    sendJobStateEvent( "ossj.threshold.job.resumed", jobKey );

    logger.exiting("JmxJVTThresholdMonitorSession", "resumeThresholdMonitorByKey");
  }

  /**
   * This method tries to reactivate the monitoring activity on multiple
   * monitor jobs.
   *
   * @param keys list of keys (primary keys) of the Threshold job list
   *
   * @return the ThresholdMonitorKeyResult[] array that includes information
   *           on the multiple jobs
   *
   * @exception IllegalArgumentException the keys list or its content is invalid
   * @exception UnsupportedOperationException this operation is not supported
   */
  public ThresholdMonitorKeyResult[] tryResumeThresholdMonitorsByKeys(ThresholdMonitorKey[] keys)
    throws IllegalArgumentException,
           com.sun.management.oss.UnsupportedOperationException
  {
    logger.entering("JmxJVTThresholdMonitorSession", "tryResumeThresholdMonitorsByKeys",
                    keys);
    if (keys == null)
    {
      throw new IllegalArgumentException("ThresholdMonitorKey[] is null");
    }

    ThresholdMonitorKeyResult[] result = new ThresholdMonitorKeyResult[keys.length];

    for (int i = 0 ; i < keys.length ; i++)
    {
      result[i] = new ThresholdMonitorKeyResultImpl();
      try
      {
        resumeThresholdMonitorByKey(keys[i]);
        result[i].setSuccess(true);
      }
      catch (Exception e)
      {
        result[i].setException(e);
      }
      result[i].setManagedEntityKey(keys[i]);
    }

    logger.exiting("JmxJVTThresholdMonitorSession", "tryResumeThresholdMonitorsByKeys",
                   result);
    return result;
  }

  /**
   * This method creates a new ThresholdMonitorValue type.
   *
   * @param valueType The fully qualified name of interfaces that extend the
   *           ThresholdMonitorValue interface.
   *
   * @return the ThresholdMonitorValue which implements the concrete interface
   *           represented by the specified valueType
   *
   * @exception IllegalArgumentException illegal argument
   */
  public ManagedEntityValue makeManagedEntityValue(String valueType)
    throws IllegalArgumentException
  {
    logger.entering("JmxJVTThresholdMonitorSession", "makeManagedEntityValue",
                    valueType);
    logger.exiting("JmxJVTThresholdMonitorSession", "makeManagedEntityValue");
    return makeThresholdMonitorValue(valueType);
  }


  /**
   * This method queries for multiple Managed Entities using a queryValue.
   *
   * @param query the Query Value encapsulating the search criteria
   * @param attributes the names of the attributes to be returned
   *
   * @return the ManagedEntityValueIterator object where lists of the
   * ManagedEntityValue class reside. The iterator object contains values for
   * all of the non-indexed attributes of the Managed Entity and, if specified,
   * additional named attributes. This iterator object fetches the
   * ManagedEntityValues which represent the configurations of the job instances.
   *
   * @exception IllegalArgumentException illegal arguments
   */
  public ManagedEntityValueIterator queryManagedEntities(QueryValue query,
                                                         String[] attributes)
    throws IllegalArgumentException
  {
    logger.entering("JmxJVTThresholdMonitorSession", "queryManagedEntities",
                    new Object[] {query, attributes});
    ManagedEntityValueIterator iterator =  null;

    // The threshold iterator is returned as the managed entity iterator, so
    // ThresholdMonitorValueIteratorImpl must also implement ManagedEntityValueIterator or this
    // cast fails.
    iterator = (ManagedEntityValueIterator)queryThresholdMonitors(
                                            query,
                                            attributes);
    logger.exiting("JmxJVTThresholdMonitorSession", "queryManagedEntities",
                   iterator);
    return iterator;
  }

  // Implementation of the javax.management.DynamicMBean notification interface

  public MBeanNotificationInfo[] getNotificationInfo() {
    return notificationInfos;
  }

  public void handleNotification(Notification notification, Object handback){
      logger.finest( "JmxJVTThresholdMonitorSession handleNotification(): event of type "
                      + notification.getType()
                      + " received from job with key "
                      + notification.getSource() );
      // We just forward the notification.
      sendNotification(notification);
  }

  /*
  *
  * Helper methods giving synchronized access to the monitor jobs table.
  *
  */
  /**
   * The job info class.
   */
  private class ThreshJobInfo
  {
    public ThresholdMonitorJob job = null;
    public boolean persistent = false;
  }

  /**
   * The put job method which operates on the parent hashtable while synchronizing
   * on the class. This allows and performs access in proper sequence to the monitor jobs.
   */
  public  synchronized void putJob(String key, ThresholdMonitorJob job, boolean persistent)
  {
    ThreshJobInfo info = new ThreshJobInfo();
    info.job = job;
    info.persistent = persistent;
    monitorJobs.put(key, info);
  }
  /**
   * The get job method which operates on the parent hashtable while synchronizing
   * on the class. This allows and performs access in proper sequence to the monitor jobs.
   */
  public synchronized ThresholdMonitorJob getJob(String key)
  {
    ThresholdMonitorJob job = null;
    ThreshJobInfo info = (ThreshJobInfo)monitorJobs.get(key);
    if (info == null)
    {
     logger.severe("getJob: no job maching key: " + key); 
    }
    else
    {
      job = info.job;
    }

    return job;
  }
  /**
   * The jobs enumeration which provides a list that should represent
   * the system state at a given time (not necessarily ordered in any
   * way).
   */
  public synchronized Enumeration getJobs()
  {
    // The values are copied into a new vector while the lock is held, so callers can iterate
    // without holding the lock while jobs are added or removed.
    Enumeration e = monitorJobs.elements();
    Vector v = new Vector();
    while(e.hasMoreElements())
    {
      v.add(((ThreshJobInfo)e.nextElement()).job);
    }

    return v.elements();
  }
  /**
   * The remove job method which operates on the parent hashtable while synchronizing
   * on the class. This allows and performs access in proper sequence to the monitor jobs.
   */
  public synchronized void removeJob(String key)
  {
    monitorJobs.remove(key);
  }

  public synchronized boolean isJobPersistent(String key)
  {
    boolean persistent = false;
    ThreshJobInfo info = (ThreshJobInfo)monitorJobs.get(key);
    if (info == null)
    {
     logger.severe("isJobPersistent: no job maching key: " + key); 
    }
    else
    {
      persistent = info.persistent;
    }

    return persistent;
  }
  /*
  * End of JVT Session Bean implementation.
  */


  /**
   * The getAttribute method.
   *
   * @param attributeName the name of the attribute
   *
   * @return the value of the attribute
   *
   * @exception AttributeNotFoundException
   * @exception MBeanException
   * @exception ReflectionException
   */
  public Object getAttribute(String attributeName)
    throws AttributeNotFoundException, MBeanException, ReflectionException
  {
    // Check attributeName is not null to avoid NullPointerException later on
    if (attributeName == null)
    {
      throw
        new RuntimeOperationsException(
        new IllegalArgumentException(
        "Attribute name cannot be null"),
        "Cannot invoke a getter of " + dClassName +
        " with null attribute name");
    }

    if (attributeName.equals("EventTypes"))
    {
      return getEventTypes();
    }
    if (attributeName.equals("ManagedEntityTypes"))
    {
      return getManagedEntityTypes();
    }
    if (attributeName.equals("ObservableObjectClasses"))
    {
      return getObservableObjectClasses();
    }
    if (attributeName.equals("QueryTypes"))
    {
      return getQueryTypes();
    }
    if (attributeName.equals("Version"))
    {
      return getVersion();
    }
    if (attributeName.equals("SupportedOptionalOperations"))
    {
      return getSupportedOptionalOperations();
    }

    throw new AttributeNotFoundException("Cannot find " + attributeName + " attribute in " + dClassName);
  }

  /**
   * The setAttributes helper method.
   *
   * @param attribute it's the name and the value to set to this attribute
   *
   * @exception AttributeNotFoundException
   * @exception InvalidAttributeValueException
   * @exception MBeanException
   * @exception ReflectionException
   */
  public void setAttribute(Attribute attribute)
    throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException
  {
    // Check attribute is not null to avoid NullPointerException later on
    if (attribute == null)
    {
      throw
        new RuntimeOperationsException(
        new IllegalArgumentException(
        "Attribute cannot be null"),
        "Cannot invoke a setter of " + dClassName +
        " with null attribute");
    }
    String name = attribute.getName();

    // No attribute is writable, so every setter call fails once the argument is not null.
    throw new AttributeNotFoundException("Attribute " + name + " not found in " + this.getClass().getName());
  }

  /**
   * The getAttributes helper method.
   *
   * @param attributeNames the list of the attribute to return
   *
   * @return the list of read attributes
   */
  public AttributeList getAttributes(String[] attributeNames)
  {
    // Check attributeNames is not null to avoid NullPointerException later on
    if (attributeNames == null)
    {
      throw
        new RuntimeOperationsException(
        new IllegalArgumentException(
        "attributeNames[] cannot be null"),
        "Cannot invoke a getter of " + dClassName);
    }

    // Build the result attribute list
    AttributeList resultList = new AttributeList();

    // if attributeNames is empty, return an empty result list
    if (attributeNames.length == 0)
    {
      return resultList;
    }

    // build the result attribute list
    for (int i = 0 ; i < attributeNames.length ; i++)
    {
      try
      {
        Object value = getAttribute(attributeNames[i]);
        resultList.add(new Attribute(attributeNames[i], value));
      }
      catch (Exception e)
      {
        // A name that fails is skipped and its trace printed, so the returned list can be shorter
        // than the request.
        e.printStackTrace();
      }

    }


    return resultList;
  }

  /**
   * The setAttributes helper method.
   *
   * @param attributes the list of attributes to set
   *
   * @return the new value of the attributes set
   */
  public AttributeList setAttributes(AttributeList attributes)
  {
    // Check attributes is not null to avoid NullPointerException later on
    if (attributes == null)
    {
      throw
        new RuntimeOperationsException(
        new IllegalArgumentException(
        "AttributeList attributes cannot be null"),
        "Cannot invoke a setter of " + dClassName);
    }
    AttributeList resultList = new AttributeList();
    // Nothing is set and an empty list is returned, matching setAttribute, which has no writable
    // attributes.
    return resultList;
  }


  /**
   * The invoke method.
   *
   * @param operationName it's the name of the method to call
   * @param params it's the array of objects representations of the parameters
   * @param signature it's the signature of the method (String)
   *
   * @exception MBeanException
   * @exception ReflectionException
   *
   * @return The object that is the return value of the method called if any.
   */
  public Object invoke(String operationName, Object params[],
                       String signature[])
    throws
    MBeanException,
    ReflectionException
  {
    // check that operationName is not null to avoid NullPointerException
    // later on
    if (operationName == null)
    {
      throw
        new RuntimeOperationsException(
        new IllegalArgumentException(
        "Operation name cannot be null"),
        "Cannot invoke a null operation in " + dClassName);
    }

    if (operationName.equals("makeThresholdMonitorValue"))
    {

      if (params == null)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Parameters needed"),
          "Cannot invoke method " + operationName +
          "() without parameters in " +
          dClassName);

      }

      if (params.length != 1)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Wrong number of parameters"),
          "Method " + operationName + " needs 1 parameter in " +
          dClassName);
      }

      try
      {
        return makeThresholdMonitorValue((String)params[0]);
      }
      catch (Exception e)
      {
        throw new MBeanException(e);
      }
    }

    if (operationName.equals("getObservableObjects"))
    {

      if (params == null)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Parameters needed"),
          "Cannot invoke method " + operationName +
          "() without parameters in " +
          dClassName);

      }

      if (params.length != 2)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Wrong number of parameters"),
          "Method " + operationName + " needs 2 parameters in " +
          dClassName);
      }

      try
      {
        return getObservableObjects((String)params[0], (ObjectName)params[1]);
      }
      catch (Exception e)
      {
        throw new MBeanException(e);
      }
    }

    if (operationName.equals("getSupportedObservableObjects"))
    {

      if (params == null)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Parameters needed"),
          "Cannot invoke method " + operationName +
          "() without parameters in " +
          dClassName);

      }

      if (params.length != 1)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Wrong number of parameters"),
          "Method " + operationName + " needs 1 parameter in " +
          dClassName);
      }

      try
      {
        return getSupportedObservableObjects((ObjectName[])params[0]);
      }
      catch (Exception e)
      {
        throw new MBeanException(e);
      }
    }

    if (operationName.equals("getObservableAttributes"))
    {

      if (params == null)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Parameters needed"),
          "Cannot invoke method " + operationName +
          "() without parameters in " +
          dClassName);

      }

      if (params.length != 1)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Wrong number of parameters"),
          "Method " + operationName + " needs 1 parameter in " +
          dClassName);
      }

      try
      {
        return getObservableAttributes((String)params[0]);
      }
      catch (Exception e)
      {
        throw new MBeanException(e);
      }
    }

    if (operationName.equals("getSupportedGranularities"))
    {

      if (params == null)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Parameters needed"),
          "Cannot invoke method " + operationName +
          "() without parameters in " +
          dClassName);

      }

      if (params.length != 1)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Wrong number of parameters"),
          "Method " + operationName + " needs 1 parameter in " +
          dClassName);
      }

      try
      {
        return getSupportedGranularities((ThresholdMonitorValue)params[0]);
      }
      catch (Exception e)
      {
        throw new MBeanException(e);
      }
    }

    if (operationName.equals("getThresholdMonitorByKey"))
    {

      if (params == null)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Parameters needed"),
          "Cannot invoke method " + operationName +
          "() without parameters in " +
          dClassName);

      }

      if (params.length != 2)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Wrong number of parameters"),
          "Method " + operationName + " needs 2 parameters in " +
          dClassName);
      }

      try
      {
        return getThresholdMonitorByKey((ThresholdMonitorKey)params[0], (String[])params[1]);
      }
      catch (Exception e)
      {
        throw new MBeanException(e);
      }
    }

    if (operationName.equals("getThresholdMonitorsByKeys"))
    {

      if (params == null)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Parameters needed"),
          "Cannot invoke method " + operationName +
          "() without parameters in " +
          dClassName);

      }

      if (params.length != 2)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Wrong number of parameters"),
          "Method " + operationName + " needs 2 parameters in " +
          dClassName);
      }

      try
      {
        return getThresholdMonitorsByKeys((ThresholdMonitorKey[])params[0], (String[])params[1]);
      }
      catch (Exception e)
      {
        throw new MBeanException(e);
      }
    }

    if (operationName.equals("queryThresholdMonitors"))
    {

      if (params == null)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Parameters needed"),
          "Cannot invoke method " + operationName +
          "() without parameters in " +
          dClassName);

      }

      if (params.length != 2)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Wrong number of parameters"),
          "Method " + operationName + " needs 2 parameters in " +
          dClassName);
      }

      try
      {
        return queryThresholdMonitors((QueryValue)params[0], (String[])params[1]);
      }
      catch (Exception e)
      {
        throw new MBeanException(e);
      }
    }

    if (operationName.equals("createThresholdMonitorByValue"))
    {

      if (params == null)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Parameters needed"),
          "Cannot invoke method " + operationName +
          "() without parameters in " +
          dClassName);

      }

      if (params.length != 1)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Wrong number of parameters"),
          "Method " + operationName + " needs 1 parameter in " +
          dClassName);
      }

      try
      {
        return createThresholdMonitorByValue((ThresholdMonitorValue)params[0]);
      }
      catch (Exception e)
      {
        throw new MBeanException(e);
      }
    }

    if (operationName.equals("tryCreateThresholdMonitorsByValues"))
    {

      if (params == null)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Parameters needed"),
          "Cannot invoke method " + operationName +
          "() without parameters in " +
          dClassName);

      }

      if (params.length != 1)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Wrong number of parameters"),
          "Method " + operationName + " needs 1 parameter in " +
          dClassName);
      }

      try
      {
        return tryCreateThresholdMonitorsByValues((ThresholdMonitorValue[])params[0]);
      }
      catch (Exception e)
      {
        throw new MBeanException(e);
      }
    }

    if (operationName.equals("removeThresholdMonitorByKey"))
    {

      if (params == null)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Parameters needed"),
          "Cannot invoke method " + operationName +
          "() without parameters in " +
          dClassName);

      }

      if (params.length != 1)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Wrong number of parameters"),
          "Method " + operationName + " needs 1 parameter in " +
          dClassName);
      }

      try
      {
        removeThresholdMonitorByKey((ThresholdMonitorKey)params[0]);
        return null;
      }
      catch (Exception e)
      {
        throw new MBeanException(e);
      }
    }

    if (operationName.equals("tryRemoveThresholdMonitorsByKeys"))
    {

      if (params == null)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Parameters needed"),
          "Cannot invoke method " + operationName +
          "() without parameters in " +
          dClassName);

      }

      if (params.length != 1)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Wrong number of parameters"),
          "Method " + operationName + " needs 1 parameter in " +
          dClassName);
      }

      try
      {
        return tryRemoveThresholdMonitorsByKeys((ThresholdMonitorKey[])params[0]);
      }
      catch (Exception e)
      {
        throw new MBeanException(e);
      }
    }

    if (operationName.equals("suspendThresholdMonitorByKey"))
    {

      if (params == null)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Parameters needed"),
          "Cannot invoke method " + operationName +
          "() without parameters in " +
          dClassName);

      }

      if (params.length != 1)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Wrong number of parameters"),
          "Method " + operationName + " needs 1 parameter in " +
          dClassName);
      }

      try
      {
        suspendThresholdMonitorByKey((ThresholdMonitorKey)params[0]);
        return null;
      }
      catch (Exception e)
      {
        throw new MBeanException(e);
      }
    }

    if (operationName.equals("trySuspendThresholdMonitorsByKeys"))
    {

      if (params == null)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Parameters needed"),
          "Cannot invoke method " + operationName +
          "() without parameters in " +
          dClassName);

      }

      if (params.length != 1)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Wrong number of parameters"),
          "Method " + operationName + " needs 1 parameter in " +
          dClassName);
      }

      try
      {
        return trySuspendThresholdMonitorsByKeys((ThresholdMonitorKey[])params[0]);
      }
      catch (Exception e)
      {
        throw new MBeanException(e);
      }
    }

    if (operationName.equals("resumeThresholdMonitorByKey"))
    {

      if (params == null)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Parameters needed"),
          "Cannot invoke method " + operationName +
          "() without parameters in " +
          dClassName);

      }

      if (params.length != 1)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Wrong number of parameters"),
          "Method " + operationName + " needs 1 parameter in " +
          dClassName);
      }

      try
      {
        resumeThresholdMonitorByKey((ThresholdMonitorKey)params[0]);
        return null;
      }
      catch (Exception e)
      {
        throw new MBeanException(e);
      }
    }

    if (operationName.equals("tryResumeThresholdMonitorsByKeys"))
    {

      if (params == null)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Parameters needed"),
          "Cannot invoke method " + operationName +
          "() without parameters in " +
          dClassName);

      }

      if (params.length != 1)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Wrong number of parameters"),
          "Method " + operationName + " needs 1 parameter in " +
          dClassName);
      }

      try
      {
        return tryResumeThresholdMonitorsByKeys((ThresholdMonitorKey[])params[0]);
      }
      catch (Exception e)
      {
        throw new MBeanException(e);
      }
    }

    if (operationName.equals("getEventDescriptor"))
    {

      if (params == null)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Parameters needed"),
          "Cannot invoke method " + operationName +
          "() without parameters in " +
          dClassName);

      }

      if (params.length != 1)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Wrong number of parameters"),
          "Method " + operationName + " needs 1 parameter in " +
          dClassName);
      }

      try
      {
        return getEventDescriptor((String)params[0]);
      }
      catch (Exception e)
      {
        throw new MBeanException(e);
      }
    }

    if (operationName.equals("makeManagedEntityValue"))
    {

      if (params == null)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Parameters needed"),
          "Cannot invoke method " + operationName +
          "() without parameters in " +
          dClassName);

      }

      if (params.length != 1)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Wrong number of parameters"),
          "Method " + operationName + " needs 1 parameter in " +
          dClassName);
      }

      try
      {
        return makeManagedEntityValue((String)params[0]);
      }
      catch (Exception e)
      {
        throw new MBeanException(e);
      }
    }

    if (operationName.equals("makeQueryValue"))
    {

      if (params == null)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Parameters needed"),
          "Cannot invoke method " + operationName +
          "() without parameters in " +
          dClassName);

      }

      if (params.length != 1)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Wrong number of parameters"),
          "Method " + operationName + " needs 1 parameter in " +
          dClassName);
      }

      try
      {
        return makeQueryValue((String)params[0]);
      }
      catch (Exception e)
      {
        throw new MBeanException(e);
      }
    }

    if (operationName.equals("queryManagedEntities"))
    {

      if (params == null)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Parameters needed"),
          "Cannot invoke method " + operationName +
          "() without parameters in " +
          dClassName);

      }

      if (params.length != 2)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Wrong number of parameters"),
          "Method " + operationName + " needs 2 parameters in " +
          dClassName);
      }

      try
      {
        return queryManagedEntities((QueryValue)params[0], (String[])params[1]);
      }
      catch (Exception e)
      {
        throw new MBeanException(e);
      }
    }

    if (operationName.equals("nonPersistentCreateThresholdMonitorByValue"))
    {
      if (params == null)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Parameters needed"),
          "Cannot invoke method " + operationName +
          "() without parameters in " +
          dClassName);

      }

      if (params.length != 1)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Wrong number of parameters"),
          "Method " + operationName + " needs 1 parameter in " +
          dClassName);
      }

      try
      {
        return nonPersistentCreateThresholdMonitorByValue(
                          (ThresholdMonitorValue)params[0]);
      }
      catch (Exception e)
      {
        throw new MBeanException(e);
      }
    }

    if (operationName.equals("nonPersistentTryCreateThresholdMonitorsByValues"))
    {
      if (params == null)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Parameters needed"),
          "Cannot invoke method " + operationName +
          "() without parameters in " +
          dClassName);

      }

      if (params.length != 1)
      {
        throw new RuntimeOperationsException(
          new IllegalArgumentException("Wrong number of parameters"),
          "Method " + operationName + " needs 1 parameter in " +
          dClassName);
      }

      try
      {
        return nonPersistentTryCreateThresholdMonitorsByValues(
                          (ThresholdMonitorValue[])params[0]);
      }
      catch (Exception e)
      {
        throw new MBeanException(e);
      }
    }

    // Check for a loadAndStartPersistentJobs:
    if (operationName.equals("loadAndStartPersistentJobs"))
    {
      try
      {
        loadAndStartPersistentJobs();
        return null;
      }
      catch (Exception e)
      {
        throw new MBeanException(e);
      }
    }

    // Unknown operation.
    throw new ReflectionException(
      new NoSuchMethodException(operationName),
      "Cannot find the operation " + operationName + " in " + dClassName);

  }

  /**
   * The getMBeanInfo method returns the dMBeanInfo.
   *
   * @returns the dMBeanInfo
   */
  public MBeanInfo getMBeanInfo()
  {
    return dMBeanInfo;
  }

  /**
   * The postDeregister method deregisters.
   */
  public void postDeregister()
  {
    logger.entering("JmxJVTThresholdMonitorSession", "postDeregister");

    // Stop the jobs in case the implementation happend to let them run...
    Enumeration jobs = monitorJobs.elements();
    while (jobs.hasMoreElements())
    {
      ((ThreshJobInfo)jobs.nextElement()).job.stop(false);
    }

    logger.exiting("JmxJVTThresholdMonitorSession", "postDeregister");
  }

  /**
   * The postRegister method is empty.
   *
   * @param boolean register
   */
  public void postRegister(Boolean b)
  {
  }

  /**
   * The preDeregister method is empty.
   */
  public void preDeregister()
  {
  }

  /**
   * The preRegister method.
   *
   * @param server the server reference
   * @param name the name of the MBean
   *
   * @exception MalformedObjectNameException An attempt to create an illegal MBean ObjectName
   * @exception NullPointerException if one of domain, key property or value is null.
   *
   * @return the desired name
   */
  public ObjectName preRegister(MBeanServer server, ObjectName name) throws Exception
  {
    logger.entering("JmxJVTThresholdMonitorSession", "preRegister", name);
    this.mBeanServer = server;

    // get the properties
    String model_classname = properties.getProperty("mfwk.agent.cms.threshold.default_model");
    String domain = properties.getProperty("mfwk.agent.cms.threshold.default_domain");


    // Create the naming key.
    ObjectName on = null;
    try
    {
      // The name passed in by the registering caller is ignored; the MBean always registers under
      // the configured domain with a fixed type key.
      on = new ObjectName(domain + ":" + "type=JmxJVTThresholdMonitorSession");
    }
    catch (Exception e)
    {
      logger.severe("Could not create ObjectName");
      throw e;
    }

    // Get the class of the model object.
    Class model_class = null;
    try
    {
      model_class = Class.forName(model_classname);
    }
    catch (Exception e)
    {
      logger.severe("Could not get class " + model_classname + " information");
      throw e;
    }

    // Create the model object.
    try
    {
      // The model class is named in configuration and must have a public no-argument constructor
      // and implement ThresholdGenericModel.
      genericModel = (ThresholdGenericModel)model_class.newInstance();
    }
    catch (Exception e)
    {
      logger.severe("Could not instanciate data model object of class " + model_classname);
      throw e;
    }

    // Set the MBeanServer on the data model
    try
    {
      genericModel.setMBS(mBeanServer);
    }
    catch (IllegalArgumentException iae)
    {
      logger.severe(iae.getMessage());
      throw iae;
    }

    String myDNS = null;
    try
    {
      // The application DN is the local host address followed by this MBean's name, and every key
      // created later copies this property.
      myDNS = InetAddress.getLocalHost().getHostAddress();
    }
    catch (UnknownHostException e)
    {
      // When the host cannot be resolved the DN still gets built, using a placeholder host part
      // instead of failing registration.
      myDNS = "UNKNOWN_HOST";
    }

    properties.put( "mfwk.agent.cms.threshold.application_dn",
                    myDNS + ":" + on.toString());

    logger.exiting("JmxJVTThresholdMonitorSession", "preRegister");
    return on;
  }


  /**
   * Private method which builds the dynamicMBeanInfo.
   */
  private void buildDynamicMBeanInfo()
  {
    // Construct the constructor metadata.
    Constructor[] constructors = this.getClass().getConstructors();

    // constructors[0] is the public no-argument constructor, which is the only constructor this
    // class declares.
    dConstructors[0] =
      new MBeanConstructorInfo("JmxJVTThresholdMonitorSession(): " +
                               "Constructs a JmxJVTThresholdMonitorSession object",
                               constructors[0]);

    dAttributes[0] =
      new MBeanAttributeInfo("EventTypes",
                             "[Ljava.lang.String;",
                             "Get the Event Type names supported by the JVT Session Bean.",
                             true,
                             false,
                             false);
    dAttributes[1] =
      new MBeanAttributeInfo("ManagedEntityTypes",
                             "[Ljava.lang.String;",
                             "Get the Managed Entity types supported by a JVT Session Bean.",
                             true,
                             false,
                             false);
    dAttributes[2] =
      new MBeanAttributeInfo("ObservableObjectClasses",
                             "ObservableObjectClassIterator",
                             "Returns all supported observed object classes in the agent.",
                             true,
                             false,
                             false);
    dAttributes[3] =
      new MBeanAttributeInfo("QueryTypes",
                             "[Ljava.lang.String;",
                             "Get the Query type names supported by the Threshold Session Bean.",
                             true,
                             false,
                             false);
    dAttributes[4] =
      new MBeanAttributeInfo("Version",
                             "[Ljava.lang.String;",
                             "Retrieve information of the supported API versions.",
                             true,
                             false,
                             false);
    dAttributes[5] =
      new MBeanAttributeInfo("SupportedOptionalOperations",
                             "[Ljava.lang.String;",
                             "Get the names of the optional operations supported by the Threshold Session Bean.",
                             true,
                             false,
                             false);

    // Construct operations metadata
    MBeanParameterInfo[] params = null;

    MBeanParameterInfo param1 = null;
    params = null;
    param1 = new MBeanParameterInfo("tmValue",
                                    "ThresholdMonitorValue",
                                    "The input parameters to create a threshold job.");
    params = new MBeanParameterInfo[1];
    params[0] = param1;
    dOperations[0] =
      new MBeanOperationInfo("createThresholdMonitorByValue",
                             "createThresholdMonitorByValue(): Creates a new threshold job.",
                             params,
                             "ThresholdMonitorKey",
                             MBeanOperationInfo.ACTION);

    MBeanParameterInfo param2 = null;
    params = null;
    param2 = new MBeanParameterInfo("eventType",
                                    "java.lang.String",
                                    "Fully qualified name of the leaf node Event interface.");
    params = new MBeanParameterInfo[1];
    params[0] = param2;
    dOperations[1] =
      new MBeanOperationInfo("getEventDescriptor",
                             "getEventDescriptor(): Get the Event Descriptor associated with an event type name.",
                             params,
                             "EventPropertyDescriptor",
                             MBeanOperationInfo.INFO);

    MBeanParameterInfo param3 = null;
    params = null;
    param3 = new MBeanParameterInfo("observableObjectClassName",
                                    "java.lang.String",
                                    "The name of the observable object class.");
    params = new MBeanParameterInfo[1];
    params[0] = param3;
    dOperations[2] =
      new MBeanOperationInfo("getObservableAttributes",
                             "getObservableAttributes(): Returns all threshold attributes that can "+
                             "be monitored in the observable object class, in the agent.",
                             params,
                             "[LPerformanceAttributeDescriptor;",
                             MBeanOperationInfo.INFO);

    MBeanParameterInfo param4 = null;
    MBeanParameterInfo param5 = null;
    params = null;
    param4 = new MBeanParameterInfo("observableObjectClassName",
                                    "java.lang.String",
                                    "The class name of the observable object instances to be found.");
    param5 = new MBeanParameterInfo("base",
                                    "javax.management.ObjectName",
                                    "The JMX pattern for searching for objects.");
    params = new MBeanParameterInfo[2];
    params[0] = param4;
    params[1] = param5;
    dOperations[3] =
      new MBeanOperationInfo("getObservableObjects",
                             "getObservableObjects(): Returns the supported observable object "+
                             "instances of the specific object class that are matching the "+
                             "specified JMX pattern in the agent.",
                             params,
                             "ObservableObjectIterator",
                             MBeanOperationInfo.INFO);

    MBeanParameterInfo param6 = null;
    params = null;
    param6 = new MBeanParameterInfo("tmValue",
                                    "ThresholdMonitorValue",
                                    "A value representing the configuration of a threshold monitor job quantity.");
    params = new MBeanParameterInfo[1];
    params[0] = param6;
    dOperations[4] =
      new MBeanOperationInfo("getSupportedGranularities",
                             "getSupportedGranularities(): Query for the granularities supported by the system based "+
                             "on the threshold value to be monitored.",
                             params,
                             "[I",
                             MBeanOperationInfo.INFO);

    MBeanParameterInfo param7 = null;
    params = null;
    param7 = new MBeanParameterInfo("dnList",
                                    "[Ljava.lang.String;",
                                    "List of observable objects distinguished names.");
    params = new MBeanParameterInfo[1];
    params[0] = param7;
    dOperations[5] =
      new MBeanOperationInfo("getSupportedObservableObjects",
                             "getSupportedObservableObjects(): Checks a list of distinguished names "+
                             "if they are supported observable objects.",
                             params,
                             "[Ljava.lang.String;",
                             MBeanOperationInfo.INFO);

    MBeanParameterInfo param8 = null;
    MBeanParameterInfo param9 = null;
    params = null;
    param8 = new MBeanParameterInfo("tmKey",
                                    "ThresholdMonitorKey",
                                    "Primary key of the threshold job.");
    param9 = new MBeanParameterInfo("attributes",
                                    "[Ljava.lang.String;",
                                    "A list of the attributes to be returned.");
    params = new MBeanParameterInfo[2];
    params[0] = param8;
    params[1] = param9;
    dOperations[6] =
      new MBeanOperationInfo("getThresholdMonitorByKey",
                             "getThresholdMonitorByKey(): Gets the attribute values of a specific threshold job.",
                             params,
                             "ThresholdMonitorValue",
                             MBeanOperationInfo.INFO);

    MBeanParameterInfo param10 = null;
    MBeanParameterInfo param11 = null;
    params = null;
    param10 = new MBeanParameterInfo("tmKey",
                                    "[LThresholdMonitorKey;",
                                    "Primary keys of the threshold jobs.");
    param11 = new MBeanParameterInfo("attributes",
                                     "[Ljava.lang.String;",
                                     "A list of the attributes to be returned.");
    params = new MBeanParameterInfo[2];
    params[0] = param10;
    params[1] = param11;
    dOperations[7] =
      new MBeanOperationInfo("getThresholdMonitorsByKeys",
                             "getThresholdMonitorsByKeys(): Gets a list of attribute values of the specific "+
                             "threshold jobs.",
                             params,
                             "ThresholdMonitorValueIterator",
                             MBeanOperationInfo.INFO);

    MBeanParameterInfo param12 = null;
    params = null;
    param12 = new MBeanParameterInfo("valueType",
                                    "java.lang.String",
                                    "Fully qualified name of the leaf managed entity value interface.");
    params = new MBeanParameterInfo[1];
    params[0] = param12;
    dOperations[8] =
      new MBeanOperationInfo("makeManagedEntityValue",
                             "makeManagedEntityValue(): Create a Value Type object for a specific "+
                             "Managed Entity type. Not to be confused with the creation of a Managed Entity.",
                             params,
                             "ManagedEntityValue",
                             MBeanOperationInfo.ACTION);

    MBeanParameterInfo param13 = null;
    params = null;
    param13 = new MBeanParameterInfo("type",
                                    "java.lang.String",
                                    "Fully qualified name of the leaf node QueryValue interface.");
    params = new MBeanParameterInfo[1];
    params[0] = param13;
    dOperations[9] =
      new MBeanOperationInfo("makeQueryValue",
                             "makeQueryValue(): Create a Query Value Instance matching a Query type name.",
                             params,
                             "QueryValue",
                             MBeanOperationInfo.ACTION);

    MBeanParameterInfo param14 = null;
    params = null;
    param14 = new MBeanParameterInfo("value",
                                     "java.lang.String",
                                     "The name of one of the supported value types that are returned by "+
                                     "getManagedEntityTypes().");
    params = new MBeanParameterInfo[1];
    params[0] = param14;
    dOperations[10] =
      new MBeanOperationInfo("makeThresholdMonitorValue",
                             "makeThresholdMonitorValue(): Creates a new value object for a threshold job.",
                             params,
                             "ThresholdMonitorValue",
                             MBeanOperationInfo.ACTION);

    MBeanParameterInfo param15 = null;
    MBeanParameterInfo param16 = null;
    params = null;
    param15 = new MBeanParameterInfo("query",
                                     "QueryValue",
                                     "A QueryValue object representing the Query.");
    param16 = new MBeanParameterInfo("attrNames",
                                     "[Ljava.lang.String;",
                                     "Representing the attribute names.");
    params = new MBeanParameterInfo[2];
    params[0] = param15;
    params[1] = param16;
    dOperations[11] =
      new MBeanOperationInfo("queryManagedEntities",
                             "queryManagedEntities(): Query Multiple Managed Entities using a QueryValue.",
                             params,
                             "ManagedEntityValueIterator",
                             MBeanOperationInfo.INFO);

    MBeanParameterInfo param17 = null;
    MBeanParameterInfo param18 = null;
    params = null;
    param17 = new MBeanParameterInfo("query",
                                     "QueryValue",
                                     "Search attributes with values to be match in each threshold job.");
    param18 = new MBeanParameterInfo("attrNames",
                                     "[Ljava.lang.String;",
                                     "A list of the attributes to be returned.");
    params = new MBeanParameterInfo[2];
    params[0] = param17;
    params[1] = param18;
    dOperations[12] =
      new MBeanOperationInfo("queryThresholdMonitors",
                             "queryThresholdMonitors(): Queries for multiple threshold jobs using a query value instance.",
                             params,
                             "ThresholdMonitorValueIterator",
                             MBeanOperationInfo.INFO);

    MBeanParameterInfo param19 = null;
    params = null;
    param19 = new MBeanParameterInfo("tmKey",
                                     "ThresholdMonitorKey",
                                     "Primary key of the threshold job to be removed.");
    params = new MBeanParameterInfo[1];
    params[0] = param19;
    dOperations[13] =
      new MBeanOperationInfo("removeThresholdMonitorByKey",
                             "removeThresholdMonitorByKey(): Removes a specific threshold monitor job.",
                             params,
                             "void",
                             MBeanOperationInfo.ACTION);

    MBeanParameterInfo param20 = null;
    params = null;
    param20 = new MBeanParameterInfo("tmKey",
                                     "ThresholdMonitorKey",
                                     "Primary key of the threshold job to be resumed.");
    params = new MBeanParameterInfo[1];
    params[0] = param20;
    dOperations[14] =
      new MBeanOperationInfo("resumeThresholdMonitorByKey",
                             "resumeThresholdMonitorByKey(): Reactivates the monitoring activity for a threshold job.",
                             params,
                             "void",
                             MBeanOperationInfo.ACTION);

    MBeanParameterInfo param21 = null;
    params = null;
    param21 = new MBeanParameterInfo("tmKey",
                                     "ThresholdMonitorKey",
                                     "Primary keys of the threshold job to be suspended.");
    params = new MBeanParameterInfo[1];
    params[0] = param21;
    dOperations[15] =
      new MBeanOperationInfo("suspendThresholdMonitorByKey",
                             "suspendThresholdMonitorByKey(): Suspends all threshold monitoring activity in a threshold job.",
                             params,
                             "void",
                             MBeanOperationInfo.ACTION);

    MBeanParameterInfo param22 = null;
    params = null;
    param22 = new MBeanParameterInfo("tmValues",
                                     "[LThresholdMonitorValue;",
                                     "The value objects that represent the configuration associated "+
                                     "with the threshold monitor jobs.");
    params = new MBeanParameterInfo[1];
    params[0] = param22;
    dOperations[16] =
      new MBeanOperationInfo("tryCreateThresholdMonitorsByValues",
                             "tryCreateThresholdMonitorsByValues(): Best Effort - Creates multiple "+
                             "threshold monitor jobs each with a different threshold monitor value.",
                             params,
                             "[LThresholdMonitorKeyResult;",
                             MBeanOperationInfo.ACTION);

    MBeanParameterInfo param23 = null;
    params = null;
    param23 = new MBeanParameterInfo("tmKeys",
                                     "[LThresholdMonitorKey;",
                                     "List of primary keys of the threshold jobs to delete.");
    params = new MBeanParameterInfo[1];
    params[0] = param23;
    dOperations[17] =
      new MBeanOperationInfo("tryRemoveThresholdMonitorsByKeys",
                             "tryRemoveThresholdMonitorsByKeys(): Best Effort - Remove threshold monitor jobs.",
                             params,
                             "[LThresholdMonitorKeyResult;",
                             MBeanOperationInfo.ACTION);

    MBeanParameterInfo param24 = null;
    params = null;
    param24 = new MBeanParameterInfo("tmKeys",
                                     "[LThresholdMonitorKey;",
                                     "List of primary keys of the threshold jobs to be resumed.");
    params = new MBeanParameterInfo[1];
    params[0] = param24;
    dOperations[18] =
      new MBeanOperationInfo("tryResumeThresholdMonitorsByKeys",
                             "tryResumeThresholdMonitorsByKeys(): Best effort - Reactivates the monitoring "+
                             "activity on a list of threshold jobs.",
                             params,
                             "[LThresholdMonitorKeyResult;",
                             MBeanOperationInfo.ACTION);

    MBeanParameterInfo param25 = null;
    params = null;
    param25 = new MBeanParameterInfo("tmKeys",
                                     "[LThresholdMonitorKey;",
                                     "List of primary keys of the threshold jobs to be suspended.");
    params = new MBeanParameterInfo[1];
    params[0] = param25;
    dOperations[19] =
      new MBeanOperationInfo("trySuspendThresholdMonitorsByKeys",
                             "trySuspendThresholdMonitorsByKeys(): Best Effort - Suspends all threshold "+
                             "monitoring activity on a list of threshold jobs.",
                             params,
                             "[LThresholdMonitorKeyResult;",
                             MBeanOperationInfo.ACTION);

    MBeanParameterInfo param26 = null;
    params = null;
    param26 = new MBeanParameterInfo("tmValue",
                                    "ThresholdMonitorValue",
                                    "The input parameters to create a threshold job.");
    params = new MBeanParameterInfo[1];
    params[0] = param26;
    dOperations[20] =
      new MBeanOperationInfo("nonPersistentCreateThresholdMonitorByValue",
                             "nonPersistentCreateThresholdMonitorByValue(): Creates a new non persistent threshold job.",
                             params,
                             "ThresholdMonitorKey",
                             MBeanOperationInfo.ACTION);

    MBeanParameterInfo param27 = null;
    params = null;
    param27 = new MBeanParameterInfo("tmValues",
                                     "[LThresholdMonitorValue;",
                                     "The value objects that represent the configuration associated "+
                                     "with the threshold monitor jobs.");
    params = new MBeanParameterInfo[1];
    params[0] = param27;
    dOperations[21] =
      new MBeanOperationInfo("nonPersistentTryCreateThresholdMonitorsByValues",
                             "nonPersistentTryCreateThresholdMonitorsByValues(): Best Effort - Creates multiple "+
                             "non persistent threshold monitor jobs each with a different threshold monitor value.",
                             params,
                             "[LThresholdMonitorKeyResult;",
                             MBeanOperationInfo.ACTION);

    // The array was sized to 23 entries, so index 22 must be the last one; a new operation means
    // resizing dOperations.
    dOperations[22] =
      new MBeanOperationInfo("loadAndStartPersistentJobs",
                             "loadAndStartPersistentJobs(): Load and start persistent jobs, if any.",
                             null,
                             "void",
                             MBeanOperationInfo.ACTION);
    // Build the MBeanInfo
    dMBeanInfo = new MBeanInfo(dClassName,
                               dDescription,
                               dAttributes,
                               dConstructors,
                               dOperations,
                               new MBeanNotificationInfo[0]);
  }

//////////////////////////
// Private helpers
/////////////////////////
  /**
   * This method creates an object of type ThresholdMonitorValue based on
   * the type passed and some attributes.
   *
   * @param value the type of the value to be created
   * @param attribute names the selected attributes for that value
   *
   * @return the created ThresholdMonitorValue
   *
   * @exception IllegalArgumentException If any of the parameters are invalid
   */
  private ThresholdMonitorValue makeThresholdMonitorValueWithAttributes(ThresholdMonitorValue value, String[] attributeNames)
    throws IllegalArgumentException
  {
    logger.entering("JmxJVTThresholdMonitorSession", "makeThresholdMonitorValueWithAttributes",
                    new Object[] {value, attributeNames});
    if ( !( (value instanceof SimpleThresholdMonitorValue) ||
            (value instanceof TriggerOnAnyThresholdMonitorValue) ||
            (value instanceof TriggerOnAllThresholdMonitorValue) ))
    {
      throw new IllegalArgumentException("The value type is not supported.");            
    }

    ThresholdMonitorValue retval = null;
    if (value instanceof SimpleThresholdMonitorValue)
    {
      retval = makeThresholdMonitorValue(SimpleThresholdMonitorValue.VALUE_TYPE);
    }
    if (value instanceof TriggerOnAnyThresholdMonitorValue)
    {
      retval = makeThresholdMonitorValue(TriggerOnAnyThresholdMonitorValue.VALUE_TYPE);
    }
    if (value instanceof TriggerOnAllThresholdMonitorValue)
    {
      retval = makeThresholdMonitorValue(TriggerOnAllThresholdMonitorValue.VALUE_TYPE);
    }

    // The key is always copied, the caller must guarantee that it won't
    // allow clashes.
    retval.setManagedEntityKey(value.getManagedEntityKey());

    for( int i = 0 ; i < attributeNames.length ; i++)
    {
      try
      {
        retval.setAttributeValue(attributeNames[i], value.getAttributeValue(attributeNames[i]));
      }
      catch ( IllegalStateException ise ) {}
      catch ( IllegalArgumentException iae ) {}
      catch ( UnsupportedAttributeException uae ) {}

    }

    logger.exiting("JmxJVTThresholdMonitorSession", "makeThresholdMonitorValueWithAttributes");
    return retval;
  }

  private boolean isThresholdEqualWithQuery(ThresholdMonitorValue candidate,
                                            QueryByMonitorValue query)
  {
    logger.entering("JmxJVTThresholdMonitorSession", "isThresholdEqualWithQuery",
                     new Object[] {candidate, query});
    // Each check returns false on the first mismatch; isEqual is only changed by the value type
    // test at the end.
    boolean isEqual = true;

    if ((isEqual == true) && (query.isPopulated("thresholdGranularityPeriod")))
    {
      if (! candidate.isPopulated("thresholdGranularityPeriod"))
      {
        return false;
      }

      if (candidate.getGranularityPeriod() != query.getGranularityPeriod())
      {
        return false;
      }
    }

    if ((isEqual == true) && (query.isPopulated("thresholdName")))
    {
      if (! candidate.isPopulated("thresholdName"))
      {
        return false;
      }
      // When the query has a name, it must be non-null; a candidate name never has to be non-null
      // because equals is called on the query.
      if (! query.getName().equals(candidate.getName()))
      {
        return false;
      }
    }

    if ((isEqual == true) && (query.isPopulated("thresholdState")))
    {
      if (! candidate.isPopulated("thresholdState"))
      {
        return false;
      }

      if (query.getState() != candidate.getState())
      {
        return false;
      }
    }

    if ((isEqual == true) && (query.isPopulated("valueType")))
    {
      String vT = query.getValueType();

      // The value type asked for must match the candidate's type:
      // SimpleThresholdMonitorValue, TriggerOnAllThresholdMonitorValue or TriggerOnAnyThresholdMonitorValue
      if (candidate instanceof SimpleThresholdMonitorValue)
      {
        isEqual = vT.equals(SimpleThresholdMonitorValue.VALUE_TYPE);
      }
      else if (candidate instanceof TriggerOnAllThresholdMonitorValue)
      {
        isEqual = vT.equals(TriggerOnAllThresholdMonitorValue.VALUE_TYPE);
      }
      else if (candidate instanceof TriggerOnAnyThresholdMonitorValue)
      {
        isEqual = vT.equals(TriggerOnAnyThresholdMonitorValue.VALUE_TYPE);
      }
    }

    logger.exiting("JmxJVTThresholdMonitorSession", "isThresholdEqualWithQuery");
    return isEqual;       
 }


  private boolean isThresholdEqualWithQuery(SimpleThresholdMonitorValue candidate,
                                            QueryBySimpleThresAttributesValue query)
  {
    logger.entering("JmxJVTThresholdMonitorSession", "isThresholdEqualWithQuery",
                     new Object[] {candidate, query});
    boolean isEqual = true;

    isEqual = isThresholdEqualWithQuery((ThresholdMonitorValue)candidate,
                                         (QueryByMonitorValue)query);

    if ( (isEqual == true) &&
         (query.isPopulated("alarmConfig") == true))
    {
      if (candidate.isPopulated("alarmConfig") == false)
      {
        return false;
      }
      if (!candidate.getAlarmConfig().equals(query.getAlarmConfig()))
      {
        return false;
      }
    }

    if ( (isEqual == true) &&
         (query.isPopulated("thresholdDefinitions") == true))
    {
      // The query carries a list of definitions, while a simple candidate has one; the candidate
      // matches when that one is anywhere in the list.
      if (candidate.isPopulated("thresholdDefinition") == false)
      {
        return false;
      }
       ThresholdDefinition candidateDef = candidate.getThresholdDefinition();
       ThresholdDefinition [] defList = query.getThresholdDefinitions();
       boolean found = false;
       for (int i = 0 ; i < defList.length; i++)
       {
         if (candidateDef.equals(defList[i]))
         {
           found = true;
           break;
         }
      
       }
       if (found == false)
       {
         return false;
       }
    }

    if ( (isEqual == true) &&
         (query.isPopulated("observableObjects") == true))
    {
      if (candidate.isPopulated("observableObject") == false)
      {
        return false;
      }
      ObjectName candidateObs = candidate.getObservableObject();
      ObjectName [] observableObjects = query.getObservableObjects();
      boolean found = false;
      for (int i = 0 ; i < observableObjects.length; i++)
      {
        if (candidateObs.equals(observableObjects[i]))
        {
          found = true;
          break;
        }
      }
      if (found == false)
      {
        return false;
      }
   }

    logger.exiting("JmxJVTThresholdMonitorSession", "isThresholdEqualWithQuery");
    return isEqual;       

 }


  private boolean isThresholdEqualWithQuery(TriggerOnAllThresholdMonitorValue candidate,
                                            QueryBySimpleThresAttributesValue query)
  {
    logger.entering("JmxJVTThresholdMonitorSession", "isThresholdEqualWithQuery",
                    new Object[] {candidate, query});
    boolean isEqual = true;
    isEqual = isThresholdEqualWithQuery((ThresholdMonitorValue)candidate,
                                         (QueryByMonitorValue)query);

    if ( (isEqual == true) &&
         (query.isPopulated("alarmConfig") == true))
    {
      if (candidate.isPopulated("alarmConfig") == false)
      {
        return false;
      }
      if (!candidate.getAlarmConfig().equals(query.getAlarmConfig()))
      {
        return false;
      }
    }

    if ( (isEqual == true) &&
         (query.isPopulated("thresholdDefinitions") == true))
    {

      if (candidate.isPopulated("thresholdDefinitions") == false)
      {
        return false;
      }
 
       ThresholdDefinition [] candidateDef = candidate.getThresholdDefinitions();
       ThresholdDefinition [] defList = query.getThresholdDefinitions();

       // A trigger candidate matches only if every one of its definitions is in the query list.
       // For example, a candidate {A,B} matches a query {A,B,C} but not a query {A}.
       for (int i = 0 ; i < candidateDef.length; i++)
       {
         boolean found = false;
         for (int j = 0 ; j < defList.length ; j++)
         {
           if (candidateDef[i].equals(defList[j]))
           {
             found = true;
             break;
           }
         }

         if (found == false)
         {
           return false;
         }
      }
    }

    if ( (isEqual == true) &&
         (query.isPopulated("observableObjects") == true))
    {
      if (candidate.isPopulated("observableObjects") == false)
      {
        return false;
      }

      ObjectName [] candidateObs = candidate.getObservableObjects();
      ObjectName [] observableObjects = query.getObservableObjects();
      // Each candidate object must appear in the query list; extra objects in the query do not
      // matter.
      for (int i = 0 ; i < candidateObs.length; i++)
      {
        boolean found = false;
        for (int j = 0 ; j < observableObjects.length ; j++)
        {
          if (candidateObs[i].equals(observableObjects[j]))
          {
            found = true;
            break;
          }
        }
        
        if (found == false)
        {
          return false;
        }
      }
   }

    logger.exiting("JmxJVTThresholdMonitorSession", "isThresholdEqualWithQuery");
    return isEqual;       


 }


  private boolean isThresholdEqualWithQuery(TriggerOnAnyThresholdMonitorValue candidate,
                                            QueryBySimpleThresAttributesValue query)
  {
    logger.entering("JmxJVTThresholdMonitorSession", "isThresholdEqualWithQuery",
                    new Object[] {candidate, query});
    boolean isEqual = true;

    isEqual = isThresholdEqualWithQuery((ThresholdMonitorValue)candidate,
                                         (QueryByMonitorValue)query);

    if ( (isEqual == true) &&
         (query.isPopulated("alarmConfig") == true))
    {
      if (candidate.isPopulated("alarmConfig") == false)
      {
        return false;
      }
      if (!candidate.getAlarmConfig().equals(query.getAlarmConfig()))
      {
        return false;
      }
    }

    if ( (isEqual == true) &&
         (query.isPopulated("thresholdDefinitions") == true))
    {
      if (candidate.isPopulated("thresholdDefinitions") == false)
      {
        return false;
      }
 
       ThresholdDefinition [] candidateDef = candidate.getThresholdDefinitions();
       ThresholdDefinition [] defList = query.getThresholdDefinitions();

       // This is the same subset rule as for trigger-on-all: every candidate definition must be
       // found in the query's list.
       for (int i = 0 ; i < candidateDef.length; i++)
       {
         boolean found = false;
         for (int j = 0 ; j < defList.length ; j++)
         {
           if (candidateDef[i].equals(defList[j]))
           {
             found = true;
             break;
           }
         }
         if (found == false)
         {
           return false;
         }
      }
    }

    if ( (isEqual == true) &&
         (query.isPopulated("observableObjects") == true))
    {
      if (candidate.isPopulated("observableObjects") == false)
      {
        return false;
      }

      ObjectName [] candidateObs = candidate.getObservableObjects();
      ObjectName [] observableObjects = query.getObservableObjects();
      for (int i = 0 ; i < candidateObs.length; i++)
      {
        boolean found = false;
        for (int j = 0 ; j < observableObjects.length ; j++)
        {
          if (candidateObs[i].equals(observableObjects[j]))
          {
            found = true;
            break;
          }
        }
        
        if (found == false)
        {
          return false;  
        }
      }
   }

    logger.exiting("JmxJVTThresholdMonitorSession", "isThresholdEqualWithQuery");
    return isEqual;       


 }

}
