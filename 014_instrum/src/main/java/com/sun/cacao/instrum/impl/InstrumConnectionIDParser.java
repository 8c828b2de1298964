package com.sun.cacao.instrum.impl;

/**
 * Cacao instrum implementation helper class .
 * This minimal connection ID parser then serves as connection ID factory in
 * order to support all jmx connectors without the usefulness of drilling
 * <code>client.toString()</code> output.
 * Specific client are supposed to subclass it.
 */
public abstract class InstrumConnectionIDParser {

    /**
     * Default constructor.
     */
    public InstrumConnectionIDParser() {
    }

    /**
     * Parse function.
     *        Extract client information from the toString()
     *        of the cient ID.
     *
     * It is pure abstract and to be implemented in subclass.
     */
    public abstract InstrumConnectionClientDesc parse(String id);
}
