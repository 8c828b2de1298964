package com.sun.symon.base.client.report;

import java.util.Vector;
import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): the properties one report request samples. */
public class SMReportPropertyGroup implements Serializable {
    private Vector properties;

    public SMReportPropertyGroup(Vector properties) {
        this.properties = properties;
    }

    public Vector getProperties() { return properties; }
    public void setProperties(Vector properties) { this.properties = properties; }
}
