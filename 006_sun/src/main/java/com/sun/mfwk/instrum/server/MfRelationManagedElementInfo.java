package com.sun.mfwk.instrum.server;

import com.sun.mfwk.instrum.relations.MfRelationInstrum;

/**
 * Describes a relation managed element (statistics of a service accessed through an access
 * point): its type and the relation it stands for.
 */
public interface MfRelationManagedElementInfo {

    MfManagedElementType getType();

    void setType(MfManagedElementType type);

    /**
     * The instrumented relation whose service and access point this element's statistics cover.
     */
    MfRelationInstrum getMatchingRelation();

    void setMatchingRelation(MfRelationInstrum relation);
}
