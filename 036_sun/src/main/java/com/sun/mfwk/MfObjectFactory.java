package com.sun.mfwk;

import com.sun.mfwk.impl.MfAgentMBean;
import com.sun.mfwk.impl.MfNativeMBean;
import com.sun.mfwk.util.log.MfLogService;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Encapsulates the creation and registration of MBeans.
 */
public class MfObjectFactory  {

    private static Logger logger = MfLogService.logDebug;
    private static String sourceClass = MfObjectFactory.class.getName();

    /** The objectFactory list. */
    private static Hashtable listObjectFactories = new Hashtable();
        
    /** The MBeans created list. */
    private Hashtable createdObjects = new Hashtable();
    
    /** The attached delegate factory. */
    protected MfDelegateFactory delegateFactory = null;
    
    /** The name of this factory. */
    protected String objectFactoryName = null;
    
    /**
     * Creates an object factory.
     *
     * @param objectFactoryName The name of the object factory to create. 
     */
    protected MfObjectFactory(String objectFactoryName) {
        this.objectFactoryName = objectFactoryName;
    } 

    /**
     * Returns the defined object factory or creates a new one using the specified objectFactoryName object factory.
     *
     * @param objectFactoryName The name of the object factory. 
     *
     * @return The objectFactory.
     *
     * @exception Exception Occurs when an unexpected situation occurs.
     */
    public synchronized static MfObjectFactory getObjectFactory(String objectFactoryName) 
        throws Exception {
        logger.entering(sourceClass,"getObjectFactory");      
        // The method is synchronized on the class, so this check and the put below cannot
        // interleave and each name maps to exactly one factory. A null name throws
        // NullPointerException, since Hashtable takes no null keys.
        if (listObjectFactories.containsKey(objectFactoryName)) {
            logger.exiting(sourceClass,"getObjectFactory");
            return ((MfObjectFactory) listObjectFactories.get(objectFactoryName));
        }
        MfObjectFactory mfObjectFactory = new MfObjectFactory(objectFactoryName);
        listObjectFactories.put(objectFactoryName, mfObjectFactory);
        logger.exiting(sourceClass,"getObjectFactory");
            
        return mfObjectFactory;
    } 
    
    /**
     * Returns the delegateFactory which is attached to this object factory.
     *
     * @param htSupportedExtensionClassName The supported extension delegate class name.
     *
     * @return The delegateFactory.
     *
     * @exception Exception Occurs when an unexpected situation occurs.
     */
    public synchronized MfDelegateFactory getDelegateFactory(Map htSupportedExtensionClassName) 
        throws Exception {
        // Unlike the no-argument variant, the result is not kept in delegateFactory; each call
        // asks MfDelegateFactory again.
        return MfDelegateFactory.getDelegateFactory(objectFactoryName, htSupportedExtensionClassName);
    } 
        
    /**
     * Returns the default delegateFactory which is attached to this object factory.
     *
     * @return The default delegateFactory.
     *
     * @exception Exception Occurs when an unexpected situation occurs.
     */
    public synchronized MfDelegateFactory getDelegateFactory() 
        throws Exception {
        // Built on the first call with the default delegate class names and reused afterwards; the
        // Map variant never sets this field.
        if (delegateFactory == null) {
            delegateFactory = MfDelegateFactory.getDelegateFactory(objectFactoryName, 
                MfSupportedDelegateClassName.CMMSupportedDelegateClassName);
        }
        return delegateFactory;
    } 
     
    /**
     * Returns the list of supported MBeans which are creatable when using the current object factory.
     *
     * @return The supported creation class name.
     */
    public synchronized static Set getSupportedCreationClassName() {
        // Static synchronized methods lock the class, not a factory instance, so these lookups
        // never wait on the instance methods.
        return MfSupportedCreationClassName.CMMSupportedCreationClassName.keySet();
    }

    /**
     * Is the Management creation className supported.
     *
     * @param creationClassName The creation class name.
     *
     * @return true if the creationClassName is supported, false otherwise.
     */
    public synchronized static boolean isSupportedCreationClassName(String creationClassName) {
        return MfSupportedCreationClassName.CMMSupportedCreationClassName.containsKey(creationClassName);
    }
    
    /**
     * Is the Management class one of the supported creation classes.
     *
     * @param clazz The class to test.
     *
     * @return true if the class is supported, false otherwise.
     */
    public synchronized static boolean isSupportedManagementCreationClassName(Class clazz) {
        return MfSupportedCreationClassName.CMMSupportedCreationClassName.containsValue(clazz);  
    }

    /**
     * Is the Management objectName already created ?
     *
     * @param objectName The objectName to test.
     *
     * @return true if the objectName was already created, false otherwise.
     */
    public synchronized boolean isObjectCreated(String objectName) {
        if (createdObjects.containsKey(objectName)) {
            return true;
        }
        return false;
    }
        
    /**
     * Creates the MBean specified by the objectName instance name.
     *
     * @param objectName The instance name. 
     *
     * @return The newly created MBean.
     *
     * @exception Exception Occurs when an unexpected situation occurs.
     */
    public synchronized CMM_MBean createObject(String objectName) 
        throws Exception {
        MfDelegate delegate = null;
        logger.entering(sourceClass,"createObject", new Object[] {objectName});
        
        // The type part of the instance name selects the management class; an unsupported type is
        // rejected before any MBean is built.
        MfInstanceID instanceID = MfInstanceID.getInstanceID(objectName);
        String creationClassName = instanceID.getType();
        if (!isSupportedCreationClassName(creationClassName)) {
            Exception e = new Exception("Not Supported Creation Class Name");
            logger.throwing(sourceClass, "createObject", e);
            throw e;
        }
        Class managementClass = (Class) MfSupportedCreationClassName.CMMSupportedCreationClassName.get(creationClassName);
        logger.finest("Creates the MBeans " + objectName);
        // No delegate is attached to MBeans created this way.
        CMM_MBean mbean = new MfAgentMBean(managementClass, delegate, objectName);
        logger.finest("Register the object using the MfObjectRegistration service");
        // Registration comes before the put, so if it throws, for example because the instance ID
        // is already registered, the factory records nothing.
        MfObjectRegistration.registerMBean(mbean, managementClass);
        // A repeated objectName that registration did not reject replaces the earlier entry.
        createdObjects.put(objectName, mbean);
        
        logger.exiting(sourceClass,"createObject", mbean);
        
        return mbean;
    } 
    
    /**
     * Creates the MBean specified by the clazz management class.
     *
     * @param clazz A management class.
     *
     * @return The newly created MBean.
     *
     * @exception Exception Occurs when an unexpected situation occurs.
     */
    public synchronized CMM_MBean createObject(Class clazz) 
        throws Exception {
        MfDelegate delegate = null;
        String creationClassName = MfInstanceID.getCreationClassName(clazz);
        // The MBean and the map key use the same name, so deleteObject and getObject can find it.
        // Example: factory "app" and creation class name "CMM_X" give "app:type=CMM_X,name=CMM_X";
        // a second call for the same class yields the same key.
        CMM_MBean mbean = new MfAgentMBean(clazz, delegate, objectFactoryName + ":type=" + 
            creationClassName + ",name=" + creationClassName);
        
        MfObjectRegistration.registerMBean(mbean, clazz);
        createdObjects.put(objectFactoryName + ":type=" + creationClassName + ",name=" + creationClassName, mbean);
        return mbean;
    } 
        
    /**
     * Creates the MBean specified by the clazz management class and the CMM_Delegate object.
     *
     * @param clazz A management class.
     * @param cmmDelegate The CMM_Delegate.
     * @param objectName The objectName used to register the MBean.
     *
     * @return The newly created MBean.
     *
     * @exception Exception Occurs when an unexpected situation occurs.
     */
    public synchronized CMM_MBean createObject(Class clazz, Object cmmDelegate, 
                                         String objectName) 
        throws Exception {

        MfDelegate delegate = null;
        String creationClassName = MfInstanceID.getCreationClassName(clazz);
        // cmmDelegate must be an MfDelegate; anything else throws ClassCastException before
        // registration.
        CMM_MBean mbean = new MfAgentMBean(clazz, (MfDelegate) cmmDelegate, objectName);
        
        MfObjectRegistration.registerMBean(mbean, clazz);
        createdObjects.put(objectName, mbean);
        return mbean;
    } 
        
    /**
     * Creates a native MBean with the specified object name.
     *
     * @param clazz A management class.
     * @param cmmDelegate The CMM_Delegate.
     * @param objectName The objectName used to register the MBean.
     *
     * @return The newly created MBean.
     *
     * @exception Exception Occurs when an unexpected situation occurs.
     */
    CMM_MBean createNativeMBean(Class clazz, Object cmmDelegate, 
                                String objectName) 
        throws Exception {

        MfDelegate delegate = null;
        String creationClassName = MfInstanceID.getCreationClassName(clazz);
        // The delegate is passed as given, without a cast to MfDelegate.
        CMM_MBean mbean = new MfNativeMBean(clazz, cmmDelegate, objectName);
        
        MfObjectRegistration.registerMBean(mbean, clazz);
        createdObjects.put(objectName, mbean);
        return mbean;
    } 
        
    /**
     * Deletes the MBean specified by the objectName.
     *
     * @param objectName The object name of the MBean to delete.
     *
     * @exception Exception Occurs when an unexpected situation occurs.
     */
    public synchronized void deleteObject(String objectName) 
        throws Exception {
        logger.entering(sourceClass,"deleteObject", objectName);
        if (createdObjects.containsKey(objectName)) {
        ((MfAgentMBean) createdObjects.get(objectName)).setDelegate(null);
            MfObjectRegistration.unRegisterMBean((CMM_MBean) createdObjects.get(objectName));
            createdObjects.remove(objectName);
            logger.exiting(sourceClass,"deleteObject");
        } else {
            // An unknown name is an error rather than a no-op.
            throw new Exception("Cannot delete object " + objectName);
        }
    } 
        
    /**
     * Deletes all created MBeans associated with this factory.
     */
    public synchronized void deleteObjects() {
        logger.entering(sourceClass,"deleteObjects");
        Enumeration enumCreated = null;
        logger.finest("Number of objects to delete = " + createdObjects.keySet().size());
        enumCreated = createdObjects.keys();
        // Each key goes through deleteObject; the monitor is reentrant, so the nested synchronized
        // call does not block.
        while (enumCreated.hasMoreElements()) {
            String key = (String) enumCreated.nextElement();
            try {
                deleteObject(key);
            } catch (Exception e) {
                // A failure is logged and the loop moves on, so one entry that cannot be deleted
                // stays behind without stopping the rest.
                logger.finest("Catch Exception = " + e.getMessage());
            }
        }
        logger.exiting(sourceClass,"deleteObjects");
    }
    
    /**
     * Returns the object's instance.
     *
     * @param instanceName The name of the MBean to get.
     *
     * @return An object instance
     *
     * @exception Exception Occurs when an unexpected situation occurs.
     */
    public synchronized CMM_MBean getObject(String instanceName)
        throws Exception {
        if (createdObjects.containsKey(instanceName)) {
            return (CMM_MBean) createdObjects.get(instanceName);
        }
        throw new Exception("Cannot get the object which have not been created");
    }

    /**
     * Returns the Management objects managed by the Object Factory.
     *
     * @return The collection of created objects.
     */
    public synchronized Collection getObjects() {
        // This is the Hashtable's backed view, not a copy: later creates and deletes show through
        // it.
        return createdObjects.values();
    }
}
