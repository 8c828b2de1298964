package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_ScopedSetting;

/**
 * The CMM relation Scoped Setting.
 */
public interface CMM_ScopedSetting extends CIM_ScopedSetting {
}
