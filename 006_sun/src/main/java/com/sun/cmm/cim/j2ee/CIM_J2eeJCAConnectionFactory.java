package com.sun.cmm.cim.j2ee;

import com.sun.cmm.cim.CIM_EnabledLogicalElement;

/**
 * The CIM J2eeJCAConnectionFactory.
 */
public interface CIM_J2eeJCAConnectionFactory extends CIM_EnabledLogicalElement {
}
