package com.sun.cmm.cim.relations;

/**
 * The CIM relation Element Setting Data: its type names the relation between the two ends.
 */
public interface CIM_ElementSettingData {
}
