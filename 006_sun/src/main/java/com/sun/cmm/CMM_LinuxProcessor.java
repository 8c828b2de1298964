package com.sun.cmm;

/**
 * A processor of a Linux system.
 */
public interface CMM_LinuxProcessor extends CMM_Processor {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_LinuxProcessor";

    /**
     * Every processor field is returned as a String, even numeric ones, so callers parse them
     * themselves.
     */
    String getBogoMips();
    String getCPUIdLevel();
    String getComaBug();
    String getDsCplCid();
    String getF00FBug();
    String getFDIVBug();
    String getFPUException();
    String getFlags();
    String getHLTBug();
    String getModelName();
    String getPhysicalID();
    String getSiblings();
    String getWP();
}
