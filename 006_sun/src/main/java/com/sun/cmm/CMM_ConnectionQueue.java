package com.sun.cmm;

/**
 * The CMM ConnectionQueue. A Connection Queue.
 */
public interface CMM_ConnectionQueue extends CMM_SWRQueue {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_ConnectionQueue";
}
