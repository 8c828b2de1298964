package com.sun.cmm;

import com.sun.cmm.cim.CIM_ClusteringSAP;

/**
 * The CMM ClusteringSAP.
 */
public interface CMM_ClusteringSAP extends CMM_MonitoredObject, CIM_ClusteringSAP {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_ClusteringSAP";
}
