package com.sun.cmm.cim;

/**
 * A product installed on a system.
 */
public interface CIM_InstalledProduct extends CIM_ManagedElement {
}
