package com.sun.cmm.cim;

/**
 * What a managed element can do.
 */
public interface CIM_Capabilities extends CIM_ManagedElement {
}
