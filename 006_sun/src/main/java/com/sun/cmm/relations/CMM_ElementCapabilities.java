package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_ElementCapabilities;

/**
 * The CMM relation Element Capabilities.
 */
public interface CMM_ElementCapabilities extends CIM_ElementCapabilities {
}
