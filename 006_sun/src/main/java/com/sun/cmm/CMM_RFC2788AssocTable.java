package com.sun.cmm;

/**
 * The CMM RFC2788AssocTable. A RFC2788 Assoc Table.
 */
public interface CMM_RFC2788AssocTable extends CMM_LogicalComponent {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_RFC2788AssocTable";
}
