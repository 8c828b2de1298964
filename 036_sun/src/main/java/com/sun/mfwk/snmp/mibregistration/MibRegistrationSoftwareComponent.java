/*
 * Registers SNMP MIB agents with the SNMP v3 adaptor and keeps their table rows in step with the
 * monitoring state of managed components. Each of four supported MIBs is held in a MibEntry keyed
 * by MIB name, and a module's deployment descriptor lists the MIBs it uses, with per-MIB context,
 * MBean flag and ACL or security file settings. preRegister must run first to store the MBean
 * server. start then loads settings, registers NETWORK-SERVICES-MIB and subscribes to the states
 * manager, whose MonitoringState changes drive row insertion and removal. A static map shared by
 * all instances gives each application a numeric index, read through getApplIndex and
 * getNewApplIndex.
 */
package com.sun.mfwk.snmp.mibregistration;

import com.sun.cacao.DeploymentDescriptor;
import com.sun.cacao.ModuleManagerMBean;
import com.sun.cacao.ObjectNameFactory;
import com.sun.cacao.snmpv3adaptor.SnmpV3AdaptorModule;
import com.sun.management.comm.SnmpV3AdaptorServer;
import com.sun.management.snmp.agent.SnmpMibAgent;
import com.sun.mfwk.MfMonitoringState;
import com.sun.mfwk.MfStatesManager;
import com.sun.mfwk.util.log.MfLogService;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.management.AttributeChangeNotification;
import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

public class MibRegistrationSoftwareComponent
        implements NotificationListener, MBeanRegistration, MibRegistrationSoftwareComponentMBean {

    static {
        try {
            // A failure to build this name is ignored and leaves objectName null.
            objectName = new ObjectName("com.sun.mfwk:type=mfMibRegistration");
        } catch (Exception e) {
        }

        logger = MfLogService.getLogger("snmp.mibregistration");
        sourceClass = MibRegistrationSoftwareComponent.class.getName();
        // applIndexes maps an application's ObjectName string to its Integer index. applIndex is
        // the next index to hand out; it starts at 1 and is only ever incremented, so an index
        // freed by a removed application is not handed out again.
        applIndexes = new Hashtable();
        applIndex = 1;
    }
    /**
     * Stays null until preRegister stores the server, so start and every path that queries MBeans
     * depend on registration having happened first.
     */
    private MBeanServer mbs;
    private SnmpV3AdaptorServer snmpAdaptor;
    /**
     * MIB name to MibEntry; each entry carries its registration flag, context, MBean flag, ACL and
     * security file paths, and the USM users it added.
     */
    private Hashtable supportedMibs;
    /**
     * A monitored ObjectName whose "type" key equals one of these two values is handled as an
     * application instance, not as a component of one.
     */
    private static String CMM_APPLICATION_TYPE = "CMM_ApplicationSystem";
    private static String CMM_J2EE_SERVER = "CMM_J2eeServer";
    public static ObjectName objectName;
    private static Logger logger;
    private static String sourceClass;
    private static Hashtable applIndexes;
    private static int applIndex;

    public MibRegistrationSoftwareComponent() {
        mbs = null;
        supportedMibs = new Hashtable(4);
        logger.finer("MibRegistrationSoftwareComponent creation");
        // The adaptor is fetched once at construction and used for every later addMib and
        // removeMib.
        snmpAdaptor = SnmpV3AdaptorModule.getSnmpV3AdaptorServer();
        // Only the names put here are recognised; any other name in a descriptor is logged as
        // unsupported by getMibsParameters, and lookups elsewhere get null for it.
        supportedMibs.put("NETWORK-SERVICES-MIB", new MibEntry("NETWORK-SERVICES-MIB", "com.sun.mfwk.snmp.cmmmediation.mib2788"));
        supportedMibs.put("DIRECTORY-SERVER-MIB", new MibEntry("DIRECTORY-SERVER-MIB", "com.sun.mfwk.snmp.cmmmediation.mib2605"));
        supportedMibs.put("MTA-MIB", new MibEntry("MTA-MIB", "com.sun.mfwk.snmp.cmmmediation.mib2789"));
        supportedMibs.put("SUN-WEBSERVER-MIB", new MibEntry("SUN-WEBSERVER-MIB", "com.sun.mfwk.snmp.cmmmediation.mibsws"));
        logger.finer("MibRegistrationSoftwareComponent created.");
    }

    /**
     * Loads this component's own descriptor settings, registers NETWORK-SERVICES-MIB with its
     * security, then subscribes to state changes; all other MIBs are registered only when an
     * application listing them initializes.
     */
    public void start() {
        logger.finer("MibRegistrationSoftwareComponent start");
        // objectName's domain has no "/", so the whole domain is used as the module name whose
        // descriptor supplies the settings; the returned list is not used here.
        getMibsParameters(objectName);
        MibEntry nsmibEntry = (MibEntry) supportedMibs.get("NETWORK-SERVICES-MIB");
        addMib("NETWORK-SERVICES-MIB");
        addSecurity("NETWORK-SERVICES-MIB");
        try {
            // Registered with no filter, so every notification of the states manager arrives and
            // handleNotification picks out the types it handles.
            mbs.addNotificationListener(MfStatesManager.objectName, this, null, null);
        } catch (Exception e) {
            logger.severe("MibRegistrationSoftwareComponent unable to register as listener to the Relation Server" + e.getMessage());
        }
        logger.finer("MibRegistrationSoftwareComponent succesfully started ");
    }

    /**
     * Withdraws the supported MIBs and their security, then stops listening; preDeregister calls
     * this.
     */
    public void stop() {
        logger.finer("MibRegistrationSoftwareComponent stop");
        for (Enumeration e = supportedMibs.keys(); e.hasMoreElements();) {
            String mibName = (String) e.nextElement();
            if (mibName != "NETWORK-SERVICES-MIB") {
                // removeMib only acts on entries marked registered and returns true otherwise, so
                // MIBs never added are skipped at the adaptor.
                removeMib(mibName);
                removeSecurity(mibName);
            }
            removeMib("NETWORK-SERVICES-MIB");
            removeSecurity("NETWORK-SERVICES-MIB");
        }

        try {
            // Reverses the subscription made in start; a failure is only logged.
            mbs.removeNotificationListener(MfStatesManager.objectName, this);
        } catch (Exception e) {
            logger.severe("Cannot unregister as listener of MBeanServer Registration notifications : " + e.getMessage());
        }
    }

    /**
     * Looks up the index stored by addApplicationInstanceEntry under the name's string form and
     * returns -1 when the application has none.
     */
    public static int getApplIndex(ObjectName appliRef) {
        logger.finest("MibRegistrationSoftwareComponent getIndex");
        if (applIndexes.containsKey(appliRef.toString())) {
            logger.finer("MibRegistrationSoftwareComponent returned registered index" + ((Integer) applIndexes.get(appliRef.toString())).intValue());
            return ((Integer) applIndexes.get(appliRef.toString())).intValue();
        } else {
            logger.finer("MibRegistrationSoftwareComponent returned -1");
            return -1;
        }
    }

    /**
     * Unlike getApplIndex, an unknown name gets the next counter value, which is neither stored
     * nor consumed. For example, after two applications were added applIndex is 3, so every
     * unknown name gets 3 until addApplicationInstanceEntry stores 3 for one of them.
     */
    public static int getNewApplIndex(ObjectName appliRef) {
        logger.finer("MibRegistrationSoftwareComponent getNewApplIndex");
        if (applIndexes.containsKey(appliRef.toString())) {
            logger.finer("MibRegistrationSoftwareComponent returned registered index" + ((Integer) applIndexes.get(appliRef.toString())).intValue());
            return ((Integer) applIndexes.get(appliRef.toString())).intValue();
        } else {
            logger.finer("MibRegistrationSoftwareComponent returned index" + applIndex);
            return applIndex;
        }
    }

    /**
     * Two notification kinds are handled: a MonitoringState attribute change, whose user data is
     * the monitored ObjectName as a string, and MODULE_STOPPED, whose message is a module name.
     * Other notifications are only logged at finest level.
     */
    public void handleNotification(Notification notification, Object handback) {
        ObjectName cmmObjectName = null;
        ObjectName moduleObjectName = null;
        int isApplication = 0;
        String cmmSourceName = null;
        AttributeChangeNotification attributeChangeNotification = null;
        String notifType = notification.getType();
        logger.finest("MibRegistrationSoftwareComponent notifType:" + notifType);
        try {
            if (notifType.equals("jmx.attribute.change")) {
                attributeChangeNotification = (AttributeChangeNotification) notification;
                if (attributeChangeNotification.getAttributeName().equals("MonitoringState")) {
                    cmmSourceName = (String) attributeChangeNotification.getUserData();
                    logger.finer(">>>>> cmmSourceName = " + cmmSourceName);
                    cmmObjectName = new ObjectName(cmmSourceName);
                    isApplication = 0;
                    // isApplication decides between two paths: an application gets an index, its
                    // own rows and lazily registered MIBs, while any other component only gets
                    // rows, and only if its application already holds an index.
                    if (cmmObjectName.getKeyProperty("type").equals(CMM_APPLICATION_TYPE) || cmmObjectName.getKeyProperty("type").equals(CMM_J2EE_SERVER)) {
                        isApplication = 1;
                    }
                    Integer newVal = (Integer) attributeChangeNotification.getNewValue();
                    Integer oldVal = (Integer) attributeChangeNotification.getOldValue();
                    // By De Morgan each clause is true only for one exact pair: CREATED,
                    // LOST_COMMUNICATION or STOPPED moving to INITIALIZED counts as a creation or
                    // a regained connection.
                    if (!(oldVal != MfMonitoringState.STATE_CREATED || newVal != MfMonitoringState.STATE_INITIALIZED) || !(oldVal != MfMonitoringState.STATE_LOST_COMMUNICATION || newVal != MfMonitoringState.STATE_INITIALIZED) || !(oldVal != MfMonitoringState.STATE_STOPPED || newVal != MfMonitoringState.STATE_INITIALIZED)) {
                        logger.finer(">>> Creation or Recover Communication transition on : " + cmmObjectName.toString());
                        if (isApplication == 1) {
                            // The MIB list comes from getMibsParameters, so the descriptor
                            // settings are reapplied to the entries before they are registered.
                            addApplicationInstanceEntry(cmmObjectName, getMibsParameters(cmmObjectName));
                        } else if (belongsToSNMPRegisteredApplication(cmmObjectName)) {
                            String mibs = getListOfMibs(cmmObjectName);
                            if (mibs != null && mibs.length() != 0) {
                                String[] tabMibNames = mibs.split(",");
                                for (int i = 0; i < tabMibNames.length; i++) {
                                    MibEntry mibEntry = (MibEntry) supportedMibs.get(tabMibNames[i]);
                                    Mib mib2 = (Mib) mibEntry.getMib();
                                    // Only MIBs whose root group has a table for this ObjectName
                                    // get a row; the others are left untouched.
                                    if (mib2.getRootGroup().getTable(cmmObjectName) != null) {
                                        mib2.getRootGroup().addRowInTable(mib2.getRootGroup().getTable(cmmObjectName), cmmObjectName);
                                    }
                                }

                            }
                            // NETWORK-SERVICES-MIB is tried after the listed MIBs for every
                            // component, whatever its descriptor lists.
                            MibEntry mibEntry = (MibEntry) supportedMibs.get("NETWORK-SERVICES-MIB");
                            Mib mib = (Mib) mibEntry.getMib();
                            if (mib.getRootGroup().getTable(cmmObjectName) != null) {
                                mib.getRootGroup().addRowInTable(mib.getRootGroup().getTable(cmmObjectName), cmmObjectName);
                            }
                        }
                    } else if (!(oldVal != MfMonitoringState.STATE_INITIALIZED || newVal != MfMonitoringState.STATE_BYE) || !(oldVal != MfMonitoringState.STATE_INITIALIZED || newVal != MfMonitoringState.STATE_LOST_COMMUNICATION) || !(oldVal != MfMonitoringState.STATE_INITIALIZED || newVal != MfMonitoringState.STATE_STOPPED)) {
                        logger.finer(">>> Deletion or Lost Communication or stop transition on : " + cmmObjectName.toString());
                        if (isApplication == 1) {
                            // Removal uses getListOfMibs, which only reads the list and leaves the
                            // entries' settings as they are.
                            removeApplicationInstanceEntry(cmmObjectName, getListOfMibs(cmmObjectName));
                        } else if (belongsToSNMPRegisteredApplication(cmmObjectName)) {
                            String mibs = getListOfMibs(cmmObjectName);
                            if (mibs != null && mibs.length() != 0) {
                                String[] tabMibNames = mibs.split(",");
                                for (int i = 0; i < tabMibNames.length; i++) {
                                    MibEntry mibEntry = (MibEntry) supportedMibs.get(tabMibNames[i]);
                                    Mib mib2 = (Mib) mibEntry.getMib();
                                    if (mib2.getRootGroup().getTable(cmmObjectName) != null) {
                                        mib2.getRootGroup().removeRowInTable(mib2.getRootGroup().getTable(cmmObjectName), cmmObjectName);
                                    }
                                }

                            }
                            MibEntry mibEntry = (MibEntry) supportedMibs.get("NETWORK-SERVICES-MIB");
                            Mib mib = (Mib) mibEntry.getMib();
                            if (mib.getRootGroup().getTable(cmmObjectName) != null) {
                                mib.getRootGroup().removeRowInTable(mib.getRootGroup().getTable(cmmObjectName), cmmObjectName);
                            }
                        }
                    } else if (oldVal == MfMonitoringState.STATE_STOPPED && newVal == MfMonitoringState.STATE_BYE) {
                        logger.finer(">>> Deletion after clean stop transition on : " + cmmObjectName.toString());
                    }
                }
            } else if (notifType.equals(MfStatesManager.MODULE_STOPPED)) {
                logger.finer(">>> MODULE_STOPPED : " + notification.getMessage());
                cmmSourceName = notification.getMessage();
                // For MODULE_STOPPED the notification message carries the module instance name.
                // The module manager's ObjectName holds the descriptor, quoted where the name needs it.
                moduleObjectName = new ObjectNameFactory("com.sun.cacao").getObjectName(ModuleManagerMBean.class, cmmSourceName);
                // The descriptor is read as an attribute of the module manager MBean built from
                // that module name.
                DeploymentDescriptor descriptor = (DeploymentDescriptor) mbs.getAttribute(moduleObjectName, "DeploymentDescriptor");
                Map parameters = descriptor.getParameters();
                if (parameters.containsKey("SupportedMIBs")) {
                    String mibs = (String) parameters.get("SupportedMIBs");
                    if (mibs != null && mibs.length() != 0) {
                        String tabMibNames[] = mibs.split(",");
                        for (int i = 0; i < tabMibNames.length; i++) {
                            // Each MIB the stopped module listed is withdrawn with its ACLs and
                            // USM users, even if other modules also use it.
                            removeMib(tabMibNames[i]);
                            removeSecurity(tabMibNames[i]);
                        }

                    }
                }
            }
        } catch (Exception e) {
            logger.severe(" Cannot handle REGISTRATION/UNREGISTRATION_NOTIFICATION : " + e.getMessage());
            logger.throwing(sourceClass, "Cannot handle REGISTRATION/UNREGISTRATION_NOTIFICATION ", e);
        }
    }

    /**
     * Returns the names of entries marked registered, joined by commas in Hashtable enumeration
     * order, so the order is not fixed; an empty string means none.
     */
    public String getListOfRegisteredMibs() {
        String listOfMibs = "";
        for (Enumeration e = supportedMibs.keys(); e.hasMoreElements();) {
            String mibName = (String) e.nextElement();
            MibEntry mibEntry = (MibEntry) supportedMibs.get(mibName);
            if (mibEntry.isRegistered()) {
                if (listOfMibs.length() == 0) {
                    listOfMibs = mibEntry.getMibName();
                } else {
                    listOfMibs = new String(listOfMibs + "," + mibEntry.getMibName());
                }
            }
        }

        return listOfMibs;
    }

    /**
     * Maps a monitored ObjectName to its module's descriptor: the text after the last "/" of the
     * domain is the module name, so domain "a/b/mymod" gives "mymod" and domain "mymod" gives
     * itself. Returns null on any failure.
     */
    private DeploymentDescriptor getDeploymentDescriptor(ObjectName cmmObjectName) {
        try {
            String prefix = "";
            String cmmSourceName = cmmObjectName.getDomain();
            int index = cmmSourceName.lastIndexOf("/");
            String moduleName = null;
            if (index != -1) {
                moduleName = cmmSourceName.substring(index + 1);
            } else {
                moduleName = cmmSourceName;
            }
            ObjectName moduleObjectName = new ObjectNameFactory("com.sun.cacao").getObjectName(ModuleManagerMBean.class, moduleName);
            return (DeploymentDescriptor) mbs.getAttribute(moduleObjectName, "DeploymentDescriptor");
        } catch (Exception e) {
            logger.severe("Cannot retrieve deployment descriptor : " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the raw SupportedMIBs value, or null when the key is absent or the descriptor cannot
     * be read; a null descriptor fails on getParameters and ends in the catch.
     */
    private String getListOfMibs(ObjectName cmmObjectName) {
        String listOfMibs = "";
        try {
            DeploymentDescriptor descriptor = getDeploymentDescriptor(cmmObjectName);
            Map parameters = descriptor.getParameters();
            if (!parameters.containsKey("SupportedMIBs")) {
                return null;
            }
            listOfMibs = (String) parameters.get("SupportedMIBs");
            return listOfMibs;
        } catch (Exception e) {
            logger.severe("Cannot retrieve list of Mibs : " + e.getMessage());
        }
        return null;
    }

    /**
     * Reads the descriptor's SupportedMIBs list and copies each listed MIB's optional settings
     * into its MibEntry, then returns the list as given. The result is null when the key is absent
     * or anything fails, and an empty value is returned as "" with no entry changed. Settings stay
     * on the entries until overwritten, so later addMib and addSecurity calls use them.
     */
    private String getMibsParameters(ObjectName cmmObjectName) {
        String listOfMibs = "";
        try {
            DeploymentDescriptor descriptor = getDeploymentDescriptor(cmmObjectName);
            Map parameters = descriptor.getParameters();
            if (!parameters.containsKey("SupportedMIBs")) {
                return null;
            }
            listOfMibs = (String) parameters.get("SupportedMIBs");
            if (listOfMibs.length() != 0) {
                MibEntry mibEntry = null;
                String customACL = null;
                String customUserACL = null;
                String customSecurity = null;
                String context = null;
                String mbeanFlag = null;
                // Relative file names below are resolved against the directory that holds the
                // descriptor file, with a trailing separator already added.
                File f = new File(descriptor.getCanonicalPath());
                String path = f.getParent() + System.getProperty("file.separator");
                // Names are split on "," only, so spaces around a name become part of it and make
                // the lookup fail.
                String tabMibNames[] = listOfMibs.split(",");
                for (int i = 0; i < tabMibNames.length; i++) {
                    mibEntry = (MibEntry) supportedMibs.get(tabMibNames[i]);
                    if (mibEntry == null) {
                        logger.severe("unsupported mib.");
                    } else {
                        if (parameters.containsKey(tabMibNames[i] + ".Context")) {
                            context = (String) parameters.get(tabMibNames[i] + ".Context");
                            // An empty Context value keeps whatever context the entry already has.
                            if (context.length() != 0) {
                                mibEntry.setContext(context);
                            }
                        }
                        if (parameters.containsKey(tabMibNames[i] + ".MBeanFlag")) {
                            mbeanFlag = (String) parameters.get(tabMibNames[i] + ".MBeanFlag");
                            // Only "true" or "TRUE" turns the flag on; any other value, including
                            // "True", turns it off.
                            if (mbeanFlag.equals("true") || mbeanFlag.equals("TRUE")) {
                                mibEntry.setMbean(true);
                            } else {
                                mibEntry.setMbean(false);
                            }
                        }
                        if (parameters.containsKey(tabMibNames[i] + ".CustomACL")) {
                            customACL = (String) parameters.get(tabMibNames[i] + ".CustomACL");
                            // A path starting with the file separator is kept as is; any other is
                            // joined to the descriptor directory, so "acl.txt" next to
                            // "/opt/m/desc.xml" becomes "/opt/m/acl.txt". Empty values change
                            // nothing.
                            String prefix = path;
                            if (customACL.startsWith(System.getProperty("file.separator"))) {
                                prefix = "";
                            }
                            if (customACL.length() != 0) {
                                mibEntry.setCustomACL(prefix + customACL);
                            }
                        }
                        if (parameters.containsKey(tabMibNames[i] + ".CustomUserACL")) {
                            customUserACL = (String) parameters.get(tabMibNames[i] + ".CustomUserACL");
                            String prefix = path;
                            if (customUserACL.startsWith(System.getProperty("file.separator"))) {
                                prefix = "";
                            }
                            if (customUserACL.length() != 0) {
                                mibEntry.setCustomUserACL(prefix + customUserACL);
                            }
                        }
                        if (parameters.containsKey(tabMibNames[i] + ".CustomSecurity")) {
                            customSecurity = (String) parameters.get(tabMibNames[i] + ".CustomSecurity");
                            String prefix = path;
                            if (customSecurity.startsWith(System.getProperty("file.separator"))) {
                                prefix = "";
                            }
                            if (customSecurity.length() != 0) {
                                mibEntry.setCustomSecurity(prefix + customSecurity);
                            }
                        }
                    }
                }

            }
            return listOfMibs;
        } catch (Exception e) {
            logger.severe("Cannot retrieve Mibs parameters : " + e.getMessage());
        }
        return null;
    }

    /**
     * Applies the entry's ACL files under its context and loads its USM users, returning false for
     * an unknown name or on any failure. Empty paths are skipped.
     */
    private boolean addSecurity(String mibName) {
        logger.finer("MibRegistrationSoftwareComponent addSecurity for Mib " + mibName);
        MibEntry mibEntry = (MibEntry) supportedMibs.get(mibName);
        try {
            if (mibEntry == null) {
                logger.info("Cannot add security for MIB : mib is not supported.");
                return false;
            }
            String customACL = mibEntry.getCustomACL();
            String customUserACL = mibEntry.getCustomUserACL();
            String customSecurity = mibEntry.getCustomSecurity();
            if (customACL.length() != 0) {
                SnmpV3AdaptorModule.addInetAcl(mibEntry.getContext(), customACL);
            }
            if (customUserACL.length() != 0) {
                SnmpV3AdaptorModule.addUserAcl(mibEntry.getContext(), customUserACL);
            }
            if (customSecurity.length() != 0) {
                // The returned user names are kept on the entry because removeSecurity removes
                // exactly these users later.
                String usmUsersAdded[] = SnmpV3AdaptorModule.addUsmUserFromFile(customSecurity, true);
                if (usmUsersAdded != null) {
                    mibEntry.setUsmUsersAdded(usmUsersAdded);
                }
            }
            return true;
        } catch (Exception e) {
            logger.severe("MibRegistrationSoftwareComponent unable to set up SNMP security" + e.getMessage());
        }
        return false;
    }

    /**
     * Undoes addSecurity for one MIB: ACLs are removed by context, so nothing is removed when the
     * context is null or empty, and only the USM users recorded by addSecurity are dropped.
     */
    private boolean removeSecurity(String mibName) {
        logger.finer("MibRegistrationSoftwareComponent removeSecurity for Mib " + mibName);
        MibEntry mibEntry = (MibEntry) supportedMibs.get(mibName);
        try {
            if (mibEntry == null) {
                logger.info("Cannot remove security for MIB : mib is not supported.");
                return false;
            }
            String customACL = mibEntry.getCustomACL();
            String customUserACL = mibEntry.getCustomUserACL();
            String customSecurity = mibEntry.getCustomSecurity();
            String usmUsersAdded[] = mibEntry.getUsmUsersAdded();
            String context = mibEntry.getContext();
            logger.finer("context to remove = " + context);
            logger.finer("acl to remove = " + customACL);
            logger.finer("uacl to remove = " + customUserACL);
            if (customACL != null && context != null && context.length() != 0) {
                SnmpV3AdaptorModule.removeInetAcl(mibEntry.getContext());
            }
            if (customUserACL != null && context != null && context.length() != 0) {
                SnmpV3AdaptorModule.removeUserAcl(mibEntry.getContext());
            }
            // The stored user array is used as it is, so a second call removes the same users
            // again.
            if (customSecurity != null && usmUsersAdded != null && usmUsersAdded.length != 0) {
                SnmpV3AdaptorModule.removeUsmUsers(usmUsersAdded, false);
            }
            return true;
        } catch (Exception e) {
            logger.warning("MibRegistrationSoftwareComponent unable to remove SNMP security" + e.getMessage());
            logger.throwing(sourceClass, "removeSecurity", e);
        }
        return false;
    }

    /**
     * Registers one supported MIB and marks its entry registered; on an unknown name or any
     * failure it returns false and the flag is left unchanged.
     */
    private boolean addMib(String mibName) {
        logger.info("MibRegistrationSoftwareComponent addMib " + mibName);
        MibEntry mibEntry = (MibEntry) supportedMibs.get(mibName);
        try {
            if (mibEntry == null) {
                logger.info("Cannot register MIB : mib is not supported.");
                return false;
            }
            Mib mib = (Mib) mibEntry.getMib();
            // With the MBean flag the MIB is registered in the MBean server under its entry's
            // name, so removeMib must unregister it; otherwise it only gets a reference to the
            // server.
            if (mibEntry.isMbean()) {
                mbs.registerMBean(mib, mibEntry.getMibObjectName());
            } else {
                mib.setMBeanServer(mbs);
            }
            // Each MIB other than NETWORK-SERVICES-MIB is added twice, under its own context and
            // under NETWORK-SERVICES-MIB's, and removeMib removes it from both.
            snmpAdaptor.addMib((SnmpMibAgent) mib, mibEntry.getContext());
            if (!mibName.equals("NETWORK-SERVICES-MIB")) {
                snmpAdaptor.addMib((SnmpMibAgent) mib, ((MibEntry) supportedMibs.get("NETWORK-SERVICES-MIB")).getContext());
            }
            ((SnmpMibAgent) mib).setSnmpAdaptor(snmpAdaptor);
            // Set last, so the flag is only true after every step above has succeeded.
            mibEntry.setRegistered(true);
            logger.finer("addMib " + mibName + " succeeded");
            return true;
        } catch (Exception e) {
            logger.severe("Cannot register MIB : " + e.getMessage());
        }
        return false;
    }

    /**
     * Withdraws one MIB from the adaptor and the MBean server when its entry is marked registered,
     * and returns true also when it was not. An unknown name fails on the null entry and returns
     * false.
     */
    public boolean removeMib(String mibName) {
        logger.info("MibRegistrationSoftwareComponent removeMib " + mibName);
        MibEntry mibEntry = (MibEntry) supportedMibs.get(mibName);
        try {
            if (mibEntry.isRegistered()) {
                if (mibEntry.isMbean()) {
                    logger.finer("unregister Mib MBean " + mibEntry.getMibObjectName().toString());
                    mbs.unregisterMBean(mibEntry.getMibObjectName());
                    // Besides the MIB's own MBean, every "com.sun.mfwk" MBean with type "snmp" and
                    // a matching "mib" key is unregistered as well.
                    ObjectName pattern = new ObjectName("com.sun.mfwk:*");
                    Set ons = mbs.queryNames(pattern, null);
                    if (ons != null && ons.size() != 0) {
                        for (Iterator iterator = ons.iterator(); iterator.hasNext();) {
                            ObjectName on = (ObjectName) iterator.next();
                            if (on.getKeyProperty("type").equals("snmp") && on.getKeyProperty("mib").equals(mibName)) {
                                logger.finer("unregister Mib MBean " + on);
                                mbs.unregisterMBean(on);
                            }
                        }

                    }
                }
                snmpAdaptor.removeMib(mibEntry.getMib(), mibEntry.getContext());
                if (!mibName.equals("NETWORK-SERVICES-MIB")) {
                    snmpAdaptor.removeMib(mibEntry.getMib(), ((MibEntry) supportedMibs.get("NETWORK-SERVICES-MIB")).getContext());
                }
                mibEntry.setRegistered(false);
                logger.info("removeMib " + mibName + " succeeded");
            }
            // Reached both after a removal and when the MIB was never registered.
            return true;
        } catch (Exception e) {
            logger.severe("Cannot unregister MIB : " + e.toString());
        }
        return false;
    }

    /**
     * Adds the application's row in NETWORK-SERVICES-MIB, gives it the next index and sets up its
     * tables there, then does the same in each MIB its descriptor lists, registering any of those
     * not yet registered together with its security.
     */
    private void addApplicationInstanceEntry(ObjectName clientObjectName, String listOfMibs) {
        MibEntry mibEntry = null;
        Mib mib = null;
        logger.finer("addApplicationInstanceEntry for " + clientObjectName.toString());
        mibEntry = (MibEntry) supportedMibs.get("NETWORK-SERVICES-MIB");
        mib = (Mib) mibEntry.getMib();
        // The row is added before the index is stored, so code reading getApplIndex while the row
        // is added still sees -1 for this application.
        mib.getRootGroup().addRowInTable(mib.getRootGroup().getTable(clientObjectName), clientObjectName);
        logger.finer("register index " + applIndex + "for : " + clientObjectName.toString());
        // Indexes are keyed by the ObjectName string form, so lookups must use toString of an
        // equal name. The index is taken before the other applications of the domain get theirs.
        applIndexes.put(clientObjectName.toString(), new Integer(applIndex));
        applIndex++;
        mib.getRootGroup().initializeTablesForApplication(clientObjectName);
        if (listOfMibs != null && listOfMibs.length() != 0) {
            String tabMibNames[] = listOfMibs.split(",");
            for (int i = 0; i < tabMibNames.length; i++) {
                mibEntry = (MibEntry) supportedMibs.get(tabMibNames[i]);
                // MIBs are registered on first use; an application listing a MIB already
                // registered by another one reuses it without reapplying its security.
                if (!mibEntry.isRegistered()) {
                    addMib(tabMibNames[i]);
                    addSecurity(tabMibNames[i]);
                }
                mib = (Mib) mibEntry.getMib();
                mib.getRootGroup().addRowInTable(mib.getRootGroup().getTable(clientObjectName), clientObjectName);
                mib.getRootGroup().initializeTablesForApplication(clientObjectName);
            }

        }
    }

    /**
     * Reverses addApplicationInstanceEntry except that listed MIBs stay registered with the
     * adaptor, and the index is dropped only after all rows and tables are removed.
     */
    private void removeApplicationInstanceEntry(ObjectName clientObjectName, String listOfMibs) {
        MibEntry mibEntry = null;
        Mib mib = null;
        logger.finer("removeApplicationInstanceEntry for " + clientObjectName.toString());
        mibEntry = (MibEntry) supportedMibs.get("NETWORK-SERVICES-MIB");
        mib = (Mib) mibEntry.getMib();
        mib.getRootGroup().removeRowInTable(mib.getRootGroup().getTable(clientObjectName), clientObjectName);
        if (listOfMibs != null && listOfMibs.length() != 0) {
            String tabMibNames[] = listOfMibs.split(",");
            for (int i = 0; i < tabMibNames.length; i++) {
                mibEntry = (MibEntry) supportedMibs.get(tabMibNames[i]);
                mib = (Mib) mibEntry.getMib();
                // The application's tables are removed before its row in the MIB.
                mib.getRootGroup().removeTablesForApplication(clientObjectName);
                mib.getRootGroup().removeRowInTable(mib.getRootGroup().getTable(clientObjectName), clientObjectName);
            }

        }
        logger.finer("removed index for application");
        // applIndex is not lowered, so if A got 1 and B got 2, removing A still gives the next
        // application 3.
        applIndexes.remove(clientObjectName.toString());
    }

    /**
     * An ObjectName with an "entry" key counts as belonging at once. Otherwise the domain is
     * searched for the first CMM_ApplicationSystem or CMM_J2eeServer MBean, and the answer depends
     * on whether that MBean holds an index.
     */
    private boolean belongsToSNMPRegisteredApplication(ObjectName cmmNamingObjectName) {
        logger.entering(getClass().getName(), "belongsToSNMPRegisteredApplication");
        try {
            if (cmmNamingObjectName.getKeyProperty("entry") != null) {
                return true;
            }
            // Every MBean of the component's domain is scanned, and the first one whose type marks
            // an application decides the answer.
            ObjectName pattern = new ObjectName(cmmNamingObjectName.getDomain() + ":*");
            Set ons = mbs.queryNames(pattern, null);
            if (ons != null && ons.size() != 0) {
                for (Iterator iterator = ons.iterator(); iterator.hasNext();) {
                    ObjectName on = (ObjectName) iterator.next();
                    if (on.getKeyProperty("type").equals(CMM_APPLICATION_TYPE) || on.getKeyProperty("type").equals(CMM_J2EE_SERVER)) {
                        int appliIdx = getApplIndex(on);
                        // An application MBean without a stored index means that application was
                        // never set up here, so its components are ignored.
                        if (appliIdx == -1) {
                            return false;
                        }
                        return true;
                    }
                }

            } else {
                // An empty domain is logged as severe; a domain with no application MBean falls
                // through to false.
                logger.severe("Cannot retrieve application attached");
                return false;
            }
        } catch (Exception e) {
            logger.severe("Caught exception in belongsToSNMPRegisteredApplication : " + e.getMessage());
            logger.throwing(getClass().getName(), "belongsToSNMPRegisteredApplication", e);
        }
        return false;
    }

    public void postDeregister() {
    }

    public void postRegister(Boolean registrationDone) {
    }

    /**
     * Stopping before deregistration removes the MIBs and the listener while the MBean server is
     * still reachable.
     */
    public void preDeregister() throws Exception {
        stop();
    }

    /**
     * Stores the server that start, the MIB registration and every MBean query rely on; the
     * requested name is kept unchanged.
     */
    public ObjectName preRegister(MBeanServer mbs, ObjectName objectName) throws Exception {
        this.mbs = mbs;
        return objectName;
    }

}
