/*
 * Routes MBean server requests by the domain of their object name. A dynamic proxy implementing
 * Dispatcher hands each call to invoke. invoke either updates the table of domain dispatchers,
 * fans queries, counts and domain lists out to every interceptor concerned and merges the answers,
 * or sends the call to the one interceptor chosen from an ObjectName argument. There is one proxy
 * per server, cached in a weak map. The default interceptor is a JdmkMBeanServer's existing one,
 * or else a forwarder proxy that calls the plain MBeanServer.
 */
package com.sun.cacao.agent;

import com.sun.jdmk.JdmkMBeanServer;
import com.sun.jdmk.interceptor.MBeanServerInterceptor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * The MBeanServerInterceptor of an MBean server that sends each request to
 * the DomainDispatcherInterceptorSet of the domain of its object name, and
 * the others to the default interceptor, the server's own. A query goes to
 * every interceptor concerned and their answers are joined. On a
 * JdmkMBeanServer it is installed as the server's interceptor.
 */
public class DispatchInterceptor implements InvocationHandler {

    /**
     * Keyed weakly by MBeanServer, so a cached proxy does not keep its server from being
     * collected.
     */
    private static final Map instances = new WeakHashMap();

    private final MBeanServerInterceptor defaultInterceptor;

    private final Map domainDispatchers = new HashMap();

    /**
     * @return the dispatch interceptor of the server, created on first use
     */
    public static synchronized Dispatcher getDispatchInterceptor(
	MBeanServer mbs) {
	Dispatcher d = (Dispatcher) instances.get(mbs);
	if (d == null) {
	    MBeanServerInterceptor def;
	    // The server's current interceptor is read before the proxy replaces it, so calls that are
	    // not dispatched still reach the server's own handling.
	    if (mbs instanceof JdmkMBeanServer) {
		def = ((JdmkMBeanServer) mbs).getMBeanServerInterceptor();
	    } else {
		def = forwarder(mbs);
	    }
	    d = new DispatchInterceptor(def).proxy();
	    if (mbs instanceof JdmkMBeanServer) {
		((JdmkMBeanServer) mbs).setMBeanServerInterceptor(d);
	    }
	    instances.put(mbs, d);
	}
	return d;
    }

    /**
     * The interceptor operations, with the domain dispatchers.
     */
    public interface Dispatcher extends MBeanServerInterceptor {

	public MBeanServerInterceptor getDefaultInterceptor();

	public void addDomainDispatcher(DomainDispatcherInterceptorSet set);

	public void removeDomainDispatcher(DomainDispatcherInterceptorSet set);
    }

    private DispatchInterceptor(MBeanServerInterceptor defaultInterceptor) {
	this.defaultInterceptor = defaultInterceptor;
    }

    private Dispatcher proxy() {
	return (Dispatcher) Proxy.newProxyInstance(
	    Dispatcher.class.getClassLoader(), new Class[] { Dispatcher.class },
	    this);
    }

    public Object invoke(Object p, Method m, Object[] args) throws Throwable {
	String name = m.getName();
	// Object methods are answered here: equals is identity, hashCode is the identity hash, and
	// toString is a fixed string.
	if (m.getDeclaringClass() == Object.class) {
	    return name.equals("equals") ? Boolean.valueOf(p == args[0])
		: name.equals("hashCode") ? new Integer(System.identityHashCode(p))
		: "DispatchInterceptor";
	}
	if (name.equals("getDefaultInterceptor")) {
	    return defaultInterceptor;
	}
	if (name.equals("addDomainDispatcher")) {
	    DomainDispatcherInterceptorSet set =
		(DomainDispatcherInterceptorSet) args[0];
	    synchronized (domainDispatchers) {
		// Each domain may have at most one dispatcher; registering a second one for the same
		// domain throws.
		if (domainDispatchers.containsKey(set.getDomain())) {
		    throw new IllegalArgumentException("Domain "
			+ set.getDomain() + " already dispatched");
		}
		domainDispatchers.put(set.getDomain(), set);
	    }
	    return null;
	}
	if (name.equals("removeDomainDispatcher")) {
	    DomainDispatcherInterceptorSet set =
		(DomainDispatcherInterceptorSet) args[0];
	    synchronized (domainDispatchers) {
		domainDispatchers.remove(set.getDomain());
	    }
	    return null;
	}
	// Every interceptor the pattern may concern is asked; the HashSet union drops names that are
	// returned more than once.
	if (name.equals("queryNames") || name.equals("queryMBeans")) {
	    Set result = new HashSet();
	    Iterator it = interceptors((ObjectName) args[0]).iterator();
	    while (it.hasNext()) {
		result.addAll((Set) call(it.next(), m, args));
	    }
	    return result;
	}
	// A null pattern selects the default interceptor plus every interceptor of every domain
	// dispatcher, and their counts are summed.
	if (name.equals("getMBeanCount")) {
	    int count = 0;
	    Iterator it = interceptors(null).iterator();
	    while (it.hasNext()) {
		count += ((Integer) call(it.next(), m, args)).intValue();
	    }
	    return new Integer(count);
	}
	if (name.equals("getDomains")) {
	    Set result = new HashSet();
	    Iterator it = interceptors(null).iterator();
	    while (it.hasNext()) {
		String[] d = (String[]) call(it.next(), m, args);
		for (int i = 0; i < d.length; i++) {
		    result.add(d[i]);
		}
	    }
	    return result.toArray(new String[result.size()]);
	}
	// A call whose first argument is an ObjectName, such as getAttribute or invoke, is routed by
	// that name's domain.
	if (args != null && args.length > 0 && args[0] instanceof ObjectName) {
	    return call(interceptorFor((ObjectName) args[0]), m, args);
	}
	if (args != null && args.length > 1 && args[1] instanceof ObjectName) {
	    // createMBean and registerMBean take the name second
	    return call(interceptorFor((ObjectName) args[1]), m, args);
	}
	// Calls with no ObjectName in the first or second position go to the default interceptor.
	return call(defaultInterceptor, m, args);
    }

    /**
     * A dispatcher whose domain ends with '/' handles every domain it
     * begins (a cascade, "prefix/domain").
     */
    private DomainDispatcherInterceptorSet dispatcherFor(ObjectName name) {
	synchronized (domainDispatchers) {
	    // An exact domain match wins. Otherwise any registered domain ending in '/' that prefixes
	    // the name's domain is used, and when several match, the one HashMap iteration meets first
	    // is used.
	    Object set = domainDispatchers.get(name.getDomain());
	    Iterator it = domainDispatchers.keySet().iterator();
	    while (set == null && it.hasNext()) {
		String domain = (String) it.next();
		if (domain.endsWith("/") && name.getDomain().startsWith(domain)) {
		    set = domainDispatchers.get(domain);
		}
	    }
	    return (DomainDispatcherInterceptorSet) set;
	}
    }

    private Object interceptorFor(ObjectName name) {
	DomainDispatcherInterceptorSet set = dispatcherFor(name);
	if (set != null) {
	    Collection c = set.getInterceptors(name);
	    // A dispatcher that gives no interceptors for the name leaves the request with the default
	    // interceptor.
	    if (c != null && !c.isEmpty()) {
		return c.iterator().next();
	    }
	}
	return defaultInterceptor;
    }

    /**
     * The interceptors a query may concern: the default one and, for a
     * pattern on several domains, those of every domain dispatcher.
     */
    private Collection interceptors(ObjectName pattern) {
	Set result = new HashSet();
	result.add(defaultInterceptor);
	synchronized (domainDispatchers) {
	    Iterator it = domainDispatchers.values().iterator();
	    while (it.hasNext()) {
		DomainDispatcherInterceptorSet set =
		    (DomainDispatcherInterceptorSet) it.next();
		if (pattern == null || pattern.isDomainPattern()
		    || pattern.getDomain().equals(set.getDomain())
		    || (set.getDomain().endsWith("/")
			&& pattern.getDomain().startsWith(set.getDomain()))) {
		    result.addAll(set.getInterceptors(pattern));
		}
	    }
	}
	return result;
    }

    private static Object call(Object target, Method m, Object[] args)
	throws Throwable {
	try {
	    return m.invoke(target, args);
	} catch (InvocationTargetException e) {
	    // Unwrapping the reflection exception lets the caller see the interceptor's own exception.
	    throw e.getTargetException();
	}
    }

    /**
     * An interceptor handing every request to the MBean server.
     */
    static MBeanServerInterceptor forwarder(final MBeanServer mbs) {
	return (MBeanServerInterceptor) Proxy.newProxyInstance(
	    MBeanServerInterceptor.class.getClassLoader(),
	    new Class[] { MBeanServerInterceptor.class },
	    new InvocationHandler() {
		public Object invoke(Object p, Method m, Object[] args)
		    throws Throwable {
		    String name = m.getName();
		    // MBeanServer offers this operation as getClassLoaderFor, so the name is mapped before
		    // the lookup.
		    if (name.equals("getMBeanClassLoader")) {
			name = "getClassLoaderFor";
		    }
		    if (m.getDeclaringClass() == Object.class) {
			return call(this, m, args);
		    }
		    // The MBeanServer method with the same name and parameter types is looked up, and
		    // getMethod throws when there is none.
		    Method target = MBeanServer.class.getMethod(name,
			m.getParameterTypes());
		    return call(mbs, target, args);
		}
	    });
    }
}
