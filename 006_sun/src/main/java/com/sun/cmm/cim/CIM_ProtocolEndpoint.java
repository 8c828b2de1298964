package com.sun.cmm.cim;

/**
 * The CIM ProtocolEndpoint.
 */
public interface CIM_ProtocolEndpoint extends CIM_ServiceAccessPoint {
}
