package com.sun.cmm.relations.j2ee;

import com.sun.cmm.cim.relations.CIM_J2eeJMSStatConnections;

/**
 * The CMM relation J2ee JMSStat Connections.
 */
public interface CMM_J2eeJMSStatConnections extends CIM_J2eeJMSStatConnections {
}
