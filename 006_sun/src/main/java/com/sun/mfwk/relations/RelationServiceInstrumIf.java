package com.sun.mfwk.relations;

/**
 * The relation service as the instrumentation uses it: it registers and removes relations.
 */
public interface RelationServiceInstrumIf extends RelationServiceImplMBean {

    /**
     * Each call adds one relation to the service. The declared exceptions are how a rejected
     * relation is reported.
     */
    void addRelation(Relation relation)
        throws IllegalArgumentException, CardinalityException, RelationAlreadyRegisteredException;

    Object[] removeRelation(Relation relation) throws InvalidRelationIdException;

    /**
     * Overloads resolve by static type, so a String passed as an Object selects the identifier
     * form.
     */
    Object[] removeRelations(String objectName);

    Object[] removeRelations(Object identifier) throws InvalidRelationIdException;
}
