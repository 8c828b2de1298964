package com.sun.cmm.cim.j2ee;

import com.sun.cmm.cim.CIM_EnabledLogicalElement;

/**
 * The CIM J2eeJVM.
 */
public interface CIM_J2eeJVM extends CIM_EnabledLogicalElement {
}
