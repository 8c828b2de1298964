package com.sun.mfwk.relations;

import com.sun.cmm.CMM_Object;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A relation of a given type from a source CMM object to a destination CMM object. Each end is
 * known by its instance ID; an end that lives in this JVM ("local") also keeps the object itself,
 * which is not serialized. The parameters are the relation's own properties (e.g. IsDefault and
 * IsCurrent of an element setting). The identifier names who registered the relation (a product's
 * GUID, a module or object factory name, or MF_PERMANENT_RELATION).
 */
public class Relation implements Serializable {

    private final String sourceInstanceID;
    private final String destinationInstanceID;
    private final boolean sourceLocal;
    private final boolean destinationLocal;
    /**
     * Transient, so after deserialization both references are null even when the sourceLocal and
     * destinationLocal flags are true.
     */
    private transient CMM_Object sourceReference;
    private transient CMM_Object destinationReference;
    private final RelationType relationType;
    private final Map initialParameters;
    private final Map parameters;
    private final String identifier;
    private final String relationID;
    /** The instrumentation relation this relation exports, for a relation of a managed element server. */
    private transient Object delegate;

    public Relation(String sourceInstanceID, String destinationInstanceID, boolean sourceLocal,
                    boolean destinationLocal, Class relationClass, Map parameters, String identifier) {
        // Both ends and the type are required, because relationID is built from them.
        if (sourceInstanceID == null || destinationInstanceID == null || relationClass == null) {
            throw new IllegalArgumentException("Relation needs both ends and a type");
        }
        this.sourceInstanceID = sourceInstanceID;
        this.destinationInstanceID = destinationInstanceID;
        this.sourceLocal = sourceLocal;
        this.destinationLocal = destinationLocal;
        this.relationType = RelationType.getRelationType(relationClass);
        // Copied so the caller's later changes to the map do not reach the relation.
        this.initialParameters = (parameters == null) ? new HashMap() : new HashMap(parameters);
        // A second copy, so setParameter never alters the initial parameters.
        this.parameters = new HashMap(this.initialParameters);
        this.identifier = identifier;
        // For example, "T:abc_1:type=X,name=a->abc_1:type=Y,name=b". The registry keys on this ID,
        // so two relations with the same type and ends collide whatever their parameters or
        // identifier.
        this.relationID = relationType + ":" + sourceInstanceID + "->" + destinationInstanceID;
    }

    public Relation(CMM_Object source, CMM_Object destination, Class relationClass, Map parameters, String identifier) {
        this(source.getInstanceID(), destination.getInstanceID(), true, true, relationClass, parameters, identifier);
        this.sourceReference = source;
        this.destinationReference = destination;
    }

    public Relation(String sourceInstanceID, CMM_Object destination, Class relationClass, Map parameters, String identifier) {
        this(sourceInstanceID, destination.getInstanceID(), false, true, relationClass, parameters, identifier);
        this.destinationReference = destination;
    }

    public Relation(CMM_Object source, String destinationInstanceID, Class relationClass, Map parameters, String identifier) {
        this(source.getInstanceID(), destinationInstanceID, true, false, relationClass, parameters, identifier);
        this.sourceReference = source;
    }

    public String getRelationID() { return relationID; }
    public String getSourceInstanceID() { return sourceInstanceID; }
    public String getDestinationInstanceID() { return destinationInstanceID; }
    public boolean isSourceLocal() { return sourceLocal; }
    public boolean isDestinationLocal() { return destinationLocal; }
    /** The source object when it is local, else null. */
    public CMM_Object getSourceReference() { return sourceReference; }
    /** The destination object when it is local, else null. */
    public CMM_Object getDestinationReference() { return destinationReference; }
    public RelationType getRelationType() { return relationType; }
    public String getIdentifier() { return identifier; }

    public Object getParameter(String name) {
        return parameters.get(name);
    }

    public void setParameter(String name, Object value) {
        parameters.put(name, value);
    }

    public Map getParameters() {
        // A read-only view. Changes go through setParameter.
        return Collections.unmodifiableMap(parameters);
    }

    /** The parameters as given when the relation was built. */
    public HashMap getInitialParameters() {
        // A fresh copy on each call, so callers cannot change the stored initial values.
        return new HashMap(initialParameters);
    }

    /** Whether objectName is this relation's source (source true) or destination (source false). */
    boolean hasEnd(String objectName, boolean source) {
        // objectName must not be null.
        return objectName.equals(source ? sourceInstanceID : destinationInstanceID);
    }

    public String toString() {
        return relationID;
    }

    public Object getDelegate() { return delegate; }

    public void setDelegate(Object delegate) { this.delegate = delegate; }
}
