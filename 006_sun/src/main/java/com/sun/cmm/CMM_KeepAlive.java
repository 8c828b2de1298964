package com.sun.cmm;

/**
 * The CMM KeepAlive. A Keep Alive.
 */
public interface CMM_KeepAlive extends CMM_SoftwareResource {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_KeepAlive";
}
