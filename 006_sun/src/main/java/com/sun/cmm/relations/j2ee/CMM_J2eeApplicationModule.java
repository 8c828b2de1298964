package com.sun.cmm.relations.j2ee;

import com.sun.cmm.cim.relations.CIM_J2eeApplicationModule;

/**
 * The CMM relation J2ee Application Module.
 */
public interface CMM_J2eeApplicationModule extends CIM_J2eeApplicationModule {
}
