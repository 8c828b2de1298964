package com.sun.mfwk.relations;

/**
 * Thrown when a relation would give one of its ends more related objects than its role allows.
 */
public class CardinalityException extends Exception {

    /**
     * addRelation passes the ID of the relation it refused.
     */
    public CardinalityException(String message) {
        super(message);
    }
}
