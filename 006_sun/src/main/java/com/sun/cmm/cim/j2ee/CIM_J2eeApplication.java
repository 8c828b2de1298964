package com.sun.cmm.cim.j2ee;

import com.sun.cmm.cim.CIM_ApplicationSystem;

/**
 * The CIM J2eeApplication.
 */
public interface CIM_J2eeApplication extends CIM_ApplicationSystem {
}
