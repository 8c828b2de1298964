package com.sun.cmm.cim.relations;

/**
 * The CIM relation Record Applies To Element: its type names the relation between the two ends.
 */
public interface CIM_RecordAppliesToElement {
}
