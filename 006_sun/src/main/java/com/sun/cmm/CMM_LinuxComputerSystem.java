package com.sun.cmm;

import java.util.List;

/**
 * A Linux computer system.
 */
public interface CMM_LinuxComputerSystem extends CMM_UnitaryComputerSystem {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_LinuxComputerSystem";

    String getAddress();
    /**
     * This is a raw List, and this interface does not fix its element type.
     */
    List getIFNames();
}
