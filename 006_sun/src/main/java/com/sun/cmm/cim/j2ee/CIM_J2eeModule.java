package com.sun.cmm.cim.j2ee;

import com.sun.cmm.cim.CIM_EnabledLogicalElement;

/**
 * The CIM J2eeModule.
 */
public interface CIM_J2eeModule extends CIM_EnabledLogicalElement {
}
