package com.sun.cmm.cim.j2ee;

import com.sun.cmm.cim.CIM_EnabledLogicalElement;

/**
 * The CIM J2eeResourceAdapter.
 */
public interface CIM_J2eeResourceAdapter extends CIM_EnabledLogicalElement {
}
