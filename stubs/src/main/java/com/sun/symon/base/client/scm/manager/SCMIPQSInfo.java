package com.sun.symon.base.client.scm.manager;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a zone's IP quality-of-service settings. */
public class SCMIPQSInfo implements Serializable {
    private float maxInputBandWidth;
    private float maxOutputBandWidth;
    private boolean IPQSEnabled;

    /** Limits of the zone's IP bandwidth; enabled when either is set (above 0). */
    public SCMIPQSInfo(float maxInputBandWidth, float maxOutputBandWidth) {
        this(maxInputBandWidth, maxOutputBandWidth, maxInputBandWidth > 0 || maxOutputBandWidth > 0);
    }

    public SCMIPQSInfo(float maxInputBandWidth, float maxOutputBandWidth, boolean IPQSEnabled) {
        this.maxInputBandWidth = maxInputBandWidth;
        this.maxOutputBandWidth = maxOutputBandWidth;
        this.IPQSEnabled = IPQSEnabled;
    }

    public float getMaxInputBandWidth() { return maxInputBandWidth; }
    public void setMaxInputBandWidth(float maxInputBandWidth) { this.maxInputBandWidth = maxInputBandWidth; }
    public float getMaxOutputBandWidth() { return maxOutputBandWidth; }
    public void setMaxOutputBandWidth(float maxOutputBandWidth) { this.maxOutputBandWidth = maxOutputBandWidth; }
    public boolean isIPQSEnabled() { return IPQSEnabled; }
}
