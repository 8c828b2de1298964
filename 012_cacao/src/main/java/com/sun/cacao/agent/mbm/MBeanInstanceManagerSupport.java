/*
 * Serves the MBeanServer calls for a set of virtual MBeans whose names match one pattern.
 * Registered names live in the names set, guarded by synchronizing on it, while the MBean objects
 * sit in a ReferenceCache; mbean() rebuilds a missing object through the subclass's getMBean and
 * stores it again. createMBean and registerMBean validate the name with checkName, then add()
 * reserves the name and caches the object, and unregisterMBean drops both. Attribute, operation,
 * info and listener calls all go through mbean(), so they fail with InstanceNotFoundException for
 * names not registered.
 */
package com.sun.cacao.agent.mbm;

import com.sun.cacao.agent.caching.ReferenceCache;
import com.sun.cacao.agent.mbm.impl.ConfigHelp;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationEmitter;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.RuntimeOperationsException;

/**
 * Answers for the MBeans of one type (an object name pattern) through the
 * dispatch interceptor: it keeps only their names, and builds the MBean
 * object of a name when a request comes, through {@link #getMBean}, keeping
 * the objects built in a reference cache (configuration keys of ConfigHelp:
 * com.sun.cacao.cache.instance, com.sun.cacao.cache.size).
 */
public abstract class MBeanInstanceManagerSupport implements VirtualMBeanManager {

    /**
     * Size handed to ConfigHelp.getCache together with the configuration when the cache is built.
     */
    public static final int DEFAULT_CACHE_SIZE = 100;

    private final MBeanServer mbs;

    private final ReferenceCache cache;

    protected final Logger logger;

    private ObjectName objectNamePattern;

    /**
     * Names currently registered; this set, not the cache, decides whether a name exists, so a
     * name whose object left the cache still counts as registered. Every access synchronizes on
     * the set.
     */
    private final Set names = new HashSet();

    /**
     * The pattern is not set here; subclasses set it through setObjectNamePattern before checkName
     * or getDomains run, since both dereference it.
     */
    protected MBeanInstanceManagerSupport(Map config, MBeanServer mbs) {
	this.mbs = mbs;
	this.cache = ConfigHelp.getCache(config, DEFAULT_CACHE_SIZE);
	this.logger = ConfigHelp.getLogger(config, "com.sun.cacao.agent.mbm");
    }

    public MBeanServer getMbs() {
	return mbs;
    }

    public ObjectName getObjectNamePattern() {
	return objectNamePattern;
    }

    protected void setObjectNamePattern(ObjectName pattern) {
	this.objectNamePattern = pattern;
    }

    /**
     * @return the MBean object answering for the name (null: a sample one)
     */
    public abstract DynamicMBean getMBean(ObjectName objectName);

    /**
     * @return a new MBean object for the name, built with the parameters
     */
    public abstract DynamicMBean createMBean(ObjectName objectName,
					     Class[] parameterTypes,
					     Object[] parameterValues)
	throws InstanceAlreadyExistsException;

    public abstract ClassLoader getClassLoader(ObjectName objectName);

    /**
     * Existence is checked under the lock, but the cache lookup and rebuild happen outside it, so
     * two threads missing at once may each build an object for the name and the later store wins.
     */
    private DynamicMBean mbean(ObjectName name) throws InstanceNotFoundException {
	synchronized (names) {
	    if (!names.contains(name)) {
		throw new InstanceNotFoundException(String.valueOf(name));
	    }
	}
	DynamicMBean mbean = cache.getMBeanReference(name);
	if (mbean == null) {
	    mbean = getMBean(name);
	    cache.storeMBeanReference(name, mbean);
	}
	return mbean;
    }

    /**
     * Accepts only a concrete name that the pattern matches: with pattern d:type=T,* the name
     * d:type=T,id=1 passes, while d:type=U,id=1 and d:type=T,* fail. A failure is a
     * RuntimeOperationsException wrapping IllegalArgumentException.
     */
    private void checkName(ObjectName name) {
	if (name == null || name.isPattern() || !objectNamePattern.apply(name)) {
	    throw new RuntimeOperationsException(new IllegalArgumentException(
		name + " does not match " + objectNamePattern));
	}
    }

    /**
     * The name is reserved under the lock before the object is cached, so a second registration of
     * the same name fails with InstanceAlreadyExistsException even if the first object has since
     * left the cache.
     */
    private ObjectInstance add(ObjectName name, DynamicMBean mbean)
	throws InstanceAlreadyExistsException {
	synchronized (names) {
	    if (names.contains(name)) {
		throw new InstanceAlreadyExistsException(name.toString());
	    }
	    names.add(name);
	}
	cache.storeMBeanReference(name, mbean);
	return new ObjectInstance(name, mbean.getMBeanInfo().getClassName());
    }

    /**
     * className is not used; the subclass's createMBean builds the object. Each signature entry is
     * loaded, without initialization, from the name's class loader: signature {"java.lang.String"}
     * gives types {String.class}. A class that cannot be found becomes a ReflectionException, and
     * null params count as no parameters.
     */
    public ObjectInstance createMBean(String className, ObjectName name,
				      Object[] params, String[] signature)
	throws ReflectionException, InstanceAlreadyExistsException,
	MBeanRegistrationException, MBeanException, NotCompliantMBeanException {
	checkName(name);
	if (params == null) {
	    params = new Object[0];
	}
	Class[] types = new Class[params.length];
	try {
	    for (int i = 0; i < types.length; i++) {
		types[i] = Class.forName(signature[i], false, getClassLoader(name));
	    }
	} catch (ClassNotFoundException e) {
	    throw new ReflectionException(e);
	}
	return add(name, createMBean(name, types, params));
    }

    /**
     * loaderName is ignored, so parameter classes always come from getClassLoader(name).
     */
    public ObjectInstance createMBean(String className, ObjectName name,
				      ObjectName loaderName, Object[] params,
				      String[] signature)
	throws ReflectionException, InstanceAlreadyExistsException,
	MBeanRegistrationException, MBeanException, NotCompliantMBeanException {
	return createMBean(className, name, params, signature);
    }

    /**
     * Only DynamicMBean objects are accepted, since every later call reaches the MBean through
     * that interface.
     */
    public ObjectInstance registerMBean(Object object, ObjectName name)
	throws InstanceAlreadyExistsException, NotCompliantMBeanException {
	checkName(name);
	if (!(object instanceof DynamicMBean)) {
	    throw new NotCompliantMBeanException("Not a DynamicMBean: " + object);
	}
	return add(name, (DynamicMBean) object);
    }

    /**
     * Removing from the set first makes the name unknown to mbean() before its cached object is
     * dropped.
     */
    public void unregisterMBean(ObjectName name) throws InstanceNotFoundException {
	synchronized (names) {
	    if (!names.remove(name)) {
		throw new InstanceNotFoundException(String.valueOf(name));
	    }
	}
	cache.removeMBeanReference(name);
    }

    public ObjectInstance getObjectInstance(ObjectName name)
	throws InstanceNotFoundException {
	return new ObjectInstance(name, mbean(name).getMBeanInfo().getClassName());
    }

    /**
     * Matches only the registered names. A null pattern or null query matches everything, and a
     * name on which the pattern or query throws is treated as not matched rather than failing the
     * whole query.
     */
    public Set queryNames(ObjectName pattern, QueryExp query) {
	Set result = new HashSet();
	synchronized (names) {
	    for (Iterator it = names.iterator(); it.hasNext();) {
		ObjectName name = (ObjectName) it.next();
		try {
		    if ((pattern == null || pattern.apply(name))
			&& (query == null || query.apply(name))) {
			result.add(name);
		    }
		} catch (Exception e) {
		    // not matched
		}
	    }
	}
	return result;
    }

    /**
     * Each ObjectInstance is built through mbean(), which may build objects missing from the
     * cache; names unregistered after queryNames are skipped.
     */
    public Set queryMBeans(ObjectName pattern, QueryExp query) {
	Set result = new HashSet();
	for (Iterator it = queryNames(pattern, query).iterator(); it.hasNext();) {
	    try {
		result.add(getObjectInstance((ObjectName) it.next()));
	    } catch (InstanceNotFoundException e) {
		// gone meanwhile
	    }
	}
	return result;
    }

    public boolean isRegistered(ObjectName name) {
	synchronized (names) {
	    return names.contains(name);
	}
    }

    public Integer getMBeanCount() {
	synchronized (names) {
	    return new Integer(names.size());
	}
    }

    public Object getAttribute(ObjectName name, String attribute)
	throws MBeanException, AttributeNotFoundException,
	InstanceNotFoundException, ReflectionException {
	return mbean(name).getAttribute(attribute);
    }

    public AttributeList getAttributes(ObjectName name, String[] attributes)
	throws InstanceNotFoundException, ReflectionException {
	return mbean(name).getAttributes(attributes);
    }

    public void setAttribute(ObjectName name, Attribute attribute)
	throws InstanceNotFoundException, AttributeNotFoundException,
	InvalidAttributeValueException, MBeanException, ReflectionException {
	mbean(name).setAttribute(attribute);
    }

    public AttributeList setAttributes(ObjectName name, AttributeList attributes)
	throws InstanceNotFoundException, ReflectionException {
	return mbean(name).setAttributes(attributes);
    }

    public Object invoke(ObjectName name, String operationName, Object[] params,
			 String[] signature)
	throws InstanceNotFoundException, MBeanException, ReflectionException {
	return mbean(name).invoke(operationName, params, signature);
    }

    public MBeanInfo getMBeanInfo(ObjectName name)
	throws InstanceNotFoundException, IntrospectionException,
	ReflectionException {
	return mbean(name).getMBeanInfo();
    }

    /**
     * An exact class-name match answers first. Otherwise both classes are loaded from the name's
     * loader and checked for assignability, and a class that cannot be loaded gives false.
     */
    public boolean isInstanceOf(ObjectName name, String className)
	throws InstanceNotFoundException {
	DynamicMBean mbean = mbean(name);
	if (className.equals(mbean.getMBeanInfo().getClassName())) {
	    return true;
	}
	try {
	    return Class.forName(className, false, getClassLoader(name))
		.isAssignableFrom(Class.forName(mbean.getMBeanInfo().getClassName(),
		    false, getClassLoader(name)));
	} catch (ClassNotFoundException e) {
	    return false;
	}
    }

    public String getDefaultDomain() {
	return mbs.getDefaultDomain();
    }

    /**
     * Returns at most one domain, the pattern's, and only while some name is registered.
     */
    public String[] getDomains() {
	return isEmpty() ? new String[0]
	    : new String[] { objectNamePattern.getDomain() };
    }

    private boolean isEmpty() {
	synchronized (names) {
	    return names.isEmpty();
	}
    }

    /**
     * The mbean() call checks that the name is registered, and may build its object, before the
     * loader is returned.
     */
    public ClassLoader getClassLoaderFor(ObjectName name)
	throws InstanceNotFoundException {
	mbean(name);
	return getClassLoader(name);
    }

    public ClassLoader getMBeanClassLoader(ObjectName name)
	throws InstanceNotFoundException {
	return getClassLoaderFor(name);
    }

    /**
     * Listener calls reach the MBean object only if it implements NotificationEmitter; otherwise a
     * RuntimeOperationsException wraps an IllegalArgumentException.
     */
    private NotificationEmitter emitter(ObjectName name)
	throws InstanceNotFoundException {
	DynamicMBean mbean = mbean(name);
	if (!(mbean instanceof NotificationEmitter)) {
	    throw new RuntimeOperationsException(new IllegalArgumentException(
		name + " emits no notifications"));
	}
	return (NotificationEmitter) mbean;
    }

    public void addNotificationListener(ObjectName name,
					NotificationListener listener,
					NotificationFilter filter,
					Object handback)
	throws InstanceNotFoundException {
	emitter(name).addNotificationListener(listener, filter, handback);
    }

    public void removeNotificationListener(ObjectName name,
					   NotificationListener listener)
	throws InstanceNotFoundException, ListenerNotFoundException {
	emitter(name).removeNotificationListener(listener);
    }

    public void removeNotificationListener(ObjectName name,
					   NotificationListener listener,
					   NotificationFilter filter,
					   Object handback)
	throws InstanceNotFoundException, ListenerNotFoundException {
	emitter(name).removeNotificationListener(listener, filter, handback);
    }

    /**
     * All three listener methods that take the listener as an MBean name throw this exception.
     */
    private static RuntimeOperationsException listenerMBeansUnsupported() {
	return new RuntimeOperationsException(new UnsupportedOperationException(
	    "listener MBeans are not supported on virtual MBeans"));
    }

    public void addNotificationListener(ObjectName name, ObjectName listener,
					NotificationFilter filter,
					Object handback) {
	throw listenerMBeansUnsupported();
    }

    public void removeNotificationListener(ObjectName name, ObjectName listener) {
	throw listenerMBeansUnsupported();
    }

    public void removeNotificationListener(ObjectName name, ObjectName listener,
					   NotificationFilter filter,
					   Object handback) {
	throw listenerMBeansUnsupported();
    }
}
