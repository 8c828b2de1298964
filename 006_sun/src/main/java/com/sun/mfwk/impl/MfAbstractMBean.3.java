package com.sun.mfwk.impl;
import com.sun.cmm.CMM_Capabilities;
import com.sun.cmm.CMM_InstalledProduct;
import com.sun.cmm.CMM_MonitoredObject;
import com.sun.cmm.cim.CIM_Log;
import com.sun.cmm.cim.CIM_ScopedSettingData;
import com.sun.cmm.cim.CIM_StatisticalData;
import com.sun.mfwk.CMM_MBean;
import com.sun.mfwk.instrum.me.MfManagedElementInstrumException;
import com.sun.mfwk.relations.Relation;
import com.sun.mfwk.relations.RelationNotification;
import com.sun.mfwk.relations.RelationServiceImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeChangeNotification;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.IntrospectionException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.openmbean.CompositeData;

public abstract class MfAbstractMBean implements CMM_MBean, NotificationListener {

    protected static boolean DEBUG;
    
    /**
     *  The payload logger
     */
    protected static Logger LOGGER;
    
    /**
     *  The relation service
     */
    protected static final RelationServiceImpl RELATION_SERVICE = RelationServiceImpl.getRelationService();
     
    /**
     *  Map<CMM interface, ExposedOwned>
     */
    private static final Map MBEAN_INFOS = new WeakHashMap();
    
    /**
     *  Map<declaring class, Map<attribute name | Method, MBeanAttributeInfo | MBeanOperationInfo>>
     */
    private static final Map MBEAN_OPERATION_AND_ATTRIBUTE_CACHE = new WeakHashMap();
    
    /**
     *  Map<CMM interface, Map<flat attribute name, Method | NO_FLAT_GETTER>>
     */
    private static Map DELEGATE_GETTER_CACHE = new HashMap();
    
    /**
     *  Cache indicator
     */
    private static final Object NO_FLAT_GETTER = new Object();
    
    private static String LOGGER_SOURCECLASS;

    /**
     *  Simple name of the CMM interface
     */
    protected String creationClassName;

    /**
     *  Instance ID (the object name string)
     */
    protected String instanceID;
    
    /**
     *  Value of the "name" key of the object name
     */
    protected String name;

    /**
     *  Cache for the CMM_Object name
     */
    private ObjectName objectName;
    
    short cmmType = -1;
    
    /**
     *  The class depending of the CMM type
     */
    protected Class CMMInterface;
    
    /**
     *  Time of the last update of the statistics
     */
    protected long lastUpdateTime = System.currentTimeMillis();
    
    /**
     *  CompositeData object that represents this CMM_Object
     */
    private CompositeData compositeData;
    
    /**
     *  Possibility to add own operation
     */
    private Map ownedOperations;
    
    /**
     *  Possibility to add own attribute
     */
    private Set ownedAttributes;
    
    private MBeanInfo mbeanInfo;

    Map supportedOperations;
    
    private NotificationBroadcasterSupport notificationBroadcasterSupport;
    
    private long sequenceNumber;

    static class ExposedOwned {
        MBeanInfo mbeanInfo;
        Map ownedOperations;
        Set ownedAttributes;
        Map supportedOperations;
    }
    
    /**
     *  Constructor
     */ 
    public MfAbstractMBean(Class CMMInterface, String objectName) {

        // LOGGER and LOGGER_SOURCECLASS are static and are never assigned in this class. They have
        // to be set before the first instance is constructed, or this line throws
        // NullPointerException.
        LOGGER.entering(LOGGER_SOURCECLASS, "constructor", new Object[] {CMMInterface, objectName});

        // CMMInterface
        this.CMMInterface = CMMInterface;

        // instanceID
        this.instanceID = objectName.intern();

        // Detect the type of this object
        if (CMM_MonitoredObject.class.isAssignableFrom(CMMInterface)) {
            this.cmmType = 0;
        } else {
            if (CMM_Capabilities.class.isAssignableFrom(CMMInterface)) {
                this.cmmType =  1;
            } else {
                if (CIM_StatisticalData.class.isAssignableFrom(CMMInterface)) {
                    this.cmmType =  2;
                } else {
                    if (CIM_ScopedSettingData.class.isAssignableFrom(CMMInterface)) {
                        this.cmmType =  3;
                    } else {
                        if (CIM_Log.class.isAssignableFrom(CMMInterface)) {
                            this.cmmType =  4;
                        } else {
                            if (CMM_InstalledProduct.class.isAssignableFrom(CMMInterface)) {
                                this.cmmType =  5;
                            } else {
                                LOGGER.warning("Unable to detect CMM type for " + this.CMMInterface);
                            }
                        }
                    }
                }
            }
        }

        // CreationClassName = simple class name
        this.creationClassName = CMMInterface.getName();
        // Keeps only the text after the last '.', so a class named "a.b.CMM_Foo" yields "CMM_Foo".
        // A name with no '.' gives lastIndexOf -1, so the whole name is kept.
        creationClassName = creationClassName.substring(creationClassName.lastIndexOf(".")+1,
                                                        creationClassName.length()).intern(); 

        // DeviceName
        try {
            this.objectName = new ObjectName(instanceID);
            // Throws NullPointerException when the object name has no "name" key. That case and a
            // malformed name are both caught below, leaving name (and objectName, if parsing
            // failed) null.
            this.name = this.objectName.getKeyProperty("name").intern();
        } catch (Exception e) {
            LOGGER.throwing(LOGGER_SOURCECLASS, "constructor", e);
        }
        
        // Created before buildMBeanInfo runs, because the constructor can call hooks that rely on
        // it.
        notificationBroadcasterSupport = new NotificationBroadcasterSupport();
        // initialize MBeanInfo content for custom usage
        ExposedOwned exposedOwned = (ExposedOwned)MBEAN_INFOS.get(this.CMMInterface);
        // Entries are keyed weakly by the interface class, so a cached ExposedOwned can vanish
        // once the class is no longer reachable. The map is not synchronized, so two instances
        // built at once may each create an entry and the last put wins.
        if (exposedOwned == null) {
            // no cache yet
            exposedOwned = new ExposedOwned();
            exposedOwned.ownedOperations = new HashMap();
            exposedOwned.ownedAttributes = new HashSet();
            exposedOwned.supportedOperations = new HashMap();
            MBEAN_INFOS.put(this.CMMInterface, exposedOwned);
        }
        ownedOperations = exposedOwned.ownedOperations;
        ownedAttributes = exposedOwned.ownedAttributes;
        supportedOperations = exposedOwned.supportedOperations;
        // The MBeanInfo is built once per CMM interface by the first instance. Later instances of
        // the same interface share it and the owned maps, so a per-instance value read by
        // buildMBeanInfo or its hooks only takes effect for that first instance.
        if (exposedOwned.mbeanInfo == null) {
            exposedOwned.mbeanInfo = buildMBeanInfo();
        }
        this.mbeanInfo = exposedOwned.mbeanInfo;

        LOGGER.exiting(LOGGER_SOURCECLASS, "constructor");
    }

    // ------------------------------------------------------------------------
    // PUBLIC METHODS
    // ------------------------------------------------------------------------

    public String getCreationClassName() {
        return creationClassName;
    }

    public String getInstanceID() {
        return instanceID;
    }

    public String getName() {
        return name;
    }
    
    public void refresh() throws UnsupportedOperationException {
        // Cache implementation
        this.compositeData = null;
    }

    /**
     * Clears the cached CompositeData first, so the next read rebuilds it with the new value. Each
     * call takes the next sequence number. newValue must not be null, because its class name is
     * used as the attribute type.
     */
    public void sendAttributeChangeNotification(String attributeName, Object oldValue, Object newValue) {
        LOGGER.entering(LOGGER_SOURCECLASS, "sendAttributeChangeNotification", new Object[] {attributeName, oldValue, newValue});
        this.compositeData = null; // clear cache
        this.lastUpdateTime = System.currentTimeMillis();
        AttributeChangeNotification notif = new AttributeChangeNotification(objectName,
                                 sequenceNumber++,
                                 lastUpdateTime,
                                 null,
                                 attributeName,
                                 newValue.getClass().getName(),
                                 oldValue,
                                 newValue);
        notificationBroadcasterSupport.sendNotification(notif);
        LOGGER.exiting(LOGGER_SOURCECLASS, "sendAttributeChangeNotification");
    }

    // MBeanRegistration methods
    public void postDeregister(){
    }

    public void postRegister(Boolean registrationDone){
        // Throws NullPointerException if registrationDone is null.
        if (registrationDone.equals(Boolean.FALSE)) {
            //registration failed in preRegister() so we don't need to unregister.
            return;
        }
        // Listen to RelationService
        RELATION_SERVICE.addNotificationListener(this, null, null);
    }

    public void preDeregister() throws Exception{
        RELATION_SERVICE.removeNotificationListener(this);
    }

    /**
     * Ignores the proposed name and always registers under the name parsed from instanceID. If
     * that parse failed in the constructor, this returns null.
     */
    public ObjectName preRegister(MBeanServer server, ObjectName name) throws Exception{
        return this.objectName;
    }

    // NotificationListener methods
    
    /**
     *  Listen to all RelationNotification
     */
    public void handleNotification(Notification notif,
                                   Object handback) {
        // Only relation changes that touch this instance, as either source or destination,
        // invalidate the cached CompositeData. All other notifications are ignored.
        if (! (notif instanceof RelationNotification)) {
            return;
        }
        RelationNotification relNotif = (RelationNotification) notif;
        if ((relNotif.getSourceInstanceID().equals(this.instanceID)) ||
            (relNotif.getDestinationInstanceID().equals(this.instanceID))) {
            this.compositeData = null;
        }
    }

    public void addNotificationListener(NotificationListener listener,
                                        NotificationFilter filter,
                                        Object handback)
        throws IllegalArgumentException {
        LOGGER.entering(LOGGER_SOURCECLASS, "addNotificationListener", new Object[] {listener, filter, handback});
        notificationBroadcasterSupport.addNotificationListener(listener, filter, handback);
        LOGGER.exiting(LOGGER_SOURCECLASS, "addNotificationListener");
    }
    
    /**
     *  return all notifications managed by this ManagedObject
     */
    public MBeanNotificationInfo[] getNotificationInfo() {
        // Always returns an empty array, so the MBeanInfo advertises no notifications even though
        // attribute changes are sent.
        LOGGER.entering(LOGGER_SOURCECLASS, "getNotificationInfo");
        MBeanNotificationInfo[] mbeanNotifInfo = new MBeanNotificationInfo[] {};
        LOGGER.exiting(LOGGER_SOURCECLASS, "getNotificationInfo", mbeanNotifInfo);
        return mbeanNotifInfo;
    }

    public void removeNotificationListener(NotificationListener listener)
        throws ListenerNotFoundException {
        LOGGER.entering(LOGGER_SOURCECLASS, "removeNotificationListener", listener);
        notificationBroadcasterSupport.removeNotificationListener(listener);
        LOGGER.exiting(LOGGER_SOURCECLASS, "removeNotificationListener");
    }

    public void removeNotificationListener(NotificationListener listener,
                                           NotificationFilter filter,
                                           Object handback)
        throws ListenerNotFoundException {
        LOGGER.entering(LOGGER_SOURCECLASS, "removeNotificationListener", new Object[] {listener, filter, handback});
        notificationBroadcasterSupport.removeNotificationListener(listener, filter, handback);
        LOGGER.exiting(LOGGER_SOURCECLASS, "removeNotificationListener");
    }

    // DynamicMBean methods
    
    public Object getAttribute(String attributeName)
        throws AttributeNotFoundException, 	MBeanException, ReflectionException {
        return _getAttribute(attributeName);
    }

    private Object _getAttribute(String attributeName)
        throws AttributeNotFoundException, 	MBeanException, ReflectionException {
        // Attribute names are matched with exact, case-sensitive equals. An unknown name that is
        // not a capability name returns null instead of throwing AttributeNotFoundException.
        LOGGER.entering(LOGGER_SOURCECLASS, "getAttribute", attributeName);
        Object attributeValue = null;
        // CMM_SystemElement
        if (attributeName.equals("InstanceID")) {
            attributeValue = this.instanceID;
        } else if (attributeName.equals("Name")) {
            attributeValue = this.name;
        } else if (attributeName.equals("CreationClassName")) {
            attributeValue = getCreationClassName();
        } else if (attributeName.equals("LastUpdateTime")) {
            attributeValue = new Date(this.lastUpdateTime);
        } else
        if (attributeName.equals("ElementStateData")) {
            attributeValue = getElementStateData();
        } else if (attributeName.equals("ElementCapabilities")) {
            attributeValue = getElementCapabilities();
        } else if (attributeName.equals("ElementSettingData")) {
            attributeValue = getElementSettingData();
        } else if (attributeName.equals("ElementStatisticalData")) {
            attributeValue = getElementStatisticalData();
        } else if (attributeName.equals("UseOfLog")) {
            attributeValue = getUseOfLog();
        } else
        if (attributeName.equals("SystemCreationClassName")) {
            attributeValue = getSystemCreationClassName();
        } else if (attributeName.equals("SystemName")) {
            attributeValue = getSystemName();
        } else if (attributeName.equals("CSCreationClassName")) {
            attributeValue = getCSCreationClassName();
        } else if (attributeName.equals("CSName")) {
            attributeValue = getCSName();
        } else if (attributeName.equals("OSCreationClassName")) {
            attributeValue = getOSCreationClassName();
        } else if (attributeName.equals("OSName")) {
            attributeValue = getOSName();
        } else if (attributeName.equals("SystemID")) {
            attributeValue = getSystemID();
        } else if ((isCapabilities()) && (attributeName.endsWith("Provider"))) {
            // CMM_Capabilities
            // return true if this CMM provides the named capability.
            Relation[] relations = RELATION_SERVICE.getRelations(this.instanceID,
                                                                 "CIM_ElementCapabilities", false);
            // Exactly one owning element is required. When there are none or several, the answer
            // is FALSE rather than an error.
            if ((relations == null) ||
                (relations.length != 1)) {
                LOGGER.warning("Unable to detect capabilities attribute for " + attributeName);
                attributeValue = Boolean.FALSE;
            } else {
                String classInstanceName = relations[0].getSourceInstanceID();
                if (attributeName.equals("LogsProvider")) {
                    Relation[] relationsLog = RELATION_SERVICE.getRelations(classInstanceName,
                                                                            "CIM_UseOfLog");
                    // This assumes getRelations never returns null for a known source. A null
                    // result would throw NullPointerException here and in the two branches below.
                    attributeValue = (relationsLog.length > 0 ? Boolean.TRUE : Boolean.FALSE);
                } else if (attributeName.equals("SettingsProvider")) {
                    Relation[] relationsScopedSetting = RELATION_SERVICE.getRelations(classInstanceName,
                                                                                      "CIM_ScopedSetting");
                    attributeValue = (relationsScopedSetting.length > 0 ? Boolean.TRUE : Boolean.FALSE);
                } else if (attributeName.equals("StatisticsProvider")) {
                    Relation[] relationsElementStatisticalData = RELATION_SERVICE.getRelations(classInstanceName,
                                                                                               "CIM_ElementStatisticalData");
                    attributeValue = (relationsElementStatisticalData.length > 0 ? Boolean.TRUE : Boolean.FALSE);
                }
            }
        } 
        LOGGER.exiting(LOGGER_SOURCECLASS, "getAttribute", attributeValue);
        return attributeValue;
    }

    /**
     *  Used by subclass for getting delegated value
     */
    protected Object getFlatGetterAttribute(String attributeName, Object container) 
        throws AttributeNotFoundException, MBeanException, ReflectionException {

        Object attributeValue = null;

        // Optimize process time thanks to cache
        Map cache = (Map)DELEGATE_GETTER_CACHE.get(this.CMMInterface);
        if (cache == null) {
            // cache for the first time some attributs of this CMMInterface
            cache = new WeakHashMap();
            DELEGATE_GETTER_CACHE.put(this.CMMInterface, cache);
        }
        // The lookup is cached per interface, not per container class. The first container's
        // getter, or the lack of one, is reused for every later container passed in for the same
        // interface.
        Object delegatedMethod = cache.get(attributeName);
        if (delegatedMethod == null) {
            // Try flat getters
            String getterAttributeName = new StringBuffer().append("get").append(attributeName).toString();
            // A "get" getter takes precedence over an "is" getter. Lookup failures are swallowed,
            // and falling through both checks records NO_FLAT_GETTER, so the lookup is not
            // retried.
            try {
                delegatedMethod = container.getClass().getMethod(getterAttributeName, new Class[] {});
            } catch (Exception e) {
            }
            if (delegatedMethod == null) {
                getterAttributeName = new StringBuffer().append("is").append(attributeName).toString();
                try {
                    delegatedMethod = container.getClass().getMethod(getterAttributeName, new Class[] {});
                } catch (Exception e) {
                }
            }
            if (delegatedMethod == null) {
                // No flat getter: the value is looked up in getStats()
                delegatedMethod = NO_FLAT_GETTER;
            }
            cache.put(attributeName.intern(), delegatedMethod);          
        }
        if (delegatedMethod == NO_FLAT_GETTER) {
            Map statsContainer = null;
            try {
                statsContainer = getStats();
            } catch (Exception e) {
                // Ignore this exception
                // Exception detected under if instruction. 
            }
            // can throw AttributeNotFoundException
            if (statsContainer == null) {
                throw new AttributeNotFoundException(attributeName);
            }
            attributeValue = statsContainer.get(attributeName);
            // allow null for value but not for existence if there is a value
            if (attributeValue == null) {
                // A key that is present with a null value is a valid null attribute. Only a
                // missing key, or a getStats() that failed or returned null, means the attribute
                // does not exist.
                if (!statsContainer.containsKey(attributeName)) {
                    throw new AttributeNotFoundException(attributeName);
                }
            }
            // An Exception stored as a stats value is a recorded error for that attribute, and it
            // is reported as MBeanException rather than returned.
            if (attributeValue instanceof Exception) {
                // throw MBeanException(exception tied to error)
                throw new MBeanException((Exception)attributeValue);
            }
        } else {
            // Use flat getters
            try {
                attributeValue = ((Method)delegatedMethod).invoke(container, new Object[] {});
            } catch (Exception e) {

                // Try to see whether the exception is thrown by a delegate
                // and in that case retrieve the delegated exception
                Exception finalExceptionToThrow = e ;
                // Only MfManagedElementInstrumException is unwrapped from the reflection wrapper.
                // Any other target exception stays wrapped in its InvocationTargetException inside
                // the MBeanException.
                if ( e instanceof InvocationTargetException )
                {
                    Throwable target = ( ( InvocationTargetException ) e ).getTargetException() ;
                    // If Exception is an instance of MfManagedElementInstrumException
                    if ( target instanceof MfManagedElementInstrumException )
                        finalExceptionToThrow = ( Exception ) target  ;
                }

                // throw MBeanException(exception tied to error)
                throw new MBeanException(finalExceptionToThrow);
            }
        }
        return attributeValue;

    }

    public AttributeList getAttributes(String[] attributes) {
        LOGGER.entering(LOGGER_SOURCECLASS, "getAttributes", attributes);
        AttributeList attributesValue = null;
        if (attributes.length == 0) {
            attributesValue = new AttributeList();
        } else {
            attributesValue = new AttributeList(attributes.length);
            // Names that fail are skipped, so the result can be shorter than the request and no
            // longer lines up with it by index.
            for(int i=0;i<attributes.length;i++) {
                try {
                    attributesValue.add(new Attribute(attributes[i],
                                                      getAttribute(attributes[i])));
                } catch (Throwable e) {
                    // attribute name does not exist
                    // value is null
                    // do not throw an exception
                    LOGGER.throwing(LOGGER_SOURCECLASS, "getAttributes", e);
                }
            }
            attributesValue.trimToSize();
        }
        LOGGER.exiting(LOGGER_SOURCECLASS, "getAttributes", attributesValue);
        return attributesValue;
    }
 
    public MBeanInfo getMBeanInfo() {
        return mbeanInfo;
    }
    
    private MBeanInfo buildMBeanInfo() {
        LOGGER.entering(LOGGER_SOURCECLASS, "buildMBeanInfo");
        Map attributes = new HashMap();
        List operations = new ArrayList();

        // No constructor exposed
        MBeanConstructorInfo[] constructors = new MBeanConstructorInfo[0];

        // From class
        Method[] methods = this.CMMInterface.getMethods();
        for (int i=0; i<methods.length; ++i) {
            Method method = methods[i];
            String methodName = method.getName();
            // "main" is never exposed, whether as an operation or as an attribute.
            if (methodName.equals("main")) {
                // skip main method
                continue;
            }
            Class declaringClass = method.getDeclaringClass();
            // This cache is keyed by the declaring class, so attribute and operation infos built
            // for a superinterface are shared by every interface that extends it.
            Map operationsAndAttributes = (Map)MBEAN_OPERATION_AND_ATTRIBUTE_CACHE.get(declaringClass);
            if (operationsAndAttributes == null) {
                operationsAndAttributes = new WeakHashMap();
                MBEAN_OPERATION_AND_ATTRIBUTE_CACHE.put(declaringClass, operationsAndAttributes);
            }
            Class methodReturnClass = method.getReturnType();
            int parameterLength = method.getParameterTypes().length;
            // A getter is get* with a non-void return, or is* returning primitive boolean, and
            // takes no parameters. A getter with parameters falls through to the final branch as
            // an operation.
            if (((((methodName.startsWith("get")) &&
                   (methodName.length() > "get".length()) &&
                   (!methodReturnClass.equals(Void.TYPE))) ||
                  ((methodName.startsWith("is")) &&
                   (methodName.length() > "is".length()) &&
                   (methodReturnClass.equals(Boolean.TYPE)))) &&
                 (parameterLength == 0))) {
                String attributeName;
                if (methodName.startsWith("get")) {
                    attributeName = methodName.substring("get".length()).intern();
                } else {
                    attributeName = methodName.substring("is".length()).intern(); // no get
                }
                // Optional hook
                mbeanAttributeInfoHandler(attributeName, method, true);
                // from cache ?
                MBeanAttributeInfo attributeInfo = (MBeanAttributeInfo)operationsAndAttributes.get(attributeName);
                // A cached readable entry is reused as is, even when it is write-only on this
                // interface, since the cache may hold a merged read/write info from the same
                // declaring class.
                if ((attributeInfo != null) && (attributeInfo.isReadable())) {
                    attributes.put(attributeName, attributeInfo);
                } else {
                    // not in cache or in cache without getter, build getter
                    attributeInfo = (MBeanAttributeInfo)attributes.get(attributeName);
                    // If the constructor below throws IntrospectionException, attributeInfo stays
                    // null. A null value is then stored in both maps, and converting the map to an
                    // array puts a null entry in the MBeanInfo.
                    if (attributeInfo == null) {
                        try {
                            // first time for using this attribute
                            attributeInfo = new MBeanAttributeInfo(attributeName,
                                                                   attributeName /* description */,
                                                                   method,
                                                                   null);
                        } catch (IntrospectionException e) {
                            // should not occur
                        }
                    } else {
                        // When a setter was already seen, the getter's return type must match the
                        // setter's parameter type exactly; otherwise construction fails. The isIs
                        // flag comes from the getter's prefix.
                        if (attributeInfo.isWritable()) {
                            // attribute info is already a setter
                            //  increase capacity
                            if (!methodReturnClass.getName().equals(attributeInfo.getType())) {
                                throw new RuntimeException("get and set do not manipulate same attribute type for attribute name " + attributeName);
                            }
                            attributeInfo = new MBeanAttributeInfo(attributeName,
                                                                   attributeInfo.getType() /* Type */,
                                                                   attributeInfo.getDescription() /* description */,
                                                                   true /* read */,
                                                                   true /* write */,
                                                                   methodName.startsWith("is") /* indicator */);
                        } else {
                            // attribute is already a getter
                            continue;
                        }
                    }
                    operationsAndAttributes.put(attributeName, attributeInfo);
                    attributes.put(attributeName, attributeInfo);
                }
            } else if ((methodName.startsWith("set")) &&
                       (methodName.length() > "set".length()) &&
                       (methodReturnClass.equals(Void.TYPE)) &&
                       (parameterLength == 1)) {
                String attributeName = methodName.substring("set".length()).intern();
                // Optional hook
                mbeanAttributeInfoHandler(attributeName, method, false);
                // from cache ?
                MBeanAttributeInfo attributeInfo = (MBeanAttributeInfo)operationsAndAttributes.get(attributeName);
                if ((attributeInfo != null) && (attributeInfo.isWritable())) {
                    // fill attributes
                    attributes.put(attributeName, attributeInfo);
                } else {
                    // not in cache or in cache without setter, build setter
                    attributeInfo = (MBeanAttributeInfo)attributes.get(attributeName);
                    if (attributeInfo == null) {
                        try {
                            // first time for using this attribute
                            attributeInfo = new MBeanAttributeInfo(attributeName,
                                                                   attributeName /* description */,
                                                                   null,
                                                                   method);
                        } catch (IntrospectionException e) {
                            // should not occur
                        }
                    } else {
                        if (attributeInfo.isReadable()) {
                            // attribute info is already a getter
                            //  increase capacity
                            if (!method.getParameterTypes()[0].getName().equals(attributeInfo.getType())) {
                                throw new RuntimeException("get and set do not manipulate same attribute type for attribute name " + attributeName);
                            }
                            attributeInfo = new MBeanAttributeInfo(attributeName,
                                                                   attributeInfo.getType() /* Type */,
                                                                   attributeInfo.getDescription() /* description */,
                                                                   true /* read */,
                                                                   true /* write */,
                                                                   attributeInfo.isIs() /* indicator */);
                        } else {
                            // attribute is already a setter
                            continue;
                        }
                    }
                    operationsAndAttributes.put(attributeName, attributeInfo);
                    attributes.put(attributeName, attributeInfo);
                }
            } else {
                // Optional hook
                mbeanOperationInfoHandler(methodName, method, parameterLength > 0);
                // Operation
                MBeanOperationInfo operationInfo = (MBeanOperationInfo)operationsAndAttributes.get(method);
                // Operation infos are cached by Method, so overloads with the same name stay
                // separate entries.
                if (operationInfo == null) {
                    // cache or build operation
                    operationInfo = new MBeanOperationInfo(methodName, method);
                    operationsAndAttributes.put(method, operationInfo);
                }
                operations.add(operationInfo);
            }
        }
        MBeanOperationInfo[] operationsInfo = (MBeanOperationInfo[])operations.toArray(new MBeanOperationInfo[0]);
        // Operations are sorted by name so that their order does not depend on the order
        // getMethods returns. Overloads with equal names keep no defined order among themselves.
        Arrays.sort(operationsInfo, new Comparator() {

                public int compare( Object o1, Object o2 ) {

                    MBeanOperationInfo x = (MBeanOperationInfo)o1;
                    MBeanOperationInfo y = (MBeanOperationInfo)o2;

                    return ((String)x.getName()).compareTo(y.getName());
                }

                public boolean equals( Object o ) {
                    return false;
                }
            } );
        // (String className, String description, MBeanAttributeInfo[] attributes, MBeanConstructorInfo[] constructors, MBeanOperationInfo[] operations, MBeanNotificationInfo[] notifications)
        this.mbeanInfo = new MBeanInfo(this.CMMInterface.getName().intern(),
                                       "MBeanInfoDescription",
                                       (MBeanAttributeInfo[])attributes.values().toArray(new MBeanAttributeInfo[0]),
                                       constructors,
                                       operationsInfo,
                                       getNotificationInfo());
        // The sorted dump is only diagnostic output. It does not change the attribute order in the
        // MBeanInfo built above.
        if (DEBUG) {
            System.out.println("MBeanInfoAttributes : " + attributes.size());
            MBeanAttributeInfo[] attributeInfo = (MBeanAttributeInfo[])attributes.values().toArray(new MBeanAttributeInfo[0]);
            Arrays.sort(attributeInfo, new Comparator() {

                public int compare( Object o1, Object o2 ) {
                    
                    MBeanAttributeInfo x = (MBeanAttributeInfo)o1;
                    MBeanAttributeInfo y = (MBeanAttributeInfo)o2;

                    return ((String)x.getName()).compareTo(y.getName());
                }


                public boolean equals( Object o ) {
                    return false;
                }
            } );
            for (int i=0;i<attributeInfo.length;i++) {
                MBeanAttributeInfo info = attributeInfo[i];
                System.out.println("  " + info.getName() + "(" + (info.isReadable()?"Read":"") + (info.isWritable()?"Write":"") + ") : " + info.getType());
            }
        }
        LOGGER.exiting(LOGGER_SOURCECLASS, "buildMBeanInfo", this.mbeanInfo);
        return this.mbeanInfo;
    }
    
}
