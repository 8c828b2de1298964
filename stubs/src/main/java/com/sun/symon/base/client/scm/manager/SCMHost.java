package com.sun.symon.base.client.scm.manager;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a host the container manager manages: agent port, OS version, platform, CPUs, memory, clock. */
public class SCMHost implements Serializable {
    private long hostID;
    private String hostName;
    private int port;
    private String version;
    private String platform;
    private int processors;
    private int memory;
    private int frequency;

    public SCMHost(long hostID, String hostName, int port, String version, String platform, int processors, int memory, int frequency) {
        this.hostID = hostID;
        this.hostName = hostName;
        this.port = port;
        this.version = version;
        this.platform = platform;
        this.processors = processors;
        this.memory = memory;
        this.frequency = frequency;
    }

    public long getHostID() { return hostID; }
    public void setHostID(long hostID) { this.hostID = hostID; }
    public String getHostName() { return hostName; }
    public void setHostName(String hostName) { this.hostName = hostName; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getPlatform() { return platform; }
    public void setPlatform(String platform) { this.platform = platform; }
    public int getProcessors() { return processors; }
    public void setProcessors(int processors) { this.processors = processors; }
    public int getMemory() { return memory; }
    public void setMemory(int memory) { this.memory = memory; }
    public int getFrequency() { return frequency; }
    public void setFrequency(int frequency) { this.frequency = frequency; }
    public String toString() { return hostName + ":" + port; }
}
