package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_ElementSettingData;

/**
 * The CMM relation Element Setting Data.
 */
public interface CMM_ElementSettingData extends CIM_ElementSettingData {
}
