package com.sun.cmm;

/**
 * The CMM MQDestinationTopic. A MQDestination Topic.
 */
public interface CMM_MQDestinationTopic extends CMM_SoftwareResource {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_MQDestinationTopic";
}
