// Stand-in for the device-testing host's (SunVTS, com.sun.deg) device row: name, selected, linked.
package com.sun.deg.sunvts.data;

public class Device {

    private String deviceName;
    private boolean deviceState;
    private boolean deviceHyplink;

    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String name) { deviceName = name; }
    public boolean isDeviceState() { return deviceState; }
    public void setDeviceState(boolean state) { deviceState = state; }
    public boolean isDeviceHyplink() { return deviceHyplink; }
    public void setDeviceHyplink(boolean link) { deviceHyplink = link; }
}
