package com.sun.cmm.cim;

/**
 * The CIM Thread.
 */
public interface CIM_Thread extends CIM_EnabledLogicalElement {
}
