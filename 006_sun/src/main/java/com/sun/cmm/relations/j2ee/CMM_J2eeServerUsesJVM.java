package com.sun.cmm.relations.j2ee;

import com.sun.cmm.cim.relations.CIM_J2eeServerUsesJVM;

/**
 * The CMM relation J2ee Server Uses JVM.
 */
public interface CMM_J2eeServerUsesJVM extends CIM_J2eeServerUsesJVM {
}
