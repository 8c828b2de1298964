package com.sun.directory.wps.ui.gui.util;

import com.sun.directory.wps.registry.util.BasicRegistryFacade;
import com.sun.directory.wps.registry.util.InstallationStep;

/**
 * Gives the installation steps of the registry facade to the to-do list.
 */
public class InstallStepsFacadeAdapter {

    private final BasicRegistryFacade m_facade;

    public InstallStepsFacadeAdapter(BasicRegistryFacade facade) {
        m_facade = facade;
    }

    public InstallationStep[] getInstallationSteps() {
        // Asks the facade on every call and caches nothing here, so each refresh sees the current
        // steps.
        return m_facade.getInstallationSteps();
    }
}
