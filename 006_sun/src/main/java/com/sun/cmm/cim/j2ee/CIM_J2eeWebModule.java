package com.sun.cmm.cim.j2ee;

/**
 * The CIM J2eeWebModule.
 */
public interface CIM_J2eeWebModule extends CIM_J2eeModule {
}
