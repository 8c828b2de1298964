package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_OSProcess;

/**
 * The CMM relation OSProcess.
 */
public interface CMM_OSProcess extends CIM_OSProcess {
}
