package com.sun.mfwk.relations;

/**
 * Thrown when a relation with the same type and ends is already registered.
 */
public class RelationAlreadyRegisteredException extends Exception {

    /**
     * The message is the ID of the relation already in the registry.
     */
    public RelationAlreadyRegisteredException(String message) {
        super(message);
    }
}
