/*
 * Runs a JMX dynamic MBean that creates, finds, queries, suspends, resumes and removes performance
 * monitor jobs. Each job is a PerformanceMonitorJob stored in a table under its String primary
 * key, together with a persistence flag. Creation checks the caller's value, fills in defaults,
 * builds a key, may store the value through Persistence, then registers, listens to and starts the
 * job. Read operations work on the list from getMeasurementJobsList and copy only the requested
 * attributes into fresh value objects. The static logger and properties must be assigned before
 * the constructor runs, and preRegister must run before any call that touches the data model or
 * the MBean server.
 */
package com.sun.management.oss.impl.factory.measurement;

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
import com.sun.management.oss.impl.job.measurement.PerformanceMonitorJob;
import com.sun.management.oss.impl.model.measurement.PerformanceGenericModel;
import com.sun.management.oss.impl.pm.measurement.CurrentResultReportImpl;
import com.sun.management.oss.impl.pm.measurement.PerformanceDataAvailableEventDescriptorImpl;
import com.sun.management.oss.impl.pm.measurement.PerformanceDataEventDescriptorImpl;
import com.sun.management.oss.impl.pm.measurement.PerformanceMonitorByClassesValueImpl;
import com.sun.management.oss.impl.pm.measurement.PerformanceMonitorByObjectsValueImpl;
import com.sun.management.oss.impl.pm.measurement.PerformanceMonitorKeyImpl;
import com.sun.management.oss.impl.pm.measurement.PerformanceMonitorKeyResultImpl;
import com.sun.management.oss.impl.pm.measurement.PerformanceMonitorValueImpl;
import com.sun.management.oss.impl.pm.measurement.PerformanceMonitorValueIteratorImpl;
import com.sun.management.oss.impl.pm.measurement.PmIRPEventPropertyDescriptorImpl;
import com.sun.management.oss.impl.pm.measurement.QueryByDNValueImpl;
import com.sun.management.oss.impl.pm.measurement.QueryPerformanceMonitorValueImpl;
import com.sun.management.oss.impl.pm.measurement.ReportDataImpl;
import com.sun.management.oss.impl.pm.measurement.ReportFormatImpl;
import com.sun.management.oss.impl.pm.measurement.ReportInfoImpl;
import com.sun.management.oss.impl.pm.measurement.ReportInfoIteratorImpl;
import com.sun.management.oss.impl.pm.measurement.ReportInformation;
import com.sun.management.oss.impl.tools.Persistence;
import com.sun.management.oss.pm.measurement.CurrentResultReport;
import com.sun.management.oss.pm.measurement.JVTPerformanceMonitorSession;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.measurement.PerformanceMonitorByClassesValue;
import com.sun.management.oss.pm.measurement.PerformanceMonitorByObjectsValue;
import com.sun.management.oss.pm.measurement.PerformanceMonitorKey;
import com.sun.management.oss.pm.measurement.PerformanceMonitorKeyResult;
import com.sun.management.oss.pm.measurement.PerformanceMonitorValue;
import com.sun.management.oss.pm.measurement.PerformanceMonitorValueIterator;
import com.sun.management.oss.pm.measurement.QueryByDNValue;
import com.sun.management.oss.pm.measurement.QueryPerformanceMonitorValue;
import com.sun.management.oss.pm.measurement.ReportFormat;
import com.sun.management.oss.pm.measurement.ReportInfo;
import com.sun.management.oss.pm.measurement.ReportInfoIterator;
import com.sun.management.oss.pm.util.ObservableObjectClassIterator;
import com.sun.management.oss.pm.util.ObservableObjectIterator;
import com.sun.management.oss.pm.util.Schedule;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Timer;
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
 * Acts as a JMX DynamicMBean whose attributes and operations are dispatched by name in
 * getAttribute and invoke. It extends NotificationBroadcasterSupport so sendNotification reaches
 * this MBean's listeners. It also implements NotificationListener so it can subscribe to each job
 * it starts and pass the job's notifications on.
 */
public class JmxJVTPerformanceMonitorSession extends NotificationBroadcasterSupport implements JVTPerformanceMonitorSession,DynamicMBean,MBeanRegistration,NotificationListener {
	/**
	 * Shared by every instance, and read on the first line of the constructor, so it must be
	 * assigned before any instance is created or construction fails with a NullPointerException.
	 */
	public static  Logger logger = null;
	/**
	 * Shared configuration for every instance and for the jobs it creates. correctProperties
	 * rewrites data_path and ftp_url in it, and preRegister adds application_dn to it.
	 */
	public static java.util.Properties properties = null;
	/**
	 * Stays null until preRegister creates it by reflection. Every query, creation and
	 * observable-object method dereferences it.
	 */
	private PerformanceGenericModel genericModel = null;
	/**
	 * One report index shared by all instances. It is built only when no timer exists, and it is
	 * handed to every job and read by getPerformanceReportInfo.
	 */
	private static ReportInformation reportInformation = null;
	/**
	 * Null means no instance has scheduled the report task yet. postDeregister cancels it and sets
	 * it back to null once the last registered instance is deregistered.
	 */
	private static Timer timer = null;
	/**
	 * Counts the instances built since the timer was created. The constructor adds one and
	 * postDeregister takes one away, and at zero the timer is cancelled.
	 */
	private static int referenceCount = 0;
	/**
	 * Set by preRegister and passed to every job and to the data model.
	 */
	private MBeanServer mBeanServer = null;
	/**
	 * Maps a String primary key to a PerfJobInfo that holds the job and its persistence flag. All
	 * reads and writes go through the synchronized helpers near the end of the class, except
	 * postDeregister, which enumerates it directly.
	 */
	private Hashtable monitorJobs = new Hashtable();

	/**
	 * Set from the mfwk.agent.cms.persistence.enable property in the constructor. When false, no
	 * job value is ever written or loaded.
	 */
	public boolean persistenceEnabled = false;
	/**
	 * Set by the constructor from mfwk.agent.cms.persistence.keepState, so the initializer value
	 * of true is always overwritten. It decides whether suspend and resume write the job's changed
	 * value back to storage.
	 */
	public boolean persistenceKeepState = true;
    /**
     * Sequence number for the notifications built in sendJobStateEvent. It goes up by one for each
     * notification sent.
     */
    private long sequenceNumber = 0;
    /**
     * Descriptors returned both in the MBeanInfo and by getNotificationInfo. The static block
     * fills both slots once, when the class loads.
     */
    private static MBeanNotificationInfo[]  notificationInfos=null;
    static { notificationInfos = new MBeanNotificationInfo [2];
    
    // These four types are the messageId values that the session passes to sendJobStateEvent for
    // job lifecycle changes.
    notificationInfos[0] = new MBeanNotificationInfo(
            new String[] { 
                          "ossj.measurement.job.created" , 
                          "ossj.measurement.job.suspended" , 
                          "ossj.measurement.job.resumed" , 
                          "ossj.measurement.job.removed"
                        }, 
            "javax.management.Notification", 
            "Notification that informs when a job is created, suspended, resumed or removed.") ;

    // The session never builds these report types itself. They reach its listeners only when
    // handleNotification passes on a notification received from a job.
    notificationInfos[1] = new MBeanNotificationInfo(
            new String[] {
                            "ossj.measurement.report.event" , 
                            "ossj.measurement.report.file"
                         }, 
            "javax.management.Notification", 
            "Notification that contains either byEvent or byFile XML report in the user data field.") ;
    }  
	/**
	 * The runtime class name, so a subclass reports its own name. It is used in the MBeanInfo and
	 * in every JMX error message.
	 */
	private String              dClassName   = this.getClass().getName();
	private String              dDescription = "Factory for performance jobs.";
	private MBeanConstructorInfo [] dConstructors= new MBeanConstructorInfo[1];
	/**
	 * Sized for exactly the nine attributes that bddInfoBuild fills at indexes 0 to 8. Adding an
	 * attribute means growing this array and adding a matching branch in getAttribute.
	 */
	private MBeanAttributeInfo   [] dAttributes  = new MBeanAttributeInfo[9];
	/**
	 * Sized for the 25 operations that bddInfoBuild fills at indexes 0 to 24. An unfilled slot
	 * would be left as null inside the MBeanInfo.
	 */
	private MBeanOperationInfo   [] dOperations  = new MBeanOperationInfo[25];
	/**
	 * Built once by bddInfoBuild in the constructor and returned unchanged by getMBeanInfo.
	 */
	private MBeanInfo           dMBeanInfo   = null;


	/**
	 * correctProperties must run before ReportInformation is built, because the report index is
	 * given the corrected data_path, which ends in a separator. The timer block runs only for the
	 * first instance, or the first one after the timer has been cancelled.
	 */
	public JmxJVTPerformanceMonitorSession()  {
		logger.entering("JmxJVTPerformanceMonitorSession","JmxJVTPerformanceMonitorSession");
        correctProperties(properties);
		bddInfoBuild();

		//------------------- Declare the report information -----------------------//
		if(timer == null) {
		// Only the instance that finds no timer builds the report index. Later instances reuse the
		// same static object.
		reportInformation = new ReportInformation(properties.getProperty("mfwk.agent.cms.measurement.data_path"));

		//------------------- Run the report information task every 30 minutes -----------------------//
		timer = new Timer();
		// 1000 * 60 * 30 = 1,800,000 ms between runs. The start delay of 0 makes the first run
		// happen at once.
		long period = 1000 * 60 * 30; 
		timer.schedule(reportInformation,0,period);
		}
		// Counted even when this instance did not create the timer, because every instance shares
		// it and postDeregister uncounts each one.
		referenceCount++;

		// Only the text "true", in any letter case, enables persistence. A missing property or any
		// other value leaves it off.
		String persistenceEn = properties.getProperty("mfwk.agent.cms.persistence.enable");
		if( persistenceEn!=null && persistenceEn.compareToIgnoreCase("true")==0)
			persistenceEnabled = true;
		else
			persistenceEnabled = false;
			
		// Same rule as above: only a case-insensitive "true" keeps state, so a missing property
		// turns keepState off even though the field starts as true.
		String keepState = properties.getProperty("mfwk.agent.cms.persistence.keepState");
		if( keepState!=null && keepState.compareToIgnoreCase("true")==0)
			persistenceKeepState = true;
		else
			persistenceKeepState = false;
			
        logger.exiting("JmxJVTPerformanceMonitorSession","JmxJVTPerformanceMonitorSession");
    }


    /**
     * Reached only through the loadAndStartPersistentJobs operation in invoke, never from the
     * constructor. It needs preRegister to have set genericModel and mBeanServer first, because
     * both are passed into each job. Loaded values skip every check that
     * createPerformanceMonitorByValue applies, so a stored schedule whose start time has already
     * passed is started as it is.
     */
    public void loadAndStartPersistentJobs() {
        logger.entering("JmxJVTPerformanceMonitorSession","loadAndStartPersistentJobs");
        if( persistenceEnabled ) {

            String persistencePath = properties.getProperty("mfwk.agent.cms.measurement.persistence_path");
            PerformanceMonitorValue pmValue;

            ManagedEntityValue[] entityValues;
            // The loop below reads the length of the result, so the loader must return an array,
            // possibly empty, rather than null.
            entityValues = Persistence.loadManagedEntities(logger, persistencePath );

            for( int i = 0; i < entityValues.length ; i++ ) {

                // A stored entity that is not a PerformanceMonitorValue is skipped with a warning
                // instead of stopping the whole load.
                try {
                    pmValue = (PerformanceMonitorValue)(entityValues[i]);
                } catch(ClassCastException cce) {
                    logger.warning("loadAndStartPersistentJobs: could not cast an entity value into PerformanceMonitorValue");
                    continue;
                }
        
  				// The job is built from the stored value as it is: its key, name and state are not
  				// regenerated or checked against other jobs.
  				PerformanceMonitorJob pmJob = new PerformanceMonitorJob(this,pmValue,reportInformation,genericModel, mBeanServer, properties);
                
                // The job table is keyed by the String primary key.
                String key = ( String)(pmValue.getPerformanceMonitorKey().getPerformanceMonitorPrimaryKey());
                // Registered with persistent set to true, so later suspend and resume calls
                // rewrite its stored value whenever keepState is on. The value is not stored again
                // here.
                this.putJob(key, pmJob, true);
                // The session subscribes before begin, so any notification the job sends while
                // starting is already passed on to this MBean's listeners.
                pmJob.addNotificationListener(this,null,null);
                pmJob.begin();
                // One created notification per loaded job, with the primary key as user data, just
                // as a normal creation sends.
                this.sendJobStateEvent("ossj.measurement.job.created", key); 
   
            }
        }
    }


 //========================================================================================/   
	private void correctProperties(Properties props) {
      // Makes sure data_path ends with File.separatorChar and ftp_url ends with '/'. Both properties must be
      // present, or lastIndexOf is called on null. The changes go into the static properties;
      // props is only logged.
      logger.entering("JmxJVTPerformanceMonitorSession","correctProperties", props);
        String dirPath 		= JmxJVTPerformanceMonitorSession.properties.getProperty("mfwk.agent.cms.measurement.data_path");
        String remoteUrl 	= JmxJVTPerformanceMonitorSession.properties.getProperty("mfwk.agent.cms.measurement.ftp_url");
        
		// Trace on a platform whose separator is '/': "data" has no separator (-1), so it becomes
		// "data/". "a/b" has its last '/' at 1, not at length-1 = 2, so it becomes "a/b/". "a/b/"
		// is left unchanged.
		int index1 = dirPath.lastIndexOf( File.separatorChar );
		if( index1 == -1 ) {
			// There was no separator character
			String newPath = dirPath + File.separator;
			JmxJVTPerformanceMonitorSession.properties.setProperty("mfwk.agent.cms.measurement.data_path",newPath);
			
		} else if( index1 > -1 && index1 != dirPath.length() - 1 ) {
			// The index of the last separator character was not the last character of the string
			// Therefore we have to change the path
			String newPath = dirPath + File.separator;
			JmxJVTPerformanceMonitorSession.properties.setProperty("mfwk.agent.cms.measurement.data_path",newPath);
		}
		
		// The URL is checked with the URL path separator '/', whatever the platform file
		// separator is.
		int index2 = remoteUrl.lastIndexOf( '/' );
		// Trace: "x" has no '/' and becomes "x/". "x/y" has its last '/' at 1, not at 2, and
		// becomes "x/y/". A value that already ends in '/' is kept as it is.
		if( index2 == -1 ) {
			// There was no separator character
			String newPath = remoteUrl + "/";
			JmxJVTPerformanceMonitorSession.properties.setProperty("mfwk.agent.cms.measurement.ftp_url",newPath);
			
		} else if( index2 > -1 && index2 != remoteUrl.length() - 1 ) {
			// The index of the last separator character was not the last character of the string
			// Therefore we have to change the path
			String newPath = remoteUrl + "/";
			JmxJVTPerformanceMonitorSession.properties.setProperty("mfwk.agent.cms.measurement.ftp_url",newPath);
		}		
		logger.exiting("JmxJVTPerformanceMonitorSession","correctProperties");
	}
	
	/**
	 * Builds a new array on each call, so a caller may change it without affecting later calls.
	 * These two names are the only ones getEventDescriptor accepts.
	 */
	public java.lang.String[] getEventTypes() {
		logger.entering("JmxJVTPerformanceMonitorSession","getEventTypes") ;

		String[] names = new String[2];
		names[0] = new String("PerformanceDataAvailableEvent");
		names[1] = new String("PerformanceDataEvent");

		logger.exiting("JmxJVTPerformanceMonitorSession","getEventTypes",names);
		return names;
	}
	
	/**
	 * makePerformanceMonitorValue validates its type argument against this list, so a name added
	 * here also needs a branch there.
	 */
	public java.lang.String[] getManagedEntityTypes() {
		logger.entering("JmxJVTPerformanceMonitorSession","getManagedEntityTypes");

		String[] res={	"PerformanceMonitorByObjectsValue", 
				"PerformanceMonitorByClassesValue"
						};

		logger.exiting("JmxJVTPerformanceMonitorSession","getManagedEntityTypes",res);
		return res;
	}	
	
	/**
	 * Returned as the read-only Version attribute. It is a one-element array.
	 */
	public java.lang.String[] getVersion() {
		logger.entering("JmxJVTPerformanceMonitorSession","getVersion");

		String[] res ={ 	"OSS Through Java Initiative," +
				" Quality of Service Reference Implementation port on JMX, Version: OSS QoS API v1.0"
						};

		logger.exiting("JmxJVTPerformanceMonitorSession","getVersion",res);
		return res;
	}
	
	/**
	 * Exposed as the SupportedOptionalOperations attribute. The list is fixed and does not depend
	 * on the data model or on any job.
	 */
	public java.lang.String[] getSupportedOptionalOperations() {
		logger.entering("JmxJVTPerformanceMonitorSession","getSupportedOptionalOperations");

		String[] res={
				new String("getCurrentResultReport"),
				new String("resumePerformanceMonitorByKey"),
				new String("suspendPerformanceMonitorByKey"),
				new String("tryCreatePerformanceMonitorsByValues"),
				new String("tryRemovePerformanceMonitorsByKeys"),
				new String("tryResumePerformanceMonitorsByKeys"),
				new String("trySuspendPerformanceMonitorsByKeys")
						};

		logger.exiting("JmxJVTPerformanceMonitorSession","getSupportedOptionalOperations",res);
		return res;
	}
	
	/**
	 * Matching is exact and case-sensitive against the two names from getEventTypes. Any other
	 * name throws IllegalArgumentException, and a null name throws NullPointerException from
	 * compareTo.
	 */
	public EventPropertyDescriptor getEventDescriptor(java.lang.String eventType) throws java.lang.IllegalArgumentException {
		logger.entering("JmxJVTPerformanceMonitorSession","getEventDescriptor", eventType);

		PmIRPEventPropertyDescriptorImpl desc = null;
		if(eventType.compareTo("PerformanceDataAvailableEvent")==0)
			desc= new PerformanceDataAvailableEventDescriptorImpl();
		if(eventType.compareTo("PerformanceDataEvent")==0)
			desc= new PerformanceDataEventDescriptorImpl();

		if (desc == null)
			throw new IllegalArgumentException();
		else {
			logger.exiting("JmxJVTPerformanceMonitorSession","getEventDescriptor",desc);
			return desc;
		}

	}
	
	/**
	 * queryPerformanceMonitors checks the name of a query's first interface against this array, so
	 * an incoming query value is accepted only when that name is one of these two constants.
	 */
	public java.lang.String[] getQueryTypes() {
		logger.entering("JmxJVTPerformanceMonitorSession","getQueryTypes");

		String[] res={QueryPerformanceMonitorValue.QUERY_TYPE,
				QueryByDNValue.QUERY_TYPE
	 	};

		logger.exiting("JmxJVTPerformanceMonitorSession","getQueryTypes",res);
		return res;
	}
	
	/**
	 * QueryByDNValueImpl can be stored in the QueryPerformanceMonitorValueImpl variable, so a
	 * by-DN query is also a performance-monitor query. That is why queryPerformanceMonitors can
	 * cast both kinds to QueryPerformanceMonitorValue.
	 */
	public com.sun.management.oss.QueryValue makeQueryValue(java.lang.String type) throws java.lang.IllegalArgumentException {
		logger.entering("JmxJVTPerformanceMonitorSession","makeQueryValue", type);

		QueryPerformanceMonitorValueImpl queryValue = null;

		if(type.compareTo(QueryPerformanceMonitorValue.QUERY_TYPE)==0)
			queryValue = new QueryPerformanceMonitorValueImpl();
		if(type.compareTo(QueryByDNValue.QUERY_TYPE)==0)
			queryValue = new QueryByDNValueImpl();

		if (queryValue == null)
			throw new IllegalArgumentException();
		else {
			logger.exiting("JmxJVTPerformanceMonitorSession","makeQueryValue",queryValue);
			return queryValue;
		}
	}

	
	/**
	 * A single default format. createPerformanceMonitorByValue compares a caller's format field by
	 * field against this list, so only a format equal to the default in all five fields is
	 * accepted.
	 */
	public ReportFormat[] getReportFormats(){

		logger.entering("JmxJVTPerformanceMonitorSession","getReportFormats");

		ReportFormatImpl report= new ReportFormatImpl();
		ReportFormat[] reportFormats= {report};

		logger.exiting("JmxJVTPerformanceMonitorSession","getReportFormats",reportFormats);
		return reportFormats;
	}
	
	/**
	 * The key must name a registered job that is not in state 3, and the format must be non-null
	 * with type 0. The report body is the job's current XML wrapped as report data, and its info
	 * carries no URL and no expiration date.
	 */
	public CurrentResultReport getCurrentResultReport(com.sun.management.oss.pm.measurement.PerformanceMonitorKey key,com.sun.management.oss.pm.measurement.ReportFormat format) throws java.lang.IllegalArgumentException,com.sun.management.oss.UnsupportedOperationException,java.lang.IllegalStateException,com.sun.management.oss.ObjectNotFoundException {
		logger.entering("JmxJVTPerformanceMonitorSession","getCurrentResultReport",new Object[]{key,format});

		if (key==null)
			throw new IllegalArgumentException("Key is null");
		
		// getJob logs a severe message and returns null for an unknown key, and that null becomes
		// the ObjectNotFoundException below.
		PerformanceMonitorJob pmJob = this.getJob(key.getPerformanceMonitorPrimaryKey());

		if (pmJob == null)
			throw new ObjectNotFoundException("Could not find monitor job");

		PerformanceMonitorValue pmValue = pmJob.getPerformanceMonitorValue();

		// State 3 is rejected here because the job is suspended, per the message. Any other state
		// may produce a report.
		if (pmValue.getState()==3)
			throw new IllegalStateException("Monitor job is suspended");

		// Only report format type 0 is supported
		if(format.getType()!=0)
			throw new IllegalArgumentException("Reportformat not supported");

		String strXml;
		strXml=pmJob.getCurrentResultReport();

		// The XML string is produced by the job, and this method does not change it.
		ReportDataImpl reportData = new ReportDataImpl(strXml, new ReportFormatImpl());

		// This local variable hides the static reportInformation field. It is a fresh
		// ReportInfoImpl, not the shared report index.
		ReportInfo reportInformation = new ReportInfoImpl();


		reportInformation.setExpirationDate(null);
		reportInformation.setReportFormat(new ReportFormatImpl());
		reportInformation.setURL(null);

		CurrentResultReportImpl report= new CurrentResultReportImpl(reportInformation,reportData);

		logger.exiting("JmxJVTPerformanceMonitorSession","getCurrentResultReport",report);

		return report;

	}
		
	/**
	 * A new default format on each call. createPerformanceMonitorByValue stores it in a job value
	 * that has no reportFormat.
	 */
	public com.sun.management.oss.pm.measurement.ReportFormat getCurrentReportFormat() {
		logger.entering("JmxJVTPerformanceMonitorSession","getCurrentReportFormat");

		ReportFormatImpl currentRF= new ReportFormatImpl();

		logger.exiting("JmxJVTPerformanceMonitorSession","getCurrentReportFormat",currentRF);
		return currentRF;
	}
		
	/**
	 * createPerformanceMonitorByValue accepts reportByEvent and reportByFile only if each is 0 or
	 * one of these values. It also requires reportByEvent to be 1 or reportByFile to be 3.
	 */
	public int[] getReportModes() {
		logger.entering("JmxJVTPerformanceMonitorSession","getReportModes");

		int [] modes={1, 3};

		logger.exiting("JmxJVTPerformanceMonitorSession","getReportModes",modes);
		return modes;
	}

	/**
	 * Delegates to the data model. Before preRegister has run, genericModel is null and this call
	 * fails.
	 */
	public com.sun.management.oss.pm.util.ObservableObjectClassIterator getObservableObjectClasses() {

		logger.entering("JmxJVTPerformanceMonitorSession","getObservableObjectClasses");

		ObservableObjectClassIterator iterator = genericModel.getObservableObjectClasses();

		logger.exiting("JmxJVTPerformanceMonitorSession","getObservableObjectClasses",iterator);

		return iterator;


	}
	
	/**
	 * The base must be an ObjectName pattern. For example, "d:*" passes and "d:type=x" is
	 * rejected, as is a null or empty class name. Other format checks are left to the model.
	 */
	public com.sun.management.oss.pm.util.ObservableObjectIterator getObservableObjects(java.lang.String observableObjectClassName,javax.management.ObjectName base) throws java.lang.IllegalArgumentException {

		logger.entering("JmxJVTPerformanceMonitorSession","getObservableObjects", new Object[]{observableObjectClassName, base});
		// OUR NON EXHAUSTIVE FORMAT-CHECK
		if(observableObjectClassName==null || observableObjectClassName.length()==0 || base==null || !base.isPattern()){
			IllegalArgumentException iae= new IllegalArgumentException("Wrong class or JMX pattern");
			throw iae;
		}


		ObservableObjectIterator iterator = genericModel.getObservableObjects(observableObjectClassName,base);

		logger.exiting("JmxJVTPerformanceMonitorSession","getObservableObjects", iterator);

		return iterator;
	}
		
	/**
	 * Passes the array straight to the model, with no null or format check here.
	 */
	public javax.management.ObjectName[] getSupportedObservableObjects(javax.management.ObjectName[] instances) {

		logger.entering("JmxJVTPerformanceMonitorSession","getSupportedObservableObjects", instances);

		ObjectName[] objects = genericModel.getSupportedObservableObjects(instances);

		logger.exiting("JmxJVTPerformanceMonitorSession","getSupportedObservableObjects", objects);

		return objects;
	}
	
	/**
	 * No argument check here: validating the class name is left entirely to the model.
	 */
	public com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor[] getObservableAttributes(java.lang.String observableObjectClassName) throws java.lang.IllegalArgumentException {

		logger.entering("JmxJVTPerformanceMonitorSession","getObservableAttributes", observableObjectClassName);

		PerformanceAttributeDescriptor[] desc = genericModel.getObservableAttributes(observableObjectClassName);

		logger.exiting("<-JmxJVTPerformanceMonitorSession","getObservableAttributes", desc);

		return desc;
	}
	
	/**
	 * After the null and type checks, the model is asked for a fixed class name, so any supported
	 * value type gets the same array whatever it contains.
	 */
	public int[] getSupportedGranularities(com.sun.management.oss.pm.measurement.PerformanceMonitorValue pmValue) throws java.lang.IllegalArgumentException {
		logger.entering("JmxJVTPerformanceMonitorSession","getSupportedGranularities", pmValue);

		if(pmValue==null)
			throw new IllegalArgumentException();
		
		if (!(pmValue instanceof PerformanceMonitorByObjectsValue) && !(pmValue instanceof PerformanceMonitorByClassesValue))
			throw new IllegalArgumentException("Not supported value type.");

		logger.exiting("JmxJVTPerformanceMonitorSession","getSupportedGranularities");

		return this.genericModel.getSupportedGranularities("FOOCLASS");
	}
		
	/**
	 * A null key returns every known report, and a key with a null primary key is rejected. When
	 * the report index has nothing for the key (null), ObjectNotFoundException is thrown. A
	 * non-null date then keeps only the reports that are not older than that date.
	 */
	public com.sun.management.oss.pm.measurement.ReportInfoIterator getPerformanceReportInfo(com.sun.management.oss.pm.measurement.PerformanceMonitorKey pmKey,java.util.Calendar date) throws java.lang.IllegalArgumentException,com.sun.management.oss.ObjectNotFoundException {
		logger.entering("JmxJVTPerformanceMonitorSession","getPerformanceReportInfo", new Object[]{pmKey,date});

		ReportInfoIteratorImpl reportInfoI=null;
		Vector  reportInfos = null;
		if(pmKey==null) {
			reportInfos = reportInformation.getAllReportInfos();
		} else {
		    if(pmKey.getPerformanceMonitorPrimaryKey() == null) {
		        logger.severe("--JmxJVTPerformanceMonitorSession getPerformanceReportInfo null primaryKey for key ["+pmKey+"]");
		        throw new IllegalArgumentException("null primary key");
		    } else {
		        reportInfos = reportInformation.getReportInfos(pmKey);
		    }
		}
		if(reportInfos == null ) {
		    logger.severe("--JmxJVTPerformanceMonitorSession getPerformanceReportInfo reportInfos == null for key ["+pmKey+"]");
		    throw new ObjectNotFoundException();
		}
		logger.finest("--JmxJVTPerformanceMonitorSession getPerformanceReportInfo found "+reportInfos.size()+" report Infos");
		
		Vector result = new Vector(10,10);
		
		if(date != null) {
		    Enumeration elements = reportInfos.elements();
			while(elements.hasMoreElements()) {
		        ReportInfo reportInfo = ((ReportInfo)(elements.nextElement()));
                // The report date comes from the URL's file name. The text between the last '/'
                // and the last '.' is taken, its first character is dropped, and the next 15
                // characters are parsed with the pattern yyyyMMdd.HHmmss, which is also 15
                // characters long.
                String fileName = reportInfo.getURL().getFile();
                fileName = fileName.substring(fileName.lastIndexOf('/')+1,fileName.lastIndexOf('.'));
                fileName = fileName.substring(1,16);
                Date d = date.getTime();
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd.HHmmss");
                // When that text does not parse, parse with a ParsePosition returns null, so the
                // before call on the next line throws.
                Date pmDate = format.parse(fileName,new ParsePosition(0));
                // A report whose date equals the requested date is kept, because only strictly
                // earlier dates are dropped.
                if(!pmDate.before(d)) {
                    result.add(reportInfo);
                }
		    }
		    reportInfos = result;
		}
		
		ReportInfoImpl[] reportInfo = null;
		ReportInfo[] reportInfoArray = null;
		
		// The array type is ReportInfoImpl[], so every entry the report index returns must be a
		// ReportInfoImpl, or toArray throws ArrayStoreException.
		reportInfo = (ReportInfoImpl[])reportInfos.toArray(new ReportInfoImpl[reportInfos.size()]);
		reportInfoArray = (ReportInfo[])reportInfo;

		reportInfoI=new ReportInfoIteratorImpl(reportInfoArray);

		logger.exiting("JmxJVTPerformanceMonitorSession","getPerformanceReportInfo", reportInfoI);

		return (ReportInfoIterator)reportInfoI;
	}


	/**
	 * Returns false for an unknown key, and logs a severe message. suspend and resume use it to
	 * decide whether to write a job's value back to storage.
	 */
	public synchronized boolean isJobPersistent(String key) {
		PerfJobInfo jobInfo = (PerfJobInfo)(monitorJobs.get(key));
		if(jobInfo == null) {
			logger.severe("isJobPersistent: no job maching key: "+key);
			return false;
		}
		return jobInfo.persistent;
	}
	
	/**
	 * Scans the values from getMeasurementJobsList for a matching primary key and copies the
	 * requested attributes into a fresh value of the same kind. Unknown attribute names are
	 * ignored, but a name that belongs only to the other kind of value throws
	 * IllegalArgumentException. The key is checked before the attribute list, so an unknown key
	 * gives ObjectNotFoundException even if the attributes are null.
	 */
	public PerformanceMonitorValue getPerformanceMonitorByKey(PerformanceMonitorKey pmKey, String[] attributes) throws ObjectNotFoundException,IllegalArgumentException
	{
		logger.entering("JmxJVTPerformanceMonitorSession","getPerformanceMonitorByKey", new Object[]{pmKey, attributes});
		PerformanceMonitorValue value=null;
		PerformanceMonitorValue valueFull= null;

		PerformanceMonitorValue[] monitorValuesList = getMeasurementJobsList();

		if (pmKey == null)
			throw new IllegalArgumentException("pmKey should not be null");
		else  if (pmKey.getPerformanceMonitorPrimaryKey()==null)
			throw new IllegalArgumentException("primaryKey of pmKey should not be null");

		// The loop does not stop at a match, so if two jobs shared a primary key the last one
		// would win. putJob keys the table by primary key, so at most one job can match.
		for(int i=0; i<monitorValuesList.length;i++) {

			if(pmKey.getPerformanceMonitorPrimaryKey().compareTo(monitorValuesList[i].getPerformanceMonitorKey().getPerformanceMonitorPrimaryKey())==0){
				value = monitorValuesList[i];
			}
		}
		if(value==null)
			throw new ObjectNotFoundException();
		else{
			if (attributes==null)
				throw new IllegalArgumentException();
			else{
			for(int i=0; i<attributes.length;i++){
				if(attributes[i]==null)
					throw new IllegalArgumentException("attribute list contains null value");
			}
			if(value instanceof PerformanceMonitorByClassesValue)
				valueFull= new PerformanceMonitorByClassesValueImpl();
			if(value instanceof PerformanceMonitorByObjectsValue)
				valueFull= new PerformanceMonitorByObjectsValueImpl();

			// An empty list means every attribute of the value's own kind. That is 12 names for a
			// by-classes value and 11 names for a by-objects value.
			if (attributes.length==0){

				if(valueFull instanceof PerformanceMonitorByClassesValue)
					attributes=new String[]{
						"granularityPeriod",
						"measurementName",
						"reportByEvent",
						"reportByFile",
						"reportFormat",
						"reportingPeriod",
						"schedule",
						"state",
						"managedEntityKey",
						"measurementAttributes",
						"observableObjectClasses",
						"scope"


					};
				if(valueFull instanceof PerformanceMonitorByObjectsValue)
					attributes=new String[]{
						"granularityPeriod",
						"measurementName",
						"reportByEvent",
						"reportByFile",
						"reportFormat",
						"reportingPeriod",
						"schedule",
						"state",
						"managedEntityKey",
						"measurementAttributes",
						"observedObjects"

					};

			}
			
			// The key is always copied, even when "managedEntityKey" is not requested, so callers
			// can always tell which job the result is for.
			valueFull.setPerformanceMonitorKey(value.getPerformanceMonitorKey());
			for(int j=0; (j<attributes.length);j++){
				if(attributes[j].compareTo("granularityPeriod")==0)
					valueFull.setGranularityPeriod(value.getGranularityPeriod());
				else if(attributes[j].compareTo("measurementName")==0)
					valueFull.setName(value.getName());
				else if(attributes[j].compareTo("reportByEvent")==0)
					valueFull.setReportByEvent(value.getReportByEvent());
				else if(attributes[j].compareTo("reportByFile")==0)
					valueFull.setReportByFile(value.getReportByFile());
				else if(attributes[j].compareTo("reportFormat")==0)
					valueFull.setReportFormat(value.getReportFormat());
				else if(attributes[j].compareTo("reportingPeriod")==0){
					// reportingPeriod and state are copied only if the stored value has them
					// populated, so the result never shows a value that was never set.
					if(value.isPopulated("reportingPeriod"))
						valueFull.setReportPeriod(value.getReportPeriod());}
				else if(attributes[j].compareTo("schedule")==0)
					valueFull.setSchedule(value.getSchedule());
				else if(attributes[j].compareTo("state")==0){
					if(value.isPopulated("state"))
						valueFull.setState(value.getState());}
				else if(attributes[j].compareTo("managedEntityKey")==0)
					valueFull.setPerformanceMonitorKey(value.getPerformanceMonitorKey());
				else{
					// "observableObjectClasses" fills the observed object classes field. Asking
					// for "observedObjects" from a by-classes job throws IllegalArgumentException.
					if(valueFull instanceof PerformanceMonitorByClassesValue){
						PerformanceMonitorByClassesValue valueToUpdate = (PerformanceMonitorByClassesValue)valueFull;
						PerformanceMonitorByClassesValue valueFound = (PerformanceMonitorByClassesValue)value;
						if(attributes[j].compareTo("measurementAttributes")==0)
							valueToUpdate.setMeasurementAttributes(valueFound.getMeasurementAttributes());
						else if(attributes[j].compareTo("observableObjectClasses")==0)
							valueToUpdate.setObservedObjectClasses(valueFound.getObservedObjectClasses());
						else if(attributes[j].compareTo("scope")==0)
							valueToUpdate.setScope(valueFound.getScope());
						else if(attributes[j].compareTo("observedObjects")==0)
							throw new IllegalArgumentException();
					}
					// For by-objects jobs, the class-only names "observableObjectClasses" and
					// "scope" throw IllegalArgumentException.
					if(valueFull instanceof PerformanceMonitorByObjectsValue){

						PerformanceMonitorByObjectsValue valueToUpdate = (PerformanceMonitorByObjectsValue)valueFull;
						PerformanceMonitorByObjectsValue valueFound = (PerformanceMonitorByObjectsValue)value;
						if(attributes[j].compareTo("measurementAttributes")==0)
							valueToUpdate.setMeasurementAttributes(valueFound.getMeasurementAttributes());
						else if(attributes[j].compareTo("observedObjects")==0)
							valueToUpdate.setObservedObjects(valueFound.getObservedObjects());
						else if(attributes[j].compareTo("observableObjectClasses")==0)
							throw new IllegalArgumentException();
						else if(attributes[j].compareTo("scope")==0)
							throw new IllegalArgumentException();
					}
				}

			}}}

		logger.exiting("JmxJVTPerformanceMonitorSession","getPerformanceMonitorByKey", valueFull);

		return valueFull;

	}
	
	/**
	 * An empty key array means all jobs. Otherwise one copy is added for each requested key, in
	 * request order, so a key listed twice gives two entries. A key with no job fails the whole
	 * call with FinderException. Unlike getPerformanceMonitorByKey, names meant for the other kind
	 * of value are ignored here instead of rejected.
	 */
	public PerformanceMonitorValueIterator getPerformanceMonitorsByKeys(PerformanceMonitorKey[] pmKeys, String[] attributes) throws FinderException,IllegalArgumentException
	{

		logger.entering("JmxJVTPerformanceMonitorSession","getPerformanceMonitorsByKeys", new Object[]{pmKeys,attributes});
		PerformanceMonitorValueIteratorImpl pmValueI=null;
		PerformanceMonitorValue pmValue= null;
		Vector monitorValueVector = new Vector(10,10);


		int all=0;
		int attributesNull=0;
		int valueFound=0;
		int lengthOfArray=0;
		// This list is read before the arguments are checked, so a null argument is reported only
		// after this call.
		PerformanceMonitorValue[] monitorValuesList = getMeasurementJobsList();

		if (pmKeys == null)
			throw new IllegalArgumentException();
		else{
			if (pmKeys.length==0)
				all=1;
			else{
				lengthOfArray=pmKeys.length;
				for(int j=0; j<pmKeys.length;j++){
					if (pmKeys[j]==null)
						throw new IllegalArgumentException("pmKey has null value");
				}
			}

			if (attributes==null)
				throw new IllegalArgumentException();
			else{
				for(int i=0; i<attributes.length;i++){
					if(attributes[i]==null)
						throw new IllegalArgumentException("attribute list contains null value");
				}
				if (attributes.length==0)
					attributesNull=1;

				// When all jobs are wanted, lengthOfArray is 0 and the loop runs. After the first
				// pass it becomes -1, so i = 1 fails both tests and the loop ends. When keys are
				// given, the loop runs once per key.
				for(int i=0; (i<lengthOfArray || lengthOfArray==0);i++){
					valueFound=0;
					for(int j=0; j<monitorValuesList.length;j++){


						// In all-jobs mode pmKeys is empty and is never indexed, because the
						// all==1 test short-circuits. Every job matches in the single pass.
						if(all==1 || pmKeys[i].getPerformanceMonitorPrimaryKey().compareTo(monitorValuesList[j].getPerformanceMonitorKey().getPerformanceMonitorPrimaryKey())==0){
							valueFound=1;
							if(monitorValuesList[j] instanceof PerformanceMonitorByClassesValue)
								pmValue = new PerformanceMonitorByClassesValueImpl();
							if(monitorValuesList[j] instanceof PerformanceMonitorByObjectsValue)
								pmValue = new PerformanceMonitorByObjectsValueImpl();
							pmValue.setPerformanceMonitorKey(monitorValuesList[j].getPerformanceMonitorKey());

							// The default list is chosen again for each job, because a by-classes
							// job and a by-objects job have different attribute sets.
							if(attributesNull==1){
								if(pmValue instanceof PerformanceMonitorByClassesValue)
									attributes=new String[]{
										"granularityPeriod",
										"measurementName",
										"reportByEvent",
										"reportByFile",
										"reportFormat",
										"reportingPeriod",
										"schedule",
										"state",
										"managedEntityKey",
										"measurementAttributes",
										"observableObjectClasses",
										"scope"


									};
								if(pmValue instanceof PerformanceMonitorByObjectsValue)
									attributes=new String[]{
										"granularityPeriod",
										"measurementName",
										"reportByEvent",
										"reportByFile",
										"reportFormat",
										"reportingPeriod",
										"schedule",
										"state",
										"managedEntityKey",
										"measurementAttributes",
										"observedObjects"

									};

							}
							// Same copying rules as the single-key method, except that names for
							// the other kind of value fall through without effect.
							for(int j2=0; (j2<attributes.length);j2++){
								if(attributes[j2].compareTo("granularityPeriod")==0)
									pmValue.setGranularityPeriod(monitorValuesList[j].getGranularityPeriod());
								else if(attributes[j2].compareTo("measurementName")==0)
									pmValue.setName(monitorValuesList[j].getName());
								else if(attributes[j2].compareTo("reportByEvent")==0)
									pmValue.setReportByEvent(monitorValuesList[j].getReportByEvent());
								else if(attributes[j2].compareTo("reportByFile")==0)
									pmValue.setReportByFile(monitorValuesList[j].getReportByFile());
								else if(attributes[j2].compareTo("reportFormat")==0)
									pmValue.setReportFormat(monitorValuesList[j].getReportFormat());
								else if(attributes[j2].compareTo("reportingPeriod")==0){
									if(monitorValuesList[j].isPopulated("reportingPeriod"))
										pmValue.setReportPeriod(monitorValuesList[j].getReportPeriod());
								}else if(attributes[j2].compareTo("schedule")==0)
									pmValue.setSchedule(monitorValuesList[j].getSchedule());
								else if(attributes[j2].compareTo("state")==0){
									if(monitorValuesList[j].isPopulated("state"))
										pmValue.setState(monitorValuesList[j].getState());
								}else if(attributes[j2].compareTo("managedEntityKey")==0)
									pmValue.setPerformanceMonitorKey(monitorValuesList[j].getPerformanceMonitorKey());
								else{

									if(pmValue instanceof PerformanceMonitorByClassesValue){
										PerformanceMonitorByClassesValue valueToUpdate = (PerformanceMonitorByClassesValue)pmValue;
										PerformanceMonitorByClassesValue valueFound2 = (PerformanceMonitorByClassesValue)monitorValuesList[j];
										if(attributes[j2].compareTo("measurementAttributes")==0)
											valueToUpdate.setMeasurementAttributes(valueFound2.getMeasurementAttributes());
										else if(attributes[j2].compareTo("observableObjectClasses")==0)
											valueToUpdate.setObservedObjectClasses(valueFound2.getObservedObjectClasses());
										else if(attributes[j2].compareTo("scope")==0)
											valueToUpdate.setScope(valueFound2.getScope());
									}
									if(pmValue instanceof PerformanceMonitorByObjectsValue){
										PerformanceMonitorByObjectsValue valueToUpdate = (PerformanceMonitorByObjectsValue)pmValue;
										PerformanceMonitorByObjectsValue valueFound2 = (PerformanceMonitorByObjectsValue)monitorValuesList[j];
										if(attributes[j2].compareTo("measurementAttributes")==0)
											valueToUpdate.setMeasurementAttributes(valueFound2.getMeasurementAttributes());
										else if(attributes[j2].compareTo("observedObjects")==0)
											valueToUpdate.setObservedObjects(valueFound2.getObservedObjects());
									}
								}

							}
							monitorValueVector.add(pmValue);
						}
					}
					// When all jobs were requested, a single pass is enough
					if(all==1)
						lengthOfArray=-1;

					// In all-jobs mode an empty job table also leaves valueFound at 0, so asking
					// for all jobs with none registered throws FinderException instead of
					// returning an empty iterator.
					if(valueFound == 0) 
						throw new FinderException("job could not be found");
				}
			}
		}

		PerformanceMonitorValueImpl[] monitorValues = null;
		PerformanceMonitorValue[] monitorValuesArray = null;
		monitorValues = (PerformanceMonitorValueImpl[])monitorValueVector.toArray(new PerformanceMonitorValueImpl[monitorValueVector.size()]);
		monitorValuesArray = (PerformanceMonitorValue[])monitorValues;

		pmValueI=new PerformanceMonitorValueIteratorImpl(monitorValuesArray);

		logger.exiting("JmxJVTPerformanceMonitorSession","getPerformanceMonitorsByKeys", pmValueI);

		return pmValueI;
	}
	
	/**
	 * Picks which attributes to copy, reads filter values from the query, then builds one fresh
	 * value for each job that passes every filter. A null query is replaced with an empty
	 * QueryPerformanceMonitorValue, which filters nothing. The key is copied only when
	 * "managedEntityKey" is requested, unlike the by-key methods, which always copy it.
	 */
	public PerformanceMonitorValueIterator queryPerformanceMonitors(QueryValue query, String[] attributes) throws java.lang.IllegalArgumentException {
		logger.entering("JmxJVTPerformanceMonitorSession","queryPerformanceMonitors", new Object[]{query,attributes});
		PerformanceMonitorValueIteratorImpl pmValueI=null;
		PerformanceMonitorValue[] listToQuery=null;
		Vector jobs = new Vector(0,1);

		boolean granularityActive, nameActive, stateActive, classesActive, objectsActive, keyActive, reportByEvActive, reportByFilActive, reportFormatActive, reportingPerActive, schedActive ;
		boolean attributesClassesActive, attributesObjsActive;
		granularityActive= nameActive= stateActive= classesActive= objectsActive= keyActive= reportByEvActive= reportByFilActive= reportFormatActive= reportingPerActive=schedActive =false;
		attributesClassesActive=attributesObjsActive=false;
		String typeField=null;
		String nameValue=null;
		ObjectName[] observedObjectsValue=null;
		// -1 marks "no filter" for state and granularity. A query can therefore never match on the
		// value -1 itself.
		int stateValue=-1;
		int granularityValue=-1;
		QueryPerformanceMonitorValue toQuery= null;
		String[] typesQueryable = getQueryTypes();
		PerformanceMonitorValue toReturn=null;
		
		if(query==null)
			query=makeQueryValue(QueryPerformanceMonitorValue.QUERY_TYPE);
			
		String typeQuery=null;
		boolean existsType=false;
		Class[] cls;

			// The check uses the first interface that the query's runtime class directly
			// implements, compared by name with getQueryTypes(). A class whose first interface is
			// some other one is rejected even if it implements a query type.
			cls=query.getClass().getInterfaces();
			typeQuery=cls[0].getName();

		for(int pos=0;pos<typesQueryable.length; pos++){
			if(typeQuery.compareTo(typesQueryable[pos])==0)
				existsType=true;
		}
			if(existsType==false )
				throw new IllegalArgumentException();

		toQuery=(QueryPerformanceMonitorValue)query;

		if(attributes==null)
			throw new IllegalArgumentException();

		for(int pos=0;pos<attributes.length; pos++){
			if(attributes[pos]==null)
				throw new IllegalArgumentException();}

		
		// An empty attribute list turns on every copy flag, including both measurementAttributes
		// flags.
		if (attributes.length==0){

			granularityActive= nameActive= stateActive= classesActive= objectsActive= keyActive= reportByEvActive= reportByFilActive= reportFormatActive= reportingPerActive=schedActive =true;
			attributesClassesActive=attributesObjsActive=true;

		}
		else{

			for(int j=0; (j<attributes.length);j++){
				if(attributes[j].compareTo("granularityPeriod")==0)
					granularityActive=true;
				else if(attributes[j].compareTo("measurementName")==0)
					nameActive=true;
				else if(attributes[j].compareTo("state")==0)
					stateActive=true;
				else if(attributes[j].compareTo("observedObjects")==0){
					// "observedObjects" is copied only if the query either leaves valueType unset
					// or sets it to the by-objects type. "observableObjectClasses" follows the
					// same rule for the by-classes type.
					if(!toQuery.isPopulated("valueType") || (toQuery.getValueType().compareTo("PerformanceMonitorByObjectsValue")==0))
						objectsActive=true;}
				else if(attributes[j].compareTo("observableObjectClasses")==0){
					if(!toQuery.isPopulated("valueType") || (toQuery.getValueType().compareTo("PerformanceMonitorByClassesValue")==0))
						classesActive=true;}
				else if(attributes[j].compareTo("managedEntityKey")==0)
					keyActive=true;
				else if(attributes[j].compareTo("reportByEvent")==0)
					reportByEvActive=true;
				else if(attributes[j].compareTo("reportByFile")==0)
					reportByFilActive=true;
				else if(attributes[j].compareTo("reportFormat")==0)
					reportFormatActive=true;
				else if(attributes[j].compareTo("reportingPeriod")==0)
					reportingPerActive=true;
				else if(attributes[j].compareTo("schedule")==0)
					schedActive=true;
				else if(attributes[j].compareTo("measurementAttributes")==0){
									attributesClassesActive=true;
									attributesObjsActive=true;}
				else if(attributes[j].compareTo("measurementAttributes")==0){
									attributesObjsActive=true;}
				else throw new IllegalArgumentException("Wrong attribute value: "+attributes[j]);
			}
		}

		if(toQuery.isPopulated("valueType"))
			typeField=toQuery.getValueType();
		if(toQuery.isPopulated("measurementName"))
			nameValue=toQuery.getName();
		if(toQuery.isPopulated("state"))
			stateValue=toQuery.getState();
		if(toQuery.isPopulated("granularityPeriod"))
			granularityValue=toQuery.getGranularityPeriod();
		// Distinguished names are read only from a QueryByDNValueImpl. For other query values
		// observedObjectsValue stays null and that filter is skipped.
		if(toQuery instanceof QueryByDNValueImpl){
			QueryByDNValue queryValueDN = (QueryByDNValue)toQuery;
			if(queryValueDN.isPopulated("distinguishedNames"))
				observedObjectsValue=queryValueDN.getDistinguishedNames();
		}

		listToQuery=getMeasurementJobsList();
		for(int i=0; i<listToQuery.length;i++){
				PerformanceMonitorValue measurementJob = listToQuery[i];
				if (toQuery!=null){


					if(typeField!=null){
						// When the query sets valueType, a job of the other kind is skipped.
						if( measurementJob instanceof PerformanceMonitorByClassesValueImpl &&
							typeField.compareTo("PerformanceMonitorByClassesValue")!=0)continue;
						if( measurementJob instanceof PerformanceMonitorByObjectsValueImpl &&
							typeField.compareTo("PerformanceMonitorByObjectsValue")!=0) continue;
					}
					// A by-objects job passes if at least one of its observed objects matches at
					// least one query name through ObjectName.apply, so the query names may be
					// patterns. A job with no observed objects is skipped. By-classes jobs are not
					// tested by this filter.
					if(observedObjectsValue!=null){
						if( measurementJob!= null && measurementJob instanceof PerformanceMonitorByObjectsValue){
							PerformanceMonitorByObjectsValue objs = (PerformanceMonitorByObjectsValue)measurementJob;
							ObjectName [] objects = objs.getObservedObjects();
							if( objects == null) continue;
							boolean contained=false;
									for(int y=0;y<objects.length && contained==false;y++){
										for(int z=0;z<observedObjectsValue.length && contained==false;z++){
										if(observedObjectsValue[z].apply(objects[y]))
											contained=true;}
									}
								if(!contained)continue;
						}
					}
					if(granularityValue!=-1){
						if(granularityValue!=measurementJob.getGranularityPeriod())
							continue;
					}
					if(nameValue!=null){


						// A trailing '*' turns the name into a prefix match: "cpu*" matches
						// "cpuLoad" and "cpu". Any other name must match exactly, case included.
						// The name must not be empty, or charAt(len-1) throws.
						int len=nameValue.length();
						if(nameValue.charAt(len-1)=='*')
						{
							if(!measurementJob.getName().startsWith(nameValue.substring(0,len-1)))
								continue;
						}
						else if(nameValue.compareTo(measurementJob.getName())!=0)
							continue;
					}
					if(stateValue !=-1){
						if(stateValue !=measurementJob.getState())
							continue;
					}
				}
				
			// A fresh value of the job's own kind is built, and only the type-specific fields
			// whose flags are set are copied. Scope goes together with the observable object
			// classes.
			if (measurementJob instanceof PerformanceMonitorByClassesValueImpl){
				PerformanceMonitorByClassesValueImpl copy1=new PerformanceMonitorByClassesValueImpl();
				PerformanceMonitorByClassesValue list =(PerformanceMonitorByClassesValue)measurementJob;
				if(classesActive==true){
					copy1.setObservedObjectClasses(list.getObservedObjectClasses());
					copy1.setScope(list.getScope());}
				if(attributesClassesActive==true){
					copy1.setMeasurementAttributes(list.getMeasurementAttributes());
				}
				toReturn=copy1;
			}
			if (measurementJob instanceof PerformanceMonitorByObjectsValueImpl){

				PerformanceMonitorByObjectsValueImpl copy1=new PerformanceMonitorByObjectsValueImpl();
				PerformanceMonitorByObjectsValue list =(PerformanceMonitorByObjectsValue)measurementJob;

				if(objectsActive==true)
					copy1.setObservedObjects(list.getObservedObjects());
				if(attributesObjsActive==true)
					copy1.setMeasurementAttributes(list.getMeasurementAttributes());

				toReturn=copy1;}

			//COPIES ELEMENTS REQUIRED TO THE RETURNING ELEMENT
			if (granularityActive==true)
				toReturn.setGranularityPeriod(measurementJob.getGranularityPeriod());
			if(nameActive==true)
				toReturn.setName(measurementJob.getName());
			if(stateActive==true)
				toReturn.setState(measurementJob.getState());
			if(keyActive==true)
				toReturn.setPerformanceMonitorKey(measurementJob.getPerformanceMonitorKey());
			if(reportByEvActive==true)
				toReturn.setReportByEvent(measurementJob.getReportByEvent());
			if(reportByFilActive==true)
				toReturn.setReportByFile(measurementJob.getReportByFile());
			if(reportFormatActive==true)
				toReturn.setReportFormat(measurementJob.getReportFormat());
			if(reportingPerActive==true){
				if(measurementJob.isPopulated("reportingPeriod"))
					toReturn.setReportPeriod(measurementJob.getReportPeriod());}
			if(schedActive==true)
				toReturn.setSchedule(measurementJob.getSchedule());
			jobs.add(toReturn);
					     }
					     

			PerformanceMonitorValueImpl[] monitorValues = null;
			PerformanceMonitorValue[] monitorValuesArray = null;
			// The array type is PerformanceMonitorValueImpl[], so each result must be an instance
			// of that class. The two Impl copies built above are used on that basis.
			monitorValues = (PerformanceMonitorValueImpl[])jobs.toArray(new PerformanceMonitorValueImpl[jobs.size()]);
			monitorValuesArray = (PerformanceMonitorValue[])monitorValues;

			 pmValueI=new PerformanceMonitorValueIteratorImpl(monitorValuesArray);

		logger.exiting("JmxJVTPerformanceMonitorSession","queryPerformanceMonitors", pmValueI);

		return pmValueI;
	}

	// True if no class is null, duplicated or unsupported by the data model
	private boolean classArrayIsClean(String[] classes) {
		// Checks null first, then duplicates by equals, then model support. For example, {"A","A"}
		// fails at the second "A" even if "A" is supported. An empty array passes, and a null
		// array throws NullPointerException.
		Vector seen = new Vector(classes.length);
		for(int i=0; i<classes.length; i++){
			if(classes[i]==null)
				return false;
			if(seen.contains(classes[i]))
				return false;
			if(!genericModel.isValidClass(classes[i]))
				return false;
			seen.add(classes[i]);
		}
		return true;
	}

	/**
	 * Collects the observable objects of each class under the scope pattern, fetching 100 at a
	 * time until the model returns an empty batch. The result holds each class's objects in class
	 * order. Any failure for a class becomes an IllegalArgumentException naming that class.
	 */
	private ObjectName[] getObjectsOfClasses(String[] classNames, ObjectName scope) throws IllegalArgumentException {
		logger.entering("JmxJVTPerformanceMonitorSession","getObjectsOfClasses", new Object[]{classNames, scope});

		Vector[] objectsPerClass = new Vector[classNames.length];
		for(int i=0; i<classNames.length; i++){
			objectsPerClass[i] = new Vector(10,10);
			try {
				ObservableObjectIterator iterator = genericModel.getObservableObjects(classNames[i], scope);
				// The loop ends only on a zero-length batch. A model that returns null instead
				// would cause an exception, which the catch below turns into
				// IllegalArgumentException.
				for(ObjectName[] batch = iterator.getNext(100); batch.length != 0; batch = iterator.getNext(100)) {
					for(int j=0; j<batch.length; j++)
						objectsPerClass[i].add(batch[j]);
				}
			} catch(Exception e) {
				throw new IllegalArgumentException("Could not retrieve observable objects for class: "+classNames[i]);
			}
		}

		int total=0;
		for(int i=0; i<objectsPerClass.length; i++)
			total += objectsPerClass[i].size();

		ObjectName[] objects = new ObjectName[total];
		int offset=0;
		// Flattens the per-class lists. For example, 3 objects for class A and 2 for class B give
		// total 5, with A's objects at indexes 0 to 2 and B's at 3 and 4. offset moves forward by
		// each list's size.
		for(int i=0; i<objectsPerClass.length; i++){
			int j=0;
			Enumeration elements = objectsPerClass[i].elements();
			while(elements.hasMoreElements()){
				objects[offset+j] = (ObjectName)elements.nextElement();
				j++;
			}
			offset += objectsPerClass[i].size();
		}

		logger.exiting("JmxJVTPerformanceMonitorSession","getObjectsOfClasses", objects);
		return objects;
	}
	
	/**
	 * persistent=false: the value is never written to storage, and isJobPersistent later returns
	 * false, so suspend and resume do not write it either.
	 */
	public PerformanceMonitorKey nonPersistentCreatePerformanceMonitorByValue( PerformanceMonitorValue pmValue) throws CreateException, DuplicateKeyException, IllegalArgumentException {
				
		logger.entering("JmxJVTPerformanceMonitorSession","nonPersistentCreatePerformanceMonitorByValue", pmValue);
		
		return createPerformanceMonitorByValue(pmValue, false);
	}

	/**
	 * persistent=true, but the value is written only if persistenceEnabled is also on. Otherwise
	 * it behaves like the non-persistent variant.
	 */
	public PerformanceMonitorKey createPerformanceMonitorByValue(com.sun.management.oss.pm.measurement.PerformanceMonitorValue pmValue) throws CreateException, DuplicateKeyException, IllegalArgumentException {
				
		logger.entering("JmxJVTPerformanceMonitorSession","createPerformanceMonitorByValue", pmValue);
		
		return createPerformanceMonitorByValue(pmValue, true);
	}

	/**
	 * Checks the value in a fixed order and throws IllegalArgumentException at the first rule
	 * broken. It writes defaults and finally the key and state into the caller's own value object.
	 * Then it builds the job, stores the value if asked, registers and starts the job and
	 * announces it. Report modes and formats are checked against getReportModes and
	 * getReportFormats, and schedule times are checked against the current time.
	 */
	private com.sun.management.oss.pm.measurement.PerformanceMonitorKey createPerformanceMonitorByValue(com.sun.management.oss.pm.measurement.PerformanceMonitorValue pmValue, boolean persistent) throws CreateException, DuplicateKeyException, IllegalArgumentException {

		logger.entering("JmxJVTPerformanceMonitorSession","createPerformanceMonitorByValue", new Object[]{pmValue,new Boolean(persistent)});

		boolean rByF, rByE;
		rByF=rByE=false;
		boolean b;
        int i,v;
        int[] iArr;
        Schedule sched;
        ReportFormat rePeFo;
        ReportFormat[] reFoList;
        boolean suc;
        
		// A missing name is only logged here. Further down it is replaced with the generated
		// primary key.
		if(!pmValue.isPopulated("measurementName"))
		    logger.warning("Creating monitoring job: measurementName not populated");
		else
		    logger.finest("Creating monitoring job: "+pmValue.getName());
		
        // The granularity period must be populated and at least 1. For example, 0 and negative
        // values are rejected.
        if(!pmValue.isPopulated("granularityPeriod")){
			throw new IllegalArgumentException("Granularity period has not been set");
		} else{
			if(pmValue.getGranularityPeriod()<1)
				throw new IllegalArgumentException("Chosen granularity period is not supported");}


		// The caller must leave the key empty, because the session always generates it.
		if(pmValue.isPopulated("managedEntityKey"))
			throw new IllegalArgumentException("Key should not be populated");

		iArr=getReportModes();

		// These defaults are written into the caller's object, so after the call it shows 0 for
		// any report mode it did not set.
		if(!pmValue.isPopulated("reportByEvent"))
			pmValue.setReportByEvent(0);

		if(!pmValue.isPopulated("reportByFile"))
			pmValue.setReportByFile(0);

		// Each mode passes if it is 0 or any value from getReportModes(). That means reportByEvent
		// = 3 passes this step just as reportByFile = 1 does.
		if(pmValue.getReportByEvent()==0 )
			rByE=true;
		if(pmValue.getReportByFile()==0 )
			rByF=true;
		for(i=0; i<iArr.length;i++){
			if(pmValue.getReportByEvent()== iArr[i])
				rByE=true;
			if(pmValue.getReportByFile()== iArr[i])
				rByF=true;}


		if(!rByE)
			throw new IllegalArgumentException("The chosen value for Report By Event is not supported");
		if(!rByF)
			throw new IllegalArgumentException("The chosen value for Report By File is not supported");


		// At least one real mode is required. event 1 with file 0 passes, event 0 with file 3
		// passes, event 0 with file 0 fails, and event 0 with file 1 fails because file is not 3.
		if(pmValue.getReportByEvent()!=1 && pmValue.getReportByFile()!=3)
			throw new IllegalArgumentException("No report mode has been chosen");

		// A missing format is filled with the default. A supplied one must equal some format from
		// getReportFormats() in owner, specification, technology, type and version.
		if(!pmValue.isPopulated("reportFormat"))
		pmValue.setReportFormat(getCurrentReportFormat());
		else{
			rePeFo=pmValue.getReportFormat();
			reFoList=getReportFormats();
			suc=false;
			for(v=0; v<reFoList.length;v++){
				if(rePeFo.getOwner().compareTo(reFoList[v].getOwner())==0 && 
						rePeFo.getSpecification().compareTo(reFoList[v].getSpecification())==0 &&
						rePeFo.getTechnology().compareTo(reFoList[v].getTechnology())==0 &&
						rePeFo.getType()==reFoList[v].getType() &&
						rePeFo.getVersion().compareTo(reFoList[v].getVersion())==0)
					suc=true;
			}
			if(suc==false)
				throw new IllegalArgumentException("Chosen report format not found");

		}

		// The reporting period defaults to 1 when unset, and any value below 1 is rejected.
		if(!pmValue.isPopulated("reportingPeriod"))
			pmValue.setReportPeriod(1);
		if(pmValue.getReportPeriod()<1)
			throw new IllegalArgumentException("Wrong report period");

		if(!pmValue.isPopulated("schedule"))
			throw new IllegalArgumentException("Schedule must be set");
		sched=pmValue.getSchedule();
		// The start time is compared with the current time, so a start that is even slightly in
		// the past is rejected.
		if(Calendar.getInstance().after(sched.getStartTime()))
			throw new IllegalArgumentException("Start time is not valid");

		// A stop time is optional. If it is set, it may not be earlier than the start time.
		if(sched.getStopTime()!=null){
			if((sched.getStopTime()).before(sched.getStartTime()))
				throw new IllegalArgumentException("Stop time is before start time!");}

		// The daily windows must come in pairs of equal count, each start before its own stop and
		// after the previous stop. For example, starts {08:00, 12:00} with stops {10:00, 11:00}
		// fail on the second pair, because 12:00 is not before 11:00.
		if(sched.getDailySchedule()!=null){
			Calendar[] startTime;Calendar[] stopTime;

			startTime=sched.getDailySchedule().getStartTimes();
			stopTime=sched.getDailySchedule().getStopTimes();
			if(startTime.length==0 || stopTime.length==0)
				throw new IllegalArgumentException("Start- and stoptimes must be set for dailySchedule");
			if(startTime.length!=stopTime.length)
				throw new IllegalArgumentException("The number of starttimes must be equal to the number of stoptimes");

			for(i=0;i<startTime.length;i++){
				if(!startTime[i].before(stopTime[i]))
					throw new IllegalArgumentException("Every pair of start- and stoptime for dailySchedule must have a starttime which is before its stoptime");
				if(i>0){
					if(!startTime[i].after(stopTime[i-1]))
						throw new IllegalArgumentException("Every new starttime must start after the last stoptime");}
			}
		}

		// Holds the instances whose attributes are checked further down. It stays null when
		// nothing can be checked, and then that step is skipped.
		ObjectName[] objects = null;
		if (pmValue instanceof PerformanceMonitorByObjectsValue) {
			PerformanceMonitorByObjectsValue bob=(PerformanceMonitorByObjectsValue) pmValue;

			if(!bob.isPopulated("observedObjects"))
				throw new IllegalArgumentException("No observed objects have been set");
			ObjectName[] repeated = bob.getObservedObjects();
			// Every named object, whether or not it currently exists, must satisfy the model's
			// naming rules.
			for (int j = 0; j < repeated.length; j++) {
				if (	! (genericModel.isMatchingNamingRules(repeated[j]))) {
					IllegalArgumentException iae = new IllegalArgumentException(
							"Wrong format or illegal values for observed objects"
					);
					throw iae;
				}}

			if(!bob.isPopulated("measurementAttributes"))
				throw new IllegalArgumentException("Measurement attributes are null");

            ObjectName[] monitoredObjects = bob.getObservedObjects();
            // Only objects the model reports as existing are kept for the attribute check. An
            // existing object of an unsupported class rejects the creation. An
            // ObjectNotFoundException from the class check silently drops that object.
            if( monitoredObjects != null && monitoredObjects.length > 0 ) {
                ArrayList list = new ArrayList();
                for( int k=0; k < monitoredObjects.length ;k++) {
                    if(genericModel.isObjectInstanciated(monitoredObjects[k])) {
                    	try {
                    	    if( genericModel.isValidObjectClass(monitoredObjects[k])) {
                                list.add(monitoredObjects[k]);
                            } else {
                                throw new IllegalArgumentException("Object is not monitorable: "+monitoredObjects[k].toString());
                            }
                    	} catch(ObjectNotFoundException onfe) {
						}
                    }
                }
                
                if(list.size() > 0) {
                    objects = (ObjectName[])list.toArray(new ObjectName[list.size()]);
                }
            }
		} else if (pmValue instanceof PerformanceMonitorByClassesValue) {
			PerformanceMonitorByClassesValue bcv = (PerformanceMonitorByClassesValue)pmValue;			
			
			if(!bcv.isPopulated("observableObjectClasses"))
				throw new IllegalArgumentException("No observable object classes have been set");

			// The classes must be non-null, unique and supported, as classArrayIsClean checks.
			if (	! (classArrayIsClean(bcv.getObservedObjectClasses())) )
				throw new IllegalArgumentException(
				"Illegal values for observable object classes (null,duplicated or unsupported)"
				);

			// The scope must be a non-null ObjectName pattern, the same rule getObservableObjects
			// applies to its base.
			ObjectName scope = bcv.getScope();
			if( scope == null )
				throw new IllegalArgumentException("Scope is null.");
			if( ! scope.isPattern())
				throw new IllegalArgumentException("Scope is not a pattern");

			if(!bcv.isPopulated("measurementAttributes"))
				throw new IllegalArgumentException("Measurement attributes are null");


			String[] classesToMonitor = bcv.getObservedObjectClasses();
			try {
				// The objects of every monitored class inside the scope are gathered here, so the
				// attribute check below applies to the instances that exist at creation time.
				objects = getObjectsOfClasses(classesToMonitor,bcv.getScope());
			} catch( IllegalArgumentException iae ) {
				throw iae;
			}
		} else {
			throw new IllegalArgumentException("Unsupported type of job");
		}


		// CHK ATTRIBUTES OF THE OBJECTS
		b=false;
		PerformanceAttributeDescriptor[] attrubuteDescriptors=null;
		if(pmValue instanceof PerformanceMonitorByObjectsValue){
			PerformanceMonitorByObjectsValue objsValue = (PerformanceMonitorByObjectsValue)pmValue;
			b=objsValue.isPopulated("measurementAttributes");
			if(b){
				attrubuteDescriptors=objsValue.getMeasurementAttributes();
			}
		}else if(pmValue instanceof PerformanceMonitorByClassesValue){
			PerformanceMonitorByClassesValue classesValue = (PerformanceMonitorByClassesValue)pmValue;
			b=classesValue.isPopulated("measurementAttributes");
			if(b)
				attrubuteDescriptors=classesValue.getMeasurementAttributes();

		}

		// Each collected object must support all requested attributes. An object the model can no
		// longer find is skipped. An empty descriptor array, or no collected objects, skips this
		// check.
		if (b && objects != null && objects.length>0 && attrubuteDescriptors.length>0 ) { 
			for (int i2=0; i2<objects.length; i2++) {
				try {
					if( ! genericModel.hasPerformanceAttributes(objects[i2],attrubuteDescriptors)) {
						throw new IllegalArgumentException("Unsupported attribute(s) for object "+objects[i2]+".");
					}
				} catch( ObjectNotFoundException onfe ) {
				}
			}
		}


		// CREATE THE KEY
		PerformanceMonitorKeyImpl key = new PerformanceMonitorKeyImpl();
		// The generated primary key becomes both the table key and, when the name is empty, the
		// job's measurement name.
		String primaryKey = (String)key.makePrimaryKey();
		if(!pmValue.isPopulated("measurementName"))
			pmValue.setName("");
		String measurementName=pmValue.getName();

		if(measurementName.length()==0)
		{
			pmValue.setName(primaryKey);
			measurementName=primaryKey;
		}
		// Names must be unique among existing jobs, compared exactly. Jobs with an empty name are
		// ignored, but an empty name never reaches this point because it was replaced above.
		PerformanceMonitorValue[] values = this.getMeasurementJobsList();
		PerformanceMonitorValue aux = null;
		for(i=0; i<values.length;i++){
			aux=values[i];
			if(aux.getName().compareTo("")!=0){
				if(measurementName.compareTo(aux.getName())==0){
					throw new IllegalArgumentException(
					"Measurement name must be unique."
					);}
			}
		}
		// CREATE THE JOB
		PerformanceMonitorJob pmJob = new PerformanceMonitorJob(this,pmValue,reportInformation,genericModel,mBeanServer,properties);
		// application_dn is set by preRegister to the host address, a ':' and this MBean's
		// ObjectName. The same string becomes the application context URL below.
		key.setApplicationDN(properties.getProperty("mfwk.agent.cms.measurement.application_dn"));

		if(pmValue instanceof PerformanceMonitorByClassesValue)
			key.setType("PerformanceMonitorByClassesValue");
		else 			key.setType("PerformanceMonitorByObjectsValue");

		// This local variable hides the monitorJobs field. It holds value objects, not table
		// entries, and guards against a generated primary key that is already in use.
		PerformanceMonitorValue[] monitorJobs = getMeasurementJobsList();
		if(monitorJobs!=null){
			for(int g=0; g<monitorJobs.length; g++){
				if(primaryKey.compareTo(monitorJobs[g].getPerformanceMonitorKey().getPerformanceMonitorPrimaryKey())==0){
					DuplicateKeyException dke = new DuplicateKeyException();
					throw dke;
				}
			}
		}

		ApplicationContext app = new ApplicationContextImpl();
		app.setURL(properties.getProperty("mfwk.agent.cms.measurement.application_dn"));

		key.setApplicationContext(app);
		key.setPerformanceMonitorPrimaryKey(primaryKey);
		pmValue.setPerformanceMonitorKey(key);
		// Key and state 2 are set before storing, so the stored value already carries both.
		pmValue.setState(2);

        // Store java object here
        if( persistenceEnabled && persistent ) {
            Persistence.storeManagedEntity(logger, properties.getProperty("mfwk.agent.cms.measurement.persistence_path"), pmValue );
        }

		// Same order as loading persistent jobs: put in the table, subscribe, begin, then send the
		// created notification with the primary key as user data.
		this.putJob(primaryKey,pmJob,persistent);
		pmJob.addNotificationListener(this,null,null);
		pmJob.begin();
		this.sendJobStateEvent("ossj.measurement.job.created", primaryKey);  
				

		logger.exiting("JmxJVTPerformanceMonitorSession","createPerformanceMonitorByValue", key);
		
		return key;
	}

	// Returns copies of the values of all registered jobs
	private PerformanceMonitorValue[] getMeasurementJobsList() {
		logger.entering("JmxJVTPerformanceMonitorSession","getMeasurementJobsList");

		Vector values = new Vector(0,1);
		Enumeration jobs = getJobs();
		while(jobs.hasMoreElements()) {
			// getJobs returns a snapshot of the table, so jobs added or removed while this loop
			// runs do not disturb it.
			PerformanceMonitorValue jobValue = ((PerformanceMonitorJob)jobs.nextElement()).getPerformanceMonitorValue();
			PerformanceMonitorValue copy = null;
			if(jobValue instanceof PerformanceMonitorByClassesValue)
				copy = (PerformanceMonitorValue)((PerformanceMonitorByClassesValue)jobValue).clone();
			if(jobValue instanceof PerformanceMonitorByObjectsValue)
				copy = (PerformanceMonitorValue)((PerformanceMonitorByObjectsValue)jobValue).clone();
			values.add(copy);
		}
		// The array type is PerformanceMonitorValueImpl[], so each clone must be an instance of
		// that class for toArray to succeed.
		PerformanceMonitorValue[] monitorValues = (PerformanceMonitorValue[])values.toArray(new PerformanceMonitorValueImpl[values.size()]);

		logger.exiting("JmxJVTPerformanceMonitorSession","getMeasurementJobsList", monitorValues);
		return monitorValues;
	}

	/**
	 * Accepts exactly the names from getManagedEntityTypes(), because the work is done by
	 * makePerformanceMonitorValue.
	 */
	public com.sun.management.oss.ManagedEntityValue makeManagedEntityValue(java.lang.String type) throws java.lang.IllegalArgumentException {
                logger.entering("JmxJVTPerformanceMonitorSession","makeManagedEntityValue", type);
		logger.exiting("JmxJVTPerformanceMonitorSession","makeManagedEntityValue");
		return makePerformanceMonitorValue(type);
	}

    /**
     * The iterator from queryPerformanceMonitors is returned as a ManagedEntityValueIterator, so
     * both operations follow the same query and attribute rules.
     */
    public com.sun.management.oss.ManagedEntityValueIterator queryManagedEntities(QueryValue query, String[] attrNames) throws java.lang.IllegalArgumentException {
                logger.entering("JmxJVTPerformanceMonitorSession","queryManagedEntities", new Object[]{query,attrNames});
        ManagedEntityValueIterator iter = null;
        iter = queryPerformanceMonitors(query,attrNames);
        logger.exiting("JmxJVTPerformanceMonitorSession","queryManagedEntities", iter);
        return iter;
    }
	

	
	/**
	 * The type is first checked against getManagedEntityTypes(), then mapped to a new empty value
	 * of that kind. A null type throws NullPointerException from compareTo.
	 */
	public com.sun.management.oss.pm.measurement.PerformanceMonitorValue makePerformanceMonitorValue(java.lang.String type) throws java.lang.IllegalArgumentException{
        logger.entering("JmxJVTPerformanceMonitorSession","makePerformanceMonitorValue", type);
		PerformanceMonitorValueImpl value=null;
		boolean correctVal=false;
		String[] possibilities= getManagedEntityTypes();
		for(int i=0; i<possibilities.length; i++){
			if(possibilities[i].compareTo(type)==0)correctVal=true;}
		if(correctVal==false)throw new IllegalArgumentException();

		if(type.compareTo("PerformanceMonitorByObjectsValue")==0)
			value = new PerformanceMonitorByObjectsValueImpl();
		if(type.compareTo("PerformanceMonitorByClassesValue")==0)
			value = new PerformanceMonitorByClassesValueImpl();

		logger.exiting("JmxJVTPerformanceMonitorSession","makePerformanceMonitorValue", value);
		return value;
	}
	
	public com.sun.management.oss.pm.measurement.PerformanceMonitorKeyResult[] nonPersistentTryCreatePerformanceMonitorsByValues(com.sun.management.oss.pm.measurement.PerformanceMonitorValue[] pmValues) throws java.lang.IllegalArgumentException, com.sun.management.oss.UnsupportedOperationException, DuplicateKeyException {

		logger.entering("JmxJVTPerformanceMonitorSession","nonPersistentTryCreatePerformanceMonitorsByValues", pmValues);
		com.sun.management.oss.pm.measurement.PerformanceMonitorKeyResult[] pms;
		pms = tryCreatePerformanceMonitorsByValues( pmValues, false );
		return pms;
	}

	public com.sun.management.oss.pm.measurement.PerformanceMonitorKeyResult[] tryCreatePerformanceMonitorsByValues(com.sun.management.oss.pm.measurement.PerformanceMonitorValue[] pmValues) throws java.lang.IllegalArgumentException, com.sun.management.oss.UnsupportedOperationException, DuplicateKeyException {

		logger.entering("JmxJVTPerformanceMonitorSession","tryCreatePerformanceMonitorsByValues", pmValues);
		com.sun.management.oss.pm.measurement.PerformanceMonitorKeyResult[] pms;
		pms = tryCreatePerformanceMonitorsByValues( pmValues, true );
		return pms;
	}

	/**
	 * Each value is created on its own, and any exception is recorded in that value's result
	 * instead of being thrown. Values created before a failure stay created. A failed entry gets a
	 * null key and its success flag is not set here. Results are in the same order as the input.
	 */
	private com.sun.management.oss.pm.measurement.PerformanceMonitorKeyResult[] tryCreatePerformanceMonitorsByValues(com.sun.management.oss.pm.measurement.PerformanceMonitorValue[] pmValues, boolean persistent) throws java.lang.IllegalArgumentException, com.sun.management.oss.UnsupportedOperationException, DuplicateKeyException {

		logger.entering("JmxJVTPerformanceMonitorSession","tryCreatePerformanceMonitorsByValues", new Object[]{pmValues,new Boolean(persistent)});
		PerformanceMonitorKeyResult[] keyList=null;

		if (pmValues==null)
			throw new IllegalArgumentException("PeformanceMonitorValues are null");
		else{
			keyList=new PerformanceMonitorKeyResult[pmValues.length];
			for(int i=0; i< pmValues.length; i++){
				keyList[i]=new PerformanceMonitorKeyResultImpl();
				PerformanceMonitorKey toRetrieve=null;
				try{
					toRetrieve=this.createPerformanceMonitorByValue(pmValues[i], persistent);
					keyList[i].setSuccess(true);
				}
				catch(Exception e){
						keyList[i].setException(e);
					}
				keyList[i].setManagedEntityKey(toRetrieve);
			}
		}

		logger.exiting("JmxJVTPerformanceMonitorSession","tryCreatePerformanceMonitorsByValues", keyList);
		return keyList;
	}
	
	/**
	 * Unsubscribes from the job, then calls stop(true). This method itself neither calls removeJob
	 * nor sends the removed notification. An unknown key throws ObjectNotFoundException.
	 */
	public void removePerformanceMonitorByKey(com.sun.management.oss.pm.measurement.PerformanceMonitorKey pmKey) 
                throws IllegalArgumentException, ObjectNotFoundException, RemoveException {

		logger.entering("JmxJVTPerformanceMonitorSession","removePerformanceMonitorByKey", pmKey);

		if (pmKey == null)
			throw new IllegalArgumentException("PeformanceMonitorKey is null");
		else{
			String primaryKey = pmKey.getPerformanceMonitorPrimaryKey();

			PerformanceMonitorJob job = this.getJob(primaryKey);

			if(job == null)
				throw new ObjectNotFoundException();
			else{

				try {
				    // Failing to unsubscribe is only logged, so the job is stopped anyway.
				    job.removeNotificationListener(this);
                } catch(ListenerNotFoundException lnee) {
                    logger.warning("removePerformanceMonitorByKey: could not unregister from events of job: "+primaryKey);
                }
                
                job.stop(true);
                
			}
		}
        
		logger.exiting("JmxJVTPerformanceMonitorSession","removePerformanceMonitorByKey");
	}
	
	/**
	 * The session is the notification source and the primary key is the user data. Each call uses
	 * the next sequence number, starting at 0.
	 */
	public void sendJobStateEvent(String messageId, String primaryKey) {
        Notification notification = new Notification(messageId, this, sequenceNumber++, System.currentTimeMillis());
        notification.setUserData(primaryKey);
        sendNotification(notification);
	}
	
	/**
	 * Each key is removed on its own, and any exception, including IllegalArgumentException for a
	 * null entry, goes into that key's result. Every result carries the key that was asked for,
	 * even on failure.
	 */
	public com.sun.management.oss.pm.measurement.PerformanceMonitorKeyResult[] tryRemovePerformanceMonitorsByKeys(com.sun.management.oss.pm.measurement.PerformanceMonitorKey[] pmKeys) throws com.sun.management.oss.UnsupportedOperationException,java.lang.IllegalArgumentException {
		logger.entering("JmxJVTPerformanceMonitorSession","tryRemovePerformanceMonitorsByKeys", pmKeys);

		PerformanceMonitorKeyResult[] final1=null;
		if(pmKeys==null)
			throw new IllegalArgumentException("PerformanceMonitorKey[] is null");
		else{
			final1=new PerformanceMonitorKeyResult[pmKeys.length];
			for(int i=0; i<pmKeys.length; i++){
				final1[i]=new PerformanceMonitorKeyResultImpl();
				try{removePerformanceMonitorByKey(pmKeys[i]);
				final1[i].setSuccess(true);}
				catch(Exception e){
					final1[i].setException(e);}
				final1[i].setManagedEntityKey(pmKeys[i]);

			}
		}

		logger.exiting("JmxJVTPerformanceMonitorSession","tryRemovePerformanceMonitorsByKeys", final1);

		return final1;
	}
	
	/**
	 * The job is suspended first and its changed value is stored next, but only for a persistent
	 * job while persistence and keepState are on. The suspended notification is sent last, so
	 * listeners hear of it only after the stored copy is updated.
	 */
	public void suspendPerformanceMonitorByKey(PerformanceMonitorKey pmKey) throws com.sun.management.oss.UnsupportedOperationException, ObjectNotFoundException,IllegalArgumentException{

		logger.entering("JmxJVTPerformanceMonitorSession","suspendPerformanceMonitorByKey", pmKey);

		if(pmKey==null)
			throw new IllegalArgumentException("Key has null value.");
		else{
			String primaryKey = pmKey.getPerformanceMonitorPrimaryKey();

			PerformanceMonitorJob job = this.getJob(primaryKey);
			if(job==null)
				throw new ObjectNotFoundException("Could not find a monitor job with the supplied key.");
			else{

				job.suspend();

                // Store java object here
                if( persistenceEnabled && persistenceKeepState && this.isJobPersistent(primaryKey) ) {
                    Persistence.storeManagedEntity( logger, properties.getProperty("mfwk.agent.cms.measurement.persistence_path"), job.getPerformanceMonitorValue() );
                }
				
				this.sendJobStateEvent("ossj.measurement.job.suspended", primaryKey);  
				
			}
		}
		logger.exiting("JmxJVTPerformanceMonitorSession","suspendPerformanceMonitorByKey");

	}
	
	/**
	 * Same per-key pattern as tryRemovePerformanceMonitorsByKeys: failures are recorded, not
	 * thrown, and each result carries the requested key.
	 */
	public com.sun.management.oss.pm.measurement.PerformanceMonitorKeyResult[] trySuspendPerformanceMonitorsByKeys(com.sun.management.oss.pm.measurement.PerformanceMonitorKey[] pmKeys) throws IllegalArgumentException, com.sun.management.oss.UnsupportedOperationException {
		logger.entering("JmxJVTPerformanceMonitorSession","trySuspendPerformanceMonitorsByKeys", pmKeys);

		PerformanceMonitorKeyResult[] final1=null;
		if(pmKeys==null)
			throw new IllegalArgumentException("PerformanceMonitorKey[] is null");
		else{
			final1=new PerformanceMonitorKeyResult[pmKeys.length];
			for(int i=0; i<pmKeys.length; i++){
				final1[i]=new PerformanceMonitorKeyResultImpl();
				try{suspendPerformanceMonitorByKey(pmKeys[i]);
				final1[i].setSuccess(true);}
				catch(Exception e){
					final1[i].setException(e);
				}
				final1[i].setManagedEntityKey(pmKeys[i]);

			}
		}

		logger.exiting("JmxJVTPerformanceMonitorSession","trySuspendPerformanceMonitorsByKeys", final1);

		return final1;
	}
	
	/**
	 * Mirrors suspendPerformanceMonitorByKey: resume, store the value under the same persistence
	 * conditions, then send the resumed notification.
	 */
	public void resumePerformanceMonitorByKey(PerformanceMonitorKey pmKey) throws IllegalArgumentException, com.sun.management.oss.UnsupportedOperationException, ObjectNotFoundException {
		logger.entering("JmxJVTPerformanceMonitorSession","resumePerformanceMonitorByKey", pmKey);

		if (pmKey==null)
			throw new IllegalArgumentException("Key has null value.");
		else{
			String primaryKey = pmKey.getPerformanceMonitorPrimaryKey();

			PerformanceMonitorJob job = this.getJob(primaryKey);

			if(job==null)
				throw new ObjectNotFoundException("Could not found a monitor job with the supplied key.");
			else{
				job.resume();

                // Store java object here
                if( persistenceEnabled && persistenceKeepState && this.isJobPersistent(primaryKey) ) {
                    Persistence.storeManagedEntity( logger, properties.getProperty("mfwk.agent.cms.measurement.persistence_path"), job.getPerformanceMonitorValue() );
                }
                
				this.sendJobStateEvent("ossj.measurement.job.resumed", primaryKey);  
			}

		}

		logger.exiting("JmxJVTPerformanceMonitorSession","resumePerformanceMonitorByKey");

	}
	
	/**
	 * Same per-key pattern as the other try methods, calling resumePerformanceMonitorByKey for
	 * each key.
	 */
	public com.sun.management.oss.pm.measurement.PerformanceMonitorKeyResult[] tryResumePerformanceMonitorsByKeys(com.sun.management.oss.pm.measurement.PerformanceMonitorKey[] pmKeys) throws java.lang.IllegalArgumentException, com.sun.management.oss.UnsupportedOperationException {
		logger.entering("JmxJVTPerformanceMonitorSession","tryResumePerformanceMonitorsByKeys", pmKeys);

		PerformanceMonitorKeyResult[] final1=null;
		if(pmKeys==null)
			throw new IllegalArgumentException("PerformanceMonitorKey[] is null");
		else{
			final1=new PerformanceMonitorKeyResult[pmKeys.length];
			for(int i=0; i<pmKeys.length; i++){
				final1[i]=new PerformanceMonitorKeyResultImpl();
				try{resumePerformanceMonitorByKey(pmKeys[i]);
				final1[i].setSuccess(true);}
				catch(Exception e){
					final1[i].setException(e);
				}
				final1[i].setManagedEntityKey(pmKeys[i]);
			}
		}

		logger.exiting("JmxJVTPerformanceMonitorSession","tryResumePerformanceMonitorsByKeys", final1);

		return final1;
	}

	
	public void postRegister(Boolean registartionDone) {
    }
    /**
     * Stops every job with stop(false), then uncounts this instance. When the last instance goes,
     * the shared timer is cancelled and set to null, so the next constructor builds a new timer
     * and report index.
     */
    public void postDeregister() {
        logger.entering("JmxJVTPerformanceMonitorSession","postDeregister");

        PerfJobInfo jobInfo;
		PerformanceMonitorJob pmj;
		Enumeration jobs = monitorJobs.elements();
		
		while(jobs.hasMoreElements()) {
		    jobInfo = (PerfJobInfo)jobs.nextElement();
		    pmj = jobInfo.job;
			// The jobs stay in monitorJobs, and no removed notifications are sent from here.
			pmj.stop(false);
		}

		referenceCount--;
		if (referenceCount==0) {
			timer.cancel();
			timer = null;
			logger.finest("Timer is canceled");
		}
        logger.exiting("JmxJVTPerformanceMonitorSession","postDeregister");

    }
    public void preDeregister() {
    }
    /**
     * The name the server passes in is not used. The MBean always registers as
     * <default_domain>:type=JmxJVTPerformanceMonitorSession. For example, domain "pm" gives
     * "pm:type=JmxJVTPerformanceMonitorSession". A failure in any step is logged and rethrown,
     * which stops registration.
     */
    public ObjectName preRegister(MBeanServer mServer,ObjectName name) throws Exception {

        logger.entering("JmxJVTPerformanceMonitorSession","preRegister", name);

        this.mBeanServer = mServer;
        
		// GET THE DATAMODEL CLASS AND INSTANCE OF IT
		String nameOfClass= properties.getProperty("mfwk.agent.cms.measurement.default_model");
		String domain = properties.getProperty("mfwk.agent.cms.measurement.default_domain");
		Class generic=null;
		ObjectName myObjectName = null;
		try{
			myObjectName = new ObjectName(domain+":"+"type=JmxJVTPerformanceMonitorSession");
		} catch (Exception e) {
		    logger.severe("Could not create ObjectName");
		    throw e;
		}
		try {
		     // default_model names a class that must be on the classpath, implement
		     // PerformanceGenericModel and have an accessible no-argument constructor.
		     generic = Class.forName(nameOfClass);
		} catch(Exception e) {
       		 logger.severe("Could not get class "+nameOfClass+" information");
		    throw e;
		}
		try {			
		    this.genericModel = (PerformanceGenericModel)(generic.newInstance());
		} catch(Exception e) {
       		 logger.severe("Could not instanciate data model object of class "+nameOfClass);
		    throw e;
		}

		try {
		    // The model receives the server before any job or query can use it. An
		    // IllegalArgumentException from it stops registration.
		    genericModel.setMBS(mBeanServer);
		} catch( IllegalArgumentException iae ) {
		    logger.severe(iae.getMessage());
		    throw iae;
		}
		String hostname = "";
		try {
		        // Uses the local host's IP address text. If the host cannot be resolved, the
		        // literal UNKNOWN_HOST is used in its place.
		        hostname = InetAddress.getLocalHost().getHostAddress();
		} catch( UnknownHostException uhe ) {
		        hostname = "UNKNOWN_HOST";
		}

		// Written into the shared properties, so every later job key and application context
		// created by any instance uses this value.
		properties.put("mfwk.agent.cms.measurement.application_dn", (hostname+":"+myObjectName.toString()));   

        logger.exiting("JmxJVTPerformanceMonitorSession","preRegister");

        return myObjectName;
    }

	

	private void bddInfoBuild () {
	    
		// Uses the first public constructor the class reports. The only constructor shown here is
		// the public no-argument one.
		this.dConstructors [0] = 
		    new MBeanConstructorInfo (
			"JmxJVTPerformanceMonitorSession(): " +
			"Constructs a JmxJVTPerformanceMonitorSession object",
			this.getClass ().getConstructors () [0]
		);
	    
		// Every attribute is declared readable and not writable, which matches setAttribute
		// rejecting every name.
		this.dAttributes [ 0] = 
		    new MBeanAttributeInfo (
			"Version",
			"[Ljava.lang.String;",
			"Information of the supported API versions.", 
			true, 
			false, 
			false
	 	) ;
		this.dAttributes [ 1] = 
		    new MBeanAttributeInfo (
			"ReportFormats", 
			"["+"L"+ ReportFormat.class.getName ()+";", 
			"Supported report modes of the performance monitor agent.", 
			true, 
			false, 
			false
	 	) ;

		this.dAttributes [ 2] = 
		    new MBeanAttributeInfo (
			"CurrentReportFormat", 
			ReportFormat.class.getName (), 
			"Current measurement result format that the performance monitor agent use.", 
			true, 
			false, 
			false
	 	) ;

		this.dAttributes [ 3] = 
		    new MBeanAttributeInfo (
			"ReportModes", 
			"[I", 
			"Supported report modes of the performance monitor agent.", 
			true, 
			false, 
			false
	 	) ;

		this.dAttributes [ 4] = 
		    new MBeanAttributeInfo (
			"ObservableObjectClasses", 
			ObservableObjectClassIterator.class.getName (), 
			"All supported observed object classes in the performance monitoring agent.", 
			true,
			false,
			false
	 	) ;

		this.dAttributes [ 5] = 
		    new MBeanAttributeInfo (
			"EventTypes", 
			"[Ljava.lang.String;", 
			"Event Type names supported by the JVT Session Bean.", 
			true, 
			false, 
			false
	 	) ;
		this.dAttributes [ 6] = 
		    new MBeanAttributeInfo (
			"ManagedEntityTypes", 
			"[Ljava.lang.String;", 
			"Managed Entity types supported by the JVT Session Bean.", 
			true, 
			false, 
			false
	 	) ;
		this.dAttributes [ 7] = 
		    new MBeanAttributeInfo (
			"QueryTypes", 
			"[Ljava.lang.String;", 
			"Query type names supported by the JVT Session Bean.", 
			true, 
			false, 
			false
	 	) ;
		this.dAttributes [ 8] = 
		    new MBeanAttributeInfo (
			"SupportedOptionalOperations", 
			"[Ljava.lang.String;", 
			"Names of the optional operations supported by the JVT Session Bean.", 
			true, 
			false, 
			false
	 	) ;

		// Operation names here must match the strings tested in invoke. A descriptor with no
		// matching branch there ends in ReflectionException.
		this.dOperations [ 0] = 
		    new MBeanOperationInfo (
			"makePerformanceMonitorValue", 
			"makePerformanceMonitorValue(): Creates a new value object for a measurement job.",
			new MBeanParameterInfo [] {
			    new MBeanParameterInfo ("value","java.lang.String","The name of one of the supported value types that are returned by getManagedEntityTypes().")
			},
			"PerformanceMonitorValue", 
			MBeanOperationInfo.INFO
	    	) ;
		this.dOperations [ 1] = 
		    new MBeanOperationInfo (
			"getObservableObjects", 
			"getObservableObjects(): Returns the supported observable object instances of the specific object class that are matching the specified JMX pattern in the performance monitoring agent.",
			new MBeanParameterInfo [] {
				new MBeanParameterInfo ("observableObjectClassName", "java.lang.String", "The class name of the observable object instances to be found."),
				new MBeanParameterInfo ("base", "javax.management.ObjectName", "The JMX pattern for searching for objects.")
			},
			"ObservableObjectIterator", 
			MBeanOperationInfo.INFO
	    	) ;
		this.dOperations [ 2] = 
		    new MBeanOperationInfo (
			"getSupportedObservableObjects", 
			"getSupportedObservableObjects(): Checks a list of distinguished names if they are supported observable objects.", 
			new MBeanParameterInfo [] {
				new MBeanParameterInfo ("dnList", "[Ljava.lang.String;", "List of observable objects distinguished names.")
			}, 
			"[Ljava.lang.String;", 
			MBeanOperationInfo.INFO
	    	) ;

		this.dOperations [ 3] = 
		    new MBeanOperationInfo (
			"getObservableAttributes", 
			"getObservableAttributes(): Returns all measurement attributes that can be monitored in the observable object class, in the performance monitoring agent.", 
			new MBeanParameterInfo [] {
			    new MBeanParameterInfo ("observableObjectClassName", "java.lang.String", "The name of the observable object class.")
			}, 
			"[LPerformanceAttributeDescriptor;", 
			MBeanOperationInfo.INFO
	    	) ;

		this.dOperations [ 4] = 
		    new MBeanOperationInfo (
			"getSupportedGranularities",
			"getSupportedGranularities(): Returns the supported granularity periods for the provided definition of a measurement job.",
			new MBeanParameterInfo [] {
			    new MBeanParameterInfo ("pmValue","PerformanceMonitorValue","The attributes of the measurement job except the granularity period.")
			}, 
			"[I", 
			MBeanOperationInfo.INFO
	    	) ;

		this.dOperations [ 5] = 
		    new MBeanOperationInfo (
			"getPerformanceReportInfo", 
			"getPerformanceReportInfo(): Returns a list of available measurement result in the performance monitor agent.",
			new MBeanParameterInfo [] {
			    new MBeanParameterInfo ("pmKey","PerformanceMonitorKey","The primary key of a measurement job, that shall be included in the reports."),
			    new MBeanParameterInfo ("date","java.util.Calendar","Specifies the minimum creation date for the reports.")
			}, 
			"ReportInfoIterator", 
			MBeanOperationInfo.INFO
	    	) ;

		this.dOperations [ 6] = 
		    new MBeanOperationInfo (
			"getPerformanceMonitorByKey", 
			"getPerformanceMonitorByKey(): Gets the attribute values of a specific measurement job.", 
			new MBeanParameterInfo [] {
				new MBeanParameterInfo ("pmKey", "PerformanceMonitorKey", "Primary key of the measurement job."),
				new MBeanParameterInfo ("attributes", "[Ljava.lang.String;", "A list of the attributes to be returned.")
			}, 
			"PerformanceMonitorValue", 
			MBeanOperationInfo.INFO
	    	) ;

		this.dOperations [ 7] = 
		    new MBeanOperationInfo (
			"getPerformanceMonitorsByKeys", 
			"getPerformanceMonitorsByKeys(): Gets a list of attribute values of the specific measurement jobs.",
			new MBeanParameterInfo [] {
				new MBeanParameterInfo ("pmKey", "[LPerformanceMonitorKey;", "Primary keys of the measurement jobs."),
				new MBeanParameterInfo ("attributes", "[Ljava.lang.String;", "A list of the attributes to be returned.")
			}, 
			"PerformanceMonitorValueIterator", 
			MBeanOperationInfo.INFO
	    	) ;

		this.dOperations [ 8] = 
		    new MBeanOperationInfo (
			"queryPerformanceMonitors", 
			"queryPerformanceMonitors(): Queries for multiple measurement jobs using a query value instance.", 
			new MBeanParameterInfo [] {
				new MBeanParameterInfo ("query", "QueryValue","Search attributes with values to be match in each measurement job."),
				new MBeanParameterInfo ("attrNames", "[Ljava.lang.String;", "A list of the attributes to be returned.")
				},
			"PerformanceMonitorValueIterator", 
			MBeanOperationInfo.INFO
	    	) ;

		this.dOperations [ 9] = 
		    new MBeanOperationInfo (
			"createPerformanceMonitorByValue", 
			"createPerformanceMonitorByValue(): Creates a new measurement job.",
			new MBeanParameterInfo [] {
			    new MBeanParameterInfo ("pmValue", "PerformanceMonitorValue", "The input parameters to create a measurement job.")
			}, 
			"PerformanceMonitorKey", 
			MBeanOperationInfo.ACTION
	    	) ;

		this.dOperations [10] = 
		    new MBeanOperationInfo (
			"tryCreatePerformanceMonitorsByValues", 
			"tryCreatePerformanceMonitorsByValues(): Try to create measurement jobs.", 
			new MBeanParameterInfo [] {
			    new MBeanParameterInfo ("pmValues", "[LPerformanceMonitorValue;", "List of result information of the measurement jobs.")
			}, 
			"[LPerformanceMonitorKeyResult;", 
			MBeanOperationInfo.ACTION
	    	) ;

		this.dOperations [11] = 
		    new MBeanOperationInfo (
			"removePerformanceMonitorByKey", 
			"removePerformanceMonitorByKey(): Remove measurement job.", 
			new MBeanParameterInfo [] {
				new MBeanParameterInfo ("pmKey", "PerformanceMonitorKey", "Primary key of the measurement job to be removed.")
			},
			"void", 
			MBeanOperationInfo.ACTION
	    	) ;

		this.dOperations [12] = 
		    new MBeanOperationInfo (
			"tryRemovePerformanceMonitorsByKeys",
			"tryRemovePerformanceMonitorsByKeys(): Try to remove measurement jobs.",
			new MBeanParameterInfo [] {
			    new MBeanParameterInfo ("pmKeys", "[LPerformanceMonitorKey;", "List of primary keys of the measurement jobs to delete.")
			},				
			"[LPerformanceMonitorKeyResult;", 
			MBeanOperationInfo.ACTION
	    	) ;

		this.dOperations [13] = 
		    new MBeanOperationInfo (
			"suspendPerformanceMonitorByKey", 
			"suspendPerformanceMonitorByKey(): Inhibits the measurement job from collection of measurement data.",
			new MBeanParameterInfo [] {
			    new MBeanParameterInfo ("pmKey","PerformanceMonitorKey", "Primary keys of the measurement job to be suspended.")
			}, 
			"void", 
			MBeanOperationInfo.ACTION
	    	) ;

		this.dOperations [14] = 
		    new MBeanOperationInfo (
			"trySuspendPerformanceMonitorsByKeys", 
			"trySuspendPerformanceMonitorsByKeys(): Try to inhibit measurement jobs from collection of measurement data.",
			new MBeanParameterInfo [] {
			    new MBeanParameterInfo ("pmKeys", "[LPerformanceMonitorKey;", "List of primary keys of the measurement jobs to be suspended.")
			},
			 "[LPerformanceMonitorKeyResult;", 
			MBeanOperationInfo.ACTION
	    	) ;

		this.dOperations [15] = 
		    new MBeanOperationInfo (
			"resumePerformanceMonitorByKey", 
			"resumePerformanceMonitorByKey(): Re-enables the measurement job to collect measurement data.", 
			new MBeanParameterInfo [] {
			    new MBeanParameterInfo ("pmKey", "PerformanceMonitorKey", "Primary key of the measurement job to be resumed.")
			},
			 "void", 
			MBeanOperationInfo.ACTION
	    	) ;

		this.dOperations [16] = 
		    new MBeanOperationInfo (
			"tryResumePerformanceMonitorsByKeys",
			"tryResumePerformanceMonitorsByKeys(): Try to re-enables the measurement jobs to collect measurement data.",
			new MBeanParameterInfo [] {
			    new MBeanParameterInfo ("pmKeys", "[LPerformanceMonitorKey;", "List of primary keys of the measurement jobs to be resumed.")
			}, 
			"[LPerformanceMonitorKeyResult;", 
			MBeanOperationInfo.ACTION
	    	) ;
	
		this.dOperations [17] = 
		    new MBeanOperationInfo (
			"getCurrentResultReport", 
			"getCurrentResultReport(): Generate a result report of the current measurement result values.", 
			new MBeanParameterInfo [] {
			    new MBeanParameterInfo ("pmKey", "PerformanceMonitorKey", "Primary key of the measurement job."),
			    new MBeanParameterInfo ("format", "ReportFormat", "Defines the report format of the current measurement values.")
			}, 
			"CurrentResultReport", 	
			MBeanOperationInfo.INFO
	    	) ;

		this.dOperations [18] = 
		    new MBeanOperationInfo (
			"getEventDescriptor", 
			"getEventDescriptor(): Get the Event Descriptor associated with an event type name.", 
			new MBeanParameterInfo [] {
			    new MBeanParameterInfo ("eventType", "java.lang.String", "Fully qualified name of the leaf node Event interface.")
			}, 
			"EventPropertyDescriptor", 	
			MBeanOperationInfo.INFO
	    	) ;

		this.dOperations [19] = 
		    new MBeanOperationInfo (
			"makeManagedEntityValue", 
			"makeManagedEntityValue(): Create a Value Type object for a specific Managed Entity type. Not to be confused with the creation of a Managed Entity.", 
			new MBeanParameterInfo [] {
			    new MBeanParameterInfo ("valueType", "java.lang.String", "Fully qualified name of the leaf managed entity value interface.")
			}, 
			"ManagedEntityValue", 	
			MBeanOperationInfo.INFO
	    	) ;

		this.dOperations [20] = 
		    new MBeanOperationInfo (
			"makeQueryValue", 
			"makeQueryValue(): Create a Query Value Instance matching a Query type name.", 
			new MBeanParameterInfo [] {
			    new MBeanParameterInfo ("type", "java.lang.String", "Fully qualified name of the leaf node QueryValue interface.")
			}, 
			"QueryValue", 	
			MBeanOperationInfo.INFO
	    	) ;

		this.dOperations [21] = 
		    new MBeanOperationInfo (
			"queryManagedEntities", 
			"queryManagedEntities(): Query Multiple Managed Entities using a QueryValue.", 
			new MBeanParameterInfo [] {
			    new MBeanParameterInfo ("query", "QueryValue", "A QueryValue object representing the Query."),
			    new MBeanParameterInfo ("attrNames", "[Ljava.lang.String;", "Representing the attribute names.")
			}, 
			"ManagedEntityValueIterator", 	
			MBeanOperationInfo.INFO
	    	) ;

		this.dOperations [22] = 
		    new MBeanOperationInfo (
			"nonPersistentCreatePerformanceMonitorByValue",
			"nonPersistentCreatePerformanceMonitorByValue(): Creates a new non persistent measurement job.",
			new MBeanParameterInfo [] {
			    new MBeanParameterInfo ("pmValue", "PerformanceMonitorValue", "The input parameters to create a measurement job.")
			}, 
			"PerformanceMonitorKey", 
			MBeanOperationInfo.ACTION
	    	) ;

		this.dOperations [23] = 
		    new MBeanOperationInfo (
			"nonPersistentTryCreatePerformanceMonitorsByValues", 
			"nonPersistentTryCreatePerformanceMonitorsByValues(): Try to create non persistent measurement jobs.", 
			new MBeanParameterInfo [] {
			    new MBeanParameterInfo ("pmValues", "[LPerformanceMonitorValue;", "List of result information of the measurement jobs.")
			}, 
			"[LPerformanceMonitorKeyResult;", 
			MBeanOperationInfo.ACTION
	    	) ;
	
		// A null signature array is treated by JMX as "no parameters", and invoke does not look at
		// params for this operation.
		this.dOperations [24] = 
		    new MBeanOperationInfo (
			"loadAndStartPersistentJobs", 
			"loadAndStartPersistentJobs(): Load and start persistent jobs, if any.", 
			null,
			"void", 
			MBeanOperationInfo.ACTION
	    	) ;
	
        // Built last, after all three arrays are filled, together with the static notification
        // descriptors.
        dMBeanInfo =
          new MBeanInfo (
              this.dClassName,
              this.dDescription,
              this.dAttributes,
              this.dConstructors,
              this.dOperations,
              notificationInfos
          );
	}

    public MBeanNotificationInfo[] getNotificationInfo() {
        // JMX callback operation that returns the notification descriptors so that external management applications can know what kind of notifications to register to
        return notificationInfos;
    }
    
    /**
     * The Notification object is re-sent as received, so its type, sequence number and user data
     * stay as the job set them.
     */
    public void handleNotification(Notification notification, Object handback) {
		// Implements NotificationListener interface.
		logger.finest("JmxJVTPerformanceMonitorSession handleNotification(): event of type "+notification.getType()
		        +" received from job with key "+notification.getSource());
		// Forward every notification received from the jobs,
		// e.g. report results for ossj.measurement.report.event and ossj.measurement.report.file
		sendNotification(notification);
    }


        /**
         * Any entry already stored under the same key is replaced.
         */
        public synchronized void putJob(String primaryKey, PerformanceMonitorJob job, boolean persistent) {
		    PerfJobInfo jobInfo = new PerfJobInfo();
		    jobInfo.job = job;
		    jobInfo.persistent = persistent;
		    monitorJobs.put(primaryKey,jobInfo);
		}
		/**
		 * Hashtable does not allow a null key, so a null primaryKey throws NullPointerException
		 * here instead of returning null.
		 */
		public synchronized PerformanceMonitorJob getJob(String primaryKey) {
		    PerfJobInfo jobInfo = (PerfJobInfo)(monitorJobs.get(primaryKey));
		    if(jobInfo == null) {
		        logger.severe("getJob: no job maching key: "+primaryKey);
		        return null;
		    }
		    return jobInfo.job;
		}
		/**
		 * Copies the jobs into a new Vector while holding the lock. Callers can then enumerate
		 * them without the lock and without seeing later puts or removes.
		 */
		public synchronized Enumeration getJobs() {
		    Enumeration elements = monitorJobs.elements();
		    Vector vector = new Vector();
		    while(elements.hasMoreElements()) {
		        vector.add(((PerfJobInfo)(elements.nextElement())).job);
		    }
		    return vector.elements();
		}
		public synchronized void removeJob(String primaryKey) {
		    monitorJobs.remove(primaryKey);
		}

 	/**
 	 * One table entry: the job and whether it was created or loaded as persistent. isJobPersistent
 	 * reads that flag.
 	 */
 	private class PerfJobInfo {
        public PerformanceMonitorJob job = null;
        public boolean persistent = false;
    }

    /**
     * Names are matched exactly, case included, and each maps to the getter of the same name.
     * ObservableObjectClasses needs preRegister to have run, because it asks the data model.
     */
    public java.lang.Object getAttribute(String attribute_name)
        throws AttributeNotFoundException, MBeanException, ReflectionException {
        if (attribute_name == null)
            throw new RuntimeOperationsException( new IllegalArgumentException("Attribute name cannot be null"),"Cannot invoke a getter of "+dClassName+" with null attribute name");
		// Version
		if ( attribute_name.equals("Version") ) {
            return getVersion () ;
		}
		// ReportFormats
		if ( attribute_name.equals("ReportFormats") ) {
            return getReportFormats () ;
		}
		// CurrentReportFormat
		if ( attribute_name.equals("CurrentReportFormat") ) {
            return getCurrentReportFormat () ;
		}
		// ReportModes
		if ( attribute_name.equals("ReportModes") ) {
            return getReportModes () ;
		}
		// ObservableObjectClasses
		if ( attribute_name.equals("ObservableObjectClasses") ) {
            return getObservableObjectClasses () ;
		}
		// EventTypes
		if ( attribute_name.equals("EventTypes") ) {
            return getEventTypes () ;
		}
		// ManagedEntityTypes
		if ( attribute_name.equals("ManagedEntityTypes") ) {
            return getManagedEntityTypes () ;
		}
		// QueryTypes
		if ( attribute_name.equals("QueryTypes") ) {
            return getQueryTypes () ;
		}
		// SupportedOptionalOperations 
		if ( attribute_name.equals("SupportedOptionalOperations") ) {
            return getSupportedOptionalOperations () ;
		}
        throw new AttributeNotFoundException("Cannot find " + attribute_name + " attribute in " + dClassName);
    }
    /**
     * Every attribute is read-only, so any non-null attribute ends in AttributeNotFoundException.
     */
    public void setAttribute(Attribute attribute)
        throws AttributeNotFoundException, InvalidAttributeValueException,
        MBeanException, ReflectionException {
        if (attribute == null)
            throw new RuntimeOperationsException( new IllegalArgumentException("Attribute cannot be null"),"Cannot invoke a setter of "+dClassName+" with null attribute");
        String name = attribute.getName();

        throw new AttributeNotFoundException("Attribute " + name + " not found in "+this.getClass().getName());
    }
    /**
     * A name that fails is printed and skipped, so the list returned can be shorter than the
     * request and does not say which names failed.
     */
    public AttributeList getAttributes(String[] attributeNames) {
        // Check attributeNames is not null to avoid NullPointerException later on
        if (attributeNames == null) throw new RuntimeOperationsException( new IllegalArgumentException("attributeNames[] cannot be null"),"Cannot invoke a getter of "+dClassName);
        AttributeList resultList = new AttributeList();

        if (attributeNames.length == 0)
            return resultList;
        for (int i = 0 ; i < attributeNames.length ; i++){
            try {
                Object value = getAttribute(attributeNames[i]);
                resultList.add(new Attribute(attributeNames[i],value));
            } catch (Exception e) {
                e.printStackTrace();
  			}
        }
        return(resultList);
    }
    /**
     * Nothing can be set, so the list returned is always empty.
     */
    public AttributeList setAttributes(AttributeList attributes) {
        if (attributes == null) 
            throw new RuntimeOperationsException( new IllegalArgumentException("AttributeList attributes cannot be null"),"Cannot invoke a setter of "+dClassName);
        return (new AttributeList());
    }
    /**
     * Dispatches on the operation name alone and ignores signature. The parameter count is
     * checked, and each parameter is cast to the method's type. Any exception from the call,
     * including a ClassCastException from a wrong argument type, is wrapped in MBeanException.
     * Argument checks made here throw RuntimeOperationsException instead.
     */
    public Object invoke(String operationName, Object params[], String signature[])
	    throws MBeanException, ReflectionException {
			if(operationName==null)
				throw new RuntimeOperationsException( new IllegalArgumentException("Operation name cannot be null"), "Cannot invoke a null operation in "+ dClassName);
			// makePerformanceMonitorValue
			if (operationName.equals("makePerformanceMonitorValue")) {
				if(params==null) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Parameters needed"),"Cannot invoke method "+operationName+"() without parameters in "+ dClassName);
				else if(params.length!=1) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Wrong number of parameters"),"Method "+operationName+" needs 1 parameter in "+ dClassName);
				try {
					return makePerformanceMonitorValue((java.lang.String)(params[0]));}
				catch (Exception e) {
					throw new MBeanException(e);}
			}
			// getObservableObjects
			if (operationName.equals("getObservableObjects")) {
				if(params==null)
					throw new RuntimeOperationsException( new IllegalArgumentException("Parameters needed"),"Cannot invoke method "+operationName+"() without parameters in "+ dClassName);
				else if(params.length!=2)
					throw new RuntimeOperationsException( new IllegalArgumentException("Wrong number of parameters"),"Method "+operationName+" needs 2 parameters in "+ dClassName);
				try {
					return getObservableObjects((java.lang.String)(params[0]),(javax.management.ObjectName)(params[1]));}
				catch (Exception e) {
					throw new MBeanException(e);}
			}
			// getSupportedObservableObjects
			if (operationName.equals("getSupportedObservableObjects")) {
				if(params==null)
					throw new RuntimeOperationsException( new IllegalArgumentException("Parameters needed"),"Cannot invoke method "+operationName+"() without parameters in "+ dClassName);
				else if(params.length!=1) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Wrong number of parameters"),"Method "+operationName+" needs 1 parameter in "+ dClassName);
				try {
					return getSupportedObservableObjects((javax.management.ObjectName [])(params[0]));}
				catch (Exception e) {
					throw new MBeanException(e);}
			}
			// getObservableAttributes
			if (operationName.equals("getObservableAttributes")) {
				if(params==null) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Parameters needed"),"Cannot invoke method "+operationName+"() without parameters in "+ dClassName);
				else if(params.length!=1) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Wrong number of parameters"),"Method "+operationName+" needs 1 parameter in "+ dClassName);
				try {
					return getObservableAttributes((java.lang.String)(params[0]));	}
				catch (Exception e) {
					throw new MBeanException(e);}
			}
			// getSupportedGranularities
			if (operationName.equals("getSupportedGranularities")) {
				if(params==null) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Parameters needed"),"Cannot invoke method "+operationName+"() without parameters in "+ dClassName);
				else if(params.length!=1) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Wrong number of parameters"),"Method "+operationName+" needs 1 parameter in "+ dClassName);
				try {
					return getSupportedGranularities((com.sun.management.oss.pm.measurement.PerformanceMonitorValue)(params[0]));
				}
				catch (Exception e) {
				throw new MBeanException(e);
				}
				}
			// getPerformanceReportInfo
			if (operationName.equals("getPerformanceReportInfo")) {
				if(params==null) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Parameters needed"),"Cannot invoke method "+operationName+"() without parameters in "+ dClassName);
				else if(params.length!=2) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Wrong number of parameters"),"Method "+operationName+" needs 2 parameters in "+ dClassName);
				try {
					return getPerformanceReportInfo((com.sun.management.oss.pm.measurement.PerformanceMonitorKey)(params[0]), (java.util.Calendar)(params[1]));
				}
				catch (Exception e) {
				throw new MBeanException(e);
				}
				}
			// getPerformanceMonitorByKey
			if (operationName.equals("getPerformanceMonitorByKey")) {
				if(params==null) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Parameters needed"),"Cannot invoke method "+operationName+"() without parameters in "+ dClassName);
				else if(params.length!=2) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Wrong number of parameters"),"Method "+operationName+" needs 2 parameters in "+ dClassName);
				try {
					return getPerformanceMonitorByKey((com.sun.management.oss.pm.measurement.PerformanceMonitorKey)(params[0]), (java.lang.String[])(params[1]));
				}
				catch (Exception e) {
				throw new MBeanException(e);
				}
				}
			// getPerformanceMonitorsByKeys
			if (operationName.equals("getPerformanceMonitorsByKeys")) {
				if(params==null) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Parameters needed"),"Cannot invoke method "+operationName+"() without parameters in "+ dClassName);
				else if(params.length!=2) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Wrong number of parameters"),"Method "+operationName+" needs 2 parameters in "+ dClassName);
				try {
					return getPerformanceMonitorsByKeys((com.sun.management.oss.pm.measurement.PerformanceMonitorKey[])(params[0]), (java.lang.String[])(params[1]));
				}
				catch (Exception e) {
				throw new MBeanException(e);
				}
				}
			// queryPerformanceMonitors
			if (operationName.equals("queryPerformanceMonitors")) {
				if(params==null) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Parameters needed"),"Cannot invoke method "+operationName+"() without parameters in "+ dClassName);
				else if(params.length!=2) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Wrong number of parameters"),"Method "+operationName+" needs 2 parameters in "+ dClassName);
				try {
					return queryPerformanceMonitors((com.sun.management.oss.QueryValue)(params[0]), (java.lang.String[])(params[1]));
				}
				catch (Exception e) {
				throw new MBeanException(e);
				}
				}

			// createPerformanceMonitorByValue
			if (operationName.equals("createPerformanceMonitorByValue")) {
				if(params==null) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Parameters needed"),"Cannot invoke method "+operationName+"() without parameters in "+ dClassName);
				else if(params.length!=1) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Wrong number of parameters"),"Method "+operationName+" needs 1 parameter in "+ dClassName);
				try {
					return createPerformanceMonitorByValue((com.sun.management.oss.pm.measurement.PerformanceMonitorValue)(params[0]));
				}
				catch (Exception e) {
				throw new MBeanException(e);
				}
				}
			// tryCreatePerformanceMonitorsByValues
			if (operationName.equals("tryCreatePerformanceMonitorsByValues")) {
				if(params==null) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Parameters needed"),"Cannot invoke method "+operationName+"() without parameters in "+ dClassName);
				else if(params.length!=1) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Wrong number of parameters"),"Method "+operationName+" needs 1 parameter in "+ dClassName);
				try {
					return tryCreatePerformanceMonitorsByValues((com.sun.management.oss.pm.measurement.PerformanceMonitorValue [])(params[0]));
				}
				catch (Exception e) {
				throw new MBeanException(e);
				}
				}
			// removePerformanceMonitorByKey
			if (operationName.equals("removePerformanceMonitorByKey")) {
				if(params==null) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Parameters needed"),"Cannot invoke method "+operationName+"() without parameters in "+ dClassName);
				else if(params.length!=1) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Wrong number of parameters"),"Method "+operationName+" needs 1 parameter in "+ dClassName);
				try {
					removePerformanceMonitorByKey((com.sun.management.oss.pm.measurement.PerformanceMonitorKey)(params[0]));
					return null;
				}
				catch (Exception e) {
				throw new MBeanException(e);
				}
				}
			// tryRemovePerformanceMonitorsByKeys
			if (operationName.equals("tryRemovePerformanceMonitorsByKeys")) {
				if(params==null) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Parameters needed"),"Cannot invoke method "+operationName+"() without parameters in "+ dClassName);
				else if(params.length!=1) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Wrong number of parameters"),"Method "+operationName+" needs 1 parameter in "+ dClassName);
				try {
					return tryRemovePerformanceMonitorsByKeys((com.sun.management.oss.pm.measurement.PerformanceMonitorKey [])(params[0]));
				}
				catch (Exception e) {
				throw new MBeanException(e);
				}
				}
			// suspendPerformanceMonitorByKey
			if (operationName.equals("suspendPerformanceMonitorByKey")) {
				if(params==null) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Parameters needed"),"Cannot invoke method "+operationName+"() without parameters in "+ dClassName);
				else if(params.length!=1) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Wrong number of parameters"),"Method "+operationName+" needs 1 parameter in "+ dClassName);
				try {
					suspendPerformanceMonitorByKey((com.sun.management.oss.pm.measurement.PerformanceMonitorKey)(params[0]));
					return null;
				}
				catch (Exception e) {
				throw new MBeanException(e);
				}
				}
			// trySuspendPerformanceMonitorsByKeys
			if (operationName.equals("trySuspendPerformanceMonitorsByKeys")) {
				if(params==null) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Parameters needed"),"Cannot invoke method "+operationName+"() without parameters in "+ dClassName);
				else if(params.length!=1) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Wrong number of parameters"),"Method "+operationName+" needs 1 parameter in "+ dClassName);
				try {
					return trySuspendPerformanceMonitorsByKeys((com.sun.management.oss.pm.measurement.PerformanceMonitorKey [])(params[0]));
				}
				catch (Exception e) {
				throw new MBeanException(e);
				}
				}
			// resumePerformanceMonitorByKey
			if (operationName.equals("resumePerformanceMonitorByKey")) {
				if(params==null) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Parameters needed"),"Cannot invoke method "+operationName+"() without parameters in "+ dClassName);
				else if(params.length!=1) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Wrong number of parameters"),"Method "+operationName+" needs 1 parameter in "+ dClassName);
				try {
					resumePerformanceMonitorByKey((com.sun.management.oss.pm.measurement.PerformanceMonitorKey)(params[0]));
					return null;
				}
				catch (Exception e) {
				throw new MBeanException(e);
				}
				}
			// tryResumePerformanceMonitorsByKeys
			if (operationName.equals("tryResumePerformanceMonitorsByKeys")) {
				if(params==null) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Parameters needed"),"Cannot invoke method "+operationName+"() without parameters in "+ dClassName);
				else if(params.length!=1) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Wrong number of parameters"),"Method "+operationName+" needs 1 parameter in "+ dClassName);
				try {
					return tryResumePerformanceMonitorsByKeys((com.sun.management.oss.pm.measurement.PerformanceMonitorKey [])(params[0]));
				}
				catch (Exception e) {
				throw new MBeanException(e);
				}
				}
			// getCurrentResultReport 
			if (operationName.equals("getCurrentResultReport")) {
				if(params==null) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Parameters needed"),"Cannot invoke method "+operationName+"() without parameters in "+ dClassName);
				else if(params.length!=2) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Wrong number of parameters"),"Method "+operationName+" needs 2 parameters in "+ dClassName);
				try {
					return getCurrentResultReport((com.sun.management.oss.pm.measurement.PerformanceMonitorKey)(params[0]), (com.sun.management.oss.pm.measurement.ReportFormat)(params[1]));
				}
				catch (Exception e) {
				throw new MBeanException(e);
				}
				}
			// getEventDescriptor 
			if (operationName.equals("getEventDescriptor")) {
				if(params==null) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Parameters needed"),"Cannot invoke method "+operationName+"() without parameters in "+ dClassName);
				else if(params.length!=1) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Wrong number of parameters"),"Method "+operationName+" needs 1 parameter in "+ dClassName);
				try {
					return getEventDescriptor((java.lang.String)(params[0]));
				}
				catch (Exception e) {
				throw new MBeanException(e);
				}
				}
			// makeManagedEntityValue 
			if (operationName.equals("makeManagedEntityValue")) {
				if(params==null) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Parameters needed"),"Cannot invoke method "+operationName+"() without parameters in "+ dClassName);
				else if(params.length!=1) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Wrong number of parameters"),"Method "+operationName+" needs 1 parameter in "+ dClassName);
				try {
					return makeManagedEntityValue((java.lang.String)(params[0]));
				}
				catch (Exception e) {
				throw new MBeanException(e);
				}
				}
			// makeQueryValue 
			if (operationName.equals("makeQueryValue")) {
				if(params==null) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Parameters needed"),"Cannot invoke method "+operationName+"() without parameters in "+ dClassName);
				else if(params.length!=1) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Wrong number of parameters"),"Method "+operationName+" needs 1 parameter in "+ dClassName);
				try {
					return makeQueryValue((java.lang.String)(params[0]));
				}
				catch (Exception e) {
				throw new MBeanException(e);
				}
				}
			// queryManagedEntities
			if (operationName.equals("queryManagedEntities")) {
				if(params==null) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Parameters needed"),"Cannot invoke method "+operationName+"() without parameters in "+ dClassName);
				else if(params.length!=2) 
					throw new RuntimeOperationsException( new IllegalArgumentException("Wrong number of parameters"),"Method "+operationName+" needs 2 parameters in "+ dClassName);
				try {
					return queryManagedEntities((com.sun.management.oss.QueryValue)(params[0]), (java.lang.String[])(params[1]));
				}
				catch (Exception e) {
				throw new MBeanException(e);
				}
				}
			// nonPersistentCreatePerformanceMonitorByValue
			if (operationName.equals("nonPersistentCreatePerformanceMonitorByValue")) {
				if(params==null)
					throw new RuntimeOperationsException( new IllegalArgumentException("Parameters needed"),"Cannot invoke method "+operationName+"() without parameters in "+ dClassName);
				else if(params.length!=1)
					throw new RuntimeOperationsException( new IllegalArgumentException("Wrong number of parameters"),"Method "+operationName+" needs 1 parameter in "+ dClassName);
				try {
					return nonPersistentCreatePerformanceMonitorByValue((com.sun.management.oss.pm.measurement.PerformanceMonitorValue)(params[0]));
				}
				catch (Exception e) {
					throw new MBeanException(e);
				}
			}
			// nonPersistentTryCreatePerformanceMonitorsByValues
			if (operationName.equals("nonPersistentTryCreatePerformanceMonitorsByValues")) {
				if(params==null)
					throw new RuntimeOperationsException( new IllegalArgumentException("Parameters needed"),"Cannot invoke method "+operationName+"() without parameters in "+ dClassName);
				else if(params.length!=1)
					throw new RuntimeOperationsException( new IllegalArgumentException("Wrong number of parameters"),"Method "+operationName+" needs 1 parameter in "+ dClassName);
				try {
					return nonPersistentTryCreatePerformanceMonitorsByValues((com.sun.management.oss.pm.measurement.PerformanceMonitorValue [])(params[0]));
				}
				catch (Exception e) {
				throw new MBeanException(e);
				}
			}
			// loadAndStartPersistentJobs 
			if (operationName.equals("loadAndStartPersistentJobs")) {
				// The only operation that skips the params checks, so any params value is
				// accepted.
				try {
					loadAndStartPersistentJobs();
					return null;
				}
				catch (Exception e) {
				throw new MBeanException(e);
				}
				}
			// Reached only when the name matches none of the branches above.
			throw new ReflectionException(new NoSuchMethodException(operationName),"Cannot find the operation "+operationName+" in "+dClassName);
    }
    
    
    /**
     * Returns the descriptor built once in the constructor, so it never changes during the MBean's
     * life.
     */
    public MBeanInfo getMBeanInfo() { return(dMBeanInfo);}
}
