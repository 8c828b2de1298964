package com.sun.cmm;

import com.sun.cmm.cim.CIM_Cluster;

/**
 * The CMM cluster.
 */
public interface CMM_Cluster extends CMM_MonitoredObject, CIM_Cluster {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_Cluster";
}
