package com.sun.mfwk;

import java.util.Hashtable;

/* Management interface */
public interface MfStatesManagerMBean {
    /*
     * The total number of agent submitted notifications since instance creation 
     * or last reset operation.
     */
    public int getNumberNotification();
    
    /*
     * The name of an associated MBean
     */
    public String getName();    

    /* Reset */
    public void reset();

    /* List of monitoring states */
    public Hashtable listMonitoringStates();
    
    /*
     * The time in milliseconds since January 1, 1970 UTC indicating the latest reset 
     * operation invocation time. The initial value is set to the instance of 
     * creation time.
     */
    public long getLatestResetTime();
}
