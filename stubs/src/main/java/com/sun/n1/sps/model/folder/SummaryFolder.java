/* Stand-in for the N1 Service Provisioning System client: a folder of the server's component tree. */
package com.sun.n1.sps.model.folder;

public class SummaryFolder {
    private final String path;

    public SummaryFolder(String path) {
        this.path = path;
    }

    public String getFullPathString() {
        return path;
    }
}
