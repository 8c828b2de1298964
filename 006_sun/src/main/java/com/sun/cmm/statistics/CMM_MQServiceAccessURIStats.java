package com.sun.cmm.statistics;

/**
 * The CMM MQServiceAccessURIStats. Statistics of a MQService Access URI.
 */
public interface CMM_MQServiceAccessURIStats extends CMM_ServiceAccessURIStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_MQServiceAccessURIStats";
}
