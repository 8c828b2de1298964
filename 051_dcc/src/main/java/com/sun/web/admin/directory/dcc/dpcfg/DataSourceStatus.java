/*
 * Represents how reachable a back end is, as one of three fixed instances, each carrying a message
 * key and a numeric severity. The severity selects the status icon, and priorityStatus reduces a
 * set of statuses to the single most serious one.
 */
package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.web.ui.common.CCI18N;

import java.util.Set;

/**
 * Indicated whether the underlying back-end is accessible.
 */
public class DataSourceStatus {
    
    public static final DataSourceStatus AVAILABLE
        = new DataSourceStatus("datasourcestatus.available", 
                5);
    public static final DataSourceStatus UNAVAILABLE
        = new DataSourceStatus("datasourcestatus.unavailable", 
                3);
    public static final DataSourceStatus ERROR_SEARCHING
        = new DataSourceStatus("datasourcestatus.error", 
                4);
    
    /**
     * The search order for priorityStatus: the first entry present wins, so UNAVAILABLE outranks
     * ERROR_SEARCHING, which outranks AVAILABLE.
     */
    private static final DataSourceStatus[]prioritizedStatus = {
        UNAVAILABLE,
        ERROR_SEARCHING,
        AVAILABLE
    };
    
    private String key;
    private int severity; //Some status' appear different as the "same" alarm severity
    
    private DataSourceStatus(String key, int severity) {
        this.key = key;
        this.severity = severity;
    }

    ////////////////////////////////////////
    // Methods
    ////////////////////////////////////////
    
    public String toString(CCI18N i18n) {
        String statusString = null;
        if (i18n != null) {
            statusString = i18n.getMessage(key);
        }
        return statusString;
    }
    
    public int getSeverity() {
        return severity;
    }
   
    public String getImagePath() {
        String sImage = null;
        int alarmSeverity = this.getSeverity();
        // Severity 3 gives the failed icon and 4 the degraded one; AVAILABLE's 5 falls through and
        // yields null, meaning no icon.
        if (alarmSeverity == 3) {
            sImage = "../images/failed_small.gif";
        } else if (alarmSeverity == 4) {
            sImage = "../images/degraded_small.gif";
        }
        
        return sImage;
    }

    /**
     * Example: {AVAILABLE, ERROR_SEARCHING} returns ERROR_SEARCHING. A null set, or one holding
     * none of the three instances, returns null.
     */
    public static DataSourceStatus priorityStatus(Set dataSourceStatuses)
    {
        DataSourceStatus status = null;
        if (dataSourceStatuses != null) {
            for (int i = 0; i < prioritizedStatus.length; i++) {
                DataSourceStatus s = prioritizedStatus[i];
                if (dataSourceStatuses.contains(s)) {
                    status = s;
                    break;
                }
            }
        }
        
        return status;
    }
}
