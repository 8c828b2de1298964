/* Stand-in for the N1 Service Provisioning System client: the TaskID, a name the server gave. */
package com.sun.n1.sps.model.executor;

public class TaskID {
    private final String id;

    public TaskID(String id) {
        this.id = id;
    }

    public boolean equals(Object o) {
        return o instanceof TaskID && id.equals(((TaskID) o).id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return id;
    }
}
