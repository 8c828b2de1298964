package com.sun.cmm;

import com.sun.cmm.cim.CIM_ClusteringService;

/**
 * The CMM ClusteringService.
 */
public interface CMM_ClusteringService extends CMM_MonitoredObject, CIM_ClusteringService {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_ClusteringService";
}
