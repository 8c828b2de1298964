package com.sun.cmm.relations.j2ee;

import com.sun.cmm.cim.relations.CIM_J2eeJDBCConnectionPools;

/**
 * The CMM relation J2ee JDBCConnection Pools.
 */
public interface CMM_J2eeJDBCConnectionPools extends CIM_J2eeJDBCConnectionPools {
}
