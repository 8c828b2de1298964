package com.sun.cmm;

/**
 * The CMM LinuxProcess. A Linux Process.
 */
public interface CMM_LinuxProcess extends CMM_UnixProcess {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_LinuxProcess";
}
