package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_HostedService;

/**
 * The CMM relation Hosted Service.
 */
public interface CMM_HostedService extends CIM_HostedService {
}
