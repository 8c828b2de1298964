package com.sun.cmm.relations.j2ee;

import com.sun.cmm.cim.relations.CIM_J2eeJCAConnectionPools;

/**
 * The CMM relation J2ee JCAConnection Pools.
 */
public interface CMM_J2eeJCAConnectionPools extends CIM_J2eeJCAConnectionPools {
}
