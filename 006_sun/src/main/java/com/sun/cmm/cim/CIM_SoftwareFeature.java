package com.sun.cmm.cim;

/**
 * The CIM SoftwareFeature.
 */
public interface CIM_SoftwareFeature extends CIM_LogicalElement {
}
