package com.sun.cmm.cim.relations;

/**
 * The CIM relation J2ee Connection Factory Available To JCAResource: its type names the relation between the two ends.
 */
public interface CIM_J2eeConnectionFactoryAvailableToJCAResource {
}
