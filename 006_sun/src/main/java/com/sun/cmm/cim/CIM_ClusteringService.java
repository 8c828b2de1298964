package com.sun.cmm.cim;

/**
 * The service that runs a cluster.
 */
public interface CIM_ClusteringService extends CIM_Service {
}
