package com.sun.cmm;

import com.sun.cmm.cim.CIM_Process;

/**
 * The CMM WindowsProcess. A Windows Process.
 */
public interface CMM_WindowsProcess extends CMM_MonitoredObject, CIM_Process {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_WindowsProcess";
}
