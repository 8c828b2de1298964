/* Stand-in for the N1 Service Provisioning System client: the InstalledComponentID, a name the server gave. */
package com.sun.n1.sps.model.install;

public class InstalledComponentID {
    private final String id;

    public InstalledComponentID(String id) {
        this.id = id;
    }

    public boolean equals(Object o) {
        return o instanceof InstalledComponentID && id.equals(((InstalledComponentID) o).id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return id;
    }
}
