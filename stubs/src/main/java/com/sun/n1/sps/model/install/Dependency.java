/* Stand-in for the N1 Service Provisioning System client: an installed component depending on another. */
package com.sun.n1.sps.model.install;

public class Dependency {
    private final InstalledComponentID dependant;
    private final InstalledComponentID dependee;

    public Dependency(InstalledComponentID dependant, InstalledComponentID dependee) {
        this.dependant = dependant;
        this.dependee = dependee;
    }

    public InstalledComponentID getDependantInstalledComponentID() {
        return dependant;
    }

    public InstalledComponentID getDependeeInstalledComponentID() {
        return dependee;
    }
}
