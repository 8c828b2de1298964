package com.sun.cmm.cim.relations;

/**
 * The CIM relation Ordered Member Of Collection: its type names the relation between the two ends.
 */
public interface CIM_OrderedMemberOfCollection {
}
