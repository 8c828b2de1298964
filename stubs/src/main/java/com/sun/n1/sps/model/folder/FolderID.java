/* Stand-in for the N1 Service Provisioning System client: the FolderID, a name the server gave. */
package com.sun.n1.sps.model.folder;

public class FolderID {
    private final String id;

    public FolderID(String id) {
        this.id = id;
    }

    public boolean equals(Object o) {
        return o instanceof FolderID && id.equals(((FolderID) o).id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return id;
    }
}
