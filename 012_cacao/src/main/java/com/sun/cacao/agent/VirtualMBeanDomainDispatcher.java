package com.sun.cacao.agent;

import com.sun.cacao.ObjectNameFactory;
import com.sun.cacao.ObjectNameFactoryInterface;
import com.sun.cacao.element.ElementSupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Dispatches the requests on the MBeans of one domain to the providers of
 * virtual MBeans added to it, by the object name patterns they answer for;
 * the other requests go to the MBean server. Unlocking it plugs it into the
 * dispatch interceptor of the MBean server, locking it unplugs it.
 */
public class VirtualMBeanDomainDispatcher extends ElementSupport
    implements DomainDispatcherInterceptorSet {

    private final MBeanServer mbs;

    private final ObjectNameFactoryInterface objectNameFactory;

    /**
     * Providers in the order added; for a plain name, the first one with a matching pattern takes
     * the request.
     */
    private final List interceptors = new ArrayList();

    public VirtualMBeanDomainDispatcher(MBeanServer mbs, String domain) {
	super(null);
	this.mbs = mbs;
	this.objectNameFactory = new ObjectNameFactory(domain);
    }

    public MBeanServer getMBeanServer() {
	return mbs;
    }

    public ObjectNameFactoryInterface getObjectNameFactory() {
	return objectNameFactory;
    }

    public String getDomain() {
	return objectNameFactory.getDomain();
    }

    public synchronized void addInterceptor(VirtualMBeanSupport interceptor) {
	interceptors.add(interceptor);
    }

    public synchronized void removeInterceptor(VirtualMBeanSupport interceptor) {
	interceptors.remove(interceptor);
    }

    /**
     * A null name or a pattern may cover several providers and registered MBeans, so it goes to
     * every provider plus the default interceptor; a plain name goes to one provider only, else to
     * the default interceptor.
     */
    public synchronized Collection getInterceptors(ObjectName name) {
	Object defaultInterceptor =
	    DispatchInterceptor.getDispatchInterceptor(mbs).getDefaultInterceptor();
	if (name == null || name.isPattern()) {
	    List all = new ArrayList(interceptors);
	    all.add(defaultInterceptor);
	    return all;
	}
	for (Iterator it = interceptors.iterator(); it.hasNext();) {
	    VirtualMBeanSupport v = (VirtualMBeanSupport) it.next();
	    ObjectName[] patterns = v.getManagedObjectNamePatterns();
	    for (int i = 0; i < patterns.length; i++) {
		if (patterns[i].apply(name)) {
		    return Collections.singletonList(v);
		}
	    }
	}
	return Collections.singletonList(defaultInterceptor);
    }

    /**
     * Runs on unlock: from then on the dispatch interceptor routes the requests of this domain
     * here.
     */
    protected void start() {
	DispatchInterceptor.getDispatchInterceptor(mbs).addDomainDispatcher(this);
    }

    /**
     * Runs on lock: the requests of the domain go back to the MBean server.
     */
    protected void stop() {
	DispatchInterceptor.getDispatchInterceptor(mbs).removeDomainDispatcher(this);
    }
}
