/* Stand-in for the N1 Service Provisioning System client: an installed component with its component, host and variables. */
package com.sun.n1.sps.model.install;

import com.sun.n1.sps.model.component.GeneratedVariableSettings;
import com.sun.n1.sps.model.component.SummaryComponent;
import com.sun.n1.sps.model.host.HostID;

public class InstalledComponentBean {
    private final InstalledComponent installedComponent;
    private final SummaryComponent component;
    private final HostID hostID;
    private final GeneratedVariableSettings varset;
    private final HostID createdTarget;

    public InstalledComponentBean(InstalledComponent installedComponent, SummaryComponent component, HostID hostID,
                                  GeneratedVariableSettings varset, HostID createdTarget) {
        this.installedComponent = installedComponent;
        this.component = component;
        this.hostID = hostID;
        this.varset = varset;
        this.createdTarget = createdTarget;
    }

    public InstalledComponent getInstalledComponent() {
        return installedComponent;
    }

    public SummaryComponent getComponent() {
        return component;
    }

    public HostID getHostID() {
        return hostID;
    }

    public GeneratedVariableSettings getGeneratedVariableSettings() {
        return varset;
    }

    public HostID getCreatedTarget() {
        return createdTarget;
    }
}
