package com.sun.mfwk.instrum.relations;

/**
 * Thrown when an end of a relation of the instrumentation cannot be given.
 */
public class MfRelationInstrumException extends Exception {

    /**
     * The message is the only detail carried; there is no cause.
     */
    public MfRelationInstrumException(String message) {
        super(message);
    }
}
