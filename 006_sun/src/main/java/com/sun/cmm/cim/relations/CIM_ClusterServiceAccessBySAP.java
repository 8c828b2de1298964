package com.sun.cmm.cim.relations;

/**
 * The CIM relation Cluster Service Access By SAP: its type names the relation between the two ends.
 */
public interface CIM_ClusterServiceAccessBySAP {
}
