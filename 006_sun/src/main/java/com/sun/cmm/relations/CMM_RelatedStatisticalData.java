package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_RelatedStatisticalData;

/**
 * The CMM relation Related Statistical Data.
 */
public interface CMM_RelatedStatisticalData extends CIM_RelatedStatisticalData {
}
