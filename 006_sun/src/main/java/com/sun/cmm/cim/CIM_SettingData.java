package com.sun.cmm.cim;

/**
 * Settings of a managed element.
 */
public interface CIM_SettingData extends CIM_ManagedElement {
}
