package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_HostedAccessPoint;

/**
 * The CMM relation Hosted Access Point.
 */
public interface CMM_HostedAccessPoint extends CIM_HostedAccessPoint {
}
