/*
 * Listens to the discovery service and starts a delegate manager for each discovered matching
 * product. initialize() registers this module as a listener with a type filter, so it must run
 * before any discovery notification can reach it. handleNotification() then acts only on the
 * message type noted below. It reads optional JMX credentials from the file named by the
 * ConnectionCredentials deployment parameter and passes them, with the discovered URI, to
 * AsModuleManagerSupport. It starts the manager that call returns, and stops that manager again if
 * a later step throws.
 */
package com.sun.mfwk.examples.agent.as;

import com.sun.cacao.DeploymentDescriptor;
import com.sun.mfwk.MfAbstractCpModule;
import com.sun.mfwk.discovery.MfDiscoveryInfo;
import com.sun.mfwk.discovery.MfDiscoveryService;
import com.sun.mfwk.util.log.MfLogService;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.management.Notification;
import javax.management.NotificationFilterSupport;
import javax.management.NotificationListener;

public class AsExampleModule extends MfAbstractCpModule implements NotificationListener {

    /**
     * Key looked up in the deployment descriptor parameters; its value is the path of a properties
     * file holding the user and password.
     */
    public static String CONNECTION_CREDENTIALS = "ConnectionCredentials";

    private String sourceClass = AsExampleModule.class.getName();
    private Logger logger = MfLogService.getLogger("AsExampleModule");

    public AsExampleModule(DeploymentDescriptor descriptor) {
        super(descriptor);

        logger.entering(sourceClass, "Constructor", new Object[]{descriptor});
        logger.exiting(sourceClass, "Constructor finish");
    }

    public void initialize() throws Exception {
        logger.entering(sourceClass, "initialize");

        try {
            /*
             * Register this module in order to be notified each time a
             * discovery message of this product type is received.
             */
            NotificationFilterSupport filter = new NotificationFilterSupport();

            logger.finest("CodeName = " + this.codeName);

            // MfDiscoveryActualClient builds its notification type from product name, code name
            // and collection id, so this filter lets through only packets whose collection id
            // equals installedLocation and whose product name and code name match this module's.
            String notifId = MfDiscoveryService.computeNotifType(this.productName,
                                                                 this.codeName,
                                                                 this.installedLocation);
            filter.enableType(notifId);

            logger.finest("Register as listener on DiscoveryService with filter = " + notifId);

            // Listens on the discovery service MBean in this module's own MBean server; the
            // handback is null, and handleNotification ignores it.
            super.getMbs().addNotificationListener(MfDiscoveryService.objectName,
                                                   this,
                                                   filter,
                                                   null);

            logger.finest("Register as listener on DiscoveryService done = " + notifId);
        }
        catch (Exception e) {
            logger.severe("Cannot register as listener of the discovery service " + e.getMessage());
            // Rethrown so the caller sees that registration failed; without it the module would
            // never receive discovery notifications.
            throw e;
        }

        logger.exiting(sourceClass, "initialize");
    }

    /**
     * Only traces entry and exit; it does nothing else.
     */
    public void finalize() throws Exception {
        logger.entering(sourceClass, "finalize");
        logger.exiting(sourceClass, "finalize");
    }

    public void handleNotification(Notification notification, Object handback)  {
        logger.entering(sourceClass, "handleNotification from DiscoveryService");
        AsModuleManagerSupport delegateManager = null;

        try {
            // A user data object of any other class throws ClassCastException here, which the
            // Throwable handler below logs.
            MfDiscoveryInfo discoveryInfo = (MfDiscoveryInfo)notification.getUserData();

            // 12: discovery HELLO message
            if (discoveryInfo.getMessageType() != 12) {
                logger.finest("Not a DISCOVERY HELLO message...forget it.");
                return;
            }

            logger.finest("Uri: " + discoveryInfo.getUri());
            logger.finest("ProductName: " + discoveryInfo.getProductName());
            logger.finest("ProductCodeName: " + discoveryInfo.getProductCodeName());
            logger.finest("ProductPrefix: " + discoveryInfo.getProductPrefix());
            logger.finest("ProductCollectionId: " + discoveryInfo.getProductCollectionId());

            // Locate credentials property...
            String filename = descriptor.getParameters().getProperty(CONNECTION_CREDENTIALS);
            Map jmxcredentials = null;
            String user     = null;
            String password = null;

            // With no parameter, jmxcredentials stays null and the manager is asked for a
            // connection without credentials.
            if (filename != null) {
                try {
                    FileInputStream f = new FileInputStream(filename);
                    Properties prop = new Properties();

                    prop.load(f);

                    // Missing keys give null entries inside the credentials array; the map is
                    // still built.
                    user     = prop.getProperty("com.sun.cmm.as.user");
                    password = prop.getProperty("com.sun.cmm.as.passwd");

                    jmxcredentials = new HashMap();
                    jmxcredentials.put("jmx.remote.credentials", new String[] {user, password});
                } catch (Exception e) {
                    // Any failure to read the file is only logged; put() is the last step, so
                    // jmxcredentials is still null and the message is handled without credentials.
                    logger.throwing(sourceClass, "Unable to retrieve credentials", e);
                }
            }

            // Start the delegate manager for the discovered product
            delegateManager = AsModuleManagerSupport.getManagedElementManager(moduleName,
                                                                            discoveryInfo.getUri(),
                                                                            jmxcredentials,
                                                                            super.installedProduct);
            // If start() throws, the catch below stops the manager that was just obtained.
            delegateManager.start();

            logger.exiting(sourceClass, "handleNotification");
        }
        catch (Throwable t) {
            // Catching Throwable keeps every failure inside this handler, so nothing propagates
            // back to the code that delivered the notification.
            logger.severe(sourceClass + " Caught Exception : " + t.getMessage());
            // delegateManager is non-null only once getManagedElementManager returned; earlier
            // failures leave nothing to stop.
            if (delegateManager != null) {
                delegateManager.stop();
            }
        }
    }
}
