package com.sun.mfwk;

import com.sun.cacao.DeploymentDescriptor;
import com.sun.cacao.Module;
import com.sun.management.oss.fm.monitor.JVTAlarmMonitorSession;
import com.sun.management.oss.impl.factory.measurement.JmxJVTPerformanceMonitorSession;
import com.sun.management.oss.impl.factory.monitor.JmxJVTAlarmMonitorSession;
import com.sun.management.oss.impl.factory.opstatus.JmxJVTOperationalStatusMonitorSession;
import com.sun.management.oss.impl.factory.threshold.JmxJVTThresholdMonitorSession;
import com.sun.management.oss.pm.measurement.JVTPerformanceMonitorSession;
import com.sun.management.oss.pm.threshold.JVTThresholdMonitorSession;
import com.sun.mfwk.config.MfConfig;
import com.sun.mfwk.console.clientApi.ClientApi;
import com.sun.mfwk.console.clientApi.MfHostManager;
import com.sun.mfwk.jobtool.JobTool;
import com.sun.mfwk.relations.RelationServiceImpl;
import com.sun.mfwk.servicetag.MfServiceTag;
import com.sun.mfwk.util.log.MfLogService;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.management.InstanceAlreadyExistsException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

/**
 * This class is the CAM module class for the master agent. It regroups all the
 * initializations and the starts of all the services and shared objects needed
 * by the master agent.
 */
public class MfMasterAgentModule extends Module {
	// For ServiceTag registration processing
	private static String MF_PRODUCT_NAME = "Monitoring Console";
	private static String MF_PRODUCT_VERSION = "1.0.1";
	private static String MF_PRODUCT_VENDOR = "Example Vendor Inc.";
	private static String MF_CODE_NAME = "mc";
	private static String MF_DEFAULT_LOCATION = "/opt";

	private String domainName = "com.sun.cmm.mfwk";
	private RelationServiceImpl relationsService = null;
	private ObjectName relationServiceObjectName = null;
	private ObjectName pmSessionObjectName = null;
	private ObjectName opStatusObjectName = null;
	private ObjectName tmSessionObjectName = null;
	private ObjectName alarmSessionObjectName = null;

	private ObjectName ossjWSAdaptorObjectName = null;
	private boolean ossjAdaptorHasBeenRegistered = false;
	private Class ossjWSAdaptorClass = null; // static class OssjWSAdaptor (if
												// loaded)
	private Object ossjWSAdaptor = null; // instance of OssjWSAdaptor (if
											// loaded and instanciated)

	private ObjectName jobToolObjectName = null;

	private MfServiceTag stRegistration = null;
	private static ObjectName stRegistrationName = null;

	private String moduleName = null;

	public static MfObjectFactory objectFactory = null;

	public static MfDelegateFactory delegateFactory = null;

	private static Logger logger = MfLogService
			.getLogger("MfMasterAgentModule");
	private String sourceClass = MfMasterAgentModule.class.getName();

	private MfConfig commonConfig;
	private MfLogService logService = null;
	
	// used to expose Job Tool commands
	private ClientApi clientApi;
	private ObjectName clientApiObjectName;
	
	public static MfHostManager hostManager = null;

	/**
	 * Constructor. Initialize the different class members.
	 * 
	 * @param desc
	 *            The deployment descriptor file associated to the module.
	 */
	public MfMasterAgentModule(final DeploymentDescriptor desc) {
		super(desc);
		// save module name
		moduleName = desc.getName();

		/*
		 * Init the configuration object. It reads all the properties in the
		 * agent config file.
		 */
		commonConfig = MfConfig.getConfig();
		logger.info("Common config created. for module = " + moduleName);
		logger.info("JesmfLogFile is: "
				+ commonConfig.getProperty("mfwk.log.dir") + "/"
				+ commonConfig.getProperty("mfwk.log.file"));
		
		logService = new MfLogService(commonConfig.getProperty("mfwk.masteragent.log.file"));
	}

	/**
	 * Called at startup time of the agent. Activates the different services and
	 * variables that the master agent needs to run.
	 */
	public void start() {
		// Each service below is set up in its own try block where failure is tolerable; an
		// exception that escapes one of them is only logged here and skips every later step,
		// ServiceTag and readNodelist included.
		logger.entering(sourceClass, "start for module = ", moduleName);
		try {
			logger.info("Creates the ObjectRegistration for module = "
					+ moduleName);
			// Created before anything else is registered; the return value is not kept here.
			MfObjectRegistration.getObjectRegistration(getMbs());

			// Expose the MfConfig in JMX
			try {
				// A Node Agent in the same container may already have exposed the shared config
				// under this name; that case is logged and the existing MBean is kept.
				getMbs().registerMBean(commonConfig, MfConfig.objectName);
			} catch (InstanceAlreadyExistsException ex) {
				logger.info("Cannot register config: already created by a Node Agent in this container.");
			}

			// Create the RelationService
			logger.info("Creates the RelationService for module = "
					+ moduleName);
			relationsService = RelationServiceImpl.getRelationService();
			relationServiceObjectName = RelationServiceImpl.objectName;
			try {
				getMbs().registerMBean(relationsService,
					relationServiceObjectName);
			} catch (InstanceAlreadyExistsException ex) {
				logger.info("Cannot register relation service: already created by a Node Agent in this container. We must use our own one.");
				try {
					// Unlike the config, an existing relation service is replaced so that
					// relationsService is the one registered under this name.
					getMbs().unregisterMBean(relationServiceObjectName);
					getMbs().registerMBean(relationsService, relationServiceObjectName);
					logger.info("Registered relationService in MasterAgent");
				} catch (Exception ex2) {
					logger.severe("Cannot register relationService");
					logger.throwing(sourceClass, " start ", ex2);
				}
			}
			
			//Create the HostManager
			hostManager = MfHostManager.getMfHostManager();
			// Not guarded: if this name is already taken, the exception skips the job factories,
			// the client API, the Job Tool and the ServiceTag registration.
			getMbs().registerMBean(hostManager, MfHostManager.objectName);

			// Init the Object factory for Jobs managed by the master agent
			logger.info("Creates the Job factories for module = " + moduleName);
			// Must run before loadPersistentJobs, which invokes the session MBeans through the
			// object names recorded here.
			registerJobFactories();
			
			// create and expose the clientApi
			logger.info("Creates the clientAPI");
			clientApi = ClientApi.getClientApi();
			// Marks the client API as running inside the master agent before it is exposed over
			// JMX.
			clientApi.setRrunInMasterAgent(true);
			clientApiObjectName = new ObjectName("com.sun.mfwk.console.mfwk_module:type=ClientApi,name=ClientApi");
			getMbs().registerMBean(clientApi, clientApiObjectName);
			logger.info("Registered clientAPI " + clientApi.getVersion());

			// Create the CBE Job Tool manager
			logger.info("Creates the Job tool for module = " + moduleName);
			// Registered and started before the persistent jobs are reloaded.
			registerJobTool();

			// re-inject persistent/running jobs in the agent
			loadPersistentJobs();

			// Register in ServiceTag
			logger.info("Creates the ServiceTagRegistration for module = "
					+ moduleName);
			try {
				stRegistration = MfServiceTag.getService();
				stRegistrationName = MfServiceTag.objectName;
				getMbs().registerMBean(stRegistration,
						MfServiceTag.objectName);
				String productName = descriptor.getParameters().getProperty(
						"ProductName");
				String productVersion = descriptor.getParameters().getProperty(
						"ProductVersion");
				String installedLocation = descriptor.getParameters().getProperty(
						"InstalledLocation");
				// Read but not used; the register call below passes null and a fixed vendor in
				// these positions.
				descriptor.getParameters()
						.getProperty("InstallDate");
				String productIdentifyingNumber = descriptor.getParameters()
						.getProperty("ProductIdentifyingNumber");
				descriptor.getParameters().getProperty(
						"ProductVendor");

				if (productName == null) {
					productName = MF_PRODUCT_NAME;
				}
				if (productVersion == null) {
					productVersion = MF_PRODUCT_VERSION;
				}
				if (installedLocation == null) {
					// Fallback order for the location: descriptor parameter, then the config base
					// directory, then MF_DEFAULT_LOCATION.
					installedLocation = commonConfig.getBaseDir();
				}
				if (installedLocation == null) {
					installedLocation = MF_DEFAULT_LOCATION;
				}
				stRegistration.register(MF_CODE_NAME, productName,
						productVersion, productIdentifyingNumber, null,
						installedLocation, "Example Vendor, Inc.", "mc");
			} catch (Exception ex2) {
				// A ServiceTag failure is only logged, so the node list is still read afterwards.
				logger
						.warning("ServiceTag: ServiceTag Registration could not started");
			}

			// Runs last, after every service above is registered.
			hostManager.readNodelist();
			logger.entering(sourceClass, "start finish for module = ",
					moduleName);
		} catch (Exception ex) {
			logger.throwing(sourceClass, " start ", ex);
		}
	}

	/**
	 * Register all the Job factories in the CMS namespace of the agent, each
	 * specialized for a job type (Performance, Threshold, Operational Status,
	 * Alarm).
	 */
	private void registerJobFactories() {
		// Every job type's persistence, data and repository path gets this subdirectory, keeping
		// master agent jobs apart; for example "/var/pm" becomes "/var/pm/ma" on Unix.
		String jobWorkingDirectory = "ma";

		// Workaround: Pass name != null to registerMBean
		ObjectName workaroundName = null;
		try {
			// If this fails, workaroundName stays null and every registration below falls back to
			// the object name supplied by the session.
			workaroundName = new ObjectName("com.sun.mfwk:type=workaround");
		} catch (Exception e) {
		}

		JmxJVTPerformanceMonitorSession pmSession = null;
		JmxJVTThresholdMonitorSession tmSession = null;
		JmxJVTOperationalStatusMonitorSession opStatusSession = null;
		JmxJVTAlarmMonitorSession alarmSession = null;

		// -- Performance jobs ---

		// Configure the PM session.
		JmxJVTPerformanceMonitorSession.properties = commonConfig
				.getProperties();
		// modifiy persistence directory and data directory by appending
		// the job working directory
		String pm_persistence = commonConfig
				.getProperty("mfwk.agent.cms.measurement.persistence_path");
		// A missing property gives the literal "null" as the base, for example "null/ma".
		String newPMPersistencePath = pm_persistence + File.separator
				+ jobWorkingDirectory;
		JmxJVTPerformanceMonitorSession.properties.setProperty(
				"mfwk.agent.cms.measurement.persistence_path",
				newPMPersistencePath);
		String pm_data = commonConfig
				.getProperty("mfwk.agent.cms.measurement.data_path");

		String newPMDataPath = pm_data + File.separator + jobWorkingDirectory;

		JmxJVTPerformanceMonitorSession.properties.setProperty(
				"mfwk.agent.cms.measurement.data_path", newPMDataPath);
		// Setting the default domain name
		JmxJVTPerformanceMonitorSession.properties.setProperty(
				"mfwk.agent.cms.measurement.default_domain", getName());
		// keep logger of PMSession
		JmxJVTPerformanceMonitorSession.logger = MfLogService
				.getLogger("cms.measurement");

		logger.info("Registering Performance Jobs Factory MBean");
		try {
			pmSession = new JmxJVTPerformanceMonitorSession();
			ObjectInstance oi = getMbs().registerMBean(pmSession,
					workaroundName);
			// The real name comes from the ObjectInstance, because the name passed in is only a
			// placeholder; it stays null if registration fails, and later invoke and unregister
			// calls on it then fail and are caught.
			pmSessionObjectName = oi.getObjectName();
		} catch (Exception ex) {
			logger.throwing(sourceClass, "registerJobFactories: Performance",
					ex);
		}

		// --- Threshold Jobs ---
		// Configure the TM session.
		JmxJVTThresholdMonitorSession.properties = commonConfig
				.getProperties();

		// modifiy persistence directory appending the job working directory
		String tm_persistence = commonConfig
				.getProperty("mfwk.agent.cms.threshold.persistence_path");
		String newTMPersistencePath = tm_persistence + File.separator
				+ jobWorkingDirectory;
		JmxJVTThresholdMonitorSession.properties.setProperty(
				"mfwk.agent.cms.threshold.persistence_path",
				newTMPersistencePath);
		// Setting the default domain name
		JmxJVTThresholdMonitorSession.properties.setProperty(
				"mfwk.agent.cms.threshold.default_domain", getName());
		// keep logger of TMSession
		JmxJVTThresholdMonitorSession.logger = MfLogService
				.getLogger("cms.threshold");

		logger.info("Registering Threshold Jobs Factory MBean");
		try {
			tmSession = new JmxJVTThresholdMonitorSession();
			ObjectInstance oi = getMbs().registerMBean(tmSession,
					workaroundName);
			tmSessionObjectName = oi.getObjectName();
		} catch (Exception ex) {
			logger.throwing(sourceClass, "registerJobFactories: Threshold", ex);
		}

		// --- Operational Status Jobs:

		// Configure the OPSTATUS session.
		JmxJVTOperationalStatusMonitorSession.properties = commonConfig
				.getProperties();
		// modifiy persistence directory and data directory by appending
		// the job working directory
		String ops_persistence = commonConfig
				.getProperty("mfwk.agent.cms.opstatus.persistence_path");
		String newOpsPersistencePath = ops_persistence + File.separator
				+ jobWorkingDirectory;
		JmxJVTOperationalStatusMonitorSession.properties.setProperty(
				"mfwk.agent.cms.opstatus.persistence_path",
				newOpsPersistencePath);
		String ops_data = commonConfig
				.getProperty("mfwk.agent.cms.opstatus.data_path");
		String newOpsDataPath = ops_data + File.separator
				+ jobWorkingDirectory;
		JmxJVTOperationalStatusMonitorSession.properties.setProperty(
				"mfwk.agent.cms.opstatus.data_path", newOpsDataPath);
		// Setting the default domain name
		JmxJVTOperationalStatusMonitorSession.properties.setProperty(
				"mfwk.agent.cms.opstatus.default_domain", getName());
		// keep logger of OpsStatusSession
		JmxJVTOperationalStatusMonitorSession.logger = MfLogService
				.getLogger("cms.opstatus");

		logger.info("Registering Operational Status jobs Factory MBean");
		try {
			opStatusSession = new JmxJVTOperationalStatusMonitorSession();
			ObjectInstance oi = getMbs().registerMBean(opStatusSession,
					workaroundName);
			opStatusObjectName = oi.getObjectName();
		} catch (Exception ex) {
			logger.throwing(sourceClass,
					"registerJobFactories: OperationalStatus", ex);
		}

		// --- Alarm Jobs ---

		// Configure the ALARM session.
		JmxJVTAlarmMonitorSession.CONFIG = commonConfig.getProperties();
		// Setting the default domain name
		JmxJVTAlarmMonitorSession.CONFIG.setProperty(
				"mfwk.agent.cms.alarm.default_domain", getName());

		// modifiy repository directory appending the job working directory
		String alarm_repository = commonConfig
				.getProperty("mfwk.agent.cms.alarm.repository");
		String newAlarmRepositoryPath = alarm_repository + File.separator
				+ jobWorkingDirectory;
		JmxJVTAlarmMonitorSession.CONFIG.setProperty(
				"mfwk.agent.cms.alarm.repository", newAlarmRepositoryPath);

		logger.info("Registering Alarm MBean");
		try {
			alarmSession = new JmxJVTAlarmMonitorSession();
			ObjectInstance oi = getMbs().registerMBean(alarmSession,
					workaroundName);
			alarmSessionObjectName = oi.getObjectName();
		} catch (Exception ex) {
			logger.throwing(sourceClass, "registerJobFactories: Alarm", ex);
		}
		// The adaptor is handed the session objects directly; any of them may be null when its
		// registration failed above.
		registerOssjWebServicesAdaptor(tmSession, pmSession, alarmSession);
	}

	/**
	 * Case-insensitive; null, "false" and any value other than "true" all give false.
	 */
	private static boolean parseBooleanProperty(String str) {
		if (str == null) {
			logger.warning("Null boolean property: " + str);
			return false;
		}
		if (str.compareToIgnoreCase("true") == 0) {
			return true;
		}
		if (str.compareToIgnoreCase("false") == 0) {
			return false;
		}
		return false;
	}

	private void registerOssjWebServicesAdaptor(JVTThresholdMonitorSession tmSession, JVTPerformanceMonitorSession pmSession, JVTAlarmMonitorSession alarmSession) {
		String property = null;
		Object[] args = null;
		Constructor constructor = null;
		Method method = null;
		Class[] constructorParameterType = null;
		
		// First of all, test the java version: the module supports ossj 
		// web service only for VM 1.5 or higher
		if (is1_5VMOrHigher() == false) {
			logger.info("VM is not 1.5 or higher: no WS adaptor configuration checking.");
			return;
		}
		
		// Check if web service adaptor is configured
		logger.info("VM is 1.5 or higher, checking for WS adaptor configuration...");
		if (parseBooleanProperty(commonConfig.getProperty("mfwk.masteragent.cms.ws.adaptor.enable")) == false) {
			logger.info("WS adaptor not configured.");
			return;
		}
		
		logger.info("WS adaptor configured: starting it...");
		
		// Load the ossj WS adaptor class; on any failure the adaptor is
		// skipped and the rest of the module keeps running
		try {
			// Loaded by reflection so the module runs even when the adaptor class is absent from
			// the classpath.
			ossjWSAdaptorClass = Class.forName("com.sun.management.oss.ws.adaptor.OssjWSAdaptor");
		} catch (ClassNotFoundException ex) {
			logger.throwing(sourceClass, "Class com.sun.management.oss.ws.adaptor.OssjWSAdaptor:", ex);
			return;
		}
		
		// Get the constructor
		constructorParameterType = new Class[6];
		try {
			// 1- int portNumber
			// 2- JVTThresholdMonitorSession
			// 3- JVTPerformanceMonitorSession
			// 4- JVTAlarmMonitorSession
			// 5- NotificationBroadcaster
			// 6- URL url
			constructorParameterType[0] = Integer.TYPE;
			constructorParameterType[1] = Class.forName("com.sun.management.oss.pm.threshold.JVTThresholdMonitorSession");
			constructorParameterType[2] = Class.forName("com.sun.management.oss.pm.measurement.JVTPerformanceMonitorSession");
			constructorParameterType[3] = Class.forName("com.sun.management.oss.fm.monitor.JVTAlarmMonitorSession");
			constructorParameterType[4] = Class.forName("javax.management.NotificationBroadcaster");
			constructorParameterType[5] =  Class.forName("java.net.URL");
		} catch (ClassNotFoundException ex) {
			logger.throwing(sourceClass, "Cannot find constructor parameter class:", ex);
			return;
		}

		try {
			constructor = ossjWSAdaptorClass.getConstructor(constructorParameterType);
		} catch (Exception ex) {
			logger.throwing(sourceClass, "Cannot call WS adaptor constructor:", ex);
			return;
		}
		
		// Instantiate the adaptor
		args = new Object[6];
		property = commonConfig.getProperty("mfwk.masteragent.cms.ws.adaptor.port");
		try {
			// A missing or non-numeric port disables the adaptor.
			args[0] = new Integer(property);
		} catch (NumberFormatException ex) {
			logger.throwing(sourceClass, "Cannot compute WS adaptor TCP port:", ex);
			return;
		}
		args[1] = tmSession;
		args[2] = pmSession;
		// The NotificationBroadcaster slot is not used, so the alarm session goes into the fifth
		// slot.
		args[3] = null;
		args[4] = alarmSession;
		property = commonConfig.getProperty("mfwk.masteragent.cms.ws.adaptor.wsdl.fmNotifClient");
		URL url = null;
		try {
			url = new URL(property);
		} catch (MalformedURLException ex) {
			logger.throwing(sourceClass, "Cannot compute WS adaptor WSDl url (fm notif client):", ex);
			return;
		}
		args[5] = url;
		
		try {
			ossjWSAdaptor = constructor.newInstance(args);
		} catch (Exception ex) {
			logger.throwing(sourceClass, "Cannot instanciate WS adaptor:", ex);
			return;
		}
		
		// Register the mbean
		try {
			ossjWSAdaptorObjectName = new ObjectName("com.sun.mfwk:type=OssjWSAdaptor");
			getMbs().registerMBean(ossjWSAdaptor, ossjWSAdaptorObjectName);
		} catch (Exception ex) {
			logger.throwing(sourceClass, "Cannot register WS adaptor:", ex);
			return;
		}
		
		// Invoke start method
		try {
			method = ossjWSAdaptorClass.getMethod("start", null);
		} catch (Exception ex) {
			logger.throwing(sourceClass, "Cannot find start method for WS adaptor:", ex);
			return;
		}
		try {
			method.invoke(ossjWSAdaptor, null);
		} catch (Exception ex) {
			logger.throwing(sourceClass, "Cannot start WS adaptor:", ex);
			return;
		}
		
		// Set only after start succeeded; stop() relies on it to decide whether to stop and
		// unregister.
		ossjAdaptorHasBeenRegistered = true;
	}
	
	/**
	 * Unregister the web service adaptor if necessary.
	 */
	private void unregisterOssjWebServicesAdaptor() {
		Method method = null;
    // A failure to stop leaves the adaptor MBean registered.
    if (ossjAdaptorHasBeenRegistered == true) {
    	// stop the mbean
			try {
				method = ossjWSAdaptorClass.getMethod("stop", null);
			} catch (Exception ex) {
				logger.throwing(sourceClass, "Cannot find stop method for WS adaptor:", ex);
				return;
			}
			try {
				method.invoke(ossjWSAdaptor, null);
			} catch (Exception ex) {
				logger.throwing(sourceClass, "Cannot stop WS adaptor:", ex);
				return;
			}
			
			// unregister the mbean
			try {
				getMbs().unregisterMBean(ossjWSAdaptorObjectName);
			} catch (Exception ex) {
				logger.throwing(sourceClass, "Cannot unregister WS adaptor:", ex);
				return;
			}
		}
	}
	
	/**
	 * @return true if java version is 1.5 or higher
	 */
	private static boolean is1_5VMOrHigher() {
		// For example "1.4" gives minor digit 4 and false, "1.8" gives true, and "11" takes the
		// branch below.
		String property = System.getProperty("java.specification.version");
		if (property == null) {
			logger.severe("Cannot determine VM version");
			return false;
		}
		// versions 9 and later no longer start with "1."
		if (!property.startsWith("1.")) {
			return true;
		}
		// Only the single digit after "1." is read.
		String minor = property.substring(2, 3);
		return (Integer.parseInt(minor) >= 5);
	}

	/**
	 * Register the Job Tool and start it.
	 */
	private void registerJobTool() {
		// Setup the job Tool
		JobTool jt = new JobTool(commonConfig
				.getProperty("mfwk.agent.jobtool.dir"));
		// Expose it localy
		try {
			// A failed registration is logged, but the tool is still started.
			jobToolObjectName = new ObjectName(
					"com.sun.mfwk:type=JobTool,name=JobTool");
			getMbs().registerMBean(jt, jobToolObjectName);
		} catch (Exception ex) {
			logger.throwing(sourceClass, "registerJobTool", ex);
		}
		// And start it
		jt.start();
	}

	/**
	 * Only performance, threshold and opstatus sessions are reloaded; each is tried separately, so
	 * one failure does not block the others.
	 */
	private void loadPersistentJobs() {
		try {
			getMbs().invoke(pmSessionObjectName, "loadAndStartPersistentJobs",
					null, null);

		} catch (Exception ex) {
			logger.throwing(sourceClass, " loadAndStartPersistentJobs ", ex);
		}
		try {
			getMbs().invoke(tmSessionObjectName, "loadAndStartPersistentJobs",
					null, null);

		} catch (Exception ex) {
			logger.throwing(sourceClass, " loadAndStartPersistentJobs ", ex);
		}
		try {
			getMbs().invoke(opStatusObjectName,
					"loadAndStartPersistentJobs", null, null);

		} catch (Exception ex) {
			logger.throwing(sourceClass, " loadAndStartPersistentJobs ", ex);
		}
	}

	/**
	 * Called at shutdown time of the agent or when the module is stopped by the
	 * user. Stops the different services and variables that the master agent
	 * runs.
	 */
	public void stop() {
		// The steps share one try block: the first exception ends it, so everything after it stays
		// registered. hostManager and clientApiObjectName are null if start() failed early.
		try {
			// Stop all nodes
			hostManager.stopAllNodes();
			
			// Unregister the clientApi
			getMbs().unregisterMBean(clientApiObjectName);

			// Kept separate so a missing ServiceTag registration does not abort the remaining
			// shutdown.
			try {
				stRegistration.stop();
				getMbs().unregisterMBean(stRegistrationName);
			} catch (Exception ex) {
				// ignored: service tag may not have been registered
			}
			
			unregisterOssjWebServicesAdaptor();
			
			// stop the exposition of Job Tool
			getMbs().unregisterMBean(jobToolObjectName);

			// Stop the CMS Session beans.
			getMbs().unregisterMBean(alarmSessionObjectName);
			// Unregistered in the order alarm, performance, threshold, opstatus; a null name from
			// a failed registration ends the shutdown at that point.
			getMbs().unregisterMBean(pmSessionObjectName);
			getMbs().unregisterMBean(tmSessionObjectName);
			getMbs().unregisterMBean(opStatusObjectName);

			getMbs().unregisterMBean(relationServiceObjectName);
			getMbs().unregisterMBean(MfHostManager.objectName);
		} catch (Exception ex) {
			logger.throwing(sourceClass, " stop ", ex);
		}
	}
}
