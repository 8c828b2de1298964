package com.sun.cmm;

/**
 * The CMM QueueTimeout. A Queue Timeout.
 */
public interface CMM_QueueTimeout extends CMM_SoftwareResource {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_QueueTimeout";
}
