package com.sun.mfwk.instrum.server.impl;

import com.sun.mfwk.instrum.server.MfRelationInfo;
import com.sun.mfwk.instrum.server.MfRelationType;
import java.util.HashMap;

/**
 * The type of a relation to be created and the initial values of its parameters (none unless
 * set).
 */
public class MfRelationInfoImpl implements MfRelationInfo {

    private MfRelationType type;
    /**
     * Starts as an empty map, so a relation built without calling setInitialParameters has no
     * parameters.
     */
    private HashMap initialParameters = new HashMap();

    public MfRelationType getType() {
        return type;
    }

    public void setType(MfRelationType type) {
        this.type = type;
    }

    public HashMap getInitialParameters() {
        return initialParameters;
    }

    public void setInitialParameters(HashMap parameters) {
        // Null becomes an empty map, so getInitialParameters never returns null. A non-null map is
        // kept as given, not copied, so the caller's later changes to it show here.
        this.initialParameters = (parameters == null) ? new HashMap() : parameters;
    }

    public String toString() {
        return type + " " + initialParameters;
    }
}
