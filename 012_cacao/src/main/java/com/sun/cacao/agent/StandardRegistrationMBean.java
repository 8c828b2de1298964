/*
 * Lets an MBean server's registration callbacks reach the wrapped implementation when that
 * implementation implements MBeanRegistration; otherwise each callback does nothing and the
 * proposed name is kept.
 */
package com.sun.cacao.agent;

import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.StandardMBean;

/**
 * A StandardMBean that passes the registration callbacks on to its
 * implementation when it implements MBeanRegistration.
 */
public class StandardRegistrationMBean extends StandardMBean
    implements MBeanRegistration {

    public StandardRegistrationMBean(Object implementation, Class mbeanInterface)
	throws NotCompliantMBeanException {
	super(implementation, mbeanInterface);
    }

    /**
     * Looks the implementation up again on every call instead of caching it, and yields null when
     * it takes no registration callbacks.
     */
    private MBeanRegistration registration() {
	Object impl = getImplementation();
	return (impl instanceof MBeanRegistration) ? (MBeanRegistration) impl : null;
    }

    public ObjectName preRegister(MBeanServer server, ObjectName name)
	throws Exception {
	MBeanRegistration r = registration();
	// With no delegate, the caller's name is the one registered; a delegate may return a different
	// name.
	return r == null ? name : r.preRegister(server, name);
    }

    public void postRegister(Boolean registrationDone) {
	MBeanRegistration r = registration();
	if (r != null) {
	    r.postRegister(registrationDone);
	}
    }

    public void preDeregister() throws Exception {
	MBeanRegistration r = registration();
	if (r != null) {
	    r.preDeregister();
	}
    }

    public void postDeregister() {
	MBeanRegistration r = registration();
	if (r != null) {
	    r.postDeregister();
	}
    }
}
