package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_HostedClusterSAP;

/**
 * The CMM relation Hosted Cluster SAP.
 */
public interface CMM_HostedClusterSAP extends CIM_HostedClusterSAP {
}
