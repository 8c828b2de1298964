package com.sun.cmm.cim;

/**
 * A system made of the parts of an application.
 */
public interface CIM_ApplicationSystem extends CIM_System {
}
