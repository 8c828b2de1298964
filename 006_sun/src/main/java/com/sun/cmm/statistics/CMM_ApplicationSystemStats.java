package com.sun.cmm.statistics;

/**
 * Statistics of an application system.
 */
public interface CMM_ApplicationSystemStats extends CMM_ServiceStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_ApplicationSystemStats";

    /**
     * The number of associations the application system has initiated and that are open (the
     * applOutboundAssociations of the NETWORK-SERVICES-MIB).
     */
    long getOutboundAssociations();
}
