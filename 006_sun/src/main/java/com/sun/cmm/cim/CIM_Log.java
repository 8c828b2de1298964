package com.sun.cmm.cim;

/**
 * A log of records.
 */
public interface CIM_Log extends CIM_EnabledLogicalElement {
}
