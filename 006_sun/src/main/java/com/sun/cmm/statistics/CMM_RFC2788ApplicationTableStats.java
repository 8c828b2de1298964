package com.sun.cmm.statistics;

/**
 * The CMM RFC2788ApplicationTableStats. Statistics of a RFC2788 Application Table.
 */
public interface CMM_RFC2788ApplicationTableStats extends CMM_ApplicationSystemStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_RFC2788ApplicationTableStats";
}
