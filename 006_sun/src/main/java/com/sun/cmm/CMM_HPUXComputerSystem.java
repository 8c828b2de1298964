package com.sun.cmm;

import java.util.List;

/**
 * A HPUX computer system.
 */
public interface CMM_HPUXComputerSystem extends CMM_UnitaryComputerSystem {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_HPUXComputerSystem";

    String getAddress();
    /**
     * This is a raw List, and this interface does not fix its element type.
     */
    List getIFNames();
}
