package com.sun.cmm.cim.relations;

/**
 * The CIM relation Log In Data File: its type names the relation between the two ends.
 */
public interface CIM_LogInDataFile {
}
