package com.sun.cmm.cim.j2ee;

import com.sun.cmm.cim.CIM_EnabledLogicalElement;

/**
 * The CIM J2eeEJB.
 */
public interface CIM_J2eeEJB extends CIM_EnabledLogicalElement {
}
