package com.sun.cmm;

/**
 * The CMM WSSessionReplication. A WSSession Replication.
 */
public interface CMM_WSSessionReplication extends CMM_Service {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_WSSessionReplication";
}
