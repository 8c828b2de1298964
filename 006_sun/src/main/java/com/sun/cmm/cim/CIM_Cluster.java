package com.sun.cmm.cim;

/**
 * A cluster of computer systems.
 */
public interface CIM_Cluster extends CIM_ComputerSystem {
}
