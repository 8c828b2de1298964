package com.sun.cacao;

import com.sun.cacao.element.AdministrativeStateEnum;
import com.sun.cacao.element.OperationalStateEnum;

import java.util.Set;

/**
 * Management interface of a module: its states, and lock/unlock to stop and
 * start it.
 */
public interface ModuleMBean {

    public String getName();

    public AdministrativeStateEnum getAdministrativeState();

    public OperationalStateEnum getOperationalState();

    public Set getAvailabilityStatus();

    /**
     * Locking stops the module and unlocking starts it, as described for Module.
     */
    public void lock();

    public void unlock();
}
