package com.sun.cacao.agent.mbm;

import com.sun.cacao.ObjectNameFactory;
import com.sun.cacao.ObjectNameFactoryInterface;
import com.sun.cacao.agent.DispatchInterceptor;
import com.sun.cacao.agent.DomainDispatcherInterceptorSet;
import com.sun.cacao.element.ElementSupport;
import com.sun.jdmk.interceptor.MBeanServerInterceptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * {@link DomainDispatcherInterceptorSet} implementation that for a given JMX
 * domain, runs the request interception in a virtual MBean manager, i.e. for
 * MBeans handled by a VirtualMBeanManager, both request dispatching and the
 * actual MBean management is done by this virtual MBean manager.
 * <p>
 * Since a VirtualMBeanManager manages MBeans of a specific type, each
 * type of a given JMX domain can be handled by only one virtual MBean
 * manager.
 */

public class VirtualTypeDomainDispatcher
    extends ElementSupport implements DomainDispatcherInterceptorSet  {
    
    /**
     * The Logger to which we log details at a FINE level.
     */
    private static Logger logger = Logger.getLogger("com.sun.cacao.agent");

    /**
     * The MBeanServer whose DispatchInterceptor this dispatcher is
     * registered with.
     */
    private MBeanServer mbs;
    /**
     * Knows this dispatcher's JMX domain and extracts the 'type' key from object names. Both
     * request routing and manager registration go through it.
     */
    private ObjectNameFactoryInterface onf;
    /**
     * Holds the default interceptor plus every registered virtual MBean manager. It is returned
     * when a request could concern MBeans of any type.
     */
    private Set interceptorSet = new HashSet();
    /**
     * Holds only the default interceptor. It is returned for a type that no virtual MBean manager
     * has claimed.
     */
    private Set defaultInterceptorSet = new HashSet(1);
    /**
     * Maps a type value to a one-element collection holding the VirtualMBeanManager for that type.
     * A type can have at most one manager.
     */
    private Map interceptorCollectionMap = new HashMap();

    public VirtualTypeDomainDispatcher(MBeanServer mbs, String domain) {
        super(null);
        this.mbs = mbs;
        
        onf = new ObjectNameFactory(domain);
        
        // The default interceptor is put in both sets, so requests for unclaimed types still reach
        // it after managers are added.
        MBeanServerInterceptor defaultInterceptor = 
                DispatchInterceptor.getDispatchInterceptor(mbs).getDefaultInterceptor();
        
        interceptorSet.add(defaultInterceptor);
        defaultInterceptorSet.add(defaultInterceptor);
    }

    public MBeanServer getMBeanServer()
    {
        return mbs;
    }

    /**
     * Registers this dispatcher with the DispatchInterceptor of the
     * MBeanServer, so that it handles requests for its JMX domain.
     */
    protected void start() {
        logger.finer("starting mbeantypedomaindispatcher - registering");
        DispatchInterceptor.getDispatchInterceptor(mbs).addDomainDispatcher(this);
    }

    /**
     * Unregisters this dispatcher from the DispatchInterceptor of the
     * MBeanServer, so that it no longer handles requests for its JMX domain.
     */
    protected void stop() {
        logger.finer("stopping mbeantypedomaindispatcher dispatcher - unregistering");
        DispatchInterceptor.getDispatchInterceptor(mbs).removeDomainDispatcher(this);
    }

    /**
     * A null name, a missing type key or a "*" type can match MBeans of every type, so all
     * interceptors are returned. A name whose type has a registered manager gets only that
     * manager. Any other type gets only the default interceptor.
     */
    public Collection getInterceptors(ObjectName name) {
        if (name == null) return interceptorSet;       
        
        String typePattern = onf.getTypeName(name);

        if ((typePattern == null) || typePattern.equals("*")) {
            return interceptorSet;
        }

        Collection retval = (Collection)interceptorCollectionMap.get(typePattern);
            
        if (retval == null) {
            return defaultInterceptorSet;
        }
        else {
            return retval;
        }
    }

    public String getDomain() {
        return onf.getDomain();
    }

    /**
     * Accepts only VirtualMBeanManager instances. The manager's pattern must be in this domain and
     * carry a 'type' key, or IllegalArgumentException is thrown.
     */
    public synchronized void addInterceptor(MBeanServerInterceptor interceptor) {
        if (!(interceptor instanceof VirtualMBeanManager)) {
            throw new IllegalArgumentException("Invalid interceptor [" +
                        interceptor.getClass().getName() + "]:" +
                        " not a " + VirtualMBeanManager.class.getName());
        }
        
        ObjectName pattern = 
            ((VirtualMBeanManager)interceptor).getObjectNamePattern();
        
        // verify if domain is valid
        String domain = pattern.getDomain();
        if (!domain.equals(onf.getDomain())) {
            throw new IllegalArgumentException("Incompatible domain");
        }
        
        // get type
        String type = onf.getTypeName(pattern);
        if (type == null) {
            throw new IllegalArgumentException("Invalid object name pattern [" +
                        pattern + "]: no 'type' key");
        }
        
        // A second manager for the same type is rejected rather than replacing the first one.
        if (interceptorCollectionMap.containsKey(type)) {
            throw new IllegalArgumentException(
                "There is already a virtual MBean manager registered for" +
                type);
        }
        
        Collection coll = new ArrayList(1);
        coll.add(interceptor);
        interceptorCollectionMap.put(type, coll);
        interceptorSet.add(interceptor);
    }

    /**
     * The map entry is looked up by the type in the manager's pattern, and the manager is also
     * taken out of the full set.
     */
    public synchronized void removeInterceptor(MBeanServerInterceptor interceptor) {
        if (!(interceptor instanceof VirtualMBeanManager)) {
            throw new IllegalArgumentException("Invalid interceptor [" +
                        interceptor.getClass().getName() + "]:" +
                        " not a " + VirtualMBeanManager.class.getName());
        }
        
        ObjectName pattern = 
            ((VirtualMBeanManager)interceptor).getObjectNamePattern();
        
        // verify domain
        if (!pattern.getDomain().equals(onf.getDomain())) {
            throw new IllegalArgumentException("Incompatible domain");
        }
        
        String type = onf.getTypeName(pattern);
        Collection retColl = (Collection)interceptorCollectionMap.remove(type);
        interceptorSet.remove(interceptor);
    }
}
