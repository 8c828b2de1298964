/*
 * Value holder that pairs a container id and a project id with a resource pool name and the host
 * and port they belong to; the constructor sets every field and the getters only read them.
 */
package com.sun.web.admin.scm.common;

public class SCMContainerInfo {

    String host;
    int port;
    String resourcePool;
    long containerId;
    long projectId;

    /**
     * The argument order (containerId, projectId, pool, host, port) differs from the field order,
     * so positional callers must follow this signature.
     */
    public SCMContainerInfo(long containerId,
                            long projectId,
                            String pool,
                            String host,
                            int port) {

        this.host = host;
        this.port = port;
        this.resourcePool = pool;
        this.containerId = containerId;
        this.projectId = projectId;
    }

    public int getPort() {
        return port;
    }

    public String getHost() {
        return host;
    }

    public long getContainerId() {
        return containerId;
    }

    public String getResourcePool() {
        return resourcePool;
    }

    public long getProjectId() {
        return projectId;
    }

    public String toString() {
        return "container id: " +containerId +
            "project id: " + projectId +
            " host: " + host +
            " port: " + port +
            " pool: " + resourcePool;

    }

}
