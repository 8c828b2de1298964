package com.sun.cmm;

/**
 * The CMM MQDestinationQueue. A MQDestination Queue.
 */
public interface CMM_MQDestinationQueue extends CMM_SoftwareResource {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_MQDestinationQueue";
}
