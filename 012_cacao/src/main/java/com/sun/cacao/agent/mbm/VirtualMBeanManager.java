package com.sun.cacao.agent.mbm;

import com.sun.jdmk.interceptor.MBeanServerInterceptor;

import javax.management.ObjectName;

/**
 * An interceptor answering for the MBeans of one type of a domain.
 */
public interface VirtualMBeanManager extends MBeanServerInterceptor {

    /**
     * @return domain:type=T,* for the type T answered for
     */
    public ObjectName getObjectNamePattern();
}
