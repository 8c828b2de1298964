package com.sun.cmm.cim;

/**
 * Settings that apply within the scope of an element.
 */
public interface CIM_ScopedSettingData extends CIM_SettingData {
}
