package com.sun.cmm.cim;

/**
 * The CIM CommonDatabase.
 */
public interface CIM_CommonDatabase extends CIM_EnabledLogicalElement {
}
