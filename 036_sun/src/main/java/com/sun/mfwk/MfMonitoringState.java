package com.sun.mfwk;

/**
 * Monitoring states of a device and their display names.
 */
public class MfMonitoringState {

    /**
     * Attribute names that clients look up by string, so changing them breaks those lookups.
     */
    public static final String MONITORING_STATE_ATTRIBUTE = "MonitoringState";
    public static final String CHAIN_STATE_ATTRIBUTE = "ManagementChainStates";
    public static final String CHAIN_ACTIVATED_ATTRIBUTE = "ManagementChainActivated";
    // Various states of the device, expressing its monitoring status.
    public static final Integer STATE_CREATED = new Integer(0);
    public static final String STR_STATE_CREATED = "Created";
    public static final Integer STATE_INITIALIZED = new Integer(1);
    public static final String STR_STATE_INITIALIZED = "Initialized";
    public static final Integer STATE_BYE = new Integer(2);
    public static final String STR_STATE_BYE = "BYE";
    public static final Integer STATE_LOST_COMMUNICATION = new Integer(3);
    public static final String STR_STATE_LOST_COMMUNICATION = "Lost Communication";
    public static final Integer STATE_NO_CONTACT = new Integer(4);
    public static final String STR_STATE_NO_CONTACT = "No Contact";
    public static final Integer STATE_STOPPED = new Integer(5);
    public static final String STR_STATE_STOPPED = "Stopped";

    /**
     * Returns the display name of a monitoring state.
     *
     * @param i the state
     * @return the display name, or null if the state is unknown
     */
    public static String toString(Integer i){
        // Compared with equals, so any Integer of the same value matches, not only these
        // instances. A null argument throws NullPointerException.
        if (i.equals(STATE_CREATED)) return STR_STATE_CREATED;
        if (i.equals(STATE_BYE)) return STR_STATE_BYE;
        if (i.equals(STATE_INITIALIZED)) return STR_STATE_INITIALIZED;
        if (i.equals(STATE_LOST_COMMUNICATION)) return STR_STATE_LOST_COMMUNICATION;
        if (i.equals(STATE_NO_CONTACT)) return STR_STATE_NO_CONTACT;
        if (i.equals(STATE_STOPPED)) return STR_STATE_STOPPED;
        // Codes outside 0 to 5 have no display name.
        return null;
    }

}
