package com.sun.cmm.cim.relations;

/**
 * The CIM relation Active Connection: its type names the relation between the two ends.
 */
public interface CIM_ActiveConnection {
}
