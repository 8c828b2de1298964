package com.sun.cmm;

/**
 * A Solaris processor which is a subclass of Processor.
 */
public interface CMM_SolarisProcessor extends CMM_Processor {

    /**
     * Class name string for this processor type. The cache sizes below are in Kbytes, not bytes.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SolarisProcessor";

    /**
     * Processor instruction cache size in Kbytes
     */
    long getInstructionCacheSize();

    /**
     * Processor Data cache size in Kbytes
     */
    long getDataCacheSize();

}
