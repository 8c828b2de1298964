package com.sun.cacao.agent;

import java.util.Collection;

import javax.management.ObjectName;

/**
 * Handles the requests made on the MBeans of one JMX domain through the
 * DispatchInterceptor.
 */
public interface DomainDispatcherInterceptorSet {

    /**
     * @return the domain handled
     */
    public String getDomain();

    /**
     * @param name an object name or pattern of the domain, or null
     * @return the MBeanServerInterceptors the request is to go to
     */
    public Collection getInterceptors(ObjectName name);
}
