package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_InstalledOS;

/**
 * The CMM relation Installed OS.
 */
public interface CMM_InstalledOS extends CIM_InstalledOS {
}
