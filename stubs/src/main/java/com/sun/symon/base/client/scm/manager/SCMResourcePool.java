package com.sun.symon.base.client.scm.manager;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a host's resource pool: CPUs, scheduler, objectives, memory and what is still free. */
public class SCMResourcePool implements Serializable {
    private long resourcePoolID;
    private String resourcePoolName;
    private String resourcePoolDescription;
    private String schedulerClass;
    private long minCPU;
    private long maxCPU;
    private long maxCPUShares;
    private String objectives;
    private int memory;
    private boolean isDefault;
    private long hostID;
    private String hostName;
    private int currentMemory;
    private float availableCPU;
    private float availableMemory;
    private long currentCPU;

    public SCMResourcePool(long resourcePoolID, String resourcePoolName, String resourcePoolDescription, String schedulerClass, long minCPU, long maxCPU, long maxCPUShares, String objectives, int memory, boolean isDefault, long hostID, String hostName, int currentMemory, float availableCPU, float availableMemory) {
        this.resourcePoolID = resourcePoolID;
        this.resourcePoolName = resourcePoolName;
        this.resourcePoolDescription = resourcePoolDescription;
        this.schedulerClass = schedulerClass;
        this.minCPU = minCPU;
        this.maxCPU = maxCPU;
        this.maxCPUShares = maxCPUShares;
        this.objectives = objectives;
        this.memory = memory;
        this.isDefault = isDefault;
        this.hostID = hostID;
        this.hostName = hostName;
        this.currentMemory = currentMemory;
        this.availableCPU = availableCPU;
        this.availableMemory = availableMemory;
    }

    public long getResourcePoolID() { return resourcePoolID; }
    public void setResourcePoolID(long resourcePoolID) { this.resourcePoolID = resourcePoolID; }
    public String getResourcePoolName() { return resourcePoolName; }
    public void setResourcePoolName(String resourcePoolName) { this.resourcePoolName = resourcePoolName; }
    public String getResourcePoolDescription() { return resourcePoolDescription; }
    public void setResourcePoolDescription(String resourcePoolDescription) { this.resourcePoolDescription = resourcePoolDescription; }
    public String getSchedulerClass() { return schedulerClass; }
    public void setSchedulerClass(String schedulerClass) { this.schedulerClass = schedulerClass; }
    public long getMinCPU() { return minCPU; }
    public void setMinCPU(long minCPU) { this.minCPU = minCPU; }
    public long getMaxCPU() { return maxCPU; }
    public void setMaxCPU(long maxCPU) { this.maxCPU = maxCPU; }
    public long getMaxCPUShares() { return maxCPUShares; }
    public void setMaxCPUShares(long maxCPUShares) { this.maxCPUShares = maxCPUShares; }
    public String getObjectives() { return objectives; }
    public void setObjectives(String objectives) { this.objectives = objectives; }
    public int getMemory() { return memory; }
    public void setMemory(int memory) { this.memory = memory; }
    public long getHostID() { return hostID; }
    public void setHostID(long hostID) { this.hostID = hostID; }
    public String getHostName() { return hostName; }
    public void setHostName(String hostName) { this.hostName = hostName; }
    public int getCurrentMemory() { return currentMemory; }
    public void setCurrentMemory(int currentMemory) { this.currentMemory = currentMemory; }
    public float getAvailableCPU() { return availableCPU; }
    public void setAvailableCPU(float availableCPU) { this.availableCPU = availableCPU; }
    public float getAvailableMemory() { return availableMemory; }
    public void setAvailableMemory(float availableMemory) { this.availableMemory = availableMemory; }
    public long getCurrentCPU() { return currentCPU; }
    public void setCurrentCPU(long currentCPU) { this.currentCPU = currentCPU; }
    /** A pool of a fixed number of processors and its memory, as the pages make it. */
    public SCMResourcePool(long resourcePoolID, String resourcePoolName, String resourcePoolDescription, int processors, int memory, long hostID, boolean isDefault) {
        this(resourcePoolID, resourcePoolName, resourcePoolDescription, "", processors, processors, 0, "", memory, isDefault, hostID, null, 0, processors, memory);
    }
    /** A new pool of a processor set (min..max CPUs), its scheduler's shares, locality and utilization objectives and memory. */
    public SCMResourcePool(String name, String description, String schedulerClass, int minCPU, int maxCPU, long maxCPUShares, String locality, String goals, long memory, long hostID) {
        this(0, name, description, schedulerClass, minCPU, maxCPU, maxCPUShares,
            locality == null || locality.length() == 0 ? goals : goals == null ? locality : locality + ";" + goals, (int) memory, false, hostID, null, 0, minCPU, memory);
    }
    public int getProcessors() { return (int) minCPU; }
    public void setProcessors(int processors) { minCPU = maxCPU = processors; }
    /** The CPUs of this (default) pool beyond its minimum, which a new pool may take. */
    public int getAvailableCPUForNewPool() { return (int) (currentCPU - minCPU); }
    public boolean isDefault() { return isDefault; }
    public void setIsDefault(boolean isDefault) { this.isDefault = isDefault; }
    public String toString() { return resourcePoolName + "@" + hostName; }
    /** A pool as an agent reports it; it has no database id yet. */
    public static SCMResourcePool createResourcePoolWithAgentData(String name, String schedulerClass, long minCPU, long maxCPU,
            long maxCPUShares, String objectives, int memory, boolean isDefault, long hostID, String hostName) {
        return new SCMResourcePool(0, name, "", schedulerClass, minCPU, maxCPU, maxCPUShares, objectives, memory, isDefault,
            hostID, hostName, 0, minCPU, memory);
    }
    /** Copies what the agent knows into the database's pool; true when anything changed. */
    public static boolean copyAgentPool2DBPool(SCMResourcePool agent, SCMResourcePool db) {
        boolean changed = agent.minCPU != db.minCPU || agent.maxCPU != db.maxCPU || agent.maxCPUShares != db.maxCPUShares
            || !String.valueOf(agent.schedulerClass).equals(String.valueOf(db.schedulerClass))
            || !String.valueOf(agent.objectives).equals(String.valueOf(db.objectives)) || agent.isDefault != db.isDefault;
        db.minCPU = agent.minCPU; db.maxCPU = agent.maxCPU; db.maxCPUShares = agent.maxCPUShares;
        db.schedulerClass = agent.schedulerClass; db.objectives = agent.objectives; db.isDefault = agent.isDefault;
        return changed;
    }
}
