package com.sun.cmm.cim.j2ee;

/**
 * The CIM J2eeJDBCResource.
 */
public interface CIM_J2eeJDBCResource extends CIM_J2eeResource {
}
