package com.sun.cmm.cim.relations;

/**
 * The CIM relation Related Statistical Data: its type names the relation between the two ends.
 */
public interface CIM_RelatedStatisticalData {
}
