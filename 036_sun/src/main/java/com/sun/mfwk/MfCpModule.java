/*
 * Turns discovery notifications for one product into running module managers, one per discovered
 * instance. initialize subscribes to the discovery MBean with a filter on the notification type
 * computed at construction. handleNotification drops everything but fresh hello messages, keys
 * each instance by product name, canonical path and prefix, and starts a manager for it.
 * listInstances keeps the last start time stamp per key so resent hellos are ignored. finalize
 * unsubscribes, stops and forgets every manager, then removes the module's agent relations and
 * deletes its CMM objects.
 */
package com.sun.mfwk;

import com.sun.cacao.DeploymentDescriptor;
import com.sun.mfwk.discovery.MfDiscoveryInfo;
import com.sun.mfwk.discovery.MfDiscoveryService;
import com.sun.mfwk.util.log.MfLogService;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Logger;

import javax.management.AttributeChangeNotification;
import javax.management.Notification;
import javax.management.NotificationFilterSupport;
import javax.management.NotificationListener;

/**
 * Module of the agent that listens to the discovery notifications of its
 * product and starts a module manager for every discovered instance.
 */

public class MfCpModule extends MfAbstractCpModule implements NotificationListener {

    /** Local logger */
    private static Logger logger = MfLogService.getLogger("MfCpModule");  
    /** Local logger for notification */
    private static Logger logNotif = MfLogService.getLogger("Notification");        
    /** Local logger for undeployment */
    private static Logger log = MfLogService.getLogger("undeploy");    
    /** Source Class name */
    private static String sourceClass = com.sun.mfwk.MfCpModule.class.getName();
    /** Module managers, keyed by instance */  
    public Hashtable listManagers= new Hashtable();
    
    /** Last start time stamp of every known instance, key is productName#path#prefix **/
    private Map listInstances = new HashMap();
      
    /** boolean indicates the agent has been finalized for this module */ 
    private boolean isFinalized = false;

    /** Notification type for this module */
    private String notifType;

    /** Filter used to listen to the discovery service */
    NotificationFilterSupport cpFilter = null;

    /**
     * constructor
     */
    public MfCpModule(DeploymentDescriptor dd)
    {
      super(dd);
      // productName, codeName and installedLocation are set by the superclass constructor, so this
      // must follow super(dd); handleNotification later rejects any notification whose type
      // differs from this value.
      notifType = MfDiscoveryService.computeNotifType(productName, codeName, installedLocation);
    }
            
    /*
     * Methods initialize and finalize
     */
 
    /**
     * Registers the module as listener of the discovery service
     */
    public void initialize() throws Exception {
        logger.entering(sourceClass, "initialize " + moduleName);
        try
          {
            // First listen to Discovery notifications
            cpFilter = new NotificationFilterSupport();
            // Only this module's notification type passes the filter, so other products'
            // discoveries never reach handleNotification.
            cpFilter.enableType(notifType);
            logger.finest("Register as listener on DiscoveryService with filter = " + notifType);
            // The same cpFilter instance is kept in the field because finalize must pass it again
            // to remove this exact listener registration.
            super.getMbs().addNotificationListener(MfDiscoveryService.objectName, this, cpFilter, null);
            logger.finest("Register as listener on DiscoveryService done = " + notifType);
        } catch(Exception e){
            logger.severe("Cannot register as listener of the discovery service " + e.getMessage());
            // Rethrown after logging so the module fails to initialize instead of running without
            // ever receiving discoveries.
            throw e;
        }
        logger.exiting(sourceClass, "initialize " + moduleName);
    }
    
    /**
     * Stops the module managers, removes the relations of the module
     * and deletes its CMM objects
     */
    public void finalize()
        throws Exception
    {
       log.fine("Enter in the initialize");
       logger.entering(sourceClass, "finalize " + moduleName);
       logger.finest("Remove as listener of Discovery Service for " + moduleName);
       // Unsubscribing first stops new hellos from adding managers while the existing ones are
       // being stopped.
       super.getMbs().removeNotificationListener(MfDiscoveryService.objectName, this, cpFilter, null);
       
       String name = null;
       MfModuleManagerSupport moduleManager = null;
       Enumeration e = listManagers.keys();
       logger.finest("Stop the module managers for " + moduleName);
       while (e.hasMoreElements()) {
          name = (String)e.nextElement();
          try 
          {
             moduleManager = (MfModuleManagerSupport) listManagers.get(name);
             logger.finest("call the stop on the manager");
             // A manager that throws on stop is only logged, and it then stays in listManagers and
             // listInstances.
             moduleManager.stop();
             logger.finest("remove the manager from the list"); 
             listManagers.remove(name);
             listInstances.remove(name);
          }
          catch (Exception e3)
          {
             logger.finest("Catch Exception for = " + moduleName + " " + e3.getMessage());
          }   
       }
       logger.finest("Remove relation for " + moduleName);
       try {
           // If removing relations fails, the exception propagates, the CMM objects are not
           // deleted and isFinalized stays false.
           MfAgentNode.removeRelations(moduleName);
       }
       catch (Exception e4) {
           logger.finest("Cannot remove the relations of module " + e4.getMessage());
           logger.exiting(sourceClass, "finalize " + moduleName);
           throw e4;
       }
       logger.finest("Delete the CMM objects for " + moduleName);
       objectFactory.deleteObjects();
       // Once set, a later hello for an already known key is always treated as a restart, even if
       // its time stamp is not newer.
       isFinalized = true;
       logger.exiting(sourceClass, "finalize " + moduleName);
    }

    /**
     * Method handleNotification
     */
    public void handleNotification(Notification notification,
        Object handback) {
        logger.entering(sourceClass, "handleNotification from DiscoveryService for ", moduleName);
        logNotif.finest(sourceClass + " Notification Received = "
            + notification.toString());
        try {
            // Attribute change notifications are dropped before any other check.
            if (notification instanceof AttributeChangeNotification) {
                return;
            }
            
            String notifType = notification.getType();
            
            if (!this.notifType.equals(notifType))
              return;
            
            // Checks the source as well as the type, so a notification of the right type from
            // another emitter is ignored.
            if (!MfDiscoveryService.objectName.equals(notification.getSource()))
              return;
            
            String securityString = MfAgentNode.SECURITY_UNSECURED;
            boolean bSecure = false;
            MfDelegate delegate = null;
            
            // User Data corresponds to the notification emitted by the module
            MfDiscoveryInfo info = 
               (MfDiscoveryInfo) notification.getUserData();
            
            // Check the message type (i.e. discovery hello vs discovery bye)
            if (info.getMessageType() != 12)
            {
              logger.finest("Not a DISCOVERY HELLO message...forget it.");
              return;
            }
                
            logger.finest("Uri: " + info.getUri());
            logger.finest("ProductName: " + info.getProductName());
            logger.finest("ProductCodeName: " + info.getProductCodeName());
            logger.finest("ProductPrefix: " + info.getProductPrefix());
            logger.finest("ProductCollectionId: " + info.getProductCollectionId());
            
            byte[] bytesString = info.getUserData();
            // The user data bytes are trimmed and lowercased; only "secured" sets bSecure, and
            // null, empty or any other content leaves the instance unsecured.
            if ((bytesString != null) && bytesString.length != 0)
                securityString = (new String(bytesString)).trim().toLowerCase();

            logger.finest("SecurityString for " + moduleName + " " + securityString);
            if (securityString.equals(MfAgentNode.SECURITY_SECURED)) {
                bSecure = true;
            }
   
            // Check that it is not an old discovery hello message
            
            String productCollectionID = info.getProductCollectionId();
            String canonicalPath;
            
            try {
              logger.fine("Trying to get canonicalpath from " + productCollectionID);
              // The canonical form makes different spellings of one directory produce the same
              // key; if it cannot be computed, the raw collection id is used instead.
              canonicalPath = new File(productCollectionID).getCanonicalPath();
              logger.fine("canonicalpath = " + canonicalPath);
            }
            catch(Exception e)
            {
              logger.info("Failed to get canonicalPath");
              canonicalPath = productCollectionID;
            }
                    
            // Example: product "P", path "/opt/a/../b" canonicalised to "/opt/b" and prefix "x"
            // give the key "P#/opt/b#x".
            String key = info.getProductName() + "#" + canonicalPath + "#" + info.getProductPrefix();
            
            if (listInstances.containsKey(key)) {
                
                Long lastStart = (Long) listInstances.get(key);
                Long startDate = new Long(info.getTimeStamp());
                
                // Example: a stored stamp of 1000 and an incoming 1000 or 900 is treated as a
                // resend and ignored; an incoming 1100 is treated as a restart and processed.
                if (lastStart >= startDate && !isFinalized) {
                    logger.fine("lastStart >= startDate, probably a resend message");
                    logger.fine("  lastStart  = " + lastStart);
                    logger.fine("  startDate  = " + startDate);
                    logger.fine("Discovery message not processed");
                    return;
                } else {
                    logger.info("This is a restart of instance " + info.getProductPrefix());
                    listInstances.remove(key);
                }
            }

            // The new time stamp is recorded before the manager starts, so a resend arriving later
            // is ignored even if starting fails.
            listInstances.put(key, new Long(info.getTimeStamp()));
           
            // Module Manager to be used for this instance and start
            
            MfModuleManagerSupport moduleManager = MfModuleManagerSupport.getManagedElementManager(moduleName,
                                                      key, info.getUri(), 
                                                      info.getProductPrefix(), 
                                                      bSecure, 
                                                      super.installedProduct);
            
            // The URI is only replaced when the returned manager is not running; a running one
            // keeps the URI it already has.
            if (!moduleManager.isRunning()) {
                moduleManager.setUri(info.getUri());
            }
            // Stored under the same key as listInstances, which lets finalize clear both maps with
            // one name.
            listManagers.put(key, moduleManager);
            
            logger.info("Starts manager for " + moduleName + "name = " + key);
            moduleManager.start();
            logger.exiting(sourceClass, "handleNotification from DiscoveryService for " + moduleName);
        } catch (Throwable t) {
            logger.severe(sourceClass + " Caught Exception : " + t.getMessage());
            StringWriter errStack = new StringWriter();
            t.printStackTrace(new PrintWriter(errStack, true));
            logger.severe(sourceClass + " Caught Exception : \n" + errStack);
        }
    }

       /*
        * Static Initialization
        */
       static {
           sourceClass = MfCpModule.class.getName();
       }

    



}
