package com.sun.cmm.cim.j2ee;

import com.sun.cmm.cim.CIM_EnabledLogicalElement;

/**
 * The CIM J2eeJCAManagedConnectionFactory.
 */
public interface CIM_J2eeJCAManagedConnectionFactory extends CIM_EnabledLogicalElement {
}
