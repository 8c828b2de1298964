// Stand-in for the device-testing host's (SunVTS, com.sun.deg) host configuration: name, system and the
// devices found under each test.
package com.sun.deg.sunvts.data;

public class HostConfig {

    private String hostName;
    private String description = "";

    public HostConfig() {
    }

    public HostConfig(String hostName, String description) {
        this.hostName = hostName;
        this.description = description;
    }

    public String getHostName() { return hostName; }

    public String toString() {
        return "Host: " + hostName + "\n" + description;
    }
}
