package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_RunningOS;

/**
 * The CMM relation Running OS.
 */
public interface CMM_RunningOS extends CIM_RunningOS {
}
