package com.sun.cmm.cim.j2ee;

/**
 * The CIM J2eeResourceAdapterModule.
 */
public interface CIM_J2eeResourceAdapterModule extends CIM_J2eeModule {
}
