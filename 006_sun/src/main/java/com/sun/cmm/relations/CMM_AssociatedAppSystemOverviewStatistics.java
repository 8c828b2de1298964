package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_AssociatedAppSystemOverviewStatistics;

/**
 * The CMM relation Associated App System Overview Statistics.
 */
public interface CMM_AssociatedAppSystemOverviewStatistics extends CIM_AssociatedAppSystemOverviewStatistics {
}
