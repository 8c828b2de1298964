package com.sun.cmm.cim;

/**
 * The CIM AdminDomain.
 */
public interface CIM_AdminDomain extends CIM_System {
}
