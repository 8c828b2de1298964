package com.sun.cmm.statistics;

/**
 * The CMM CacaoServiceAccessURIStats. Statistics of a Cacao Service Access URI.
 */
public interface CMM_CacaoServiceAccessURIStats extends CMM_ServiceAccessURIStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_CacaoServiceAccessURIStats";
}
