package com.sun.cmm.cim.relations;

/**
 * The CIM relation J2ee Server Uses JVM: its type names the relation between the two ends.
 */
public interface CIM_J2eeServerUsesJVM {
}
