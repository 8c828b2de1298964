package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_ParticipatingCS;

/**
 * The CMM relation Participating CS.
 */
public interface CMM_ParticipatingCS extends CIM_ParticipatingCS {
}
