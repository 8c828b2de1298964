package com.sun.mfwk.relations;

/**
 * The management interface of the relation service, as its MBean exposes it.
 */
public interface RelationServiceImplMBean {

    /** Every registered relation. */
    Relation[] listRelations();

    /** The number of registered relations. */
    int getRelationCount();
}
