package com.sun.cmm.cim;

/**
 * The CIM DatabaseSystem.
 */
public interface CIM_DatabaseSystem extends CIM_ApplicationSystem {
}
