package com.sun.cmm;

/**
 * The CMM HPUXProcess. A HPUXProcess.
 */
public interface CMM_HPUXProcess extends CMM_UnixProcess {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_HPUXProcess";
}
