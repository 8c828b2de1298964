package com.sun.management.oss.impl.factory.opstatus;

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
import com.sun.management.oss.impl.ApplicationContextImpl;
import com.sun.management.oss.impl.job.opstatus.OperationalStatusMonitorJob;
import com.sun.management.oss.impl.model.opstatus.OperationalStatusGenericModel;
import com.sun.management.oss.impl.pm.opstatus.CurrentResultReportImpl;
import com.sun.management.oss.impl.pm.opstatus.OperationalStatusDataAvailableEventDescriptorImpl;
import com.sun.management.oss.impl.pm.opstatus.OperationalStatusDataEventDescriptorImpl;
import com.sun.management.oss.impl.pm.opstatus.OperationalStatusMonitorByClassesValueImpl;
import com.sun.management.oss.impl.pm.opstatus.OperationalStatusMonitorByObjectsValueImpl;
import com.sun.management.oss.impl.pm.opstatus.OperationalStatusMonitorKeyImpl;
import com.sun.management.oss.impl.pm.opstatus.OperationalStatusMonitorKeyResultImpl;
import com.sun.management.oss.impl.pm.opstatus.OperationalStatusMonitorValueImpl;
import com.sun.management.oss.impl.pm.opstatus.OperationalStatusMonitorValueIteratorImpl;
import com.sun.management.oss.impl.pm.opstatus.PmIRPEventPropertyDescriptorImpl;
import com.sun.management.oss.impl.pm.opstatus.QueryByDNValueImpl;
import com.sun.management.oss.impl.pm.opstatus.QueryOperationalStatusMonitorValueImpl;
import com.sun.management.oss.impl.pm.opstatus.ReportDataImpl;
import com.sun.management.oss.impl.pm.opstatus.ReportFormatImpl;
import com.sun.management.oss.impl.pm.opstatus.ReportInfoImpl;
import com.sun.management.oss.impl.pm.opstatus.ReportInfoIteratorImpl;
import com.sun.management.oss.impl.pm.opstatus.ReportInformation;
import com.sun.management.oss.impl.tools.Persistence;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.opstatus.CurrentResultReport;
import com.sun.management.oss.pm.opstatus.JVTOperationalStatusMonitorSession;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorByClassesValue;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorByObjectsValue;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKeyResult;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorValue;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorValueIterator;
import com.sun.management.oss.pm.opstatus.QueryByDNValue;
import com.sun.management.oss.pm.opstatus.QueryOperationalStatusMonitorValue;
import com.sun.management.oss.pm.opstatus.ReportFormat;
import com.sun.management.oss.pm.opstatus.ReportInfo;
import com.sun.management.oss.pm.opstatus.ReportInfoIterator;
import com.sun.management.oss.pm.util.ObservableObjectClassIterator;
import com.sun.management.oss.pm.util.ObservableObjectIterator;
import com.sun.management.oss.pm.util.Schedule;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Timer;
import java.util.Vector;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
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
 * Plays four roles at once: the session interface holds the job logic, DynamicMBean exposes it by
 * name, MBeanRegistration hooks creation of the model and server into registration and teardown of
 * jobs into deregistration, and NotificationBroadcasterSupport plus NotificationListener let it
 * both emit job events and re-send notifications it receives.
 */
public class JmxJVTOperationalStatusMonitorSession extends NotificationBroadcasterSupport implements JVTOperationalStatusMonitorSession, DynamicMBean, MBeanRegistration, NotificationListener
{
   /**
    * Describes the two notification families this MBean declares: job lifecycle events, whose user
    * data is the job's primary key as set by sendJobStateEvent, and report notifications;
    * getNotificationInfo and getMBeanInfo hand out a clone of this array, so callers cannot
    * replace its entries.
    */
   private static MBeanNotificationInfo NOTIFICATION_INFOS[] = {
      new MBeanNotificationInfo (
         new String[] {
            "ossj.opstatus.job.created",
            "ossj.opstatus.job.suspended",
            "ossj.opstatus.job.resumed",
            "ossj.opstatus.job.removed"
         },
         "javax.management.Notification",
         "Notification that informs when a job is created, suspended, resumed or removed."
      ),
      new MBeanNotificationInfo (
         new String[] {
            "ossj.opstatus.report.event",
            "ossj.opstatus.report.file"
         },
         "javax.management.Notification",
         "Notification that contains either byEvent or byFile XML report in the user data field."
      )
   };         
   
   /**
    * Hashtable which manages the Session bean jobs. They are saved order by 
    * unique job id String
    */
   private Hashtable monitorJobs = new Hashtable();

   /**
    * Logger shared by all sessions.
    */
   public static Logger logger;

   /**
    * Agent configuration properties.
    */
   public static Properties properties;
   
   /**
    * Object representing the generic subsystem model
    */
   private OperationalStatusGenericModel genericModel;
   
   /**
    * Report information shared by all sessions: one ReportInformation per
    * agent, not per job.
    */
   private static ReportInformation reportInformation;

   /**
    * Name of the class whose mBeanInfo describes.  Used in log messages.
    */
   private static String className = JmxJVTOperationalStatusMonitorSession.class.getName();

   /**
    * Cached description of this MBean's management interface.
    */
   private static MBeanInfo mbeanInfo;
   
   /**
    * Timer which runs the report information task every 30 minutes.
    */
   private static Timer timer;
   
   /**
    * Number of running JmxJVTOperationalStatusMonitorSession bean instances.
    */
   private static int referenceCount = 0;
   
   /**
    * MBeanServer this session is registered in.
    */
   private MBeanServer mBeanServer;

   /**
    * Sequence number to be included by notification intances.
    */
   private long sequenceNumber;

   /**
    * Flag whether persistence is enabled in this environment.
    */
   public boolean persistenceEnabled = false;

   /**
    * Flag whether job-states (suspended vs active) are to be persisted
    */
   public boolean persistenceKeepState = true;

   /**
    * Entry stored in monitorJobs, pairing a job with whether persistence was requested when it was
    * created or loaded; isJobPersistent reads the flag so that suspend and resume rewrite the
    * persistent store only for jobs that belong in it.
    */
   private class OpStatusJobInfo { public OperationalStatusMonitorJob job = null; public boolean persistent = false; }
   
   /**
    * Constructor of OperationalStatusMonitorSession Session bean.
    */
   public JmxJVTOperationalStatusMonitorSession ()
   {
      // The constructor needs the static logger and properties to be assigned beforehand; if
      // either is still null, construction fails with a NullPointerException at its first use.
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "JmxJVTPerformanceMonitorSession");
      // Only the first instance, or the first one after postDeregister has cancelled and cleared
      // the timer, creates the shared ReportInformation and Timer; every later instance reuses
      // them and only bumps the reference count.
      if (timer == null)
      {
         // The report task is built on the configured opstatus data path and, since it is
         // scheduled on a Timer, it is a TimerTask; this single object is also passed to every job
         // and queried by getOperationalStatusReportInfo.
         reportInformation = new ReportInformation (properties.getProperty ("mfwk.agent.cms.opstatus.data_path"));
         timer = new Timer ();
         // Runs the task at once (delay 0) and then with a fixed delay of 30 * 60 * 1000 =
         // 1,800,000 ms, that is every 30 minutes, on the Timer's own background thread.
         timer.schedule (reportInformation, 0, 30 * 60 * 1000);
      }
      // Counts instances sharing the timer; postDeregister decrements it and cancels the timer
      // when it reaches zero.
      ++referenceCount;

      // pick up persistence-enablement
      String persistEnabled = properties.getProperty("mfwk.agent.cms.persistence.enable");
      // Only the text true, in any letter case, enables persistence; a missing property or any
      // other value, such as yes or 1, leaves it disabled.
      if (persistEnabled != null  &&  persistEnabled.compareToIgnoreCase("true") == 0)
         persistenceEnabled = true;
      else
         persistenceEnabled = false;
      String persistKeepState = properties.getProperty("mfwk.agent.cms.persistence.keepState");
      // The same rule applies to keepState, and both branches assign the field, so the constructor
      // replaces the field's initial value of true; without the property set to true, state
      // changes are not rewritten to the store.
      if (persistKeepState != null  &&  persistKeepState.compareToIgnoreCase("true") == 0)
         persistenceKeepState = true;
      else
         persistenceKeepState = false;

      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "JmxJVTPerformanceMonitorSession");
   }
   

   /**
    * Recreates and starts each job found in the persistent store; it is also reachable through
    * invoke, and it must follow preRegister because every rebuilt job receives genericModel and
    * mBeanServer, both still null before registration.
    */
   public void loadAndStartPersistentJobs ()
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "loadAndStartPersistentJobs");
      // With persistence disabled the method returns without touching the store or creating any
      // job.
      if (persistenceEnabled)
      {
         // Reads every stored managed entity from the configured opstatus persistence path; each
         // entry becomes one running job below.
         ManagedEntityValue mevs[] = Persistence.loadManagedEntities(logger, properties.getProperty("mfwk.agent.cms.opstatus.persistence_path"));
         for (int i = 0;  i < mevs.length;  ++i)
         {
            OperationalStatusMonitorValue value = null;
            // An entry of another value type is logged and skipped with continue, so one foreign
            // record does not stop the remaining jobs from loading.
            try { value = (OperationalStatusMonitorValue)mevs[i]; }
            catch (ClassCastException cce)
            {
                  logger.warning ("loadAndStartPersistentJobs: could not cast an entity value into OperationalStatusMonitorValue");
                  continue;
            }

            // create a new job for the job record just retrieved from the persistent store
            OperationalStatusMonitorJob theJob = new OperationalStatusMonitorJob 
               (this, value, reportInformation, genericModel, mBeanServer);
            // The stored value still carries the primary key it was given at creation, so the
            // restored job goes into the table under its original key and clients holding the old
            // key find it again.
            String id = value.getOperationalStatusMonitorKey().getOperationalStatusMonitorPrimaryKey ();
            // Restored jobs are flagged persistent, so later suspend and resume calls keep their
            // stored record up to date when keepState is on.
            putJob (id, theJob, true);

            // start a thread for this job
            new Thread (theJob).start ();

            // issue an internal job creation event
            sendJobStateEvent ("ossj.opstatus.job.created", id);
         }
      }
   }
   
   /**
    * Get the list of names for all subtypes of ManagedEntityValue.
    * 
    * @return list of names of all subtypes of ManagedEntityValue interfaces that are
    * supported by the underlying implemenation
    * @see com.sun.management.oss.ManagedEntityValue
    */
   public String[]	getManagedEntityTypes ()
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "getManagedEntityTypes");
      // These two names are the only value types makeOperationalStatusMonitorValue accepts, since
      // it checks its argument against this list before building anything; the same array is
      // served as the ManagedEntityTypes attribute.
      String[] result =
      {
         "OperationalStatusMonitorByObjectsValue",
         "OperationalStatusMonitorByClassesValue"
      };
      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "getManagedEntityTypes", result);
      return result;
   }

   /**
    * Returns the version of the API being implemented.
    * 
    * @return list of version strings identifying the componentry versions
    */
   public String[] getVersion ()
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "getVersion");
      // A one-element array, also served as the Version attribute through getAttribute.
      String[] result = { "OSS Through Java Initiative, Quality of Service Reference Implementation port on JMX, Version: OSS QoS API v1.0" };
      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "getVersion", result);
      return result;
   }
   
   /**
    * Get the Operation names supported by a JvtSession implementation. 
    * @return names of optional operations supported
    */	
   public String[]	getSupportedOptionalOperations ()
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "getSupportedOptionalOperations");
      // Names the optional operations this class implements: the bulk try variants, single-key
      // suspend and resume, and getCurrentResultReport; the array is also the
      // SupportedOptionalOperations attribute.
      String[] result =
      {
      	"getCurrentResultReport",
      	"resumeOperationalStatusMonitorByKey",
      	"suspendOperationalStatusMonitorByKey",
      	"tryCreateOperationalStatusMonitorsByValues",
      	"tryRemoveOperationalStatusMonitorsByKeys",
      	"tryResumeOperationalStatusMonitorsByKeys",
      	"trySuspendOperationalStatusMonitorsByKeys"
      };
      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "getSupportedOptionalOperations", result);
      return result;
   }

   /**
    * Get the list of names for all Event types supported.
    * 
    * @return list of names of the Event types that are
    * supported by the underlying implementation
    */
   public String[] getEventTypes () 
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "getEventTypes");
      // Each name here has a matching branch in getEventDescriptor; a name added only here would
      // be rejected there with IllegalArgumentException.
      String[] result =
      {
         "OperationalStatusDataAvailableEvent",
         "OperationalStatusDataEvent"
      };
      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "getEventTypes", result);
      return result;
   }


   /**
    * Get the Event Descriptor associated with an event type name.
    *
    * @param eventType the event type name
    * @return the Event Descriptor associated with an event type name
    * @exception IllegalArgumentException if the named event type is not supported
    */
   public EventPropertyDescriptor getEventDescriptor (String eventType)
      throws IllegalArgumentException
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "getEventDescriptor", eventType);
      PmIRPEventPropertyDescriptorImpl result = null;

      // The name is compared exactly and case-sensitively; a null eventType fails inside compareTo
      // before the null check below is reached.
      if (eventType.compareTo ("OperationalStatusDataAvailableEvent") == 0)
         result = new OperationalStatusDataAvailableEventDescriptorImpl ();
         
      if (eventType.compareTo ("OperationalStatusDataEvent") == 0)
         result = new OperationalStatusDataEventDescriptorImpl ();
 
      // The two comparisons are independent and at most one can match, so result is either a new
      // descriptor or null, and null becomes IllegalArgumentException.
      if (result == null)      
         throw new IllegalArgumentException ();
      
      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "getEventDescriptor", result);
      return result;
   }
   

   /**
    * Create a Value Type object for  a specific Managed Entity type (i.e. not the Managed Entity itself). 
    *
    * @param valueType one of the names returned by getManagedEntityTypes()
    * @return the new value object
    * @exception IllegalArgumentException if the Value type is not supported
    */
   public OperationalStatusMonitorValue makeOperationalStatusMonitorValue (String valueType)
      throws IllegalArgumentException
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "makeOperationalStatusMonitorValue", valueType);
      OperationalStatusMonitorValueImpl pmv = null;

      // Check the value is supported
      boolean supported = false;
      // The support check walks getManagedEntityTypes, keeping accepted names in step with that
      // list; for example OperationalStatusMonitorByObjectsValue passes while Foo leaves supported
      // false and throws IllegalArgumentException.
      String[] valTypes = getManagedEntityTypes ();
      for (int i = 0; i < valTypes.length; i++)
      {
         if (valTypes[i].compareTo (valueType) == 0)
            supported = true;
      }
      if (supported == false)
         throw new IllegalArgumentException ();
         
      // A name that passed the check matches exactly one of these two branches, so pmv is not null
      // when returned.
      if (valueType.compareTo ("OperationalStatusMonitorByObjectsValue") == 0)
         pmv = new OperationalStatusMonitorByObjectsValueImpl ();

      if (valueType.compareTo ("OperationalStatusMonitorByClassesValue") == 0)
         pmv = new OperationalStatusMonitorByClassesValueImpl ();

      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "makeOperationalStatusMonitorValue", pmv);
      return pmv;
   }



   /**
    * Get the Query type names supported by this JVT Session Bean.
    * @return names of JVT-based Queries supported by this JVT Session Bean. 
    */      
   public String[]	getQueryTypes ()
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "getQueryTypes");
      // queryOperationalStatusMonitors compares these constants with the name of the first
      // interface the query object's class declares, so each query class must declare its query
      // interface first and the constant must equal that interface name.
      String[] result =
      { 
         QueryOperationalStatusMonitorValue.QUERY_TYPE,
         QueryByDNValue.QUERY_TYPE
      };
      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "getQueryTypes", result);
      return result;
   }

   
   /**
    * Create a Query Value Object matching a Query type name. 
    * @param queryType the query type name
    * @return the Query Value for the named query type
    * @exception IllegalArgumentException if the queryType is not supported
    */      
   public QueryValue	makeQueryValue (String queryType)
      throws IllegalArgumentException
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "makeQueryValue", queryType);
      QueryOperationalStatusMonitorValueImpl result = null;

      if (queryType.compareTo (QueryOperationalStatusMonitorValue.QUERY_TYPE) == 0)
         result = new QueryOperationalStatusMonitorValueImpl ();
         
      // QueryByDNValueImpl is stored in a QueryOperationalStatusMonitorValueImpl variable, so it
      // is a subclass of it; this is what lets queryOperationalStatusMonitors treat both query
      // kinds through one cast.
      if (queryType.compareTo (QueryByDNValue.QUERY_TYPE) == 0)
         result = new QueryByDNValueImpl ();

      if (result == null)      
         throw new IllegalArgumentException ();
      
      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "makeQueryValue", result);
      return result;
   }

   
   /**
    * Method for the listing of report formats supported by the subsystem
    * @return supported report formats
    */        
   public ReportFormat[] getReportFormats ()
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "getReportFormats");

      // simply return an array of just one report format
      ReportFormat[] result = { new ReportFormatImpl() };

      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "getReportFormats", result);
      return result;
   }
   
   /**
    * Method for the listing the current report format used by the subsystem 
    * @return the report format currently used
    */           
   public ReportFormat	getCurrentReportFormat ()
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "getCurrentReportFormat");
      // Built the same way as the single entry of getReportFormats; job creation writes it into a
      // value whose reportFormat the client left unset.
      ReportFormat result = new ReportFormatImpl();
      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "getCurrentReportFormat", result);
      return result;
   }
   
   /**
    * Method for the listing the report modes used by the subsystem
    * @return the supported report modes (1 = by event, 3 = by file)
    */              
   public int[] getReportModes ()
   {   
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "getReportModes");
      // Job creation accepts a reportByEvent or reportByFile value only if it is 0 or appears in
      // this list, and then additionally requires reportByEvent to be 1 or reportByFile to be 3.
      int[] result = { 1,
                       3
                     };
      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "getReportModes", result);
      return result;
   }
 
                
   /**
    * Returns the observable object classes known to the generic model.
    * @return iterator containing the observable object classes
    */                     
   public ObservableObjectClassIterator getObservableObjectClasses ()
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "getObservableObjectClasses");
      
      // Delegates to the generic model created in preRegister; before registration genericModel is
      // still null and the call fails.
      ObservableObjectClassIterator result =  genericModel.getObservableObjectClasses ();
      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "getObservableObjectClasses", result);
      return result;
   }
   


   /**
    * Allows retrieving the observable object instances of a specific object class.
    * <p>
    * Access to the Model Information Repository.
    * @param observableObjectClassName name of the observable object class
    * @param distinguishedName JMX pattern (distinguished name)
    * @return iterator with supported observable objects for a given JMX pattern
    * @exception IllegalArgumentException if either observableObjectClass or distinguishedName are empty or null, or dn is not a pattern
    */      
   public ObservableObjectIterator getObservableObjects (String observableObjectClassName, ObjectName distinguishedName)
      throws IllegalArgumentException     
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "getObservableObjects", new Object[] {observableObjectClassName, distinguishedName});

      // checks
      if ( (observableObjectClassName == null || observableObjectClassName.length () == 0) ||
           (distinguishedName == null) ||
           (distinguishedName.isPattern () == false) )
         throw new IllegalArgumentException ("Wrong class or JMX pattern");   
   
      ObservableObjectIterator result =  genericModel.getObservableObjects (observableObjectClassName, distinguishedName);     
 
      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "getObservableObjects", result);
      return result;
   }

      
   /**
    * Checks a list of distinguishedName if they are supported observable objects.
    * <p>
    * Access to the Model Information Repository.
    * @param distinguishedNames the distinguished names to be tested.
    * @return list of distinguished names which correspond to supported observable objects instances
    */    
   public ObjectName[] getSupportedObservableObjects (ObjectName distinguishedNames[])
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "getSupportedObservableObjects", distinguishedNames);
      
      // No checks happen here; the array reference goes straight to the generic model, which
      // decides which names count as supported and how null or empty input is treated.
      ObjectName[] result = genericModel.getSupportedObservableObjects (distinguishedNames);
      
      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "getSupportedObservableObjects", result);
      return result;
   }


   /**
    * Get all supported Observable Attributes of the given observable object class.
    * <p>
    * Access to the Model Information Repository.
    *  
    * @param observableObjectClassName name on the observable object class
    * @return list of Observable Attributes that are supported by the underlying implementation
    * @exception IllegalArgumentException if the object class is not recognized or not supported
    */   
   public PerformanceAttributeDescriptor[]	getObservableAttributes (String observableObjectClassName)
      throws IllegalArgumentException
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "getObservableAttributes", observableObjectClassName);
      
      // Rejection of unknown class names is left to the generic model; this method adds only entry
      // and exit logging.
      PerformanceAttributeDescriptor[] result = genericModel.getObservableAttributes (observableObjectClassName);
      
      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "getObservableAttributes", result);
      return result;
   }

   /**     
    * Get the supported granularities for a particular class of measurement.
    *   
    * @param pmValue holds the value before being passed to the Factory. 
    * The granularityPeriod will not be set at this point.
    * @return list of supported granularities or null 
    */
    public int[] getSupportedGranularities (OperationalStatusMonitorValue pmValue)
      throws IllegalArgumentException     
    {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "getSupportedGranularities", pmValue);

      // very light for now - just flag an exception is pmValue is bad
      if (pmValue == null)
         throw new IllegalArgumentException ();
      // Only the two supported value kinds pass; any other implementation of
      // OperationalStatusMonitorValue is rejected before the model is asked for granularities.
      if ((pmValue instanceof OperationalStatusMonitorByObjectsValue) == false &&
          (pmValue instanceof OperationalStatusMonitorByClassesValue) == false )    
         throw new IllegalArgumentException ("Not supported value type.");
        
      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "getSupportedGranularities");
      return genericModel.getSupportedGranularities ("FOOCLASS");
    }  
           
   /**
    * Returns a list of available measurement result in the performance monitor agent.
    * 
    * The operation returns a list of Report Information value holding the operational status reports that were created from an operational status monitoring job since the provided date parameter. 
    * The indicated URL of the report information value points to the file location of the measurement result file in the operational status monitor agent.   
    * @param pmKey primary key to the operational status monitoring job, or, NULL (to include all jobs)
    * @param date defines the minimum creation date for the reports to be included, or, NULL (no date filter)
    */      
   public ReportInfoIterator getOperationalStatusReportInfo (OperationalStatusMonitorKey pmKey, Calendar date)
       throws IllegalArgumentException, ObjectNotFoundException
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "getOperationalStatusReportInfo", new Object[] {pmKey, date} );

      Vector pmReportInfos;
      // A null key lists the reports of all jobs; a non-null key must carry a primary key and
      // lists only that job's reports, as tracked by the shared ReportInformation.
      if (pmKey == null)
      {
         // get all the Directories
         pmReportInfos = reportInformation.getAllReportInfos ();
      }
      else
      {
         if (pmKey.getOperationalStatusMonitorPrimaryKey() == null)
         {
            logger.severe ("IllegalArgumentException:null primary key");
            throw new IllegalArgumentException ("null primary key");
         }
         pmReportInfos = reportInformation.getReportInfos (pmKey);
      }

      // A null Vector from ReportInformation is reported as ObjectNotFoundException; an empty
      // Vector passes and produces an empty iterator.
      if (pmReportInfos == null)
      {
         logger.severe ("reportInfos == null for key [" + pmKey + "]");
         throw new ObjectNotFoundException ();
      }
      logger.finest ("found " + pmReportInfos.size () + " report Infos");
            

      // Starts with capacity 10 and grows by 10; it is filled only when a date filter is given.
      Vector filteredReportInfos = new Vector (10, 10);
      if (date != null)
      {
         // One pass over the reports, keeping those whose file timestamp is not earlier than date.
         Enumeration it = pmReportInfos.elements ();      
         while (it.hasMoreElements ()) 
         {
            ReportInfo elem = (ReportInfo) it.nextElement ();
            
            // get the date of the file
            String urlString = elem.getURL ().getFile ();
            // Takes the file name between the last '/' and the last '.', so only the extension is
            // cut off and the dot inside the timestamp stays.
            String fileName = urlString.substring (urlString.lastIndexOf ('/') + 1, urlString.lastIndexOf ('.'));
            // The name is expected to be one leading character followed by a 15-character
            // timestamp, 8 date digits, a dot and 6 time digits; substring(1, 16) picks exactly
            // those 15 characters.
            String dateString = fileName.substring (1, 16); // contains the date
               
            // The pattern yyyyMMdd.hhmmss matches that 15-character layout; a new SimpleDateFormat
            // is created for every report.
            Date fileDate = (new SimpleDateFormat ("yyyyMMdd.hhmmss")).
               parse (dateString, new ParsePosition (0));
               
            // if the date of the file is anterior to the date contained in the
            // parater -> forget it
            if (!fileDate.before (date.getTime ()))
               filteredReportInfos.add (elem);
         }
         
         // Without a date filter this assignment is skipped and the unfiltered Vector is used as
         // it is.
         pmReportInfos = filteredReportInfos;
      }

      // The typed toArray needs every element to be a ReportInfoImpl; an element of another
      // ReportInfo class would throw ArrayStoreException.
      ReportInfo[] reportInfos = ((ReportInfoImpl[]) pmReportInfos.toArray (new ReportInfoImpl[pmReportInfos.size ()]));
      ReportInfoIteratorImpl result = new ReportInfoIteratorImpl (reportInfos);

      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "getOperationalStatusReportInfo", result);
      return result;
   }

   
   /**
    * Gets the attribute values of a specific measurement job.
    *       
    * @param pmKey primary key to the measurement job
    * @param attrNames list of strings holding attribute names. If empty, all attribute values are returned.
    * @return the requested values of the query.
    * @exception ObjectNotFoundException if the measurement job with the corresponding pmKey is not found by the Operational Status Monitor.
    * @exception IllegalArgumentException if pmKey null or its primary key is null, if attrNames is null or has a null value,
    * or if an attribute does not belong to the job type.
    * @see com.sun.management.oss.ManagedEntityValue
    */   
   public OperationalStatusMonitorValue getOperationalStatusMonitorByKey (OperationalStatusMonitorKey pmKey, String attrNames[])
      throws ObjectNotFoundException, IllegalArgumentException
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "getOperationalStatusMonitorByKey", new Object[] {pmKey, attrNames});

      OperationalStatusMonitorValue  foundPMV = null, pmVal = null;

      // Reads a snapshot of cloned job values taken before the key is checked, so the lookup does
      // not work on the job's own value object.
      OperationalStatusMonitorValue[] pmValMng = getMeasurementJobsList ();
                       
      // A null key or a key without a primary key is an IllegalArgumentException, which callers
      // can tell apart from the ObjectNotFoundException for a well-formed key that matches no job.
      if (pmKey == null)
         throw new IllegalArgumentException ("pmKey should not be null");

      if (pmKey.getOperationalStatusMonitorPrimaryKey () == null)
         throw new IllegalArgumentException ("primaryKey of pmKey should not be null");
      
         
      // Linear scan by primary key; the job table is keyed by that same string, so at most one
      // snapshot matches.
      for (int i = 0; i < pmValMng.length; i++) // cast should work as these entities
      {                             // are created by this session bean
         if (pmKey.getOperationalStatusMonitorPrimaryKey ().compareTo (pmValMng[i].getOperationalStatusMonitorKey ().getOperationalStatusMonitorPrimaryKey ()) == 0)
         {
            foundPMV = pmValMng[i];
         }
      }
 
      // The unknown-key check comes before attrNames is checked, so a bad key combined with a null
      // attrNames yields ObjectNotFoundException rather than IllegalArgumentException.
      if (foundPMV == null)
      {
         throw new ObjectNotFoundException ();
      }

      if (attrNames == null)
         throw new IllegalArgumentException ();
      for (int i = 0; i < attrNames.length; i++)
      {
         if (attrNames[i] == null)
            throw new IllegalArgumentException ("attribute list contains null value");
      }   
      // The result is a new value of the same kind as the job; only the key and the attributes
      // named below are copied into it.
      if (foundPMV instanceof OperationalStatusMonitorByClassesValue)
         pmVal = new OperationalStatusMonitorByClassesValueImpl ();  
      if (foundPMV instanceof OperationalStatusMonitorByObjectsValue)
         pmVal = new OperationalStatusMonitorByObjectsValueImpl ();        

      // if array empty -> copy all
      if (attrNames.length == 0)
      {
         // An empty list expands to every attribute name of the job's kind: ten names for
         // by-classes jobs and nine for by-objects jobs, each recognised by the copy loop below.
         if (pmVal instanceof OperationalStatusMonitorByClassesValue)
            attrNames = new String[] {
                         "granularityPeriod", "measurementName", "reportByEvent",
                         "reportByFile", "reportFormat", "schedule", "state", "managedEntityKey",
                         "observableObjectClasses", "scope" };  
         if (pmVal instanceof OperationalStatusMonitorByObjectsValue)
            attrNames = new String[] {
                         "granularityPeriod", "measurementName", "reportByEvent",
                         "reportByFile", "reportFormat", "schedule", "state", "managedEntityKey", 
                         "observedObjects" };
      }
      // The key is copied unconditionally, so even a request for one unrelated attribute returns a
      // value that identifies its job.
      pmVal.setOperationalStatusMonitorKey (foundPMV.getOperationalStatusMonitorKey ());
      // implementation does not make is very efficient but allows for an easy maintenance in 
      // case attributes are added -> they have to be put only one place
      for (int i = 0; i < attrNames.length; i++)
      {
         // Each name is matched against the common attributes first; a name matching none of them
         // falls to the kind-specific block, where a name belonging to the other kind throws
         // IllegalArgumentException and an entirely unknown name is ignored.
         if (attrNames[i].compareTo ("granularityPeriod") == 0)
            pmVal.setGranularityPeriod (foundPMV.getGranularityPeriod ());
         else if (attrNames[i].compareTo ("measurementName") == 0)
            pmVal.setName (foundPMV.getName ());
         else if (attrNames[i].compareTo ("reportByEvent") == 0)
            pmVal.setReportByEvent (foundPMV.getReportByEvent ());
         else if (attrNames[i].compareTo ("reportByFile") == 0)
            pmVal.setReportByFile (foundPMV.getReportByFile ());
         else if (attrNames[i].compareTo ("reportFormat") == 0)
            pmVal.setReportFormat (foundPMV.getReportFormat ());
         else if (attrNames[i].compareTo ("schedule") == 0)
            pmVal.setSchedule (foundPMV.getSchedule ());
         else if (attrNames[i].compareTo ("state") == 0)
         {
            // State is copied only if the job value has it populated, so a job whose state was
            // never set yields a result with state left unset.
            if (foundPMV.isPopulated ("state"))
               pmVal.setState (foundPMV.getState ());
         }
         else if (attrNames[i].compareTo ("managedEntityKey") == 0)
            pmVal.setOperationalStatusMonitorKey (foundPMV.getOperationalStatusMonitorKey ());
         else
         {
            // managedEntityClasses
            if (pmVal instanceof OperationalStatusMonitorByClassesValue)
            {
               // Both casts match because pmVal was created from foundPMV's kind just above.
               OperationalStatusMonitorByClassesValue tmpMEValue = (OperationalStatusMonitorByClassesValue)pmVal;
               OperationalStatusMonitorByClassesValue foundMEValue = (OperationalStatusMonitorByClassesValue)foundPMV;
               if (attrNames[i].compareTo ("observableObjectClasses") == 0)
                  tmpMEValue.setObservedObjectClasses (foundMEValue.getObservedObjectClasses ());
               else if (attrNames[i].compareTo ("scope") == 0)
                  tmpMEValue.setScope (foundMEValue.getScope ());
               // not in the class
               else if (attrNames[i].compareTo ("observedObjects") == 0)
                  throw new IllegalArgumentException ();
            }
            // managed object
            if (pmVal instanceof OperationalStatusMonitorByObjectsValue)
            {
               // For by-objects jobs only observedObjects is copyable here; the two by-classes
               // names are rejected.
               OperationalStatusMonitorByObjectsValue tmpMEValue = (OperationalStatusMonitorByObjectsValue)pmVal;
               OperationalStatusMonitorByObjectsValue foundMEValue = (OperationalStatusMonitorByObjectsValue)foundPMV;
               if (attrNames[i].compareTo ("observedObjects") == 0)         
                  tmpMEValue.setObservedObjects (foundMEValue.getObservedObjects ());
               // not in the class
               else if (attrNames[i].compareTo ("observableObjectClasses") == 0)
                  throw new IllegalArgumentException ();
               else if (attrNames[i].compareTo ("scope") == 0)
                  throw new IllegalArgumentException ();
            }
         }
      }

      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "getOperationalStatusMonitorByKey", pmVal);
      return pmVal;
   }
   
   
   /**
    * Gets a list of attribute values of the specific measurement jobs.
    *       
    * @param pmKeys primary keys of the measurement jobs, or, if empty a list of values and keys is returned for all measurement jobs of the Operational Status Monitor agent.
    * @param attrNames list of strings holding attribute names. If empty, all attribute values are returned.
    * @return an iterator whose next() method returns the requested values of the query.
    * @exception FinderException if no measurement job is found for one of the keys
    * @exception IllegalArgumentException if a primary key is null, or if attrNames is null or has a null value
    */      
   public OperationalStatusMonitorValueIterator getOperationalStatusMonitorsByKeys (OperationalStatusMonitorKey pmKeys[], String attrNames[])
      throws FinderException, IllegalArgumentException
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "getOperationalStatusMonitorsByKeys", new Object[] {pmKeys, attrNames});
      OperationalStatusMonitorValue[] pmValMng = null;
      OperationalStatusMonitorValue  foundPMV = null, pmVal = null;
      Vector filteredPMValues = new Vector (10 , 10);
      // allKeys marks the empty key array case, meaning every job is returned once; numKeys then
      // stays 0, which the outer loop condition uses to run exactly one pass.
      boolean allKeys = false;
      boolean allAttributes = false;
      int numKeys = 0;

      pmValMng = getMeasurementJobsList ();
                       
      // A null array is rejected; an empty one selects all jobs, and a non-empty one must not
      // contain null entries.
      if (pmKeys == null)
         throw new IllegalArgumentException ();

      if (pmKeys.length == 0)
         allKeys = true;
      else
      {
         numKeys = pmKeys.length;
         // checks the pmKeys - we want all fields populated
         for (int i = 0; i < pmKeys.length; i++)
         {
            if (pmKeys[i] == null)
               throw new IllegalArgumentException ("pmKey has null value");
         }
      }   

      // interrogate the attrs rather than just copy because we want to
      // speed up the access in case we only want to query the key for example
      if (attrNames == null)
         throw new IllegalArgumentException ();
      // Every attribute name must be non-null; an empty list means all attributes of each job's
      // kind.
      for (int i = 0; i < attrNames.length; i++)
      {
         if (attrNames[i] == null)
            throw new IllegalArgumentException ("attribute list contains null value");
      }      
      if (attrNames.length == 0)
         allAttributes = true;

      // with no keys given the outer loop runs exactly once (numKeys becomes -1)
      for (int i = 0; i < numKeys || numKeys == 0; i++) // cast should work as these entities
      {                             // are created by this session bean
         // look for the PM with the given pmKeys[i]
         boolean found = false;      
         // With allKeys every snapshot matches and is copied; otherwise only the job whose primary
         // key equals that of pmKeys[i]; found records whether anything matched for this key.
         for (int j = 0; j < pmValMng.length; j++)
         {
            // With allKeys the || short-circuits before pmKeys[i] is read, which matters because
            // pmKeys is empty then and pmKeys[0] would be out of range.
            if (allKeys || pmKeys[i].getOperationalStatusMonitorPrimaryKey ().compareTo (pmValMng[j].getOperationalStatusMonitorKey ().getOperationalStatusMonitorPrimaryKey ()) == 0)
            {
               found = true;
               foundPMV = pmValMng[j];
               if (foundPMV instanceof OperationalStatusMonitorByClassesValue)
                  pmVal = new OperationalStatusMonitorByClassesValueImpl ();  
               if (foundPMV instanceof OperationalStatusMonitorByObjectsValue)
                  pmVal = new OperationalStatusMonitorByObjectsValueImpl (); 
               // The key is copied for every matched job, even when attrNames does not name
               // managedEntityKey.
               pmVal.setOperationalStatusMonitorKey (foundPMV.getOperationalStatusMonitorKey ());
               
               // attrNames is replaced by the full list for the current job's kind; because
               // allAttributes stays true, the next job, possibly of the other kind, gets its own
               // list rather than inheriting this one.
               if (allAttributes)
               {
                  if (pmVal instanceof OperationalStatusMonitorByClassesValue)
                     attrNames = new String[] {
                         "granularityPeriod", "measurementName", "reportByEvent",
                         "reportByFile", "reportFormat", "schedule", "state", 
                         "managedEntityKey", "observableObjectClasses", "scope" };  

                  if (pmVal instanceof OperationalStatusMonitorByObjectsValue)
                     attrNames = new String[] {
                         "granularityPeriod", "measurementName", "reportByEvent",
                         "reportByFile", "reportFormat", "schedule", "state", 
                         "managedEntityKey", "observedObjects" };                  
               }
                  
               // implementation does not make is very efficient but allows for an easy maintenance in 
               // case attributes are added -> they have to be put only one place
               for (int k = 0; k < attrNames.length; k++)
               {
                  // Same attribute copying as getOperationalStatusMonitorByKey, except that names
                  // belonging to the other job kind are skipped here instead of raising
                  // IllegalArgumentException, so one mixed list can serve jobs of both kinds.
                  if (attrNames[k].compareTo ("granularityPeriod") == 0)
                     pmVal.setGranularityPeriod (foundPMV.getGranularityPeriod ());
                  else if (attrNames[k].compareTo ("measurementName") == 0)
                     pmVal.setName (foundPMV.getName ());
                  else if (attrNames[k].compareTo ("reportByEvent") == 0)
                     pmVal.setReportByEvent (foundPMV.getReportByEvent ());
                  else if (attrNames[k].compareTo ("reportByFile") == 0)
                     pmVal.setReportByFile (foundPMV.getReportByFile ());
                  else if (attrNames[k].compareTo ("reportFormat") == 0)
                     pmVal.setReportFormat (foundPMV.getReportFormat ());
                  else if (attrNames[k].compareTo ("schedule") == 0)
                     pmVal.setSchedule (foundPMV.getSchedule ());
                  else if (attrNames[k].compareTo ("state") == 0)
                  {
                  // As in the single-key lookup, state is copied only when populated on the job
                  // value.
                  if (foundPMV.isPopulated ("state"))
                     pmVal.setState (foundPMV.getState ());
                  }
                  else if (attrNames[k].compareTo ("managedEntityKey") == 0)
                     pmVal.setOperationalStatusMonitorKey (foundPMV.getOperationalStatusMonitorKey ());
                  else
                  {
                     // managedEntityClasses
                     if (pmVal instanceof OperationalStatusMonitorByClassesValue)
                     {
                        // By-classes jobs receive observableObjectClasses and scope here; any
                        // other leftover name is ignored.
                        OperationalStatusMonitorByClassesValue tmpMEValue = (OperationalStatusMonitorByClassesValue)pmVal;
                        OperationalStatusMonitorByClassesValue foundMEValue = (OperationalStatusMonitorByClassesValue)foundPMV;
                        if (attrNames[k].compareTo ("observableObjectClasses") == 0)
                           tmpMEValue.setObservedObjectClasses (foundMEValue.getObservedObjectClasses ());
                        else if (attrNames[k].compareTo ("scope") == 0)
                           tmpMEValue.setScope (foundMEValue.getScope ());
                     }
                     // managed object
                     if (pmVal instanceof OperationalStatusMonitorByObjectsValue)
                     {
                        OperationalStatusMonitorByObjectsValue tmpMEValue = (OperationalStatusMonitorByObjectsValue)pmVal;
                        OperationalStatusMonitorByObjectsValue foundMEValue = (OperationalStatusMonitorByObjectsValue)foundPMV;
                        if (attrNames[k].compareTo ("observedObjects") == 0)         
                           tmpMEValue.setObservedObjects (foundMEValue.getObservedObjects ());
                     }
                 }
               }
               // One result per match: with allKeys that is every job, otherwise one per key, so a
               // key repeated in pmKeys returns its job twice.
               filteredPMValues.add (pmVal);
            }
         }
         // Setting numKeys to -1 makes both i < numKeys and numKeys == 0 false, ending the loop
         // after the single all-jobs pass; for example i becomes 1 and 1 < -1 fails.
         if (allKeys)
            numKeys = -1;
         // A key matching no job aborts the whole call with FinderException, discarding values
         // already collected; with allKeys and no jobs at all found is also false, so an agent
         // without jobs throws too.
         if (found == false)
            throw new FinderException ("job could not be found");
      }

      // The cast to OperationalStatusMonitorValueImpl[] holds because every element was created as
      // one of the two Impl classes above.
      OperationalStatusMonitorValue[] pmVals = ((OperationalStatusMonitorValueImpl[]) filteredPMValues.toArray (new OperationalStatusMonitorValueImpl[filteredPMValues.size ()]));
      	
      OperationalStatusMonitorValueIteratorImpl result = new OperationalStatusMonitorValueIteratorImpl (pmVals);

      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "getOperationalStatusMonitorsByKeys", result);
      
      return result;
   }
   
   
   /**
    * Queries for multiple measurement jobs using a query value instance.
    *       
    * @param query contains the search attributes with their values to be matched before returning results, or, null (if no filter is desired).
    * @param attrNames a list of the atributes to be reported in the returned OperationalStatusMonitorValue objects, or, an empty array. 
    * @return An iterator, whose next() operation returns the requested values of the query as OperationalStatusMonitorValue objects. Each object
    * has the corresponding attribute values assigned.
    * @exception IllegalArgumentException if the query type is not supported or attrNames is null or contains a null value 
    */
   public OperationalStatusMonitorValueIterator queryOperationalStatusMonitors (QueryValue query, String attrNames[])
      throws IllegalArgumentException
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "queryOperationalStatusMonitors", new Object[] {query, attrNames});

      OperationalStatusMonitorValue  foundPMV = null;
      OperationalStatusMonitorValue[] pmVals = null;
      // Snapshot of cloned job values, taken before the query is validated.
      OperationalStatusMonitorValue[] pmValMng = getMeasurementJobsList ();
      Vector filteredPMValues = new Vector (0, 1);
 
      // Check if either a null search filter or a valid supported one
      boolean supported = false;
      String[] qryTypes = null;
      String qryType = null;
      OperationalStatusMonitorValueImpl opStatus = null;

      qryTypes = getQueryTypes ();
 
      // A null query is replaced by a fresh default query of the plain type; filters come only
      // from attributes that are populated, so a query with none populated lets every job through.
      if (query == null)
         query = makeQueryValue (QueryOperationalStatusMonitorValue.QUERY_TYPE);
      
      // The query type is the first interface declared directly by the query object's class; for
      // example a class declaring QueryByDNValue first yields that interface's fully qualified
      // name, which must equal one of the QUERY_TYPE constants for the query to be accepted.
      qryType = query.getClass ().getInterfaces ()[0].getName ();
      
      for (int i = 0; i < qryTypes.length; i++)
      {
         if (qryType.compareTo (qryTypes[i]) == 0)
            supported = true;
      }
      
      if (supported == false)
         throw new IllegalArgumentException ();

      // Both accepted query kinds are read through the QueryOperationalStatusMonitorValue
      // interface; the extra DN filter is picked up below only for QueryByDNValueImpl.
      QueryOperationalStatusMonitorValue aQueryPMValue = (QueryOperationalStatusMonitorValue)query;
 
      // checks
      if (attrNames == null)
         throw new IllegalArgumentException ();  
      for (int i = 0; i < attrNames.length; i++)
      {
         if (attrNames[i] == null)
            throw new IllegalArgumentException ();  
      }   

      boolean	allAttributes = false;
      // One flag per attribute the caller may ask for; results are built from these flags instead
      // of rescanning attrNames for every job.
      boolean	granularityPeriodWanted  = false,
               measurementNameWanted    = false,
               measurementVersionWanted = false,
               stateWanted              = false,
               observableObjectClassWanted = false,
               observedObjectsWanted       = false,
               managedEntityKeyWanted   = false,
               reportByEventWanted      = false,
               reportByFileWanted       = false,
               reportFormatWanted       = false,
               scheduleWanted           = false,
               reportsWanted            = false,
               scopeWanted              = false;
               
      String valueTypeValue = null;
      String measurementNameValue = null;
      // -1 for the numeric filters and null for the text and DN filters mean that filter is off.
      int stateValue = -1;
      int granularityPeriodValue = -1;

      ObjectName[] dnsValueArray = null;

      // Only populated query attributes become filters; for example a query with just state set to
      // 2 keeps the jobs whose state is 2 and ignores name, kind and period.
      if (aQueryPMValue.isPopulated ("valueType"))
         valueTypeValue = aQueryPMValue.getValueType ();

      if (aQueryPMValue.isPopulated ("measurementName"))
         measurementNameValue = aQueryPMValue.getName ();

      if (aQueryPMValue.isPopulated ("state"))
         stateValue = aQueryPMValue.getState ();

      if (aQueryPMValue.isPopulated ("granularityPeriod"))
         granularityPeriodValue = aQueryPMValue.getGranularityPeriod ();

       // The DN filter exists only for QueryByDNValueImpl objects whose distinguishedNames
       // attribute is populated.
       if (aQueryPMValue instanceof QueryByDNValueImpl)
       {
          QueryByDNValue QueryDNValue = (QueryByDNValue)aQueryPMValue;
          if (QueryDNValue.isPopulated ("distinguishedNames"))
             dnsValueArray = QueryDNValue.getDistinguishedNames ();
       }
 
      // An empty attrNames turns on every flag, including both observedObjectsWanted and
      // observableObjectClassWanted, so each job gets the list that fits its kind.
      if (attrNames.length == 0)
      {
         allAttributes = true;
         granularityPeriodWanted = true;
         measurementNameWanted = true;
         managedEntityKeyWanted = true;
         stateWanted = true;
         observedObjectsWanted = true;
         observableObjectClassWanted = true;
         reportsWanted = true;
         reportByEventWanted = true;
         reportByFileWanted = true;
         reportFormatWanted = true;
         scheduleWanted = true;
         measurementVersionWanted = true;
         scopeWanted = true;
      }
      else
      {
         for (int i = 0; i < attrNames.length; i++)
         {
            // Unknown names are ignored without error, and scope is not recognised on its own; it
            // is copied together with observableObjectClasses when results are built.
            if (attrNames[i].compareTo ("granularityPeriod") == 0)
               granularityPeriodWanted = true;
            else if (attrNames[i].compareTo ("measurementName") == 0)
               measurementNameWanted = true;
            else if (attrNames[i].compareTo ("state") == 0)
               stateWanted = true;
            else if (attrNames[i].compareTo ("observedObjects") == 0) 
            {
               // An observedObjects request counts only if the query does not restrict valueType
               // or restricts it to the by-objects kind; observableObjectClasses is handled the
               // same way for the by-classes kind.
               if (!aQueryPMValue.isPopulated ("valueType") ||
                           (aQueryPMValue.getValueType ().compareTo ("OperationalStatusMonitorByObjectsValue")) == 0)
               observedObjectsWanted = true;
            }
            else if (attrNames[i].compareTo ("observableObjectClasses") == 0) 
            {
               if (!aQueryPMValue.isPopulated ("valueType") ||
                           (aQueryPMValue.getValueType ().compareTo ("OperationalStatusMonitorByClassesValue")) == 0)
               observableObjectClassWanted = true;
            }
            else if (attrNames[i].compareTo ("managedEntityKey") == 0)
               managedEntityKeyWanted = true;
            else if (attrNames[i].compareTo ("reportByEvent") == 0)
               reportByEventWanted = true;
            else if (attrNames[i].compareTo ("reportByFile") == 0)
               reportByFileWanted = true;
            else if (attrNames[i].compareTo ("reportFormat") == 0)
               reportFormatWanted = true;
            else if (attrNames[i].compareTo ("schedule") == 0)
               scheduleWanted = true;
         }
      }

      // Each snapshot is tested against every active filter in turn; the first failed filter skips
      // the job with continue, and survivors are copied into new values.
      for (int i = 0; i < pmValMng.length; i++) // cast should work as these entities
      {
         foundPMV = pmValMng[i];// are created by this session bean

         if (query != null)

         {
            // Kind filter: for example valueType OperationalStatusMonitorByObjectsValue skips
            // every by-classes job, and a valueType naming neither kind skips all jobs of both
            // kinds.
            if (valueTypeValue != null)
            {
               if (foundPMV instanceof OperationalStatusMonitorByClassesValueImpl &&
                   valueTypeValue.compareTo ("OperationalStatusMonitorByClassesValue") != 0)
                  continue;
               if (foundPMV instanceof OperationalStatusMonitorByObjectsValueImpl &&
                   valueTypeValue.compareTo ("OperationalStatusMonitorByObjectsValue") != 0)
                  continue;
            }
            // The DN filter applies only to by-objects jobs; by-classes jobs pass it untouched,
            // and a by-objects job whose observed objects are null is skipped.
            if (dnsValueArray != null && 
                foundPMV != null && // for dev checks only
                foundPMV instanceof OperationalStatusMonitorByObjectsValue)
            {
               ObjectName observed[] = ((OperationalStatusMonitorByObjectsValue)foundPMV).getObservedObjects ();
               if (observed == null)  // is it possible for a job to have null observedObjects ?
                  continue;
               boolean matched = false;
               // A job is kept when any of its observed names is matched by any query pattern
               // through ObjectName.apply, and both loops stop at the first hit; for example
               // pattern d:type=Disk,* keeps a job observing d:type=Disk,name=a even if its other
               // objects do not match.
               for (int k = 0; k < observed.length && matched == false; k++)
               {
                  for (int s = 0; s < dnsValueArray.length && matched == false; s++)
                  {
                     if (dnsValueArray[s].apply (observed[k]))
                        matched = true;
                  }
               }
               if (!matched) // if only one of the dn is matching then ok
                  continue;
            }
            // The granularity period must match exactly when that filter is set.
            if  (granularityPeriodValue != -1 &&
                 granularityPeriodValue != foundPMV.getGranularityPeriod ())
               continue;
            if (measurementNameValue != null)
            {
               // A trailing '*' turns the name into a prefix filter: cpu* keeps names starting
               // with cpu, and * alone keeps every name because every string starts with the empty
               // prefix; without '*' the name must match exactly.
               int index = measurementNameValue.length () - 1;
               if (measurementNameValue.charAt (index) == '*')
               {
                  String tmpString = measurementNameValue.substring (0, index);
                  if (!foundPMV.getName ().startsWith (tmpString))
                     continue;
               }
               else if (measurementNameValue.compareTo (foundPMV.getName ()) != 0)
                  continue;
            }
            // The state filter compares the job's state number as it was when the snapshot was
            // taken.
            if (stateValue != -1 && stateValue != foundPMV.getState ())
               continue;
        }
        
         // The copy is rebuilt from scratch; observableObjectClasses brings scope with it, so
         // scope appears in the result whenever classes are requested or attrNames is empty.
         if (foundPMV instanceof OperationalStatusMonitorByClassesValueImpl)
         {
            OperationalStatusMonitorByClassesValueImpl tmpMEValue = new OperationalStatusMonitorByClassesValueImpl ();
            OperationalStatusMonitorByClassesValue foundMEValue = (OperationalStatusMonitorByClassesValue) foundPMV;
         
            if (observableObjectClassWanted)
            {
               tmpMEValue.setObservedObjectClasses (foundMEValue.getObservedObjectClasses ());
               tmpMEValue.setScope (foundMEValue.getScope ());
            }   
            opStatus = tmpMEValue;
         }
         else if (foundPMV instanceof OperationalStatusMonitorByObjectsValueImpl)
         {      
            // By-objects jobs get their observed objects only when requested, which the flag logic
            // above also limits by the query's valueType.
            OperationalStatusMonitorByObjectsValueImpl tmpMEValue2 = new OperationalStatusMonitorByObjectsValueImpl ();
            OperationalStatusMonitorByObjectsValue foundMEValue2 = (OperationalStatusMonitorByObjectsValue)foundPMV;
         
            if (observedObjectsWanted)         
               tmpMEValue2.setObservedObjects (foundMEValue2.getObservedObjects ());
            opStatus = tmpMEValue2;
         }
         // Common attributes are copied only when flagged; unlike the key-based lookups, the key
         // is copied only when managedEntityKey is requested or attrNames is empty, and state is
         // copied without checking whether it is populated.
         if (granularityPeriodWanted)
            opStatus.setGranularityPeriod (foundPMV.getGranularityPeriod ());
         if (measurementNameWanted)
            opStatus.setName (foundPMV.getName ());       
         if (stateWanted)
            opStatus.setState (foundPMV.getState ());
         if (managedEntityKeyWanted)
            opStatus.setOperationalStatusMonitorKey (foundPMV.getOperationalStatusMonitorKey ());
         if (reportByEventWanted)
            opStatus.setReportByEvent (foundPMV.getReportByEvent ());
         if (reportByFileWanted)
            opStatus.setReportByFile (foundPMV.getReportByFile ());
         if (reportFormatWanted)
            opStatus.setReportFormat (foundPMV.getReportFormat ());
         if (scheduleWanted)
            opStatus.setSchedule (foundPMV.getSchedule ());
         filteredPMValues.add (opStatus);       
      }
 
      // An empty Vector yields an empty iterator; no match at all is not an error here, unlike in
      // getOperationalStatusMonitorsByKeys.
      pmVals = ((OperationalStatusMonitorValueImpl[]) filteredPMValues.toArray (new OperationalStatusMonitorValueImpl[filteredPMValues.size ()]));
      
      OperationalStatusMonitorValueIteratorImpl result = new OperationalStatusMonitorValueIteratorImpl (pmVals);

      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "queryOperationalStatusMonitors", result);
      return result;
   }

   
   /**
    * check that classNames is an array of valid class names and has no duplicates 
    */
   private boolean classArrayIsClean (String classNames[])
   {
      // Returns false at the first null, repeated or model-unknown name, so {A, A} fails on the
      // second entry before the model is asked about it; an empty array passes, and a null array
      // throws NullPointerException at classNames.length.
      Vector uniqueStrings = new Vector (classNames.length);
      for (int i = 0; i < classNames.length; ++i)
      {
         if (classNames[i] == null)  // null
            return false;
         // Vector.contains compares with equals, so duplicates are found by text.
         if (uniqueStrings.contains (classNames[i]))
            return false;
         if (genericModel.isValidClass (classNames[i]) == false)
            return false;
         uniqueStrings.add (classNames[i]);
      }
      return true;
   }
   

   /**
    * Creates a new measurement job that is not persisted.
    */
   public OperationalStatusMonitorKey nonPersistentCreateOperationalStatusMonitorByValue(OperationalStatusMonitorValue pmValue)
      throws CreateException, DuplicateKeyException, IllegalArgumentException
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "nonPersistentCreateOperationalStatusMonitorByValue", pmValue);
      // Passes persistent false, so the job is not written to the store and isJobPersistent later
      // answers false for it, keeping suspend and resume away from the store too.
      return createOperationalStatusMonitorByValue (pmValue, false);
   }

   /**
    * Creates a new measurement job that is persisted if persistence is enabled.
    */
   public OperationalStatusMonitorKey createOperationalStatusMonitorByValue(OperationalStatusMonitorValue pmValue)
      throws CreateException, DuplicateKeyException, IllegalArgumentException
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "createOperationalStatusMonitorByValue", pmValue);
      // Persistent true only requests storage; the store is written only when persistenceEnabled
      // is also set.
      return createOperationalStatusMonitorByValue (pmValue, true);
   }


   /**
    * Creates a new measurement job.
    * @param pmValue holds all required instantiation values.
    * @param persistent true if this job is to be persisted (if persistent-job capability is enabled)
    * @return operationalStatusMonitorKey primary key to the measurement job    
    * @exception CreateException is a checked OSS exception used to indicate problems with 
    * entity creation operations.
    * @exception DuplicateKeyException if the generated primary key is already in use.
    * @exception IllegalArgumentException if pmValue holds invalid or missing values, e.g the measurement name has already been assigned
    */
   private OperationalStatusMonitorKey createOperationalStatusMonitorByValue (OperationalStatusMonitorValue pmValue, boolean persistent)
      throws CreateException, DuplicateKeyException, IllegalArgumentException
   {    
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "createOperationalStatusMonitorByValue", new Object[] {pmValue, new Boolean(persistent)});
   	// isSupported is reused: first for the reportByEvent check, later reset for the report format
   	// check.
   	boolean isSupported = false, isSupportedByFile = false;
      int[] rModes = null;
     	ReportFormat rFormat = null, rFormatLocal[] = null;
      ObjectName[] observedObjects = null;
      // The name is only logged here; an unset or empty name is replaced by the primary key once
      // validation has passed.
      if (pmValue.isPopulated ("measurementName") == false)
         logger.finest ("Creating monitoring job: measurementName not populated");
      else
         logger.finest ("Creating monitoring job: " + pmValue.getName ());

    // The granularity period must be populated and at least 1; a period of 0 or below is rejected.
    if (pmValue.isPopulated ("granularityPeriod") == false)
      throw new IllegalArgumentException ("Granularity period has not been set");

    if (pmValue.getGranularityPeriod () < 1)
      throw new IllegalArgumentException ("Chosen granularity period is not supported");
    
      // The key is generated by this method, so a client-supplied key is rejected rather than
      // overwritten.
      if (pmValue.isPopulated ("managedEntityKey") == true)
         throw new IllegalArgumentException ("Key should not be populated");
			
      rModes = getReportModes ();
      // no reporting (0) if not populated by the client
      if (pmValue.isPopulated ("reportByEvent") == false)
         pmValue.setReportByEvent (0);
      if (pmValue.isPopulated ("reportByFile") == false)
         pmValue.setReportByFile (0);

				
      // A mode passes when it is 0 or listed by getReportModes; for example reportByEvent 2 fails,
      // while 0, 1 or 3 pass.
      if (pmValue.getReportByEvent () == 0)
         isSupported = true;
      if (pmValue.getReportByFile () == 0)
         isSupportedByFile = true;


      for (int i = 0; i < rModes.length; i++)
      {
      	if (pmValue.getReportByEvent () == rModes[i])
         {
            isSupported = true;
         }
         if (pmValue.getReportByFile () == rModes[i])
         {
            isSupportedByFile = true;
         }
      }
      if (isSupported == false)			          
         throw new IllegalArgumentException ("The chosen value for Report By Event is not supported");
      if (isSupportedByFile == false)			          
         throw new IllegalArgumentException ("The chosen value for Report By File is not supported");
	
      // neither reporting by event (1) nor reporting by file (3) has been chosen
      if (pmValue.getReportByEvent () != 1 && pmValue.getReportByFile () != 3)
         throw new IllegalArgumentException ("No report mode has been chosen");

      // An unset format is filled in with the current format, again modifying the caller's value;
      // a set one must equal some entry of getReportFormats in owner, specification, technology,
      // type and version.
      if (pmValue.isPopulated ("reportFormat") == false)
         pmValue.setReportFormat (getCurrentReportFormat ());
      else
      {
         rFormat = pmValue.getReportFormat ();
         rFormatLocal = getReportFormats ();
         isSupported = false;
         for (int i = 0; i < rFormatLocal.length; i++)
         {
            if (rFormat.getOwner ().compareTo(rFormatLocal[i].getOwner ()) == 0 &&
                rFormat.getSpecification ().compareTo (rFormatLocal[i].getSpecification ()) == 0 &&
                rFormat.getTechnology ().compareTo (rFormatLocal[i].getTechnology ()) == 0 &&
                rFormat.getType () == rFormatLocal[i].getType () &&
                rFormat.getVersion ().compareTo (rFormatLocal[i].getVersion ()) == 0)
            {
               isSupported = true;
            }
         }
         if (!isSupported)
            throw new IllegalArgumentException ("Chosen report format not found");
      }
	 
      // The schedule is mandatory; its start must not be before the moment of this call, and a
      // stop time, if given, must not precede the start.
      if (pmValue.isPopulated ("schedule") == false )
         throw new IllegalArgumentException ("Schedule must be set");
      Schedule sched = pmValue.getSchedule ();

      // Calendar.getInstance() is the current time, so a start time even one millisecond earlier
      // than this check is rejected.
      if (Calendar.getInstance ().after (sched.getStartTime ()))
         throw new IllegalArgumentException ("Start time is not valid");

      if ( (sched.getStopTime () != null ) && (sched.getStopTime ().before ( sched.getStartTime ())) )
         throw new IllegalArgumentException ("Stop time is before start time!");
               
      // Daily windows: the start and stop arrays must be non-empty and equal in length, each start
      // strictly before its stop, and each start strictly after the previous stop; windows
      // 08:00-12:00 and 13:00-17:00 pass, while 08:00-12:00 and 12:00-17:00 fail because 12:00 is
      // not after 12:00.
      if (sched.getDailySchedule () != null) // within a day
      {
        Calendar[] startTimes = sched.getDailySchedule ().getStartTimes ();
        Calendar[] stopTimes = sched.getDailySchedule ().getStopTimes ();
         if ((startTimes.length == 0) || (stopTimes.length == 0))
            throw new IllegalArgumentException ("Start- and stoptimes must be set for dailySchedule");
         if (startTimes.length != stopTimes.length)
            throw new IllegalArgumentException ("The number of starttimes must be equal to the number of stoptimes"); 
         for (int n = 0; n < startTimes.length; n++)
         {
            if (!startTimes[n].before (stopTimes[n]))
               throw new IllegalArgumentException ("Every pair of start- and stoptime for dailySchedule must have a starttime which is before its stoptime");
            if (n > 0)
            {
               if (!startTimes[n].after (stopTimes[n-1]))
                  throw new IllegalArgumentException ("Every new starttime must start after the last stoptime");
            }
         }
      }
      // Kind-specific checks: by-objects jobs need observed objects that each satisfy the model's
      // naming rules, by-classes jobs need a clean class list and a scope that is a JMX pattern,
      // and any other value type is rejected.
      if (pmValue instanceof OperationalStatusMonitorByObjectsValue)
      {
         OperationalStatusMonitorByObjectsValue tmpPMValue = (OperationalStatusMonitorByObjectsValue)pmValue;

         // mandatory parameters
         if (tmpPMValue.isPopulated ("observedObjects") == false)
            throw new IllegalArgumentException ("No observed objects have been set");
            
         observedObjects = tmpPMValue.getObservedObjects ();
         // Each observed name must pass the generic model's naming rules; the first failure
         // rejects the whole job.
         for (int i = 0; i < observedObjects.length; i++)
         {
            if (genericModel.isMatchingNamingRules (observedObjects[i]) == false) 
            {
               throw new IllegalArgumentException ("Wrong format or illegal values for observed objects");
            }
         }
      }
      else if (pmValue instanceof OperationalStatusMonitorByClassesValue)

      {
         OperationalStatusMonitorByClassesValue tmpClassPMValue = (OperationalStatusMonitorByClassesValue)pmValue;

         // mandatory parameters
         if (tmpClassPMValue.isPopulated ("observableObjectClasses") == false)
            throw new IllegalArgumentException ("No observable object classes have been set");

         // classArrayIsClean rejects null entries, duplicates and classes the generic model does
         // not know.
         if (classArrayIsClean (tmpClassPMValue.getObservedObjectClasses ()) == false)
            throw new IllegalArgumentException ("Illegal values for observable object classes (null,duplicated or unsupported)");

         if (tmpClassPMValue.isPopulated ("scope") == false)
            throw new IllegalArgumentException ("Domain is not set.");

         // scope must be set and be a JMX pattern
         ObjectName scope = tmpClassPMValue.getScope ();      
         // A scope that is populated but null is rejected separately from an unset one.
         if (scope == null)
            throw new IllegalArgumentException ("Scope is null.");
         // For example d:* or d:type=Disk,* pass, while d:type=Disk is not a pattern and fails.
         if (scope.isPattern () == false)
            throw new IllegalArgumentException ("Scope is not a JMX pattern");
      }
      else
         throw new IllegalArgumentException ("Unsupported type of job");

      // All checks on the client's value are done at this point; what follows builds the key and
      // the job, with only the name and key uniqueness checks still able to fail.
      OperationalStatusMonitorKeyImpl opMonitorKey = new OperationalStatusMonitorKeyImpl ();

      // The generated primary key also serves as the job table key, the default job name and the
      // user data of the creation notification.
      String uniqueMonKey = (String) opMonitorKey.makePrimaryKey ();
      
      // if the name is not set -> same as primaryKey
      if (pmValue.isPopulated ("measurementName") == false)
         pmValue.setName (uniqueMonKey);

      // also if the name is empty
      String name = pmValue.getName ();
      // An empty name also falls back to the primary key, so a job never ends up with an empty
      // name.
      if (name.length () == 0)
      {
         pmValue.setName (uniqueMonKey);
         name = uniqueMonKey;
      }
      
      // Names must be unique across existing jobs, with empty names skipped in the comparison;
      // creating a job named cpu twice fails on the second call.
      OperationalStatusMonitorValue [] pmValMng = getMeasurementJobsList ();
   	for (int i = 0; i < pmValMng.length; i++)
      {
         // if empty ok do not care
         if (pmValMng[i].getName ().compareTo ("") != 0)
            if (name.compareTo (pmValMng[i].getName ()) == 0)
               throw new IllegalArgumentException ("Measurement name must be unique.");
      }
      // Reads the application DN that preRegister writes as host address, colon, object name.
      opMonitorKey.setApplicationDN (properties.getProperty ("mfwk.agent.cms.opstatus.application_dn"));
      // The key records the job's kind; anything not by-classes is labelled by-objects, which here
      // can only be the by-objects kind because other types were rejected above.
      if (pmValue instanceof OperationalStatusMonitorByClassesValue)
         opMonitorKey.setType ("OperationalStatusMonitorByClassesValue");
      else 
         opMonitorKey.setType ("OperationalStatusMonitorByObjectsValue");

      // A second fresh snapshot is checked against the generated key; a clash raises
      // DuplicateKeyException before anything is stored or started.
      OperationalStatusMonitorValue[] pmValuesMng = getMeasurementJobsList ();

      if (pmValuesMng != null)
      {
         for (int i = 0; i < pmValuesMng.length; i++)
         {
            if (uniqueMonKey.compareTo (pmValuesMng[i].getOperationalStatusMonitorKey ().getOperationalStatusMonitorPrimaryKey ()) == 0)
               throw new DuplicateKeyException ();
         }
      }

   	// The application context URL carries the same application DN string as the key.
   	ApplicationContext appContextImpl = new ApplicationContextImpl ();
   	appContextImpl.setURL (properties.getProperty ("mfwk.agent.cms.opstatus.application_dn"));
   	opMonitorKey.setApplicationContext (appContextImpl);
      opMonitorKey.setOperationalStatusMonitorPrimaryKey (uniqueMonKey);
      // The finished key is stored in the caller's own value object, and that same object is
      // handed to the job constructor below.
      pmValue.setOperationalStatusMonitorKey (opMonitorKey);
	   
      OperationalStatusMonitorJob theJob = new OperationalStatusMonitorJob (this, pmValue, reportInformation, genericModel, mBeanServer);
      // State 2 is written into that value after the job is built but before the value is
      // persisted and before the job's thread starts.
      pmValue.setState (2);

      // store the action in the persistent store
      if (persistenceEnabled  &&  persistent)
         Persistence.storeManagedEntity(logger, properties.getProperty("mfwk.agent.cms.opstatus.persistence_path"), pmValue);

   	// The job enters the table before its thread starts, so lookups by key made once the thread
   	// runs already find it.
   	putJob (uniqueMonKey, theJob, persistent);
      
      // No reference to the thread is kept; stopping a job goes through the job's own removeJob.
      new Thread (theJob).start ();

      // issue an internal job creation event
      sendJobStateEvent ("ossj.opstatus.job.created", uniqueMonKey);

      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "createOperationalStatusMonitorByValue", opMonitorKey);

      return opMonitorKey;
   }

   
	
	
   /**
    * Returns copies of the values of all measurement jobs.
    * @return list of the values of all measurement jobs
    */
   private OperationalStatusMonitorValue[] getMeasurementJobsList ()
   {
      // Clones let callers read, filter and copy values without working on the job's own value
      // object.
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "getMeasurementJobsList");
      Vector ovector = new Vector (0, 1);
   	// getJobs copies the jobs under the table lock, so this loop runs without holding it and is
   	// not disturbed by concurrent putJob or removeJob calls.
   	Enumeration e = getJobs ();
   	while (e.hasMoreElements ())
      {
         OperationalStatusMonitorJob abstractJob = (OperationalStatusMonitorJob)e.nextElement ();
   		OperationalStatusMonitorValue pmVal = abstractJob.getOperationalStatusMonitorValue ();
   		OperationalStatusMonitorValue pmValMng = null;
   		if (pmVal instanceof OperationalStatusMonitorByClassesValue)  
            pmValMng = (OperationalStatusMonitorValue) ((OperationalStatusMonitorByClassesValue)pmVal).clone ();
  		   if (pmVal instanceof OperationalStatusMonitorByObjectsValue)  
   			pmValMng = (OperationalStatusMonitorValue) ((OperationalStatusMonitorByObjectsValue)pmVal).clone ();
      		
   		ovector.add (pmValMng);
   	}
      // Order follows the Hashtable enumeration, which is unspecified, so query and lookup results
      // come out in no particular order.
      OperationalStatusMonitorValue opvector[] = (OperationalStatusMonitorValueImpl[]) ovector.toArray (new OperationalStatusMonitorValueImpl[ovector.size ()]);
      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "getMeasurementJobsList", opvector);
      return opvector;
   }



   
   /**
    * Tries to create measurement jobs that are not persisted.
    */
   public OperationalStatusMonitorKeyResult[]	nonPersistentTryCreateOperationalStatusMonitorsByValues (OperationalStatusMonitorValue[] osValues)
      throws IllegalArgumentException, com.sun.management.oss.UnsupportedOperationException, DuplicateKeyException
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "nonPersistentTryCreateOperationalStatusMonitorsByValues", osValues);

      return tryCreateOperationalStatusMonitorsByValues (osValues, false);
   }

   /**
    * Tries to create measurement jobs that are persisted if persistence is enabled.
    */
   public OperationalStatusMonitorKeyResult[]	tryCreateOperationalStatusMonitorsByValues (OperationalStatusMonitorValue[] osValues)
      throws IllegalArgumentException, com.sun.management.oss.UnsupportedOperationException, DuplicateKeyException
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "tryCreateOperationalStatusMonitorsByValues", osValues);

      return tryCreateOperationalStatusMonitorsByValues (osValues, true);
   }


   /**
    * Try to create measurement jobs.
    * @param osValues list of result information of the measurement jobs
    * @param persistent true if these jobs are to be persisted (if persistent-job capability is enabled)
    * @return an array of results with information describing the success or failure of the operation.
    * The order is indicative of the order of the keys and in the array of results
    * @exception IllegalArgumentException if osValues is null
    */
   private OperationalStatusMonitorKeyResult[]	tryCreateOperationalStatusMonitorsByValues (OperationalStatusMonitorValue[] osValues, boolean persistent)
      throws IllegalArgumentException, com.sun.management.oss.UnsupportedOperationException, DuplicateKeyException
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "tryCreateOperationalStatusMonitorsByValues", new Object[] {osValues, new Boolean(persistent)});
      // Only a null array is rejected up front; problems with individual values are reported in
      // their results.
      if (osValues == null)
         throw new IllegalArgumentException ("PeformanceMonitorValues are null");

      // One result per input value, in input order; a failure in one creation is captured in its
      // result and does not stop the rest.
      OperationalStatusMonitorKeyResult[] results = new OperationalStatusMonitorKeyResult[osValues.length];


      for (int i = 0; i < osValues.length; i++)
      {
         results[i] = new OperationalStatusMonitorKeyResultImpl ();
         // key starts null, so a failed creation reports a null managed entity key next to its
         // exception.
         OperationalStatusMonitorKey key = null;
         try
         {
            // Any exception from creation, including IllegalArgumentException and
            // DuplicateKeyException, is stored in the result instead of propagating.
            key = createOperationalStatusMonitorByValue (osValues[i], persistent);
            results[i].setSuccess (true);
         }
         catch (Exception e)
         {
            results[i].setException (e);
         }
         results[i].setManagedEntityKey (key);
      }
      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "tryCreateOperationalStatusMonitorsByValues", results);
      return results;
   }
  
   
   /**
    * Remove measurement job.
    * @param osKey primary key to the measurement objects not to be listed
    * @exception IllegalArgumentException if osKey is null
    * @exception ObjectNotFoundException if the measurement job with the corresponding osKey is not found by the Operational Status Monitor agent.
    * @exception RemoveException if the job can not be removed.
    */
   public void	removeOperationalStatusMonitorByKey (OperationalStatusMonitorKey osKey)
      throws IllegalArgumentException, ObjectNotFoundException, RemoveException
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "removeOperationalStatusMonitorByKey", osKey);
      if (osKey == null)
         throw new IllegalArgumentException ("PeformanceMonitorKey is null");

      // The job is found by the key's primary key; a key whose primary key is null makes
      // Hashtable.get throw NullPointerException.
      OperationalStatusMonitorJob theJob = getJob (osKey.getOperationalStatusMonitorPrimaryKey ());
      if (theJob == null)
         throw new ObjectNotFoundException (); 
      // Teardown is left to the job; this method neither touches the table nor sends a removal
      // notification itself, and postDeregister calls the same job method with false.
      theJob.removeJob (true);

      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "removeOperationalStatusMonitorByKey");
      return;  
   }

   /**
    * This method sends monitorPK as event of type eventType to the 
    * registered notification listeners.
    * @param eventType the event type string.
    * @param monitorPK the monitor primary key
    */
   public void sendJobStateEvent (String eventType, String monitorPK)
   {
      // Each notification takes the next value of this instance's sequence counter, starting at 0,
      // and carries the job's primary key as user data.
      Notification event = new Notification (eventType,
                                             this,
                                             sequenceNumber++, System.currentTimeMillis ());
      event.setUserData (monitorPK);
      // NotificationBroadcasterSupport built with its default constructor, as here, calls
      // listeners on the calling thread.
      sendNotification (event);
   }
   
   
   /**
    * Try to remove measurement jobs.
    * @param osKeys list of primary keys of the measurement jobs to delete
    * @return a list of results of the remove operation
    * @exception IllegalArgumentException if osKeys is null
    */
   public OperationalStatusMonitorKeyResult[]	tryRemoveOperationalStatusMonitorsByKeys (OperationalStatusMonitorKey[] osKeys)
      throws com.sun.management.oss.UnsupportedOperationException, IllegalArgumentException
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "tryRemoveOperationalStatusMonitorsByKeys", osKeys);
      if (osKeys == null)
         throw new IllegalArgumentException ("OperationalStatusMonitorKey[] is null");

      // Same pattern as the other try methods: one result per key in order, exceptions captured
      // per key, and the input key echoed back even when removal failed.
      OperationalStatusMonitorKeyResult[] results = new OperationalStatusMonitorKeyResult[osKeys.length];
      for (int i = 0; i < osKeys.length; i++)
      {
         results[i] = new OperationalStatusMonitorKeyResultImpl ();

         try
         {
            removeOperationalStatusMonitorByKey (osKeys[i]);
            results[i].setSuccess (true);
         }
         catch (Exception e)
         {
            results[i].setException (e);
         }
         // Echoing the caller's key lets a client match each result to its request without relying
         // on position alone.
         results[i].setManagedEntityKey (osKeys[i]);      
      }
      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "tryRemoveOperationalStatusMonitorsByKeys", results);
      return results; 
   }


   /**
    * Inhibits the measurement job from collection of measurement data. 
    * It does not affect the stop time of the measurement job. 
    * @param osKey primary key of the measurement job to be suspended
    * @exception IllegalArgumentException if osKey is null
    * @exception ObjectNotFoundException if the measurement job with the corresponding osKey is not found by the Operational Status Monitor agent.
    */
   public void suspendOperationalStatusMonitorByKey (OperationalStatusMonitorKey osKey)
      throws com.sun.management.oss.UnsupportedOperationException, ObjectNotFoundException, IllegalArgumentException 
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "suspendOperationalStatusMonitorByKey", osKey);

      if (osKey == null)
         throw new IllegalArgumentException ("Key has null value.");
      // The same null-primary-key case as in removal fails in getJob's Hashtable lookup.
      String monitorKey = osKey.getOperationalStatusMonitorPrimaryKey ();
      OperationalStatusMonitorJob theJob = getJob (monitorKey);
      if (theJob == null)
         throw new ObjectNotFoundException ("Could not find a monitor job with the supplied key.");
      // The store is written only after the job has changed state, so the stored record carries
      // the suspended state; non-persistent jobs, or keepState off, skip the write.
      theJob.suspendJob ();

      // Reflect the state change of the job in the persistent store
      if (persistenceEnabled  &&  persistenceKeepState  &&  isJobPersistent(monitorKey))
         Persistence.storeManagedEntity(logger, properties.getProperty("mfwk.agent.cms.opstatus.persistence_path"), theJob.getOperationalStatusMonitorValue ());

      // issue an internal job state event
      sendJobStateEvent ("ossj.opstatus.job.suspended", monitorKey);

      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "suspendOperationalStatusMonitorByKey", osKey);
   }
      	
  
   /**
    * Try to inhibit measurement jobs from collection of measurement data.
    *    
    * @param osKeys list of primary keys of the measurement jobs to be suspended.
    * @return a list of results of the suspend operation
    * @exception IllegalArgumentException if osKeys is null
    */
   public OperationalStatusMonitorKeyResult[]	trySuspendOperationalStatusMonitorsByKeys (OperationalStatusMonitorKey[] osKeys)
      throws IllegalArgumentException, com.sun.management.oss.UnsupportedOperationException
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "trySuspendOperationalStatusMonitorsByKeys", osKeys); 

      if (osKeys == null)
         throw new IllegalArgumentException ("OperationalStatusMonitorKey[] is null");
         
      // One result per key, in input order; a failed suspend records its exception and the loop
      // goes on.
      OperationalStatusMonitorKeyResult[] results = new OperationalStatusMonitorKeyResult[osKeys.length];

      for (int i = 0; i < osKeys.length; i++)
      {
         results[i] = new OperationalStatusMonitorKeyResultImpl ();

         try
         {
            suspendOperationalStatusMonitorByKey (osKeys[i]);
            results[i].setSuccess (true);
         }
         catch (Exception e)
         {
            results[i].setException (e);
         }
         results[i].setManagedEntityKey (osKeys[i]);      
      }
      
      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "trySuspendOperationalStatusMonitorsByKeys", results);
      return results; 
   }
 
   
   /**
    * re-enable the measurement job to collect measurement data.
    *  
    * @param osKey primary key to the measurement job to be resumed
    * @exception IllegalArgumentException if osKey is null
    * @exception ObjectNotFoundException if the measurement job with the corresponding osKey is not found by the Operational Status Monitor agent.
    */
   public void resumeOperationalStatusMonitorByKey (OperationalStatusMonitorKey osKey)
      throws IllegalArgumentException, com.sun.management.oss.UnsupportedOperationException, ObjectNotFoundException
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "resumeOperationalStatusMonitorByKey", osKey);

      if (osKey == null)
         throw new IllegalArgumentException ("Key has null value.");
      String monitorKey = osKey.getOperationalStatusMonitorPrimaryKey ();
      OperationalStatusMonitorJob theJob = getJob (monitorKey);
      if (theJob == null)
         throw new ObjectNotFoundException ("Could not found a monitor job with the supplied key.");
      // Mirrors suspend: the job resumes first, then its stored record is refreshed under the same
      // three conditions, then the resumed event is sent.
      theJob.resumeJob ();

      // Reflect the state change of the job in the persistent store
      if (persistenceEnabled  &&  persistenceKeepState  &&  isJobPersistent(monitorKey))
         Persistence.storeManagedEntity(logger, properties.getProperty("mfwk.agent.cms.opstatus.persistence_path"), theJob.getOperationalStatusMonitorValue ());

      // issue an internal job state event
      sendJobStateEvent ("ossj.opstatus.job.resumed", monitorKey);

      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "resumeOperationalStatusMonitorByKey");
   }
   
   

   /**
    * Try to re-enables the measurement jobs to collect measurement data

    * @param osKeys list of primary keys of the measurement jobs to be resumed.
    * @return a list of results of the resume operation.
    * @exception IllegalArgumentException if osKeys is null
    */
   public OperationalStatusMonitorKeyResult[]	tryResumeOperationalStatusMonitorsByKeys (OperationalStatusMonitorKey[] osKeys)
      throws IllegalArgumentException, com.sun.management.oss.UnsupportedOperationException
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "tryResumeOperationalStatusMonitorsByKeys", osKeys);

      if (osKeys == null)
         throw new IllegalArgumentException ("OperationalStatusMonitorKey[] is null");

      // One result per key, in input order, with each exception captured in its result.
      OperationalStatusMonitorKeyResult[] results = new OperationalStatusMonitorKeyResult[osKeys.length];
      for (int i = 0; i < osKeys.length; i++)
      {
         results[i] = new OperationalStatusMonitorKeyResultImpl ();
         try
         {
            resumeOperationalStatusMonitorByKey (osKeys[i]);
            results[i].setSuccess (true);
         }
         catch (Exception e)
         {
            results[i].setException (e);
         }

         results[i].setManagedEntityKey (osKeys[i]); 
      }
      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "tryResumeOperationalStatusMonitorsByKeys", results);

      return results;  
   }

    
   /**
    * Generate a result report of the current measurement result values.
    *  
    * @param pmKey primary key to the measurement job
    * @param format defines the report format of the current measurement values 
    * @return a CurrentResultReport value holding the last measurement values and the report format of the values.
    * @exception IllegalArgumentException if OperationalStatusMonitorKey is null or the report format is not supported
    * @exception IllegalStateException if measurement job is suspended
    * @exception ObjectNotFoundException if the measurement job with the corresponding pmKey is not found by the Operational Status Monitor agent.
    */
   public CurrentResultReport	getCurrentResultReport (OperationalStatusMonitorKey pmKey, ReportFormat format)
      throws IllegalArgumentException, com.sun.management.oss.UnsupportedOperationException, IllegalStateException, ObjectNotFoundException
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "getCurrentResultReport", new Object[] {pmKey, format});

      if (pmKey == null)
         throw new IllegalArgumentException ("Key is null");

      // Looks up the live job rather than a clone, because the report comes from the running job
      // itself.
      OperationalStatusMonitorJob theJob = getJob (pmKey.getOperationalStatusMonitorPrimaryKey ());
      // Besides an unknown key, a job whose value has state 3 is refused with
      // IllegalStateException, and only a requested format of type 0 is accepted; the format's
      // other fields are not checked.
      if (theJob == null) 
         throw new ObjectNotFoundException ("Could not find monitor job");
      // state 3 = suspended
      if (theJob.getOperationalStatusMonitorValue ().getState () == 3)
         throw new IllegalStateException ("Monitor job is suspended");
      // only report type 0 is supported
      if (format.getType () != 0)
         throw new IllegalArgumentException ("Report format not supported");

      // get the data

      String oData = theJob.getCurrentResultReport ();
      // The job's report text is wrapped with a new default ReportFormatImpl, whatever type-0
      // format the caller passed.
      ReportDataImpl rep = new ReportDataImpl (oData, (new ReportFormatImpl ())); 

      // The info part has no URL and no expiration date, as the report is built from the job's
      // text on demand.
      ReportInfo info = new ReportInfoImpl ();
      info.setExpirationDate (null);
      info.setReportFormat (new ReportFormatImpl ());
      info.setURL (null);

      CurrentResultReportImpl result = new CurrentResultReportImpl (info, rep);

      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "getCurrentResultReport", result);

      return result;
   }
   
   
   /**
    * Generic entry point of the session interface; behaves exactly like
    * makeOperationalStatusMonitorValue, including IllegalArgumentException for unsupported names.
    */
   public ManagedEntityValue makeManagedEntityValue (String valueType)
      throws IllegalArgumentException
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "makeManagedEntityValue", valueType);
      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "makeManagedEntityValue", valueType);
      return makeOperationalStatusMonitorValue (valueType);
   }
   
   /**
    * Generic query entry point; returns the iterator from queryOperationalStatusMonitors, which is
    * assignable to ManagedEntityValueIterator.
    */
   public ManagedEntityValueIterator queryManagedEntities (QueryValue queryValue, String[] attrNames)
      throws IllegalArgumentException
   {
      logger.entering ("JmxJVTOperationalStatusMonitorSession", "queryManagedEntities", new Object[] {queryValue, attrNames});

      ManagedEntityValueIterator result = null;
      result = queryOperationalStatusMonitors (queryValue, attrNames);

      logger.exiting ("JmxJVTOperationalStatusMonitorSession", "queryManagedEntities", result);
      return result;
   }

   //////////////////////////////////////////////////////////////////////////
   // JMX stuff starts
   //////////////////////////////////////////////////////////////////////////
   
   /**
     * Returns the array of <code>NotificationInfo</code> for the notifications
     * broadcasted by this MBean.
     * @return the array of <code>NotificationInfo</code>.
     */
    public MBeanNotificationInfo[] getNotificationInfo ()
    {
      // The clone is shallow: callers cannot replace entries of the static array, but the
      // MBeanNotificationInfo objects are shared.
      return (MBeanNotificationInfo[]) NOTIFICATION_INFOS.clone ();
    }


    /**
     * Handles notifications event via this method. It's implementation of 
     * <code>NotificationListener</code>'s method. It will handle notifications 
     * sent by the observed jobs and send them forward to the registered
     * notification listeners
     *
     * @param ntfEvent incoming notification event.
     * @param handback context object given by the caller at the time when it 
     *                 registered to get the notifications.
     */
    public void handleNotification (Notification ntfEvent, Object handback)
    {
      // Every notification this MBean is registered to receive is re-broadcast unchanged, with its
      // own source, type and sequence number; the handback is not used.
      logger.finest ("JmxJVTOperationalStatusMonitorSession.handleNotification(): event of type " + ntfEvent.getType () +
                               " received from job with key " + ntfEvent.getSource ());
      sendNotification (ntfEvent);
    }



   /**
    * Replaces any entry already stored under the same key; like every other accessor of
    * monitorJobs it is synchronized on this instance.
    */
   public synchronized void putJob (String key, OperationalStatusMonitorJob job, boolean persistent)
   {
      OpStatusJobInfo jobInfo = new OpStatusJobInfo();
      jobInfo.job = job;
      jobInfo.persistent = persistent;
      monitorJobs.put(key, jobInfo);
   }
    
   
   /**
    * Returns null for an unknown key after a severe log entry; removal, suspend, resume and
    * getCurrentResultReport turn that null into ObjectNotFoundException.
    */
   public synchronized OperationalStatusMonitorJob getJob (String key)
   {
      OpStatusJobInfo jobInfo = (OpStatusJobInfo)monitorJobs.get (key);
      if (jobInfo == null)
      {
         logger.severe ("getJob: no job maching key: " + key);
         return null;
      }
      return jobInfo.job;
   }
 

   /**
    * Copies the jobs into a new Vector while holding the lock and returns its enumeration, so
    * callers iterate without locking while jobs are added or removed.
    */
   public synchronized Enumeration getJobs ()
   {
      Enumeration jobsEnum = monitorJobs.elements ();
      Vector jobs = new Vector();
      while (jobsEnum.hasMoreElements())
      {
            OpStatusJobInfo jI = (OpStatusJobInfo)jobsEnum.nextElement();
            jobs.add(jI.job);
      }
      
      return jobs.elements();
   }
 

   /**
    * Removing a key that is not present has no effect.
    */
   public synchronized void removeJob (String key)
   {
      monitorJobs.remove (key);
   }

 
   /**
    * Unknown keys are logged and answered false, so no store write follows for them.
    */
   public synchronized boolean isJobPersistent(String key)
   {
      OpStatusJobInfo jobInfo = (OpStatusJobInfo)monitorJobs.get (key);
      if (jobInfo == null)
      {
         logger.severe ("isJobPersistent: no job maching key: " + key);
         return false;
      }
      return jobInfo.persistent;
   }


   /**
    * Maps each of the nine read-only attribute names listed in getMBeanInfo to its getter; an
    * exception from a getter is wrapped in MBeanException, and an unrecognised name gives
    * AttributeNotFoundException.
    */
   public Object getAttribute(String attribute_name)
       throws AttributeNotFoundException, MBeanException, ReflectionException 
    {

        // Validate the input parameters
        // --------------------------------
        if (attribute_name == null) {
            // A null name becomes a RuntimeOperationsException wrapping IllegalArgumentException,
            // the JMX way of reporting a bad argument to a DynamicMBean.
            RuntimeOperationsException exc = new RuntimeOperationsException(
                new IllegalArgumentException("Attribute name cannot be null"), 
                "Cannot invoke a getter of " + className + " with null attribute name");
            throw exc;
        }

        // Check attribute_name is readable
        // --------------------------------        
        if (attribute_name.equals("CurrentReportFormat")) {
            {
                try{
                    return getCurrentReportFormat();
                } catch (Exception e) {
                    throw new MBeanException(e);
                }
            }
        } 
        if (attribute_name.equals("EventTypes")) {
            {
                try{
                    return getEventTypes();
                } catch (Exception e) {
                    throw new MBeanException(e);
                }
            }
        } 
        if (attribute_name.equals("ManagedEntityTypes")) {
            {
                try{
                    return getManagedEntityTypes();
                } catch (Exception e) {
                    throw new MBeanException(e);
                }
            }
        } 
        // This getter reads genericModel, so before preRegister it fails and the exception reaches
        // the caller wrapped in MBeanException.
        if (attribute_name.equals("ObservableObjectClasses")) {
            {
                try{
                    return getObservableObjectClasses();
                } catch (Exception e) {
                    throw new MBeanException(e);
                }
            }
        } 
        if (attribute_name.equals("QueryTypes")) {
            {
                try{
                    return getQueryTypes();
                } catch (Exception e) {
                    throw new MBeanException(e);
                }
            }
        } 
        if (attribute_name.equals("ReportFormats")) {
            {
                try{
                    return getReportFormats();
                } catch (Exception e) {
                    throw new MBeanException(e);
                }
            }
        } 
        if (attribute_name.equals("ReportModes")) {
            {
                try{
                    return getReportModes();
                } catch (Exception e) {
                    throw new MBeanException(e);
                }
            }
        } 
        if (attribute_name.equals("SupportedOptionalOperations")) {
            {
                try{
                    return getSupportedOptionalOperations();
                } catch (Exception e) {
                    throw new MBeanException(e);
                }
            }
        } 
        if (attribute_name.equals("Version")) {
            {
                try{
                    return getVersion();
                } catch (Exception e) {
                    throw new MBeanException(e);
                }
            }
        } 

        // If attribute_name has not been recognized 
        // -----------------------------------------------
        throw new AttributeNotFoundException("Cannot find " + attribute_name + " attribute in " + className);
        
    }

    
    /**
     * Every attribute is read-only, so any non-null attribute gets AttributeNotFoundException,
     * which is why setAttributes returns an empty list.
     */
    public void setAttribute(javax.management.Attribute attr)
        throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {

        // Validate the input parameters
        // --------------------------------
        if (attr == null) {
            RuntimeOperationsException exc = new RuntimeOperationsException(
                new IllegalArgumentException("Attribute cannot be null"), 
                "Cannot invoke a setter of " + className + " with null attribute");
            throw exc;
        }
        
        String attribute_name = attr.getName();
        
        // no attribute of this MBean is writable
        throw new AttributeNotFoundException("Attribute " + attribute_name + " not found in " + this.getClass().getName());
    }
       
    
    /**
     * Get the values of several attributes of the Dynamic MBean.
     * Attributes that cannot be read are left out of the result.
     */
    public AttributeList getAttributes(String[] attribute_names) {

        // Validate the input parameters
        // --------------------------------
        if (attribute_names == null) {
            // A null array is rejected; individual names that fail are logged and left out, so the
            // returned list can be shorter than the request, for example Version and Foo return
            // only Version.
            RuntimeOperationsException exc = new RuntimeOperationsException(
                new IllegalArgumentException("attributeNames[] cannot be null"), 
                "Cannot invoke a getter of " + className);
            throw exc;
        }
        
        // Get the values of each attribute
        // --------------------------------
        AttributeList list = new AttributeList(attribute_names.length);
        for (int i = 0; i < attribute_names.length; i++) {
            try {
                String attribute_name = attribute_names[i];
                Object attribute_value = getAttribute(attribute_name);
                list.add(new Attribute(attribute_name, attribute_value));
                
            } catch (Exception e) {
                logger.throwing(className, "getAttributes", e);
            }
        }    

        return list;
    }

    
    /**
       *  ----------------------------------
       * Set the values of several attributes of the Dynamic MBean.
       * ------------------
       */
    public AttributeList setAttributes (AttributeList list) {

        // Validate the input parameters
        // --------------------------------
        if (list == null) {
            RuntimeOperationsException exc = new RuntimeOperationsException(
                new IllegalArgumentException("AttributeList attributes cannot be null"), 
                "Cannot invoke a setter of " + className);
            throw exc;
        }
        
        // Set the values of each attribute
        // --------------------------------
        AttributeList result = new AttributeList();
        // An empty input list returns the empty result at once.
        if (list.size() == 0)
            return result;

        
        // Exceptions from setAttribute are swallowed, so an attribute that failed is simply absent
        // from the returned list.
        for (Iterator i = list.iterator(); i.hasNext();) {
            Attribute attr = (Attribute) i.next();
            try {
                setAttribute(attr);
                result.add(attr);
                
            } catch(Exception e) {
            }
        }

        return result;
    }

 
   /**
    * Invokes dynamically an operation on the management resource.
    * @param op_name name of operation to invoke
    * @param params operation input parameters
    * @param signature signature of the operation
    * @return the result of the method invocation
    */
    public Object invoke(String op_name, Object params[], String signature[]) 
        throws MBeanException, ReflectionException {

        // Check op_name is not null
        // --------------------------------
        if (op_name == null) {
            // Dispatch is by operation name only; the signature array is not consulted, and each
            // branch checks params for null and for the exact count before casting and calling the
            // matching method.
            RuntimeOperationsException exc = new RuntimeOperationsException(
                new IllegalArgumentException("Operation name cannot be null"), 
                "Cannot invoke a null operation in " + className);
            throw exc;
        }
        
        
        // Check op_name is operation defined in the dynamic MBean
        // --------------------------------
        if (op_name.equals("makeOperationalStatusMonitorValue")) {
            {
                // Validate parameters
                // --------------------------------
                if (params == null) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Parameters needed"), 
                        "Cannot invoke method " + op_name + 
                        "() without parameters in " + className);
                    throw exc;
                }
                
                if (params.length != 1) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Wrong number of parameters"), 
                        "Method " + op_name + 
                        " needs 1 parameter in " + className);
                    throw exc;
                }
                        
                // Call the method
                // -------------------------
                try{
                    // A parameter of the wrong type fails the cast inside the try and reaches the
                    // caller as MBeanException wrapping ClassCastException.
                    return makeOperationalStatusMonitorValue((java.lang.String) params[0] );
                }catch(Exception e) {
                    throw new MBeanException(e);
                }
            }
        }
        
        if (op_name.equals("getObservableObjects")) {
            {
                // Validate parameters
                // --------------------------------
                if (params == null) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Parameters needed"), 
                        "Cannot invoke method " + op_name + 
                        "() without parameters in " + className);
                    throw exc;
                }
                
                if (params.length != 2) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Wrong number of parameters"), 
                        "Method " + op_name + 
                        " needs 2 parameters in " + className);
                    throw exc;
                }
                        
                // Call the method
                // -------------------------
                try{
                    // The second parameter is cast to ObjectName, so a caller must pass an
                    // ObjectName object there.
                    return getObservableObjects((java.lang.String) params[0] , (javax.management.ObjectName) params[1]);
                }catch(Exception e) {
                    throw new MBeanException(e);
                }
            }
        }
        
        if (op_name.equals("getSupportedObservableObjects")) {
            {
                // Validate parameters
                // --------------------------------
                if (params == null) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Parameters needed"), 
                        "Cannot invoke method " + op_name + 
                        "() without parameters in " + className);
                    throw exc;
                }
                
                if (params.length != 1) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Wrong number of parameters"), 
                        "Method " + op_name + 
                        " needs 1 parameter in " + className);
                    throw exc;
                }
                        
                // Call the method
                // -------------------------
                try{
                    return getSupportedObservableObjects((javax.management.ObjectName[]) params[0] );
                }catch(Exception e) {
                    throw new MBeanException(e);
                }
            }
        }
        
        if (op_name.equals("getObservableAttributes")) {
            {
                // Validate parameters
                // --------------------------------
                if (params == null) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Parameters needed"), 
                        "Cannot invoke method " + op_name + 
                        "() without parameters in " + className);
                    throw exc;
                }
                
                if (params.length != 1) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Wrong number of parameters"), 
                        "Method " + op_name + 
                        " needs 1 parameter in " + className);
                    throw exc;
                }
                        
                // Call the method
                // -------------------------
                try{
                    return getObservableAttributes((java.lang.String) params[0] );
                }catch(Exception e) {
                    throw new MBeanException(e);
                }
            }
        }
        
        if (op_name.equals("getSupportedGranularities")) {
            {
                // Validate parameters
                // --------------------------------
                if (params == null) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Parameters needed"), 
                        "Cannot invoke method " + op_name + 
                        "() without parameters in " + className);
                    throw exc;
                }
                
                if (params.length != 1) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Wrong number of parameters"), 
                        "Method " + op_name + 
                        " needs 1 parameter in " + className);
                    throw exc;
                }
                        
                // Call the method
                // -------------------------
                try{
                    return getSupportedGranularities((com.sun.management.oss.pm.opstatus.OperationalStatusMonitorValue) params[0] );
                }catch(Exception e) {
                    throw new MBeanException(e);
                }
            }
        }
        
        if (op_name.equals("getOperationalStatusReportInfo")) {
            {
                // Validate parameters
                // --------------------------------
                if (params == null) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Parameters needed"), 
                        "Cannot invoke method " + op_name + 
                        "() without parameters in " + className);
                    throw exc;
                }
                
                if (params.length != 2) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Wrong number of parameters"), 
                        "Method " + op_name + 
                        " needs 2 parameters in " + className);
                    throw exc;
                }
                        
                // Call the method
                // -------------------------
                try{
                    return getOperationalStatusReportInfo((com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey) params[0] , (java.util.Calendar) params[1]);
                }catch(Exception e) {
                    throw new MBeanException(e);
                }
            }
        }
        
        if (op_name.equals("getOperationalStatusMonitorByKey")) {
            {
                // Validate parameters
                // --------------------------------
                if (params == null) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Parameters needed"), 
                        "Cannot invoke method " + op_name + 
                        "() without parameters in " + className);
                    throw exc;
                }
                
                if (params.length != 2) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Wrong number of parameters"), 
                        "Method " + op_name + 
                        " needs 2 parameters in " + className);
                    throw exc;
                }
                        
                // Call the method
                // -------------------------
                try{
                    return getOperationalStatusMonitorByKey((com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey) params[0] , (java.lang.String[]) params[1]);
                }catch(Exception e) {
                    throw new MBeanException(e);
                }
            }
        }
        
        if (op_name.equals("getOperationalStatusMonitorsByKeys")) {
            {
                // Validate parameters
                // --------------------------------
                if (params == null) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Parameters needed"), 
                        "Cannot invoke method " + op_name + 
                        "() without parameters in " + className);
                    throw exc;
                }
                
                if (params.length != 2) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Wrong number of parameters"), 
                        "Method " + op_name + 
                        " needs 2 parameters in " + className);
                    throw exc;
                }
                        
                // Call the method
                // -------------------------
                try{
                    return getOperationalStatusMonitorsByKeys((com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey[]) params[0] , (java.lang.String[]) params[1]);
                }catch(Exception e) {
                    throw new MBeanException(e);
                }
            }
        }
        
        if (op_name.equals("queryOperationalStatusMonitors")) {
            {
                // Validate parameters
                // --------------------------------
                if (params == null) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Parameters needed"), 
                        "Cannot invoke method " + op_name + 
                        "() without parameters in " + className);
                    throw exc;
                }
                
                if (params.length != 2) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Wrong number of parameters"), 
                        "Method " + op_name + 
                        " needs 2 parameters in " + className);
                    throw exc;
                }
                        
                // Call the method
                // -------------------------
                try{
                    return queryOperationalStatusMonitors((com.sun.management.oss.QueryValue) params[0] , (java.lang.String[]) params[1]);
                }catch(Exception e) {
                    throw new MBeanException(e);
                }
            }
        }
        
        if (op_name.equals("createOperationalStatusMonitorByValue")) {
            {
                // Validate parameters
                // --------------------------------
                if (params == null) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Parameters needed"), 
                        "Cannot invoke method " + op_name + 
                        "() without parameters in " + className);
                    throw exc;
                }
                
                if (params.length != 1) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Wrong number of parameters"), 
                        "Method " + op_name + 
                        " needs 1 parameter in " + className);
                    throw exc;
                }
                        
                // Call the method
                // -------------------------
                try{
                    // Goes through the public persistent variant; the nonPersistent branch below
                    // reaches the same private method with persistent false.
                    return createOperationalStatusMonitorByValue((com.sun.management.oss.pm.opstatus.OperationalStatusMonitorValue) params[0]);
                }catch(Exception e) {
                    throw new MBeanException(e);
                }
            }
        }
        
        if (op_name.equals("tryCreateOperationalStatusMonitorsByValues")) {
            {
                // Validate parameters
                // --------------------------------
                if (params == null) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Parameters needed"), 
                        "Cannot invoke method " + op_name + 
                        "() without parameters in " + className);
                    throw exc;
                }
                
                if (params.length != 1) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Wrong number of parameters"), 
                        "Method " + op_name + 
                        " needs 1 parameter in " + className);
                    throw exc;
                }
                        
                // Call the method
                // -------------------------
                try{
                    return tryCreateOperationalStatusMonitorsByValues((com.sun.management.oss.pm.opstatus.OperationalStatusMonitorValue[]) params[0]);
                }catch(Exception e) {
                    throw new MBeanException(e);
                }
            }
        }
        
        if (op_name.equals("removeOperationalStatusMonitorByKey")) {
            {
                // Validate parameters
                // --------------------------------
                if (params == null) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Parameters needed"), 
                        "Cannot invoke method " + op_name + 
                        "() without parameters in " + className);
                    throw exc;
                }
                
                if (params.length != 1) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Wrong number of parameters"), 
                        "Method " + op_name + 
                        " needs 1 parameter in " + className);
                    throw exc;
                }
                        
                // Call the method
                // -------------------------
                try{
                    removeOperationalStatusMonitorByKey((com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey) params[0]);
                    // Void operations return null to the MBean server.
                    return null;
                }catch(Exception e) {
                    throw new MBeanException(e);
                }
            }
        }
        
        if (op_name.equals("tryRemoveOperationalStatusMonitorsByKeys")) {
            {
                // Validate parameters
                // --------------------------------
                if (params == null) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Parameters needed"), 
                        "Cannot invoke method " + op_name + 
                        "() without parameters in " + className);
                    throw exc;
                }
                
                if (params.length != 1) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Wrong number of parameters"), 
                        "Method " + op_name + 
                        " needs 1 parameter in " + className);
                    throw exc;
                }
                        
                // Call the method
                // -------------------------
                try{
                    return tryRemoveOperationalStatusMonitorsByKeys((com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey[]) params[0]);
                }catch(Exception e) {
                    throw new MBeanException(e);
                }
            }
        }
        
        if (op_name.equals("suspendOperationalStatusMonitorByKey")) {
            {
                // Validate parameters
                // --------------------------------
                if (params == null) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Parameters needed"), 
                        "Cannot invoke method " + op_name + 
                        "() without parameters in " + className);
                    throw exc;
                }
                
                if (params.length != 1) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Wrong number of parameters"), 
                        "Method " + op_name + 
                        " needs 1 parameter in " + className);
                    throw exc;
                }
                        
                // Call the method
                // -------------------------
                try{
                    suspendOperationalStatusMonitorByKey((com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey) params[0]);
                    return null;
                }catch(Exception e) {
                    throw new MBeanException(e);
                }
            }
        }
        
        if (op_name.equals("trySuspendOperationalStatusMonitorsByKeys")) {
            {
                // Validate parameters
                // --------------------------------
                if (params == null) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Parameters needed"), 
                        "Cannot invoke method " + op_name + 
                        "() without parameters in " + className);
                    throw exc;
                }
                
                if (params.length != 1) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Wrong number of parameters"), 
                        "Method " + op_name + 
                        " needs 1 parameter in " + className);
                    throw exc;
                }
                        
                // Call the method
                // -------------------------
                try{
                    return trySuspendOperationalStatusMonitorsByKeys((com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey[]) params[0]);
                }catch(Exception e) {
                    throw new MBeanException(e);
                }
            }
        }
        
        if (op_name.equals("resumeOperationalStatusMonitorByKey")) {
            {
                // Validate parameters
                // --------------------------------
                if (params == null) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Parameters needed"), 
                        "Cannot invoke method " + op_name + 
                        "() without parameters in " + className);
                    throw exc;
                }
                
                if (params.length != 1) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Wrong number of parameters"), 
                        "Method " + op_name + 
                        " needs 1 parameter in " + className);
                    throw exc;
                }
                        
                // Call the method
                // -------------------------
                try{
                    resumeOperationalStatusMonitorByKey((com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey) params[0]);
                    return null;
                }catch(Exception e) {
                    throw new MBeanException(e);
                }
            }
        }
        
        if (op_name.equals("tryResumeOperationalStatusMonitorsByKeys")) {
            {
                // Validate parameters
                // --------------------------------
                if (params == null) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Parameters needed"), 
                        "Cannot invoke method " + op_name + 
                        "() without parameters in " + className);
                    throw exc;
                }
                
                if (params.length != 1) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Wrong number of parameters"), 
                        "Method " + op_name + 
                        " needs 1 parameter in " + className);
                    throw exc;
                }
                        
                // Call the method
                // -------------------------
                try{
                    return tryResumeOperationalStatusMonitorsByKeys((com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey[]) params[0]);
                }catch(Exception e) {
                    throw new MBeanException(e);
                }
            }
        }
        
        if (op_name.equals("getCurrentResultReport")) {
            {
                // Validate parameters
                // --------------------------------
                if (params == null) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Parameters needed"), 
                        "Cannot invoke method " + op_name + 
                        "() without parameters in " + className);
                    throw exc;
                }
                
                if (params.length != 2) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Wrong number of parameters"), 
                        "Method " + op_name + 
                        " needs 2 parameters in " + className);
                    throw exc;
                }
                        
                // Call the method
                // -------------------------
                try{
                    return getCurrentResultReport((com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey) params[0] , (com.sun.management.oss.pm.opstatus.ReportFormat) params[1]);
                }catch(Exception e) {
                    throw new MBeanException(e);
                }
            }
        }
        
        if (op_name.equals("getEventDescriptor")) {
            {
                // Validate parameters
                // --------------------------------
                if (params == null) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Parameters needed"), 
                        "Cannot invoke method " + op_name + 
                        "() without parameters in " + className);
                    throw exc;
                }
                
                if (params.length != 1) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Wrong number of parameters"), 
                        "Method " + op_name + 
                        " needs 1 parameter in " + className);
                    throw exc;
                }
                        
                // Call the method
                // -------------------------
                try{
                    return getEventDescriptor((java.lang.String) params[0]);
                }catch(Exception e) {
                    throw new MBeanException(e);
                }
            }
        }
        
        if (op_name.equals("makeManagedEntityValue")) {
            {
                // Validate parameters
                // --------------------------------
                if (params == null) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Parameters needed"), 
                        "Cannot invoke method " + op_name + 
                        "() without parameters in " + className);
                    throw exc;
                }
                
                if (params.length != 1) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Wrong number of parameters"), 
                        "Method " + op_name + 
                        " needs 1 parameter in " + className);
                    throw exc;
                }
                        
                // Call the method
                // -------------------------
                try{
                    return makeManagedEntityValue((java.lang.String) params[0]);
                }catch(Exception e) {
                    throw new MBeanException(e);
                }
            }
        }
        
        if (op_name.equals("makeQueryValue")) {
            {
                // Validate parameters
                // --------------------------------
                if (params == null) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Parameters needed"), 
                        "Cannot invoke method " + op_name + 
                        "() without parameters in " + className);
                    throw exc;
                }
                
                if (params.length != 1) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Wrong number of parameters"), 
                        "Method " + op_name + 
                        " needs 1 parameter in " + className);
                    throw exc;
                }
                        
                // Call the method
                // -------------------------
                try{
                    return makeQueryValue((java.lang.String) params[0]);
                }catch(Exception e) {
                    throw new MBeanException(e);
                }
            }
        }
        
        if (op_name.equals("queryManagedEntities")) {
            {
                // Validate parameters
                // --------------------------------
                if (params == null) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Parameters needed"), 
                        "Cannot invoke method " + op_name + 
                        "() without parameters in " + className);
                    throw exc;
                }
                
                if (params.length != 2) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Wrong number of parameters"), 
                        "Method " + op_name + 
                        " needs 2 parameters in " + className);
                    throw exc;
                }
                        
                // Call the method
                // -------------------------
                try{
                    return queryManagedEntities((com.sun.management.oss.QueryValue) params[0] , (java.lang.String[]) params[1]);
                }catch(Exception e) {
                    throw new MBeanException(e);
                }
            }
        }
        
        if (op_name.equals("nonPersistentCreateOperationalStatusMonitorByValue")) {
            {
                // Validate parameters
                // --------------------------------
                if (params == null) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Parameters needed"), 
                        "Cannot invoke method " + op_name + 
                        "() without parameters in " + className);
                    throw exc;
                }
                
                if (params.length != 1) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Wrong number of parameters"), 
                        "Method " + op_name + 
                        " needs 1 parameter in " + className);
                    throw exc;
                }
                        
                // Call the method
                // -------------------------
                try{
                    return nonPersistentCreateOperationalStatusMonitorByValue((com.sun.management.oss.pm.opstatus.OperationalStatusMonitorValue) params[0]);
                }catch(Exception e) {
                    throw new MBeanException(e);
                }
            }
        }
        
        if (op_name.equals("nonPersistentTryCreateOperationalStatusMonitorsByValues")) {
            {
                // Validate parameters
                // --------------------------------
                if (params == null) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Parameters needed"), 
                        "Cannot invoke method " + op_name + 
                        "() without parameters in " + className);
                    throw exc;
                }
                
                if (params.length != 1) {
                    RuntimeOperationsException exc = new RuntimeOperationsException(
                        new IllegalArgumentException("Wrong number of parameters"), 
                        "Method " + op_name + 
                        " needs 1 parameter in " + className);
                    throw exc;
                }
                        
                // Call the method
                // -------------------------
                try{
                    return nonPersistentTryCreateOperationalStatusMonitorsByValues((com.sun.management.oss.pm.opstatus.OperationalStatusMonitorValue[]) params[0]);
                }catch(Exception e) {
                    throw new MBeanException(e);
                }
            }
        }
        
        // The one operation without parameter checks; params and signature are ignored.
        if (op_name.equals("loadAndStartPersistentJobs")) {
            try{
                loadAndStartPersistentJobs();
                return null;
            }catch(Exception e) {
                throw new MBeanException(e);
            }
        }
        
        // -----------------------------------------------
        // If this method has not been triggered 
        // -----------------------------------------------
        throw new ReflectionException(new NoSuchMethodException(op_name), 
                                      "Cannot find the operation " + op_name + " in " + className);
    }

     
     
     /**
      * Get the mbean description
      * ----------------------------------
      * The MBeanInfo object contains a description of this session's
      * management interface (constructors, attributes, operations and
      * notifications). It is built once and cached.
      * ------------------ */
     public MBeanInfo getMBeanInfo() {
         // Cached in a static field, so once built the same MBeanInfo is returned by every
         // instance.
         if (mbeanInfo != null) return mbeanInfo;

         // Attributes name table
         // --------------------------------
         MBeanAttributeInfo[] attribute_info = { 
             new MBeanAttributeInfo("CurrentReportFormat", ReportFormat.class.getName(), "Returns the current measurement result format that the performance monitor agent use.", true, false, false),
             new MBeanAttributeInfo("EventTypes", String[].class.getName(), "Get the Event Type names supported by the JVT Session Bean", true, false, false),
             new MBeanAttributeInfo("ManagedEntityTypes", String[].class.getName(), "Get the Managed Entity types supported by a JVT Session Bean", true, false, false),
             new MBeanAttributeInfo("ObservableObjectClasses", ObservableObjectClassIterator.class.getName(), "Returns all supported observed object classes in the performance monitoring agent", true, false, false),
             new MBeanAttributeInfo("QueryTypes", String[].class.getName(), "Get the Query type names supported by a JVT Session Bean", true, false, false),
             new MBeanAttributeInfo("ReportFormats", ReportFormat[].class.getName(), "Returns the supported measurement result formats of the performance monitor agent", true, false, false),
             new MBeanAttributeInfo("ReportModes", int[].class.getName(), "Returns the supported report modes of the performance monitor agent", true, false, false),
             new MBeanAttributeInfo("SupportedOptionalOperations", String[].class.getName(), "Get the names of the optional operations supported by this JVT Session Bean", true, false, false),
             new MBeanAttributeInfo("Version", String[].class.getName(), "Retrieve information of the supported API versions", true, false, false)
                                                    };
 
         // Operations name table
         // --------------------------------
         MBeanOperationInfo[] operation_info = {
             new MBeanOperationInfo("createOperationalStatusMonitorByValue",
                                    "Creates a new measurement job.", new MBeanParameterInfo[] {
                                        // Declaration of parameters
                                        // --------------------------
                                        new MBeanParameterInfo("osValue", 
                                                               OperationalStatusMonitorValue.class.getName(), 
                                                               "The input parameters to create a measurement job")}, OperationalStatusMonitorKey.class.getName(), MBeanOperationInfo.ACTION),
                                       
                                    new MBeanOperationInfo("getCurrentResultReport",
                                                           "Generate a result report of the current measurement result values.", new MBeanParameterInfo[] {
                                                               // Declaration of parameters
                                                               // --------------------------
                                                               new MBeanParameterInfo("pmKey", OperationalStatusMonitorKey.class.getName(), "Primary key of the measurement job."),
                                                               new MBeanParameterInfo("format", ReportFormat.class.getName(), "Defines the report format of the current measurement values.")}, CurrentResultReport.class.getName(), MBeanOperationInfo.INFO),
                                       
                                    new MBeanOperationInfo("getEventDescriptor",
                                                           "Get the Event Descriptor associated with an event type name.", new MBeanParameterInfo[] {
                                                               // Declaration of parameters
                                                               // --------------------------
                                                               new MBeanParameterInfo("eventType", String.class.getName(), "Fully qualified name of the leaf node Event interface.")}, EventPropertyDescriptor.class.getName(), MBeanOperationInfo.INFO),
                                       
                                    new MBeanOperationInfo("getObservableAttributes",
                                                           "Returns all measurement attributes that can be monitored in the observable object class, in the performance monitoring agent.", new MBeanParameterInfo[] {
                                                               // Declaration of parameters
                                                               // --------------------------
                                                               new MBeanParameterInfo("observableObjectClassName", String.class.getName(), "The name of the observable object class.")}, PerformanceAttributeDescriptor[].class.getName(), MBeanOperationInfo.INFO),
                                       
                                    new MBeanOperationInfo("getObservableObjects", 
                                                           "Returns the supported observable object instances of the specific object class that are " +
                                                           "matching the specified JMX pattern in the performance monitoring agent.", new MBeanParameterInfo[] {
                                                               // Declaration of parameters
                                                               // --------------------------
                                                               new MBeanParameterInfo("observableObjectClassName", String.class.getName(), "The class name of the observable object instances to be found."),
                                                               new MBeanParameterInfo("base", String.class.getName(), "The distinguished name of the object where the search shall start from.")}, ObservableObjectIterator.class.getName(), MBeanOperationInfo.INFO),
                                       
                                    new MBeanOperationInfo("getOperationalStatusMonitorByKey",
                                                           "Gets the attribute values of a specific measurement job.", new MBeanParameterInfo[] {
                                                               // Declaration of parameters
                                                               // --------------------------
                                                               new MBeanParameterInfo("pmKey", OperationalStatusMonitorKey.class.getName(), "Primary key of the measurement job."),
                                                               new MBeanParameterInfo("attributes", String[].class.getName(), "A list of the attributes to be returned.")}, OperationalStatusMonitorValue.class.getName(), MBeanOperationInfo.INFO),
                                       
                                    new MBeanOperationInfo("getOperationalStatusMonitorsByKeys",
                                                           "Gets a list of attribute values of the specific measurement jobs.", new MBeanParameterInfo[] {
                                                               // Declaration of parameters
                                                               // --------------------------
                                                               new MBeanParameterInfo("pmKey", OperationalStatusMonitorKey[].class.getName(), "Primary keys of the measurement jobs."),
                                                               new MBeanParameterInfo("attributes", String[].class.getName(), "A list of the attributes to be returned.")}, OperationalStatusMonitorValueIterator.class.getName(), MBeanOperationInfo.INFO),
                                       
                                    new MBeanOperationInfo("getOperationalStatusReportInfo",
                                                           "Returns a list of available measurement result in the performance monitor agent.", new MBeanParameterInfo[] {
                                                               // Declaration of parameters
                                                               // --------------------------
                                                               new MBeanParameterInfo("pmKey", OperationalStatusMonitorKey.class.getName(), "The primary key of a measurement job, that shall be included in the reports."),
                                                               new MBeanParameterInfo("date", Calendar.class.getName(), "Specifies the minimum creation date for the reports.")}, ReportInfoIterator.class.getName(), MBeanOperationInfo.INFO),
                                       
                                    new MBeanOperationInfo("getSupportedGranularities",
                                                           "Returns the supported granularity periods for the provided definition of a measurement job.", new MBeanParameterInfo[] {
                                                               // Declaration of parameters
                                                               // --------------------------
                                                               new MBeanParameterInfo("osValue", OperationalStatusMonitorValue.class.getName(), "The attributes of the measurement job except the granularity period.")}, int[].class.getName(), MBeanOperationInfo.INFO),
                                       
                                    new MBeanOperationInfo("getSupportedObservableObjects",
                                                           "Checks a list of distinguished names if they are supported observable objects.", new MBeanParameterInfo[] {
                                                               // Declaration of parameters
                                                               // --------------------------
                                                               new MBeanParameterInfo("dnList", String[].class.getName(), "List of observable objects distinguished names.")}, String[].class.getName(), MBeanOperationInfo.INFO),
                                       
                                    new MBeanOperationInfo("makeManagedEntityValue",
                                                           "Create a Value Type object for a specific Managed Entity type." + 
                                                           " Not to be confused with the creation of a Managed Entity.", new MBeanParameterInfo[] {
                                                               // Declaration of parameters
                                                               // --------------------------
                                                               new MBeanParameterInfo("valueType", String.class.getName(), "Fully qualified name of the leaf managed entity value interface.")}, ManagedEntityValue.class.getName(), MBeanOperationInfo.INFO ),
                                       
                                   new MBeanOperationInfo("makeOperationalStatusMonitorValue",
                                                          "Creates a new value object for a measurement job.", new MBeanParameterInfo[] {
                                                              // Declaration of parameters
                                                              // --------------------------
                                                              new MBeanParameterInfo("value", String.class.getName(), "The name of one of the supported value types that are returned by " +
                                                                                     "getManagedEntityTypes().")}, OperationalStatusMonitorValue.class.getName(), MBeanOperationInfo.INFO),
                                       
                                    new MBeanOperationInfo("makeQueryValue",
                                                           "Create a Query Value Instance matching a Query type name.", new MBeanParameterInfo[] {
                                                               // Declaration of parameters
                                                               // --------------------------
                                                               new MBeanParameterInfo("type", String.class.getName(), "Fully qualified name of the leaf node QueryValue interface.")}, QueryValue.class.getName(), MBeanOperationInfo.INFO),
                                       
                                    new MBeanOperationInfo("queryManagedEntities",
                                                           "queryManagedEntities(): Query Multiple Managed Entities using a QueryValue.", new MBeanParameterInfo[] {
                                                               // Declaration of parameters
                                                               // --------------------------
                                                               new MBeanParameterInfo("query", QueryValue.class.getName(), "A QueryValue object representing the Query."),
                                                               new MBeanParameterInfo("attrNames", String[].class.getName(), "Representing the attribute names.")}, "ManagedEntityValueIterator", MBeanOperationInfo.ACTION),
                                       
                                   new MBeanOperationInfo("queryOperationalStatusMonitors",
                                                          "Queries for multiple measurement jobs using a query value instance.", new MBeanParameterInfo[] {
                                                              // Declaration of parameters
                                                              // --------------------------
                                                              new MBeanParameterInfo("query", QueryValue.class.getName(), "Search attributes with values to be match in each measurement job."),
                                                              new MBeanParameterInfo("attrNames", String[].class.getName(), "A list of the attributes to be returned.")}, OperationalStatusMonitorValueIterator.class.getName(), MBeanOperationInfo.INFO),
                                       
                                   new MBeanOperationInfo("removeOperationalStatusMonitorByKey",
                                                          "Remove measurement job.", new MBeanParameterInfo[] {
                                                              // Declaration of parameters
                                                              // --------------------------
                                                              new MBeanParameterInfo("pmKey", OperationalStatusMonitorKey.class.getName(), "Primary key of the measurement job to be removed.")}, void.class.getName(), MBeanOperationInfo.ACTION),
                                       
                                   new MBeanOperationInfo("resumeOperationalStatusMonitorByKey",
                                                          "Re-enables the measurement job to collect measurement data." , new MBeanParameterInfo[] {
                                                              // Declaration of parameters
                                                              // --------------------------
                                                              new MBeanParameterInfo("pmKey", OperationalStatusMonitorKey.class.getName(), "Primary key of the measurement job to be resumed.")}, void.class.getName(), MBeanOperationInfo.ACTION),
                                       
                                   new MBeanOperationInfo("suspendOperationalStatusMonitorByKey",
                                                          "Inhibits the measurement job from collection of measurement data.", new MBeanParameterInfo[] {
                                                              // Declaration of parameters
                                                              // --------------------------
                                                              new MBeanParameterInfo("pmKey", OperationalStatusMonitorKey.class.getName(), "Primary keys of the measurement job to be suspended.")}, void.class.getName(), MBeanOperationInfo.ACTION),
                                       
                                   new MBeanOperationInfo("tryCreateOperationalStatusMonitorsByValues",
                                                          "Try to create measurement jobs.", new MBeanParameterInfo[] {
                                                              // Declaration of parameters
                                                              // --------------------------
                                                              new MBeanParameterInfo("osValues", OperationalStatusMonitorValue[].class.getName(), "List of result information of the measurement jobs.")}, OperationalStatusMonitorKeyResult[].class.getName(), MBeanOperationInfo.ACTION),
                                       
                                   new MBeanOperationInfo("tryRemoveOperationalStatusMonitorsByKeys",
                                                          "Try to remove measurement jobs.", new MBeanParameterInfo[] {
                                                              // Declaration of parameters
                                                              // --------------------------
                                                              new MBeanParameterInfo("pmKeys", OperationalStatusMonitorKey[].class.getName(), "List of primary keys of the measurement jobs to delete.")}, OperationalStatusMonitorKeyResult[].class.getName(), MBeanOperationInfo.ACTION),
                                       
                                   new MBeanOperationInfo("tryResumeOperationalStatusMonitorsByKeys",
                                                          "Try to re-enables the measurement jobs to collect measurement data.", new MBeanParameterInfo[] {
                                                              // Declaration of parameters
                                                              // --------------------------
                                                              new MBeanParameterInfo("pmKeys", OperationalStatusMonitorKey[].class.getName(), "List of primary keys of the measurement jobs to be resumed.")}, OperationalStatusMonitorKeyResult[].class.getName(), MBeanOperationInfo.ACTION),
                                       
                                   new MBeanOperationInfo("trySuspendOperationalStatusMonitorsByKeys",
                                                          "Try to inhibit measurement jobs from collection of measurement data.", new MBeanParameterInfo[] {
                                                              // Declaration of parameters
                                                              // --------------------------
                                                              new MBeanParameterInfo("pmKeys", OperationalStatusMonitorKey[].class.getName(), "List of primary keys of the measurement jobs to be suspended.")}, OperationalStatusMonitorKeyResult[].class.getName(), MBeanOperationInfo.ACTION ),
                                       
                                   new MBeanOperationInfo("nonPersistentCreateOperationalStatusMonitorByValue",
                                                          "Creates a new non persistent measurement job.", new MBeanParameterInfo[] {
                                                              // Declaration of parameters
                                                              // --------------------------
                                                              new MBeanParameterInfo("osValue", OperationalStatusMonitorValue.class.getName(), "The input parameters to create a measurement job")}, OperationalStatusMonitorKey.class.getName(), MBeanOperationInfo.ACTION),
                                       
                                   new MBeanOperationInfo("nonPersistentTryCreateOperationalStatusMonitorsByValues",
                                                          "Try to create non persistent measurement jobs.", new MBeanParameterInfo[] {
                                                              // Declaration of parameters
                                                              // --------------------------
                                                              new MBeanParameterInfo("osValues", OperationalStatusMonitorValue[].class.getName(), "List of result information of the measurement jobs.")}, OperationalStatusMonitorKeyResult[].class.getName(), MBeanOperationInfo.ACTION),
                                       
                                   new MBeanOperationInfo("loadAndStartPersistentJobs", 
                                                          "loadAndStartPersistentJobs(): Load and start persistent jobs, if any.", null, "void", MBeanOperationInfo.ACTION)
                                                        };
                                                               
         // Constructor table
         // --------------------------------
         MBeanConstructorInfo[] constructor_info = {
            // Empty Constructor
            // --------------------------
            new MBeanConstructorInfo("JmxJVTOperationalStatusMonitorSession", 
                                     "Constructs a JmxJVTOperationalStatusMonitorSession object",
                                     new MBeanParameterInfo[0])
                                                         };
                                                         
         // Build the MbeanInfo object
         // --------------------------------
         mbeanInfo = new MBeanInfo(className,
                                   "Services exposed by the operational status factory",
                                   attribute_info, 
                                   constructor_info, 
                                   operation_info, 
                                   getNotificationInfo());
         // Each operation described here has a branch of the same name in invoke, and each
         // attribute a branch in getAttribute; keeping the two in step is needed for the
         // description to match what the MBean accepts.
         return mbeanInfo;
     }
   
   
/**
 * Called when the MBeanServer
 * has deregistered the MBean from the agent, or
 * if the preRegister method has thrown an exception.
 */
   public void postDeregister ()
   {
      // Stops each job with removeJob(false) and then releases this instance's share of the timer.
      logger.finest ("->JmxJVTOperationalStatusMonitorSession.postDeregister()");
   
      Enumeration e;

      // terminate the jobs, but don't delete any persistent job store
      e = getJobs ();
      // getJobs works on a copy, so the loop is unaffected by changes the jobs make to the table
      // while being removed.
      while (e.hasMoreElements ())
      {
         OperationalStatusMonitorJob job = (OperationalStatusMonitorJob)e.nextElement ();
         job.removeJob(false);
      }
      
      // With two registered sessions, the first deregistration leaves the count at 1 and the timer
      // running; the second brings it to 0 and cancels the timer.
      --referenceCount;
      // The last deregistered instance cancels the shared timer and clears it, so the next
      // instance creates a new one.
      if (referenceCount == 0)
      {
         // Timer.cancel stops future runs of the report task; a run already in progress is allowed
         // to finish.
         timer.cancel();
         // A cancelled Timer cannot schedule again, so clearing the field makes the next
         // constructor build a new ReportInformation and Timer.
         timer = null;
         logger.finest("Timer is canceled");
      }

      logger.finest ("<-JmxJVTOperationalStatusMonitorSession.postDeregister()");
   }

    /**
     * Called when the MBeanServer
     * has registered the MBean.
     */
    public void postRegister (Boolean registrationDone) 
    {
    }

    /**
     * Allows the MBean to perform any operations it needs before
     * being deregistered.
     */
    public void preDeregister () 
    {
    }

/**
 * Allows the MBean to perform any operations needed before
 * being registered in the MBean server.
 * @param server The MBean server in which the MBean will be registered.
 * @param objectName The object name of the MBean.
 * @return the name built from the configured domain
 */
    public ObjectName preRegister (MBeanServer server, ObjectName objectName)
            throws Exception {

        logger.entering ("JmxJVTOperationalStatusMonitorSession", "preRegister", objectName);
        // Stored first so that job creation and loadAndStartPersistentJobs can pass the server to
        // new jobs.
        this.mBeanServer = server;
        String modelGeneric = properties.getProperty ("mfwk.agent.cms.opstatus.default_model");
        String domain = properties.getProperty ("mfwk.agent.cms.opstatus.default_domain");
        ObjectName objName = null;
        Class classTmp = null;
        
        // Set the object name with a specific one
        try {
            // The name offered by the caller is ignored; the registered name is built from the
            // configured default domain, for example domain opstatus gives
            // opstatus:type=JmxJVTOperationalStatusMonitorSession.
            objName = new ObjectName(domain + ":" + "type=" + "JmxJVTOperationalStatusMonitorSession");
        } catch (Exception e) {
            logger.throwing (className, "preRegister", e);
            throw e;
        }
        
        //instanciate the model class
        try  {
            // The model class is named in the configuration and loaded by reflection; it needs an
            // accessible no-argument constructor and must implement OperationalStatusGenericModel,
            // otherwise preRegister throws and registration fails.
            classTmp = Class.forName(modelGeneric);
        } catch (Exception e) {
            logger.throwing (className, "preRegister", e);
            throw e;
        }
        // create new generic model
        try {
            genericModel = (OperationalStatusGenericModel) classTmp.newInstance ();
        } catch (Exception e) {
            logger.throwing (className, "preRegister", e);
            throw e;
        }
        // and hand it the mbean server

        try {
            // Hands the model the MBean server this session is registered in; an
            // IllegalArgumentException from it aborts registration.
            genericModel.setMBS (mBeanServer);
        } catch (IllegalArgumentException e) {
            logger.throwing (className, "preRegister", e);
            throw e;
        }
    
        // the application DN is <local address>:<object name>
        String localIpAddress = null;
        try {
            // If the local host cannot be resolved, the literal UNKNOWN_HOST takes its place, so
            // registration still completes with that host part.
            localIpAddress = InetAddress.getLocalHost ().getHostAddress ();
        } catch(UnknownHostException e) {
            // Server name alternative
            localIpAddress = "UNKNOWN_HOST";
        }
        // Writes the application DN into the static properties shared by all instances, so a later
        // registration overwrites it for every session; job creation copies it into each new key.
        properties.put ("mfwk.agent.cms.opstatus.application_dn", localIpAddress + ":" + objName.toString ());
        logger.exiting ("JmxJVTOperationalStatusMonitorSession", "preRegister");

        // The returned name, not the one passed in, is the name the MBean server registers.
        return objName;
    }

}
