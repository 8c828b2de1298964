package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigEntry;

/** 
 * StatCollector.java
 * This interface provides method definitions for statistics related methods
 * It provides a method which returns the statistics in the form of a 
 * ConfigEntry. Different implementations of StatCollector can be used to
 * gather statistics characteristic to the associated object. For ex.
 * a StatCollector associated with a thread can return thread related
 * statistics.
 */
public interface StatCollector {
    
    /**
     * Creates the DN of the statCollector object and performs any other
     * initialization (like setting defaults) needed
     */
    public void initializeStats(String statBaseDN);

    /**
     * Get the DN for this StatCollector
     */
    public String getStatCollectorDN();
    
    /**
     * Retrives the statistics in the form of a ConfigEntry. The DN of the 
     * ConfigEntry should be the DN of the statCollector returned by
     * getStatCollectorDN() method
     */
    public ConfigEntry getStatEntry();

    /**
     * Retrieve the DN of the config entry for which this StatCollector 
     * collects statistics
     */
    public String getConfigEntryDN();

    /**
     * The operational status a collector reports for its component. Only OK leaves the
     * instance's global indicator green; ERROR turns it red, any other status yellow.
     */
    public enum OperationalStatus
    {
        OK, STRESSED, DEGRADED, STOPPED, NO_CONTACT, LOST_COMMUNICATION, ERROR;

        // The last description set for the status; shared by every collector reporting it.
        private String description;

        public String getDescription() { return description; }

        public void setDescription(String description) { this.description = description; }
    }
}
