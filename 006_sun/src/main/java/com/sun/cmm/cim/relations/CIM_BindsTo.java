package com.sun.cmm.cim.relations;

/**
 * The CIM relation Binds To: its type names the relation between the two ends.
 */
public interface CIM_BindsTo {
}
