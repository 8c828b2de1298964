package com.sun.cmm;

/**
 * The CMM SolarisProcess. A Solaris Process.
 */
public interface CMM_SolarisProcess extends CMM_UnixProcess {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SolarisProcess";
}
