package com.sun.cmm.cim;

/**
 * The access point of a clustering service.
 */
public interface CIM_ClusteringSAP extends CIM_ServiceAccessPoint {
}
