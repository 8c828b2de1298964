package com.sun.cmm.cim;

/**
 * A resource of a system.
 */
public interface CIM_SystemResource extends CIM_EnabledLogicalElement {
}
