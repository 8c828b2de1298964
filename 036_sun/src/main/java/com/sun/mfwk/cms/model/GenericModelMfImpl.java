package com.sun.mfwk.cms.model;

import com.sun.management.oss.ObjectNotFoundException;
import com.sun.management.oss.impl.job.measurement.GenericObject;
import com.sun.management.oss.impl.job.util.GenericAttribute;
import com.sun.management.oss.impl.model.GenericModel;
import com.sun.management.oss.impl.pm.measurement.PerformanceAttributeDescriptorImpl;
import com.sun.management.oss.impl.pm.util.ObservableObjectClassIteratorImpl;
import com.sun.management.oss.impl.pm.util.ObservableObjectIteratorImpl;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.util.ObservableObjectClassIterator;
import com.sun.management.oss.pm.util.ObservableObjectIterator;
import com.sun.mfwk.MfSupportedCreationClassName;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenType;

/**
 * Base model that maps MBeans registered in an MBeanServer to observable performance objects. Only
 * MBeans whose class is assignable to one of supportedRootClasses and whose ObjectName passes
 * isMatchingNamingRules are considered. Subclasses supply logging and the PadType/OpenType
 * conversions.
 */
public abstract class GenericModelMfImpl implements GenericModel
{

    /**
     * The MBean Server;
     */
    protected MBeanServer myMBeanServer;

    /**
     * Root classes we are handling for performance
     */
    protected Class[] supportedRootClasses = {
	    statisticalDataClass != null ?
	        statisticalDataClass : (statisticalDataClass = classForName("com.sun.cmm.cim.CIM_StatisticalData")),
	    settingDataClass != null ?
	        settingDataClass : (settingDataClass = classForName("com.sun.cmm.cim.CIM_SettingData")),
	    logClass != null ?
	        logClass : (logClass = classForName("com.sun.cmm.cim.CIM_Log"))};

    /**
     * 'type' is a common CIM key.
     */
    protected static final String CMM_KEY_TYPE = "type";

    /**
     * 'name' is a common CIM key.
     */
    protected static final String CMM_KEY_NAME = "name";


    /**
     * These statics cache the root classes. The instance initializer of supportedRootClasses fills
     * each one on first use, and later instances reuse the cached Class objects.
     */
    static Class statisticalDataClass;
    static Class settingDataClass;
    static Class logClass;
    /**
     * Check if the class of the specified object supports the PerformanceAttributes specified.
     * The observable attributes of the object's class are looked up; every specified
     * attribute must exist among them with the same type and isArray flag, otherwise
     * false is returned.
     */
    public boolean hasPerformanceAttributes(ObjectName on, PerformanceAttributeDescriptor[] attributes)
            throws ObjectNotFoundException
    {
	logEntering("hasPerformanceAttributes");
	ObjectInstance instance = null;
	String className;
	PerformanceAttributeDescriptor[] real = null;
	boolean found = false;
	boolean done = false;

	// Find the object class
	try
	{
	    // An unknown name is reported as ObjectNotFoundException, so callers can tell an absent
	    // object from one that is merely unsupported.
	    instance = myMBeanServer.getObjectInstance(on);
	}
	catch (InstanceNotFoundException ignore)
	{
	    // Interesting to notify upper layer here
	    throw new ObjectNotFoundException(on.toString());
	}

	className = instance.getClassName();
	try
	{
	    // getObservableAttributes throws IllegalArgumentException when the class does not derive
	    // from a supported root class.
	    real = getObservableAttributes(className);
	}
	catch (IllegalArgumentException ignore)
	{
	    // The class is not a valid monitoring class, hence not monitorable
	    logWarning("Class is not monitorable: " + className);
	    return false;
	}
	if (real == null)
	{
	    // This class is monitorable, but has no monitorable attributes?
            return false;
	}

	// For each PerformanceAttributeDescriptor specified
	for (int i = 0; i < attributes.length; i++)
	{
	    // Extract the name from the parameter
	    String s = attributes[i].getName();
	    done = false;
	    int j = 0;
	    // Iterate on all the descriptors for this class to find a match
	    while (j < real.length && !done)
	    {
		// Matching is by attribute name only. The type and isArray flag are compared only after a
		// name hit.
		String n = new String(real[j].getName());
		// If it matches, we can whether the type and isArray flag matches
		if (s.equals(n))
		{
		    // Any number of attributes is accepted. An empty array returns true once the class is
		    // known to be monitorable.
		    found = true;
                    // If the type and isArray flag does not match, done
                    if (attributes[i].getType() != real[j].getType() ||
			    attributes[i].isArray() != real[j].isArray())
                    {
                        // A name match with a different type or array flag rejects the whole
                        // request. Other descriptors are not searched for a second match.
                        return false;
                    }
		    done = true;
		}
		j++;
	    }	    
	    // Every requested attribute must be found. A single miss returns false.
	    if (!found)
	    {
		// The attribute specified was not in the set
		return false;
	    }
	    // found is reset here so the next requested attribute starts unmatched.
	    found = false;
	}

	logExiting("hasPerformanceAttributes");
	return true;
    }

    /**
     * Following design contract is detailed by the spec :
     * <ul>
     * <li>getSupportedObservableObjects(objectNames[]) = getObservableObjects(class)$
     * <li>getSupportedObservableObjects(objectNames[]) = [getSupportedObservableObjects_1(objectName), ... , getSupportedObservableObjects_n(objectName)]$
     * <li>getSupportedObservableObjects_n_r = objectNames[n]$
     * <br>
     * <li>getObservableObjects(class) =  cmm_search($) $
     * <li>cmm_search supports 1) 'Any' type 2) 'Any' name
     * <br>
     * <li>getObservableObjects(class) = getObservableObjects_1(class) U ... U getObservableObjects_n(class) $
     * <li>getObservableObjects_n(class) = objectNames[x] // objects of the managed server
     * <li>class <=> objectNames[x].class
     * <li>class inherits from supportedRootClasses[y]
     * 
     */
    public ObjectName[] getSupportedObservableObjects(ObjectName[] objects)
    {
	try
	{
	    logEntering("getSupportedObservableObjects", (Object) objects);
	    // An empty request returns an empty array without querying the MBeanServer.
	    if (objects.length == 0)
	    {
		return new ObjectName[0];
	    }
	    
	    Vector vObservable = new Vector(10, 10);
	    ObservableObjectClassIterator objectClassIterator = null;
	    String[] observableClasses = null;
	    ObjectName[] observableObjects = null;
	    ObservableObjectIterator objectIterator = null;
	    objectClassIterator = getObservableObjectClasses();
	    // Classes and objects are fetched in batches of 100. Each loop ends when getNext returns
	    // an empty array.
	    observableClasses = objectClassIterator.getNext(100);
	    
	    while (observableClasses.length != 0)
	    {
		for (int i = 0; i < observableClasses.length; i++)
		{
		    // "*:*" matches every domain and key list, so all registered objects of the class are
		    // scanned.
		    objectIterator = getObservableObjects(observableClasses[i], new ObjectName("*:*"));
		    observableObjects = objectIterator.getNext(100);
		    while (observableObjects.length != 0)
		    {
			for (int j = 0; j < observableObjects.length; j++)
			{
			    ObjectName o = observableObjects[j];
			    // An object reached through more than one observable class name is kept only once.
			    if (! vObservable.contains(o))
			    {
				vObservable.add(o);
			    }
			}
			observableObjects = objectIterator.getNext(100);
		    }
		    // Each iterator is released once it has been drained.
		    objectIterator.remove();
		}
		observableClasses = objectClassIterator.getNext(100);
	    }
	    objectClassIterator.remove();
	
	    // Now we have all the Observable Objects of this provider
	    Vector vResult = new Vector(10, 10);
	    int nbSupported = vObservable.size();
	    // If the provider has no observable object, nothing can be supported.
	    if (nbSupported <= 0)
	    {
		 return new ObjectName[0];
	    }
	    // The result keeps the order of the requested names. A requested name that is not
	    // observable is dropped, and a name repeated in the request appears as many times in the
	    // result.
	    for (int i = 0; i < objects.length; i++)
	    {
		for (int j = 0; j < nbSupported; j++)
		{
		    ObjectName o = (ObjectName) vObservable.elementAt(j);
		    if (o.equals(objects[i]))
		    {
			vResult.add(objects[i]);
			// Stop at the first match so each requested name is added at most once per occurrence.
			break;
		    }
		}
	    }
	
	    logExiting("getSupportedObservableObjects");
	    return (ObjectName[]) vResult.toArray(new ObjectName[vResult.size()]);
	}
	catch (Exception e)
	{
	    logSevere(e.toString());
            // Any failure while collecting, including a null request array, gives null rather than
            // an empty array.
            return null;
	}
    }
  
    /**
     * Return an int array describing the granularity periods values (in seconds)
     */
    public int[] getSupportedGranularities(String clazz) throws IllegalArgumentException
    {
	logEntering("getSupportedGranularities", clazz);
	// Granularities are in seconds, 57 values from 1 second to one day. The same list is returned
	// whatever clazz is.
	int[] granularities = new int[57];
	granularities[0] = 1;
	granularities[1] = 2;
	granularities[2] = 3;
	granularities[3] = 4;
	granularities[4] = 5;
	granularities[5] = 6;
	granularities[6] = 7;
	granularities[7] = 8;
	granularities[8] = 9;
	granularities[9] = 10;
	// After 10 seconds the step becomes 5 seconds, up to 60.
	granularities[10] = 15;
	granularities[11] = 20;
	granularities[12] = 25;
	granularities[13] = 30;
	granularities[14] = 35;
	granularities[15] = 40;
	granularities[16] = 45;
	granularities[17] = 50;
	granularities[18] = 55;
	granularities[19] = 60;
	// From 120 onwards the step is 60 seconds (2 to 10 minutes), then 600 seconds up to 3600.
	granularities[20] = 120;
	granularities[21] = 180;
	granularities[22] = 240;
	granularities[23] = 300;
	granularities[24] = 360;
	granularities[25] = 420;
	granularities[26] = 480;
	granularities[27] = 540;
	granularities[28] = 600;
	granularities[29] = 1200;
	granularities[30] = 1800;
	granularities[31] = 2400;
	granularities[32] = 3000;
	granularities[33] = 3600;
	// From 7200 onwards the step is 3600 seconds, one hour, ending at 86400 (24 hours).
	granularities[34] = 7200;
	granularities[35] = 10800;
	granularities[36] = 14400;
	granularities[37] = 18000;
	granularities[38] = 21600;
	granularities[39] = 25200;
	granularities[40] = 28800;
	granularities[41] = 32400;
	granularities[42] = 36000;
	granularities[43] = 39600;
	granularities[44] = 43200;
	granularities[45] = 46800;
	granularities[46] = 50400;
	granularities[47] = 54000;
	granularities[48] = 57600;
	granularities[49] = 61200;
	granularities[50] = 64800;
	granularities[51] = 68400;
	granularities[52] = 72000;
	granularities[53] = 75600;
	granularities[54] = 79200;
	granularities[55] = 82800;
	granularities[56] = 86400;
	logExiting("getSupportedGranularities");
	return granularities;
    }

    /**
     * Provide the MBeanServerReference to the model implementation.
     */
    public void setMBS(MBeanServer mbs) throws IllegalArgumentException
    {
	// Every query method dereferences myMBeanServer, so a null server is refused here.
	if (mbs == null)
        {
            throw new IllegalArgumentException("MBeanServer is null");
        }
	myMBeanServer = mbs;
    }

    /**
     * Implement the CIM naming convention which are checked here :
     * <ul>
     * <li> the 'name' key must exist
     * <li> the 'type' key must exist
     * <li> the 'type' key value must exist in the current M&F list of supported creation class
     * </ul>
     */
    public boolean isMatchingNamingRules(ObjectName on)
    {
	logEntering("isMatchingNamingRules", on);
	String keyType = null;

	// Both the name and the type keys must be present. A missing key is enough to reject the name.
	if (on.getKeyProperty(CMM_KEY_NAME) == null)
	{
	    return false;
	}
	    
	if ((keyType = on.getKeyProperty(CMM_KEY_TYPE)) == null)
	{
	    return false;
	}

	// The type value must be a key of the supported creation class table. Any value not listed
	// there is rejected.
	if ((Class) (MfSupportedCreationClassName.CMMSupportedCreationClassName.get(keyType)) == null)
	{
	    return false;
	}

	return true;
    }

    /**
     * Collect the names of the observable classes (and their inherited
     * interfaces down to the supported root class) of all the objects
     * matching the naming rules of this model.
     */
    public ObservableObjectClassIterator getObservableObjectClasses()
    {
	try
	{
	    logEntering("getObservableObjectClasses");
	    
	    // First get a vector of objectname supported by this service
	    Vector supportedObjectName = getMatchingNamingRulesInstances(new ObjectName("*:*"));

	    Vector classVector = new Vector(10, 10);
	    Enumeration e = supportedObjectName.elements();
	    while (e.hasMoreElements())
	    {
		ObjectInstance instance = (ObjectInstance) e.nextElement();

		Class routerClass = null;
		String className = instance.getClassName();

		// For each object instance, we find its class name
		try
		{
		    // Instances whose class cannot be loaded from here are skipped, not reported.
		    routerClass = Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
		    continue;
		}

		// See if this class is in one of the root class
		String[] results = isInheritingFromRootClassesList(routerClass);
		// A null result means the class derives from no supported root class.
		if (results != null)
		{
		    for (int i = 0; i < results.length; i++)
		    {
			// We also need to make sure it was not already in the list
			if (! classVector.contains(results[i]))
			{
			    classVector.add(results[i]);
			}
		    }
		}
	    }

	    String[] classArray = (String[]) classVector.toArray(new String[classVector.size()]);
	    ObservableObjectClassIteratorImpl objectClassIterator = new ObservableObjectClassIteratorImpl(classArray);

	    logExiting("getObservableObjectClasses", objectClassIterator);
	    return objectClassIterator;
	    
	}
	catch (Exception e)
	{
	    logSevere(e.toString());
            // On any failure the caller gets null, not an empty iterator.
            return null;
	}	
    }

    /**
     * Params : clazz : Class JMX objectName _pattern supported by the
     * implementation
     * If clazz is null => throw IllegalArgumentException
     * If pattern is null or not a pattern => throw IllegalArgumentException
     * NOTE : this does not mean that at least one object exist.
     * No instance => return an empty iterator
     */
    public ObservableObjectIterator getObservableObjects(String clazz, ObjectName pattern)
	    throws IllegalArgumentException
    {
	try
	{
	    logEntering("getObservableObjects", new Object[] {clazz, pattern});
	    // Check that the class is neither null nor empty, and that the pattern is
	    // neither null nor not a pattern
	    if (clazz == null || clazz.length() == 0 || pattern == null || !pattern.isPattern())
	    {
		throw new IllegalArgumentException("Wrong class or JMX pattern");
	    }

	    // Check that the class is a valid one for this service
	    if (! isValidClass(clazz))
	    {
		throw new IllegalArgumentException(clazz);
	    }

	    Class requestedClass = null;
	
	    // Should never happen
	    try
	    {
		requestedClass = Class.forName(clazz);
	    }
	    catch (ClassNotFoundException e)
	    {
		// A valid class that cannot be loaded yields an empty iterator.
		ObservableObjectIteratorImpl objectIterator = new ObservableObjectIteratorImpl(new ObjectName[0]);
		logExiting("getObservableObjects", objectIterator);
		return objectIterator;
	    }
	
	    // Otherwise, get all the object that match this service, and all the class
	    Vector supportedObjectName = getMatchingNamingRulesInstances(pattern);
	
	    // Scan the supportedObjectName vector which contains all the object name
	    // the selection will be done at this time, using the class def criteria
	    Vector objectVector = new Vector(10, 10);
	    for (Enumeration e = supportedObjectName.elements(); e.hasMoreElements();)
	    {
		ObjectInstance instance = (ObjectInstance) e.nextElement();
		String className = instance.getClassName();
		Class c = null;

		// For each object instance, we find its class name
		try
		{
		    c = Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
		    continue;
		}

		// Equality is exact. Instances of subclasses of the requested class are not returned.
		if (requestedClass.equals(c))
		{
		    objectVector.add(instance.getObjectName());
		}	
	    }

	    ObjectName[] objectArray = (ObjectName[]) objectVector.toArray(new ObjectName[objectVector.size()]);
	    ObservableObjectIteratorImpl objectIterator = new ObservableObjectIteratorImpl(objectArray);
	                                                    
	    logExiting("getObservableObjects", objectIterator);
	    return objectIterator;
	}
	catch (Exception e)
	{
	    logSevere(e.toString());
            return null;
	}	
    }

    /**
     * Return the observable attributes of a class, taken from the first
     * registered instance of that class.
     */
    public PerformanceAttributeDescriptor[] getObservableAttributes(String clazz) throws IllegalArgumentException
    {
	PerformanceAttributeDescriptor[] attributes = null;
	ObjectName query = null;
	logEntering("getObservableAttributes", clazz);

	if (!isValidClass(clazz))
	{
	    throw new IllegalArgumentException(clazz);
	}
	
	try
	{
	    query = new ObjectName("*:*");
	}
	catch (Exception e)
	{
	    logSevere("Could not instanciate a query ObjectName");
	    // An empty array is the result whenever no attributes can be described.
	    return new PerformanceAttributeDescriptor[0];
	}

	Vector supportedObjectName = getMatchingNamingRulesInstances(query);

	// In this version of the getObservableAttributes of the PerformanceIterator
	// only attributes of the first instance of the supplied class are
	// examinated. It could be also the union between all attributes.
	ObjectName instanceName = null;
	// A failed lookup also yields an empty descriptor array.
	if (supportedObjectName == null)
	{
	    return new PerformanceAttributeDescriptor[0];
	}

	Enumeration e = supportedObjectName.elements();
	for (ObjectInstance instance; e.hasMoreElements();)
	{
	    instance = (ObjectInstance) e.nextElement();
	    // The class name must match exactly, and only the first such instance is used.
	    if (instance.getClassName().compareTo(clazz) == 0)
	    {
		instanceName = instance.getObjectName();
		break;
	    }
	}

	if (instanceName == null)
	{
	    return new PerformanceAttributeDescriptor[0];
	}
	else
	{
	    Vector attribVector = new Vector(10,10);
	    try
	    {
		MBeanInfo mbeanInfo = myMBeanServer.getMBeanInfo(instanceName);
		MBeanAttributeInfo[] attribs = mbeanInfo.getAttributes();

		for (int index = 0; index < attribs.length; index++)
		{
		    String type = attribs[index].getType();
		    PerformanceAttributeDescriptor attribute = new PerformanceAttributeDescriptorImpl();
		    // Descriptors built here are always flagged as non-array.
		    attribute.setIsArray(false);
		    attribute.setName(attribs[index].getName());
		    int padType = this.mBeanAttributeInfoTypeToPadType(type);
		    // -1 is the value meaning the MBean attribute type has no PadType.
		    if (padType != -1)
		    {
			attribute.setType(padType);
			attribVector.add(attribute);
		    }
		    // Attributes whose type has no PadType counterpart are
		    // silently left out of the result.
		}
	    }
	    catch (Exception ex)
	    {
		;
	    }
	    // Attributes collected before an exception are still returned.
	    attributes = (PerformanceAttributeDescriptor[]) attribVector.toArray(new PerformanceAttributeDescriptor[attribVector.size()]);
	}

	logExiting("getObservableAttributes");
	return attributes;
    }
    

    /**
     * Query the ObjectNames matching the given pattern, and keep those matching
     * the naming rules of this model.
     */
    protected Vector getMatchingNamingRulesObjects(ObjectName on)
    {
	logEntering("getMatchingNamingRulesObjects", on);
	// A null query expression means the pattern alone selects the names.
	Set objectNamesSet = myMBeanServer.queryNames(on, null);
	Iterator objectNamesIterator = objectNamesSet.iterator();
	Vector v = new Vector(10, 10);
   
	while (objectNamesIterator.hasNext())
	{
	    ObjectName objn = (ObjectName) objectNamesIterator.next();
	    if (isMatchingNamingRules(objn))
	    {
		v.add(objn);
	    }
	}
	logExiting("getMatchingNamingRulesObjects", v);
	return v;
    }

    /**
     * Using the ObjectName vector, transform it into an ObjectInstance vector and return it.
     */
    protected Vector getMatchingNamingRulesInstances(ObjectName on)
    {
	Vector v = null;
	ObjectInstance instance = null;
	
	logEntering("getMatchingNamingRulesInstances", on);
	v = new Vector(10, 10);

	Vector ov = getMatchingNamingRulesObjects(on);
	Vector vi = new Vector(10, 10);
	for (Enumeration e = ov.elements(); e.hasMoreElements();)
	{
	    ObjectName on2 = (ObjectName) e.nextElement();
	    try
	    {
		instance = myMBeanServer.getObjectInstance(on2);
		vi.add(instance);
	    }
	    catch (InstanceNotFoundException ignore)
	    {
		// The MBean may have been unregistered between the query and this lookup. It is then
		// skipped with a warning.
		logWarning("Could not get object instance for: " + on2.toString());
	    }
	}
	logExiting("getMatchingNamingRulesInstances", ov);
	return vi;
    }


    /**
     * Implement the inheritance routine
     * return string class name matching the classes specified
     */
    protected String[] isInheritingFromRootClassesList(Class clazz)
    {
	Vector v = null;
	logEntering("isInheritingFromRootClassesList", clazz);
	for (int i = 0; i < supportedRootClasses.length; i++)
	{
	    // Only the first root class the given class is assignable to is used.
	    if (supportedRootClasses[i].isAssignableFrom(clazz))
	    {
		Class rootClass = supportedRootClasses[i];
		String rootClassName = rootClass.getName();
		
		String className = clazz.getName();
		
		// If the class is the root class itself, its name alone is returned.
		if (rootClassName.compareTo(className) == 0)
		{
		    String[] results = new String[1];
		    results[0] = rootClassName;
		    logExiting("isInheritingFromRootClassesList");
		    return results;
		}
		else
		{
		    // The result lists the class first, then the interfaces walked towards the root class.
		    v = new Vector();
		    v.add(className);
		    Class workClass = clazz;
		    // The walk follows, at each level, the last interface still assignable to the root,
		    // until the root class name is reached.
		    while (rootClassName.compareTo(workClass.getName()) != 0)
		    {
			// Checking the clazz for this class
			Class previousClass = workClass;
			Class[] interfaceList = workClass.getInterfaces();
			for (int j = 0; j < interfaceList.length; j++)
			{
			    if (rootClass.isAssignableFrom(interfaceList[j]))
			    {
				// Ok we are inheriting from this interface, so add it to the vector
				v.add(interfaceList[j].getName());
				// Update the workClass, so you can dive down the interface hierarchy
				workClass = interfaceList[j];
			    }
			}
			// No direct interface leads to the root, so continue from the superclass
			if (workClass == previousClass)
			{
			    workClass = workClass.getSuperclass();
			}
		    }
		    logExiting("isInheritingFromRootClassesList");
		    String[] results = (String[]) v.toArray(new String[v.size()]);
		    return results;
		}
	    }
	}
	logExiting("isInheritingFromRootClassesList");
	return null;
    }

    public boolean isValidClass(String clazz)
    {
	logEntering("isValidClass", clazz);
	Class routerClass = null;
	try
	{
	    routerClass = Class.forName(clazz);
	}
	catch (ClassNotFoundException e)
	{
	    logExiting("isValidClass");
	    return false;
	}

	// A class is valid only if it loads and derives from one of the supported root classes.
	if (((isInheritingFromRootClasses(routerClass)) == null))
	{
	    logExiting("isValidClass");
	    return false;
	}

	logExiting("isValidClass");
	return true;
    }

    
    /**
     * Implement the inheritance routine
     * return the supported root class the specified class inherits from, or null
     */
    protected Class isInheritingFromRootClasses(Class clazz)
    {
	logEntering("isInheritingFromRootClasses", clazz);
	for (int i = 0; i < supportedRootClasses.length; i++)
	{
	    // The check is in array order, so the first matching root class is returned.
	    if (supportedRootClasses[i].isAssignableFrom(clazz))
	    {
		logExiting("isInheritingFromRootClasses");
		return supportedRootClasses[i];
	    }
	}
	logExiting("isInheritingFromRootClasses");
	return null;
    }

    protected void fillWithFilteredAttributes(GenericObject object, CompositeData compositeData, PerformanceAttributeDescriptor[] attribs)
    {
        logEntering("fillWithFilteredAttributes", new Object[] {object, compositeData, attribs});
        // With a null object nothing can be reported. Otherwise the error is recorded on the
        // object.
        if (object == null || compositeData == null || attribs == null)
        {
            logSevere("Error while analysing CompositeData: fillWithFilteredAttributes: invalid parameters");
            if (object != null)
            {
                object.setExceptionMessage("Error while analysing CompositeData: fillWithFilteredAttributes: invalid " +
		        "parameters");
            }
            return;
        }

        CompositeType compositeType = compositeData.getCompositeType();
        Set keySet = compositeType.keySet();
        // Keys and values are walked in parallel
        Collection values = compositeData.values();

        // Keys and values are walked in parallel. JMX returns the values of a CompositeData in the
        // same sorted order as the keys of its type, so the sizes must agree for the pairing to
        // hold.
        if (keySet.size() != values.size())
        {
            logSevere("Error while analysing CompositeData: size problem");
            object.setExceptionMessage("Error while analysing CompositeData: size problem");
            return;
        }

        for (int i = 0; i < attribs.length; i++)
        {
            PerformanceAttributeDescriptor pad = attribs[i];
            // Fresh iterators are created for every requested attribute, so each search starts at
            // the first key.
            Iterator keyIt = keySet.iterator();
            Iterator valIt = values.iterator();
	    String target = pad.getName();

	    // Get the OpenType representing this PadType
	    int padType = pad.getType();
	    OpenType type = null;
	    // A null OpenType means the requested PadType is unsupported.
	    if ((type = padTypeToOpenType(padType)) != null)
	    {
		// If the attribute does not exist, an attribute carrying the
		// requested name and a 'not found' message is returned
		boolean solved = false;
		String name = null;
		Object result = null;

		while (keyIt.hasNext() && !solved)
		{
		    name = (String) keyIt.next();
                
		    // The name and the OpenType must both match. An item with the right name but a
		    // different type counts as not found.
		    if (name.compareTo(target) == 0 &&
			    compositeType.getType(name).equals(type))
		    {
			result = valIt.next();
			solved = true;
		    }
		    else
		    {
			// The value iterator is advanced even on a miss so it stays aligned with the key
			// iterator.
			valIt.next();    // Skip value
		    }
		}
		if (! solved)
		{
		    // Could not satisfy the constraint
		    object.addAttribute(new GenericAttribute(target, "Attribute not found"));
		}
		else
		{
		    // The constraint was respected 
		    object.addAttribute(new GenericAttribute(name, padType, result));
		}
	    }
	    else
	    {
		    // The OpenType conversion could not be done, means we do not
		    // support this type...
		    object.addAttribute(new GenericAttribute(target,
		            "Requested an attribute with unsupporyted type"));
	    }
        }

	logExiting("fillWithFilteredAttributes");
        return;
    }
    

    /**
     * Check if an ObjectName do belong to the set of classes defined in the model
     */
    public boolean isValidObjectClass(ObjectName objectName) throws ObjectNotFoundException
    {
	ObjectInstance instance = null;
        String className;

	logEntering("isValidObjectClass", objectName);

        // Find the object class
        try
        {
            instance = myMBeanServer.getObjectInstance(objectName);
        }
	catch (InstanceNotFoundException ignore)
	{    
            // Interesting to notify upper layer here
            throw new ObjectNotFoundException(objectName.toString());
        }
	
        className = instance.getClassName();
	
        logExiting("isValidObjectClass");

	// The class is only checked by name. The naming rules of the object are not applied here.
	return isValidClass(className);
    }

    /**
     * Check whether an MBean is registered under the specified ObjectName
     */
    public boolean isObjectInstanciated(ObjectName objectName)
    {
        logEntering("isObjectInstanciated", objectName);
	try
	{
	    // Only registration is checked. The class and the naming rules are not.
	    myMBeanServer.getObjectInstance(objectName);
	}
	catch (InstanceNotFoundException ignore)
	{
	    return false;
	}
	logExiting("isObjectInstanciated");
	return true;
    }
    
    // Tracing hooks implemented by subclasses
    public abstract void logEntering(String methodName, Object[] args);
    public abstract void logEntering(String methodName, Object param);
    public abstract void logEntering(String methodName);
    public abstract void logExiting(String methodName, Object retVal);
    public abstract void logExiting(String methodName);
    public abstract void logWarning(String message);
    public abstract void logSevere(String message);

    
    public abstract OpenType padTypeToOpenType(int type);

    public abstract int mBeanAttributeInfoTypeToPadType(String type);

    /**
     * A missing root class is rethrown as NoClassDefFoundError with the original cause attached.
     * Constructing the model then fails with an Error rather than a checked exception.
     */
    static Class classForName(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	}
    }

}
