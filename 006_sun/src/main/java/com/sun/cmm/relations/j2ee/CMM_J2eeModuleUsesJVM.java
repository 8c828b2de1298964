package com.sun.cmm.relations.j2ee;

import com.sun.cmm.cim.relations.CIM_J2eeModuleUsesJVM;

/**
 * The CMM relation J2ee Module Uses JVM.
 */
public interface CMM_J2eeModuleUsesJVM extends CIM_J2eeModuleUsesJVM {
}
