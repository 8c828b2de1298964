/*
 * Exposes the MBeans of a remote MBeanServerConnection inside a local JDMK MBeanServer, under
 * names whose domain carries a fixed prefix ending in '/'. Most calls that target an MBean first
 * turn the local name back into the remote one with unmap, which also rejects names outside the
 * configured patterns. They then forward the call over the connection and turn any returned names
 * into local ones with map. start and stop announce the matching remote MBeans as registered or
 * unregistered through the local server delegate, and between those calls remote registration
 * events are relayed the same way. Local listeners are kept per local name in listenerMap, where
 * each entry is a MappingListener that subscribes once to the remote MBean and rebroadcasts its
 * notifications with rewritten sources.
 */
package com.sun.cacao.agent.cascade.impl;

import com.sun.jdmk.JdmkMBeanServer;
import com.sun.jdmk.interceptor.MBeanServerInterceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.MBeanServerDelegate;
import javax.management.MBeanServerNotification;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;

/**
 * Interceptor that delegates MBean requests to a remote MBeanServer.
 * <p>
 * Allows to include the content of one MBeanServer into another. All 
 * {@link javax.management.ObjectName}s of this MBeanServer are prefixed with a
 * configurable string.
 * <p>
 * There's the notion of managed {@link javax.management.ObjectName}.
 * Any {@link javax.management.ObjectName} which does not match one of the configured
 * {@link javax.management.ObjectName} patterns is refused throwing
 * {@link javax.management.InstanceNotFoundException}.
 */
public class CascadeInterceptor
		   implements MBeanServerInterceptor,
		   NotificationListener {
    
    /**
     * Named after the package rather than the class, so one logger level setting covers the whole
     * cascade implementation.
     */
    private static Logger logger =
	 Logger.getLogger( CascadeInterceptor.class.getPackage().getName() );

    /**
     * Connection to the remote server. Every forwarded call goes through it, and its IOExceptions
     * are translated because the local interface does not declare them.
     */
    private MBeanServerConnection mbsc;

    /**
     * Prepended to each remote domain by map and stripped by unmap. For example, "remote/" turns
     * "java.lang:type=Memory" into "remote/java.lang:type=Memory".
     */
    private String domainPrefix;

    /**
     * Listener map
     */
    private Map listenerMap = new HashMap();

    /**
     * Standard name of the MBeanServerDelegate. It serves both as the remote MBean whose
     * registration events are watched and as the source of the events that start and stop
     * synthesize.
     */
    private final ObjectName delegateName;

    /**
     * The local server's delegate. Every registration or unregistration notification for a
     * cascaded name is emitted through it, so local listeners see the remote MBeans come and go.
     */
    private final MBeanServerDelegate delegate;

    /**
     * When null, every remote MBean is visible. Otherwise only remote names matching at least one
     * pattern are queried, relayed or accepted by unmap.
     */
    private final ObjectName[] objectNamePatterns;

    /**
     * Returned by getClassLoaderFor for every cascaded name, so the local server can deserialize
     * parameters for remote MBeans.
     */
    private final ClassLoader proxyClassLoader;


    /**
     * Create a new instance of {@link CascadeInterceptor}.
     * @param mbs the standard {@link MBeanServer} to use.
     */
    public CascadeInterceptor(MBeanServer mbs, String domainPrefix, MBeanServerConnection mbsc, ObjectName[] objectNamePatterns, ClassLoader proxyClassLoader) {
	// The cast requires a JdmkMBeanServer, because the plain MBeanServer interface gives no access
	// to its delegate. Any other implementation fails here with a ClassCastException.
	this.delegate = ((JdmkMBeanServer) mbs).getMBeanServerDelegate();
	
	this.domainPrefix = domainPrefix;

	this.mbsc = mbsc;
        
        this.objectNamePatterns = objectNamePatterns;
        
        if (proxyClassLoader == null) {
            // A null loader falls back to the loader that loaded this class.
            proxyClassLoader = this.getClass().getClassLoader();
        }
        this.proxyClassLoader = proxyClassLoader;
	
	// The first '/' must also be the last character. "remote/" passes, while "remote" (index -1)
	// and "a/b/" (index 1, length 4) are both rejected.
	if (domainPrefix.indexOf("/") != (domainPrefix.length() - 1)) {
	    throw new RuntimeException("Cascade domain prefix must end with '/' character : "+domainPrefix);
	}
	
	try {
	    // This constant name is well formed, so the catch only wraps the checked exception that
	    // getInstance declares.
	    delegateName = ObjectName.getInstance("JMImplementation:type=MBeanServerDelegate");
	} catch (MalformedObjectNameException ex) {
	    throw new RuntimeException("Unexpected exception", ex);
	}
    }

    /**
     * The listener is added before the scan so that remote MBeans registered while the scan runs
     * still reach handleNotification. The scan then announces every matching MBean that already
     * exists, as if it had just been registered locally. Any failure aborts start with a
     * RuntimeException.
     */
    public void start() {
	try {
	    mbsc.addNotificationListener(delegateName, this, null, delegateName);
	    // A set merges the results of overlapping patterns, so an MBean matching two patterns is
	    // announced once.
	    Set nameSet = new HashSet();
            if (objectNamePatterns != null) {
	        for (int i = 0 ; i < objectNamePatterns.length ; i++) {
	            nameSet.addAll(mbsc.queryNames(objectNamePatterns[i], null));
	        }
            } else {
                nameSet = mbsc.queryNames(null, null);
            }
	    Iterator i = nameSet.iterator();
	    while (i.hasNext()) {
		ObjectName on = (ObjectName)i.next();
		// Sequence number 0 is used for every synthetic event, and the source is the remote
		// delegate name.
		MBeanServerNotification notif =
		     new MBeanServerNotification(MBeanServerNotification.REGISTRATION_NOTIFICATION,
		delegateName, 0,
		map(on));
		delegate.sendNotification(notif);
	    }
	} catch (Exception e) {
	    throw new RuntimeException("Cannot start cascade", e);
	}
    }
    
    /**
     * Mirrors start. It reports every currently matching remote MBean as unregistered and only
     * then detaches from the remote delegate. Any failure is rethrown as a RuntimeException
     * without its cause.
     */
    public void stop() {
	try {
	    Set nameSet = new HashSet();
            if (objectNamePatterns != null) {
	        for (int i = 0 ; i < objectNamePatterns.length ; i++) {
	            nameSet.addAll(mbsc.queryNames(objectNamePatterns[i], null));
	        }
            } else {
                nameSet = mbsc.queryNames(null, null);
            }
	    Iterator i = nameSet.iterator();
	    while (i.hasNext()) {
		ObjectName on = (ObjectName)i.next();
		MBeanServerNotification notif =
		     new MBeanServerNotification(MBeanServerNotification.UNREGISTRATION_NOTIFICATION,
		delegateName, 0,
		map(on));
		delegate.sendNotification(notif);
	    }
	    mbsc.removeNotificationListener(delegateName, this, null, delegateName);
	} catch (Exception e) {
	    throw new RuntimeException("Cannot stop cascade");
	}
    }
    
    /**
     * Receives registration and unregistration events from the remote delegate. It drops those
     * outside the patterns and re-emits the rest locally with the MBean name mapped. The handback
     * passed in start is not used.
     */
    public void handleNotification(Notification notification, Object handback) {
	MBeanServerNotification mbsn = (MBeanServerNotification)notification;

        if (objectNamePatterns != null) {
            boolean apply = false;
            // The loop stops at the first pattern that matches, so a single hit is enough to relay
            // the event.
            for (int i = 0 ; (apply == false) && (i < objectNamePatterns.length) ; i++) {
                if (objectNamePatterns[i].apply(mbsn.getMBeanName())) {
                    apply = true;
                }
            }
            if (!apply) {
                return;
            }
        }

	// The notification is rebuilt rather than forwarded, because MBeanServerNotification offers no
	// way to change the MBean name it carries.
	ObjectName mappedName = map(mbsn.getMBeanName());
	
	MBeanServerNotification notif =
	     new MBeanServerNotification(mbsn.getType(),
	mbsn.getSource(), 0,
	mappedName);
	
	// cleanup listener map
	if (notification.getType().equals(MBeanServerNotification.UNREGISTRATION_NOTIFICATION)) {
	    synchronized(listenerMap) {
		// Stores null instead of removing the key. The next addNotificationListener for this local
		// name then sees no MappingListener and creates a fresh one.
		listenerMap.put(mappedName, null);
	    }
	}
	
	delegate.sendNotification(notif);
    }
    
    /**
     * Keeps the key properties unchanged and prefixes only the domain. The result is the remote
     * name's domain with domainPrefix before it, followed by a colon and the same key list.
     */
    public ObjectName map(ObjectName objectName) {
	try {
	    // A remote name that is a pattern or has odd characters can make the joined string
	    // invalid, which surfaces as a RuntimeException instead of a checked exception.
	    return ObjectName.getInstance(domainPrefix + objectName.getDomain() + ":" + objectName.getKeyPropertyListString());
	} catch (MalformedObjectNameException ex) {
	    throw new RuntimeException("Cannot map ObjectName through cascade : "+objectName+" in cascade "+domainPrefix, ex);
	}
    }
    
    /**
     * Reverses map. A domain without the prefix, or an unmapped name matching no configured
     * pattern, raises InstanceNotFoundException, so such names look absent to local callers. For
     * example, with prefix "remote/" and pattern "java.lang:*", "remote/java.lang:type=Memory"
     * yields "java.lang:type=Memory", while "other:type=X" is refused.
     */
    public ObjectName unmap(ObjectName objectName) throws InstanceNotFoundException {
	try {
	    String domain = objectName.getDomain();
	    if (!domain.startsWith(domainPrefix)) {
		throw new InstanceNotFoundException("Cannot unmap ObjectName through cascade : "+objectName+" in cascade "+domainPrefix);
	    }
	    
	    domain = domain.substring(domainPrefix.length());
	    ObjectName on = ObjectName.getInstance(domain + ":" + objectName.getKeyPropertyListString());
	
	    if (objectNamePatterns != null) {
	        //Check if the objectName applies...
	        boolean apply = false;
	        for (int i = 0 ; (apply == false) && (i < objectNamePatterns.length) ; i++) {
	            if (objectNamePatterns[i].apply(on)) {
	                apply = true;
   		          break;
	            }
	        }
	        if (!apply) {
		   throw new InstanceNotFoundException("Cannot unmap ObjectName through cascade : "+objectName+" in cascade "+domainPrefix);
	        }
	        return on;
   	 } else {
   	     return on;
          }
	} catch (MalformedObjectNameException ex) {
	    throw new RuntimeException("Cannot unmap ObjectName through cascade : "+objectName+" in cascade "+domainPrefix, ex);
	}
    }
    
    // MBeanServer methods
    
     public Integer getMBeanCount() {
        // Reports the remote server's total count, with no filtering by objectNamePatterns. An
        // unreachable server counts as 0.
        try {
            return mbsc.getMBeanCount();
        } catch (IOException ex) {
            logger.log(Level.FINE, "Caught exception in cascade", ex);
            return new Integer(0);
        }
    }
    
    public String[] getDomains() {
        try {
            String[] domains = mbsc.getDomains();
            String[] mappedDomains = new String[domains.length];
            // Every remote domain is listed with the prefix, whether or not any of its MBeans
            // match the patterns.
            for (int i = 0; i < domains.length; i++) {
                mappedDomains[i] = domainPrefix + domains[i];
            }
            return mappedDomains;
        } catch (IOException ex) {
            logger.log(Level.FINE, "Caught exception in cascade", ex);
            return new String[0];
        }
    }
    
    public String getDefaultDomain() {
        try {
            // No checked exception is allowed here, so a connection failure becomes a
            // RuntimeException instead of a fallback value.
            return domainPrefix + mbsc.getDefaultDomain();
        } catch (IOException ex) {
            logger.log(Level.FINE, "Caught exception in cascade", ex);
            // TODO : check this case, exceptions not allowed on the interface
            throw new RuntimeException("Cannot contact remote MBeanServer ", ex);
        }
    }
    
    public void removeNotificationListener(ObjectName objectName, ObjectName listenerName)
	     throws InstanceNotFoundException, ListenerNotFoundException {
	try {
	    // Both the source and the listener MBean must lie inside the cascade, because both names
	    // are unmapped.
	    mbsc.removeNotificationListener(unmap(objectName), unmap(listenerName));
	} catch (IOException ex) {
	    InstanceNotFoundException e = new InstanceNotFoundException("Cannot contact remote MBeanServer");
	    e.initCause(ex);
	    throw e;
	}
    }
    
    public void setAttribute(ObjectName objectName,
			     Attribute attribute)
	     throws InstanceNotFoundException,
	AttributeNotFoundException,
	InvalidAttributeValueException,
	MBeanException,
	ReflectionException {
	try {
	    mbsc.setAttribute(unmap(objectName), attribute);
	} catch (IOException ex) {
	    // This pattern recurs across the file: the interface allows no IOException, so a lost
	    // connection is reported as InstanceNotFoundException with the IOException kept as the
	    // cause.
	    InstanceNotFoundException e = new InstanceNotFoundException("Cannot contact remote MBeanServer");
	    e.initCause(ex);
	    throw e;
	}
    }
    
    public void unregisterMBean(ObjectName objectName)
	     throws InstanceNotFoundException,
	MBeanRegistrationException {
	try {
	    mbsc.unregisterMBean(unmap(objectName));
	} catch (IOException ex) {
	    InstanceNotFoundException e = new InstanceNotFoundException("Cannot contact remote MBeanServer");
	    e.initCause(ex);
	    throw e;
	}
	
    }
    
    public MBeanInfo getMBeanInfo(ObjectName objectName)
	     throws InstanceNotFoundException,
	IntrospectionException,
	ReflectionException {
	try {
	    return mbsc.getMBeanInfo(unmap(objectName));
	} catch (IOException ex) {
	    InstanceNotFoundException e = new InstanceNotFoundException("Cannot contact remote MBeanServer");
	    e.initCause(ex);
	    throw e;
	}
    }
    
    /**
     * unmap is called only for its check, so out-of-cascade names throw. Any name that passes gets
     * this class's own loader.
     */
    public ClassLoader getMBeanClassLoader(ObjectName objectName)
	     throws InstanceNotFoundException {
        unmap(objectName);
	return this.getClass().getClassLoader();
    }
    
    public ClassLoader getClassLoader(ObjectName objectName)
	     throws InstanceNotFoundException {
	// Checks the name first, so names outside the cascade and names inside it both end in
	// InstanceNotFoundException, with different messages.
	unmap(objectName);
	throw new InstanceNotFoundException("Classloaders not supported by cascade");
    }
    
    public ClassLoader getClassLoaderFor(ObjectName objectName)
	     throws InstanceNotFoundException {
	unmap(objectName);
        return proxyClassLoader;
    }
    
    public ObjectInstance getObjectInstance(ObjectName objectName)
	     throws InstanceNotFoundException {
	try {
	    ObjectInstance oi = mbsc.getObjectInstance(unmap(objectName));
	    ObjectInstance mappedObjectInstance = new ObjectInstance(map(oi.getObjectName()), oi.getClassName());
	    
	    return mappedObjectInstance;
	} catch (IOException ex) {
	    InstanceNotFoundException e = new InstanceNotFoundException("Cannot contact remote MBeanServer");
	    e.initCause(ex);
	    throw e;
	}
    }
    
    /**
     * Names outside the prefix or patterns report false instead of throwing, and so does a lost
     * connection.
     */
    public boolean isRegistered(ObjectName objectName) {
	try {
	    return mbsc.isRegistered(unmap(objectName));
	} catch (InstanceNotFoundException ex) {
	    return false;
	} catch (IOException ex) {
	    return false;
	}
    }
    
    public ObjectInstance createMBean(String className,
				      ObjectName objectName,
				      ObjectName loaderName,
				      Object[] params,
				      String[] signature)
	     throws ReflectionException,
	InstanceAlreadyExistsException,
	MBeanRegistrationException,
	MBeanException,
	NotCompliantMBeanException,
	InstanceNotFoundException {
	try {
	    // A null loader name is passed through so the remote server uses its default loader.
	    // Otherwise the loader must also be a cascaded name.
	    ObjectInstance oi = mbsc.createMBean(className, unmap(objectName), loaderName == null ? null : unmap(loaderName), params, signature);
	    ObjectInstance mappedObjectInstance = new ObjectInstance(map(oi.getObjectName()), oi.getClassName());

	    return mappedObjectInstance;
	} catch (IOException ex) {
	    // This variant declares InstanceNotFoundException, yet a connection failure is raised as a
	    // RuntimeException here.
	    RuntimeException e = new RuntimeException("Cannot contact remote MBeanServer");
	    e.initCause(ex);
	    throw e;
	}
    }
    
    public ObjectInstance createMBean(String className,
				      ObjectName objectName,
				      Object[] params,
				      String[] signature)
	     throws ReflectionException,
	InstanceAlreadyExistsException,
	MBeanRegistrationException,
	MBeanException,
	NotCompliantMBeanException {
	try {
	    ObjectInstance oi = mbsc.createMBean(className, unmap(objectName), params, signature);
	    ObjectInstance mappedObjectInstance = new ObjectInstance(map(oi.getObjectName()), oi.getClassName());

	    return mappedObjectInstance;
	} catch (InstanceNotFoundException ex) {
	    RuntimeException e = new RuntimeException("Cannot map name for remote MBeanServer");
	    e.initCause(ex);
	    throw e;
	} catch (IOException ex) {
	    RuntimeException e = new RuntimeException("Cannot contact remote MBeanServer");
	    e.initCause(ex);
	    throw e;
	}
    }
    
    /**
     * The remote query runs with the configured patterns or with none. The caller's pattern is
     * applied afterwards to the mapped names, because the remote server does not know the prefixed
     * domains. For example, pattern "remote/java.lang:*" keeps "java.lang:type=Memory" once it is
     * mapped to "remote/java.lang:type=Memory". queryExp is evaluated remotely.
     */
    public Set queryMBeans(ObjectName pattern, QueryExp queryExp) {
	try {
            Set querySet = new HashSet();
            if (objectNamePatterns != null) {
	        for (int i = 0 ; i < objectNamePatterns.length ; i++) {
                     Set curSet = mbsc.queryMBeans(objectNamePatterns[i], queryExp);
	             querySet.addAll(curSet);
	        }
            } else {
                querySet = mbsc.queryMBeans(null, queryExp);
            }
	    
            Set result = new HashSet();
	    Iterator i = querySet.iterator();
	    while (i.hasNext()) {
		ObjectInstance oi = (ObjectInstance)i.next();
		ObjectName on = map(oi.getObjectName());
                if ((pattern != null) && (!pattern.apply(on))) {
                    continue;
                }
		result.add(new ObjectInstance(on, oi.getClassName()));
	    }
	    
	    return result;
	} catch (IOException ex) {
	    // A lost connection is logged at FINE and looks like an empty result.
	    logger.log(Level.FINE, "Caught exception in cascade, returning empty Set", ex);
	    return new HashSet();
	}
    }
    
    /**
     * Same flow as queryMBeans, but only names are returned, each one mapped before the caller's
     * pattern is tested.
     */
    public Set queryNames(ObjectName pattern, QueryExp queryExp) {
	try {
    	    Set querySet = new HashSet();
            if (objectNamePatterns != null) {
	        for (int i = 0 ; i < objectNamePatterns.length ; i++) {
	            querySet.addAll(mbsc.queryNames(objectNamePatterns[i], queryExp));
	        }
            } else {
                querySet = mbsc.queryNames(null, queryExp);
            }
	    
	    Set result = new HashSet();
	    Iterator i = querySet.iterator();
	    while (i.hasNext()) {
		ObjectName on = map((ObjectName)i.next());
                if ((pattern != null) && (!pattern.apply(on))) {
                    continue;
                }
		result.add(on);
	    }
	    
	    return result;
	} catch (IOException ex) {
	    logger.log(Level.FINE, "Caught exception in cascade, returning empty Set", ex);
	    return new HashSet();
	}
    }
    
    public Object getAttribute(ObjectName objectName, String attribute)
	     throws MBeanException,
	AttributeNotFoundException,
	InstanceNotFoundException,
	ReflectionException {
	try {
	    return mbsc.getAttribute(unmap(objectName), attribute);
	} catch (IOException ex) {
	    InstanceNotFoundException e = new InstanceNotFoundException("Cannot contact remote MBeanServer");
	    e.initCause(ex);
	    throw e;
	}
    }
    
    public boolean isInstanceOf(ObjectName objectName, String className)
	     throws InstanceNotFoundException {
	try {
	    return mbsc.isInstanceOf(unmap(objectName), className);
	} catch (IOException ex) {
	    InstanceNotFoundException e = new InstanceNotFoundException("Cannot contact remote MBeanServer");
	    e.initCause(ex);
	    throw e;
	}
    }
    
    
    public void addNotificationListener(ObjectName objectName,
					NotificationListener notificationListener,
					NotificationFilter notificationFilter,
					Object handback)
	     throws InstanceNotFoundException {
	
	// The lock covers the lookup and the insert together. Without it, two concurrent adds for one
	// name could each create a MappingListener and subscribe twice remotely.
	synchronized (listenerMap) {
	    
	    // Validated before the map lookup, so names outside the cascade never create an entry.
	    ObjectName unmappedName = unmap(objectName);
	    
	    // The key is the local, mapped name. handleNotification and the remove methods use the
	    // same form.
	    MappingListener mappingListener = (MappingListener)listenerMap.get(objectName);
	    if (mappingListener == null) {
		mappingListener = new MappingListener(this, unmappedName);
		listenerMap.put(objectName, mappingListener);
	    }
	    
	    // The caller's listener is only stored in the local broadcaster. The single remote
	    // subscription already made by MappingListener feeds all local listeners of this name.
	    mappingListener.addNotificationListener(notificationListener,
	    notificationFilter, handback);
	}
    }
    
    public void addNotificationListener(ObjectName objectName,
					ObjectName listenerName,
					NotificationFilter notificationFilter,
					Object handback)
	     throws InstanceNotFoundException {
	try {
	    // With a listener given as an ObjectName, the remote server does the delivery itself, so
	    // no MappingListener or map entry is involved.
	    mbsc.addNotificationListener(unmap(objectName), unmap(listenerName), notificationFilter, handback);
	} catch (IOException ex) {
	    InstanceNotFoundException e = new InstanceNotFoundException("Cannot contact remote MBeanServer");
	    e.initCause(ex);
	    throw e;
	}
    }
    
    public ObjectInstance registerMBean(Object object,
					ObjectName objectName)
	     throws InstanceAlreadyExistsException,
	MBeanRegistrationException,
	NotCompliantMBeanException {
        // Local objects cannot be placed on the remote server, so every call fails. It uses a
        // RuntimeException instead of the declared checked exceptions.
        throw new RuntimeException("Cannot register MBean across cascade : "+objectName);
    }
    
    public void removeNotificationListener(ObjectName objectName,
					   NotificationListener notificationListener)
	     throws InstanceNotFoundException,
	ListenerNotFoundException {
	// Removes the listener only from the local broadcaster. The MappingListener and its remote
	// subscription stay in listenerMap, so a later add for the same name reuses them.
	synchronized (listenerMap) {
	    MappingListener mappingListener = (MappingListener)listenerMap.get(objectName);
	    if (mappingListener == null) {
		// A missing entry, or one set to null after remote unregistration, is reported as an
		// unknown listener.
		throw new ListenerNotFoundException("Listener not found for "+objectName);
	    }
	    mappingListener.removeNotificationListener(notificationListener);
	}
    }
    
    public void removeNotificationListener(ObjectName objectName,
					   NotificationListener notificationListener,
					   NotificationFilter notificationFilter,
					   Object handback)
	     throws InstanceNotFoundException,
	ListenerNotFoundException {
	synchronized (listenerMap) {
	    MappingListener mappingListener = (MappingListener)listenerMap.get(objectName);
	    if (mappingListener == null) {
		throw new ListenerNotFoundException("Listener not found for "+objectName);
	    }
	    // The triple must match a stored registration exactly, as NotificationBroadcasterSupport
	    // requires, or it throws ListenerNotFoundException.
	    mappingListener.removeNotificationListener(notificationListener, notificationFilter, handback);
	}
    }
    
    public void removeNotificationListener(ObjectName objectName,
					   ObjectName listenerName,
					   NotificationFilter notificationFilter,
					   Object handback)
	     throws InstanceNotFoundException,
	ListenerNotFoundException {
	try {
	    // As with the add that takes an ObjectName, the removal happens entirely on the remote
	    // server, with both names unmapped.
	    mbsc.removeNotificationListener(unmap(objectName), unmap(listenerName), notificationFilter, handback);
	} catch (IOException ex) {
	    InstanceNotFoundException e = new InstanceNotFoundException("Cannot contact remote MBeanServer");
	    e.initCause(ex);
	    throw e;
	}
    }
    
        
    public AttributeList setAttributes(ObjectName objectName,
				       AttributeList attributeList)
	     throws InstanceNotFoundException,
	ReflectionException {
	try {
	    // The attributes are passed as given. Any ObjectName values inside them are not translated
	    // in either direction.
	    return mbsc.setAttributes(unmap(objectName), attributeList);
	} catch (IOException ex) {
	    InstanceNotFoundException e = new InstanceNotFoundException("Cannot contact remote MBeanServer");
	    e.initCause(ex);
	    throw e;
	}
    }
    
    public AttributeList getAttributes(ObjectName objectName,
				       String[] attributes)
	     throws InstanceNotFoundException,
	ReflectionException {
	try {
	    return mbsc.getAttributes(unmap(objectName), attributes);
	} catch (IOException ex) {
	    InstanceNotFoundException e = new InstanceNotFoundException("Cannot contact remote MBeanServer");
	    e.initCause(ex);
	    throw e;
	}
    }
    
    public Object invoke(ObjectName objectName,
			 String operationName,
			 Object[] params,
			 String[] signature)
	     throws InstanceNotFoundException,
	MBeanException,
	ReflectionException {
	try {
	    // Parameters and the result are forwarded unchanged, so ObjectNames passed as arguments
	    // must already be remote names.
	    return mbsc.invoke(unmap(objectName), operationName, params, signature);
	} catch (IOException ex) {
	    InstanceNotFoundException e = new InstanceNotFoundException("Cannot contact remote MBeanServer");
	    e.initCause(ex);
	    throw e;
	}
    }
    
    /**
     * A bridge for one remote MBean. It subscribes to that MBean through the interceptor's
     * connection and fans each notification out to the local listeners held by its
     * NotificationBroadcasterSupport base.
     */
    private static class MappingListener
			extends NotificationBroadcasterSupport
			implements NotificationListener {
	
	private final CascadeInterceptor interceptor;
	/**
	 * The remote, unmapped name that this bridge is subscribed to.
	 */
	private final ObjectName on;
	
	private MappingListener(CascadeInterceptor interceptor, ObjectName on)
		     throws InstanceNotFoundException {
	    
	    this.interceptor = interceptor;
	    this.on = on;
	    
	    try {
		// The subscription is made in the constructor, so a failed connection leaves no
		// MappingListener in listenerMap. The remote name is also passed as handback.
		interceptor.mbsc.addNotificationListener(on, this, null, on);
	    } catch (IOException ioe) {
		InstanceNotFoundException infe = new InstanceNotFoundException("Cannot add notification listener");
		infe.initCause(ioe);
		throw infe;
	    }
	}
	
	public void handleNotification(Notification notification, Object handback) {
	    
	    Object originalSource = notification.getSource();
	    if (originalSource instanceof ObjectName) {
		// Changes the received notification object in place, so local listeners see the prefixed
		// name as the source.
		notification.setSource(interceptor.map((ObjectName)originalSource));
	    } else {
		// A source that is not an ObjectName is forwarded unchanged, logged only at FINER.
		logger.log(Level.FINER, "notification source is not an ObjectName, cannot map : {0}", notification);
	    }
	    
	    sendNotification(notification);
	}
	
    }
    
}
