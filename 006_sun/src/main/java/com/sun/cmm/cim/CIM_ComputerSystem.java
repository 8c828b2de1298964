package com.sun.cmm.cim;

/**
 * A system that computes.
 */
public interface CIM_ComputerSystem extends CIM_System {
}
