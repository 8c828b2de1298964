package com.sun.cmm.cim;

/**
 * The CIM VirtualComputerSystem.
 */
public interface CIM_VirtualComputerSystem extends CIM_ComputerSystem {
}
