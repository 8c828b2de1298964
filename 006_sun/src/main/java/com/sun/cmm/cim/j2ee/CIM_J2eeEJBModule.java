package com.sun.cmm.cim.j2ee;

/**
 * The CIM J2eeEJBModule.
 */
public interface CIM_J2eeEJBModule extends CIM_J2eeModule {
}
