package com.sun.symon.base.client.topology;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): an entity (a host's agent) placed in a domain of the topology. */
public class SMTopologyEntityInfo implements Serializable {
    private String entity;
    private String hostName;
    private String parentUrl;
    private String targetUrl;

    public SMTopologyEntityInfo(String entity, String hostName, String parentUrl, String targetUrl) {
        this.entity = entity;
        this.hostName = hostName;
        this.parentUrl = parentUrl;
        this.targetUrl = targetUrl;
    }

    public String getEntity() { return entity; }
    public void setEntity(String entity) { this.entity = entity; }
    public String getHostName() { return hostName; }
    public void setHostName(String hostName) { this.hostName = hostName; }
    public String getParentUrl() { return parentUrl; }
    public void setParentUrl(String parentUrl) { this.parentUrl = parentUrl; }
    public String getTargetUrl() { return targetUrl; }
    public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }
}
