/* Stand-in for the N1 Service Provisioning System client: the HostID, a name the server gave. */
package com.sun.n1.sps.model.host;

public class HostID {
    private final String id;

    public HostID(String id) {
        this.id = id;
    }

    public boolean equals(Object o) {
        return o instanceof HostID && id.equals(((HostID) o).id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return id;
    }
}
