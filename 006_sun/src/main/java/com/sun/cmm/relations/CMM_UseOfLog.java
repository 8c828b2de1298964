package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_UseOfLog;

/**
 * The CMM relation Use Of Log.
 */
public interface CMM_UseOfLog extends CIM_UseOfLog {
}
