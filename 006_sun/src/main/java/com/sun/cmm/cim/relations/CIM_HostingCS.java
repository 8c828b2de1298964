package com.sun.cmm.cim.relations;

/**
 * The CIM relation Hosting CS: its type names the relation between the two ends.
 */
public interface CIM_HostingCS {
}
