package com.sun.mfwk.instrum.server;

import java.util.HashMap;

/**
 * Describes a relation to be created by the managed element server: its type and the initial
 * values of its parameters.
 */
public interface MfRelationInfo {

    /**
     * The relation type decides which instrumentation class the server uses for the relation.
     */
    MfRelationType getType();

    void setType(MfRelationType type);

    /**
     * Keys are parameter names and values are their initial values.
     */
    HashMap getInitialParameters();

    void setInitialParameters(HashMap parameters);
}
