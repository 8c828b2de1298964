package com.sun.cmm;

/**
 * The CMM DnsCache. A Dns Cache.
 */
public interface CMM_DnsCache extends CMM_SWRCache {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_DnsCache";
}
