package com.sun.mfwk.relations;

/**
 * Thrown when no registered relation has the given id.
 */
public class InvalidRelationIdException extends Exception {

    /**
     * The message is the relation ID, or null when removeRelation is given a null relation.
     */
    public InvalidRelationIdException(String message) {
        super(message);
    }
}
