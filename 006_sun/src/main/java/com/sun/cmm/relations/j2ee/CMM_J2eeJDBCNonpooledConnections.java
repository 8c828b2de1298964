package com.sun.cmm.relations.j2ee;

import com.sun.cmm.cim.relations.CIM_J2eeJDBCNonpooledConnections;

/**
 * The CMM relation J2ee JDBCNonpooled Connections.
 */
public interface CMM_J2eeJDBCNonpooledConnections extends CIM_J2eeJDBCNonpooledConnections {
}
