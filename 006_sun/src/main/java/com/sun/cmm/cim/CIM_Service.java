package com.sun.cmm.cim;

/**
 * A service of a system.
 */
public interface CIM_Service extends CIM_EnabledLogicalElement {
}
