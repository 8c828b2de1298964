package com.sun.cmm.cim.relations;

/**
 * The CIM relation Associated App System Overview Statistics: its type names the relation between the two ends.
 */
public interface CIM_AssociatedAppSystemOverviewStatistics {
}
