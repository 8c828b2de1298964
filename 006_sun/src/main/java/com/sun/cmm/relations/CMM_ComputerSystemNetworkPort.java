package com.sun.cmm.relations;

/**
 * The CMM relation Computer System Network Port.
 */
public interface CMM_ComputerSystemNetworkPort {
}
