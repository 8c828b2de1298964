package com.sun.cmm.cim;

/**
 * A computer system that stands alone.
 */
public interface CIM_UnitaryComputerSystem extends CIM_ComputerSystem {
}
