package com.sun.cmm;

/**
 * A Solaris network port.
 */
public interface CMM_SolarisNetworkPort extends CMM_NetworkPort {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SolarisNetworkPort";

    /**
     * As Milli in the name says, the time is a long count of milliseconds.
     */
    long getBootTimeMilli();
}
