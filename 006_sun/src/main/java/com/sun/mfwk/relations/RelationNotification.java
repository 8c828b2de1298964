/*
 * Carries the details of a relation that was added to or removed from the relation service. The
 * relation's fields are copied when the notification is built, so listeners read the state of that
 * moment without holding the Relation itself.
 */
package com.sun.mfwk.relations;

import javax.management.Notification;

/**
 * Sent by the relation service when a relation is added or removed; it describes the relation.
 */
public class RelationNotification extends Notification {

    /**
     * These are the two notification type strings that RelationServiceImpl announces in
     * getNotificationInfo and passes as the type argument.
     */
    public static final String RELATION_ADDED = "com.sun.mfwk.relation.added";
    public static final String RELATION_REMOVED = "com.sun.mfwk.relation.removed";

    private final String relationID;
    private final String sourceInstanceID;
    private final String destinationInstanceID;
    private final boolean sourceLocal;
    private final boolean destinationLocal;
    private final RelationType relationType;
    private final java.util.Map parameters;

    public RelationNotification(String type, Object source, long sequenceNumber, Relation relation) {
        // The timestamp is taken at construction, and the relation ID doubles as the
        // notification's message text.
        super(type, source, sequenceNumber, System.currentTimeMillis(), relation.getRelationID());
        this.relationID = relation.getRelationID();
        this.sourceInstanceID = relation.getSourceInstanceID();
        this.destinationInstanceID = relation.getDestinationInstanceID();
        this.sourceLocal = relation.isSourceLocal();
        this.destinationLocal = relation.isDestinationLocal();
        this.relationType = relation.getRelationType();
        // Parameters are copied into a new map, so later setParameter calls on the relation do not
        // change what this notification reports.
        this.parameters = new java.util.HashMap(relation.getParameters());
    }

    public String getRelationID() { return relationID; }
    public String getSourceInstanceID() { return sourceInstanceID; }
    public String getDestinationInstanceID() { return destinationInstanceID; }
    public boolean isSourceLocal() { return sourceLocal; }
    public boolean isDestinationLocal() { return destinationLocal; }
    public RelationType getRelationType() { return relationType; }
    /**
     * This returns the notification's own copy, so changes a listener makes to it reach neither
     * the relation nor other listeners sharing this notification.
     */
    public java.util.Map getParameters() { return parameters; }
}
