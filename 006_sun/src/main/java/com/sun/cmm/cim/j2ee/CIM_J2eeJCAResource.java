package com.sun.cmm.cim.j2ee;

/**
 * The CIM J2eeJCAResource.
 */
public interface CIM_J2eeJCAResource extends CIM_J2eeResource {
}
