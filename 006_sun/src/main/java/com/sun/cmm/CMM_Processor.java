package com.sun.cmm;

import com.sun.cmm.cim.CIM_Processor;

/**
 * The CMM processor.
 */
public interface CMM_Processor extends CMM_MonitoredObject, CIM_Processor {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_Processor";
}
