/* Stand-in for the JATO web framework (com.meltatra.jato): a model could not be read or moved. */
package com.meltatra.jato.model;

public class ModelControlException extends Exception {
    public ModelControlException() { super(); }
    public ModelControlException(String message) { super(message); }
    public ModelControlException(Throwable cause) { super(cause); }
    public ModelControlException(String message, Throwable cause) { super(message, cause); }
}
