package com.sun.symon.base.client.scm.manager;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a Solaris zone on a host, bound to a resource pool, with its state and caps. */
public class SCMZone implements Serializable {
    public static final String CONFIGURED = "configured";
    public static final String INCOMPLETE = "incomplete";
    public static final String INSTALLED = "installed";
    public static final String INSTALLING = "installing";
    public static final String READY = "ready";
    public static final String RUNNING = "running";
    public static final String DELETING = "deleting";
    public static final String UNINSTALL = "uninstall";
    public static final String BOOT = "boot";
    public static final String HALT = "halt";
    public static final String REBOOT = "reboot";
    private long ID;
    private String zoneName;
    private String zonePath;
    private boolean autoboot;
    private String networkInterface;
    private String zoneIP;
    private String zoneHostName;
    private long CPUShare;
    private long maxCPUShares;
    private long unusedCPUShares;
    private long memoryCAP;
    private SCMIPQSInfo IPQSInfo;
    private String state;
    private boolean global;
    private long poolID;
    private String resourcePoolName;
    private long hostID;
    private String hostName;
    private String additionalAttributes;

    public SCMZone(long ID, String zoneName, String zonePath, boolean autoboot, String networkInterface, String zoneIP, String zoneHostName, long CPUShare, long maxCPUShares, long unusedCPUShares, long memoryCAP, SCMIPQSInfo IPQSInfo, String state, boolean global, long poolID, String resourcePoolName, long hostID, String hostName, String additionalAttributes) {
        this.ID = ID;
        this.zoneName = zoneName;
        this.zonePath = zonePath;
        this.autoboot = autoboot;
        this.networkInterface = networkInterface;
        this.zoneIP = zoneIP;
        this.zoneHostName = zoneHostName;
        this.CPUShare = CPUShare;
        this.maxCPUShares = maxCPUShares;
        this.unusedCPUShares = unusedCPUShares;
        this.memoryCAP = memoryCAP;
        this.IPQSInfo = IPQSInfo;
        this.state = state;
        this.global = global;
        this.poolID = poolID;
        this.resourcePoolName = resourcePoolName;
        this.hostID = hostID;
        this.hostName = hostName;
        this.additionalAttributes = additionalAttributes;
    }

    public long getID() { return ID; }
    public void setID(long ID) { this.ID = ID; }
    public String getZoneName() { return zoneName; }
    public void setZoneName(String zoneName) { this.zoneName = zoneName; }
    public String getZonePath() { return zonePath; }
    public void setZonePath(String zonePath) { this.zonePath = zonePath; }
    public String getNetworkInterface() { return networkInterface; }
    public void setNetworkInterface(String networkInterface) { this.networkInterface = networkInterface; }
    public String getZoneIP() { return zoneIP; }
    public void setZoneIP(String zoneIP) { this.zoneIP = zoneIP; }
    public String getZoneHostName() { return zoneHostName; }
    public void setZoneHostName(String zoneHostName) { this.zoneHostName = zoneHostName; }
    public long getCPUShare() { return CPUShare; }
    public void setCPUShare(long CPUShare) { this.CPUShare = CPUShare; }
    public long getMaxCPUShares() { return maxCPUShares; }
    public void setMaxCPUShares(long maxCPUShares) { this.maxCPUShares = maxCPUShares; }
    public long getUnusedCPUShares() { return unusedCPUShares; }
    public void setUnusedCPUShares(long unusedCPUShares) { this.unusedCPUShares = unusedCPUShares; }
    public long getMemoryCAP() { return memoryCAP; }
    public void setMemoryCAP(long memoryCAP) { this.memoryCAP = memoryCAP; }
    /** A new zone to make on the pool, with the system identification it boots with. */
    public SCMZone(String zoneName, String zonePath, Boolean autoboot, String networkInterface, String zoneIP, String zoneHostName, long CPUShare, long maxCPUShares, long unusedCPUShares, SCMIPQSInfo IPQSInfo, long poolID, SCMSysIDInfo sysIDInfo, String additionalAttributes) {
        this(0, zoneName, zonePath, autoboot != null && autoboot.booleanValue(), networkInterface, zoneIP, zoneHostName, CPUShare, maxCPUShares,
            unusedCPUShares, 0, IPQSInfo, "configured", false, poolID, null, 0, null, additionalAttributes);
        this.sysIDInfo = sysIDInfo;
    }

    private SCMSysIDInfo sysIDInfo;

    public SCMSysIDInfo getSysIDInfo() { return sysIDInfo; }

    public SCMIPQSInfo getIPQSInfo() { return IPQSInfo; }
    public void setIPQSInfo(SCMIPQSInfo IPQSInfo) { this.IPQSInfo = IPQSInfo; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public long getPoolID() { return poolID; }
    public void setPoolID(long poolID) { this.poolID = poolID; }
    public String getResourcePoolName() { return resourcePoolName; }
    public void setResourcePoolName(String resourcePoolName) { this.resourcePoolName = resourcePoolName; }
    public long getHostID() { return hostID; }
    public void setHostID(long hostID) { this.hostID = hostID; }
    public String getHostName() { return hostName; }
    public void setHostName(String hostName) { this.hostName = hostName; }
    public String getAdditionalAttributes() { return additionalAttributes; }
    public void setAdditionalAttributes(String additionalAttributes) { this.additionalAttributes = additionalAttributes; }
    public boolean isAutoboot() { return autoboot; }
    public void setAutoboot(boolean autoboot) { this.autoboot = autoboot; }
    public boolean isGlobal() { return global; }
    public void setGlobal(boolean global) { this.global = global; }
    public String toString() { return zoneName + "(" + state + ")"; }
    /** A zone as an agent reports it; it has no database id yet. */
    public static SCMZone createZoneFromAgentData(String name, String path, String networkInterface, String ip, String zoneHostName,
            long cpuShares, long maxCPUShares, SCMIPQSInfo ipqs, String state, long poolID, String poolName, boolean autoboot,
            String additionalAttributes) {
        return new SCMZone(0, name, path, autoboot, networkInterface, ip, zoneHostName, cpuShares, maxCPUShares, 0, 0, ipqs, state,
            "global".equals(name), poolID, poolName, 0, null, additionalAttributes);
    }
    /** Copies what the agent knows into the database's zone; true when anything changed. */
    public static boolean copyAgentZone2DBZone(SCMZone agent, SCMZone db) {
        boolean changed = !String.valueOf(agent.zonePath).equals(String.valueOf(db.zonePath)) || agent.autoboot != db.autoboot
            || !String.valueOf(agent.state).equals(String.valueOf(db.state)) || agent.CPUShare != db.CPUShare
            || agent.memoryCAP != db.memoryCAP || agent.poolID != db.poolID || agent.global != db.global;
        db.zonePath = agent.zonePath; db.autoboot = agent.autoboot; db.state = agent.state; db.CPUShare = agent.CPUShare;
        db.memoryCAP = agent.memoryCAP; db.poolID = agent.poolID; db.resourcePoolName = agent.resourcePoolName; db.global = agent.global;
        return changed;
    }
}
