/* Stand-in for the N1 Service Provisioning System client: the SessionID, a name the server gave. */
package com.sun.n1.sps.model.user;

public class SessionID {
    private final String id;

    public SessionID(String id) {
        this.id = id;
    }

    public boolean equals(Object o) {
        return o instanceof SessionID && id.equals(((SessionID) o).id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return id;
    }
}
