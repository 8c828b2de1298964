/*
 * Keeps a view of the MBeans in a JMX MBeanServer whose "type" key maps to a class that extends
 * CMM_MonitoredObject, and serves their operational-status data. setMBS stores the server,
 * subscribes to the server delegate's registration notifications, then builds a cache from class
 * name to ObjectName lists; the notifications keep that cache current afterwards. The iterator
 * queries and the cache updates share the cache under the instance lock, while getData reads
 * attribute values straight from the server. Descriptor arrays are built per call from static
 * template descriptors, and the lazily loaded CMM interface classes are shared by all instances.
 * setMBS must run before the other methods, since mbs and cache stay null until then.
 */
package com.sun.mfwk.cms.model.opstatus;

import com.sun.management.oss.ObjectNotFoundException;
import com.sun.management.oss.impl.job.opstatus.MonitoredObjectElement;
import com.sun.management.oss.impl.model.opstatus.OperationalStatusGenericModel;
import com.sun.management.oss.impl.pm.measurement.PerformanceAttributeDescriptorImpl;
import com.sun.management.oss.impl.pm.util.ObservableObjectClassIteratorImpl;
import com.sun.management.oss.impl.pm.util.ObservableObjectIteratorImpl;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.util.ObservableObjectClassIterator;
import com.sun.management.oss.pm.util.ObservableObjectIterator;
import com.sun.mfwk.MfSupportedCreationClassName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.management.AttributeList;
import javax.management.MBeanServer;
import javax.management.MBeanServerNotification;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.QueryExp;

public class OperationalStatusMfModel implements OperationalStatusGenericModel, NotificationListener {

    /**
     * Query expression to check to filter objectnames ; we want CMM_MonitoredObject only
     */
    public static QueryExp CMM_FILTER = new QueryExp() {
        // Accepts a name only if three checks pass: its "type" key maps to a known class, it has a
        // non-empty "name" key, and that class is assignable to CMM_MonitoredObject; for example a
        // name whose "name" key is empty is rejected even when its type is known.
        public boolean apply(ObjectName name) {
            Class klass = getClassFromObjectName(name);

            if (klass == null) {
                return false;
            }
            // Check first if objectname is valid .
            // An entity must define a "name" property
            if ((name.getKeyProperty("name") == null) || name.getKeyProperty("name").length() == 0) {
                // this is not a valid entity; we don't want to get performance data from this one
                return false;
            }
            // check if we support this class
            Class validClassToCheck = cmmMonitoredObjectClass == null ? cmmMonitoredObjectClass = loadClass("com.sun.cmm.CMM_MonitoredObject") : cmmMonitoredObjectClass;
            // The ternary loads CMM_MonitoredObject on first use and stores it in the static
            // field, so later calls reuse it; loadClass raises NoClassDefFoundError if it cannot
            // be loaded.
            return validClassToCheck.isAssignableFrom(klass);
        }

        // The filter needs nothing from the server, so the server passed in is ignored.
        public void setMBeanServer(MBeanServer mbs) {
        }
    };
    /**
     * JMX Pattern for no filtering for Object Names
     */
    private static ObjectName OBJECTNAME_NO_FILTERING_PATTERN = null;
    /**
     * enabledstate observable attribut
     */
    private static PerformanceAttributeDescriptor ENABLED_STATE_PAD;
    /**
     * otherenabledstate observable attribut
     */
    private static PerformanceAttributeDescriptor OTHER_ENABLED_STATE_PAD;
    /**
     * requestedstate observable attribute
     */
    private static PerformanceAttributeDescriptor REQUESTED_STATE_PAD;
    /**
     * enabled default observable attribute
     */
    private static PerformanceAttributeDescriptor ENABLED_DEFAULT_PAD;
    /**
     * Time of last state change observable attribute
     */
    private static PerformanceAttributeDescriptor TIME_OF_LAST_STATE_CHANGE_PAD;
    /**
     * operational status observable attribute
     */
    private static PerformanceAttributeDescriptor OPERATIONAL_STATUS_PAD;
    /**
     * Operational status last change observable attribute
     */
    private static PerformanceAttributeDescriptor OPERATIONAL_STATUS_LAST_CHANGE_PAD;
    /**
     * status description observable attribute
     */
    private static PerformanceAttributeDescriptor STATUS_DESCRIPTIONS_PAD;
    /**
     * started observable attribute (avail for CMM_Service)
     */
    private static PerformanceAttributeDescriptor STARTED_PAD;
    /**
     * clusterstate observable attribute (avail. for CMM_Cluster)
     */
    private static PerformanceAttributeDescriptor CLUSTER_STATE_PAD;
    /**
     * Serving status observable attribute (avail. for CMM_ApplicationSystem)
     */
    private static PerformanceAttributeDescriptor SERVING_STATUS_PAD;
    /**
     * Last serving status update observable attribute (avail. for CMM_ApplicationSystem)
     */
    private static PerformanceAttributeDescriptor LAST_SERVING_STATUS_UPDATE_PAD;
    /**
     * Cache that is mapping instances list with their  JMX class
     */
    private Map cache;
    /**
     * Empty PerformanceAttributeDescriptor array to return if the class is not supported
     */
    private static PerformanceAttributeDescriptor[] NO_OBSERVABLE_ATTRIBUTE = new PerformanceAttributeDescriptor[0];
    /**
     * MbeanServer to request
     */
    private MBeanServer mbs = null;
    /**
     * Lazily loaded CMM_MonitoredObject interface
     */
    static Class cmmMonitoredObjectClass;
    /**
     * Lazily loaded CMM_Service interface
     */
    static Class cmmServiceClass;
    /**
     * Lazily loaded CMM_ApplicationSystem interface
     */
    static Class cmmApplicationSystemClass;
    /**
     * Lazily loaded CMM_Cluster interface
     */
    static Class cmmClusterClass;

    static {
        // initialize static performanceattributedescriptors for enabled state
        ENABLED_STATE_PAD = new PerformanceAttributeDescriptorImpl();
        // Each descriptor here is a template; getObservableAttributes hands out clones of them
        // rather than these shared instances.
        ENABLED_STATE_PAD.setName("EnabledState");
        ENABLED_STATE_PAD.setType(14);
        ENABLED_STATE_PAD.setIsArray(false);

        OTHER_ENABLED_STATE_PAD = new PerformanceAttributeDescriptorImpl();
        OTHER_ENABLED_STATE_PAD.setName("OtherEnabledState");
        OTHER_ENABLED_STATE_PAD.setType(11);
        OTHER_ENABLED_STATE_PAD.setIsArray(false);

        REQUESTED_STATE_PAD = new PerformanceAttributeDescriptorImpl();
        REQUESTED_STATE_PAD.setName("RequestedState");
        REQUESTED_STATE_PAD.setType(16);
        REQUESTED_STATE_PAD.setIsArray(false);

        ENABLED_DEFAULT_PAD = new PerformanceAttributeDescriptorImpl();
        ENABLED_DEFAULT_PAD.setName("EnabledDefault");
        ENABLED_DEFAULT_PAD.setType(15);
        ENABLED_DEFAULT_PAD.setIsArray(false);

        TIME_OF_LAST_STATE_CHANGE_PAD = new PerformanceAttributeDescriptorImpl();
        TIME_OF_LAST_STATE_CHANGE_PAD.setName("TimeOfLastStateChange");
        TIME_OF_LAST_STATE_CHANGE_PAD.setType(9);
        TIME_OF_LAST_STATE_CHANGE_PAD.setIsArray(false);

        OPERATIONAL_STATUS_PAD = new PerformanceAttributeDescriptorImpl();
        OPERATIONAL_STATUS_PAD.setName("OperationalStatus");
        OPERATIONAL_STATUS_PAD.setType(13);
        OPERATIONAL_STATUS_PAD.setIsArray(false);

        OPERATIONAL_STATUS_LAST_CHANGE_PAD = new PerformanceAttributeDescriptorImpl();
        OPERATIONAL_STATUS_LAST_CHANGE_PAD.setName("OperationalStatusLastChange");
        OPERATIONAL_STATUS_LAST_CHANGE_PAD.setType(9);
        OPERATIONAL_STATUS_LAST_CHANGE_PAD.setIsArray(false);

        STATUS_DESCRIPTIONS_PAD = new PerformanceAttributeDescriptorImpl();
        STATUS_DESCRIPTIONS_PAD.setName("StatusDescriptions");
        STATUS_DESCRIPTIONS_PAD.setType(13);
        STATUS_DESCRIPTIONS_PAD.setIsArray(false);

        SERVING_STATUS_PAD = new PerformanceAttributeDescriptorImpl();
        SERVING_STATUS_PAD.setName("ServingStatus");
        SERVING_STATUS_PAD.setType(18);
        SERVING_STATUS_PAD.setIsArray(false);

        LAST_SERVING_STATUS_UPDATE_PAD = new PerformanceAttributeDescriptorImpl();
        LAST_SERVING_STATUS_UPDATE_PAD.setName("LastServingStatusUpdate");
        LAST_SERVING_STATUS_UPDATE_PAD.setType(9);
        LAST_SERVING_STATUS_UPDATE_PAD.setIsArray(false);

        STARTED_PAD = new PerformanceAttributeDescriptorImpl();
        STARTED_PAD.setName("Started");
        STARTED_PAD.setType(3);
        STARTED_PAD.setIsArray(false);

        CLUSTER_STATE_PAD = new PerformanceAttributeDescriptorImpl();
        CLUSTER_STATE_PAD.setName("ClusterState");
        CLUSTER_STATE_PAD.setType(17);
        CLUSTER_STATE_PAD.setIsArray(false);

        try {
            // "*:*" matches every name; getObservableObjects compares the caller's pattern with it
            // to skip per-name filtering, and if construction fails the field stays null so that
            // comparison is always false and filtering is done instead.
            OBJECTNAME_NO_FILTERING_PATTERN = new ObjectName("*:*");
        } catch (Exception e) {
            OBJECTNAME_NO_FILTERING_PATTERN = null;
        }
    }

    public void setMBS(MBeanServer m) throws IllegalArgumentException {
        if (m != null) {
            mbs = m;
            // this is for unregistered and registered notifications handling
            try {
                // The listener is registered before the cache is filled, so registrations and
                // unregistrations reported later through handleNotification update the cache built
                // by fillCaches.
                mbs.addNotificationListener(
                        new ObjectName("JMImplementation:type=MBeanServerDelegate"),
                        this,
                        null,
                        null);
            } catch (Exception ex) {
                    // A failed subscription is only printed; the cache is still filled but will
                    // not follow later MBean changes.
                    ex.printStackTrace();
            }
            // fill the caches
            fillCaches();
        } else {
            // A null server is rejected before any state changes, leaving mbs and the cache
            // untouched.
            throw new IllegalArgumentException("MBeanServer is null");
        }
    }

    /**
     * Fetches the element's attribute names from the server in one call and returns whatever
     * setState reports for the result.
     */
    public boolean getData(MonitoredObjectElement monitoredObjectElement) {
        String[] state = monitoredObjectElement.getAttributeNames();
        try {
            AttributeList al = mbs.getAttributes(monitoredObjectElement.getObjectName(), state);

            return monitoredObjectElement.setState(al);
        } catch (Exception e) {
                // The first failure is stored on the element and reported as true; a failure on an
                // element that already holds an exception returns false instead.
                if (!monitoredObjectElement.hasException()) {
                        monitoredObjectElement.setException(e);
                        return true;
                } else {
                        return false;
                }
        }
    }

    /**
     * Holds the lock so the key snapshot is not taken while a notification is changing the map;
     * only classes with at least one cached name appear as keys.
     */
    public synchronized ObservableObjectClassIterator getObservableObjectClasses() {
        return new ObservableObjectClassIteratorImpl((String[]) cache.keySet().
                toArray(new String[cache.size()]));
    }

    public synchronized ObservableObjectIterator getObservableObjects(String className, ObjectName beginObjectName) throws IllegalArgumentException {
        // className must be non-empty, and beginObjectName must be null or a pattern; a concrete
        // name such as "d:type=T,name=n" is rejected.
        if (className == null || className.length() == 0 || (beginObjectName != null && !beginObjectName.isPattern())) {
            throw new IllegalArgumentException("Wrong class or JMX pattern");
        } else {
            List monitoredObjectList = (List) cache.get(className);
            if (monitoredObjectList == null) {
                // An unknown or uncached class yields an empty iterator rather than an error.
                return new ObservableObjectIteratorImpl(new ObjectName[0]);
            } else {
                List resultList = monitoredObjectList;
                // Null or "*:*" means no filtering, so the cached list is used directly; the later
                // toArray call gives the iterator its own array in either branch.
                if (beginObjectName == null || beginObjectName.equals(OBJECTNAME_NO_FILTERING_PATTERN)) {
                    resultList = monitoredObjectList;
                } else {
                    resultList = new ArrayList();
                    Iterator onIt = monitoredObjectList.iterator();
                    ObjectName on = null;
                    while (onIt.hasNext()) {
                        on = (ObjectName) onIt.next();

                        if (beginObjectName != null) {
                            // ObjectName.apply matches the pattern's domain and keys against the
                            // name; for example "d:type=T,*" keeps "d:type=T,name=n" and skips
                            // "e:type=T,name=n".
                            if (!beginObjectName.apply(on)) {
                                continue;
                            }
                        }
                        resultList.add(on);
                    }
                }
                return new ObservableObjectIteratorImpl((ObjectName[]) resultList.toArray(new ObjectName[resultList.size()]));
            }
        }
    }

    /**
     * Applies CMM_FILTER to each name in order; names that make the filter throw are dropped, and
     * the kept names keep their input order.
     */
    public ObjectName[] getSupportedObservableObjects(ObjectName[] objectNames) {
        List supportedObjectNamesList = new ArrayList(objectNames.length);

        for (int i = 0; i < objectNames.length; i++) {
            try {
                if (CMM_FILTER.apply(objectNames[i])) {
                    supportedObjectNamesList.add(objectNames[i]);
                }
            } catch (Exception ex) {
                // should never be the case
            }
        }
        return (ObjectName[]) supportedObjectNamesList.toArray(new ObjectName[supportedObjectNamesList.size()]);
    }

    public PerformanceAttributeDescriptor[] getObservableAttributes(String className) {
        PerformanceAttributeDescriptor[] observableAttributes = NO_OBSERVABLE_ATTRIBUTE;

        try {
            // className must load through Class.forName and be one of the map's values; the map is
            // then read with the text after the last dot as key, for example "a.b.C" gives "C".
            if (MfSupportedCreationClassName.CMMSupportedCreationClassName.containsValue(Class.forName(className))) {
                Class klass = (Class) MfSupportedCreationClassName.CMMSupportedCreationClassName.get(className.substring(className.lastIndexOf(".") + 1));
                // check if CMM_Service
                Class validClassToCheck = cmmServiceClass == null ? cmmServiceClass = loadClass("com.sun.cmm.CMM_Service") : cmmServiceClass;
                if (validClassToCheck.isAssignableFrom(klass)) {
                    // add ONLY specific attributes
                    observableAttributes = new PerformanceAttributeDescriptor[9];
                    observableAttributes[8] = (PerformanceAttributeDescriptor) STARTED_PAD.clone();
                } else {
                    // check if CMM_ApplicationSystem
                    validClassToCheck = cmmApplicationSystemClass == null ? cmmApplicationSystemClass = loadClass("com.sun.cmm.CMM_ApplicationSystem") : cmmApplicationSystemClass;
                    if (validClassToCheck.isAssignableFrom(klass)) {
                        // add ASYS ONLY specific attributes
                        observableAttributes = new PerformanceAttributeDescriptor[10];
                        observableAttributes[8] = (PerformanceAttributeDescriptor) SERVING_STATUS_PAD.clone();
                        observableAttributes[9] = (PerformanceAttributeDescriptor) LAST_SERVING_STATUS_UPDATE_PAD.clone();
                    } else {
                        // check if CMM_Cluster
                        validClassToCheck = cmmClusterClass == null ? cmmClusterClass = loadClass("com.sun.cmm.CMM_Cluster") : cmmClusterClass;
                        if (validClassToCheck.isAssignableFrom(klass)) {
                            // add CLUSTER ONLY specific attributes
                            observableAttributes = new PerformanceAttributeDescriptor[9];
                            observableAttributes[8] = (PerformanceAttributeDescriptor) CLUSTER_STATE_PAD.clone();
                        }
                    }
                }

                // now check if CMM_MonitoredObject
                validClassToCheck = cmmMonitoredObjectClass == null ? cmmMonitoredObjectClass = loadClass("com.sun.cmm.CMM_MonitoredObject") : cmmMonitoredObjectClass;
                // The eight common descriptors are filled only when the class extends
                // CMM_MonitoredObject.
                if (validClassToCheck.isAssignableFrom(klass)) {
                    // The identity test against the shared empty constant detects that no subclass
                    // branch matched, so an eight-slot array is created only then.
                    if (observableAttributes == NO_OBSERVABLE_ATTRIBUTE) {
                        // no subclass
                        observableAttributes = new PerformanceAttributeDescriptor[8];
                    }
                    observableAttributes[0] = (PerformanceAttributeDescriptor) ENABLED_STATE_PAD.clone();
                    observableAttributes[1] = (PerformanceAttributeDescriptor) OTHER_ENABLED_STATE_PAD.clone();
                    observableAttributes[2] = (PerformanceAttributeDescriptor) REQUESTED_STATE_PAD.clone();
                    observableAttributes[3] = (PerformanceAttributeDescriptor) ENABLED_DEFAULT_PAD.clone();
                    observableAttributes[4] = (PerformanceAttributeDescriptor) TIME_OF_LAST_STATE_CHANGE_PAD.clone();
                    observableAttributes[5] = (PerformanceAttributeDescriptor) OPERATIONAL_STATUS_PAD.clone();
                    observableAttributes[6] = (PerformanceAttributeDescriptor) OPERATIONAL_STATUS_LAST_CHANGE_PAD.clone();
                    observableAttributes[7] = (PerformanceAttributeDescriptor) STATUS_DESCRIPTIONS_PAD.clone();
                }
            }
        } catch (Exception ex) {
        }
        // A class that cannot be loaded or is not a map value leaves the shared empty array as the
        // result; NoClassDefFoundError from loadClass is an Error and is not caught here.
        return observableAttributes;
    }

    /**
     * Returns the same list for every class name, in seconds from 1 up to 86400 (one day), as a
     * new array on each call.
     */
    public int[] getSupportedGranularities(String className) {
        // Default minimal set for scale in seconds

        int[] granularities = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
            15, 20, 25, 30, 35, 40, 45, 50,
            55, 60, 120, 180, 240, 300, 360, 420,
            480, 540, 600, 1200, 1800, 2400, 3000, 3600,
            7200, 10800, 14400, 18000, 21600, 25200, 28800, 32400,
            36000, 39600, 43200, 46800, 50400, 54000, 57600, 61200,
            64800, 68400, 72000, 75600, 79200, 82800, 86400
        };
        return granularities;
    }

    public void handleNotification(Notification notification, Object handback) {
        String type = notification.getType();
        try {
            // Only registration and unregistration notifications change the cache; every other
            // type is ignored.
            if (type.equals("JMX.mbean.registered")) {
                cacheObjectName(((MBeanServerNotification) notification).getMBeanName(), true);
            } else if (type.equals("JMX.mbean.unregistered")) {
                cacheObjectName(((MBeanServerNotification) notification).getMBeanName(), false);
            }
        } catch (Exception e) {
            // A failure while updating is only printed, so the cache can then miss or keep that
            // name.
            e.printStackTrace();
        }
    }

    public boolean isMatchingNamingRules(ObjectName objectName) {
        boolean applyValue = false;
        try {
            // Same test as CMM_FILTER, except that an exception counts as not matching.
            applyValue = CMM_FILTER.apply(objectName);
        } catch (Exception ex) {
        }
        return applyValue;
    }

    /**
     * Returns the first entry of classNames, in array order, that the entity's class is assignable
     * to; names that fail to load are skipped, so for ["x.Missing", "a.B"] with the entity
     * implementing a.B the result is "a.B".
     */
    public String isOfClass(ObjectName objectName, String[] classNames) {
        if (objectName == null || classNames == null || classNames.length == 0) {
            return null;
        } else {
            String returnClass = null;

            Class managedEntityClass = getClassFromObjectName(objectName);

            if (managedEntityClass == null) {
                return returnClass;
            }

            for (int i = 0; i < classNames.length; i++) {
                try {
                    Class tempClassToCompare = Class.forName(classNames[i]);
                    // return the first given class the entity's class is compatible with
                    if (tempClassToCompare.isAssignableFrom(managedEntityClass)) {
                        returnClass = classNames[i];
                        break;
                    }
                } catch (Exception ex) {
                }
            }
            return returnClass;
        }
    }

    /**
     * className must load through Class.forName; any failure, including an unknown name, gives
     * false.
     */
    public boolean isValidClass(String className) {
        boolean compatibleMonitoredObjectType = false;
        try {
            // Check if the class is a com.sun.cmm.CMM_MonitoredObject one
            Class validClassToCheck = cmmMonitoredObjectClass == null ? cmmMonitoredObjectClass = loadClass("com.sun.cmm.CMM_MonitoredObject") : cmmMonitoredObjectClass;
            compatibleMonitoredObjectType = validClassToCheck.isAssignableFrom(Class.forName(className));
        } catch (Exception ex) {
        }
        return compatibleMonitoredObjectType;
    }

    public boolean isValidObjectClass(ObjectName objectName) throws ObjectNotFoundException {
        // Always reports false, whatever the name.
        return false;
    }

    public boolean isObjectInstanciated(ObjectName objectname) {
        // This is of no use in this implementation since we access CMM through JMX
        return false;
    }

    /**
     * Always reports true without consulting the server or the descriptors.
     */
    public boolean hasPerformanceAttributes(ObjectName objectName, PerformanceAttributeDescriptor[] performanceAttributeDescriptorArray) throws ObjectNotFoundException {
        // nothing to do here
        return true;
    }

    /**
     * Walks the entity class and its interfaces depth-first with a stack, updating the entry of
     * every type that is assignable to CMM_MonitoredObject and not descending past types that are
     * not. Superclasses are not visited, only interfaces. For a class C implementing CMM_Service,
     * which in turn extends CMM_MonitoredObject, the name is recorded under C, CMM_Service and
     * CMM_MonitoredObject.
     */
    private synchronized void cacheObjectName(ObjectName name, boolean add) {
        Class klass = getClassFromObjectName(name);

        if (klass == null) {
            return;
        }

        Stack stack = new Stack();
        stack.push(klass);
        while (!stack.empty()) {
            klass = (Class) stack.pop();

            Class validClassToCheck = cmmMonitoredObjectClass == null ? cmmMonitoredObjectClass = loadClass("com.sun.cmm.CMM_MonitoredObject") : cmmMonitoredObjectClass;
            if (validClassToCheck.isAssignableFrom(klass)) {
                String className = klass.getName();
                List names = (List) cache.get(className);

                if (add) {
                    if (names == null) {
                        // Lists are created on first use, so a class key exists only while it has
                        // at least one name.
                        names = new ArrayList(1);
                        cache.put(className, names);
                    }

                    names.add(name);
                } else {
                    // With several entries only the first occurrence of the name is removed; a
                    // list of one entry is dropped together with its key.
                    if (names.size() > 1) {
                        int index = names.indexOf(name);

                        if (index != -1) {
                            names.remove(index);
                        }
                    } else {
                        cache.remove(className);
                    }
                }

                // Interfaces of a type that passed the check are pushed so their entries are
                // updated too.
                Class[] interfaces = klass.getInterfaces();
                for (int i = 0; i < interfaces.length; i++) {
                    stack.push(interfaces[i]);
                }
            }
        }
    }

    /**
     * Gets the class mapped to the 'type' key of an ObjectName
     * @param name ObjectName instance from which 'type' is extracted
     * @return the mapped Class, or null
     */
    private static Class getClassFromObjectName(ObjectName name) {
        // The "type" key's value is used as the map key; a missing key or an unmapped value both
        // give null.
        String type = name.getKeyProperty("type");

        if (type == null) {
            return null;
        }

        return (Class) MfSupportedCreationClassName.CMMSupportedCreationClassName.get(type);
    }

    /**
     * Asks MbeanServer for Object Names for each trackgin object interface
     */
    private synchronized void fillCaches() {
        // Only the first call builds the cache, so a later setMBS keeps the existing entries.
        if (cache != null) {
            return;
        }

        cache = new HashMap();

        try {
            // A null name pattern asks for every registered MBean, and CMM_FILTER narrows the set
            // to monitored objects before each is cached.
            Iterator it = mbs.queryNames(null, OperationalStatusMfModel.CMM_FILTER).iterator();

            while (it.hasNext()) {
                cacheObjectName((ObjectName) it.next(), true);
            }
        } catch (Exception ex) {
            // An error here is only logged, and the cache keeps whatever was added before it.
            System.err.println(new StringBuffer().append("Error : ").append(ex).toString());
        }
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the original as
     * cause, so the lazy-load ternaries can call it inside expressions without try blocks.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
