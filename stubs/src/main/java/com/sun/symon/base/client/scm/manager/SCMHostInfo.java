package com.sun.symon.base.client.scm.manager;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): the choices a host offers for a new zone. */
public class SCMHostInfo implements Serializable {
    private String[] networkInterfaces;
    private String[] terminalTypes;
    private String[] timezones;
    private String[] locales;

    public SCMHostInfo(String[] networkInterfaces, String[] terminalTypes, String[] timezones, String[] locales) {
        this.networkInterfaces = networkInterfaces;
        this.terminalTypes = terminalTypes;
        this.timezones = timezones;
        this.locales = locales;
    }

    public String[] getNetworkInterfaces() { return networkInterfaces; }
    public void setNetworkInterfaces(String[] networkInterfaces) { this.networkInterfaces = networkInterfaces; }
    public String[] getTerminalTypes() { return terminalTypes; }
    public void setTerminalTypes(String[] terminalTypes) { this.terminalTypes = terminalTypes; }
    public String[] getTimezones() { return timezones; }
    public String[] getTimeZones() { return timezones; }
    public String[] getNetworkIDs() { return networkInterfaces; }
    public void setTimezones(String[] timezones) { this.timezones = timezones; }
    public String[] getLocales() { return locales; }
    public void setLocales(String[] locales) { this.locales = locales; }
}
