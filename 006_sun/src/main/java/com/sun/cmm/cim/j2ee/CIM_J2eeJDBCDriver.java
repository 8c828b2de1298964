package com.sun.cmm.cim.j2ee;

import com.sun.cmm.cim.CIM_EnabledLogicalElement;

/**
 * The CIM J2eeJDBCDriver.
 */
public interface CIM_J2eeJDBCDriver extends CIM_EnabledLogicalElement {
}
