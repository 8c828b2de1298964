package com.sun.cmm.cim.relations;

/**
 * The CIM relation Log In Storage: its type names the relation between the two ends.
 */
public interface CIM_LogInStorage {
}
