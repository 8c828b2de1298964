package com.sun.cmm.cim.j2ee;

import com.sun.cmm.cim.CIM_ApplicationSystem;

/**
 * The CIM J2eeServer.
 */
public interface CIM_J2eeServer extends CIM_ApplicationSystem {
}
