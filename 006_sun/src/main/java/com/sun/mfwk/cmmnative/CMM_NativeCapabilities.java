package com.sun.mfwk.cmmnative;

import java.io.Serializable;

/**
 * The capabilities of a native CMM object (computer system, operating system, processor...): its
 * caption, description and element name, and what it provides. A native object offers its
 * statistics and states; it sends no events, keeps no logs and has no settings.
 */
public class CMM_NativeCapabilities implements Serializable {

    private final String caption;
    private final String description;
    private final String elementName;

    /**
     * The strings are kept as given, null included. Nothing else can be set, since every
     * is...Enabled answer below is a constant.
     */
    public CMM_NativeCapabilities(String caption, String description, String elementName) {
        this.caption = caption;
        this.description = description;
        this.elementName = elementName;
    }

    public String getCaption() { return caption; }
    public String getDescription() { return description; }
    public String getElementName() { return elementName; }

    /**
     * These answers are the same for every native object and do not depend on the strings. A
     * subclass has to override them to report another set.
     */
    public boolean isEventsEnabled() { return false; }
    public boolean isLogsEnabled() { return false; }
    public boolean isMonitoringEnabled() { return true; }
    public boolean isServiceTimeEnabled() { return false; }
    public boolean isSettingsEnabled() { return false; }
    public boolean isStatesEnabled() { return true; }
    public boolean isStatisticsEnabled() { return true; }

    /** Nothing to read again: the capabilities are fixed. */
    public void refresh() {
    }
}
