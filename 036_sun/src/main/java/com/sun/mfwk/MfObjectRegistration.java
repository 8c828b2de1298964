package com.sun.mfwk;

import com.sun.mfwk.config.MfConfig;
import com.sun.mfwk.util.log.MfLogService;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Registers MBeans with the MBeanServer and keeps track of the registered ones.
 */
public class MfObjectRegistration {
    /** The statistics MBeans registration is present when set to true. */
    private static boolean isStatsRegistration = false;

    /** The settings MBeans registration is present when set to true. */
    private static boolean isSettingsRegistration = true;

    /** The objects MBeans registration is present when set to true. */
    private static boolean isObjectRegistration = true;

    /** The logs MBeans registration is present when set to true. */
    private static boolean isLogsRegistration = true;

    /** An object instance providing interface to MBeans. */
    private static MBeanServer mbs = null;

    /** The MfObjectRegistration instance. */
    private static MfObjectRegistration alreadyCreated = null;

    /** The list of MBeans registered in the MBeanServer. */
    private static Hashtable createdMBeans = new Hashtable();

    /** The class logger. */
    private static Logger logger = MfLogService.getLoggerDebug("MfObjectRegistration");

    /** The source class */
    private static String sourceClass = MfObjectRegistration.class.getName();

    /** Create a MfObjectRegistration instance. */
    private MfObjectRegistration() {
        logger.entering(sourceClass,"Constructor");
        String s = null;
        // Boolean.valueOf gives true only for "true" in any letter case; any other value, such as
        // "yes" or "1", reads as false. The property defaults match the field initializers.
        s = MfConfig.getConfig().getProperty("com.sun.mfwk.registration.stats", "false");
        isStatsRegistration = Boolean.valueOf(s).booleanValue();
        s = MfConfig.getConfig().getProperty("com.sun.mfwk.registration.settings", "true");
        isSettingsRegistration = Boolean.valueOf(s).booleanValue();
        s = MfConfig.getConfig().getProperty("com.sun.mfwk.registration.objects", "true");
        isObjectRegistration = Boolean.valueOf(s).booleanValue();
        s = MfConfig.getConfig().getProperty("com.sun.mfwk.registration.logs", "true");
        isLogsRegistration = Boolean.valueOf(s).booleanValue();
        logger.exiting(sourceClass,"Constructor finish");
    }

    /**
     * Returns an instance of the MfObjectRegistration class.
     *
     * @param mbs MBeanServer instance
     *
     * @return An instance of MfObjectRegistration.
     */
    public synchronized static MfObjectRegistration getObjectRegistration(MBeanServer mbs) {
        logger.entering(sourceClass, "getObjectRegistration", mbs);
        // Only the first call keeps its MBeanServer; later calls return the existing instance and
        // ignore the argument.
        if (alreadyCreated != null) {
            logger.exiting(sourceClass, "getObjectRegistration", alreadyCreated);
            return alreadyCreated;
        }
        MfObjectRegistration.mbs = mbs;
        alreadyCreated = new MfObjectRegistration();
        logger.exiting(sourceClass, "getObjectRegistration", alreadyCreated);
        return alreadyCreated;
    }

    /**
     * Registers the specified object with the MBeanServer registry.
     *
     * @param object The CMM_MBean instance.
     * @param classNameRegister The management class used to determine if the object has to be registered.
     *
     * @exception Exception Occurs when an unexpected situation occurs.
     */
    public synchronized static void registerMBean(CMM_MBean object, Class classNameRegister)
        throws Exception {
        logger.entering(sourceClass, "registerMBean", new Object[] {object, classNameRegister});
        // Order of checks: the singleton must exist, the instance ID must not be tracked yet, and
        // the class must be supported. Each failure throws before the MBeanServer is touched.
        if (alreadyCreated == null) {
            Exception e = new Exception("MfObjectRegistration not created");
            logger.throwing(sourceClass, "registerMBean", e);
            throw e;
        }

        if (createdMBeans.containsKey(object.getInstanceID())) {
            Exception e = new Exception("Object already registered");
            logger.throwing(sourceClass, "registerMBean", e);
            throw e;
        }

        // Is the specified management class supported?
        if (!MfSupportedCreationClassName.CMMSupportedCreationClassName.containsValue(classNameRegister)) {
            Exception e = new Exception("MfObjectRegistration does not supported " + classNameRegister.getName());
            logger.throwing(sourceClass, "registerMBean", e);
            throw e;
        }
        // Supported classes whose registered flag is not TRUE are accepted but neither registered
        // nor tracked, so the duplicate check and unRegisterMBean never see them.
        if (((Boolean) MfSupportedCreationClassName.CMMSupportedRegisteredClassName.get(classNameRegister)).equals(Boolean.TRUE)) {
            mbs.registerMBean(object, MfInstanceID.getObjectName(object.getInstanceID()));
            // Tracked only after the MBeanServer accepted the MBean, so a rejected registration
            // leaves no entry.
            createdMBeans.put(object.getInstanceID(), object);
        }
        logger.exiting(sourceClass, "registerMBean");
    }

    /**
     * Registers the specified object with the MBeanServer registry.
     *
     * @param object The CMM_MBean instance.
     *
     * @exception Exception Occurs when an unexpected situation occurs.
     */
    public synchronized static void registerMBean(CMM_MBean object)
        throws Exception {
        logger.entering(sourceClass, "registerMBean", new Object[] {object});
        // The MBean's own CMM interface serves as the management class.
        registerMBean(object, object.getCMMInterface());
        logger.exiting(sourceClass, "registerMBean");
    }

    /**
     * Unregisters the specified MBean from the MBeanServer registry.
     *
     * @param object The CMM_MBean instance.
     *
     * @exception Exception Occurs when an unexpected situation occurs.
     */
    public synchronized static void unRegisterMBean(CMM_MBean object)
        throws Exception {
        logger.entering(sourceClass, "unRegisterMBean", object);
        if (object == null) {
            throw new Exception("Invalid Parameters");
        }

        // Objects that are not tracked are skipped without error.
        if (createdMBeans.containsKey(object.getInstanceID())) {
            logger.finest("Unregistered object = " + object.getInstanceID());
            try {
                mbs.unregisterMBean(MfInstanceID.getObjectName(object.getInstanceID()));
                // Removed only after the MBeanServer unregistered it; on failure the exception is
                // rethrown and the entry kept.
                createdMBeans.remove(object.getInstanceID());
            } catch (Exception e) {
                logger.finest("Catch Exception = " + e.getMessage());
                throw e;
            }
        }
        logger.exiting(sourceClass, "unRegisterMBean");
    }

    /**
     * Unregisters the specified MBean from the MBeanServer registry.
     *
     * @param objectName The objectName of the MBean.
     *
     * @exception Exception Occurs when an unexpected situation occurs.
     */
    public synchronized static void unRegisterMBean(ObjectName objectName)
        throws Exception {
        logger.entering(sourceClass, "unRegisterMBean", objectName);
        if (objectName == null) {
            throw new Exception("Invalid Parameter");
        }
        // The lookup uses the canonical name, whose keys are sorted: "d:type=A,name=B" becomes
        // "d:name=B,type=A". Only an instance ID stored in that form matches.
        if (createdMBeans.containsKey(objectName.getCanonicalName())) {
            mbs.unregisterMBean(objectName);
            createdMBeans.remove(objectName.getCanonicalName());
        }
        logger.exiting(sourceClass, "unRegisterMBean");
    }

    /**
     * Returns if the CMM_MBean is registered.
     *
     * @param object The MBean.
     *
     * @return True if the specified object is registered, false otherwise.
     *
     * @exception Exception Occurs when an unexpected situation occurs.
     */
    public synchronized static boolean isRegisteredMBean(CMM_MBean object)
        throws Exception {
        boolean isRegistered = false;
        logger.entering(sourceClass, "isRegisteredMBean", object);
        if (object == null) {
            throw new Exception("Invalid Parameter");
        }
        // Asks the MBeanServer directly instead of createdMBeans, so an MBean registered by other
        // code under the same name also counts.
        isRegistered = mbs.isRegistered(MfInstanceID.getObjectName(object.getInstanceID()));
        logger.exiting(sourceClass, "isRegisteredMBean", new Boolean(isRegistered));
        return isRegistered;
    }

    /**
     * Returns if the CMM_MBean is registered.
     *
     * @param objectName The instance name of the MBean.
     *
     * @return True if the specified object is registered, false otherwise.
     *
     * @exception Exception Occurs when an unexpected situation occurs.
     */
    public synchronized static boolean isRegisteredMBean(String objectName)
        throws Exception {
        boolean isRegistered = false;

        logger.entering(sourceClass, "isRegisteredMBean", objectName);
        if (objectName == null) {
            throw new Exception("Invalid Parameter");
        }
        isRegistered = mbs.isRegistered(MfInstanceID.getObjectName(objectName));
        logger.exiting(sourceClass, "isRegisteredMBean", new Boolean(isRegistered));
        return isRegistered;
    }

    /**
     * Returns the MBeans registered in the MBeanServer registry.
     *
     * @return The list of registered MBeans.
     */
    public synchronized static Enumeration getRegisteredMBeans(){
        logger.entering(sourceClass, "getRegisteredMBeans");
        // The enumeration reads the live table after the lock is released; it is not a snapshot.
        Enumeration enumeration = createdMBeans.elements();
        logger.exiting(sourceClass, "getRegisteredMBeans", enumeration);
        return enumeration;
    }
}
