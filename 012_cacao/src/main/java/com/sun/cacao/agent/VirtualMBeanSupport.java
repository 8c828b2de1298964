/*
 * Implements the whole MBeanServer interface over MBeans that exist only as names a subclass
 * answers for, so requests for matching names can be routed here instead of to the real server.
 * The subclass supplies the name patterns, queryNames and isRegistered, plus the attribute lists,
 * operations and MBean info left unimplemented here. From these, this class builds
 * single-attribute access, object instances, queries, counts, domains and instance checks.
 * Creation, registration and listener calls are refused, while instantiation and the class loader
 * repository go to the real server reached through the domain dispatcher.
 */
package com.sun.cacao.agent;

import com.sun.cacao.element.ElementSupport;
import com.sun.jdmk.interceptor.MBeanServerInterceptor;

import java.io.ObjectInputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerDelegate;
import javax.management.MBeanServerNotification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.OperationsException;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.RuntimeOperationsException;
import javax.management.loading.ClassLoaderRepository;

/**
 * Base of the providers of virtual MBeans: MBeans that are not registered
 * one by one but answered for, by object name, through the dispatch
 * interceptor of the MBean server. A subclass answers the name queries,
 * the attributes, the operations and the MBean info; this class derives
 * the other requests from those. Virtual MBeans cannot be created,
 * registered or unregistered, nor listened to, one by one.
 */
public abstract class VirtualMBeanSupport extends ElementSupport
    implements MBeanServerInterceptor, MBeanServer {

    /**
     * Protected and static, so every subclass logs under the agent package logger.
     */
    protected static Logger logger = Logger.getLogger("com.sun.cacao.agent");

    /**
     * Gives access to the real MBean server for the calls passed on; it is set once in the
     * constructor.
     */
    private final VirtualMBeanDomainDispatcher domainDispatcher;

    /**
     * Registration-style notifications go out through this delegate, so its listeners see virtual
     * MBeans arriving and leaving.
     */
    private final MBeanServerDelegate delegate;

    /**
     * Guarded by this object's monitor, and increased once per notified name, starting from 0.
     */
    private long sequenceNumber = 0;

    protected VirtualMBeanSupport(VirtualMBeanDomainDispatcher dispatcher,
				  MBeanServerDelegate delegate) {
	super(null);
	this.domainDispatcher = dispatcher;
	this.delegate = delegate;
    }

    /**
     * @return the patterns of the object names answered for
     */
    public abstract ObjectName[] getManagedObjectNamePatterns();

    public abstract Set queryNames(ObjectName name, QueryExp query);

    public abstract boolean isRegistered(ObjectName name);

    /**
     * Tells the MBean server listeners that the virtual MBeans answered for
     * now come (registration) or go (unregistration).
     */
    protected void sendMBeanServerNotifications(String type) {
	// Asking for all names with no pattern and no query gives one notification per name; for
	// example, three names sent when the counter is 5 get sequence numbers 5, 6 and 7. Only the
	// increment is locked, not the send.
	Iterator it = queryNames(null, null).iterator();
	while (it.hasNext()) {
	    long seq;
	    synchronized (this) {
		seq = sequenceNumber++;
	    }
	    delegate.sendNotification(new MBeanServerNotification(type,
		MBeanServerDelegate.DELEGATE_NAME, seq, (ObjectName) it.next()));
	}
    }

    private MBeanServer server() {
	return domainDispatcher.getMBeanServer();
    }

    /**
     * Returns rather than throws, so callers write "throw unsupported(...)". It wraps
     * UnsupportedOperationException in the unchecked JMX exception that the interface methods may
     * throw.
     */
    private static RuntimeOperationsException unsupported(String what) {
	return new RuntimeOperationsException(new UnsupportedOperationException(
	    what + " is not supported on virtual MBeans"));
    }

    /**
     * String.valueOf keeps the message usable when the name is null.
     */
    private void checkRegistered(ObjectName name) throws InstanceNotFoundException {
	if (!isRegistered(name)) {
	    throw new InstanceNotFoundException(String.valueOf(name));
	}
    }

    public Object getAttribute(ObjectName name, String attribute)
	throws MBeanException, AttributeNotFoundException,
	InstanceNotFoundException, ReflectionException {
	// Goes through the subclass's bulk getAttributes with a one-element array. A null or empty
	// result means the attribute could not be read, and this is reported as not found.
	AttributeList l = getAttributes(name, new String[] { attribute });
	if (l == null || l.isEmpty()) {
	    throw new AttributeNotFoundException(attribute);
	}
	return ((Attribute) l.get(0)).getValue();
    }

    public void setAttribute(ObjectName name, Attribute attribute)
	throws InstanceNotFoundException, AttributeNotFoundException,
	MBeanException, ReflectionException {
	AttributeList l = new AttributeList();
	l.add(attribute);
	// The result lists only the attributes actually set, so an empty list means the single
	// attribute was rejected.
	AttributeList set = setAttributes(name, l);
	if (set == null || set.isEmpty()) {
	    throw new AttributeNotFoundException(attribute.getName());
	}
    }

    public ObjectInstance getObjectInstance(ObjectName name)
	throws InstanceNotFoundException {
	// Checked first, so an unknown name gives InstanceNotFoundException instead of a failure
	// inside getMBeanInfo.
	checkRegistered(name);
	try {
	    // Introspection and reflection failures are wrapped unchecked, because this method may
	    // only declare InstanceNotFoundException.
	    return new ObjectInstance(name, getMBeanInfo(name).getClassName());
	} catch (IntrospectionException e) {
	    throw new RuntimeOperationsException(new RuntimeException(e));
	} catch (ReflectionException e) {
	    throw new RuntimeOperationsException(new RuntimeException(e));
	}
    }

    public Set queryMBeans(ObjectName name, QueryExp query) {
	Set result = new HashSet();
	Iterator it = queryNames(name, query).iterator();
	while (it.hasNext()) {
	    try {
		// A name that vanishes between the query and this lookup is skipped rather than failing
		// the whole query.
		result.add(getObjectInstance((ObjectName) it.next()));
	    } catch (InstanceNotFoundException e) {
		// gone meanwhile
	    }
	}
	return result;
    }

    public Integer getMBeanCount() {
	// Counts only the names this provider answers for, not the whole server.
	return new Integer(queryNames(null, null).size());
    }

    public String[] getDomains() {
	// Domains come from the patterns rather than from current names, so a domain is listed even
	// when no name matches it now; the set removes duplicates.
	ObjectName[] patterns = getManagedObjectNamePatterns();
	Set domains = new HashSet();
	for (int i = 0; i < patterns.length; i++) {
	    domains.add(patterns[i].getDomain());
	}
	return (String[]) domains.toArray(new String[domains.size()]);
    }

    public String getDefaultDomain() {
	// Virtual MBeans have no default domain of their own, so the real server's default domain is
	// reported.
	return server().getDefaultDomain();
    }

    public boolean isInstanceOf(ObjectName name, String className)
	throws InstanceNotFoundException {
	checkRegistered(name);
	try {
	    // True for an exact class name in the MBean info. Otherwise the class is loaded without
	    // being initialized and tested against the provider's own class; any failure, such as an
	    // unknown class or a null name, gives false.
	    if (className.equals(getMBeanInfo(name).getClassName())) {
		return true;
	    }
	    Class c = Class.forName(className, false, getClass().getClassLoader());
	    return c.isAssignableFrom(getClass());
	} catch (Exception e) {
	    return false;
	}
    }

    public ClassLoader getClassLoaderFor(ObjectName name)
	throws InstanceNotFoundException {
	checkRegistered(name);
	// Every virtual MBean of this provider shares the provider class's loader.
	return getClass().getClassLoader();
    }

    public ClassLoader getMBeanClassLoader(ObjectName name)
	throws InstanceNotFoundException {
	return getClassLoaderFor(name);
    }

    public ClassLoader getClassLoader(ObjectName loaderName)
	throws InstanceNotFoundException {
	// No virtual MBean is a class loader, so every name is reported as not found.
	throw new InstanceNotFoundException(String.valueOf(loaderName));
    }

    public ObjectInstance createMBean(String className, ObjectName name) {
	// Virtual MBeans exist only as names answered for, so creating one, in any of these overloads,
	// is refused.
	throw unsupported("createMBean");
    }

    public ObjectInstance createMBean(String className, ObjectName name,
				      ObjectName loaderName) {
	throw unsupported("createMBean");
    }

    public ObjectInstance createMBean(String className, ObjectName name,
				      Object[] params, String[] signature) {
	throw unsupported("createMBean");
    }

    public ObjectInstance createMBean(String className, ObjectName name,
				      ObjectName loaderName, Object[] params,
				      String[] signature) {
	throw unsupported("createMBean");
    }

    public ObjectInstance registerMBean(Object object, ObjectName name) {
	throw unsupported("registerMBean");
    }

    public void unregisterMBean(ObjectName name) {
	throw unsupported("unregisterMBean");
    }

    public void addNotificationListener(ObjectName name,
					NotificationListener listener,
					NotificationFilter filter,
					Object handback) {
	// Listeners cannot attach to one virtual MBean; arrivals and departures are announced through
	// the server delegate instead.
	throw unsupported("addNotificationListener");
    }

    public void addNotificationListener(ObjectName name, ObjectName listener,
					NotificationFilter filter,
					Object handback) {
	throw unsupported("addNotificationListener");
    }

    public void removeNotificationListener(ObjectName name, ObjectName listener)
	throws ListenerNotFoundException {
	// Since no listener can ever be added, every removal reports the listener as not found, which
	// keeps the checked exception contract.
	throw new ListenerNotFoundException(String.valueOf(listener));
    }

    public void removeNotificationListener(ObjectName name, ObjectName listener,
					   NotificationFilter filter,
					   Object handback)
	throws ListenerNotFoundException {
	throw new ListenerNotFoundException(String.valueOf(listener));
    }

    public void removeNotificationListener(ObjectName name,
					   NotificationListener listener)
	throws ListenerNotFoundException {
	throw new ListenerNotFoundException(String.valueOf(listener));
    }

    public void removeNotificationListener(ObjectName name,
					   NotificationListener listener,
					   NotificationFilter filter,
					   Object handback)
	throws ListenerNotFoundException {
	throw new ListenerNotFoundException(String.valueOf(listener));
    }

    public Object instantiate(String className)
	throws ReflectionException, MBeanException {
	// Instantiation names no MBean, so it goes unchanged to the real server, as the other
	// overloads do.
	return server().instantiate(className);
    }

    public Object instantiate(String className, ObjectName loaderName)
	throws ReflectionException, MBeanException, InstanceNotFoundException {
	return server().instantiate(className, loaderName);
    }

    public Object instantiate(String className, Object[] params,
			      String[] signature)
	throws ReflectionException, MBeanException {
	return server().instantiate(className, params, signature);
    }

    public Object instantiate(String className, ObjectName loaderName,
			      Object[] params, String[] signature)
	throws ReflectionException, MBeanException, InstanceNotFoundException {
	return server().instantiate(className, loaderName, params, signature);
    }

    public ObjectInputStream deserialize(ObjectName name, byte[] data)
	throws OperationsException {
	// Deserializing against a virtual MBean is refused, in each of these overloads.
	throw unsupported("deserialize");
    }

    public ObjectInputStream deserialize(String className, byte[] data)
	throws OperationsException, ReflectionException {
	throw unsupported("deserialize");
    }

    public ObjectInputStream deserialize(String className,
					 ObjectName loaderName, byte[] data)
	throws OperationsException, ReflectionException {
	throw unsupported("deserialize");
    }

    public ClassLoaderRepository getClassLoaderRepository() {
	// The repository is the real server's, consistent with instantiate going there.
	return server().getClassLoaderRepository();
    }
}
