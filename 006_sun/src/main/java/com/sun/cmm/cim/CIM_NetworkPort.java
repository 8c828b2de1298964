package com.sun.cmm.cim;

/**
 * A port connected to a network.
 */
public interface CIM_NetworkPort extends CIM_LogicalPort {
}
