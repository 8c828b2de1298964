package com.sun.symon.base.client.scm.manager;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a container: a container master placed on a host's resource pool (and zone) with its caps. */
public class SCMContainer implements Serializable {
    private long containerID;
    private SCMContainerMaster master;
    private long resourceID;
    private long CPUShares;
    private int memory;
    private long maxSHMemory;
    private boolean isDefault;
    private boolean status;
    private long zoneID;
    private String zoneName;
    private long hostID;
    private String hostName;
    private int port;
    private String resourceName;
    private String projectName;
    private long projectID;
    private String CPUUsage;
    private String memRSS;
    private String memVirtual;

    public SCMContainer(long containerID, SCMContainerMaster master, long resourceID, long CPUShares, int memory, long maxSHMemory, boolean isDefault) {
        this.containerID = containerID;
        this.master = master;
        this.resourceID = resourceID;
        this.CPUShares = CPUShares;
        this.memory = memory;
        this.maxSHMemory = maxSHMemory;
        this.isDefault = isDefault;
    }

    /** A container with its CPU reservation (in CPUs, kept as its shares) and memory cap. */
    public SCMContainer(long containerID, SCMContainerMaster master, long resourceID, float cpu, int memory) {
        this(containerID, master, resourceID, Math.round(cpu), memory, 0, false);
    }
    public float getCPU() { return CPUShares; }
    public void setCPU(float cpu) { CPUShares = Math.round(cpu); }
    public String getDescription() { return master == null ? null : master.getDescription(); }
    public boolean getContainerStatus() { return status; }
    public long getContainerID() { return containerID; }
    public void setContainerID(long containerID) { this.containerID = containerID; }
    public SCMContainerMaster getMaster() { return master; }
    public void setMaster(SCMContainerMaster master) { this.master = master; }
    public long getResourceID() { return resourceID; }
    public void setResourceID(long resourceID) { this.resourceID = resourceID; }
    public long getCPUShares() { return CPUShares; }
    public void setCPUShares(long CPUShares) { this.CPUShares = CPUShares; }
    public int getMemory() { return memory; }
    public void setMemory(int memory) { this.memory = memory; }
    public long getMaxSHMemory() { return maxSHMemory; }
    public void setMaxSHMemory(long maxSHMemory) { this.maxSHMemory = maxSHMemory; }
    public boolean getStatus() { return status; }
    public void setStatus(boolean status) { this.status = status; }
    public long getZoneID() { return zoneID; }
    public void setZoneID(long zoneID) { this.zoneID = zoneID; }
    public String getZoneName() { return zoneName; }
    public void setZoneName(String zoneName) { this.zoneName = zoneName; }
    public long getHostID() { return hostID; }
    public void setHostID(long hostID) { this.hostID = hostID; }
    public String getHostName() { return hostName; }
    public void setHostName(String hostName) { this.hostName = hostName; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public String getResourceName() { return resourceName; }
    public void setResourceName(String resourceName) { this.resourceName = resourceName; }
    public String getProjectName() { return projectName; }
    public void setProjectName(String projectName) { this.projectName = projectName; }
    public long getProjectID() { return projectID; }
    public void setProjectID(long projectID) { this.projectID = projectID; }
    public String getCPUUsage() { return CPUUsage; }
    public void setCPUUsage(String CPUUsage) { this.CPUUsage = CPUUsage; }
    public String getMemRSS() { return memRSS; }
    public void setMemRSS(String memRSS) { this.memRSS = memRSS; }
    public String getMemVirtual() { return memVirtual; }
    public void setMemVirtual(String memVirtual) { this.memVirtual = memVirtual; }
    public boolean isDefault() { return isDefault; }
    public void setIsDefault(boolean isDefault) { this.isDefault = isDefault; }
    public String getMasterName() { return master == null ? null : master.getMasterName(); }
    public String getContainerMasterName() { return getMasterName(); }
    public String getName() { return getMasterName(); }
    public String getContainerName() { return getMasterName(); }
    public String getContainerHostName() { return hostName; }
    public int getContainerPort() { return port; }
    public String toString() { return getMasterName() + "@" + hostName + ":" + zoneName; }
}
