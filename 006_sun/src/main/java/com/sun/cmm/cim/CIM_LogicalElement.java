package com.sun.cmm.cim;

/**
 * A managed system element that is logical rather than physical.
 */
public interface CIM_LogicalElement extends CIM_ManagedSystemElement {
}
