package com.sun.cmm;

/**
 * The CMM SWRProtocolEndPoint. A SWRProtocol End Point.
 */
public interface CMM_SWRProtocolEndPoint extends CMM_SoftwareResource {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SWRProtocolEndPoint";
}
