package com.sun.cmm.cim;

/**
 * A process running on an operating system.
 */
public interface CIM_Process extends CIM_EnabledLogicalElement {
}
