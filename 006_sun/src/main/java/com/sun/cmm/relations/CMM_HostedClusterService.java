package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_HostedClusterService;

/**
 * The CMM relation Hosted Cluster Service.
 */
public interface CMM_HostedClusterService extends CIM_HostedClusterService {
}
