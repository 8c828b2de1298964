package com.sun.cmm;

/**
 * The CMM SWRFile. A SWRFile.
 */
public interface CMM_SWRFile extends CMM_SoftwareResource {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SWRFile";
}
