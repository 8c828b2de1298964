/*
 * Deploys a product module as a managed object. The constructor copies the descriptor's parameters
 * into public fields. start() then builds the object and delegate factories, names and creates the
 * installed-product object, links it to the agent, and runs the subclass's initialize(). stop()
 * undoes this: it removes the service tag, sends the stopped notification, deletes the object and
 * runs the subclass's finalize(). stop() relies on objectFactory, installedProduct and
 * installedProductInstanceId, which only start() sets.
 */
package com.sun.mfwk;

import com.sun.cacao.DeploymentDescriptor;
import com.sun.cacao.Module;
import com.sun.mfwk.util.log.MfLogService;

import java.io.File;
import java.util.logging.Logger;

import javax.management.ObjectName;

/**
 * The general module class responsible for creating the CMM_InstalledProduct and setting the 
 * delegation to that object.
 */
public abstract class MfAbstractCpModule extends Module {
    /**
     *
     * Module long name/class name
     */
    public String moduleName = null;

    /**
     * Module simple name
     */
    public String codeName = null;

    /**
     * MfObjectFactory object
     */
    public MfObjectFactory objectFactory = null;

    /**
     * MfDelegateFactory object
     */
    public MfDelegateFactory delegateFactory = null;

    /**
     * Logger object
     */
    public Logger logger = null;

    /**
     * CMM_InstalledProduct object
     */
    public CMM_MBean installedProduct = null;

    /**
     * String of supported MIBs
     */
    public String supportedMIBs = null;

    /**
     * Build Number
     */
    public String buildNumber = null;

    /**
     * Patch ID
     */
    public String patchId = null;

    /**
     * Revision Number
     */
    public String revisionNumber = null;

    /**
     * Install date of the module
     */
    public Long installDate = null;

    /**
     * Product Name
     */
    public String productName = null;

    /**
     * Installed location
     */
    public String installedLocation = null;

    /**
     * Caption
     */
    public String caption = null;

    /**
     * Description
     */
    public String description = null;

    /**
     *
     * Holds the own class name
     */
    private static String sourceClass = MfAbstractCpModule.class.getName();

    /**
     * installedProduct instance id
     */
    private String installedProductInstanceId;

    /**
     * The traceLog to be printed.
     */
    private Logger log = MfLogService.getLogger("undeploy");

    /**
     * Constructor of module
     * @param descriptor the deployment descriptor for the module
     */
    public MfAbstractCpModule(DeploymentDescriptor descriptor) {
        super(descriptor);
        moduleName = descriptor.getName();
        // lastIndexOf returns -1 when the name has no dot, so substring(0) keeps the whole name;
        // "com.x.FooModule" gives "FooModule".
        int pos = moduleName.lastIndexOf(".");
        codeName = moduleName.substring(pos + 1);
        logger = MfLogService.getLoggerDebug(codeName);
        logger.entering(
                sourceClass,
                "Constructor",
                new Object[]{descriptor});

        // A parameter missing from the descriptor leaves its field null.
        productName = descriptor.getParameters().getProperty("ProductName");
        installedLocation = descriptor.getParameters().getProperty("InstalledLocation");
        supportedMIBs = descriptor.getParameters().getProperty("SupportedMIBs");
        buildNumber = descriptor.getParameters().getProperty("BuildNumber");
        patchId = descriptor.getParameters().getProperty("PatchId");
        revisionNumber = descriptor.getParameters().getProperty("RevisionNumber");
        try {
            // Long.valueOf throws NumberFormatException on missing or non-numeric text, so
            // installDate falls back to 0 rather than aborting construction.
            installDate = Long.valueOf(descriptor.getParameters().getProperty("InstallDate"));
        } catch (Exception ex) {
            installDate = new Long(0);
        }
        logger.exiting(sourceClass,
                "Constructor Finished");
    }



    /**
     *
     * @see com.sun.cacao.Module#start()
     */
    public void start() {
        logger.entering(
                sourceClass,
                "start",
                moduleName);
        try {
            //creates objectFactory
            logger.fine(sourceClass + " Creates the ObjectFactory for " + moduleName);
            // Both factories are kept in fields because stop() later uses objectFactory to delete
            // the installed product.
            objectFactory = MfObjectFactory.getObjectFactory(moduleName);
            //creates delegateFactory
            logger.fine(sourceClass + " Creates the delegateFactory for " + moduleName);
            delegateFactory =
                    objectFactory.getDelegateFactory(
                    MfSupportedDelegateClassName.CMMSupportedDelegateClassName);
            // create the CMM InstalledProduct instance and add it to the delegate factory
            logger.fine(sourceClass + " Creates the CMM_InstalledProduct");
            String installLocation = installedLocation;
            String canonicalPath;
            try {
                 logger.fine("Trying to get canonicalpath (MfAbstractCpModule) from " + installLocation);
                 // A null installedLocation makes new File throw NullPointerException, which the
                 // catch below handles like an I/O failure.
                 File f = new File (installLocation);
                 canonicalPath = f.getCanonicalPath();
                 logger.fine("canonicalpath = " + canonicalPath);
            }
            catch (Exception ioe) {
                 logger.info("Failed to get canonicalPath");
                 // Falling back to the raw location still lets the instance id be built, just
                 // without path normalisation.
                 canonicalPath = installLocation;
            }

            // For module "com.x.Foo", product "P" and path /opt/p this gives
            // com.x.Foo:type=CMM_InstalledProduct,name=P,collectionID="/opt/p". quote() wraps the
            // path so commas, colons or equals signs in it cannot break the key list.
            installedProductInstanceId = moduleName + ":" +
                    "type=CMM_InstalledProduct," +
                    "name=" + productName + ",collectionID=" + ObjectName.quote(canonicalPath);

            ObjectName instPrdOn = null;

            instPrdOn = MfInstanceID.getInstanceID(
                                installedProductInstanceId);
            // The canonical form sorts keys lexically, e.g.
            // collectionID=...,name=P,type=CMM_InstalledProduct, and the same string is later
            // passed to deleteObject in stop().
            installedProductInstanceId = instPrdOn.getCanonicalName();
            installedProduct = objectFactory.createObject(installedProductInstanceId);            
            // The delegate is built from this module's own descriptor and attached to the new
            // installed-product object.
            delegateFactory.createDelegate(super.descriptor, installedProduct);

            // try to createRelationships between this Control Point module and CMM_AgentNode
            try {
                // Failing to relate to the agent node is only logged, and start continues.
                MfAgentNode.createRelationsWithAgent(moduleName, installedProduct);
            } catch (Exception e) {
                logger.severe("Failed to create relations with the agent objects " + e.getMessage());
            }
            //initialize module
            logger.fine(sourceClass + " Initialize the module " + moduleName);
            // The subclass hook runs only once the installed product exists and has its delegate.
            // If it throws, the started notification is skipped and the outer catch logs the
            // failure.
            initialize();
            //sending state change notification for the module
            MfStatesManager.sendNotification(MfStatesManager.MODULE_STARTED, moduleName);
            logger.exiting(
                    sourceClass,
                    "start",
                    moduleName);
        } catch (Exception e) {
            // Failures are logged, not rethrown, so start() always returns normally to its caller.
            logger.throwing(
                    sourceClass,
                    "Start failed for module = " + moduleName,
                    e);
        }
    }

    /**
     *
     * @see com.sun.cacao.Module#stop()
     */
    public void stop() {
        // The "undeploy" logger is used here, while other stop messages go to the module's debug
        // logger.
        log.fine("Stop the module");
        try {
            logger.fine("Service Tag instance removed");
             try {
                // A failure here is logged and stop continues with the notification and the
                // deletion.
                MfAgentNode.deleteServiceTagFromAgent(moduleName, installedProduct);
            } catch (Exception e) { 
                 logger.severe("Failed to remove ServiceTag " + e.getMessage());
            }
            logger.fine("Service Tag instance removed");
            //sending state change notification for the module
            MfStatesManager.sendNotification(MfStatesManager.MODULE_STOPPED, moduleName);
            logger.info(sourceClass + " stop module " + moduleName);
            //deleting installedProduct object
            if (installedProductInstanceId != null) {
                log.fine("Delete the installed product");
                objectFactory.deleteObject(installedProductInstanceId);
            }
            // The subclass teardown runs after the installed product has been deleted. Its
            // exceptions fall to the catch below and are only logged.
            finalize();
        } catch (Exception e) {
            logger.throwing(
                    sourceClass,
                    "Stop failed for module = " + moduleName,
                    e);
        }
    }

    /**
     * Subclass setup, called near the end of start() after the installed product is registered and
     * related to the agent.
     */
    public abstract void initialize() throws Exception;

    /**
     * Subclass teardown, called last in stop().
     */
    public abstract void finalize() throws Exception;
}
