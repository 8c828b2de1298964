package com.sun.cmm.relations.j2ee;

import com.sun.cmm.cim.relations.CIM_J2eeJCANonpooledConnections;

/**
 * The CMM relation J2ee JCANonpooled Connections.
 */
public interface CMM_J2eeJCANonpooledConnections extends CIM_J2eeJCANonpooledConnections {
}
