package com.sun.cmm.cim;

/**
 * A logical element that can be enabled and disabled.
 */
public interface CIM_EnabledLogicalElement extends CIM_LogicalElement {
}
