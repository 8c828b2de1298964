package com.sun.cmm.cim.relations;

/**
 * The CIM relation Hosted Service: its type names the relation between the two ends.
 */
public interface CIM_HostedService {
}
