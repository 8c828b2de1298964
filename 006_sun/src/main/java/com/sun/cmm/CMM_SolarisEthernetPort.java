package com.sun.cmm;

/**
 * A Solaris ethernet port.
 */
public interface CMM_SolarisEthernetPort extends CMM_EthernetPort {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SolarisEthernetPort";

    /**
     * As Milli in the name says, the time is a long count of milliseconds.
     */
    long getBootTimeMilli();
}
