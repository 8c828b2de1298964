package com.sun.mfwk.relations;

import javax.management.Notification;

/**
 * Sent by the relation service when a relation is added or removed; it names the two ends.
 */
public class RelationNotification extends Notification {

    public static final String RELATION_ADDED = "com.sun.mfwk.relation.added";
    public static final String RELATION_REMOVED = "com.sun.mfwk.relation.removed";

    private final String relationID;
    private final String sourceInstanceID;
    private final String destinationInstanceID;

    public RelationNotification(String type, Object source, long sequenceNumber, Relation relation) {
        super(type, source, sequenceNumber, System.currentTimeMillis(), relation.getRelationID());
        this.relationID = relation.getRelationID();
        this.sourceInstanceID = relation.getSourceInstanceID();
        this.destinationInstanceID = relation.getDestinationInstanceID();
    }

    public String getRelationID() { return relationID; }
    public String getSourceInstanceID() { return sourceInstanceID; }
    public String getDestinationInstanceID() { return destinationInstanceID; }
}
