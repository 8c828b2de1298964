/* Stand-in for the N1 Service Provisioning System client: a component installed on a host. */
package com.sun.n1.sps.model.install;

public class InstalledComponent {
    private final InstalledComponentID id;

    public InstalledComponent(InstalledComponentID id) {
        this.id = id;
    }

    public InstalledComponentID getID() {
        return id;
    }
}
