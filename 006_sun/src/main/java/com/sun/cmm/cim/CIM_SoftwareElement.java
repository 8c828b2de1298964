package com.sun.cmm.cim;

/**
 * The CIM SoftwareElement.
 */
public interface CIM_SoftwareElement extends CIM_LogicalElement {
}
