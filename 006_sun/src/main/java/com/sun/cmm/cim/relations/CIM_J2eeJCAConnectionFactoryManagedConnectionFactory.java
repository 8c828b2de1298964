package com.sun.cmm.cim.relations;

/**
 * The CIM relation J2ee JCAConnection Factory Managed Connection Factory: its type names the relation between the two ends.
 */
public interface CIM_J2eeJCAConnectionFactoryManagedConnectionFactory {
}
