package com.sun.cmm.cim.j2ee;

import com.sun.cmm.cim.CIM_EnabledLogicalElement;

/**
 * The CIM J2eeResource.
 */
public interface CIM_J2eeResource extends CIM_EnabledLogicalElement {
}
