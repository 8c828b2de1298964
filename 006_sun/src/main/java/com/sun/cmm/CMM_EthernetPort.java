package com.sun.cmm;

import com.sun.cmm.cim.CIM_EthernetPort;

/**
 * The CMM ethernet port.
 */
public interface CMM_EthernetPort extends CMM_NetworkPort, CIM_EthernetPort {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_EthernetPort";
}
