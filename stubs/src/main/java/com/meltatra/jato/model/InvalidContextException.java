/* Stand-in for the JATO web framework (com.meltatra.jato): a model used outside its context. */
package com.meltatra.jato.model;

public class InvalidContextException extends RuntimeException {
    public InvalidContextException() { super(); }
    public InvalidContextException(String message) { super(message); }
}
