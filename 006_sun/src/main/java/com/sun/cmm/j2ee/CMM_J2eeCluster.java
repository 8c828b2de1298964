package com.sun.cmm.j2ee;

import com.sun.cmm.CMM_MonitoredObject;
import com.sun.cmm.cim.CIM_Cluster;

/**
 * The CMM J2eeCluster.
 */
public interface CMM_J2eeCluster extends CMM_MonitoredObject, CIM_Cluster {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_J2eeCluster";
}
