package com.sun.cmm;

import java.util.List;

/**
 * A Solaris computer system.
 */
public interface CMM_SolarisComputerSystem extends CMM_UnitaryComputerSystem {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SolarisComputerSystem";

    String getAddress();
    String getDomain();
    /**
     * This is a raw List, and this interface does not fix its element type.
     */
    List getIFNames();
    int getNumberOfPartition();
}
