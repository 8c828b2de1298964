/*
 * Sets up a JDMK server with a VirtualTypeDomainDispatcher for domain test.d and an instance
 * manager for type Greeter. MBeans of that type are created, read and unregistered through the
 * manager, while other types in the same domain stay with the MBean server, including after the
 * dispatcher is locked. The second test covers DefaultReferenceCache: with a capacity of 2, the
 * least recently used reference is dropped and passivated.
 */
package com.sun.cacao.agent.mbm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.cacao.agent.VirtualMBean;
import com.sun.cacao.agent.caching.DefaultReferenceCache;
import com.sun.jdmk.JdmkMBeanServerBuilder;

import javax.management.DynamicMBean;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

import org.junit.Test;

public class VirtualTypeDomainDispatcherTest {

    /**
     * The management interface used by both tests.
     */
    public interface GreeterMBean {
	public String getGreeting();
    }

    public static class Greeter implements GreeterMBean {
	private final String greeting;

	/**
	 * Defaults the greeting to hello when no argument is given.
	 */
	public Greeter() {
	    this("hello");
	}

	public Greeter(String greeting) {
	    this.greeting = greeting;
	}

	public String getGreeting() {
	    return greeting;
	}
    }

    @Test
    public void requestsOnTheManagedTypeGoToItsInstanceManager() throws Exception {
	JdmkMBeanServerBuilder builder = new JdmkMBeanServerBuilder();
	MBeanServer mbs = builder.newMBeanServer("test", null,
	    builder.newMBeanServerDelegate());
	// Routes requests for domain test.d on mbs.
	VirtualTypeDomainDispatcher dispatcher = new VirtualTypeDomainDispatcher(mbs, "test.d");
	// Unlocked so that requests reach the added interceptors.
	dispatcher.unlock();
	// Handles type Greeter in test.d by creating Greeter instances.
	StandardMBeanInstanceManager manager = new StandardMBeanInstanceManager("test.d",
	    GreeterMBean.class, Greeter.class, mbs) { };
	dispatcher.addInterceptor(manager);

	ObjectName bonjour = new ObjectName("test.d:type=Greeter,instance=fr");
	// The constructor signature picks Greeter(String), so the instance answers bonjour.
	mbs.createMBean(Greeter.class.getName(), bonjour, new Object[] { "bonjour" },
	    new String[] { String.class.getName() });
	assertTrue(manager.isRegistered(bonjour));
	assertEquals("bonjour", mbs.getAttribute(bonjour, "Greeting"));
	// another type of the domain is the MBean server's
	ObjectName other = new ObjectName("test.d:type=Other");
	// Type Other is not handled by the manager, so it is registered with the MBean server itself.
	mbs.registerMBean(new StandardMBean(new Greeter("hi"), GreeterMBean.class), other);
	assertFalse(manager.isRegistered(other));
	assertEquals("hi", mbs.getAttribute(other, "Greeting"));
	// The query returns names from both sources.
	assertEquals(2, mbs.queryNames(new ObjectName("test.d:*"), null).size());

	// Unregistering goes through the manager, so the next read throws InstanceNotFoundException.
	mbs.unregisterMBean(bonjour);
	try {
	    mbs.getAttribute(bonjour, "Greeting");
	    fail("unregistered");
	} catch (InstanceNotFoundException e) {
	    // gone
	}
	// Locked, the dispatcher still lets the server answer for its own MBean.
	dispatcher.lock();
	assertEquals("hi", mbs.getAttribute(other, "Greeting"));
    }

    /**
     * Records whether the cache passivated it.
     */
    static class Passivated extends StandardMBean implements VirtualMBean, GreeterMBean {
	boolean passivated = false;

	Passivated() throws Exception {
	    super(GreeterMBean.class);
	}

	public String getGreeting() {
	    return "x";
	}

	public void virtualMBeanPassivate() {
	    passivated = true;
	}
    }

    @Test
    public void referenceCacheDropsTheLeastRecentlyUsedAndPassivatesIt() throws Exception {
	// The cache holds at most 2 references.
	DefaultReferenceCache cache = new DefaultReferenceCache(2);
	Passivated a = new Passivated();
	ObjectName na = new ObjectName("d:instance=a");
	ObjectName nb = new ObjectName("d:instance=b");
	ObjectName nc = new ObjectName("d:instance=c");
	cache.storeMBeanReference(na, a);
	cache.storeMBeanReference(nb, new Passivated());
	// Reading nb makes na the least recently used.
	cache.getMBeanReference(nb);
	// A third entry evicts na.
	cache.storeMBeanReference(nc, new Passivated());
	assertNull(cache.getMBeanReference(na));
	// The evicted MBean was passivated.
	assertTrue(a.passivated);
	// The newest entry is still cached and answers through its interface.
	DynamicMBean c = cache.getMBeanReference(nc);
	assertEquals("x", c.getAttribute("Greeting"));
    }
}
