package com.sun.cacao.agent;

import com.sun.cacao.element.AdministrativeStateEnum;
import com.sun.cacao.element.OperationalStateEnum;

import java.util.Set;

import javax.management.ObjectName;

/**
 * Management interface of a provider of virtual MBeans: its states and the
 * object names it answers for.
 */
public interface VirtualMBeanSupportMBean {

    public AdministrativeStateEnum getAdministrativeState();

    public OperationalStateEnum getOperationalState();

    public Set getAvailabilityStatus();

    public void lock();

    public void unlock();

    /**
     * The same patterns the domain dispatcher matches object names against to route requests to
     * this provider.
     */
    public ObjectName[] getManagedObjectNamePatterns();
}
