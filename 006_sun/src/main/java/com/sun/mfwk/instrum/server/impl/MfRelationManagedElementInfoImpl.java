/*
 * Holds the mutable type of a relation managed element and the relation it matches. Both start
 * null and the setters accept any value, null included.
 */
package com.sun.mfwk.instrum.server.impl;

import com.sun.mfwk.instrum.relations.MfRelationInstrum;
import com.sun.mfwk.instrum.server.MfManagedElementType;
import com.sun.mfwk.instrum.server.MfRelationManagedElementInfo;

/**
 * The type of a relation managed element and the relation it stands for.
 */
public class MfRelationManagedElementInfoImpl implements MfRelationManagedElementInfo {

    private MfManagedElementType type;
    private MfRelationInstrum matchingRelation;

    public MfManagedElementType getType() {
        return type;
    }

    public void setType(MfManagedElementType type) {
        this.type = type;
    }

    public MfRelationInstrum getMatchingRelation() {
        return matchingRelation;
    }

    public void setMatchingRelation(MfRelationInstrum relation) {
        this.matchingRelation = relation;
    }

    /**
     * Either field prints as "null" when unset. The relation part uses the relation object's own
     * toString.
     */
    public String toString() {
        return type + " " + matchingRelation;
    }
}
