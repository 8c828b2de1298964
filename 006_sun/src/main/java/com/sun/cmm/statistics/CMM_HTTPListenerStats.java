package com.sun.cmm.statistics;

/**
 * The CMM HTTPListenerStats. Statistics of a HTTPListener.
 */
public interface CMM_HTTPListenerStats extends CMM_Statistic {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_HTTPListenerStats";
}
