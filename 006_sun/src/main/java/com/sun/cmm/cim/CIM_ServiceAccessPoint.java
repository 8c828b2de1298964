package com.sun.cmm.cim;

/**
 * A point through which a service is reached.
 */
public interface CIM_ServiceAccessPoint extends CIM_EnabledLogicalElement {
}
