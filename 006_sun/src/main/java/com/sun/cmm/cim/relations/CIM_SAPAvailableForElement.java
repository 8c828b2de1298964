package com.sun.cmm.cim.relations;

/**
 * The CIM relation SAPAvailable For Element: its type names the relation between the two ends.
 */
public interface CIM_SAPAvailableForElement {
}
