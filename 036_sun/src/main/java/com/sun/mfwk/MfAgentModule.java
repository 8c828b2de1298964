/*
 * Hooks the monitoring framework into a module container: the constructor reads product details
 * from the deployment descriptor, start() builds the framework's services and registers them in
 * the module's MBeanServer, and stop() takes them down again. start() keeps a fixed order:
 * configuration, relation and state services, agent objects, the optional SNMP MIB component, job
 * session MBeans and their persistent jobs, the optional client API, the job tool, discovery, CLI
 * commands and service tag, then a MODULE_STARTED notification. Object names recorded during
 * start() are kept in fields so that stop() unregisters the same beans. Most failures are logged
 * rather than thrown, and many steps are guarded one by one so that one failing service does not
 * block the rest.
 */
package com.sun.mfwk;

import com.sun.cacao.DeploymentDescriptor;
import com.sun.cacao.Module;
import com.sun.cacao.commandstream.CommandRegistry;
import com.sun.management.oss.fm.monitor.JVTAlarmMonitorSession;
import com.sun.management.oss.impl.factory.measurement.JmxJVTPerformanceMonitorSession;
import com.sun.management.oss.impl.factory.monitor.JmxJVTAlarmMonitorSession;
import com.sun.management.oss.impl.factory.opstatus.JmxJVTOperationalStatusMonitorSession;
import com.sun.management.oss.impl.factory.threshold.JmxJVTThresholdMonitorSession;
import com.sun.management.oss.pm.measurement.JVTPerformanceMonitorSession;
import com.sun.management.oss.pm.threshold.JVTThresholdMonitorSession;
import com.sun.mfwk.cli.MfCliAgentModule;
import com.sun.mfwk.cli.MfCliCmmModule;
import com.sun.mfwk.cli.MfCliOpStatusJobModule;
import com.sun.mfwk.cli.MfCliPerfJobModule;
import com.sun.mfwk.cli.MfCliThrshJobModule;
import com.sun.mfwk.config.MfConfig;
import com.sun.mfwk.console.clientApi.ClientApi;
import com.sun.mfwk.console.clientApi.ClientApiMBean;
import com.sun.mfwk.discovery.MfDiscoveryService;
import com.sun.mfwk.jobtool.JobTool;
import com.sun.mfwk.relations.RelationServiceImpl;
import com.sun.mfwk.servicetag.MfServiceTag;
import com.sun.mfwk.snmp.mibregistration.MibRegistrationSoftwareComponent;
import com.sun.mfwk.util.log.MfLogService;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Module that creates and registers the monitoring framework services
 * into the module's <CODE>MBeanServer</CODE>.
 */
public class MfAgentModule extends Module {

    /**
     * Default product name used for the service tag when the descriptor has no ProductName
     * parameter.
     */
    private static String  MF_PRODUCT_NAME         = "Monitoring Framework";
    /**
     * Default version for the service tag when the descriptor has no ProductVersion parameter.
     */
    private static String  MF_PRODUCT_VERSION      = "2.0U1";
    private static String  MF_PRODUCT_VENDOR       = "Sun Microsystems Inc.";
    /**
     * Code name passed twice to the service tag registration.
     */
    private static String  MF_CODE_NAME            = "mfwk";
    /**
     * Last-resort install location for the service tag, used when neither the descriptor nor the
     * common configuration gives one.
     */
    private static String  MF_DEFAULT_LOCATION     = "/opt";

    /**
     * Domain handed to the agent object factory when start() creates it.
     */
    private String                    domainName   = "com.sun.cmm.mfwk";

    private RelationServiceImpl       relationsService = null;
    private ObjectName                relationServiceObjectName = null;

    private MfStatesManager           statesManager = null;
    private MfDiscoveryService        discoveryService = null;
    /**
     * Static, so every instance of this module shares the same name, which stop() uses to
     * unregister the discovery service.
     */
    private static ObjectName discoveryServiceObjectName = null;

    private MfServiceTag              stRegistration = null;
    /**
     * Static name of the service tag bean, set only if the service tag registration reaches that
     * step.
     */
    private static ObjectName stRegistrationName = null;
    /**
     * Name returned by the MBeanServer for the performance session; stays null if its registration
     * fails, and loadPersistentJobs() then logs the failed invoke for that session.
     */
    private ObjectName         pmSessionObjectName   = null;
    private ObjectName         opStatusObjectName    = null;
    private ObjectName         tmSessionObjectName   = null;
    private ObjectName         alarmSessionObjectName= null;
    private ObjectName         ossjWSAdaptorObjectName = null;
    /**
     * Set only after the web services adaptor was built, registered and started, so that stop()
     * undoes only a fully started adaptor.
     */
    private boolean            ossjAdaptorHasBeenRegistered = false;
    /**
     * The adaptor is loaded by class name and driven through reflection, so its class and instance
     * are kept here for the reflective stop call.
     */
    private Class              ossjWSAdaptorClass    = null;
    private Object             ossjWSAdaptor         = null;
    private ObjectName         jobToolObjectName     = null;


    /**
     * Full instance name from the deployment descriptor; the part after its last dot becomes
     * codeName.
     */
    public String moduleName  = null; // Instance name
    public String codeName    = null;
    public CMM_MBean installedProduct = null;
    public String supportedMIBs = null;
    public String buildNumber = null;
    public String patchId = null;
    public String revisionNumber = null;
    /**
     * Zero when the InstallDate parameter is missing or is not a number.
     */
    public Long installDate = null;
    public String productName = null;
    public String installedLocation = null;
    public String caption = null;
    public String description = null;
    private String  installedProductInstanceId;

    // Object factory for instantiating objects
    private static MfAgentObjectFactory objectFactory  = null;
    /**
     * Static factories shared by all instances; start() sets them and stop() uses objectFactory to
     * remove relations and delete objects.
     */
    private static MfDelegateFactory delegateFactory   = null;

    // Logger for the class of the object
    private static Logger logger = MfLogService.getLogger("MfAgentModule");

    /**
     * Class name given to the logger's entering, exiting and throwing calls.
     */
    private String sourceClass = MfAgentModule.class.getName();

    private MfConfig commonConfig = null;

    private MfLogService logService = null;

    // Client API
    private ClientApiMBean clientApi = null;
    /**
     * Fixed name of the client API bean, kept so that stop() can unregister it.
     */
    private ObjectName clientApiObjectName = null;
    /**
     * Read from configuration in start(); stop() unregisters the client API only when this is
     * true.
     */
    private boolean enableClientApi = false;

    /**
     * Creates a new instance of MfAgentModule
     *
     * @param descriptor
     *            the module's deployment descriptor.
     */
    public MfAgentModule(DeploymentDescriptor descriptor) {
        // Call the super constructor
        super(descriptor);

        // Instance name of the module
        moduleName = descriptor.getName(); // Set the instance name

        // Set the module's code name (the bottom part of the full instance
        // name)
        int pos = moduleName.lastIndexOf(".");
        // Keeps the text after the last dot, e.g. "a.b.mfwk" gives "mfwk"; with no dot lastIndexOf
        // returns -1, so the whole name is kept.
        codeName = moduleName.substring(pos + 1); // Set the codename

        // Replaces the static logger with a debug logger named by the code name, which also
        // changes the logger seen by the static helpers and by other instances.
        logger = MfLogService.getLoggerDebug(codeName);

	logger.entering(sourceClass, "Constructor",	new Object[] { descriptor });

        productName =
                descriptor.getParameters().getProperty("ProductName");

        installedLocation = descriptor.getParameters().getProperty("InstalledLocation");
        supportedMIBs = descriptor.getParameters().getProperty("SupportedMIBs");
        buildNumber = descriptor.getParameters().getProperty("BuildNumber");
        patchId = descriptor.getParameters().getProperty("PatchId");
        revisionNumber = descriptor.getParameters().getProperty("RevisionNumber");
        try {
            // Long.valueOf throws NumberFormatException on a missing (null) or non-numeric value,
            // which the catch turns into 0.
            installDate = Long.valueOf( descriptor.getParameters().getProperty("InstallDate") );
        }
        catch (Exception e) {
            installDate = new Long(0);
        }

	logger.exiting(sourceClass, "Constructor Finished");
    }

    /**
     * Starts the module. Will create an agent object factory and inits it.
     * Starts the objects created by the object factory.
     */
    public void start() {

        // Warn Linux users about the loopback / IPv6 interface configuration
        String osName = System.getProperty("os.name");
        // Only logs warnings; the exact "Linux" match also decides later whether agent objects are
        // created early.
        if (osName.equals("Linux")) {
            logger
                    .warning("Remember that in a JESMF Linux installation you "
                            + "should");
            logger.warning("disable the loopback interface in JESMF "
                    + "configuration, or");
            logger.warning("simply disable the ipv6 interfaces of your system.");
            logger.warning("For more information on this, see the documentation "
                            + "and");
            logger.warning("the release notes.");
        }

        // Configure and start services

        // First fetch the configuration manager

	commonConfig = MfConfig.getConfig();

	// commonConfig must exist before anything below, as every later step reads properties from it.
	logger.info("Common config created. for module = "+ moduleName);

	// The log service is built from the log file path in the common configuration.
	logService = new MfLogService(commonConfig.getProperty("mfwk.log.file"));

	logger.entering(sourceClass,"start for module = ",moduleName);

	try {

            // Creates the agent object factory and inits it
            logger.info("Creates the ObjectFactory for module = "
                    + moduleName);
            // The object factory is stored in a static field, so stop() can reach the same
            // factory.
            objectFactory = MfAgentObjectFactory.getAgentObjectFactory(domainName);

            logger.info("Creates the DelegateFactory for module = "
                    + moduleName);
            // Result is kept in the static delegateFactory field.
            delegateFactory = objectFactory.getDelegateFactory(MfSupportedDelegateClassName.CMMSupportedDelegateClassName);


             //Create MfObjectRegistration
             logger.info("Creates the ObjectRegistration for module = "
                + moduleName);

            // Called only for its effect with this module's MBeanServer; the returned object is
            // not kept.
            MfObjectRegistration.getObjectRegistration(getMbs());


            //Registers the Configuration bean
            getMbs().registerMBean(commonConfig, MfConfig.objectName);


            // The configuration bean is registered first; stop() unregisters it last, reversing
            // this order.
            logger.info("Creates the RelationService for module = "
                                + moduleName);

            relationsService = RelationServiceImpl.getRelationService();
            relationServiceObjectName = RelationServiceImpl.objectName;
            // The relation service singleton is registered under its own static name, which stop()
            // later reuses.
            getMbs().registerMBean(relationsService, relationServiceObjectName);


            logger.info("Creates the MfStatesManager for module = "
                + moduleName);

            // The states manager is registered before any agent objects exist, and start() and
            // stop() later use it to send the module notifications.
            statesManager = MfStatesManager.getStatesManager();
            getMbs().registerMBean(statesManager, MfStatesManager.objectName);


            // On these two systems agent objects are created here, before the job sessions; on
            // Windows and HP-UX they are created only at the end of start().
            if (osName.equals("SunOS") || osName.equals("Linux")) {

                logger.info("Creates the CMM Node Agent Objects for module = "
                        + moduleName);

                try {
                    // Guarded on its own, so a failure is logged and start() goes on with the
                    // remaining services.
                    objectFactory.createAgentObjects();
                }
                catch (Exception e) {
                    logger.severe("Failed to create the agent objects "
                            + e.getMessage());
                }
            }

            // The value is trimmed and upper-cased first, so " true " and "True" both enable SNMP.
            if (commonConfig.getProperty("mfwk.snmp.enable").trim().toUpperCase().equals("TRUE")) {

                 logger.info("Creates the MibRegistrationService for module = "
                        + moduleName);

                 // stop() checks whether this name is registered rather than rereading the
                 // configuration, so the component is removed only when it was added here.
                 getMbs().registerMBean( new MibRegistrationSoftwareComponent(), MibRegistrationSoftwareComponent.objectName);


                 // Null parameters and signature call the MBean's no-argument start operation.
                 getMbs().invoke( MibRegistrationSoftwareComponent.objectName, "start", null, null);

            }

            logger.info("Creates the Job factories for module = " + moduleName);
            // Must run before loadPersistentJobs(), because it fills in the session names that
            // loadPersistentJobs() invokes.
            registerJobFactories();


	    // Create and register ClientApi if requested in config file

	    enableClientApi = parseBooleanProperty(
		commonConfig.getProperty("mfwk.agent.enableClientApi"));
	    // parseBooleanProperty treats missing or unrecognised values as false, so the client API
	    // is created only for an explicit "true" in any letter case.
	    if (enableClientApi) {
		logger.info("Creates the clientAPI");
		clientApi = ClientApi.getClientApi();
		// Fixed name used both here and in stop().
		clientApiObjectName = new ObjectName("com.sun.mfwk.console.mfwk_module:type=ClientApi,name=ClientApi");
		getMbs().registerMBean(clientApi, clientApiObjectName);
		// Logs the version reported by the registered client API.
		logger.info("Registered clientAPI " + clientApi.getVersion());
	    } else {
		// Also logged when the property is missing or not a boolean word.
		logger.info("mfwk.agent.enableClientApi=false");
	    }

            logger.info("Creates the Job tool for module = " + moduleName);
            // The job tool is registered and started before the persistent jobs are reloaded.
            registerJobTool();
	    // Reloads stored jobs for the performance, threshold and operational status sessions; the
	    // alarm session is not asked.
	    loadPersistentJobs();


            logger
                    .info("Creates the DiscoveryService for module = "
                            + moduleName);

            // Discovery is registered after all job services, and its name is copied into the
            // static field that stop() reads.
            discoveryService = new MfDiscoveryService();
            discoveryServiceObjectName = MfDiscoveryService.objectName;
            getMbs().registerMBean( discoveryService, MfDiscoveryService.objectName);

            logger.entering(sourceClass,"start finish for module = ",moduleName);
	    // Register CLI commands
	    registerCliCommands(getMbs());

             // ServiceTag registration
             logger.info("Creates the ServiceTagRegistration for module = "
                     + moduleName);
             try {

                // Service tag work is wrapped in its own try, so any failure here is only a
                // warning and start() still sends the MODULE_STARTED notification.
                stRegistration = MfServiceTag.getService();
                stRegistrationName = MfServiceTag.objectName;
                getMbs().registerMBean(stRegistration, MfServiceTag.objectName);

                // Extract information from deployment descriptor
                String pName = descriptor.getParameters().getProperty("ProductName");
                // InstallDate and ProductVendor are also read here but not passed to register().
                String pVersion = descriptor.getParameters().getProperty("ProductVersion");
                String iLoc = descriptor.getParameters().getProperty("InstalledLocation");
                String iDate = descriptor.getParameters().getProperty("InstallDate");
                String productIdentifyingNumber = descriptor.getParameters().getProperty("ProductIdentifyingNumber");
                String productVendor = descriptor.getParameters().getProperty("ProductVendor");

                // Use default if needed
                if (pName == null) pName = MF_PRODUCT_NAME;
                // Fallback chain for each value: descriptor parameter first, then configuration
                // base dir (location only), then the class defaults.
                if (pVersion == null) pVersion = MF_PRODUCT_VERSION;
                if (iLoc == null) iLoc = commonConfig.getBaseDir();
                // Reached when both the descriptor and the configuration base dir give no
                // location; then "/opt" is used.
                if (iLoc == null) iLoc = MF_DEFAULT_LOCATION;

                // The vendor argument is a fixed string here, not the descriptor's ProductVendor
                // value.
                stRegistration.register( MF_CODE_NAME, pName, pVersion, productIdentifyingNumber,
                       null, iLoc, "Sun MicroSystems", MF_CODE_NAME);
              }

             catch (Exception e) {
                logger.warning("ServiceTag: ServiceTag Registration could not started");
             }

             // Sends a MODULE_STARTED notification
             MfStatesManager sm = MfStatesManager.getStatesManager();
             // Sent only if no unguarded step above threw, since such an exception jumps to the
             // outer catch.
             sm.sendNotification(MfStatesManager.MODULE_STARTED, moduleName);

        	// "Windows" is matched as a substring to cover every Windows variant name, while HP-UX
        	// must match exactly; these systems get their agent objects only after the module is
        	// marked started.
        	if (osName.indexOf("Windows") != -1 || osName.equals("HP-UX")) {

        		logger.info("Creates the CMM Node Agent Objects for module = " + moduleName);
        		try {
					objectFactory.createAgentObjects();
				} catch (Exception e) {
					logger.severe("Failed to create the Agent objects " + e.getMessage());
				}
        	}
        }

        catch (Exception e) {
            // The exception is logged and not rethrown, so the container sees start() return
            // normally even when later steps were skipped.
            logger.throwing(sourceClass, " start " , e);
        }
    }

     /**
      * Each session is invoked in its own try, so a session whose name is null or whose reload
      * fails does not stop the other two.
      */
     private void loadPersistentJobs() {

            try {
                // Null parameters and signature call the no-argument loadAndStartPersistentJobs
                // operation.
                getMbs().invoke(pmSessionObjectName, "loadAndStartPersistentJobs", null, null);
            } catch (Exception e) {
                logger.throwing(sourceClass, " loadAndStartPersistentJobs ", e);
            }

            try {
                getMbs().invoke(tmSessionObjectName, "loadAndStartPersistentJobs", null, null);
            } catch (Exception e) {
                logger.throwing(sourceClass, " loadAndStartPersistentJobs ", e);
            }

            try {
                getMbs().invoke(opStatusObjectName, "loadAndStartPersistentJobs", null, null);
            } catch (Exception e) {
                logger.throwing(sourceClass, " loadAndStartPersistentJobs ", e);
            }
     }


    /**
     * Maps a property text to a boolean: null gives false with a warning, "true" in any case gives
     * true, and anything else, "false" included, gives false.
     */
    private static boolean parseBooleanProperty(String bName) {

	if (bName == null)  {

	    // Missing boolean property found

	    logger.warning("Null boolean property: " + bName);
	    // The warning always prints "null" here, since bName is null on this path.
	    return false;
	}

	// Accept any string which is equal ignoring case
	// to "true" (like Boolean.toString())

	if (bName.compareToIgnoreCase("true") == 0)  {
	    // compareToIgnoreCase returns 0 for "TRUE", "True" or "true", all of which give true.
	    return true;
	}

	// Accept any string which is equal ignoring case
	// to "false" (like Boolean.toString())

	if (bName.compareToIgnoreCase("false") == 0)  {
	    return false;
	}

	// Values such as "yes" or "1" fall through to false.
	return false;
    }

    /**
     *  Stops the module, unregisters it.
     */
    public void stop() {
        // Listeners are told the module is stopping before any of its beans are removed.
        MfStatesManager sm = MfStatesManager.getStatesManager();
        sm.sendNotification(MfStatesManager.MODULE_STOPPED, moduleName);

        try {

           try {
               // Relation removal is guarded on its own so that a failure there still lets the
               // objects be deleted.
               objectFactory.removeRelations();
            } catch (Exception e) {
                logger.info("Could not remove relations " + e.getMessage());
            }
            // This and the unregister calls below share the outer try, so an exception from any
            // one of them skips every later step and is only logged.
            objectFactory.deleteObjects();

            // Stop the discoveryService
            discoveryService.stop();

	    // Unregisters the client API only if start() registered it.
	    if (enableClientApi) {
		getMbs().unregisterMBean(clientApiObjectName);
	    }

             // ServiceTag unregistration
             try {
                // If the service tag was never created or registered, the resulting exception is
                // swallowed here and stop() continues.
                stRegistration.stop();
                getMbs().unregisterMBean(stRegistrationName);
             }
             catch (Exception e) {
             // Ignore exception
             }

            // Uses the static name set in start().
            getMbs().unregisterMBean(discoveryServiceObjectName);

            // The adaptor is stopped before the session MBeans it was built with are unregistered.
            unregisterOssjWebServicesAdaptor();

            // Names that were left null because their registration failed make these calls throw,
            // which ends stop() at this point.
            getMbs().unregisterMBean(jobToolObjectName);             
            getMbs().unregisterMBean(alarmSessionObjectName);
            getMbs().unregisterMBean(pmSessionObjectName);
            getMbs().unregisterMBean(tmSessionObjectName);
            getMbs().unregisterMBean(opStatusObjectName);

            // The MIB component is stopped and unregistered only when it was registered, that is
            // when SNMP was enabled in start().
            if (getMbs().isRegistered(MibRegistrationSoftwareComponent.objectName)) {
                getMbs().invoke( MibRegistrationSoftwareComponent.objectName, "stop", null, null);
                getMbs().unregisterMBean(MibRegistrationSoftwareComponent.objectName);
            }

            // objectName is a static field, read here through the instance.
            getMbs().unregisterMBean(sm.objectName);

	    // Unregister CLI commands
	    unRegisterCliCommands();

            // The relation service and configuration bean go last, mirroring their early
            // registration in start().
            getMbs().unregisterMBean(relationServiceObjectName);

            //Unregisters the Configuration bean
            getMbs().unregisterMBean(MfConfig.objectName);

        } catch (Exception e) {

            logger.throwing(sourceClass,"Stop Failed on the module "+ moduleName,e);
        }
    }


    /**
     * Builds and registers the four job session MBeans, then offers the threshold, performance and
     * alarm sessions to the optional web services adaptor.
     */
    private void registerJobFactories() {

        ObjectName otherName = null;
        try {
           // If the name cannot be built, otherName stays null and each session must supply its
           // own name during registration.
           otherName = new ObjectName(getName()+":type=workaround");
        }
        catch (Exception e) {
        }

        // All four sessions are registered with the same requested name, and the name actually
        // used is read back from the returned ObjectInstance, since an MBean may choose its own
        // name during JMX registration.
        ObjectName objectName = null;
        JmxJVTPerformanceMonitorSession pmSession = null;
        JmxJVTThresholdMonitorSession tmSession = null;
        JmxJVTAlarmMonitorSession alarmSession = null;

        // create the MBean for the JVTPerformanceMonitorSession

        JmxJVTPerformanceMonitorSession.properties = commonConfig.getProperties();
        JmxJVTPerformanceMonitorSession.properties.setProperty("mfwk.agent.cms.measurement.default_domain",
                                    getName());
        JmxJVTPerformanceMonitorSession.logger = MfLogService.getLogger("cms.measurement");

        logger.info("Registering Performance Jobs Factory MBean");
        try {
            pmSession = new JmxJVTPerformanceMonitorSession();
            // Only a successful registration sets the session name; on failure the field stays
            // null and the error is logged.
            objectName = getMbs().registerMBean( pmSession, otherName).getObjectName();
            pmSessionObjectName = objectName;
        }
        catch (Exception e) {
            logger.throwing(
                    sourceClass,
                    "registerJobFactories: Performance",e);
        }

        // create the MBean for the JVTThresholdMonitorSession

        JmxJVTThresholdMonitorSession.properties = commonConfig.getProperties();
        // Same pattern as the performance session, with its own default domain key and logger.
        JmxJVTThresholdMonitorSession.properties.setProperty("mfwk.agent.cms.threshold.default_domain",
                                    getName());
        JmxJVTThresholdMonitorSession.logger = MfLogService.getLogger("cms.threshold");
        
        logger.info("Registering Threshold Jobs Factory MBean");
        try {
            tmSession = new JmxJVTThresholdMonitorSession();
            objectName = getMbs().registerMBean( tmSession, otherName).getObjectName();
            tmSessionObjectName = objectName;
        }
        catch (Exception e) {
            logger.throwing(
                    sourceClass,
                    "registerJobFactories: Threshold",e);
        }

        // create the MBean for the JVTOperationalStatusMonitorSession

            JmxJVTOperationalStatusMonitorSession.properties = commonConfig.getProperties();
            // Same pattern again for the operational status session, with its own default domain
            // key and logger.
            JmxJVTOperationalStatusMonitorSession.properties.setProperty("mfwk.agent.cms.opstatus.default_domain",
                                    getName());
            JmxJVTOperationalStatusMonitorSession.logger = MfLogService.getLogger("cms.opstatus");

            logger.info("Registering Operational Status jobs Factory MBean");
            try {
              JmxJVTOperationalStatusMonitorSession opEventsMonitorSession = new JmxJVTOperationalStatusMonitorSession();
              objectName = getMbs().registerMBean(
                    opEventsMonitorSession, otherName).getObjectName();
              // The operational status session object is not kept locally, so it is not passed to
              // the web services adaptor.
              opStatusObjectName = objectName;
            } catch (Exception e) {
              logger.throwing(sourceClass,
                    "registerJobFactories: OperationalStatus", e);
            }

        // create the MBean for the JVTAlarmMonitorSession
        JmxJVTAlarmMonitorSession.CONFIG = commonConfig.getProperties();
        // The alarm session reads its configuration from CONFIG and gets no logger assigned here.
        JmxJVTAlarmMonitorSession.CONFIG.setProperty("mfwk.agent.cms.alarm.default_domain",
                                    getName());
        logger.info("Registering Alarm MBean");
        try {
            alarmSession = new JmxJVTAlarmMonitorSession();
            objectName = getMbs().registerMBean( alarmSession, otherName).getObjectName();
            alarmSessionObjectName = objectName;
        }
        catch (Exception e) {
            logger.throwing(
                    sourceClass,
                    "registerJobFactories: Alarm",e);
        }

        // A session whose constructor threw is passed as null; one that was built but failed to
        // register is still passed.
        registerOssjWebServicesAdaptor(
            tmSession, pmSession, alarmSession);
    }

    // Register the OSS/J web services adaptor
    private  void registerOssjWebServicesAdaptor(JVTThresholdMonitorSession tmSession,
        JVTPerformanceMonitorSession pmSession,
        JVTAlarmMonitorSession alarmSession) {

        // If VM is below 1.5, don't register adaptor

	if (!is1_5VMOrHigher()) {

	    // On a VM below 1.5 the adaptor is skipped without reading its configuration.
	    logger.info("VM is not 1.5 or higher: no WS adaptor configuration checking.");
	    return;
	}

	logger.info("VM is 1.5 or higher, checking for WS adaptor configuration...");


	// If adaptor enabled, register it

	if (!parseBooleanProperty(
		commonConfig.getProperty("mfwk.agent.cms.ws.adaptor.enable"))) {

	    // Adaptor not configured

	    logger.info("WS adaptor not configured.");
	    // The enable property goes through parseBooleanProperty, so only an explicit "true" in any
	    // case starts the adaptor.
	    return;
	}

	logger.info("WS adaptor configured: starting it...");
	try {
	    // Loading by name means the adaptor class is only needed at run time when the adaptor is
	    // enabled; if absent, the failure is logged and setup ends.
	    ossjWSAdaptorClass = Class.forName("com.sun.management.oss.ws.adaptor.OssjWSAdaptor");
	} catch (ClassNotFoundException e) {
	    logger.throwing(
		sourceClass,
		"Class com.sun.management.oss.ws.adaptor.OssjWSAdaptor:", e);
	    return;
	}

	// The six parameter types must match, in order, the six arguments in initArgs: port, threshold
	// session, performance session, alarm session, notification broadcaster and notification
	// client URL.
	Class parameterTypes[] = new Class[6];
	try {
	    parameterTypes[0] = int.class;
	    parameterTypes[1] = Class.forName("com.sun.management.oss.pm.threshold.JVTThresholdMonitorSession");
	    parameterTypes[2] = Class.forName("com.sun.management.oss.pm.measurement.JVTPerformanceMonitorSession");
	    parameterTypes[3] = Class.forName("com.sun.management.oss.fm.monitor.JVTAlarmMonitorSession");
            parameterTypes[4] = Class.forName("javax.management.NotificationBroadcaster");
	    parameterTypes[5] = Class.forName("java.net.URL");
	} catch (ClassNotFoundException e) {
	    logger.throwing(
		sourceClass,
		"Cannot find constructor parameter class:", e);
	    return;
	}

	// Any failure from here to the start call returns early and leaves
	// ossjAdaptorHasBeenRegistered false.
	Constructor ossjWSAdaptorConstructor = null;
	try {
	    ossjWSAdaptorConstructor =
		ossjWSAdaptorClass.getConstructor(parameterTypes);
	} catch (Exception e) {
	    logger.throwing(
		sourceClass,
		"Cannot call WS adaptor constructor:", e);
	    return;
	}

	Object initArgs[] = new Object[6];

	// A missing port makes new Integer(null) throw NumberFormatException, so it is treated like a
	// non-numeric port and ends setup.
	String portStr = commonConfig.getProperty("mfwk.agent.cms.ws.adaptor.port");
	try {
	    int port = (new Integer(portStr)).intValue();
	    initArgs[0] = new Integer(port);
	} catch (NumberFormatException e) {
	    logger.throwing(
		sourceClass,
		"Cannot compute WS adaptor TCP port:", e);
	    return;
	}

	initArgs[1] = tmSession;
	initArgs[2] = pmSession;
        // The alarm session is both the alarm session, index 3, and the NotificationBroadcaster,
        // index 4, of the notification server.
        initArgs[3] = alarmSession;
        initArgs[4] = alarmSession;

	// The WSDL location of the fault management notification client; a missing or malformed value
	// throws MalformedURLException and ends setup.
	String urlStr = commonConfig.getProperty(
	    "mfwk.agent.cms.ws.adaptor.wsdl.fmNotifClient");
	URL fmUrl = null;
	try {
	    fmUrl = new URL(urlStr);
	} catch (MalformedURLException e) {
	    logger.throwing(
		sourceClass,
		"Cannot compute WS adaptor WSDl url (fm notif client):", e);
	    return;
	}
	initArgs[5] = fmUrl;

	try {
	    // Builds the adaptor through the six-argument constructor found above.
	    ossjWSAdaptor = ossjWSAdaptorConstructor.newInstance(initArgs);
	} catch (Exception e) {
	    logger.throwing(
		sourceClass,
		"Cannot instanciate WS adaptor:", e);
	    return;
	}

	// Register WS adaptor
	try {
	    // The adaptor is registered under the module's domain with type OssjWSAdaptor.
	    ossjWSAdaptorObjectName = new ObjectName(
		getName() + ":type=OssjWSAdaptor");
	    getMbs().registerMBean(ossjWSAdaptor, ossjWSAdaptorObjectName);
	} catch (Exception e) {
	    logger.throwing(
		sourceClass,
		"Cannot register WS adaptor:", e);
	    return;
	}

	// Start WS adaptor
	Method method = null;
	try {
	    // A null parameter list looks up the no-argument start method.
	    method = ossjWSAdaptorClass.getMethod("start", null);
	} catch (Exception e) {
	    logger.throwing(
		sourceClass,
		"Cannot find start method for WS adaptor:", e);
	    return;
	}
	try {
	    method.invoke(ossjWSAdaptor, null);
	} catch (Exception e) {
	    logger.throwing(
		sourceClass,
		"Cannot start WS adaptor:", e);
	    return;
	}

	// Reached only after registration and start both succeeded.
	ossjAdaptorHasBeenRegistered = true;
    }


	// Unregister the OSS/J web services adaptor
    private void unregisterOssjWebServicesAdaptor() {

	// Returns at once when the adaptor was never fully started, which also covers the case where
	// the adaptor is disabled.
	if (!ossjAdaptorHasBeenRegistered) {
	    return;
	}

	Method method = null;

	// Shut adaptor down
	try {
	    // Each step returns on failure, so a failed stop call leaves the adaptor bean registered.
	    method = ossjWSAdaptorClass.getMethod("stop", null);
	} catch (Exception e) {
	    logger.throwing(
		sourceClass,
		"Cannot find stop method for WS adaptor:", e);
	    return;
	}
	try {
	    method.invoke(ossjWSAdaptor, null);
	} catch (Exception e) {
	    logger.throwing(
		sourceClass,
		"Cannot stop WS adaptor:", e);
	    return;
	}

	// Unregister adaptor
	try {
	    getMbs().unregisterMBean(ossjWSAdaptorObjectName);
        } catch (Exception e) {
	    logger.throwing(
		sourceClass,
		"Cannot unregister WS adaptor:", e);
	    return;
	}
     }


    /**
     * Reads java.specification.version and reduces it to one integer: "1.5" takes the character
     * after "1." to give 5 and returns true, "1.4" gives 4 and returns false, and "11" has no "1."
     * prefix, is parsed whole and returns true.
     */
    private static boolean is1_5VMOrHigher() {

	// Find integer value corresponding to current VM
	// specification version: 1.5 means 5...

	String vmSpecVersion =
	    System.getProperty("java.specification.version");
	if (vmSpecVersion == null) {
	    // Without the property the VM is treated as too old.
	    logger.severe("Cannot determine VM version");
	    return false;
	}
	String substring;
	if (vmSpecVersion.startsWith("1.")) {
	    // Takes only one digit after "1.", which covers the old "1.x" versions.
	    substring = vmSpecVersion.substring(2, 3);
	} else {
	    // From version 9 on there is no "1." prefix
	    substring = vmSpecVersion;
	}
	// Throws NumberFormatException if the version text is not a plain integer.
	int vmSpecVersionInt = (new Integer(substring)).intValue();

	// 5 stands for the 1.5 specification, the lowest version accepted.
	return (vmSpecVersionInt >= 5);
    }


    private void registerJobTool() {
	// The job tool works in the directory named by the mfwk.agent.jobtool.dir property.
	JobTool jobTool = new JobTool(
		commonConfig.getProperty("mfwk.agent.jobtool.dir"));

       try {
            jobToolObjectName = new ObjectName(getName() +
                ":type=JobTool,name=JobTool");
            // The name is kept so that stop() unregisters the same bean.
            getMbs().registerMBean(jobTool, jobToolObjectName);
        } catch (Exception e) {
	    logger.throwing(
		sourceClass,
		"registerJobTool", e);
        }
	// Started even when its MBean registration failed, since the start call is outside the try.
	jobTool.start();
    }


    // CLI commands registration

    private void registerCliCommands(MBeanServer mbs) {

	// Registers five CLI commands under the "com.sun.mfwk" group, each built with this module's
	// MBeanServer.
	logger.finer("entering registerCliCommands");

	try {
	  // Each command has its own try, so one failed registration is logged and the others are
	  // still attempted.
	  CommandRegistry.registerCommand("com.sun.mfwk", "perfjob", new MfCliPerfJobModule(mbs));
	} catch (Exception ex) {
	    logger.severe("Unable to register command perfjob" + ex.getMessage());
        }

 	try {
	  CommandRegistry.registerCommand("com.sun.mfwk", "opstatusjob", new MfCliOpStatusJobModule(mbs));
	} catch (Exception ex) {
	    logger.severe("Unable to register command opstatusjob" + ex.getMessage());
        }

 	try {
	  CommandRegistry.registerCommand("com.sun.mfwk", "thrshjob", new MfCliThrshJobModule(mbs));
	} catch (Exception ex) {
	    logger.severe("Unable to register command thrshjob" + ex.getMessage());
        }


	try {
	    CommandRegistry.registerCommand("com.sun.mfwk", "module", new MfCliCmmModule(mbs));
	} catch (Exception ex) {
	    logger.severe("Unable to register command module" + ex.getMessage());
        }


 	try {
	  CommandRegistry.registerCommand("com.sun.mfwk", "agent", new MfCliAgentModule(mbs));
	} catch (Exception ex) {
	    logger.severe("Unable to register command agent" + ex.getMessage());
        }

	// stop() removes these same five command names through unRegisterCliCommands().
	logger.finer("exiting registerCliCommands");
    }

    // CLI commands unregistration
    private void unRegisterCliCommands() {

	// Unregisters the five command names that registerCliCommands() added, each in its own try.
	logger.finer("entering unRegisterCliCommands");

	try {
	  // A failure for one command is logged and the remaining names are still removed.
	  CommandRegistry.unregisterCommand("com.sun.mfwk", "perfjob");
	} catch (Exception ex) {
	    logger.severe("Unable to unregister perfjob command" + ex.getMessage());
        }

 	try {
	  CommandRegistry.unregisterCommand("com.sun.mfwk", "opstatusjob");
	} catch (Exception ex) {
	    logger.severe("Unable to unregister opstatusjob command" + ex.getMessage());
        }

 	try {
	  CommandRegistry.unregisterCommand("com.sun.mfwk", "thrshjob");
	} catch (Exception ex) {
	    logger.severe("Unable to unregister thrshjob command" + ex.getMessage());
        }


	try {
	    CommandRegistry.unregisterCommand("com.sun.mfwk", "module");
	} catch (Exception ex) {
	    logger.severe("Unable to unregister module command" + ex.getMessage());
        }

 	try {
	  CommandRegistry.unregisterCommand("com.sun.mfwk", "agent");
	} catch (Exception ex) {
	    logger.severe("Unable to unregister agent command" + ex.getMessage());
        }

	// Reached even when some of the unregistrations failed, since each failure is only logged.
	logger.finer("exiting unRegisterCliCommands");
    }
}
