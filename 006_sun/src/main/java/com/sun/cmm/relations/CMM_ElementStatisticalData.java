package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_ElementStatisticalData;

/**
 * The CMM relation Element Statistical Data.
 */
public interface CMM_ElementStatisticalData extends CIM_ElementStatisticalData {
}
