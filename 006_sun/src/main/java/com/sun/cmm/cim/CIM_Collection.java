package com.sun.cmm.cim;

/**
 * The CIM Collection.
 */
public interface CIM_Collection extends CIM_ManagedElement {
}
