package com.sun.cacao;

import com.sun.cacao.element.AdministrativeStateEnum;
import com.sun.cacao.element.OperationalStateEnum;

import java.util.Set;

/**
 * Management interface of the manager of one deployed module: unlocking it
 * creates and starts the module, locking it stops and removes the module.
 */
public interface ModuleManagerMBean {

    public DeploymentDescriptor getDeploymentDescriptor();

    public AdministrativeStateEnum getAdministrativeState();

    public OperationalStateEnum getOperationalState();

    public Set getAvailabilityStatus();

    /**
     * Locking removes the module instance; unlocking again builds a new one from the descriptor.
     */
    public void lock();

    public void unlock();
}
