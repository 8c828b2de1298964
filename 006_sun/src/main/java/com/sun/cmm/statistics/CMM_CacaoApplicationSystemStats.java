package com.sun.cmm.statistics;

/**
 * The CMM CacaoApplicationSystemStats. Statistics of a Cacao Application System.
 */
public interface CMM_CacaoApplicationSystemStats extends CMM_ApplicationSystemStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_CacaoApplicationSystemStats";
}
